/*
 * Drives the login screen. It checks the entered account, password, captcha field and agreement
 * checkbox, then posts the credentials as JSON to the login endpoint. On a code-200 reply it saves
 * the token to the "userinfo" preferences and replaces any stored Loginbean in the xUtils
 * database. It then runs a strict chain of authorised GETs (dealPro, close_reson, source, trades,
 * then getInfo), each started only from the previous step's code-200 reply, and each dictionary is
 * stored on App. The activity finishes only when getInfo also returns 200; a non-200 dictionary
 * reply halts the chain silently, while a network failure shows a toast.
 */
package com.rennolor.testrecorder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.CaptchaImage;
import com.rennolor.testrecorder.ui.bean.Closereson;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.ui.bean.Trades;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_login)
public class LoginActivity2 extends Base2Activity {


    @ViewInject(R.id.tv_regi)
    TextView tv_regi;
    @ViewInject(R.id.et_phone)
    EditText et_phone;


    @ViewInject(R.id.et_pwd)
    EditText et_pwd;
    @ViewInject(R.id.yanzhengm)
    EditText yanzhengm;
    @ViewInject(R.id.yanzmimg)
    ImageView yanzmimg;
    @ViewInject(R.id.tv_login)
    TextView tv_login;


    @ViewInject(R.id.wangji)
    TextView wangji;
    @ViewInject(R.id.yonghuxie)
    TextView yonghuxie;
    @ViewInject(R.id.ys_tv)
    TextView ysTextView;


    @ViewInject(R.id.layout1)
    LinearLayout layout1;
    /**
     * Holds this activity so the anonymous listeners and HTTP callbacks can build intents and
     * toasts without qualifying the outer class.
     */
    Context myContext;

    /**
     * Filled by httpyanzhengm with the last parsed captcha reply, and read only inside that
     * method.
     */
    CaptchaImage captchaImage;
    private boolean isPermissionRequested;
   
    @ViewInject(R.id.yanjing)
    ImageView yanjing;
    /**
     * Tracks whether the password is shown: false means masked, and the eye click handler flips it
     * together with the icon and the input type.
     */
    boolean zhengyan = false;
    @ViewInject(R.id.login_check_box)
    CheckBox checkBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the @ContentView layout and all injected fields
        // exist before the base class's onCreate and the listener setup below use them.
        x.view().inject(this);
        super.onCreate(savedInstanceState);

        myContext = this;


        // Wires the eye toggle, register and login buttons, while the three text links below are
        // wired inline.
        initListener();

        yonghuxie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity2.this, YpnghuxieyiActivity.class);
                startActivity(intent);
            }
        });
        ysTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity2.this, YinSiTiaoKuanActivity.class);
                startActivity(intent);
            }
        });

        wangji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(LoginActivity2.this, WangjiActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void initListener() {
        // Pre-fills the captcha field, so the non-empty captcha check on login passes unless the
        // user clears it.
        yanzhengm.setText("admin123");



        // Applies the starting state: with zhengyan false, the closed-eye icon shows and the input
        // type combines TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD, which masks the text.
        if (zhengyan) {

            yanjing.setImageResource(R.drawable.zhengyan);
            et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {

            yanjing.setImageResource(R.drawable.biyan);
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        yanjing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips zhengyan and keeps the icon and input type in step with it, so
                // two clicks return to the masked state.
                if (zhengyan) {
                    yanjing.setImageResource(R.drawable.biyan);
                    zhengyan = false;
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    yanjing.setImageResource(R.drawable.zhengyan);
                    zhengyan = true;
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }


            }
        });

        //注册按钮点击事件
        tv_regi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myContext, RegisterActivity.class);
                startActivity(intent);
            }
        });
        //登录按钮点击事件
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs are trimmed first, so an entry of only spaces, such as "   ",
                // counts as empty.
                String phonenumber = et_phone.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                String yanzhengmb = yanzhengm.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure: account or password,
                // then captcha, then the agreement checkbox. The login request is sent only when
                // all of them pass.
                if (StrUtil.isEmpty(phonenumber) || StrUtil.isEmpty(password)) {

                    Toast.makeText(LoginActivity2.this, "账号号或密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (StrUtil.isEmpty(yanzhengmb)) {

                    Toast.makeText(LoginActivity2.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!checkBox.isChecked()) {

                     Toast.makeText(LoginActivity2.this, "请勾选用户协议与隐私条款", Toast.LENGTH_SHORT).show();
                }else {


                  loginhttpbendi(phonenumber,password);

                }





            }
        });




    }


    @Override
    protected void initData() {


    }

    private SDKReceiver mReceiver;

    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early for an intent without an action; any other broadcast reaches the end
            // of onReceive with no further work.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }

        }
    }


    /**
     * Fetches a captcha from the captchaImage endpoint with no headers. On code 200 the img value
     * is handed to Xutils.display for yanzmimg; otherwise the server's msg is shown.
     */
    public void httpyanzhengm() {
        String url = App.BASEURL + "captchaImage";
        OkHttp.get(url, null, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);

                Gson gson = new Gson();
               captchaImage = gson.fromJson(result, CaptchaImage.class);
                if (captchaImage.getCode() == 200){
                    Xutils.display(yanzmimg, ""+captchaImage.getImg(), 0);

                }else {
                    Toast.makeText(myContext, captchaImage.getMsg(), Toast.LENGTH_SHORT).show();

                }


            }

            @Override
            public void onFailure(String error_msg) {
                Log.e("onFailure", error_msg);
                Toast.makeText(myContext, error_msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Sends the phone field as username alongside the password, with code and uuid both fixed to
     * "1". On code 200 it persists the session and starts the dictionary chain at getdealPro;
     * otherwise the server's msg is toasted.
     */
    public void loginhttpbendi(String phonenumber, String password) {
        String url = App.BASEURL + "login";

        JSONObject jsonObject = new JSONObject();

        String params1 = "";
        try {
            jsonObject.put("code", "1");
            jsonObject.put("password", password);
            jsonObject.put("username", phonenumber);
            jsonObject.put("uuid", "1");

            // If building the JSON throws, params1 keeps its initial value, and that value is what
            // postJson sends.
            params1 = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttp.postJson(url, params1, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                Loginbean loginbean = gson.fromJson(result, Loginbean.class);
                if (loginbean.getCode()==200){

                    // commit() writes the token synchronously, under the key Authorization in the
                    // private userinfo file, before the chain starts.
                    SharedPreferences sharedPreferences=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString("Authorization",loginbean.getToken());
                    editor.commit();

                    try {
                        // Deleting every stored Loginbean before saving keeps at most one login
                        // row; if the delete throws, the save is skipped as well.
                        Xutils.getDb().delete(Loginbean.class);
                        Xutils.getDb().save(loginbean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }




                   // The chained requests authorise with loginbean.getdbToken(), not the
                   // getToken() value saved to preferences.
                   getdealPro(loginbean);

                }else {
                    Toast.makeText(myContext, loginbean.getMsg(), Toast.LENGTH_SHORT).show();

                }


            }

            @Override
            public void onFailure(String error_msg) {
                Log.e("onFailure", error_msg);
                Toast.makeText(myContext, error_msg, Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Last link of the chain, reached from gettrades. A code-200 user-info reply closes the login
     * screen; any other code leaves it open with no message.
     */
    public void getInfo(Loginbean loginbean) {
        String url = App.BASEURL + "getInfo";
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.get(url, header, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);

                Gson gson = new Gson();
                Userbean userbean = gson.fromJson(result, Userbean.class);
                if (userbean.getCode()==200){
                  finish();
                }




            }

            @Override
            public void onFailure(String error_msg) {
                Log.e("onFailure", error_msg);
                Toast.makeText(myContext, error_msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * First dictionary request after login. It sends an empty query map plus the token header,
     * stores the parsed DealPro on App and only then moves on to getClosereson.
     */
    public void getdealPro(Loginbean loginbean) {
        String url = App.BASEURL + "system/dict/data/type/dealPro";
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.get(url, header, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);

                Gson gson = new Gson();
                DealPro dealPro = gson.fromJson(result, DealPro.class);
                if (dealPro.getCode()==200){
                  App.setDealPro(dealPro);
                  getClosereson(loginbean);
                }





            }

            @Override
            public void onFailure(String error_msg) {
                // A network failure shows the error text and ends the chain here. Nothing retries,
                // so the later dictionaries are not fetched until the next successful login.
                Log.e("onFailure", error_msg);
                Toast.makeText(myContext, error_msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Second step: stores the close_reson dictionary on App and continues to getSource only on
     * code 200.
     */
    public void getClosereson(Loginbean loginbean) {
        String url = App.BASEURL + "system/dict/data/type/close_reson";
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.get(url, header, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);

                Gson gson = new Gson();
                Closereson closereson = gson.fromJson(result, Closereson.class);
                if (closereson.getCode()==200){
                    App.setClosereson(closereson);
                    getSource(loginbean);
                }




            }

            @Override
            public void onFailure(String error_msg) {
                Log.e("onFailure", error_msg);
                Toast.makeText(myContext, error_msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Third step: stores the source dictionary and passes the same loginbean on to gettrades.
     */
    public void getSource(Loginbean loginbean) {
        String url = App.BASEURL + "system/dict/data/type/source";
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.get(url, header, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);

                Gson gson = new Gson();
                Source source = gson.fromJson(result, Source.class);
                if (source.getCode()==200){
                    App.setSource(source);
                    gettrades(loginbean);
                }




            }

            @Override
            public void onFailure(String error_msg) {
                Log.e("onFailure", error_msg);
                Toast.makeText(myContext, error_msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Fourth step: getInfo runs only after the trades dictionary is on App, so all four
     * dictionaries are set before the screen can finish.
     */
    public void gettrades(Loginbean loginbean) {
        String url = App.BASEURL + "system/dict/data/type/trades";
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.get(url, header, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);

                Gson gson = new Gson();
               Trades trades = gson.fromJson(result, Trades.class);
                if (trades.getCode()==200){
                    App.setTrades(trades);
                    getInfo(loginbean);
                }




            }

            @Override
            public void onFailure(String error_msg) {
                Log.e("onFailure", error_msg);
                Toast.makeText(myContext, error_msg, Toast.LENGTH_SHORT).show();

            }
        });
    }
}
