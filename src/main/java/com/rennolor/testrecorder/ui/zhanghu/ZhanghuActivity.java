/*
 * Hosts two user-list pages in a ViewPager. Tab labels switch pages when clicked, and a tab line
 * slides under them while the pager scrolls. onCreate must call initTabLine before initView,
 * because the scroll listener set in initView places the line using mScreen1_2, the half-screen
 * width that initTabLine measures. Both fragments get the inherited loginbean and userbean, and
 * the add button opens AddyuangongActivity with type 0.
 */
package com.rennolor.testrecorder.ui.zhanghu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.adapter.Madapter;

import java.util.ArrayList;
import java.util.List;

public class ZhanghuActivity extends Base2Activity implements View.OnClickListener {


    ImageView add;
    private LinearLayout ly_1;
    private LinearLayout ly_2;
    private LinearLayout ly_3;


    private ImageView mTabline;

    private TextView t1;
    private TextView t2;
    private TextView t3;
    /**
     * Half the screen width in pixels; the tab line's width and its left margin per page are both
     * multiples of it.
     */
    private int mScreen1_2;
    private ViewPager mViewPager;
    private List<Fragment> mDatas;
    YuangongFragment yuangongFragment;
    DongjieFragment dongjieFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes right after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhanghu);
        initTabLine();

        mViewPager = findViewById(R.id.id_viewpager);

        ly_1 = findViewById(R.id.ly_1);
        ly_2 = findViewById(R.id.ly_2);
        ly_3 = findViewById(R.id.ly_3);
        t1 = findViewById(R.id.chat);
        t2 = findViewById(R.id.find);
        t3 = findViewById(R.id.t3);
        add=findViewById(R.id.add);
        add.setVisibility(View.VISIBLE);
        initView();
        ly_1.setOnClickListener(this);
        ly_2.setOnClickListener(this);
        ly_3.setOnClickListener(this);
        add.setOnClickListener(this);

    }



    @Override
    protected void initData() {
        backimage.setVisibility(View.VISIBLE);
        text.setText("账号");
    }

    @Override
    protected void initListener() {

    }

    private void initTabLine() {
        TextView text = findViewById(R.id.text);
        mTabline = findViewById(R.id.id_iv_tabline);
        // 获取分辨率
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // For example, a 1080-pixel-wide screen gives 540, so the line covers one of the two tab
        // halves.
        mScreen1_2 = outMetrics.widthPixels / 2;
        ViewGroup.LayoutParams lp = mTabline
                .getLayoutParams();
        lp.width = mScreen1_2;
        mTabline.setLayoutParams(lp);
    }

    public void initView() {
        mDatas = new ArrayList<Fragment>();



        // Both pages share the same loginbean and userbean, which each fragment also stores in its
        // arguments.
        yuangongFragment = new YuangongFragment(loginbean,userbean);
        dongjieFragment = new DongjieFragment(loginbean,userbean);


        mDatas.add(yuangongFragment);
        mDatas.add(dongjieFragment);




        Madapter madapter = new Madapter(getSupportFragmentManager(), mDatas);
        mViewPager.setAdapter(madapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Greys all three labels first, so that only the label of the selected page ends
                // up black.
                resetTextView();
                switch (position) {
                    case 0:
                        t1.setTextColor(Color.parseColor("#000000"));

                        break;
                    case 1:
                        t2.setTextColor(Color.parseColor("#000000"));
                        break;
                    case 2:
                        t3.setTextColor(Color.parseColor("#000000"));
                        break;

                }
            }



            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("TAG", position + " , " + positionOffset + " , " + positionOffsetPixels);

                // The cast requires the tab line's parent to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline
                        .getLayoutParams();
                // The margin follows the drag: at position 0 with offset 0.5 and mScreen1_2 of
                // 540, the line sits 270 pixels in, halfway between the two tabs.
                lp.leftMargin = (int) ((position + positionOffset) * mScreen1_2);
                mTabline.setLayoutParams(lp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


            private void resetTextView() {

                t1.setTextColor(Color.parseColor("#494949"));
                t2.setTextColor(Color.parseColor("#494949"));
                t3.setTextColor(Color.parseColor("#494949"));
            }
        });

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.backimage) {
            finish();

        } else if (i == R.id.ly_1) {
            mViewPager.setCurrentItem(0);

        } else if (i == R.id.ly_2) {
            mViewPager.setCurrentItem(1);

        } else if (i == R.id.ly_3) {
            mViewPager.setCurrentItem(2);

        }else if (i == R.id.add){
            // Opens the same form the list rows use for editing, but with type 0 and no
            // yuangongbean extra.
            Intent intent=new Intent(myContext, AddyuangongActivity.class);
            intent.putExtra("loginbean",loginbean);
            intent.putExtra("type",0);
            startActivity(intent);
        }

    }
}
