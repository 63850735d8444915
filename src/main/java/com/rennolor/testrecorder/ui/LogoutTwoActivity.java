/*
 * Runs the second step of account cancellation using the phone number, token and user id passed in
 * through start. The user requests an SMS code, picks cancellation reasons from a full-screen
 * popup, then submits the cancellation. The parsed code reply is kept in yanzhengma, and logout
 * later sends its uuid along with the typed code, so a code must be fetched before submitting. The
 * popup fills its list and reads back the checked items through the handler, writing the joined
 * reasons into phoneYy, which logout also requires to be non-empty. On success the login screen is
 * started as a fresh task.
 */
package com.rennolor.testrecorder.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.BlendAdapter;
import com.rennolor.testrecorder.ui.bean.BlendBean;
import com.rennolor.testrecorder.ui.bean.Logout;
import com.rennolor.testrecorder.ui.bean.Yanzhengma;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogoutTwoActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.backimage)
    ImageView backimage;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.dele)
    Button dele;
    @BindView(R.id.phone_user)
    TextView phoneUser;
    @BindView(R.id.phone_code)
    TextView phoneCode;

    /**
     * Counts down 60 seconds in one-second ticks; onClick starts it before sending the code
     * request, and onFailure never cancels it, so the button stays locked for the full minute even
     * if the request fails.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
    /**
     * Shows the remaining seconds on huoquyzm and keeps it unclickable until the minute ends, then
     * restores it with a retry label.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            huoquyzm.setClickable(false);
            // Integer division drops the fraction, so 59,400 ms left is shown as 59 seconds.
            huoquyzm.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            huoquyzm.setText("重新获取");
            huoquyzm.setClickable(true);
        }
    }
    @BindView(R.id.huoquyzm)
    Button huoquyzm;
    @BindView(R.id.phone_yy)
    TextView phoneYy;
    @BindView(R.id.nexttv)
    TextView nexttv;
    @BindView(R.id.ll_yuanyin)
    LinearLayout ll_yuanyin;
    Yanzhengma yanzhengma;
    /**
     * Stores the three values as extras under the same keys onCreate reads back.
     */
    public static void start(Context activity, String Phone_number, String User_Token, int User_Id) {
        Intent intent = new Intent(activity, LogoutTwoActivity.class);
        intent.putExtra("Phone_number", Phone_number);
        intent.putExtra("User_Token", User_Token);
        intent.putExtra("User_Id", User_Id);
        activity.startActivity(intent);
    }
    private String phone_number;
    private String user_token;
    private int user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_two);
        ButterKnife.bind(this);
        text.setText("注销账号");
        phone_number = getIntent().getStringExtra("Phone_number");
        user_token= getIntent().getStringExtra("User_Token");
        // A missing User_Id extra reads as 0.
        user_id= getIntent().getIntExtra("User_Id",0);
        Log.d("Phone_number",phone_number);

        phoneUser.setText(phone_number);
        backimage.setOnClickListener(this);
        huoquyzm.setOnClickListener(this);
        ll_yuanyin.setOnClickListener(this);
        nexttv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backimage:
                finish();
                break;
            case R.id.huoquyzm:
                myCountDownTimer.start();
                getyanzhengma(phone_number);
                break;
            case R.id.ll_yuanyin:
                showReasonPopup();
                break;
            case R.id.nexttv:
                logout(user_id);
                break;
        }
    }
    /**
     * Sends a GET to sendSms/ followed by the phone number and keeps the parsed reply in
     * yanzhengma even when its code is not 200; logout only checks that the reply and its data are
     * non-null.
     */
    public void getyanzhengma(String phone_number){
        OkHttp.get(App.BASEURL + "sendSms/"+phone_number, null, null, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse",result);
                Gson gson = new Gson();
                yanzhengma = gson.fromJson(result, Yanzhengma.class);
                if(yanzhengma.getCode()==200){
                    Log.e("aa",yanzhengma.getData().getCode()+"");
                }

            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure",msg);
                // Failure messages are shown to the user as a toast; the countdown keeps running.
                Toast.makeText(LogoutTwoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private PopupWindow mPopupWindow;

    private RecyclerView recyclerView;
    /**
     * Reason labels shown in the popup, in display order; the handler builds one BlendBean per
     * entry, so adding a label here adds a row.
     */
    private String[] blend = new String[]{"不知道怎么用，希望有人指导", "体验了，不能满足需求", "操作不方便，不想用了", "误操作不方便，不想用了", "经常被骚扰", "考虑了其他替代产品", "其他"};
    private BlendAdapter adapter;
    private List<BlendBean> list;
    private List<BlendBean> checkedList;
    /**
     * Builds a popup the size of the default display, finds recyclerView in it, then posts message
     * 1 so the handler fills the list on a later pass of the main looper; the confirm button posts
     * message 2 to collect the choices and dismiss.
     */
    private void showReasonPopup() {
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.layout_take_photos_dialog, null);
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        // The last argument makes the popup focusable, so it takes input from the activity while
        // shown.
        mPopupWindow = new PopupWindow(popupWindow_view, width, height, true);
        mPopupWindow.setContentView(popupWindow_view);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        recyclerView = popupWindow_view.findViewById(R.id.recycler_view);
        Message message = new Message();
        message.arg1 = 1;
        handler.sendMessage(message);
        TextView btnConfirm = popupWindow_view.findViewById(R.id.btn_c);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.arg1 = 2;
                handler.sendMessage(message);
            }

        });

        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    // arg1 为 1 时填充注销原因列表，为 2 时取出勾选的原因并关闭弹窗
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A new list of fresh beans and a new adapter are built each time the popup opens.
            if (msg.arg1 == 1) {
                list = new ArrayList<>();
                for (int i = 0; i < blend.length; i++) {
                    BlendBean blendbean = new BlendBean();
                    blendbean.setName(blend[i]);
                    list.add(blendbean);
                }
                adapter = new BlendAdapter(LogoutTwoActivity.this, list);
                recyclerView.setLayoutManager(new LinearLayoutManager(LogoutTwoActivity.this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            } else if (msg.arg1 == 2) {
                // Drops unchecked entries from the list get_List returns, stepping i back after
                // each removal so the element that shifted into slot i is checked too. With A
                // unchecked, B checked and C unchecked, A is removed at slot 0, B moves to slot 0
                // and is kept, and C is removed at slot 1, leaving only B.
                checkedList = adapter.get_List();
                for (int i = 0;i<checkedList.size();i++){
                    if (!checkedList.get(i).isCheckBox()){
                        checkedList.remove(i);
                        i--;
                    }
                }
                Log.d("alist",checkedList.size()+"");
                // Names are appended directly one after another; with nothing checked, reasons
                // stays empty, and logout rejects an empty phoneYy.
                String reasons ="";
                for (int m=0;m<checkedList.size();m++){
                    if (m==0){
                        reasons=checkedList.get(m).getName();
                    }else {
                        reasons += checkedList.get(m).getName();
                    }
                }
                phoneYy.setText(reasons);
                mPopupWindow.dismiss();
            }
        }
    };

    /**
     * Checks the typed code, then the chosen reasons, then that a code reply was fetched, showing
     * a toast and returning at the first gap; only after all three pass does it post the
     * change-status request.
     */
    private void logout(int user_id){
        if ("".equals(phoneCode.getText().toString().trim())){
            Toast.makeText(LogoutTwoActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phoneYy.getText().toString().trim().equals("")){
            Toast.makeText(LogoutTwoActivity.this, "注销原因不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (yanzhengma == null || yanzhengma.getData() == null) {
            Toast.makeText(LogoutTwoActivity.this, "请先获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Request body: userId goes as a number, status as the string "3", and uuid comes from the
        // earlier code reply.
        Map map = new HashMap();
        map.put("userId", user_id);
        map.put("status", "3");
        map.put("phone", phone_number);
        map.put("code", phoneCode.getText().toString().trim());
        map.put("uuid", yanzhengma.getData().getUuid());
        Gson gson = new Gson();
        String json = gson.toJson(map);
        Map<String, String> head = new HashMap<>();
        // The token from the start extras is sent as a bearer Authorization header.
        head.put("Authorization", "Bearer " + user_token);

        OkHttp.postJson(App.BASEURL + "system/user/changeStatus",json, head, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse",result);
                Gson gson = new Gson();
                String json = gson.toJson(result);
                // A reply code of 200 counts as success; any other code shows the server's msg in
                // a toast.
                Logout reply = gson.fromJson(result.toString(), Logout.class);
                Log.e("ggg","---------"+json+reply.getCode());
                if(reply.getCode()==200){
                    Toast.makeText(LogoutTwoActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(LogoutTwoActivity.this, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the existing task before the login
                    // screen starts, so back does not return here after cancellation.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else{
                    Toast.makeText(LogoutTwoActivity.this, reply.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure",msg);
                Toast.makeText(LogoutTwoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
