/*
 * Feeds a grid with one cell per icon, each showing an icon resource and the title at the same
 * index. The cell count comes from listIcon, so listTitle must have at least that many entries.
 * getItem returns the icon resource id, and getItemId returns 0 for every cell.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolor.testrecorder.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private List<String> listTitle = new ArrayList<> ();//传进来的list，存储标题
    private List<Integer> listIcon = new ArrayList<> ();//传进来的list,存储图标
    private Context context;

    public GridViewAdapter(List<String> listTitle, List<Integer> listIcon, Context context) {
        this.listTitle = listTitle;
        this.listIcon = listIcon;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listIcon.size();
    }

    @Override
    public Object getItem(int position) {
        return listIcon.get (position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on each call and convertView is not reused.
        View view= View.inflate(context,R.layout.xiansuotile, null);
        ImageView imageView=view.findViewById(R.id.image_icon);
        TextView textView=view.findViewById(R.id.text_title);
        // The icon is applied as the view's background, not as its image source, so it is sized to
        // the view's bounds.
        imageView.setBackgroundResource(listIcon.get (position));
        textView.setText(listTitle.get (position));
        return view;
    }
}
