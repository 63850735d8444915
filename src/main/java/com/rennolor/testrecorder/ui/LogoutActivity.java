/*
 * Shows the first account-cancellation screen. The static start method packs the phone number,
 * token and user id into intent extras, and onCreate reads them back under the same keys. The
 * cancel button forwards those three values to LogoutTwoActivity only while the agreement checkbox
 * is ticked; otherwise a toast asks the user to tick it. The back image closes the screen and the
 * agreement text opens LogoutXieYiActivity.
 */
package com.rennolor.testrecorder.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.flag.lib.Log;
import com.rennolor.testrecorder.R;

public class LogoutActivity extends AppCompatActivity {
    //传递电话号码和user_token
    private String phone_number;
    private String user_token;
    private int user_id;
    private Button button;//注销的按钮
    private TextView logout_xy;//用户注销协议
    private CheckBox checkBox;
    TextView title;
    ImageView backimage;
    //启动当前的活动
    public static void start(Context context, String phone_number, String user_token
            , int user_id) {
        Intent intent = new Intent(context, LogoutActivity.class);
        intent.putExtra("Phone_number", phone_number);
        intent.putExtra("User_Token", user_token);
        intent.putExtra("User_Id", user_id);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);

        title =  findViewById(R.id.text);
        title.setText("注销账号");
        //接收到上个活动传递的值
        phone_number=getIntent().getStringExtra("Phone_number");
        user_token=getIntent().getStringExtra("User_Token");
        // A missing User_Id extra yields the default 0; missing string extras yield null.
        user_id=getIntent().getIntExtra("User_Id",0);

        backimage =  findViewById(R.id.backimage);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkBox=findViewById(R.id.logout_cb);
        button=findViewById(R.id.zhuxiao);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent from this screen; the values read in onCreate are only passed on
                // to the second step once the checkbox is ticked.
                if (!checkBox.isChecked()){
                    Toast.makeText(LogoutActivity.this,"请勾选注销协议",Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("Phone_number",phone_number);
                    LogoutTwoActivity.start(LogoutActivity.this,phone_number,user_token,user_id);
                }
            }
        });
        logout_xy=findViewById(R.id.logout_xy);
        logout_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LogoutActivity.this,LogoutXieYiActivity.class);
                startActivity(intent);
            }
        });
    }
}
