/*
 * Collects dining rows for the region shown in textMap one page at a time, and hands everything
 * gathered to a result screen when the user pauses. A start press posts a search record to
 * gaode/data. The returned id then drives getData, which requests one page, appends its rows and
 * calls itself until a page comes back empty or isgetData becomes false. isgetData, pageNum and
 * lastRegion are shared by the button handler, the paging chain and the lifecycle callbacks, which
 * clear the flag to stop the chain.
 */
package com.rennolor.testrecorder.xiansuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.MeituanAdapter;
import com.rennolor.testrecorder.ui.bean.AddSousuo;
import com.rennolor.testrecorder.ui.bean.GaodeList;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.utils.CityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeituanActivity extends AppCompatActivity {

    private TextView textMap;
    private ListView listView;
    private Loginbean login;
    /**
     * Accumulates rows across pages and across paused runs in the same region; it backs the
     * adapter and is sent to the result screen.
     */
    private List<GaodeList.RowsBean> list = new ArrayList<>();
    private MeituanAdapter meituanAdapter;
    private Button buttonCaiji;
    /**
     * Checked before each page request. Setting it to false lets a page already requested finish
     * but stops any further chaining.
     */
    private boolean isgetData = true;
    /**
     * One row per request. A later run in the same region continues from the next page number;
     * another region starts again at 1.
     */
    private int pageSize = 1;
    private int pageNum = 1;
    /**
     * Region text of the previous run; it is null before the first run, so the first start always
     * resets.
     */
    private String lastRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meituan);
        login = (Loginbean) getIntent().getSerializableExtra("login");
        initView();
    }

    public void ClickCloase(View view) {
        finish();
    }

    public void ClickMap(View view) {
        CityUtils.parseData(this, textMap);
    }

    private void initView() {
        textMap = findViewById(R.id.textMap);
        listView = findViewById(R.id.lsitVIew);
        meituanAdapter = new MeituanAdapter(list, this);
        listView.setAdapter(meituanAdapter);
        buttonCaiji = findViewById(R.id.button_caiji);
        buttonCaiji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label doubles as the state: the idle label starts a run, and any
                // other label pauses it.
                if ((buttonCaiji.getText() + "").equals("点击采集")) {
                    buttonCaiji.setText("采集中…（点击暂停）");
                    isgetData = true;
                    // A new region resets pageNum to 1 and empties the list. The same region keeps
                    // both, so after pages 1 to 3 were requested the next run asks for page 4.
                    if (!(textMap.getText() + "").equals(lastRegion)) {
                        pageNum = 1;
                        list.clear();
                        meituanAdapter.notifyDataSetChanged();
                    }
                    lastRegion = textMap.getText() + "";
                    String jsonparam = "";//要传递的参数，没有则传""或者null
                    JSONObject obj = new JSONObject();
                    try {
                        // The search record's content is the region text plus a fixed suffix, and
                        // its type is always 6.
                        obj.put("content", textMap.getText() + "-饮食");
                        obj.put("type", 6);
                        jsonparam = obj.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //header
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", login.getdbToken());

                    OkHttp.postJson(
                            App.BASEURL + "gaode/data",//接口地址
                            jsonparam,//json字符串
                            headers,
                            new OkCallback() {
                                @Override
                                public void onResponse(String result) {
                                    Log.e("onResponseGaode", result);
                                    AddSousuo addSousuo = new Gson().fromJson(result, AddSousuo.class);
                                    if (addSousuo.getCode() == 200) {
                                        // The returned data value is the search id that every page
                                        // request of this run carries.
                                        getData(addSousuo.getData());
                                    } else {
                                        Toast.makeText(MeituanActivity.this, addSousuo.getMsg(), Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailure(String error) {
                                    Log.e("onFailureGoade", error);
                                    Toast.makeText(MeituanActivity.this, error, Toast.LENGTH_SHORT).show();

                                }
                            }
                    );
                } else {
                    // Pausing clears the flag so the chain stops after any page in flight, then
                    // opens the result screen with everything collected so far.
                    isgetData = false;
                    buttonCaiji.setText("点击采集");
                    if (list.size() != 0) {
                        Intent intent = new Intent(MeituanActivity.this, GaodeListActivity.class);
                        intent.putExtra("gaolist", (Serializable) list);
                        intent.putExtra("login", login);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MeituanActivity.this, "还未采集到数据", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        });

    }

    /**
     * Requests page pageNum of the dining category in textMap's region for searchId, and advances
     * pageNum before the response arrives. Each non-empty page triggers the next call, so the
     * pages form a chain with at most one request of this chain in flight.
     */
    private void getData(long searchId) {
        if (isgetData) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pageSize", pageSize);
            map.put("pageNum", pageNum);
            pageNum++;
            map.put("n03", "" + textMap.getText());
            Log.e("获取地址", "" + textMap.getText());
            map.put("n04", "餐饮");
            map.put("searchId", searchId);
            //header
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", login.getdbToken());

            OkHttp.get(
                    App.BASEURL + "gaode/gaode/list",
                    headers,//传递的头文件，可传null
                    map,//传递的map参数，可传null
                    new OkCallback() {
                        @Override
                        public void onResponse(String result) {
                            Log.e("onResponseGaode", result);
                            GaodeList gaodeList = new Gson().fromJson(result, GaodeList.class);
                            if (gaodeList.getCode() == 200) {
                                if (gaodeList.getRows() != null) {
                                    list.addAll(gaodeList.getRows());
                                    meituanAdapter.setList(list);
                                    meituanAdapter.notifyDataSetChanged();
                                    // An empty page ends the chain with a toast, and rows already
                                    // collected stay in the list.
                                    if (gaodeList.getRows().size() != 0) {
                                        getData(searchId);
                                    } else {
                                        Toast.makeText(MeituanActivity.this, "未查询到数据", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // A message containing 认证失败 starts the com.example.renzhen action
                                // and ends the chain.
                                if (gaodeList.getMsg().contains("认证失败")) {
                                    Intent intent = new Intent("com.example.renzhen");
                                    startActivity(intent);
                                }
                            }

                        }

                        @Override
                        public void onFailure(String error) {
                            Log.e("onFailureGoade", error);
                            // A failed page also ends the chain, and its page number has already
                            // been used up.
                            Toast.makeText(MeituanActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops further page requests once the screen leaves view.
        isgetData = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cleared here, so a page response arriving after destruction does not request
        // another page.
        isgetData = false;
    }
}
