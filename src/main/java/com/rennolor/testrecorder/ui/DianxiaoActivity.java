/*
 * Contact screen that receives the session objects and can hand them on to the dialing screen.
 * onCreate reads "loginbean", "userbean" and the "pheon" phone extra. ClickKefu opens Mybohao with
 * the same two objects and a fixed number.
 */
package com.rennolor.testrecorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;

public class DianxiaoActivity extends AppCompatActivity {
    Userbean userbean;
    public Loginbean loginbean;
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianxiao);

        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        userbean = (Userbean) getIntent().getSerializableExtra("userbean");
        phone = getIntent().getStringExtra("pheon");
    }
    //退出
    public void ClickCloase(View view) {
        finish();
    }
    //拨号
    public void ClickKefu(View view) {
        // The number goes under the same "pheon" key that this screen reads from its own intent.
        Intent intent = new Intent(this, Mybohao.class);
        intent.putExtra("loginbean", loginbean);
        intent.putExtra("userbean", userbean);
        intent.putExtra("pheon", "4000000000");
        startActivity(intent);
    }
}
