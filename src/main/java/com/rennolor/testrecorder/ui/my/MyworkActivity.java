/*
 * Shows a report form and a report history as two fragment pages in a ViewPager, with tab labels
 * and an indicator line half the screen wide that slides with the pager. onCreate does all the
 * wiring: initTabLine sets mScreen1_2 and mTabline, the views are found, and initView builds the
 * pager and its listener. That listener moves the line on scroll, recolours the labels on
 * selection and reloads the history page whenever it is selected. initData only shows the back
 * image and sets the title.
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
import com.rennolor.testrecorder.ui.my.fragment.MyhuibaoFragment;
import com.rennolor.testrecorder.ui.my.fragment.MylishihuibFragment;

import java.util.ArrayList;
import java.util.List;

public class MyworkActivity extends Base2Activity implements View.OnClickListener{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the window accepts feature requests only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_work);

        // initTabLine must run before initView so that mScreen1_2 is set when the page listener
        // uses it.
        initTabLine();
        // Found here, before initView, because the page listener it installs reads mViewPager, t1
        // and t2.
        mViewPager = findViewById(R.id.id_viewpager);
        ly_1 = findViewById(R.id.ly_1);
        ly_2 = findViewById(R.id.ly_2);
        t1 = findViewById(R.id.chat);
        t2 = findViewById(R.id.find);
        initView();
        ly_1.setOnClickListener(this);
        ly_2.setOnClickListener(this);
    }

    /**
     * The report form and the report history pages.
     */
    MyhuibaoFragment myhuibaoFragment;
    MylishihuibFragment mylishihuibFragment;
    @Override
    protected void initData() {
        // backimage and text are inherited from Base2Activity; this class declares neither.
        backimage.setVisibility(View.VISIBLE);
        text.setText("工作汇报");

    }


    private ImageView mTabline;
    /**
     * Half the screen width in pixels, used both as the indicator width and as the margin per
     * page.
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
        // Integer division: a 720-pixel-wide screen gives 360, so the line covers exactly one of
        // the two tabs.
        mScreen1_2 = outMetrics.widthPixels / 2;
        ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
        lp.width = mScreen1_2;
        mTabline.setLayoutParams(lp);
    }
    public void initView() {
        // Each call builds a new list and a new adapter; in this class it is called only from
        // onCreate.
        mDatas = new ArrayList<Fragment>();
        myhuibaoFragment = new MyhuibaoFragment(loginbean,userbean);
        mylishihuibFragment = new MylishihuibFragment(loginbean,userbean);
        // After a re-creation the pager shows the fragments the system restored: use those.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof MyhuibaoFragment) myhuibaoFragment = (MyhuibaoFragment) f;
            if (f instanceof MylishihuibFragment) mylishihuibFragment = (MylishihuibFragment) f;
        }
        mDatas.add(myhuibaoFragment);
        mDatas.add(mylishihuibFragment);
        Madapter mAdapter = new Madapter(getSupportFragmentManager(), mDatas);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("TAG", position + " , " + positionOffset + " , "
                        + positionOffsetPixels);
                // The cast holds only while the indicator sits in a LinearLayout; another parent
                // type would throw ClassCastException.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline
                        .getLayoutParams();

                // At position 1 with offset 0, the margin equals mScreen1_2, which puts the line
                // under the second tab.
                lp.leftMargin = (int) ((position + positionOffset)
                        * mScreen1_2);
                mTabline.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Both labels are greyed before the selected one is set to black, so exactly one
                // tab stands out.
                resetTextView();
                switch (position) {
                    case 0:
                        t1.setTextColor(Color.parseColor("#000000"));
                        break;
                    case 1:
                        t2.setTextColor(Color.parseColor("#000000"));
                        // Because initView swapped in any restored instance, this reload goes to
                        // the fragment the pager actually shows.
                        mylishihuibFragment.getData();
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
               // Tapping a tab only moves the pager; when the page changes, onPageSelected then
               // handles the colours and the history reload.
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
