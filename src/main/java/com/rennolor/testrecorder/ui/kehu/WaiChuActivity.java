/*
 * A form for scheduling an outing to a customer. The user picks a place in AddshenqinmapActivity,
 * picks start, end and reminder times on a wheel picker, and types a description. Each of those
 * three input paths re-runs getNewClick and turns the submit text blue and clickable once all five
 * fields are non-blank. Tapping it calls createReminder, which first writes a local calendar event
 * through addCalendarEvent and then posts the same data as JSON to the server's reminder endpoint
 * with the login token. The shared timeDate field holds the last picked date, which the all-day
 * switch reuses to build the end time.
 */
package com.rennolor.testrecorder.ui.kehu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.TimePickerView;
import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Shenqinglist;
import com.rennolor.testrecorder.utils.CalendarReminderUtils;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.TimeUtils;
import com.bellafen.android.component.base.activity.BaseActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaiChuActivity extends BaseActivity implements View.OnClickListener {

    private TextView editName;
    private EditText editMap;
    private TextView editstartTime;
    private TextView editEndTime;
    private ImageView imageView;
    private TextView editTixingTime;
    private TextView editMiaoshu;
    private TextView textNew;
    private Switch switchDay;
    /**
     * Last date chosen in any of the three pickers, not only the start picker, so the all-day
     * switch builds the end date from whichever field was picked most recently.
     */
    private Date timeDate;
    private boolean switchChecked = false;
    private TextView editNameGongsi;
    Kehulist.RowsBean kehu;
    Loginbean loginbean;
    int type=0;
    Shenqinglist.RowsBean updateshenqing;
    private static String CALENDAR_URL = "content://com.android.calendar/calendars";
    private static String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";
    /**
     * Coordinates returned by the map picker; a missing latitude or longitude extra becomes 0.
     */
    private LatLng xuanzhongLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wai_chu);
        // kehu may be absent, so the name fields are filled only when it and its fields are
        // non-null. addCalendarEvent and createReminder use kehu without a check, so it must be
        // present before submit.
        kehu = (Kehulist.RowsBean) getIntent().getSerializableExtra("kehu");
        type = getIntent().getIntExtra("type",0);
        updateshenqing = (Shenqinglist.RowsBean) getIntent().getSerializableExtra("updateshenqing");
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        editName = findViewById(R.id.editName);
        if(kehu!=null && kehu.getName()!=null) editName.setText(kehu.getName());
        editMap = findViewById(R.id.editMap);
        editstartTime = findViewById(R.id.editstartTime);
        editEndTime = findViewById(R.id.editEndTime);
        imageView = findViewById(R.id.imageView);
        editTixingTime = findViewById(R.id.editTixingTime);
        editMiaoshu = findViewById(R.id.editMiaoshu);
        textNew = findViewById(R.id.text_new);
        switchDay = findViewById(R.id.switch_day);
        editNameGongsi = findViewById(R.id.editNameGongsi);
        if(kehu!=null && kehu.getCompanyName()!=null) editNameGongsi.setText(kehu.getCompanyName());
        editstartTime.setOnClickListener(this);
        editEndTime.setOnClickListener(this);
        editTixingTime.setOnClickListener(this);
        textNew.setOnClickListener(this);
        switchDay.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // Submit starts disabled. Only afterTextChanged, onActivityResult and the picker callback
        // enable it, and none of the shown code disables it again.
        textNew.setClickable(false);
        // Turning the switch on sets the end text to "<yyyy-MM-dd> 24:00" only if a date was
        // already picked; turning it off leaves the end text as it is.
        switchDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
                if(isChecked == true){
                    switchChecked = true;
                    if(timeDate!=null) {
                        // The default lenient SimpleDateFormat reads hour 24 as midnight of the
                        // next day, so createReminder measures the duration up to that midnight.
                        // This setText does not re-check getNewClick, so the submit state follows
                        // on the next input.
                        editEndTime.setText(getTime2(timeDate) + " 24:00");
                    }
                }else{
                    switchChecked = false;
                }
            }
        });
        editMiaoshu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable et) {
                // Runs on each edit of the description, but enables submit only when the other
                // four fields are also filled.
                if (getNewClick()){
                    textNew.setTextColor(Color.BLUE);
                    textNew.setClickable(true);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case  111:
                if(grantResults[0] !=  PackageManager . PERMISSION_GRANTED && grantResults[1] ==  PackageManager . PERMISSION_GRANTED ){
                    Toast.makeText(WaiChuActivity.this,"请授权读写日历权限和定位权限！",Toast.LENGTH_LONG).show();
                    // Opens this app's system settings page so the user can grant the calendar and
                    // location permissions by hand.
                    Intent intent = new Intent(Settings. ACTION_APPLICATION_DETAILS_SETTINGS );
                    intent.setData(Uri. fromParts ( "package" , getPackageName (),  null ));
                    startActivity(intent);
                }
        }
    }

    /**
     * Closes the screen. The public signature with a View parameter fits a handler named in the
     * layout's onClick attribute.
     */
    public void ClickCloase(View view){
        finish();
    }

    @Override
    public void onClick(View view) {
        // switch_day is registered as a click listener but has no case here; its effect comes only
        // from the checked-change listener set in onCreate.
        switch (view.getId()){
            case R.id.editstartTime:
                getTimeData(editstartTime);
                break;
            case R.id.editEndTime:
                getTimeData(editEndTime);
                break;
            case R.id.editTixingTime:
                getTimeData(editTixingTime);
                break;
            case R.id.imageView:
                // Request code 1 must match the check in onActivityResult, which reads the chosen
                // address and coordinates back.
                Intent intent = new Intent(this, AddshenqinmapActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.text_new:
                createReminder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the map picker with request code 1 fills the address
        // field.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String address = data.getStringExtra("address");
            editMap.setText(address);
            Double latitude = data.getDoubleExtra("getLatitude", 0);
            Double longitude = data.getDoubleExtra("getLongitude", 0);
            xuanzhongLatLng = new LatLng(latitude,longitude);
            if (getNewClick()){
                textNew.setTextColor(Color.BLUE);
                textNew.setClickable(true);
            }
        }
    }

    private void addCalendarEvent() {
        // The picker text has the form yyyy-MM-dd HH:mm, so ":00" is appended to add the seconds
        // before it is converted to a long time for the calendar reminder.
        Long time = TimeUtils.stringToLongTime(editTixingTime.getText()+":00");
        CalendarReminderUtils.addCalendarEvent(this, "销百万日程", "客户姓名："+kehu.getName()+"\n"
                +"公司名称："+kehu.getCompanyName()+"\n"
                +"地址："+editMap.getText()+"\n"
                +"外出事由："+editMiaoshu.getText()+"\n"
                +"外出时间:"+editstartTime.getText(), time, 0);
    }
    /**
     * The calendar event is written before the network call, so it stays in the device calendar
     * even if the post fails or the server rejects it.
     */
    private void createReminder() {
        // Stays empty if building the JSON throws, and the empty string is still posted.
        String json = "";
        addCalendarEvent();
        JSONObject object = new JSONObject();
        try {
            object.put("address", "" + editMap.getText());
            object.put("createBy", ""+kehu.getName());
            object.put("createTime",TimeUtils.getnowTimeString());
            //计算时长差
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Stays 0 if either time fails to parse, so "minite" is then sent as 0.
            long l = 0L;
            try{
                Date st = df.parse(editstartTime.getText()+":00");
                Date et = df.parse(editEndTime.getText()+":00");
                // Example: a start of 09:30 and an end of 11:00 give 5,400,000 ms, and the integer
                // division below yields 90 minutes. An end before the start gives a negative
                // value.
                l = et.getTime() - st.getTime();
            }catch (ParseException e){
                e.printStackTrace();
            }
            object.put("minite", l/(1000*60));
            object.put("reRealTime", editTixingTime.getText()+":00");
            object.put("remark", ""+editMiaoshu.getText());
            object.put("staTime", editstartTime.getText()+":00");
            object.put("stopTime", editEndTime.getText()+":00");
            object.put("title", "销百万日程");
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        // loginbean comes from the launching intent and must be present, or this call fails before
        // any request is sent.
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL+"reminder",json, headers, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse",response);
                Gson gson = new Gson();
                Httpfanhui reply=gson.fromJson(response,Httpfanhui.class);
                // On code 200 the screen closes. Otherwise, a message containing the
                // authentication-failure text opens the implicit "com.example.renzhen" action, and
                // any other error shows nothing.
                if(reply.getCode()==200){
                    Toast.makeText(WaiChuActivity.this,"创建成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    if(reply.getMsg().contains("认证失败")){
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("onFailure",error);
                // The failure text is shown to the user as is.
                Toast.makeText(WaiChuActivity.this,error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Date part only, used to build the all-day end time.
     */
    private String getTime2(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Minute precision; createReminder and addCalendarEvent append ":00" to reach the seconds
     * format they parse.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
    /**
     * Builds a wheel picker that writes into the given TextView. setType shows year, month, day,
     * hour and minute but not seconds. The wheel always opens at the current time, not at the
     * field's existing value.
     */
    private void getTimeData(TextView v) {
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // Overwrites the shared timeDate whichever field is being picked.
                timeDate = date;
                v.setText(getTime(date));
                if (getNewClick()){
                    textNew.setTextColor(Color.BLUE);
                    textNew.setClickable(true);
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消").setSubmitText("确定")
                .setContentSize(20)
                .setTitleSize(20).setOutSideCancelable(true).isCyclic(true)
                .setTextColorCenter(Color.BLACK)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .isCenterLabel(false)
                .build();
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    /**
     * Checks that all five inputs (address, start, end, reminder, description) are non-empty after
     * trimming, so a field holding only whitespace keeps submit disabled.
     */
    private boolean getNewClick(){
        String et1 = ("" + editMap.getText()).trim();
        String et2 = ("" + editstartTime.getText()).trim();
        String et3 = ("" + editEndTime.getText()).trim();
        String et4 = ("" + editTixingTime.getText()).trim();
        String et5 = ("" + editMiaoshu.getText()).trim();
        return !StrUtil.isEmpty(et1) && !StrUtil.isEmpty(et2) && !StrUtil.isEmpty(et3)&& !StrUtil.isEmpty(et4)&& !StrUtil.isEmpty(et5);
    }

    public void ClickNew(View view) {
    }
    /**
     * The layout is set directly in onCreate with setContentView, and the views are bound there
     * rather than in findViews.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }
    @Override
    protected void findViews(Bundle savedInstanceState) {
    }
}
