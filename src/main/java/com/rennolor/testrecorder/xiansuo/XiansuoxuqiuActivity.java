/*
 * Shows its layout and keeps the Loginbean passed under "login" in a field; the close handler
 * finishes the activity.
 */
package com.rennolor.testrecorder.xiansuo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Loginbean;

public class XiansuoxuqiuActivity extends AppCompatActivity {

    private Loginbean login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiansuoxuqiu2);
        // If the intent has no "login" extra, the field is null.
        login = (Loginbean) getIntent().getSerializableExtra("login");
    }

    public void ClickCloase(View view) {
        finish();
    }

    public void ClickLiShi(View view) {
    }

    public void ClickTijiao(View view) {
    }

}
