/*
 * Turns a list of Xingxianglist.RowsBean records into display-only rows: the content as the title,
 * the creation time, an image loaded by Glide from imgUrl, and a weeks value when one is present.
 * No tap handling is attached.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Xingxianglist;

import java.util.ArrayList;
import java.util.List;

public class XingxiangListAdapter extends BaseAdapter {
    private List<Xingxianglist.RowsBean>list=new ArrayList<>();
    private Context context;

    public XingxiangListAdapter(List<Xingxianglist.RowsBean> list, Context context) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.xingxianglistitem, null);
        TextView texttitle=inflate.findViewById(R.id.texttitle);
        TextView time=inflate.findViewById(R.id.time);
      TextView week=inflate.findViewById(R.id.week);
        ImageView imageicon = inflate.findViewById(R.id.imageicon);

        texttitle.setText(list.get(position).getContent());
        time.setText(list.get(position).getCreateTime());
        // Glide loads the image asynchronously and sets it on imageicon when it arrives.
        Glide.with(context).load(list.get(position).getImgUrl()).into(imageicon);

        // A null weeks leaves the week view with whatever text the freshly inflated layout
        // declares; any other value is turned into text by concatenating it with an empty string.
        if (list.get(position).getWeeks()!=null){
       week.setText(""+list.get(position).getWeeks());
        }

        return inflate;
    }
}
