/*
 * Runs a check-in screen that shows the device on a Baidu map and sends a start or arrival punch
 * for one customer. Intent extras supply the customer, the login token and a type.
 * MyLocationListener gets a fix every 1000 ms, keeps the latest BDLocation in dingwlocation, and
 * shows its address. The orientation sensor feeds heading into the same marker data through shared
 * fields. The commit button needs at least one fix. It then calls chufa or daoda, and each first
 * posts a follow record through addgenjin, then sends the punch with the Authorization header.
 */
package com.rennolor.testrecorder.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own SensorEventListener, so onSensorChanged and onAccuracyChanged receive
 * the orientation readings registered in onCreate.
 */
public class LocationTypeDemo extends AppCompatActivity implements SensorEventListener{

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private SensorManager mSensorManager;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private LocationClient mLocClient;
    private MyLocationData myLocationData;
    /**
     * Written by the location listener and read by onSensorChanged, so a heading change redraws
     * the marker with the last known position and radius.
     */
    private float mCurrentAccuracy;
    private int mCurrentDirection = 0;
    /**
     * Stays 0.0 until the first fix, so heading updates before then place the marker at latitude
     * 0, longitude 0.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Holds the previous raw X reading and is updated on every event, not only when the marker is
     * redrawn. Readings of 10.0, 10.6 and 11.2 each differ by only 0.6 from the one before, so
     * none of them triggers a redraw.
     */
    private Double lastX = 0.0;
    /**
     * Cleared on the first fix, so the map centres and zooms only once and the user can pan freely
     * afterwards.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    private boolean isLocationLayerEnable = true;

    private MyLocationListener myListener = new MyLocationListener();
    TextView address;
    Kehulist.RowsBean kehu;
    Loginbean loginbean;
    /**
     * The exact value "begin" selects chufa; any other non-null value selects daoda.
     */
    String type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daka);
        // kehu and loginbean are read later by every request builder for the customer id and the
        // token.
        kehu    =  (Kehulist.RowsBean) getIntent().getSerializableExtra("kehu");
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        type = getIntent().getStringExtra("type");
        address = findViewById(R.id.address);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        mSensorManager = ((SensorManager) getSystemService(SENSOR_SERVICE));
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // 传感器管理器
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);

        // initLocation enables the location layer and starts updates before setFollowType applies
        // the display mode, which replaces the NORMAL mode set above.
        initLocation(); // 初始化系统定位
        setFollowType(); // 设置跟随方式

        TextView text = findViewById(R.id.text);
        if(type.equals("begin")){
            text.setText("出发签到");
        }else {
            text.setText("到达签到");
        }
        findViewById(R.id.backimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationTypeDemo.this.finish();
            }
        });

        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dingwlocation stays null until MyLocationListener delivers its first fix, so an
                // early tap only shows a message.
                if(dingwlocation == null){
                    Toast.makeText(LocationTypeDemo.this,"还没有获得定位地址，请稍后重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(type.equals("begin")){
                    chufa(dingwlocation);
                }else {
                    daoda(dingwlocation);
                }

            }
        });

    }
    /**
     * The latest fix, overwritten by every location callback and passed to chufa or daoda at
     * commit time.
     */
    BDLocation dingwlocation;
    @Override
    public void onSensorChanged(SensorEvent event) {
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees.
        double x = event.values[SensorManager.DATA_X];
        // The 1-degree threshold avoids rebuilding location data for sensor jitter.
        if (Math.abs(x - lastX) > 1.0) {
            // The int cast truncates, so 123.7 becomes a direction of 123.
            mCurrentDirection = (int) x;//手机旋转角度
            myLocationData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccuracy)// 定位精度：当前定位结果的精度圈半径，用于描述在一个地理坐标点周围，落在圆形范围内的概率大小，这里表示有95%以上的概率认为手机在圈内
                    .direction(mCurrentDirection)// 定位方向
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();

            mBaiduMap.setMyLocationData(myLocationData);
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * 初始化定位
     */
    public void initLocation() {
        // The layer must be enabled for setMyLocationData to draw the marker.
        mBaiduMap.setMyLocationEnabled(true); // 开启定位图层
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        // Without address data getAddrStr would give no text to show, and chufa and daoda send the
        // shown text as the address.
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true); // 可选，设置是否需要最新版本的地址信息。默认需要，即参数为true

        option.setOpenGps(true); // 可选，设置是否使用gps，默认false
        option.setCoorType("bd09ll"); // 可选，默认gcj02，设置返回的定位结果坐标系，
        // A non-zero span of 1000 ms makes the client report repeatedly instead of once.
        int span = 1000;
        // 可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(span);

        mLocClient.setLocOption(option);
        // From here on, onReceiveLocation is called on myListener until mLocClient.stop() in
        // onDestroy.
        mLocClient.start();
    }

    /**
     * 设置跟随方式
     */
    public void setFollowType() {
        // FOLLOWING keeps the map centred on each new marker position; the true flag enables the
        // direction arrow.
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));
        MapStatus.Builder builder = new MapStatus.Builder();
        // Overlook 0 keeps the map flat, with no tilt.
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's lifecycle calls to resume and pause its
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消方向管理器
        mSensorManager.unregisterListener(this);
        // 停止定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
    }

    /**
     * Inner class, so it writes the activity's fields directly.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // MapView销毁后不再处理新的接收到的位置
            if (location == null || mMapView == null) {
                return;
            }

            String  addressstr = location.getAddrStr();
            dingwlocation = location;

            // The shown text is what chufa and daoda later send as sAddress or eAddress.
            address.setText(addressstr);
            // 定位精度
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            // Stored so onSensorChanged can rebuild marker data with the same accuracy circle.
            mCurrentAccuracy = location.getRadius();
            myLocationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentDirection) // 手机当前旋转角度
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();// 设置定位数据
            mBaiduMap.setMyLocationData(myLocationData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // The first fix moves the camera to the device at zoom level 18.
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

    }

    /**
     * Sends the start punch. addgenjin is fired first, but both calls are asynchronous and the
     * punch does not wait for the follow result.
     */
    public void chufa(BDLocation location) {
        // If building the JSON throws, s stays empty and is still posted.
        String s = "";
        addgenjin("出发签到");

        JSONObject jsonObject2 = new JSONObject();
        try {
            // id is put as the raw value and customerId as its string form; both come from
            // kehu.getId().
            jsonObject2.put("id", kehu.getId());
            // Appending "" turns the double into its decimal string.
            jsonObject2.put("sLatitude", location.getLatitude() + "");
            jsonObject2.put("sLongitude", location.getLongitude() + "");
            jsonObject2.put("sAddress", address.getText() + "");
            jsonObject2.put("customerId", kehu.getId() + "");

             s = jsonObject2.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headmap = new HashMap<>();
        headmap.put("Authorization", loginbean.getdbToken());
        // The start punch is a POST; the arrival punch in daoda uses PUT on the same path.
        OkHttp.postJson(App.BASEURL + "customer/punch", s, headmap, new OkCallback() {
            @Override
            public void onResponse(String s) {
                Log.e("onResponse", s);
                Httpfanhui fanhuibean = new Gson().fromJson(s, Httpfanhui.class);
                // Only a body code of 200 counts as success and closes the screen; otherwise the
                // server's message is shown and the user can retry.
                if (fanhuibean.getCode() == 200) {
                    Toast.makeText(LocationTypeDemo.this, "出发打卡成功", Toast.LENGTH_SHORT).show();
                    LocationTypeDemo.this.finish();
                } else {
                    Toast.makeText(LocationTypeDemo.this, fanhuibean.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String s) {
                Log.e("onFailure", s);
                // The failure text is shown as it is and the activity stays open.
                Toast.makeText(LocationTypeDemo.this, s, Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Mirrors chufa but with e-prefixed coordinate and address keys and a PUT request.
     */
    public void daoda(BDLocation location) {
        String s = "";
        addgenjin("到达签到");
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("id", kehu.getId());
            jsonObject2.put("eLatitude", location.getLatitude() + "");
            jsonObject2.put("eLongitude", location.getLongitude() + "");
            jsonObject2.put("eAddress", address.getText() + "");
            jsonObject2.put("customerId", kehu.getId() + "");
             // As in chufa, a JSONException leaves s empty.
             s = jsonObject2.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headmap = new HashMap<>();
        headmap.put("Authorization", loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL + "customer/punch", s, headmap, new OkCallback() {
            @Override
            public void onResponse(String s) {
                Log.e("onResponse", s);
                Httpfanhui fanhuibean = new Gson().fromJson(s, Httpfanhui.class);
                // Code 200 closes the screen; any other code shows the server's message.
                if (fanhuibean.getCode() == 200) {
                    Toast.makeText(LocationTypeDemo.this, "到达打卡成功", Toast.LENGTH_SHORT).show();
                    LocationTypeDemo.this.finish();
                } else {
                    Toast.makeText(LocationTypeDemo.this, fanhuibean.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String s) {
                Log.e("onFailure", s);
                Toast.makeText(LocationTypeDemo.this, s, Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Posts a follow record with type 5, using the label as both title and content.
     */
    public void addgenjin(String content) {
        String s = "";
        JSONObject jsonObject2 = new JSONObject();
        try {
            // Here customerId is put as the raw id, not its string form as in the punch bodies.
            jsonObject2.put("customerId", kehu.getId() );
            jsonObject2.put("content", content);
            jsonObject2.put("title", content);
            jsonObject2.put("type", 5);
             s = jsonObject2.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headmap = new HashMap<>();
        headmap.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/follow", s   , headmap, new OkCallback() {
            @Override
            public void onResponse(String s) {
                Log.e("onResponse", s);
                Httpfanhui fanhuibean = new Gson().fromJson(s, Httpfanhui.class);
            }

            @Override
            public void onFailure(String s) {

                // A failure is only logged, so the punch request still goes ahead.
                Log.e("onFailure", s);
            }
        });
    }

}
