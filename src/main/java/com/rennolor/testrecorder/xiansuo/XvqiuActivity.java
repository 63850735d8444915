/*
 * Shows its layout and stores the Loginbean from the "login" intent extra; the close handler
 * finishes the activity.
 */
package com.rennolor.testrecorder.xiansuo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Loginbean;

public class XvqiuActivity extends AppCompatActivity {

    private Loginbean login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xvqiu);
        // If the intent has no "login" extra, the field is null.
        login = (Loginbean) getIntent().getSerializableExtra("login");
    }

    public void ClickCloase(View view) {
        finish();
    }

    public void ClickXiansuoDingzhi(View view) {
    }
}
