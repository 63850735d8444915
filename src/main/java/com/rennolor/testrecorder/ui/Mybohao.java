/*
 * Dial-pad screen that builds a phone number, looks it up as a customer on the server, then opens
 * the system dialer. Each key appends its view tag to haomalist, and showHaoma redraws the joined
 * string into shohaoma. The call button sends that displayed text to getData, which saves the
 * first matching customer row to the local xUtils database and then has call() check CALL_PHONE
 * and fire ACTION_DIAL. A later "挂断" string posted on EventBus reads the first stored row back,
 * opens KehuxqActivity with it or with a placeholder, and closes this screen. That hand-off needs
 * the registration made in onCreate and dropped in onDestroy.
 */
package com.rennolor.testrecorder.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.kehu.KehuxqActivity;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bohao)
public class Mybohao extends Activity {

    @ViewInject(R.id.shohaoma)
    TextView shohaoma;

    @ViewInject(R.id.b0)
    TextView dialButton0;
    @ViewInject(R.id.b1)
    TextView dialButton1;
    @ViewInject(R.id.b2)
    TextView dialButton2;
    @ViewInject(R.id.b3)
    TextView dialButton3;
    @ViewInject(R.id.b4)
    TextView dialButton4;
    @ViewInject(R.id.b5)
    TextView dialButton5;

    @ViewInject(R.id.b6)
    TextView dialButton6;
    @ViewInject(R.id.b7)
    TextView dialButton7;
    @ViewInject(R.id.b8)
    TextView dialButton8;
    @ViewInject(R.id.b9)
    TextView dialButton9;
    @ViewInject(R.id.b13)
    TextView dialButton13;
    @ViewInject(R.id.b14)
    TextView dialButton14;

    @ViewInject(R.id.b12)
    ImageView callButton;
    @ViewInject(R.id.textShengqing)
    TextView textShengqing;

    @ViewInject(R.id.b10)
    ImageView backspaceButton;

    /**
     * Digits typed in this session, one tag string per key press, in press order; shohaoma shows
     * their concatenation once any key or backspace has been used.
     */
    ArrayList<String> haomalist = new ArrayList();
    /**
     * Starts true and is cleared by the first "挂断" event, which then finishes the activity.
     */
    boolean firstHangUp = true;
    public Loginbean loginbean;
    Userbean userbean;
    /**
     * Set from the first row of a successful lookup; the hang-up handler reads the database
     * instead of this field.
     */
    Kehulist.RowsBean kehu;
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // xUtils sets the layout from @ContentView and fills every @ViewInject field here, so all
        // view fields are null before this call.
        x.view().inject(this);

        super.onCreate(savedInstanceState);
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        userbean = (Userbean) getIntent().getSerializableExtra("userbean");
        // The "pheon" key must match the one senders use; the listener below forwards it under the
        // same key.
        phone = getIntent().getStringExtra("pheon");
        // EventBus throws when an already registered subscriber registers again, so any earlier
        // registration is dropped first.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);

        textShengqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mybohao.this, DianxiaoActivity.class);
                intent.putExtra("loginbean", loginbean);
                if (userbean != null) {
                    intent.putExtra("userbean", userbean);
                }
                intent.putExtra("pheon", phone);
                startActivity(intent);
            }
        });
        // The passed-in number is only displayed and is not copied into haomalist, so the first
        // key press replaces it: "13800" shown, press a key tagged "5", and the list becomes ["5"]
        // and the display "5".
        if (phone != null && !phone.equals("")) {
            shohaoma.setText(phone);
        }
        // Order in this list does not matter, because every key gets the same listener and it
        // reads the clicked view's own tag.
        ArrayList<TextView> list = new ArrayList<TextView>();
        list.add(dialButton9);
        list.add(dialButton8);
        list.add(dialButton7);
        list.add(dialButton6);
        list.add(dialButton5);
        list.add(dialButton4);
        list.add(dialButton3);
        list.add(dialButton2);
        list.add(dialButton1);
        list.add(dialButton0);
        list.add(dialButton13);
        list.add(dialButton14);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each key needs a tag set in the layout; the tag text, not the button label,
                    // is what gets appended, and a key without a tag would throw here.
                    haomalist.add(v.getTag().toString());
                    showHaoma();
                }
            });
        }

        backspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backspace on an empty list does nothing, so a prefilled number that no key has
                // replaced stays on screen.
                if (haomalist.size() > 0) {
                    haomalist.remove(haomalist.size() - 1);
                    showHaoma();
                }
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number sent is whatever is displayed, which may be the passed-in phone if no
                // key has been pressed yet.
                if (!StrUtil.isEmpty("" + shohaoma.getText())) {
                    getData("" + shohaoma.getText());
                } else {
                    Toast.makeText(Mybohao.this, "请输入号码", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CALL = 22;

    /**
     * Returns true only when the permission is already held; otherwise it starts the asynchronous
     * system request and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        return flag;
    }

    /**
     * When the permission is not yet granted this returns without dialing, and the dialer is
     * opened later from onRequestPermissionsResult using the displayed text instead of this
     * argument.
     */
    public void call(String phone) {
        boolean granted = checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL);
        if (!granted) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * The answer to the CALL_PHONE request: ACTION_DIAL needs no permission, so the dialer opens
     * with the displayed number either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + shohaoma.getText()));
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the destroyed activity no longer receives
        // hang-up events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the display from the whole list each time: ["1","3","8"] gives "138", and an empty
     * list clears the text.
     */
    public void showHaoma() {
        String hao = "";
        for (int i = 0; i < haomalist.size(); i++) {
            hao += haomalist.get(i);
        }
        shohaoma.setText(hao);
    }

    /**
     * Sends phone, plus userId when a user was passed in, as query parameters, with the login
     * token as the Authorization header; loginbean must have come in through the intent or this
     * line throws.
     */
    public void getData(String phone) {

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (userbean != null) {
            params.put("userId", userbean.getUser().getUserId());
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "customer/customer/list", headers, params, new OkCallback() {
            @Override
            public void onResponse(String data) {
                Log.e("onResponse", data);
                Kehulist bean = new Gson().fromJson(data, Kehulist.class);
                // Only code 200 leads to dialing; the dial happens even when no customer rows come
                // back.
                if (bean.getCode() == 200) {
                    if (bean.getRows() != null && bean.getRows().size() > 0) {
                        // Only the first row is kept and stored, so the hang-up handler can find
                        // it with findFirst after the call ends.
                        kehu = bean.getRows().get(0);
                        try {
                            Xutils.getDb().save(kehu);
                        } catch (DbException e) {
                            // A failed save is only printed and the call still goes ahead.
                            e.printStackTrace();
                        }
                    }
                    // phone here is the parameter of getData that the callback captured, not the
                    // field of the same name.
                    call(phone);
                } else {
                    // A message containing "认证失败" also starts an activity by that implicit action;
                    // the toast is shown in both cases.
                    if (bean.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                    Toast.makeText(Mybohao.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String e) {
                Log.e("onFailure", e);
                Toast.makeText(Mybohao.this, e, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String event) {
        // Events arrive as plain strings on the main thread; "接听" and "next" are accepted and
        // ignored.
        if (event.equals("挂断")) {
            // firstHangUp ensures only the first 挂断 opens a detail screen.
            if (firstHangUp) {
                firstHangUp = false;
                try {
                    // Reads the first customer row in the local table, which is the stored row and
                    // not the kehu field.
                    Kehulist.RowsBean kehu = Xutils.getDb().findFirst(Kehulist.RowsBean.class);
                    if (kehu != null) {
                        Intent intent = new Intent(Mybohao.this, KehuxqActivity.class);
                        intent.putExtra("loginbean", loginbean);
                        intent.putExtra("kehu", kehu);
                        intent.putExtra("jumptype", "call");
                        startActivity(intent);
                    } else {
                        // With no stored customer a placeholder with id -1 and the displayed
                        // number is sent, so the detail screen still opens.
                        Kehulist.RowsBean bean = new Kehulist.RowsBean();
                        bean.setId(-1);
                        bean.setPhone("" + shohaoma.getText());
                        Intent intent = new Intent(Mybohao.this, KehuxqActivity.class);
                        intent.putExtra("loginbean", loginbean);
                        intent.putExtra("kehu", bean);
                        intent.putExtra("jumptype", "call");
                        startActivity(intent);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Runs after either branch and also after a database error, so the dial pad closes
                // on the first hang-up.
                finish();
            }
        } else if (event.equals("接听")) {
        } else if (event.equals("next")) {
        }
    }
}
