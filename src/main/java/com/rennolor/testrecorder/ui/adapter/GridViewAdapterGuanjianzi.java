/*
 * Adapts a list of strings for an adapter view: each position inflates the guanjianzitime layout
 * and shows the string at that index in its text_title view. The list is kept by reference, and
 * setListTitle only swaps it without calling notifyDataSetChanged.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennolor.testrecorder.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapterGuanjianzi extends BaseAdapter {
    private List<String> listTitle = new ArrayList<>();
    private Context context;

    /**
     * 传递的list数据
     *
     * @param posters
     * @param context
     */
    public GridViewAdapterGuanjianzi(List<String> posters, Context context) {
        this.listTitle = posters;
        this.context = context;
    }

    /**
     * Replaces the backing list; the caller must call notifyDataSetChanged for the grid to redraw,
     * and the list must not be null because getCount reads its size.
     */
    public void setListTitle(List<String> listTitle) {
        this.listTitle = listTitle;
    }

    @Override
    public int getCount() {
        return listTitle.size();
    }

    @Override
    public Object getItem(int position) {
        return listTitle.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //设置适配器的布局
        View view = View.inflate(context, R.layout.guanjianzitime, null);
        TextView text_title = view.findViewById(R.id.text_title);

        text_title.setText(listTitle.get(position));

        return view;
    }
}
