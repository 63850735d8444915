/*
 * Collects rows for a keyword the user types, in one of two categories chosen by the type extra,
 * paging through results and handing them to the result screen on pause. ClickCaiji toggles
 * between start and pause based on the button's label. A start posts a search record with the
 * keyword and gettype, and the returned id feeds getData, which requests one page at a time and
 * chains itself until a page is empty or isgetData is cleared. A changed keyword resets paging and
 * the list, while a repeated keyword continues where the previous run stopped.
 */
package com.rennolor.testrecorder.xiansuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.rennolor.testrecorder.utils.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QiyeHuangyeActivity extends AppCompatActivity {
    private EditText editKeyword;
    private TextView textView45;
    /**
     * Both come from intent extras: name becomes the heading text, and type picks the n04 prefix
     * and must be non-null, because getData calls equals on it.
     */
    private String name, type;
    private ListView listView;
    private Loginbean login;
    private List<GaodeList.RowsBean> list = new ArrayList<>();
    private MeituanAdapter meituanAdapter;
    private Button buttonCaiji;
    /**
     * Sent as the search record's type; it is -1 when the extra is absent.
     */
    private int gettype;
    private boolean isgetData = true;
    private int pageSize = 1;
    private int pageNum = 1;
    /**
     * Keyword of the previous start; it is null at first, so the first start always resets.
     */
    private String lastKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiye_huangye);
        login = (Loginbean) getIntent().getSerializableExtra("login");
        type = getIntent().getStringExtra("type");
        gettype = getIntent().getIntExtra("gettype", -1);
        name = getIntent().getStringExtra("name");
        initView();
    }

    public void ClickCloase(View view) {
        finish();
    }

    public void ClickCaiji(View view) {
        // The keyword is trimmed, so surrounding spaces count neither as input nor as a different
        // keyword.
        String keyword = (editKeyword.getText() + "").trim();
        String buttonText = (buttonCaiji.getText() + "").trim();
        // This check runs before the label check, so with an empty box even a pause press only
        // shows the toast and collection keeps running.
        if (StrUtil.isEmpty(keyword)) {
            Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (buttonText.equals("开始采集")) {
            isgetData = true;
            buttonCaiji.setText("采集中..（点击暂停）");
            // Another keyword than the last run's starts again at page 1 with an empty list.
            if (!keyword.equals(lastKeyword)) {
                pageNum = 1;
                list.clear();
                meituanAdapter.notifyDataSetChanged();
            }
            lastKeyword = keyword;
            String jsonparam = "";//要传递的参数，没有则传""或者null
            JSONObject obj = new JSONObject();
            try {
                // content is the bare keyword; the category prefix is added only to the page
                // queries.
                obj.put("content", keyword);
                obj.put("type", gettype);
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
                                // The returned data value is the search id carried by every page
                                // request of this run.
                                getData(addSousuo.getData());
                            } else {
                                Toast.makeText(QiyeHuangyeActivity.this, addSousuo.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(String error) {
                            Log.e("onFailureGoade", error);
                            Toast.makeText(QiyeHuangyeActivity.this, error, Toast.LENGTH_SHORT).show();

                        }
                    }
            );
        } else {
            // Pausing clears the flag so the chain stops after any page in flight, then opens the
            // result screen if anything was collected.
            isgetData = false;
            buttonCaiji.setText("开始采集");
            if (list.size() != 0) {
                Intent intent = new Intent(QiyeHuangyeActivity.this, GaodeListActivity.class);
                intent.putExtra("gaolist", (Serializable) list);
                intent.putExtra("login", login);
                startActivity(intent);
            } else {
                Toast.makeText(QiyeHuangyeActivity.this, "还未采集到数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Re-reads the keyword from the box for each page, so editing it mid-run changes later page
     * queries while searchId stays the same.
     */
    private void getData(long searchId) {
        if (isgetData) {
            String keyword = (editKeyword.getText() + "").trim();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pageSize", pageSize);
            map.put("pageNum", pageNum);
            // A second run with the same keyword continues from the next page; pageNum also
            // advances before the response, so a failed page is skipped.
            pageNum++;
            // type "1" selects one prefix and any other value selects the other; for example,
            // keyword test with type "2" sends n04 as 企业test.
            if (type.equals("1")) {
                map.put("n04", "聪慧网" + keyword);
            } else {
                map.put("n04", "企业" + keyword);
            }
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
                                    // A non-empty page requests the next one with the same
                                    // searchId, and an empty page ends the chain with a toast.
                                    if (gaodeList.getRows().size() != 0) {
                                        getData(searchId);
                                    } else {
                                        Toast.makeText(QiyeHuangyeActivity.this, "未查询到数据", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // A message containing 认证失败 starts the com.example.renzhen action,
                                // and no further page is requested.
                                if (gaodeList.getMsg().contains("认证失败")) {
                                    Intent intent = new Intent("com.example.renzhen");
                                    startActivity(intent);
                                }
                            }

                        }

                        @Override
                        public void onFailure(String error) {
                            Log.e("onFailureGoade", error);
                            // A failed page ends the chain, and its page number has already been
                            // advanced past.
                            Toast.makeText(QiyeHuangyeActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }

    private void initView() {
        editKeyword = findViewById(R.id.edit_keyword);
        textView45 = findViewById(R.id.textView45);
        listView = findViewById(R.id.listVIew);
        buttonCaiji = findViewById(R.id.button_caiji);
        meituanAdapter = new MeituanAdapter(list, this);
        listView.setAdapter(meituanAdapter);
        // The name extra is shown as the heading text.
        textView45.setText(name);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page already requested can still complete, but the cleared flag keeps it from
        // requesting another.
        isgetData = false;
    }
}
