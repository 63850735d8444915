/*
 * Lets the user pick a point on a Baidu map and returns it to the caller along with its address. A
 * location listener centres the map on the device. Map tap and long-press listeners both go
 * through getaddress, which stores the pick in xuanzhongLatLng and starts a reverse geocode that
 * fills addressst. onClick reads that shared state to build the result. The activity forwards its
 * pause, resume and destroy callbacks to the MapView.
 */
package com.rennolor.testrecorder.ui.kehu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;

/**
 * Map picker started for result (request code 1) by AddshenqinActivity and WaiChuActivity. It
 * opens at the device's location (one fix); a tap or long press marks a point and looks up its address; 确定 returns RESULT_OK with "address",
 * "getLatitude" and "getLongitude" (bd09ll, as the map uses).
 */
public class AddshenqinmapActivity extends Base2Activity implements View.OnClickListener {
    MapView mMapView;
    BaiduMap mBaiduMap;
    TextView address;
    /**
     * Holds the current pick and stays null until the first tap or long press. That null is what
     * makes 确定 show a prompt instead of returning.
     */
    LatLng xuanzhongLatLng;
    /**
     * Reset to empty on every new pick, so a result returned before the geocode answers carries an
     * empty address.
     */
    String addressst = "";
    LocationClient mLocClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addshenqinmap);
        mMapView = findViewById(R.id.bmapView);
        address = findViewById(R.id.address);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                getaddress(latLng);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        // A long press does the same as a tap, so either gesture picks a point.
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                getaddress(latLng);
            }
        });
        findViewById(R.id.commit).setOnClickListener(this);
        // Turns on the my-location layer that setMyLocationData in the listener below feeds.
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A fix that arrives after the user has picked a point still moves the map, but
                // leaves the marker and the pick unchanged.
                mBaiduMap.setMyLocationData(new MyLocationData.Builder().latitude(location.getLatitude())
                        .longitude(location.getLongitude()).accuracy(location.getRadius()).build());
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(18.0f).build()));
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        mLocClient.setLocOption(option);
        // Starts locating. The client is stopped in onDestroy.
        mLocClient.start();
    }

    @Override
    protected void initData() {
        text.setText("选择位置");
    }

    @Override
    protected void initListener() {
    }

    /**
     * Marks the point and shows its reverse-geocoded address. An answer that arrives after another
     * point was picked is dropped.
     */
    public void getaddress(final LatLng latLng) {
        xuanzhongLatLng = latLng;
        addressst = "";
        address.setText("");
        // Removes the previous marker, so only the latest pick is drawn.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
        // Each pick gets its own GeoCoder, whose listener captures this call's latLng.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Compares by identity against the current pick. If the user taps A and then B,
                // and A's answer arrives late, latLng is A but xuanzhongLatLng is B, so the stale
                // address is ignored. A null result or null address leaves addressst empty.
                if (latLng == xuanzhongLatLng && result != null && result.getAddress() != null) {
                    addressst = result.getAddress();
                    address.setText(addressst);
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit) {
            // With nothing picked, the activity stays open after the prompt.
            if (xuanzhongLatLng == null) {
                Toast.makeText(this, "请在地图上选择位置", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = new Intent();
            // May still be empty if the geocode has not answered yet or found no address; the
            // coordinates are returned either way.
            data.putExtra("address", addressst);
            // Latitude and longitude are stored as doubles, so the receiver must read them with
            // getDoubleExtra.
            data.putExtra("getLatitude", xuanzhongLatLng.latitude);
            data.putExtra("getLongitude", xuanzhongLatLng.longitude);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView must receive the activity's pause and resume calls.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener no longer feeds the map that is destroyed on the
        // next line.
        mLocClient.stop();
        mMapView.onDestroy();
    }
}
