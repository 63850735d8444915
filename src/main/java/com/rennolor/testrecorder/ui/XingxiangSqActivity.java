/*
 * Shows one image entry passed from the list screen. onCreate reads the name, url, time and week
 * extras, and initView puts them into the views, loading the image with Glide. When no week value
 * was sent, the week view is removed from the layout instead of showing empty text.
 */
package com.rennolor.testrecorder.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.rennolor.testrecorder.R;

public class XingxiangSqActivity extends AppCompatActivity {


    private TextView textName;
    private TextView textTime;
    private ImageView imageView;

    private String name;
    private String url;
    private String time;
    private TextView week;
    private String weekstr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingxiang_sq);
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        time = getIntent().getStringExtra("time");
        // This is null when the list entry had no weeks value, because the sender puts this extra
        // only when one is present.
        weekstr = getIntent().getStringExtra("week");
        initView();
    }

    public void ClickCloase(View view) {

        finish();
    }

    private void initView() {

        textName = findViewById(R.id.textName);
        textTime = findViewById(R.id.textTime);
        imageView = findViewById(R.id.imageView);
        week = findViewById(R.id.week);
        if (weekstr != null) {

            week.setText(weekstr);

        } else week.setVisibility(View.GONE);

        textName.setText(name);

        textTime.setText(time);

        Glide.with(this).load(url).into(imageView);

    }
}
