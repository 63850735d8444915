/*
 * Lets the user pick a region and an industry, then fetches matching place rows from the server
 * page by page into a list shown on screen. The start button posts the region-industry pair to
 * gaode/data and passes the returned id to getData. getData requests one page, appends its rows to
 * the list shared with MeituanAdapter, and calls itself again until a page comes back empty or
 * isgetData is cleared. The button's own label holds the run state: a click while collecting
 * clears isgetData and opens GaodeListActivity with the gathered rows. The industry comes from a
 * bottom popup whose picker is filled from hangyeList, and onStop and onDestroy clear isgetData so
 * the chain stops.
 */
package com.rennolor.testrecorder.xiansuo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.rennolor.testrecorder.ui.view.CommonPopWindow;
import com.rennolor.testrecorder.ui.view.PickerScrollView;
import com.rennolor.testrecorder.utils.CityUtils2;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HangyeActivity extends AppCompatActivity implements CommonPopWindow.ViewClickListener {
    private TextView textChengshi, textHangye;
    private ListView listView;
    private Button buttonCaiji;
    /**
     * Rows collected so far. The same instance is given to MeituanAdapter, so appending here and
     * notifying is enough to refresh the list view, and it is kept across runs with unchanged
     * choices.
     */
    private List<GaodeList.RowsBean> list = new ArrayList<>();
    private MeituanAdapter meituanAdapter;
    /**
     * Gate checked at the top of each getData call; clearing it stops the chain at the next page,
     * while a request already sent still completes and appends its rows.
     */
    private boolean isgetData = true;
    private String name = "";
    private List<String> hangyeList = new ArrayList<>();
    /**
     * pageSize stays 1 throughout; pageNum is the next page to request and goes back to 1 only
     * when the choices change.
     */
    private int pageSize = 1, pageNum = 1;
    /**
     * Region-industry string of the previous run; it is null at first, so the first run always
     * starts from an empty list.
     */
    private String lastContent;
    /**
     * Read from the launching intent in onCreate; its token fills the Authorization header of both
     * requests, and it is passed on to GaodeListActivity.
     */
    private Loginbean login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangye);
        login = (Loginbean) getIntent().getSerializableExtra("login");
        initView();
    }

    public void ClickCaiji(View view) {
        // Concatenating with an empty string turns each CharSequence into a String before
        // trimming.
        String hangye = ("" + textHangye.getText()).trim();
        String chengshi = ("" + textChengshi.getText()).trim();
        String buttonText = ("" + buttonCaiji.getText()).trim();
        // The region is checked before the industry, so with both empty only the region prompt
        // shows.
        if (StrUtil.isEmpty(chengshi)) {
            Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtil.isEmpty(hangye)) {
            Toast.makeText(this, "请选择行业", Toast.LENGTH_SHORT).show();
            return;
        }

        // The label decides the branch: the start label begins or resumes a run, and any other
        // label pauses it.
        if (buttonText.equals("开始采集")) {

            isgetData = true;
            buttonCaiji.setText("采集中..（点击暂停）");

            String content = chengshi + "-" + hangye;
            // Other choices than the last run's start again at page 1 with an empty list.
            if (!content.equals(lastContent)) {
                pageNum = 1;
                list.clear();
                meituanAdapter.notifyDataSetChanged();
            }
            lastContent = content;

            // Body sent to gaode/data: the joined choice, e.g. region X with 医院 gives content
            // "X-医院", plus type 6. If building it throws, the empty json string is posted instead.
            JSONObject json1 = new JSONObject();
            String json = "";
            try {
                json1.put("content", content);
                json1.put("type", 6);
                json = json1.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> headerList = new HashMap();
            headerList.put("Authorization", login.getdbToken());
            OkHttp.postJson(App.BASEURL + "gaode/data", json, headerList, new OkCallback() {
                @Override
                public void onResponse(String body) {
                    Log.e("onResponseGaode", body);
                    Gson gson = new Gson();
                    AddSousuo sousuo = gson.fromJson(body, AddSousuo.class);
                    // Only a 200 code starts paging; the returned data value becomes the searchId
                    // of every page request in this run.
                    if (sousuo.getCode() == 200) {

                        getData(sousuo.getData());

                    } else {
                        Toast.makeText(HangyeActivity.this, sousuo.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    Log.e("onFailureGoade", msg);
                    Toast.makeText(HangyeActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {

            // Clearing the flag makes the next getData call return at once; the rows gathered so
            // far stay in list for a later resume with the same choices.
            isgetData = false;

            buttonCaiji.setText("开始采集");

            //跳转列表界面
            if(list.size()!=0){
                Intent intent = new Intent(HangyeActivity.this, GaodeListActivity.class);
                // The list is cast to Serializable to pass it as one extra, so the receiving
                // screen gets the rows as they stand at the pause.
                intent.putExtra("gaolist", (Serializable) list);
                intent.putExtra("login", login);
                startActivity(intent);
            }else{
                Toast.makeText(this, "还未采集到数据", Toast.LENGTH_SHORT).show();
            }

        }


    }

    public void ClickCloase(View view) {
        finish();
    }

    /**
     * Binds the views, gives the adapter the shared list, wires the two selector fields and fills
     * the industry options.
     */
    private void initView() {
        textChengshi = findViewById(R.id.textChengshi);
        textHangye = findViewById(R.id.textViewyunyingshang);
        listView = findViewById(R.id.listVIew);
        buttonCaiji = findViewById(R.id.button_caiji);
        meituanAdapter = new MeituanAdapter(list, this);
        listView.setAdapter(meituanAdapter);
        textChengshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CityUtils2 receives the TextView itself, and the chosen region is read back from
                // that view's text in ClickCaiji.
                CityUtils2.parseData(HangyeActivity.this, textChengshi);
            }
        });
        textHangye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAddressSelectorPopup(textHangye);
            }
        });
        // Options shown in the picker, in this order; index 0 is the preset choice in
        // getChildView.
        hangyeList.add("公共设施");
        hangyeList.add("物业管理");
        hangyeList.add("生态环境");
        hangyeList.add("公共设施管理");
        hangyeList.add("电动车");
        hangyeList.add("机动车");
        hangyeList.add("电子科技");
        hangyeList.add("日用品批发");
        hangyeList.add("电动车修理");
        hangyeList.add("日用品");
        hangyeList.add("补胎");
        hangyeList.add("陆川补胎");
        hangyeList.add("大学");
        hangyeList.add("学院");
        hangyeList.add("学校");
        hangyeList.add("小学");
        hangyeList.add("培训班");
        hangyeList.add("培训机构");
        hangyeList.add("舞蹈培训");
        hangyeList.add("音乐培训");
        hangyeList.add("武术");
        hangyeList.add("钢琴");
        hangyeList.add("瑜伽");
        hangyeList.add("卫生所");
        hangyeList.add("诊所");
        hangyeList.add("医院");
        hangyeList.add("牙科");
        hangyeList.add("门诊");
        hangyeList.add("新闻出版");
        hangyeList.add("广播");
        hangyeList.add("电影院");
        hangyeList.add("音乐");
        hangyeList.add("KTV");
        hangyeList.add("保健");
        hangyeList.add("按摩");
        hangyeList.add("洗浴");
        hangyeList.add("沐浴");
        hangyeList.add("汗蒸");
        hangyeList.add("博物馆");
        hangyeList.add("运动场");
        hangyeList.add("球场");
        hangyeList.add("娱乐");
        hangyeList.add("商会");

    }

    /**
     * Shows CommonPopWindow with the popxuanze layout at the bottom, anchored to v; this activity
     * is its click listener, so the layout's views are wired in getChildView.
     */
    private void setAddressSelectorPopup(View v) {
        // The popup takes 30% of the screen height, e.g. 2000 px gives 600 px.
        int height = getResources().getDisplayMetrics().heightPixels;
        CommonPopWindow.newBuilder()
                .setView(R.layout.popxuanze)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height * 0.3f))
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.7f)
                .setBackgroundDrawable(new ColorDrawable(999999))
                .build(HangyeActivity.this)
                .showAsBottom(v);
    }

    @Override
    public void getChildView(final PopupWindow mPopupWindow, View contentView,
                             int layoutResId) {
        // Only the popxuanze layout is handled; any other layout id leaves its views unwired.
        if (layoutResId == R.layout.popxuanze) {
            TextView imgGuanbi = contentView.findViewById(R.id.img_guanbi);
            TextView textView4 = contentView.findViewById(R.id.textView44);
            textView4.setVisibility(View.GONE);
            final TextView img_qixao = contentView.findViewById(R.id.img_qixao);


            final PickerScrollView pickerView = contentView.findViewById(R.id.address);

            pickerView.setData(hangyeList);
            pickerView.setSelected(0);
            // Confirming before any selection event writes index 0, the entry shown as selected.
            name = hangyeList.get(0);
            pickerView.setOnSelectListener(new PickerScrollView.onSelectListener() {
                @Override
                public void onSelect(String pickers) {
                    // Each scroll selection overwrites name; nothing reaches textHangye until the
                    // confirm view is tapped.
                    name = pickers;
                }
            });
            //确定选择行业
            img_qixao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("获取选中位置", name);
                    textHangye.setText(name);
                    mPopupWindow.dismiss();
                }
            });
            //关闭pop
            imgGuanbi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Requests one page for sousuoId and, on a non-empty page, calls itself from the response
     * callback, so pages are fetched one after another, never in parallel.
     */
    private void getData(long sousuoId) {
        if (!isgetData) {
            return;
        }
        // The stored "dizhi" value is split on commas and its first and third fields are sent as
        // n01 and n02, so it needs at least three fields.
        String dizhi = SharedPrefrenceUtils.getString(HangyeActivity.this, "dizhi");
        String[] split = dizhi.split(",");
        final Map<String, Object> params = new HashMap();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        // pageNum is advanced before the request is sent, so the next call asks for the following
        // page. With pageSize 1, each request asks for a single row: the first call sends page 1
        // and leaves pageNum at 2. A later run with the same choices continues from the current
        // page and appends to the same list.
        pageNum++;
        params.put("n01", "" + split[0]);
        params.put("n02", "" + split[2]);
        // n04 is the industry label as it reads at the time of each page request.
        params.put("n04", "" + textHangye.getText());
        params.put("searchId", sousuoId);
        Map<String, String> headerList = new HashMap();
        headerList.put("Authorization", login.getdbToken());
        OkHttp.get(App.BASEURL + "gaode/gaode/list", headerList, params, new OkCallback() {
            @Override
            public void onResponse(String body) {
                Log.e("onResponseGaode", body);
                Gson gson = new Gson();
                GaodeList gaodeList = gson.fromJson(body, GaodeList.class);
                if (gaodeList.getCode() == 200) {

                    // A 200 reply without rows ends the chain with no message; an empty rows list
                    // ends it with a toast.
                    if (gaodeList.getRows() != null) {

                        list.addAll(gaodeList.getRows());
                        meituanAdapter.setList(list);
                        meituanAdapter.notifyDataSetChanged();
                        // After an empty page the button keeps its collecting label, so the next
                        // click takes the pause branch and opens the collected rows.
                        if (gaodeList.getRows().size() != 0) {
                            getData(sousuoId);
                        } else {
                            Toast.makeText(HangyeActivity.this, "未查询到数据", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    //重新登陆
                    if (gaodeList.getMsg().contains("认证失败")) {
                        // Other failure codes are dropped; only a message containing 认证失败 starts
                        // the activity registered for this action string.
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailureGoade", msg);
                Toast.makeText(HangyeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops paging at the next getData call; nothing restarts it on return,
        // and the label still reads as collecting.
        isgetData = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared again here so that no further page is requested once the activity is destroyed.
        isgetData = false;
    }
}
