/*
 * Collects search results one page at a time for a keyword and a region, and marks each result on
 * a Baidu map. The Baidu LocationClient callbacks fill city, district and the region label.
 * ClickCaiji saves the keyword and region in shared preferences, posts them to register a search,
 * and passes the returned id to getData. getData requests one page, keeps its first row in list,
 * marks it on the map, and calls itself for the next page until the shared stop flag is set or a
 * reply brings no rows. The buttons, the confirm popup and the lifecycle callbacks end a run by
 * setting stop, and a finished or confirmed stop opens GaodeListActivity with the collected list.
 */
package com.rennolor.testrecorder.xiansuo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.GaogeListDapter;
import com.rennolor.testrecorder.ui.bean.AddSousuo;
import com.rennolor.testrecorder.ui.bean.GaodeList;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.utils.CityUtils;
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

public class XiansuoKeWorkMapActivity extends AppCompatActivity {

    private EditText editKeyword;
    private TextView text_dizhi;
    private Button buttonCaiji;
    /**
     * True while a run is active. ClickCaiji uses it to choose between starting a run and asking
     * to stop one, and the button label follows it.
     */
    private boolean isCaiji=false;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    /**
     * The same instance is registered in initLocation and unregistered in onDestroy.
     */
    private MyLocationListener myListener = new MyLocationListener();
    private MyLocationData myLocationData;
    private BitmapDescriptor mBitmap=BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    /**
     * Never changed in this class, so every location data object is built with direction 0.
     */
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * district and city are filled by the location callback. city stays null until the first fix,
     * and both ClickCaiji and getData refuse to send anything while it is null.
     */
    private String district;
    private String city;
    private float mCurrentAccuracy;
    /**
     * Only the first fix recenters the map; later fixes only move the location dot.
     */
    private boolean isFirstLoc = true;
    private boolean isLocationLayerEnable = true;
    LatLng xuanzhongLatLng;
    /**
     * getData checks this flag before every request. Setting it lets the request in flight finish,
     * then the next getData call returns at once, which ends the chain.
     */
    private boolean stop=false;
   private MyToast myToast;
   private Loginbean loginbean;
    /**
     * Holds one row per page that returned data, across runs. It is cleared only when the region
     * label changes, not when the keyword changes.
     */
    private List<GaodeList.RowsBean> list = new ArrayList<>();
   /**
    * Comes from the "gettype" extra, defaults to 0, and is sent as "type" when the search is
    * registered.
    */
   private int gettype;
    private  GaogeListDapter gaogeListDapter;
    private ListView listview;
    /**
     * Counts replies that had rows and is shown in the gaode button label.
     */
    private  int gaodeSize=0;
    private  int baiduSize=0;
    private  int tengxunSize=0;
    /**
     * pageSize 1 makes every page a single result, so pageNum is also the index of the next
     * result. pageNum always holds the next page to request.
     */
    private  int pageSize=1;
    private  int pageNum=1;
    private  RadioGroup radiogroupMap;
    private  RadioButton gaode;
    private  RadioButton baidu;
    private  RadioButton tengxun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiansuomap);
        // Both requests send this bean's token as the Authorization header, so callers must pass a
        // Loginbean under "login".
        loginbean= (Loginbean) getIntent().getSerializableExtra("login");
        gettype=getIntent().getIntExtra("gettype",0);
        myToast=new MyToast(XiansuoKeWorkMapActivity.this);
        initView();
    }
    //关闭页面
    public void ClickCloase(View view) {
      finish();
    }
    //选择区域
        public  void  CLickKeWork(View view){
            // Picking a region during a run first stops the run, so that pages for the old region
            // don't continue under a new label.
            if(isCaiji){
                isCaiji=false;
                buttonCaiji.setText("开始采集");
                // Ends the running page chain, so the next run is the only one.
                stop=true;
            }
            CityUtils.parseData(this,text_dizhi);
        }

        //点击采集
        public  void ClickCaiji(View view){
            //判断是否点击过采集，停止采集的时候弹框提示一下
            if(isCaiji){
                // While a run is active, the click only opens the confirm popup; the run keeps
                // going until the user confirms there.
                showStopPop("");
            }else{
                // Cleared before a new run, or getData would return on its first call.
                stop=false;
                //获取当前关键字
                String keyword=editKeyword.getText()+"";
                // An empty keyword only shows a toast; no state changes.
                if(StrUtil.isEmpty(keyword)){
                    Toast.makeText(this,"请输入关键字",Toast.LENGTH_SHORT).show();
                }else{
                    isCaiji=true;
                    buttonCaiji.setText("采集中..（点击暂停）");
                    //如果有本地存储的关键字，并且和现在输入的不一样，pageNum重新赋值
                    String savedKeyword=SharedPrefrenceUtils.getString(this,"guanjianzi");
                    // If the keyword and the region are unchanged, pageNum is kept, so a new run
                    // resumes from the page where the last one stopped instead of starting again at 1.
                    if(!StrUtil.isEmpty(savedKeyword) && !savedKeyword.equals(keyword)){
                        // Example: saved "A" and typed "B" reset pageNum to 1. When nothing was
                        // saved yet, pageNum keeps its value, which is 1 on a fresh activity.
                        pageNum=1;
                    }
                    // Saved here so the next run can compare against this keyword.
                    SharedPrefrenceUtils.saveString(this,"guanjianzi",keyword);
                    if(city!=null){
                        String savedCity= SharedPrefrenceUtils.getString(this,"city");
                        //判断区域是否变化，变化则清空现有list，进行下一个区域的采集
                        // The region is the one shown (picked or located); a new one starts at page 1.
                        if(savedCity!=null && !savedCity.equals(text_dizhi.getText()+"")){
                            // Example: the label was "XY" last run and is now "XZ". The earlier
                            // rows are dropped and paging restarts at 1.
                            list.clear();
                            pageNum=1;
                        }
                        SharedPrefrenceUtils.saveString(this,"city",text_dizhi.getText()+"");
                        String param="";
                        JSONObject jsontyp = new JSONObject();
                        try {
                            // The content is the region label and the keyword joined by a hyphen,
                            // e.g. label "XY" and keyword "k" give "XY-k".
                            jsontyp.put("content",text_dizhi.getText()+"-"+keyword);
                            jsontyp.put("type",gettype);
                            param = jsontyp.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Map<String, String> head = new HashMap<>();
                        head.put("Authorization", loginbean.getdbToken());
                        // This POST only registers the search. The id it returns is passed to
                        // every list request that getData makes.
                        OkHttp.postJson(App.BASEURL + "gaode/data", param, head, new OkCallback() {
                            @Override
                            public void onResponse(String data) {
                                Log.e("onResponseGaode", data);
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                // Gson maps the reply onto AddSousuo. Only code 200 starts the
                                // page chain, and any other code shows the server message.
                                AddSousuo addSousuo = gson.fromJson(data, AddSousuo.class);
                                if (addSousuo.getCode() == 200) {
                                      getData(addSousuo.getData());
                                } else {
                                    Toast.makeText(XiansuoKeWorkMapActivity.this, addSousuo.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onFailure(String error) {
                                Log.e("onFailureGoade", error);
                                // A failed registration shows the error; no page request is made.
                                Toast.makeText(XiansuoKeWorkMapActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        Toast.makeText(this,"请稍等，正在定位中",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    //循环获取高德线索
    private  void  getData(long  searchId){
        // This early return is the single place where a running chain ends.
        if(stop){
            return;
        }
        if(city!=null){
            // "dizhi2" holds a comma-separated picked region and is cleared in onDestroy, so a
            // pick lasts only while this screen lives.
            String  pickedRegion= SharedPrefrenceUtils.getString(this,"dizhi2");
            Map<String, Object> form = new HashMap<>();
            //如果用户选择指定区域就使用选择的区域，没选才用自动定位的
            if(pickedRegion!=null && !pickedRegion.equals("")){
                String[]    regionParts=pickedRegion.split(",");
                if(regionParts!=null && regionParts.length>0){
                    // Parts after the first are used. Example: "a,b,c" sends n01 "b" and n02 "c",
                    // and "a,b" sends only n01 "b".
                    form.put("n01", "" + regionParts[1]);
                    if(regionParts.length>=3){
                        form.put("n02", "" + regionParts[2]);
                    }
                }else{
                    form.put("n01", "" + city);
                    form.put("n02", "" + district);
                }
            }else{
                // With no picked region, the city and district from the last location fix are
                // sent.
                form.put("n01", "" + city);
                form.put("n02", "" + district);
            }
            form.put("pageSize", pageSize);
            form.put("pageNum", pageNum);
            // The increment comes after the value is put in the form, so pageNum names the next
            // page. A run stopped and restarted with the same keyword and label resumes here.
            pageNum++;
            // n03 always carries the shown label and n04 the current text of the keyword field,
            // which may differ from the keyword saved when the run started.
            form.put("n03", "" + text_dizhi.getText());
            form.put("n04", "" + editKeyword.getText());
            form.put("searchId", searchId);
            Log.e("获取参数", form.toString());
            Map<String, String> head = new HashMap<>();
            head.put("Authorization", loginbean.getdbToken());
            OkHttp.get(App.BASEURL + "gaode/gaode/list", head, form, new OkCallback() {
                @Override
                public void onResponse(String data) {
                    Log.e("onResponseGaode", data);
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                   GaodeList  gaodeList= gson.fromJson(data, GaodeList.class);
                   if(gaodeList.getCode()==200){
                       if(gaodeList.getRows()!=null && gaodeList.getRows().size()>0){
                           // Only the first row is kept, matching pageSize 1.
                           list.add(gaodeList.getRows().get(0));
                           if(gaogeListDapter==null){
                               // The first successful reply creates the adapter with that reply's
                               // rows. Later replies hand it the whole accumulated list.
                               gaogeListDapter=new GaogeListDapter(gaodeList.getRows(),XiansuoKeWorkMapActivity.this);
                               listview.setAdapter(gaogeListDapter);
                           }else{
                               gaogeListDapter.setList(list);
                               gaogeListDapter.notifyDataSetChanged();
                           }
                           gaodeSize++;
                           gaode.setText("高德地图("+gaodeSize+")");
                           //地图定位
                           double x = Double.parseDouble(gaodeList.getRows().get(0).getN07());
                           double y = Double.parseDouble(gaodeList.getRows().get(0).getN08());
                           LatLng point = new LatLng(x, y);
                           BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
                           MarkerOptions options = new MarkerOptions().position(point)
                                   .icon(bitmap).draggable(false).zIndex(9);
                           mBaiduMap.addOverlay(options);
                           MapStatusUpdate status=null;
                           // The map is recentered at zoom 20 on each new marker, so it follows
                           // the latest result.
                           status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(20).build());
                           mBaiduMap.setMapStatus(status);
                           //如果页面已经销毁了，不执行
                           if(isFinishing()){
                               stop=true;
                               return;
                           }
                           if(!isFinishing()){
                               myToast.show(gaodeList.getRows().get(0).getN04(),10);
                           }
                           //采集完成
                           // pageNum already names the next page, so this reply answered pageNum-1.
                           if(pageNum-1==gaodeList.getTotal()){
                               myToast.cancel();
                               isCaiji=false;
                               buttonCaiji.setText("开始采集");
                               stop=true;
                               Intent intent=new Intent(XiansuoKeWorkMapActivity.this,GaodeListActivity.class);
                               intent.putExtra("gaolist",(Serializable)list);
                               intent.putExtra("login",loginbean);
                               startActivity(intent);
                               Toast.makeText(XiansuoKeWorkMapActivity.this,"采集完成",Toast.LENGTH_SHORT).show();

                           }
                           if(gaodeList.getRows().size()!=0){
                               // The next page is requested only from inside this reply handler,
                               // so at most one page request is in flight. After completion this
                               // call returns at once because stop is set.
                               getData(searchId);
                           }else{
                               myToast.show("未查询到数据",10);
                           }
                       }else{
                           // A reply with no rows ends the chain, since no further getData call is
                           // made.
                           Toast.makeText(XiansuoKeWorkMapActivity.this,"未查询到数据",Toast.LENGTH_SHORT).show();
                       }
                   }else if(gaodeList.getMsg().contains("认证失败")){
                       Intent intent=new Intent("com.example.renzhen");
                       startActivity(intent);
                   }
                }
                @Override
                public void onFailure(String error) {
                    Log.e("onFailureGoade", error);
                    // A failed page request also ends the chain; there is no retry.
                    Toast.makeText(XiansuoKeWorkMapActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(this,"请稍等，正在定位中",Toast.LENGTH_SHORT).show();
        }


    }

    private void initView() {
        editKeyword = findViewById(R.id.edit_keyword);
        text_dizhi = findViewById(R.id.text_dizhi);
        mMapView= findViewById(R.id.bmapView);
        buttonCaiji= findViewById(R.id.button_caiji);
        // The map must be fetched before initLocation, which enables the location layer on it.
        mBaiduMap = mMapView.getMap();
        initLocation();
        listview= findViewById(R.id.listview);
        radiogroupMap= findViewById(R.id.radiogroupMap);
        gaode= findViewById(R.id.gaode);
        baidu= findViewById(R.id.baidu);
        tengxun= findViewById(R.id.tengxun);
        // The selection only restyles the three buttons; it doesn't change which endpoint getData
        // calls.
        radiogroupMap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.gaode:
                        gaode.setTextColor(Color.WHITE);
                        baidu.setTextColor(Color.BLACK);
                        tengxun.setTextColor(Color.BLACK);
                        gaode.setBackgroundResource(R.drawable.shape_bgmap);
                        baidu.setBackgroundResource(R.drawable.shape_item_lable_bg);
                        tengxun.setBackgroundResource(R.drawable.shape_item_lable_bg);
                        break;
                    case R.id.baidu:
                        gaode.setTextColor(Color.BLACK);
                        baidu.setTextColor(Color.WHITE);
                        tengxun.setTextColor(Color.BLACK);
                        gaode.setBackgroundResource(R.drawable.shape_item_lable_bg);
                        baidu.setBackgroundResource(R.drawable.shape_bgmap);
                        tengxun.setBackgroundResource(R.drawable.shape_item_lable_bg);
                        break;
                    case R.id.tengxun:
                        gaode.setTextColor(Color.BLACK);
                        baidu.setTextColor(Color.BLACK);
                        tengxun.setTextColor(Color.WHITE);
                        gaode.setBackgroundResource(R.drawable.shape_item_lable_bg);
                        baidu.setBackgroundResource(R.drawable.shape_item_lable_bg);
                        tengxun.setBackgroundResource(R.drawable.shape_bgmap);
                        break;
                }
            }
        });
    }
    //切换数据查看
    public  void ClickListData(View view){
        // The list view toggles only once at least one row has been collected.
        if(list.size()!=0){
            if(listview.getVisibility()==View.GONE){
                listview.setVisibility(View.VISIBLE);
            }else{
                listview.setVisibility(View.GONE);
            }
        }else{
            Toast.makeText(this,"还未查询到数据",Toast.LENGTH_SHORT).show();
        }

    }
    public void initLocation() {
        // Enabling the location layer lets setMyLocationData in the listener draw the current
        // position.
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        //需要地址信息
        option.setNeedNewVersionRgc(true);
        //需要最新版本的地址信息
        option.setOpenGps(true);
        //使用gps
        option.setCoorType("bd09ll");
        // The listener is registered and the options set before start, so the first fix reaches
        // the listener with these options.
        mLocClient.setLocOption(option);
        //发起定位请求
        mLocClient.start();
    }
    public void showStopPop(String msg) {
        final PopupWindow popupWindow = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.tsopsousuo, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A focusable popup that ignores outside touches is closed through its two buttons.
        popupWindow.setOutsideTouchable(false);
        // Every dismissal path restores full window alpha, undoing the 0.4 dimming applied when
        // the popup is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dimming is applied after showAtLocation and affects the whole activity window behind
        // the popup.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        TextView textGunabi = view.findViewById(R.id.textGunabi);
        TextView textQueren = view.findViewById(R.id.textQueren);
        textGunabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the popup; the run continues.
                popupWindow.dismiss();
            }
        });
        textQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming stops the run the same way completion does and opens the list screen
                // with the rows collected so far.
                myToast.cancel();
                isCaiji=false;
                buttonCaiji.setText("开始采集");
                stop=true;
                Intent intent =new Intent(XiansuoKeWorkMapActivity.this,GaodeListActivity.class);
                intent.putExtra("gaolist",(Serializable)list);
                intent.putExtra("login",loginbean);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }
    @Override
    protected void onStop() {
        // Leaving the screen ends the chain. Returning doesn't restart it; a new ClickCaiji is
        // needed, and it resumes at the current pageNum.
        super.onStop();
        //停止采集
        stop=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Pausing also ends the chain and hides the custom toast, so no messages show over other
        // screens.
        stop=true;
        myToast.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBitmap.recycle();
        mBaiduMap.clear();
        mMapView.onDestroy();
        stop=true;
        // The listener is unregistered before stop, so no fix arrives after the map has been
        // destroyed.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        // Clearing the picked region means the next opening of this screen falls back to the
        // located city and district.
        SharedPrefrenceUtils.clear(this,"dizhi2");
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location or map leaves all fields as they were.
            if (location == null || mMapView == null) {
                //定位结果或地图为空
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccuracy = location.getRadius();
            myLocationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            //获取地区县
            district=location.getDistrict();
            //获取地区市
            city=location.getCity();
            // The label is rewritten on every fix as city followed by district with no separator.
            // ClickCaiji compares this label with the saved one to decide whether the region
            // changed.
            text_dizhi.setText(city+district);
            mBaiduMap.setMyLocationData(myLocationData);
            //第一次定位成功将地图以当前定位的经纬度为中心
            if (isFirstLoc) {
                isFirstLoc = false;
                location.getAddrStr();
                xuanzhongLatLng= new LatLng(location.getLatitude(),location.getLongitude());
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus mapStatus;
                MapStatusUpdate update;
                // The first fix animates to zoom 18. getData later jumps to zoom 20 on each
                // result.
                mapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
                update = MapStatusUpdateFactory.newMapStatus(mapStatus);
                mBaiduMap.animateMapStatus(update);
            }
        }

    }
}
