/*
 * Hosts the tender section: five labelled tabs over a ViewPager, plus a search button. Choosing or
 * re-choosing a tab moves the pager and starts a list activity for that tab, passing the tab's
 * label and endpoint stem. The beans live in static fields, so every instance shares one copy, and
 * openList copies them into the target classes' static fields before each start.
 */
package com.rennolor.testrecorder.ui.fargment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.ZbsousuoActivity;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.fargment.tbalyou.BaseMainAdapter;
import com.rennolor.testrecorder.ui.fargment.tbalyou.TabLayoutFragmentTest;
import com.rennolor.testrecorder.ui.fargment.tbalyou.TabLayoutFragmentTest2;

import java.util.ArrayList;

public class ZhaobiaoFragment2 extends Fragment {

    private TabLayout tabLayout;

    private ViewPager viewpager;
    /**
     * Created empty in initView and handed to BaseMainAdapter as its page list.
     */
    private ArrayList fragmentArray;
    /**
     * Static: the constructor overwrites the one copy for every instance, and a re-created
     * instance sees whatever the class last held in this process.
     */
    public static Loginbean loginbean;
    public static Userbean userbean;

    /** Each tab's endpoint stem, in tab order (pinyin initials; 实时招标 lists the 招标公告, zbgg). */
    private static final String[] STEMS = {"tender/zbgg/", "tender/zbyg/", "tender/gbgg/", "tender/pbjg/", "tender/zbcx/"};

    public ZhaobiaoFragment2(Loginbean loginbean,Userbean userbean){
        this.loginbean =loginbean;
        this.userbean=userbean;
    }

    /** For the system, which re-creates the fragment with this constructor. */
    public ZhaobiaoFragment2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_zhaobiao, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewpager = view.findViewById(R.id.viewpager);

        // The first tab added becomes selected before any listener is attached, so it fires no
        // onTabSelected.
        tabLayout.addTab(tabLayout.newTab().setText("实时招标"));
        tabLayout.addTab(tabLayout.newTab().setText("招标预告"));
        tabLayout.addTab(tabLayout.newTab().setText("更变公告"));
        tabLayout.addTab(tabLayout.newTab().setText("评标结果"));
        tabLayout.addTab(tabLayout.newTab().setText("中标查询"));
        fragmentArray =new ArrayList();
        viewpager.setAdapter(new BaseMainAdapter(getChildFragmentManager(),fragmentArray));
        viewpager.setCurrentItem(0);

        // Keeps up to three pages on each side of the current one alive.
        viewpager.setOffscreenPageLimit(3);
        // A page change selects the matching tab, which runs onTabSelected below and so also opens
        // that tab's list.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
                openList(tab);
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {
                // Re-tapping the current tab opens its list again; this is the only way 实时招标 opens
                // at first, since it starts out selected.
                openList(tab);
            }
        });
        view.findViewById(R.id.zbsousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZbsousuoActivity.class);
                // The search screen gets only the login bean, under the key login.
                intent.putExtra("login", loginbean);
                startActivity(intent);
            }
        });
    }

    /**
     * A tab opens its list screen: 招标预告 the one filtered by project stage, the others the tender
     * list; each reads its tab's own stem (STEMS) and the member banner's static beans.
     */
    private void openList(TabLayout.Tab tab) {
        // The target classes get the beans through their static fields, alongside login in the
        // intent.
        TabLayoutFragmentTest.loginbean = loginbean;
        TabLayoutFragmentTest.userbean = userbean;
        TabLayoutFragmentTest2.loginbean = loginbean;
        TabLayoutFragmentTest2.userbean = userbean;
        Intent intent = new Intent(getActivity(), tab.getPosition() == 1 ? TabLayoutFragmentTest2.class : TabLayoutFragmentTest.class);
        intent.putExtra("login", loginbean);
        intent.putExtra("name", tab.getText() + "");
        // The tab position indexes STEMS, so tabs and stems must keep the same order and count;
        // tapping 评标结果 (position 3) sends tender/pbjg/.
        intent.putExtra("url", STEMS[tab.getPosition()]);
        startActivity(intent);
    }
}
