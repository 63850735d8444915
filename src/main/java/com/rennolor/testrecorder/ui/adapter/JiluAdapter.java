/*
 * Binds record beans to list rows, showing each record's content in textName and, when present,
 * its creation time in textTitleGaode. The list is held by reference: setList swaps it without
 * notifying, and getCount, getItem and getView all read whichever list is current, so the adapter
 * must be notified after a swap before positions are trusted.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Jilu;

import java.util.ArrayList;
import java.util.List;

public class JiluAdapter extends BaseAdapter {
    private Context context;
    private List<Jilu.RowsBean> list = new ArrayList<>();
    private String s = "";

    public void setList(List<Jilu.RowsBean> list) {
        this.list = list;
    }

    public JiluAdapter(List<Jilu.RowsBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        // Row ids are simply positions, so they change whenever items are added or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and the passed-in convertView is replaced, not
        // recycled.
        convertView = LayoutInflater.from(context).inflate(R.layout.gaodelistitem, null);
        TextView Textname = convertView.findViewById(R.id.textName);
        TextView textTitleGaode = convertView.findViewById(R.id.textTitleGaode);
        if (list.get(position).getContent() != null && list.get(position).getType() != null) {
            if (list.get(position).getType().equals(1)) {
                s = "关键字采集";
            } else if (list.get(position).getType().equals(2)) {
                s = "全国企业查询";
            } else if (list.get(position).getType().equals(3)) {
                s = "附近客源";
            } else if (list.get(position).getType().equals(4)) {
                s = "运营商客源";
            } else if (list.get(position).getType().equals(5)) {
                s = "企业黄页";
            } else if (list.get(position).getType().equals(6)) {
                s = "美团客源";
            } else if (list.get(position).getType().equals(7)) {
                s = "行业客源";
            } else if (list.get(position).getType().equals(8)) {
                s = "慧聪网";
            } else if (list.get(position).getType().equals(9)) {
                s = "最新企业";
            } else if (list.get(position).getType().equals(10)) {
                s = "百度爱采集";
            }
            Textname.setText(context + "-" + s);
        }
        // The name text ends up as the record's content; setText with null shows an empty view.
        Textname.setText(list.get(position).getContent());

        // Create time is written only when non-null; otherwise the layout's default text stays in
        // place.
        if (list.get(position).getCreateTime() != null) {
            textTitleGaode.setText(list.get(position).getCreateTime());
        }
        return convertView;
    }
}
