/*
 * Fills one layout with a title, a back arrow that closes the screen, and a fixed body text. The
 * title and body views are package-private fields, so a subclass can overwrite them after this
 * onCreate.
 */
package com.rennolor.testrecorder.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolor.testrecorder.R;

/**
 * User agreement, shown from the login screen. Same layout as the deregistration agreement.
 */
public class YpnghuxieyiActivity extends AppCompatActivity {
    /**
     * Assigned only in onCreate, so it is null before then.
     */
    TextView textView;
    TextView title;
    ImageView backimage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_xie_yi);
        title = findViewById(R.id.text);
        title.setText("用户协议");
        backimage = findViewById(R.id.backimage);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView = findViewById(R.id.ys_xy);
        textView.setText(agreementText);
    }
    /**
     * As a field initializer this text already exists when onCreate reads it. Lines are separated
     * by "\n" and sections by a blank line.
     */
    private String agreementText = "用户协议" + "\n" + "\n"
            + "欢迎使用本应用。本应用为企业提供客户管理、拨号与通话记录、面销签到、线索和招投标信息查询等销售工作工具。请在注册和使用前仔细阅读本协议，勾选同意即表示您接受以下内容。" + "\n" + "\n"
            + "1、账号：您应使用本人手机号注册，妥善保管账号和密码；通过您的账号进行的操作视为您本人的操作。" + "\n"
            + "2、使用规范：您应合法使用本应用，不得利用本应用骚扰他人、发送违法信息或侵犯他人合法权益。" + "\n"
            + "3、客户资料：您录入的客户、跟进、录音等资料归您所在企业所有，由企业管理员管理。" + "\n"
            + "4、服务变更：我们可能对功能进行调整或升级，重要变化会在应用内通知。" + "\n"
            + "5、会员服务：部分信息查询属于会员服务，开通前请向客服了解具体内容。" + "\n"
            + "6、协议终止：您可以在“个人账户设置”中申请注销账号；违反本协议的，我们可以暂停或终止提供服务。" + "\n" + "\n"
            + "如对本协议有疑问，请通过“意见反馈”联系客服。";
}
