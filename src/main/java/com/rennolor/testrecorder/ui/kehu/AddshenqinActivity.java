/*
 * Collects an outing request for a customer and sends it to the customer/apply endpoint: a POST
 * for a new request when type is 0, and a PUT for an existing one otherwise. The request holds a
 * reason, start and end times, a count of hours, an address, an approver and a map point. The
 * approver list is fetched once at creation; it fills the spinner and sets the default approver in
 * shenpinrenbean. The chosen point is kept in xuanzhongLatLng. Several sources write it: the first
 * location fix (only when it is still null), a map long-press, a POI pick, the map picker's result
 * and the edit-mode prefill, and the last write wins. Location updates and map lifecycle calls
 * start with onCreate and onResume and stop in onPause and onDestroy.
 */
package com.rennolor.testrecorder.ui.kehu;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import baidumapsdk.demo.DemoApplication;
import baidumapsdk.demo.util.KeybordUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.bigkoo.pickerview.TimePickerView;
import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Renyuanlist;
import com.rennolor.testrecorder.ui.bean.Shenqinglist;
import com.rennolor.testrecorder.ui.view.MyListView;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_addshenqing)
public class AddshenqinActivity extends Base2Activity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener, AdapterView.OnItemClickListener, DemoApplication.PoiListAdapter.OnGetChildrenLocationListener, View.OnClickListener {
    @ViewInject(R.id.commit)
    Button commit;
    @ViewInject(R.id.begintime)
    TextView begintime;
    @ViewInject(R.id.endtime)
    TextView endtime;
    @ViewInject(R.id.timenumber)
    EditText timenumber;
    @ViewInject(R.id.shiyou)
    EditText shiyou;
    @ViewInject(R.id.backimage)
    ImageView backimage;
    @ViewInject(R.id.gongsname)
    TextView gongsname;
    @ViewInject(R.id.gongsiNmae)
    TextView gongsiName;
    @ViewInject(R.id.shenpinren)
    Spinner shenpinren;
    @ViewInject(R.id.addressst)
    EditText addressst;
    @ViewInject(R.id.addressstlayout)
    View addressstlayout;
    @ViewInject(R.id.imageViewMap)
    ImageView imageViewMap;
    /**
     * Approver list from getrenyuanlist. Myadapter and the spinner's selection listener both index
     * into its data, so it is set before the spinner gets an adapter.
     */
    Renyuanlist renyuanlist;
    /**
     * Approver sent as audUserId. It defaults to the first list entry and is replaced by a spinner
     * choice, or by the stored approver in edit mode.
     */
    Renyuanlist.DataBean shenpinrenbean;
    /**
     * Customer from the "kehu" extra; both submit paths send its id as customerId, so it must be
     * present for either to succeed.
     */
    Kehulist.RowsBean kehu;
    /**
     * Stored request from the "updateshenqing" extra. In edit mode it supplies the prefill, the
     * approver to select and the "id" sent with the PUT.
     */
    Shenqinglist.RowsBean updateshenqing;
/**
 * Point sent as latitude and longitude. getaddress, addPoiLocation, onActivityResult and the first
 * location fix (only while it is still null) all write it.
 */
LatLng  xuanzhongLatLng;

    /**
     * 0 means add mode (POST, title 添加申请); any other value from the "type" extra means edit mode
     * (PUT, title 修改申请).
     */
    int type=0;
    boolean filled;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound first. The three extras are read before super.onCreate, so they are
        // already set when the base class runs.
        x.view().inject(this);
        kehu = (Kehulist.RowsBean) getIntent().getSerializableExtra("kehu");
        type=getIntent().getIntExtra("type",0);
        updateshenqing = (Shenqinglist.RowsBean) getIntent().getSerializableExtra("updateshenqing");

        super.onCreate(savedInstanceState);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 初始化搜索模块，注册搜索事件监听
        mPoiSearch = PoiSearch.newInstance();
        // POI search answers come back to this activity's onGetPoiResult.
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mEditCity = findViewById(R.id.city);
        mKeyWordsView = findViewById(R.id.searchkey);
        mLimitCB = findViewById(R.id.limit);
        mScopeCB = findViewById(R.id.scope);
        mPoiDetailView = findViewById(R.id.poi_detail);
        mPoiList = findViewById(R.id.poi_list);
        mPoiList.setOnItemClickListener(this);
        // Tapping blank map hides the POI result panel; taps on map POIs do nothing.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                showPoiDetailView(false);
            }
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });

        // Both start asynchronous work: the approver list returns through its OkCallback, and
        // location fixes arrive in MyLocationListener.
        getrenyuanlist();
        initLocation();
        // initListener registers this same listener object again, so the second registration only
        // replaces it with itself.
        mBaiduMap.setOnMapLongClickListener(onMapLongClickListener);
    }
    @Override
    protected void initData() {
        // Customer names are shown only when the extra and each value are non-null. In edit mode
        // the stored request's customer overwrites them below.
        if (kehu!=null){
            if (kehu.getName()!=null) {
                gongsname.setText(kehu.getName());
            }
            if (kehu.getCompanyName()!=null) {
                gongsiName.setText(kehu.getCompanyName());
            }
        }

        if (type==0){
            text.setText("添加申请");
        }else{
            text.setText("修改申请");
            // Edit mode fills the form from the stored request once, so a later resume (e.g. back
            // from the map picker) keeps the user's changes. Its latitude and longitude are
            // strings and must parse as doubles, or parseDouble throws.
            if (updateshenqing!=null && !filled) {
                filled=true;
                addressst.setText(updateshenqing.getOutAddress());
                begintime.setText(""+updateshenqing.getSTime());
                endtime.setText(""+updateshenqing.getETime());
                timenumber.setText(""+updateshenqing.getOutTime());
                // Routing the stored point through getaddress makes it the chosen point and draws
                // its marker and address label. The first location fix then leaves it alone,
                // because xuanzhongLatLng is no longer null.
                getaddress(new LatLng(Double.parseDouble(updateshenqing.getLatitude()),Double.parseDouble(updateshenqing.getLongitude())));
                shiyou.setText(updateshenqing.getMatter());
                // Needs the stored request to carry a customer; its names replace any taken from
                // the kehu extra.
                gongsname.setText(updateshenqing.getCustomer().getName());
                gongsiName.setText(updateshenqing.getCustomer().getCompanyName());

            }
        }
       backimage .setVisibility(View.VISIBLE);
        initListener();
    }
    @Override
    protected void initListener(){
        backimage.setOnClickListener(this);
        begintime.setOnClickListener(this);
        endtime.setOnClickListener(this);
        commit.setOnClickListener(this);
        imageViewMap.setOnClickListener(this);
        shenpinren.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
           // Index i maps straight into renyuanlist data because Myadapter lists that data in the
           // same order.
           shenpinrenbean=renyuanlist.getData().get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mBaiduMap.setOnMapLongClickListener(onMapLongClickListener);

    }

    @Override
    public void onClick(View v) {
        // Commit dispatches on type: 0 posts a new request, and any other value updates the stored
        // one.
        if (v.getId() == R.id.commit) {
            if (type==0) {
                addshenq();
            }else {
                updateshenq();
            }

        }else if (v.getId() == R.id.imageViewMap){
            // Request code 1 is matched in onActivityResult, which takes the address and point
            // from the picker's OK result.
            Intent intent = new Intent(this, AddshenqinmapActivity.class);
            startActivityForResult(intent, 1);
        }else  if (v.getId() == R.id.endtime) {
            // The picker shows year, month, day, hour and minute, with seconds hidden, and starts
            // at the current time. Picking an end time recomputes the hours only when a start time
            // is already shown.
            TimePickerView pvTime = new TimePickerView.Builder(AddshenqinActivity.this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    endtime.setText(getTime(date));
                    if (!StrUtil.isEmpty(begintime.getText() + "")) {
                        // TimeUtils gets the end text first and the start text second; the result
                        // is written into timenumber as text, and the user can still edit that
                        // field.
                        timenumber.setText(TimeUtils.gettimehourslong(endtime.getText() + "", begintime.getText() + "") + "");
                    }
                }
            }).setType(new boolean[]{true, true, true, true, true, false}).build();
            pvTime.setDate(Calendar.getInstance());
            pvTime.show();
        } else if (v.getId() == R.id.begintime) {
            // Mirrors the end-time picker, so the hours are filled once both times exist,
            // whichever time is picked first.
            TimePickerView pvTime = new TimePickerView.Builder(AddshenqinActivity.this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    begintime.setText(getTime(date));
                    if (!StrUtil.isEmpty(endtime.getText() + "")) {
                        timenumber.setText(TimeUtils.gettimehourslong(endtime.getText() + "", begintime.getText() + "") + "");
                    }
                }
            }).setType(new boolean[]{true, true, true, true, true, false}).build();
            pvTime.setDate(Calendar.getInstance());
            pvTime.show();
        }else if (v.getId() == R.id.backimage) {
finish();
        }

    }

    private String getTime(Date date) {
        // Produces the text shown in the time fields and sent as sTime and eTime. A new formatter
        // is built per call, so no SimpleDateFormat instance is shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    /**
     * Builds and posts a new request. The checks run in the order shown and stop at the first
     * empty field with its own message, the point (xuanzhongLatLng) and the approver
     * (shenpinrenbean) last.
     */
    public void addshenq(){
        // Values are trimmed, so a field holding only spaces becomes the empty string and fails
        // its check.
        String outAddress = (addressst.getText() + "").trim();
        String endtimet = (endtime.getText() + "").trim();
        String begintimet = (begintime.getText() + "").trim();
        String gongsnamet = (gongsname.getText() + "").trim();
        String timenumberet = (timenumber.getText() + "").trim();
        String shiyout = (shiyou.getText() + "").trim();
        String gongsiNamet = (gongsiName.getText() + "").trim();


        if (StrUtil.isEmpty(shiyout)) {
            Toast.makeText(myContext, "事由不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtil.isEmpty(timenumberet)) {
            Toast.makeText(myContext, "外出时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtil.isEmpty(gongsnamet)) {
            Toast.makeText(myContext, "客户名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtil.isEmpty(outAddress)) {
            Toast.makeText(myContext, "地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtil.isEmpty(endtimet)) {
            Toast.makeText(myContext, "结束时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtil.isEmpty(begintimet)) {
            Toast.makeText(myContext, "开始时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The point and the approver arrive later (location fix, approver list).
        if (xuanzhongLatLng == null) {
            Toast.makeText(myContext, "位置不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (shenpinrenbean == null) {
            Toast.makeText(myContext, "审批人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {

            jsonObject.put("outAddress", outAddress);
            // kehu must be non-null here; its id ties the request to the customer.
            jsonObject.put("customerId",kehu.getId());
            jsonObject.put("sTime", begintimet);
            jsonObject.put("eTime", endtimet);
            jsonObject.put("audUserId", shenpinrenbean.getUserId());
            // companyName is sent only when the company text is non-empty; every other key is
            // always sent.
            if(!StrUtil.isEmpty(gongsiNamet))
            jsonObject.put("companyName", gongsiNamet);
            // Coordinates are sent as decimal strings built by concatenation; for example 39.915
            // becomes "39.915".
            jsonObject.put("latitude",xuanzhongLatLng.latitude+"");
            jsonObject.put("longitude", xuanzhongLatLng.longitude+"");
            jsonObject.put("matter", shiyout);
            // outTime is the hours text as typed or computed, sent as a string rather than a
            // number.
            jsonObject.put("outTime",timenumberet );
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headm = new HashMap<>();
        // The login token goes in the Authorization header, as in every request this screen makes.
        headm.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/apply", jsonString, headm, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Httpfanhui httpfanhui = new Gson().fromJson(response, Httpfanhui.class);

                // A 200 code finishes the screen. A message containing 认证失败 opens whatever
                // activity handles the com.example.renzhen action. The server message is shown as
                // a toast afterwards in every case.
                if (httpfanhui.getCode()==200){
                    Toast.makeText(myContext, "申请成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else if(httpfanhui.getMsg().contains("认证失败")){
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }


                Toast.makeText(myContext, httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(String msg) {
                Log.e("onFailure", msg);
                Toast.makeText(myContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Edit path: the same keys as addshenq, plus the request "id". It needs both the kehu and
     * updateshenqing extras.
     */
    public void updateshenq(){
        // Reads the same fields as addshenq except the company text, which the update does not
        // send.
        String outAddress = (addressst.getText() + "").trim();
        String endtimet = (endtime.getText() + "").trim();
        String begintimet = (begintime.getText() + "").trim();
        String gongsnamet = (gongsname.getText() + "").trim();
        String timenumberet = (timenumber.getText() + "").trim();
        String shiyout = (shiyou.getText() + "").trim();

        if (StrUtil.isEmpty(shiyout)) {
            Toast.makeText(myContext, "事由不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtil.isEmpty(timenumberet)) {
            Toast.makeText(myContext, "外出时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtil.isEmpty(gongsnamet)) {
            Toast.makeText(myContext, "公司名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtil.isEmpty(outAddress)) {
            Toast.makeText(myContext, "地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtil.isEmpty(endtimet)) {
            Toast.makeText(myContext, "结束时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtil.isEmpty(begintimet)) {
            Toast.makeText(myContext, "开始时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (shenpinrenbean == null) {
            Toast.makeText(myContext, "审批人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {

            jsonObject.put("outAddress", outAddress);
            jsonObject.put("sTime", begintimet);
            jsonObject.put("eTime", endtimet);
            jsonObject.put("audUserId", shenpinrenbean.getUserId());
            jsonObject.put("customerId",kehu.getId());
            jsonObject.put("latitude",xuanzhongLatLng.latitude+"");
            jsonObject.put("longitude", xuanzhongLatLng.longitude+"");
            jsonObject.put("matter", shiyout);
            jsonObject.put("outTime",timenumberet );
            // Names the stored request that this PUT updates.
            jsonObject.put("id", updateshenqing.getId());
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headm = new HashMap<>();
        headm.put("Authorization", loginbean.getdbToken());
        // Same path as the POST, sent as PUT. On a 200 code the server's own message is shown,
        // rather than the fixed 申请成功 that addshenq uses.
        OkHttp.putJson(App.BASEURL + "customer/apply", jsonString, headm, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Httpfanhui httpfanhui = new Gson().fromJson(response, Httpfanhui.class);
                if (httpfanhui.getCode()==200){
                    Toast.makeText(myContext, httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                }else if(httpfanhui.getMsg().contains("认证失败")){
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }
                Toast.makeText(myContext, httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(String msg) {
                Log.e("onFailure", msg);
                Toast.makeText(myContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Loads the leader users who can approve. The response sets renyuanlist, the spinner adapter
     * and the default approver.
     */
    public void getrenyuanlist() {
        HashMap<String, String> headsMap = new HashMap<>();

        headsMap.put("Authorization", loginbean.getdbToken());
        Log.e("获取token", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/user/selectleaderUserList", headsMap, null, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Gson gson = new Gson();
                renyuanlist = gson.fromJson(response, Renyuanlist.class);
               // A null or empty data list leaves the spinner without an adapter and no approver
               // chosen.
               if (renyuanlist.getData()!=null && renyuanlist.getData().size()>0){
                   shenpinrenbean=renyuanlist.getData().get(0);
                   shenpinren.setAdapter(new Myadapter());
                   // In edit mode the loop selects the entry whose userId equals the stored
                   // audUserId. With duplicate ids the last match wins; with no match the first
                   // entry stays chosen.
                   if (updateshenqing!=null){
                       for (int i=0;i<renyuanlist.getData().size();i++){
                           if (renyuanlist.getData().get(i).getUserId().intValue()==updateshenqing.getAudUserId()){
                               shenpinrenbean=renyuanlist.getData().get(i);
                               shenpinren.setSelection(i);
                           }
                       }
                   }
               }
                // The authentication check runs after the list handling, so it applies even when
                // the data list is empty.
                if (renyuanlist.getMsg().contains("认证失败")){
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure", msg);
                Toast.makeText(myContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * A long press picks a point: getaddress stores it, draws a marker and labels it with the
     * geocoded address.
     */
    BaiduMap.OnMapLongClickListener onMapLongClickListener =new BaiduMap.OnMapLongClickListener(){

        @Override
        public void onMapLongClick(LatLng latLng) {
           getaddress(latLng);
        }
    };
    /**
     * Stores the point as the chosen one, replaces all overlays with a single marker, then
     * requests a reverse geocode; the address label is drawn only when that answer returns.
     */
    public void getaddress(LatLng xuanzhongLatLng) {
        this.xuanzhongLatLng=xuanzhongLatLng;
        final double latitude = xuanzhongLatLng.latitude;
        final double longitude = xuanzhongLatLng.longitude;
        System.out.println("latitude=" + latitude + ",longitude=" + longitude);
        // Clearing removes earlier markers, labels and POI overlays, so only the latest chosen
        // point is shown.
        mBaiduMap.clear();
        LatLng ll = new LatLng(latitude, longitude);
        MarkerOptions ooA = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark1.png"));
        mBaiduMap.addOverlay(ooA);

        // A new GeoCoder is created per call; only the reverse-geocode callback does anything.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {


            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                // The address is only drawn on the map and never written into addressst, so the
                // address field comes from the picker or from typing.
                String addstr = result.getAddress() + "";

                // The label uses the coordinates captured above, so it sits on the marker placed
                // for this same point.
                LatLng ll = new LatLng(latitude, longitude);
                TextOptions ooText = new TextOptions().fontSize(16).fontColor(Color.BLACK).text(addstr).position(ll);
                mBaiduMap.addOverlay(ooText);

            }
        });

        // 发起反地理编码请求(经纬度->地址信息)
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();

        reverseGeoCodeOption.location(xuanzhongLatLng);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }
    /**
     * Spinner rows over renyuanlist data, in list order. Each row shows 姓名： followed by the
     * nickname.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return renyuanlist.getData().size();
        }

        @Override
        public Object getItem(int i) {
            return renyuanlist.getData().get(i);
        }

        @Override
        public long getItemId(int i) {
            return renyuanlist.getData().size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the passed-in view is not reused.
            View view1 = LayoutInflater.from(myContext).inflate(R.layout.luyin_item3, null);
            TextView timet = view1.findViewById(R.id.time);
            timet.setText("姓名：" + renyuanlist.getData().get(i).getNickName());
            return view1;
        }

    }
    MapView mMapView;
    BaiduMap mBaiduMap;
    private PoiSearch mPoiSearch = null;
    private MyListView mPoiList;
    private EditText mEditCity = null;
    private AutoCompleteTextView mKeyWordsView = null;
    private CheckBox mLimitCB = null;
    private CheckBox mScopeCB = null;
    /**
     * Page number for searchInCity. goToNextPage adds one, and a null or not-found result resets
     * it to 0.
     */
    private int mLoadIndex = 0;
    private RelativeLayout mPoiDetailView;
    /**
     * POIs of the current result page. onItemClick indexes this list by row position, so it must
     * match the adapter set on mPoiList.
     */
    private List<PoiInfo> mAllPoi;

    /**
     * POI搜索结果回调
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null or not-found result resets paging, clears the map, hides the panel and shows a
        // toast.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            mLoadIndex = 0;
            mBaiduMap.clear();
            showPoiDetailView(false);
            Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            showPoiDetailView(true);
            mBaiduMap.clear();

            // The overlay is added after the next layout pass, so the panel's measured height is
            // known. That height is the bottom padding when zooming to fit the POIs, and the
            // listener removes itself after one run.
            mPoiDetailView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    MyPoiOverlay poiOverlay = new MyPoiOverlay(mBaiduMap);
                    // Marker taps go to MyPoiOverlay.onPoiClick, which shows the POI's address.
                    mBaiduMap.setOnMarkerClickListener(poiOverlay);
                    poiOverlay.setData(result);
                    poiOverlay.addToMap();
                    poiOverlay.zoomToSpanPaddingBounds(50, 50, 50, mPoiDetailView.getMeasuredHeight());
                    mPoiDetailView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            mAllPoi = result.getAllPoi();
            DemoApplication.PoiListAdapter poiListAdapter = new DemoApplication.PoiListAdapter(this, mAllPoi);
            poiListAdapter.setOnGetChildrenLocationListener(this);
            mPoiList.setAdapter(poiListAdapter);
            return;
        }
        // Lists the suggested cities; for example, cities A and B give 在A,B,找到结果, trailing comma
        // included.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    protected class MyPoiOverlay extends PoiOverlay {

        MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index is the POI's position in the result's full list.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            Toast.makeText(AddshenqinActivity.this, poi.address, Toast.LENGTH_LONG).show();
            return true;
        }
    }

    // Poi查询
    public void searchButtonProcess(View v) {
        // Searches the typed city for the keyword, 50 results per page at page mLoadIndex. Scope
        // is 2 when the scope box is checked and 1 otherwise; the limit box restricts results to
        // that city. Results arrive in onGetPoiResult.
        KeybordUtil.closeKeybord(this);
        String citystr = mEditCity.getText().toString();
        String keystr = mKeyWordsView.getText().toString();
        boolean isLimit = mLimitCB.isChecked();
        int radius = 1;
        if (mScopeCB.isChecked()) {
            radius = 2;
        }
        // 发起检索请求
        mPoiSearch.searchInCity((new PoiCitySearchOption()).city(citystr)
                .keyword(keystr).pageNum(mLoadIndex).pageCapacity(50)
                .cityLimit(isLimit).scope(radius));


    }

    // 翻页
    public void goToNextPage(View v) {
        // 搜索下一页
        mLoadIndex++;
        // Passes null because searchButtonProcess never reads its view argument.
        searchButtonProcess(null);
        return;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position maps into mAllPoi; entries without a location are skipped.
        PoiInfo poiInfo = mAllPoi.get(position);
        if (poiInfo.getLocation()==null){
            return;
        }
        addPoiLocation(poiInfo.getLocation());
    }

    private void showPoiDetailView(boolean visible) {
        if (visible) {
            mPoiDetailView.setVisibility(View.VISIBLE);
        } else {
            mPoiDetailView.setVisibility(View.GONE);
        }
    }

    // 定位相关
    private LocationClient mLocClient;
    private MyLocationListener myListener = new MyLocationListener();
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    /**
     * Latest fix, refreshed on every location callback.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccuracy;

    private MyLocationData myLocationData;

    private SensorManager mSensorManager;
    private boolean isFirstLoc = true;// 是否首次定位
    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * 定位SDK监听函数
     *
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Callbacks with no location, or arriving when there is no map view, are dropped.
            if (location == null || mMapView == null) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccuracy = location.getRadius();
            myLocationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // The search city follows each fix. With the 1000 ms scan interval set in
            // initLocation, any typed city is overwritten when the next fix arrives.
            mEditCity.setText(location.getCity());
            mBaiduMap.setMyLocationData(myLocationData);

            // Only the first fix sets a default point and animates the camera; later fixes only
            // move the location dot.
            if (isFirstLoc) {
                location.getAddrStr();
                // A point already chosen (the stored one when editing) stays.
                if (xuanzhongLatLng == null) {
                    xuanzhongLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                }

                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 18 is the same level addPoiLocation uses for a picked POI.
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }

        }
    }

    /**
     * 实现接口并且获取子布局定位信息的方法
     */
    @Override
    public void getChildrenLocation(LatLng childrenLocation) {
        // Locations reported by the POI list adapter go to the same placement as a row tap.
        this.addPoiLocation(childrenLocation);
    }
    /**
     * 选中某一地点进行定位
     * @param point （经度和纬度信息）
     */
    private void addPoiLocation(LatLng point){
        // Clears the overlays, hides the result panel, marks the point with mBitmap and jumps
        // there without animation. The point becomes the chosen one.
        mBaiduMap.clear();
        showPoiDetailView(false);
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(mBitmap);
        mBaiduMap.addOverlay(option);

        MapStatus.Builder builder = new MapStatus.Builder();
        xuanzhongLatLng = point;
        builder.target(point).zoom(18.0f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

    }
    public void initLocation() {

        // Turns on the location layer, then starts a client asking for addresses and GPS fixes in
        // bd09ll coordinates every 1000 ms. Fixes go to myListener.
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The map view needs the activity's pause and resume forwarded to it.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume hides the POI panel, including the return from the map picker.
        showPoiDetailView(false);
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The marker bitmap is recycled here, and the POI search is released.
        mBitmap.recycle();
        mPoiSearch.destroy();//使用完必须释放
        // Location updates stop with the screen, before the map they draw on goes.
        mLocClient.stop();
        mBaiduMap.clear();
        mMapView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the map picker (request 1) is used; its address and point replace
        // the current ones. Missing coordinate extras default to 0, which gives the point (0, 0).
        if (requestCode == 1 && resultCode == RESULT_OK) {

            String address = data.getStringExtra("address");
            addressst.setText(address);

            final Double getLatitude = data.getDoubleExtra("getLatitude", 0);
            final Double getLongitude = data.getDoubleExtra("getLongitude", 0);
            xuanzhongLatLng = new LatLng(getLatitude,getLongitude);

        }
    }

    /**
     * Marker icon for POI picks in addPoiLocation; getaddress uses its own asset icon instead. It
     * is created with the activity and recycled in onDestroy.
     */
    private BitmapDescriptor mBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_marka);

}
