/*
 * Base screen that sets up shared state, then lets subclasses fill in their content. onCreate
 * takes the database handle from Xutils and reads the "loginbean" and "userbean" objects from the
 * launching intent. It then calls the setContent hook and starts an Xutils data check that closes
 * the screen when the reply contains "false". On every resume, it looks up the shared title text
 * and back button and then calls the subclass's initData and initListener.
 */
package com.rennolor.testrecorder.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.utils.Xutils;

import org.xutils.DbManager;

public abstract class Base2Activity  extends FragmentActivity {
    public DbManager db;
    public Loginbean loginbean;
    public Userbean userbean;
    public Context myContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = Xutils.getDb();
        loginbean = (Loginbean) getIntent().getSerializableExtra("loginbean");
        userbean = (Userbean) getIntent().getSerializableExtra("userbean");
        myContext = this;
        // Subclasses should set their layout here, because onResume looks up R.id.text and
        // R.id.backimage in whatever layout is set by then.
        setContent();
        Xutils.getdatastring(new Xutils.Getdata() {
            @Override
            public String biaoj(String datas) {
                if (datas.contains("false")){
                    finish();
                }
                return "";
            }
        });
    }

    protected void setContent() {

    }

    public TextView text;
    public ImageView backimage;
    @Override
    protected void onResume() {
        super.onResume();
        text = findViewById(R.id.text);
        backimage=findViewById(R.id.backimage);
        // The null check lets layouts without a back button still work.
        if(backimage!=null){
            backimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // These run on every resume, including when the user comes back from another screen, so
        // subclasses see them called more than once.
        initData();
        initListener();
    }


    protected abstract void initData();

    protected abstract void initListener();


}
