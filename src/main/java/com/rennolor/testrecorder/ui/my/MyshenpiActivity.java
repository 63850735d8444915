/*
 * Shows two fragment pages in a ViewPager under a pair of tabs, with an indicator line half the
 * screen wide that slides under whichever tab the pager is on. initData wires it up in a fixed
 * order: initTabLine measures the screen into mScreen1_2, the views are found, then initView
 * builds the pager and its page listener. That listener reads mTabline, mScreen1_2, t1 and t2 on
 * every scroll and selection. Tapping a tab area moves the pager through onClick, and tapping the
 * first one also asks the first fragment to reload.
 */
package com.rennolor.testrecorder.ui.my;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.adapter.Madapter;
import com.rennolor.testrecorder.ui.my.fragment.MyfashenqinFragment;
import com.rennolor.testrecorder.ui.my.fragment.MyshenpiFragment;

import java.util.ArrayList;
import java.util.List;

public class MyshenpiActivity extends Base2Activity implements View.OnClickListener{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the window
        // throws, so this call cannot move below the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shenpi);
    }

    /**
     * Held as fields so onClick can reach the first page; initView swaps in the restored instances
     * when the fragment manager already has them.
     */
    MyfashenqinFragment myfashenqinFragment;
    MyshenpiFragment myshenpiFragment;
    @Override
    protected void initData() {
        // initTabLine sets mScreen1_2 first. The views below must also be found before initView,
        // whose page listener uses mViewPager, mTabline, t1 and t2.
        initTabLine();
        mViewPager = findViewById(R.id.id_viewpager);
        ly_1 = findViewById(R.id.ly_1);
        ly_2 = findViewById(R.id.ly_2);
        t1 = findViewById(R.id.chat);
        t2 = findViewById(R.id.find);
        initView();
        ly_1.setOnClickListener(this);
        ly_2.setOnClickListener(this);

        // backimage and text are inherited from Base2Activity, as this class declares neither.
        backimage.setVisibility(View.VISIBLE);
        text.setText("我的审批");

    }


    private ImageView mTabline;
    /**
     * Half the screen width in pixels, used both as the indicator's width and as the margin step
     * per page.
     */
    private int mScreen1_2;
    private ViewPager mViewPager;
    private List<Fragment> mDatas;
    private LinearLayout ly_1,ly_2;
    private TextView t1,t2;
    /**
     * 初始化Tab的指示线
     */
    private void initTabLine()
    {
        TextView text1 = findViewById(R.id.text);

        mTabline = findViewById(R.id.id_iv_tabline);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = getWindow().getWindowManager()
                .getDefaultDisplay();
        display.getMetrics(outMetrics);
        // Integer division, so a 1080-pixel-wide screen gives 540 and a 1081-pixel one also gives
        // 540.
        mScreen1_2 = outMetrics.widthPixels / 2;
        ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
        lp.width = mScreen1_2;
        mTabline.setLayoutParams(lp);
    }
    public void initView() {
        // initData runs on every resume; the pager keeps the fragments it got the first time.
        if (mViewPager.getAdapter() != null) {
            return;
        }
        mDatas = new ArrayList<Fragment>();
        myfashenqinFragment = new MyfashenqinFragment(loginbean,userbean);
        myshenpiFragment = new MyshenpiFragment(loginbean,userbean);
        // After a re-creation the pager shows the fragments the system restored: use those.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof MyfashenqinFragment) myfashenqinFragment = (MyfashenqinFragment) f;
            if (f instanceof MyshenpiFragment) myshenpiFragment = (MyshenpiFragment) f;
        }
        mDatas.add(myfashenqinFragment);
        mDatas.add(myshenpiFragment);
        Madapter mAdapter = new Madapter(getSupportFragmentManager(), mDatas);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("TAG", position + " , " + positionOffset + " , "
                        + positionOffsetPixels);
                // The cast holds only while the indicator's parent is a LinearLayout; another
                // parent would throw ClassCastException here on the first scroll.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline
                        .getLayoutParams();

                // The margin follows the finger: at position 0 with offset 0.5 and mScreen1_2 of
                // 540, it is (0 + 0.5) × 540 = 270, halfway between the tabs.
                lp.leftMargin = (int) ((position + positionOffset)
                        * mScreen1_2);
                mTabline.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Both labels go grey first, so only the selected tab ends up black.
                resetTextView();
                switch (position) {
                    case 0:
                        t1.setTextColor(Color.parseColor("#000000"));
                        break;
                    case 1:
                        t2.setTextColor(Color.parseColor("#000000"));
                        break;

                }
            }
            private void resetTextView() {
                t1.setTextColor(Color.parseColor("#494949"));
                t2.setTextColor(Color.parseColor("#494949"));
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.backimage:
               finish();
               break;
           case R.id.ly_1:
               mViewPager.setCurrentItem(0);
               // Tapping the first tab also reloads that fragment's data, even when the pager was
               // already on it; the second tab only switches page.
               if(myfashenqinFragment!=null)
               myfashenqinFragment.getData();
               break;
           case R.id.ly_2:
               mViewPager.setCurrentItem(1);
               break;
       }
    }

    @Override
    protected void initListener() {

    }
}
