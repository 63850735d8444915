/*
 * Shows time statistics as bar charts: a day chart of three horizontal bars and a week chart of 21
 * vertical bars, seven days of three bars each. onCreate binds the views and fixes the order of
 * the week bars in viewList; initData then sizes the chart areas from the screen and fires two GET
 * requests for the current date. Each response is parsed with Gson, and every time value is scaled
 * against the shared full-scale zongshul into a bar width (day) or height (week), so zongkuan and
 * zonggao must be set before either response is handled. A failed request shows its error message
 * in a toast.
 */
package com.rennolor.testrecorder.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.Tongjitian;
import com.rennolor.testrecorder.ui.bean.Tongjizhou;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongjiguijiActivity extends Base2Activity {
    TextView t1,t2,t3,dt1,dt2,dt3,dt4,dt5,dt6,dt7;
    View v1,v2,v3,dv11,dv12,dv13,dv21,dv22,dv23,dv31,dv32,dv33,dv41,dv42,dv43,dv51,dv52,dv53,dv61,dv62,dv63,dv71,dv72,dv73;
    LinearLayout zonggaolayout,zongkuanglayout;
    /**
     * Holds the last parsed day response; the week response is kept only in a local variable.
     */
    Tongjitian tongjitian;
    /**
     * Full-scale value of 28800 for every bar: a time equal to it fills the whole width or height,
     * so a larger value overshoots the container and reads above 100%.
     */
    int zongshul=8*60*60;
    /**
     * Pixel sizes of the bars' full scale, computed in initData; while they are still 0, every bar
     * would be sized 0.
     */
    int zonggao=0,zongkuan=0;
    /**
     * The 21 week bars in day order, three per day; index i is paired with timelist entry i, so
     * both lists must keep the same order.
     */
    List<View> viewList=new ArrayList<>();
    /**
     * Week times filled by getDatazhou: for each day in turn, punch, recording, then talk.
     */
    List<Integer> timelist=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_tongji);
        zonggaolayout=findViewById(R.id.zonggaolayout);
        zongkuanglayout=findViewById(R.id.zongkuanglayout);
        t1=findViewById(R.id.t1);
        t2=findViewById(R.id.t2);
        t3=findViewById(R.id.t3);
        v1=findViewById(R.id.v1);
        v2=findViewById(R.id.v2);
        v3=findViewById(R.id.v3);
        dv11=findViewById(R.id.dv11);
        dv12=findViewById(R.id.dv12);
        dv13=findViewById(R.id.dv13);
        dv21=findViewById(R.id.dv21);
        dv22=findViewById(R.id.dv22);
        dv23=findViewById(R.id.dv23);
        dv31=findViewById(R.id.dv31);
        dv32=findViewById(R.id.dv32);
        dv33=findViewById(R.id.dv33);
        dv41=findViewById(R.id.dv41);
        dv42=findViewById(R.id.dv42);
        dv43=findViewById(R.id.dv43);
        dv51=findViewById(R.id.dv51);
        dv52=findViewById(R.id.dv52);
        dv53=findViewById(R.id.dv53);
        dv61=findViewById(R.id.dv61);
        dv62=findViewById(R.id.dv62);
        dv63=findViewById(R.id.dv63);
        dv71=findViewById(R.id.dv71);
        dv72=findViewById(R.id.dv72);
        dv73=findViewById(R.id.dv73);
        dt1=findViewById(R.id.dt1);
        dt2=findViewById(R.id.dt2);
        dt3=findViewById(R.id.dt3);
        dt4=findViewById(R.id.dt4);
        dt5=findViewById(R.id.dt5);
        dt6=findViewById(R.id.dt6);
        dt7=findViewById(R.id.dt7);
        // Cleared first so the list holds exactly these 21 views, dv11 to dv73, in the order
        // getDatazhou fills timelist.
        viewList.clear();
        viewList.add(dv11);
        viewList.add(dv12);
        viewList.add(dv13);
        viewList.add(dv21);
        viewList.add(dv22);
        viewList.add(dv23);
        viewList.add(dv31);
        viewList.add(dv32);
        viewList.add(dv33);
        viewList.add(dv41);
        viewList.add(dv42);
        viewList.add(dv43);
        viewList.add(dv51);
        viewList.add(dv52);
        viewList.add(dv53);
        viewList.add(dv61);
        viewList.add(dv62);
        viewList.add(dv63);
        viewList.add(dv71);
        viewList.add(dv72);
        viewList.add(dv73);
    }

    /**
     * Requests the report for today and sizes the three day bars v1, v2, v3 and their percentage
     * labels from the punch, recording and talk times. Only code 200 updates the views; an
     * authentication-failure message opens another screen through an implicit intent action, and
     * any other response is ignored.
     */
    public void getData() {
        Map<String, String> headers = new HashMap<>();
        // Each request carries the login token as the Authorization header.
        headers.put("Authorization", loginbean.getdbToken());
        // Formats the current time in the default time zone as a year-month-day string for the
        // date parameter.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        Map<String, String> params = new HashMap<>();
        params.put("date", str);
        OkHttp.get(App.BASEURL + "report/report/day", headers, params, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Gson gson = new Gson();
                tongjitian = gson.fromJson(response, Tongjitian.class);
                if (tongjitian.getCode()==200) {
                    // Punch arrives as a string and must parse as an int, or null for a day with no
                    // punch (0, as in the week chart); recording and talk arrive as ints already.
                    String timeLength = tongjitian.getData().getPunch().getTimeLength();
                    int punch = timeLength == null ? 0 : Integer.parseInt(timeLength);
                    int recording = tongjitian.getData().getRecording().getTimeLength();
                    int talk = tongjitian.getData().getTalk().getTalkTime();
                    //V1路程
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v1.getLayoutParams();// 取控件当前的布局参数
                    // Width is the share of zongkuan that punch takes of 28800: with zongkuan 720
                    // and punch 7200, 720*7200/28800 = 180 pixels.
                    linearParams.width = zongkuan * punch / zongshul;
                    v1.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
                    // Integer division truncates the percentage: 7200 gives 25%, while 1000 gives
                    // 100000/28800 = 3%.
                    t1.setText("路上时间：" + punch * 100 / zongshul + "%");
                    //V2录音
                    LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) v2.getLayoutParams();// 取控件当前的布局参数
                    linearParams1.width = zongkuan * recording / zongshul;
                    v2.setLayoutParams(linearParams1);// 使设置好的布局参数应用到控件
                    t2.setText("录音时间：" + recording * 100 / zongshul + "%");
                    //V3通话
                    LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) v3.getLayoutParams();// 取控件当前的布局参数
                    linearParams2.width = zongkuan * talk / zongshul;
                    v3.setLayoutParams(linearParams2);// 使设置好的布局参数应用到控件
                    t3.setText("通话时间：" + talk * 100 / zongshul + "%");

                }else if(tongjitian.getMsg().contains("认证失败")){
                    Intent intent=new Intent("com.example.renzhen");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.e("onFailure", errorMsg);
                Toast.makeText(TongjiguijiActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
            }
        });


    }
    /**
     * Requests the seven-day report for today's date and sets the heights of the 21 week bars.
     * Each day adds three values to timelist, with a null punch counted as 0, and the loop then
     * hands value i to bar i through showview.
     */
    public void getDatazhou() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        Map<String, String> params = new HashMap<>();
        params.put("date", str);
        OkHttp.get(App.BASEURL + "report/report/dayAll", headers, params, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Gson gson = new Gson();
                Tongjizhou tongjizhou = gson.fromJson(response, Tongjizhou.class);
                if (tongjizhou.getCode()==200) {
                    // Cleared so a second response starts again at index 0 instead of appending
                    // after the earlier 21 values.
                    timelist.clear();
                    // Every day block below adds exactly three entries, so the list reaches 21,
                    // matching the viewList size the loop uses.
                    String timeLength=tongjizhou.getData().getDay1().getPunch().getTimeLength();
                    if(timeLength==null){
                        timelist.add(0);
                    }else {
                        timelist.add(Integer.parseInt(tongjizhou.getData().getDay1().getPunch().getTimeLength()));
                    }
                    timelist.add(tongjizhou.getData().getDay1().getRecording().getTimeLength());
                    timelist.add(tongjizhou.getData().getDay1().getTalk().getTalkTime());

                    timeLength=tongjizhou.getData().getDay2().getPunch().getTimeLength();
                    if(timeLength==null){
                        timelist.add(0);
                    }else {
                        timelist.add(Integer.parseInt(tongjizhou.getData().getDay2().getPunch().getTimeLength()));
                    }
                    timelist.add(tongjizhou.getData().getDay2().getRecording().getTimeLength());
                    timelist.add(tongjizhou.getData().getDay2().getTalk().getTalkTime());

                    timeLength=tongjizhou.getData().getDay3().getPunch().getTimeLength();
                    if(timeLength==null){
                        timelist.add(0);
                    }else {
                        timelist.add(Integer.parseInt(tongjizhou.getData().getDay3().getPunch().getTimeLength()));
                    }
                    timelist.add(tongjizhou.getData().getDay3().getRecording().getTimeLength());
                    timelist.add(tongjizhou.getData().getDay3().getTalk().getTalkTime());

                    timeLength=tongjizhou.getData().getDay4().getPunch().getTimeLength();
                    if(timeLength==null){
                        timelist.add(0);
                    }else {
                        timelist.add(Integer.parseInt(tongjizhou.getData().getDay4().getPunch().getTimeLength()));
                    }
                    timelist.add(tongjizhou.getData().getDay4().getRecording().getTimeLength());
                    timelist.add(tongjizhou.getData().getDay4().getTalk().getTalkTime());

                    timeLength=tongjizhou.getData().getDay5().getPunch().getTimeLength();
                    if(timeLength==null){
                        timelist.add(0);
                    }else {
                        timelist.add(Integer.parseInt(tongjizhou.getData().getDay5().getPunch().getTimeLength()));
                    }
                    timelist.add(tongjizhou.getData().getDay5().getRecording().getTimeLength());
                    timelist.add(tongjizhou.getData().getDay5().getTalk().getTalkTime());

                    timeLength=tongjizhou.getData().getDay6().getPunch().getTimeLength();
                    if(timeLength==null){
                        timelist.add(0);
                    }else {
                        timelist.add(Integer.parseInt(tongjizhou.getData().getDay6().getPunch().getTimeLength()));
                    }
                    timelist.add(tongjizhou.getData().getDay6().getRecording().getTimeLength());
                    timelist.add(tongjizhou.getData().getDay6().getTalk().getTalkTime());

                    timeLength=tongjizhou.getData().getDay7().getPunch().getTimeLength();
                    if(timeLength==null){
                        timelist.add(0);
                    }else {
                        timelist.add(Integer.parseInt(tongjizhou.getData().getDay7().getPunch().getTimeLength()));
                    }
                    timelist.add(tongjizhou.getData().getDay7().getRecording().getTimeLength());
                    timelist.add(tongjizhou.getData().getDay7().getTalk().getTalkTime());

                    // The loop bound comes from viewList; timelist has the same 21 entries, so day
                    // 2's recording (index 4) goes to dv22.
                    for (int i=0;i<viewList.size();i++){
                        showview(timelist.get(i),viewList.get(i));
                    }
                }else if(tongjizhou.getMsg().contains("认证失败")){
                    Intent intent=new Intent("com.example.renzhen");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.e("onFailure", errorMsg);
                Toast.makeText(TongjiguijiActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    protected void initData() {
        Display display = getWindowManager().getDefaultDisplay();
        zongkuan = display.getWidth();
        // Divides before multiplying, so the width is rounded down to a multiple of 2: 1080 gives
        // 360*2 = 720, and 1081 gives the same 720.
        zongkuan=zongkuan/3*2;
        zonggao=display.getHeight();
        // A 1920-pixel-tall display gives 960 - 300 = 660; a display under 600 pixels tall would
        // give a negative height.
        zonggao=zonggao/2-300;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) zonggaolayout.getLayoutParams();// 取控件当前的布局参数
        linearParams.height =zonggao;
        zonggaolayout.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
         linearParams = (LinearLayout.LayoutParams) zongkuanglayout.getLayoutParams();// 取控件当前的布局参数
        linearParams.width =zongkuan;
        zongkuanglayout.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
        // The two requests write to different views and fields and share only the sizes set above,
        // so either response may be handled first.
        getData();
        getDatazhou();
        backimage.setVisibility(View.VISIBLE);
        text.setText("统计");
    }

    @Override
    protected void initListener() {

    }
    /**
     * Sets a day bar's height in proportion to time: with zonggao 660 and time 14400, height is
     * 660*14400/28800 = 330.
     */
    public void showview(int time,View view){
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();// 取控件当前的布局参数
        // Uses zonggao as set in initData; a time of 0, as for a day with no punch, leaves the bar
        // at height 0.
        linearParams.height =zonggao*time/zongshul;
        view.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
    }

}
