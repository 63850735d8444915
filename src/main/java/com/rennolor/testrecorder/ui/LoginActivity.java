/*
 * Login screen that checks the form, signs the user in against the backend and then loads
 * reference data one request at a time before opening the home screen. A successful login stores
 * the token in the "userinfo" preferences and replaces the stored Loginbean record. It then runs a
 * chain of requests in fixed order: getdealPro, getjuse, getClosereson, getSource, gettrades and
 * finally getInfo. Each step hands its parsed result to App and starts the next step only when the
 * response code is 200. getInfo records the account in the saved "userList" and replaces the home
 * and account-switch screens with a fresh HomeActivity.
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
import com.rennolor.testrecorder.ui.bean.Juselist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.ui.bean.Trades;
import com.rennolor.testrecorder.ui.bean.UserDataList;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.my.QiehuanZhanghuaActivity;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation, and the ViewInject fields below are bound when
 * x.view().inject runs in onCreate.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends Base2Activity {

    CaptchaImage captchaImage;

    @ViewInject(R.id.et_phone)
    EditText et_phone;

    @ViewInject(R.id.et_pwd)
    EditText et_pwd;

    @ViewInject(R.id.yonghuxie)
    TextView yonghuxie;

    @ViewInject(R.id.yanjing)
    ImageView yanjing;

    @ViewInject(R.id.yanzhengm)
    EditText yanzhengm;

    @ViewInject(R.id.yanzmimg)
    ImageView yanzmimg;

    @ViewInject(R.id.tv_regi)
    TextView tv_regi;

    @ViewInject(R.id.tv_login)
    TextView tv_login;

    @ViewInject(R.id.wangji)
    TextView wangji;

    /**
     * Set to this activity in onCreate; the failure toasts in the request callbacks use it as
     * their context.
     */
    Context myContext;

    @ViewInject(R.id.login_check_box)
    CheckBox checkBox;

    @ViewInject(R.id.layout1)
    LinearLayout layout1;

    @ViewInject(R.id.ys_tv)
    TextView ysTextView;

    private boolean isPermissionRequested;
    private SDKReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before initListener is called, because initListener and the click
        // handlers below dereference the injected views and would find them null otherwise.
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        myContext = this;

        initListener();

        yonghuxie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, YpnghuxieyiActivity.class);
                startActivity(intent);
            }
        });

        ysTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, YinSiTiaoKuanActivity.class);
                startActivity(intent);
            }
        });

        wangji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WangjiActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Whether the password is shown as plain text. It starts false, so the field opens masked, and
     * the eye icon's click handler flips it.
     */
    boolean zhengyan = false;

    /**
     * Sets the initial password mask, wires the eye toggle, the register link and the login
     * button; it depends on the views already being injected.
     */
    @Override
    protected void initListener() {

        // The code field is pre-filled, so the empty-code check in the login handler passes unless
        // the user clears it; its text is only checked for emptiness and is not sent in the login
        // request.
        yanzhengm.setText("admin123");

        // Applies the starting state of zhengyan to the icon and input type so both agree before
        // the first tap.
        if (zhengyan) {
            yanjing.setImageResource(R.drawable.zhengyan);
            et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            yanjing.setImageResource(R.drawable.biyan);
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Each tap swaps the icon, flips zhengyan and switches the field between masked and
        // visible input, so icon and mask stay in step.
        yanjing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        tv_regi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myContext, RegisterActivity.class);
                startActivity(intent);
            }
        });

        // Checks run in order and only the first failure shows a toast: account or password empty,
        // then code empty, then the agreement box unchecked. For example, a phone of "  " becomes
        // "" after trim and stops at the first check.
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                String yzm = yanzhengm.getText().toString().trim();
                if (StrUtil.isEmpty(phone) || StrUtil.isEmpty(pwd)) {
                    Toast.makeText(LoginActivity.this, "账号号或密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (StrUtil.isEmpty(yzm)) {
                        Toast.makeText(LoginActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The request is sent only when the user-agreement and privacy checkbox is
                        // ticked.
                        if (checkBox.isChecked()) {
                            loginhttpbendi(phone, pwd);
                        } else {
                            Toast.makeText(LoginActivity.this, "请勾选用户协议与隐私条款", Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            }
        });


    }


    /**
     * @Title: 登录
     */
    public void loginhttpbendi(String username, String password) {
        // Builds the login JSON body; if building it throws, str stays "" and that empty body is
        // still posted.
        String str = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // "code" and "uuid" are always sent as "1", whatever the user typed into the code
            // field.
            jsonObject.put("code", "1");
            jsonObject.put("password", password);
            jsonObject.put("username", username);
            jsonObject.put("uuid", "1");
            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback runs the outcome of the POST to BASEURL + "login" through Loginbean; only
        // code 200 continues the chain.
        OkHttp.postJson(App.BASEURL + "login", str, new OkCallback() {

            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                Loginbean loginbean = gson.fromJson(result, Loginbean.class);
                Log.e("onResponse", "login code: " + loginbean.getCode());
                if (loginbean.getCode() == 200) {
                    SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();
                    // The token is written under "Authorization" with commit(), so the write is
                    // finished before the chained requests begin.
                    editor.putString("Authorization", loginbean.getToken());
                    editor.commit();

                    try {
                        // Deleting every Loginbean row before saving keeps at most one stored
                        // login record; a DbException is only printed, and the chain still
                        // continues.
                        Xutils.getDb().delete(Loginbean.class);
                        Xutils.getDb().save(loginbean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // Starts the reference-data chain; later steps receive the same loginbean and
                    // take their header from getdbToken().
                    getdealPro(loginbean);
                } else {
                    // A non-200 login shows the server's message and stops there.
                    Toast.makeText(LoginActivity.this.myContext, loginbean.getMsg(), Toast.LENGTH_SHORT).show();
                }


            }


            // Transport failures show the raw failure text as a toast; the same handling appears
            // in every step of the chain.
            @Override
            public void onFailure(String result) {
                Log.e("onFailure", result);
                Toast.makeText(LoginActivity.this.myContext, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Last step of the chain: it fetches the user profile and, on code 200, records the account
     * and switches to HomeActivity. A non-200 code does nothing, leaving the user on this screen.
     */
    public void getInfo(Loginbean loginbean) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> head = new HashMap<>();
        // Every chained request sends the database token as its Authorization header.
        head.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "getInfo", head, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);
                Gson gson = new Gson();
                Userbean userbean = gson.fromJson(result, Userbean.class);
                if (userbean.getCode() == 200) {

                    // The saved account list is read from preferences as a raw List of
                    // UserDataList entries and may be null on first use.
                    List userList = SharedPrefrenceUtils.getSerializableList(LoginActivity.this, "userList");

                    // Phone and password are read from the fields when the response arrives, not
                    // when the user tapped login.
                    String phone = et_phone.getText().toString().trim();
                    String pwd = et_pwd.getText().toString().trim();

                    if (userList != null) {
                        boolean shifoucunzai = false;
                        // The scan compares the server's userName with each stored entry's name,
                        // and a match anywhere marks the account as already saved.
                        for (int i = 0; i < userList.size(); i++) {
                            if (userbean.getUser().getUserName().equals(((UserDataList) userList.get(i)).getName())) {
                                shifoucunzai = true;
                            }
                        }
                        // A new entry stores the typed phone as name, the typed password, and the
                        // nickname and avatar; appending "" turns a null into the text "null".
                        if (!shifoucunzai) {
                            UserDataList userDataList = new UserDataList();
                            userDataList.setName(phone);
                            userDataList.setPassword(pwd);
                            userDataList.setUserName(userbean.getUser().getNickName() + "");
                            userDataList.setUrl(userbean.getUser().getAvatar() + "");
                            userList.add(userDataList);
                        }
                    } else {
                        // With no saved list yet, a new list holding just this account is created.
                        userList = new ArrayList<>();
                        UserDataList userDataList = new UserDataList();
                        userDataList.setName(phone);
                        userDataList.setPassword(pwd);
                        userDataList.setUserName(userbean.getUser().getNickName() + "");
                        userDataList.setUrl(userbean.getUser().getAvatar() + "");
                        userList.add(userDataList);
                    }
                    // The list is written back on every successful profile fetch, even when
                    // nothing was added.
                    SharedPrefrenceUtils.putSerializableList(LoginActivity.this, "userList", userList);


                    // Existing home and account-switch screens are closed before a new
                    // HomeActivity opens with both beans as extras; this activity then finishes so
                    // Back does not return to login.
                    HomeActivity.finishActivity();
                    QiehuanZhanghuaActivity.finishActivity();
                    Intent intent1 = new Intent(LoginActivity.this, HomeActivity.class);
                    intent1.putExtra("loginbean", loginbean);
                    intent1.putExtra("userbean", userbean);
                    startActivity(intent1);
                    finish();
                }
            }

            @Override
            public void onFailure(String result) {
                Log.e("onFailure", result);
                Toast.makeText(LoginActivity.this.myContext, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Third step: it loads the role options into App and then calls getClosereson. Unlike the
     * other steps, it passes null for the query parameters.
     */
    public void getjuse(Loginbean loginbean) {
        Map<String, Object> head = new HashMap<>();
        head.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/role/optionselect", head, null, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);
                Gson gson = new Gson();
                Juselist juselist = gson.fromJson(result, Juselist.class);
                // A non-200 code stops the chain silently, so no later data is loaded and the home
                // screen never opens; every step works this way.
                if (juselist.getCode() == 200) {
                    App.setJuselist(juselist);
                    getClosereson(loginbean);
                }
            }

            @Override
            public void onFailure(String result) {
                Log.e("onFailure", result);
                Toast.makeText(LoginActivity.this.myContext, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step, after login: it loads the dictionary for type "dealPro" into App and then calls
     * getjuse.
     */
    public void getdealPro(Loginbean loginbean) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> head = new HashMap<>();
        head.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/dict/data/type/dealPro", head, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);
                Gson gson = new Gson();
                DealPro dealPro = gson.fromJson(result, DealPro.class);
                if (dealPro.getCode() == 200) {
                    App.setDealPro(dealPro);
                    getjuse(loginbean);
                }
            }

            @Override
            public void onFailure(String result) {
                Log.e("onFailure", result);
                Toast.makeText(LoginActivity.this.myContext, result, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fourth step: it loads the "close_reson" dictionary into App and then calls getSource.
     */
    public void getClosereson(Loginbean loginbean) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> head = new HashMap<>();
        head.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/dict/data/type/close_reson", head, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);
                Gson gson = new Gson();
                Closereson closereson = gson.fromJson(result, Closereson.class);
                if (closereson.getCode() == 200) {
                    App.setClosereson(closereson);
                    getSource(loginbean);
                }
            }

            @Override
            public void onFailure(String result) {
                Log.e("onFailure", result);
                Toast.makeText(LoginActivity.this.myContext, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fifth step: it loads the "source" dictionary into App and then calls gettrades.
     */
    public void getSource(Loginbean loginbean) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> head = new HashMap<>();
        head.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/dict/data/type/source", head, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);
                Gson gson = new Gson();
                Source source = gson.fromJson(result, Source.class);
                if (source.getCode() == 200) {
                    App.setSource(source);
                    gettrades(loginbean);
                }
            }

            @Override
            public void onFailure(String result) {
                Log.e("onFailure", result);
                Toast.makeText(LoginActivity.this.myContext, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sixth step: it loads the "trades" dictionary into App and hands off to getInfo, so App holds
     * all five datasets before the home screen starts.
     */
    public void gettrades(Loginbean loginbean) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> head = new HashMap<>();
        head.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/dict/data/type/trades", head, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);
                Gson gson = new Gson();
                Trades trades = gson.fromJson(result, Trades.class);
                if (trades.getCode() == 200) {
                    App.setTrades(trades);
                    getInfo(loginbean);
                }
            }

            @Override
            public void onFailure(String result) {
                Log.e("onFailure", result);
                Toast.makeText(LoginActivity.this.myContext, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Broadcast receiver that returns early on an empty action and otherwise does nothing.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TextUtils.isEmpty treats both a null and an empty action as empty.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
        }
    }

}
