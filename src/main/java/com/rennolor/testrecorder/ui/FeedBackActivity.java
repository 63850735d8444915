/*
 * Feedback screen that sets its title, dials a fixed support number through PhoneUtil when the
 * phone text is tapped, and closes when the back image is tapped.
 */
package com.rennolor.testrecorder.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.utils.aa.PhoneUtil;

public class FeedBackActivity extends AppCompatActivity {
    TextView textView,title;
    ImageView backimage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        textView=findViewById(R.id.kefu_phone);
        title=findViewById(R.id.text);
        title.setText("意见反馈");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PhoneUtil is built on each tap.
                new PhoneUtil(FeedBackActivity.this, "4000000000").dialingCallPhone();
            }
        });
        backimage=findViewById(R.id.backimage) ;
        // The listener is set without a null check, so the layout has to contain R.id.backimage.
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
