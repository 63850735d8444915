/*
 * Account settings screen that passes what it got from its launching intent on to two other
 * screens. The logout row hands the phone number, token and user id to LogoutActivity.start. The
 * change-password row forwards the "loginbean" and "userbean" objects to UserpasswordActivity. The
 * back image closes the screen.
 */
package com.rennolor.testrecorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.my.UserpasswordActivity;

public class GeSettingActivity extends AppCompatActivity {
    TextView tv_zhuxiao,tv_xiugai,tv_qiehuanzhanghua ,title;
    ImageView backimage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ge_setting);
        title = findViewById(R.id.text);
        title.setText("个人账户设置");
        backimage = findViewById(R.id.backimage);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        Loginbean loginbean = (Loginbean) intent.getSerializableExtra("loginbean");
        Userbean userbean = (Userbean) intent.getSerializableExtra("userbean");
        // Missing string extras come back as null, and they are passed on unchanged.
        String phone_number = intent.getStringExtra("Phone_number");
        String user_token = intent.getStringExtra("User_Token");
        // When the "User_Id" extra is missing, the id defaults to 0 and is passed on as it is.
        int user_id = intent.getIntExtra("User_Id", 0);
        tv_zhuxiao = findViewById(R.id.tv_zhuxiao);
        //注销账户
        tv_zhuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values were read once in onCreate and captured by this listener. So they
                // stay as the creating intent gave them.
                LogoutActivity.start(GeSettingActivity.this,phone_number,user_token,user_id);
            }
        });
        tv_xiugai = findViewById(R.id.tv_xiugai);
        //修改密码
        tv_xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local intent shadows the outer one that holds the extras. Only the two
                // objects are forwarded, not the phone, token or id.
                Intent intent = new Intent(GeSettingActivity.this, UserpasswordActivity.class);
                intent.putExtra("loginbean", loginbean);
                intent.putExtra("userbean", userbean);
                startActivity(intent);
            }
        });
    }
}
