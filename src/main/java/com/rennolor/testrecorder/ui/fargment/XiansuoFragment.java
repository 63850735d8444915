/*
 * Builds the lead tab: eleven titles in a grid, each with the same tile icon, and a click handler
 * that maps the grid position to a screen and the extras it starts with. The position, not the
 * title, picks the target, so the order of listTitle and the switch cases must change together.
 * Most targets receive the login bean under "login", and some also get a name, a type or a
 * gettype.
 */
package com.rennolor.testrecorder.ui.fargment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.GridViewAdapter;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.xiansuo.HangyeActivity;
import com.rennolor.testrecorder.xiansuo.JIluActivity;
import com.rennolor.testrecorder.xiansuo.MeituanActivity;
import com.rennolor.testrecorder.xiansuo.QiyeHuangyeActivity;
import com.rennolor.testrecorder.xiansuo.QiyeNewActivity;
import com.rennolor.testrecorder.xiansuo.XiansuoKeWorkMapActivity;
import com.rennolor.testrecorder.xiansuo.XiansuoKeWorkMapActivity2;
import com.rennolor.testrecorder.xiansuo.XiansuoxuqiuActivity;
import com.rennolor.testrecorder.xiansuo.XvqiuActivity;
import com.rennolor.testrecorder.xiansuo.YunyingshangActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "线索" tab: a grid of tiles, each opening one lead screen with the extras that screen reads.
 * The gettype values follow the search types JiluAdapter names (1 关键字采集, 5 企业黄页, 8 慧聪网).
 */
public class XiansuoFragment extends Fragment {

    Loginbean loginbean;
    Userbean userbean;

    /**
     * The framework uses this no-argument constructor when it re-creates the fragment, for example
     * after a configuration change; loginbean and userbean then stay null and the tiles pass null
     * as the "login" extra.
     */
    public XiansuoFragment() {

    }

    /**
     * The fields hold the beans only for this instance; nothing saves them to arguments, so they
     * do not survive re-creation.
     */
    public XiansuoFragment(Loginbean loginbean, Userbean userbean) {
        this.loginbean = loginbean;
        this.userbean = userbean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xiansuo, container, false);
        GridView gridView = view.findViewById(R.id.gridView);
        // Final so the anonymous click handler can read titles for the "name" extra.
        final List<String> listTitle = new ArrayList<>();
        listTitle.add("关键字采集");
        listTitle.add("全国企业查询");
        listTitle.add("附近客源");
        listTitle.add("运营商客源");
        listTitle.add("企业黄页");
        listTitle.add("美团客源");
        listTitle.add("行业客源");
        listTitle.add("慧聪网");
        listTitle.add("采集记录");
        listTitle.add("线索需求");
        listTitle.add("线索定制");
        // One icon per title, so the adapter gets two lists of equal length, and adding a title
        // adds its icon automatically.
        List<Integer> listIcon = new ArrayList<>();
        for (int i = 0; i < listTitle.size(); i++) {
            listIcon.add(R.drawable.xiansuo_tileioc);
        }
        gridView.setAdapter(new GridViewAdapter(listTitle, listIcon, getActivity()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent;
                // Cases follow listTitle order: position 4 is 企业黄页 and position 7 is 慧聪网, and both
                // open QiyeHuangyeActivity, with type "0" or "1" and gettype 5 or 8.
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), XiansuoKeWorkMapActivity.class);
                        intent.putExtra("login", loginbean);
                        intent.putExtra("gettype", 1);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), QiyeNewActivity.class);
                        intent.putExtra("login", loginbean);
                        // The tile's own title travels as "name".
                        intent.putExtra("name", listTitle.get(position));
                        break;
                    case 2:
                        intent = new Intent(getActivity(), XiansuoKeWorkMapActivity2.class);
                        intent.putExtra("login", loginbean);
                        break;
                    case 3:
                        // Only this tile sends no extras at all.
                        intent = new Intent(getActivity(), YunyingshangActivity.class);
                        break;
                    case 4:
                        intent = new Intent(getActivity(), QiyeHuangyeActivity.class);
                        intent.putExtra("login", loginbean);
                        intent.putExtra("type", "0");
                        intent.putExtra("gettype", 5);
                        intent.putExtra("name", listTitle.get(position));
                        break;
                    case 5:
                        intent = new Intent(getActivity(), MeituanActivity.class);
                        intent.putExtra("login", loginbean);
                        break;
                    case 6:
                        intent = new Intent(getActivity(), HangyeActivity.class);
                        intent.putExtra("login", loginbean);
                        break;
                    case 7:
                        intent = new Intent(getActivity(), QiyeHuangyeActivity.class);
                        intent.putExtra("login", loginbean);
                        intent.putExtra("type", "1");
                        intent.putExtra("gettype", 8);
                        intent.putExtra("name", listTitle.get(position));
                        break;
                    case 8:
                        intent = new Intent(getActivity(), JIluActivity.class);
                        intent.putExtra("login", loginbean);
                        intent.putExtra("name", listTitle.get(position));
                        break;
                    case 9:
                        intent = new Intent(getActivity(), XiansuoxuqiuActivity.class);
                        intent.putExtra("login", loginbean);
                        break;
                    // default catches position 10 (线索定制) and any position beyond it, so a title
                    // added at the end without its own case opens XvqiuActivity.
                    default:
                        intent = new Intent(getActivity(), XvqiuActivity.class);
                        intent.putExtra("login", loginbean);
                        break;
                }
                // Every branch assigns intent, so it is always set here.
                startActivity(intent);
            }
        });
        return view;
    }
}
