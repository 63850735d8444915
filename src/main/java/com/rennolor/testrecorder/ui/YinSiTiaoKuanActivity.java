/*
 * Reuses the agreement screen's layout and back button, then overwrites the title and body that
 * the parent's onCreate has just set. That is why both texts must be set after super.onCreate.
 */
package com.rennolor.testrecorder.ui;

import android.os.Bundle;

/**
 * Privacy terms, shown from the login screen: the user agreement's screen with its own title and text.
 */
public class YinSiTiaoKuanActivity extends YpnghuxieyiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("隐私条款");
        textView.setText(privacyText);
    }
    /**
     * This is initialised at construction, before onCreate runs, even though it is declared below
     * it.
     */
    private String privacyText = "隐私条款" + "\n" + "\n"
            + "我们重视您的个人信息保护。本条款说明本应用收集哪些信息、为什么收集以及如何使用。" + "\n" + "\n"
            + "1、账号信息：注册和登录时的手机号、姓名、公司名称和密码，用于识别您的身份。" + "\n"
            + "2、客户与工作资料：您录入的客户信息、跟进记录、备忘、外出申请和形象照片，仅用于您和您所在企业的销售管理。" + "\n"
            + "3、电话、通话记录与录音：用于拨号、关联客户和保存您主动录制的跟进录音。" + "\n"
            + "4、位置信息：仅在签到、外出和地图查询时使用，用于记录到访地点。" + "\n"
            + "5、相机、存储、通讯录和日历：用于拍照上传、导出文件、保存联系人和添加外出提醒，均在您使用相应功能时请求授权。" + "\n"
            + "6、我们不会向无关第三方出售或提供您的个人信息，法律法规另有规定的除外。" + "\n"
            + "7、您可以查看和修改个人资料，也可以申请注销账号；注销后相关信息将被删除或匿名化处理。" + "\n" + "\n"
            + "如对本条款有疑问，请通过“意见反馈”联系客服。";
}
