/*
 * Feeds an adapter-based list widget with one row per GaodeList.RowsBean, showing its getN04 and
 * getN06 values in two text views. getView inflates a fresh meituanitem view on every call and
 * fills it from the entry at that position.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.GaodeList;

import java.util.ArrayList;
import java.util.List;

public class MeituanAdapter extends BaseAdapter {
    private List<GaodeList.RowsBean>  list = new ArrayList<>();
    private Context context;
    /**
     * Hold the views of the row built last; each getView call overwrites them.
     */
    private TextView textName;
    private TextView textPhone;
    public MeituanAdapter(List<GaodeList.RowsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }
    /**
     * Replaces the reference only; notifyDataSetChanged must follow for the widget to redraw.
     */
    public void setList(List<GaodeList.RowsBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a particular entry, once the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.meituanitem,null);
        textName  = view.findViewById(R.id.textName);
        textPhone  = view.findViewById(R.id.textPhone);
        textName.setText(list.get(position).getN04());
        textPhone.setText(list.get(position).getN06());

        return view;
    }

    private void initView() {

    }

}
