/*
 * Shows a statistics menu whose rows open the detail screens, passing on the current loginbean and
 * userbean as extras. xUtils annotations supply the layout and the three row views, injected
 * before the base class's onCreate runs; initData shows the back button, sets the title and
 * registers one click handler for the back image and all three rows.
 */
package com.rennolor.testrecorder.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tongjione)
public class TongjioneActivity extends Base2Activity implements View.OnClickListener {
    @ViewInject(R.id.tjlayout1)
    RelativeLayout tjlayout1;
    @ViewInject(R.id.tjlayout2)
    RelativeLayout tjlayout2;
    @ViewInject(R.id.tjlayout3)
    RelativeLayout tjlayout3;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the layout and row fields are already bound
        // when the superclass's onCreate runs.
        x.view().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        backimage.setVisibility(View.VISIBLE);
        initListener();
        text.setText("统计");
    }

    @Override
    protected void initListener() {
        backimage.setOnClickListener(this);
        tjlayout1.setOnClickListener(this);
        tjlayout2.setOnClickListener(this);
        tjlayout3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: back closes this screen, the first row opens the day and week
        // charts, and the second row opens TongjishijianActivity.
        if (v.getId()==R.id.backimage){
            finish();
        }else if (v.getId()==R.id.tjlayout1){
            Intent intent=new Intent(TongjioneActivity.this,TongjiguijiActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (v.getId()==R.id.tjlayout2){
            Intent intent=new Intent(TongjioneActivity.this,TongjishijianActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("userbean",userbean);
            startActivity(intent);
        }else if (v.getId()==R.id.tjlayout3){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
