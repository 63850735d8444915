/*
 * Shows a Baidu map at the device's location, lets the user choose a search radius, and collects
 * results page by page from the backend. MyLocationListener fills the coordinates, city, district
 * and street that both requests read. ClickCaiji posts a search record, and the returned id starts
 * getData, which asks for one page at a time and calls itself from its own response callback. Each
 * page adds rows to the shared list, refreshes the list view and puts a marker on the map. The
 * chain ends when the stop flag is set or the page count reaches the reported total, and the
 * collected rows then go to GaodeListActivity.
 */
package com.rennolor.testrecorder.xiansuo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.GaogeListDapter;
import com.rennolor.testrecorder.ui.bean.AddSousuo;
import com.rennolor.testrecorder.ui.bean.GaodeList;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.view.CommonPopWindow;
import com.rennolor.testrecorder.ui.view.PickerScrollView;
import com.rennolor.testrecorder.utils.MyToast;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing CommonPopWindow.ViewClickListener makes getChildView the place where the radius
 * picker built by setAddressSelectorPopup is wired up.
 */
public class XiansuoKeWorkMapActivity2 extends AppCompatActivity implements CommonPopWindow.ViewClickListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * True while a collection run is active. ClickCaiji reads it to choose between starting a run
     * and showing the stop dialog, and the button label is changed together with it.
     */
    private boolean isCaiji = false;
    private LocationClient mLocClient;
    private MyLocationListener myListener = new MyLocationListener();
    // 定位图标
    private BitmapDescriptor mBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_marka);
    // 方向值
    private int mCurrentDirection;
    // 定位精度
    private float mCurrentAccuracy;
    // 最新一次的经纬度
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    // 是否首次定位
    private boolean isFirstLoc = true;

    private MyLocationData myLocationData;
    private Loginbean loginbean;
    // 是否显示定位图层
    private boolean isLocationLayerEnable = true;
    private String district;
    private String city;
    private String addr;
    private String addr2;
    private EditText editKeyword;
    private TextView text_dizhi;
    private Button buttonCaiji;
    /**
     * Checked at the top of getData; once true, the page chain ends at the next getData call. It
     * is set by onPause, onDestroy, CLickKeWork during a run, the stop dialog and the completion
     * branch.
     */
    private boolean stop = false;
    /**
     * Rows gathered across pages and runs. ClickCaiji clears it only when the region-and-radius
     * key changes, so a later run with the same key appends to it; the whole list is passed to
     * GaodeListActivity.
     */
    private List<GaodeList.RowsBean> list = new ArrayList<>();
    private ListView listview;
    LatLng xuanzhongLatLng;
    /**
     * Created on the first non-empty page; later pages reach it through setList(list).
     */
    private GaogeListDapter gaogeListDapter;
    private int gaodeSize = 0;
    private int baiduSize = 0;
    private int tengxunSize = 0;
    private MyToast myToast;
    private List<String> distanceList = new ArrayList<>();
    /**
     * The label chosen in the picker and its radius in metres as a string. The defaults form a
     * matching pair, "1公里" with "1000". searchDistance is sent as distance and is also part of the
     * stored region key.
     */
    private String distanceName = "1公里";
    private String searchDistance = "1000";
    /**
     * With a page size of 1, each page holds at most one row, so pageNum also counts rows. pageNum
     * is the next page to request, and it survives between runs unless ClickCaiji resets it.
     */
    private int pageSize = 1;
    private int pageNum = 1;
    private RadioGroup radiogroupMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiansuomap2);
        // The intent must carry this bean: both requests read getdbToken from it for the
        // Authorization header.
        loginbean = (Loginbean) getIntent().getSerializableExtra("login");
        myToast = new MyToast(this);
        initView();
    }


    public void ClickCloase(View view) {
        finish();
    }

    /**
     * A running collection ends here: the run flag, the button label and stop are reset.
     */
    public void CLickKeWork(View view) {
        if (isCaiji) {
            isCaiji = false;
            buttonCaiji.setText("开始采集");
            stop = true;
        }
        // Each call appends these eight labels to distanceList, and the picker shows the list as
        // it stands.
        distanceList.add("1公里");
        distanceList.add("3公里");
        distanceList.add("5公里");
        distanceList.add("10公里");
        distanceList.add("15公里");
        distanceList.add("20公里");
        distanceList.add("25公里");
        distanceList.add("30公里");

        setAddressSelectorPopup(view);

    }

    private void setAddressSelectorPopup(View v) {
        // The popup is full width and 30% of the screen height; a 2000 px tall screen gives
        // Math.round(600.0) = 600 px.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        CommonPopWindow.newBuilder()
                .setView(R.layout.popxuanze)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(metrics.heightPixels * 0.3f))
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.7f)
                .setBackgroundDrawable(new ColorDrawable(999999))
                .build(this)
                .showAsBottom(v);
    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popxuanze:
                TextView tv_close = view.findViewById(R.id.img_guanbi);
                TextView tv_finish = view.findViewById(R.id.img_qixao);
                PickerScrollView pickerView = view.findViewById(R.id.address);
                pickerView.setData(distanceList);
                // Confirming without scrolling takes the first item, the one shown as selected.
                pickerView.setSelected(0);
                distanceName = distanceList.get(0);
                pickerView.setOnSelectListener(new PickerScrollView.onSelectListener() {
                    @Override
                    public void onSelect(String pickers) {
                        distanceName = pickers;
                    }
                });
                // Confirm turns the label into metres, stores them as a string in searchDistance
                // and draws a circle of that radius. For example, "3公里" gives "3000" and
                // getMapQuan(3000). A label that matches no branch leaves both searchDistance and
                // the circles unchanged.
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                        // ClickCaiji also copies this label into the content of the search record.
                        text_dizhi.setText(distanceName);
                        if (distanceName.equals("1公里")) {
                            searchDistance = "1000";
                            getMapQuan(1000);
                        } else if (distanceName.equals("3公里")) {
                            searchDistance = "3000";
                            getMapQuan(3000);
                        } else if (distanceName.equals("5公里")) {
                            getMapQuan(5000);
                            searchDistance = "5000";
                        } else if (distanceName.equals("10公里")) {
                            searchDistance = "10000";
                            getMapQuan(10000);
                        } else if (distanceName.equals("15公里")) {
                            getMapQuan(15000);
                            searchDistance = "15000";
                        } else if (distanceName.equals("20公里")) {
                            getMapQuan(20000);
                            searchDistance = "20000";
                        } else if (distanceName.equals("25公里")) {
                            searchDistance = "25000";
                            getMapQuan(25000);
                        } else if (distanceName.equals("30公里")) {
                            getMapQuan(30000);
                            searchDistance = "30000";
                        }
                    }
                });
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                    }
                });
                break;
        }

    }

    /**
     * 画圆
     *
     * @param radius
     */
    private void getMapQuan(int radius) {
        // Each call adds a new circle around the latest fix and does not remove earlier ones.
        // Overlays are cleared only by mBaiduMap.clear in onDestroy.
        LatLng cenpt;
        cenpt = new LatLng(mCurrentLat, mCurrentLon);
        OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA42A7FF)
                .center(cenpt).stroke(new Stroke(2, 0xAAD7D7FB))
                .radius(radius)
                .zIndex(10);
        mBaiduMap.addOverlay(ooCircle);

    }

    /**
     * While running, this asks to confirm stopping. Otherwise it needs a non-empty keyword and a
     * located city, then posts a search record to gaode/data; the returned id drives getData
     * paging.
     */
    public void ClickCaiji(View view) {

        if (isCaiji) {
            showStopPop("");
        } else {
            // Clearing stop lets the guard at the top of getData pass for the new run.
            stop = false;
            String keyword = "" + editKeyword.getText();
            if (StrUtil.isEmpty(keyword)) {
                Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
            } else {
                isCaiji = true;
                buttonCaiji.setText("采集中..（点击暂停）");
                // pageNum goes back to 1 only when a stored keyword exists and differs from this
                // one. With no stored keyword, the run continues from the current pageNum.
                String guanjianzi = SharedPrefrenceUtils.getString(this, "guanjianzi");
                if (!StrUtil.isEmpty(guanjianzi)) {
                    if (!guanjianzi.equals(keyword)) {
                        pageNum = 1;
                    }
                }
                if (city != null) {
                    // A new region or radius starts at page 1 with an empty list, and is stored.
                    String savedCity = SharedPrefrenceUtils.getString(this, "city");
                    // The key joins city, district and radius. For example, a city A, a district B
                    // and radius "3000" give "AB3000", and changing only the radius to "5000"
                    // makes the key differ and triggers the reset. If no key is stored yet, the
                    // reset is skipped.
                    if (savedCity != null && !savedCity.equals(city + district + searchDistance)) {
                        list.clear();
                        pageNum = 1;
                    }
                    SharedPrefrenceUtils.saveString(this, "city", city + district + searchDistance);
                    String content = "";
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The content joins city, district, street, "附近", the radius label, "-"
                        // and the keyword. If building the JSON throws, content stays "" and that
                        // empty body is posted.
                        jsonObject.put("content", city + district + addr2 + "附近" + text_dizhi.getText() + "-" + keyword);
                        jsonObject.put("type", 3);
                        content = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Map<String, String> head = new HashMap<>();
                    head.put("Authorization", loginbean.getdbToken());

                    OkHttp.postJson(App.BASEURL + "gaode/data", content, head, new OkCallback() {
                        @Override
                        public void onResponse(String result) {
                            Log.e("onResponseGaode", result);
                            AddSousuo addSousuo = new Gson().fromJson(result, AddSousuo.class);
                            // On code 200 the data field is the search id that ties every later
                            // page request to this record. Any other code shows the server
                            // message, and no page is requested.
                            if (addSousuo.getCode() == 200) {
                                getData(addSousuo.getData());
                            } else {
                                Toast.makeText(XiansuoKeWorkMapActivity2.this, addSousuo.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String info) {
                            Log.e("onFailureGoade", info);
                            Toast.makeText(XiansuoKeWorkMapActivity2.this, info, Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    Toast.makeText(this, "请稍等，正在定位中", Toast.LENGTH_SHORT).show();
                }
            }
        }


    }

    /**
     * Each call sends one request. When a non-empty page arrives, the callback calls getData
     * again, so requests follow one another and never overlap. The chain stops when stop is set,
     * when a reply is empty, non-200 or failed, or when city is still null.
     */
    private void getData(long searchId) {
        if (stop) {
            return;
        }
        if (city != null) {
            Map<String, Object> body = new HashMap<>();
            body.put("pageSize", pageSize);
            body.put("pageNum", pageNum);
            // The counter moves forward before the request goes out. If the body carries pageNum
            // 4, the field becomes 5, and the reply's completion check compares 5 - 1 = 4 with the
            // total.
            pageNum++;
            body.put("lat", mCurrentLat + "");
            body.put("lng", mCurrentLon + "");
            body.put("searchId", searchId);
            body.put("distance", searchDistance);
            // The keyword is read from the edit box again on each page, so editing it during a run
            // changes later requests.
            body.put("n04", editKeyword.getText().toString());
            body.put("n01", city);
            body.put("n02", district);

            Log.e("获取路径", (body.toString()));

            Map<String, String> head = new HashMap<>();
            head.put("Authorization", loginbean.getdbToken());

            OkHttp.get(App.BASEURL + "gaode/gaode/list", head, body, new OkCallback() {
                @Override
                public void onResponse(String result) {
                    Log.e("onResponseGaode", result);
                    GaodeList gaodeList = new Gson().fromJson(result, GaodeList.class);
                    if (gaodeList.getCode() == 200) {

                        if (gaodeList.getRows() != null && gaodeList.getRows().size() != 0) {

                            // The shared list grows by this page's rows. The adapter is first
                            // built from only these rows and is later given the whole list.
                            list.addAll(gaodeList.getRows());
                            if (gaogeListDapter == null) {
                                gaogeListDapter = new GaogeListDapter(gaodeList.getRows(), XiansuoKeWorkMapActivity2.this);
                                listview.setAdapter(gaogeListDapter);
                            } else {
                                gaogeListDapter.setList(list);
                                gaogeListDapter.notifyDataSetChanged();
                            }
                            gaodeSize++;
                            //构建Marker图标

                            GaodeList.RowsBean rowsBean = gaodeList.getRows().get(0);
                            double lat = Double.parseDouble(rowsBean.getN07());
                            double lng = Double.parseDouble(rowsBean.getN08());
                            LatLng point = new LatLng(lat, lng);
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_gcoding);
                            //构建MarkerOption，用于在地图上添加Marker
                            OverlayOptions option = new MarkerOptions()
                                    .position(point)
                                    .icon(bitmap)
                                    .draggable(false)
                                    .zIndex(9);
                            //在地图上添加Marker，并显示
                            mBaiduMap.addOverlay(option);
                            // The map re-centres on each new row at zoom 20, so it follows the
                            // latest result.
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(20).build());
                            mBaiduMap.setMapStatus(mMapStatusUpdate);
                            // No custom toast is shown once the activity is finishing.
                            if (!XiansuoKeWorkMapActivity2.this.isFinishing()) {
                                myToast.show(rowsBean.getN04(),10);
                            }
                            // Completion stops the run and hands the accumulated list to
                            // GaodeListActivity. This reply answered page pageNum - 1.
                            if (pageNum - 1 == gaodeList.getTotal()) {
                                myToast.cancel();
                                isCaiji = false;
                                buttonCaiji.setText("开始采集");
                                stop = true;
                                Intent intent = new Intent(XiansuoKeWorkMapActivity2.this, GaodeListActivity.class);
                                intent.putExtra("gaolist", (Serializable) list);
                                intent.putExtra("login", loginbean);
                                startActivity(intent);
                                Toast.makeText(XiansuoKeWorkMapActivity2.this, "采集完成", Toast.LENGTH_SHORT).show();
                            }
                            if (gaodeList.getRows().size() != 0) {
                                // After the completion branch, stop is true, so this call returns
                                // at once. Otherwise it requests the next page with the same
                                // search id.
                                getData(searchId);
                            } else {
                                Toast.makeText(XiansuoKeWorkMapActivity2.this, "未查询到数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(XiansuoKeWorkMapActivity2.this, "未查询到数据", Toast.LENGTH_SHORT).show();
                        }
                    } else if (gaodeList.getMsg().contains("认证失败")) {
                        Intent intent1 = new Intent("com.example.renzhen");
                        startActivity(intent1);
                    }
                }

                // A failed request ends the chain. isCaiji stays as it was, so the next button
                // click opens the stop dialog.
                @Override
                public void onFailure(String info) {
                    Log.e("onFailureGoade", info);
                    Toast.makeText(XiansuoKeWorkMapActivity2.this, info, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "请稍等，正在定位中", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * mBaiduMap must be assigned before initLocation, which turns on the location layer of that
     * map.
     */
    private void initView() {
        editKeyword = findViewById(R.id.edit_keyword);
        text_dizhi = findViewById(R.id.text_dizhi);
        mMapView = findViewById(R.id.bmapView);
        buttonCaiji = findViewById(R.id.button_caiji);
        mBaiduMap = mMapView.getMap();
        initLocation();
        listview = findViewById(R.id.listview);
        radiogroupMap = findViewById(R.id.radiogroupMap);

    }

    /**
     * The list view can be toggled only once rows have been collected.
     */
    public void ClickListData(View view) {
        if (list.size() != 0) {
            if (listview.getVisibility() == View.GONE) {
                listview.setVisibility(View.VISIBLE);
            } else {
                listview.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this, "还未查询到数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * While the popup is open the window is dimmed to alpha 0.4, and onDismiss restores 1. Because
     * the popup is focusable, back dismisses it, and that path restores the alpha too.
     */
    public void showStopPop(String s) {
        final PopupWindow popupWindow = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.tsopsousuo, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //popWindow消失调用
                WindowManager.LayoutParams
                        attributes = XiansuoKeWorkMapActivity2.this.getWindow().getAttributes();
                attributes.alpha = 1f;
                XiansuoKeWorkMapActivity2.this.getWindow().setAttributes(attributes);
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // 背景半透明
        WindowManager.LayoutParams attributes = XiansuoKeWorkMapActivity2.this.getWindow().getAttributes();
        attributes.alpha = 0.4f;
        XiansuoKeWorkMapActivity2.this.getWindow().setAttributes(attributes);

        TextView textGunabi = view.findViewById(R.id.textGunabi);
        TextView textQueren = view.findViewById(R.id.textQueren);
        textGunabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Confirm ends the run the same way the completion branch in getData does, and sends the
        // rows collected so far to GaodeListActivity.
        textQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myToast.cancel();
                isCaiji = false;
                buttonCaiji.setText("开始采集");
                stop = true;
                Intent intent = new Intent(XiansuoKeWorkMapActivity2.this, GaodeListActivity.class);
                intent.putExtra("gaolist", (Serializable) list);
                intent.putExtra("login", loginbean);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

    }


    /**
     * Fixes arrive every 1000 ms in bd09ll coordinates. Address lookup is requested so that
     * getCity, getDistrict and getStreet are filled; ClickCaiji and getData wait on city.
     */
    public void initLocation() {
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        option.setScanSpan(1000);
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    /**
     * Runs on every fix and refreshes the coordinates, city, district and street that the requests
     * read. Only the first fix animates the map to this position at zoom 18.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location != null && mMapView != null) {
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();
                mCurrentAccuracy = location.getRadius();
                myLocationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                district = location.getDistrict();
                city = location.getCity();
                addr = location.getTown();
                addr2 = location.getStreet();
                mBaiduMap.setMyLocationData(myLocationData);
                if (isFirstLoc) {//第一次进来，展示当前位置信息
                    location.getAddrStr();
                    xuanzhongLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }

            }
        }
    }

    /**
     * Setting stop ends the paging chain at its next getData call. Resuming does not restart it;
     * the user has to start a new run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        stop = true;
        myToast.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //地图onResume时，需调用此方法
        mMapView.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBitmap.recycle();
        mBaiduMap.clear();
        mMapView.onDestroy();
        stop = true;
        // Unregistering and stopping the client ends the delivery of fixes to the listener after
        // the map is destroyed.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


}
