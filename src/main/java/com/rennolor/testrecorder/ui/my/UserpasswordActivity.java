/*
 * Changes the logged-in user's password. onClick checks that the old, new and confirmation fields
 * are filled and that the new password matches its confirmation, and then calls updatepassword.
 * updatepassword PUTs a JSON body with the old password, the new password and the stored userId to
 * the resetPwd endpoint. A code of 200 removes the stored "password" entry and closes the screen,
 * and the server's message is shown for every response. onCreate also checks each of the read and
 * write call-log permissions and requests any that are missing.
 */
package com.rennolor.testrecorder.ui.my;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_updatepassword)
public class UserpasswordActivity extends Base2Activity implements View.OnClickListener {


    @ViewInject(R.id.yuanmim)
    EditText yuanmim;
    @ViewInject(R.id.xinmima)
    EditText xinmima;
    @ViewInject(R.id.queren)
    EditText queren;
    @ViewInject(R.id.commit)
    TextView commit;

    /**
     * Set from the "userbean" intent extra in onCreate.
     */
    Userbean userbean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the layout and the injected EditTexts are in
        // place before the base class's onCreate code runs.
        x.view().inject(this);
        super.onCreate(savedInstanceState);

        userbean= (Userbean) getIntent().getSerializableExtra("userbean");

        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有授予该权限，就去提示用户请求
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, 1000);
        }

        int permission2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG);
        if (permission2 != PackageManager.PERMISSION_GRANTED) {
            // 没有授予该权限，就去提示用户请求
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALL_LOG}, 1000);
        }

        // The cancel button closes the screen without sending anything, just like the back image.
        findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        backimage.setVisibility(View.VISIBLE);
        text.setText("密码修改");
        initListener();
    }

    @Override
    protected void initListener() {
        backimage.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit) {
            String yuanmim2=yuanmim.getText().toString().trim();
            String xinmima2=xinmima.getText().toString().trim();
            String queren2=queren.getText().toString().trim();

            // The checks run in a fixed order and stop at the first failure, so only one toast
            // appears; each checks the untrimmed text.
            if (StrUtil.isEmpty(yuanmim.getText().toString())) {
                Toast.makeText(myContext, "原密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            if (StrUtil.isEmpty(xinmima.getText().toString())) {
                Toast.makeText(myContext, "请输入新密码", Toast.LENGTH_SHORT).show();
                return;
            }

            if (StrUtil.isEmpty(queren.getText().toString())) {
                Toast.makeText(myContext, "请再次输入密码", Toast.LENGTH_SHORT).show();
                return;
            }


            // The old password is checked by the server (resetPwd's oldPassword), not against a
            // copy kept here.
            if (!xinmima.getText().toString().equals(queren.getText().toString())) {
                Toast.makeText(myContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }



            // The confirmation text is sent as the new password; by this point it equals xinmima's
            // text exactly, because equals compared the untrimmed strings.
            updatepassword(queren.getText()+"");

        } else if (v.getId() == R.id.backimage) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * password is the new password; the old password is read from yuanmim at call time.
     */
    public void updatepassword(String password) {
        String resultString = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldPassword", yuanmim.getText().toString());
            jsonObject.put("password", password);
            // userId comes from SharedPrefrenceUtils under the key "userId", not from the userbean
            // extra.
            jsonObject.put("userId", SharedPrefrenceUtils.getString(UserpasswordActivity.this, "userId"));
            resultString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL + "system/user/resetPwd", resultString, headers, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);

                Gson gson = new Gson();
                Httpfanhui httpfanhui = gson.fromJson(result, Httpfanhui.class);
                // Only a code of 200 clears the stored password and finishes; other codes keep the
                // screen open with the server's message.
                if (httpfanhui.getCode() == 200) {
                    SharedPreferences sharedPreferences=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();//获取编辑器
                    // No copy of the password is kept on the device.
                    editor.remove("password");
                    // commit writes synchronously before finish is called, unlike apply.
                    editor.commit();//提交修改

                    finish();


                }
                // The toast runs for every response, success included, so the server's message is
                // shown even as the screen closes.
                Toast.makeText(UserpasswordActivity.this, httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String error) {
                // Unlike the other screens, this failure path only shows the toast and does not
                // log.
                Toast.makeText(UserpasswordActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
