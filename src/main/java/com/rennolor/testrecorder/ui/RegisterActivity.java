/*
 * Sign-up screen that collects account and company details across two panels, gets an SMS
 * verification code, and posts a registration to the server. The "next" text and the second back
 * image switch between layoutuser and layoutqiye, while the first back image closes the screen.
 * Asking for a code calls sendSms with the phone, stores the parsed Yanzhengma, and runs a
 * 60-second countdown that locks the button; an SmsMsg on EventBus can fill the code field
 * automatically. The submit text checks the fields in a fixed order, refuses to go on until a code
 * response has arrived, and then register posts JSON that includes that response's uuid. A reply
 * either opens a dialog or shows a toast, and a 200 code leads on to LoginActivity.
 */
package com.rennolor.testrecorder.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.SmsMsg;
import com.rennolor.testrecorder.ui.bean.Yanzhengma;
import com.rennolor.testrecorder.utils.StrUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends Activity {
    @ViewInject(R.id.dianhua)
    EditText dianhua;
    @ViewInject(R.id.backimage1)
    ImageView backimage1;
    @ViewInject(R.id.backimage2)
    ImageView backimage2;
    @ViewInject(R.id.layoutuser)
    LinearLayout layoutuser;
    @ViewInject(R.id.layoutqiye)
    LinearLayout layoutqiye;
    @ViewInject(R.id.nexttv)
    TextView nexttv;
    /**
     * Set to this activity in onCreate and used for toasts and intents inside the click and
     * network callbacks.
     */
    Context myContext;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_pwd)
    EditText et_pwd;
    @ViewInject(R.id.et_pwd2)
    EditText et_pwd2;
    @ViewInject(R.id.gsname)
    EditText gsname;
    @ViewInject(R.id.yanzhengm)
    EditText yanzhengm;
    @ViewInject(R.id.tv_login)
    TextView tv_login;
    @ViewInject(R.id.huoquyzm)
    Button huoquyzm;
    @ViewInject(R.id.usermingzi)
    EditText usermingzi;
    /**
     * Null until a sendSms reply is parsed; its data's uuid goes into the registration body, and
     * each new request replaces it.
     */
    Yanzhengma yanzhengma;

    /**
     * Rebuilt on each showdialog call; the confirm listener reads dialog to dismiss it.
     */
    AlertDialog.Builder builder;
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // xUtils sets the layout and fills every @ViewInject field here, so no view field can be
        // used before this call.
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        myContext = this;
        // EventBus throws when an already registered subscriber registers again, so the possible
        // earlier registration is dropped first.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        initListener();


        backimage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backimage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutuser.setVisibility(View.VISIBLE);
                layoutqiye.setVisibility(View.GONE);
            }
        });


        nexttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutuser.setVisibility(View.GONE);
                layoutqiye.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void initListener() {
        // One timer is shared by every press: 60000 ms in total with a tick each 1000 ms. The
        // button stays unclickable from the first tick until onFinish, which keeps start from
        // being called while the timer runs.
        MyCountDownTimer myCountDownTimer = new MyCountDownTimer(1000 * 60, 1000);

        huoquyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent to the number in dianhua, the same field whose value is later
                // submitted as both account and phone.
                String phone = dianhua.getText().toString().trim();
                if (StrUtil.isEmpty(phone)) {
                    Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The countdown starts before the request is made, so it runs for the full
                    // minute even if the request fails.
                    myCountDownTimer.start();
                    getyanzhengma(phone);
                }
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String password = et_pwd.getText().toString().trim();
                String code = yanzhengm.getText().toString().trim();
                String phone = dianhua.getText().toString().trim();
                String companyName = gsname.getText().toString().trim();
                // et_phone is overwritten with the trimmed dianhua text, so the account check
                // below really tests the phone: " 138 " in dianhua gives phone, et_phone and
                // phonestr all "138".
                et_phone.setText(phone);
                String phonestr = et_phone.getText().toString().trim();

                // The checks run in this order, and the first one that fails shows its toast and
                // stops the submit.
                if (StrUtil.isEmpty(et_phone.getText().toString())) {
                    Toast.makeText(myContext, "账号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StrUtil.isEmpty(yanzhengm.getText().toString())) {
                    Toast.makeText(myContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StrUtil.isEmpty(et_pwd.getText().toString())) {
                    Toast.makeText(myContext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StrUtil.isEmpty(et_pwd2.getText().toString())) {
                    Toast.makeText(myContext, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StrUtil.isEmpty(gsname.getText().toString())) {
                    Toast.makeText(myContext, "公司名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StrUtil.isEmpty(usermingzi.getText().toString())) {
                    Toast.makeText(myContext, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StrUtil.isEmpty(dianhua.getText().toString())) {
                    Toast.makeText(myContext, "电话不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compares the untrimmed texts of both password fields; the trimmed first one is
                // what register sends.
                if (!et_pwd.getText().toString().equals(et_pwd2.getText().toString())) {
                    Toast.makeText(myContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Blocks registration until a sendSms reply has been parsed with a data part,
                // because register reads its uuid.
                if (yanzhengma == null || yanzhengma.getData() == null) {
                    Toast.makeText(myContext, "请先获取验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                register(code, password, phonestr, phone, companyName);
            }
        });
    }

    /**
     * Builds the JSON body with account name and phone both set from the same number, the name
     * field as leader, and the uuid from the stored code reply, then posts it to the register
     * endpoint.
     */
    public void register(String code, String password, String phonestr, String phone, String companyName) {

        String jsonstr = "";
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("userName", phonestr);
            object.put("password", password);
            object.put("uuid", yanzhengma.getData().getUuid());
            object.put("leader", "" + usermingzi.getText());
            object.put("phone", phone);
            object.put("companyName", companyName);
            jsonstr = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttp.postJson(App.BASEURL + "register", jsonstr, new OkCallback() {
            @Override
            public void onResponse(String data) {
                Log.e("onResponse", data);
                Httpfanhui bean = new Gson().fromJson(data, Httpfanhui.class);
                // This success toast shows before the message is checked, so a 200 reply without
                // the dialog text shows two toasts.
                if (bean.getCode() == 200) Toast.makeText(myContext, "注册成功", Toast.LENGTH_SHORT).show();
                // A message containing "请联系" opens a dialog and leaves the move to LoginActivity
                // to its confirm button; getMsg must not be null here.
                if (bean.getMsg().contains("请联系")) {
                    showdialog(bean);
                } else {
                    Toast.makeText(myContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    if (bean.getCode() == 200) {
                        Intent intent = new Intent(myContext, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(String e) {
                Log.e("onFailure", e);
                Toast.makeText(myContext, e, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getyanzhengma(String phone) {
        OkHttp.get(App.BASEURL + "sendSms/" + phone, null, null, new OkCallback() {
            @Override
            public void onResponse(String data) {
                // the response carries the verification code, so it is not logged
                Gson gson = new Gson();
                // Any body that parses, even an error reply, makes yanzhengma non-null, so the
                // later submit check also tests its data part.
                yanzhengma = gson.fromJson(data, Yanzhengma.class);
            }

            @Override
            public void onFailure(String e) {
                Log.e("onFailure", e);
                Toast.makeText(RegisterActivity.this, e, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(SmsMsg event) {
        if (event.getMsg().equals("yanzhengma")) {
            yanzhengm.setText(event.getData());
        }
    }

    /**
     * Inner class so its callbacks can reach huoquyzm, the button it locks and relabels.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Shows whole seconds by integer division: 59400 ms left gives "59秒".
         */
        public void onTick(long millisUntilFinished) {
            huoquyzm.setClickable(false);
            huoquyzm.setText(millisUntilFinished / 1000 + "秒");
        }

        /**
         * Unlocks the button so a new code can be requested.
         */
        public void onFinish() {
            huoquyzm.setText("重新获取");
            huoquyzm.setClickable(true);
        }
    }

    /**
     * Shows the server message in a custom dialog layout; its confirm button dismisses it and
     * moves to LoginActivity only when the reply code was 200.
     */
    private void showdialog(Httpfanhui bean) {

        View view = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.dialog_layout, null);

        TextView neirong = view.findViewById(R.id.neirong);
        TextView tvconfirm = view.findViewById(R.id.tv_confirm_dialog);

        neirong.setText(bean.getMsg());

        tvconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (bean.getCode() == 200) {
                    Intent intent = new Intent(myContext, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // 创建对话框
        builder = new AlertDialog.Builder(RegisterActivity.this).setView(view);
        dialog = builder.create();
        // getWindow is only available after create, and the transparent background lets the
        // inflated layout draw its own shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override

    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
