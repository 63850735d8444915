/*
 * Lists saved strings, one per row with the text in textName, and routes two kinds of tap to a
 * GetButton_tuijian listener: a tap on the row layout and a tap on the delete text. Both callbacks
 * get the row index and the whole backing list, so the listener can read the chosen entry or
 * remove it and then refresh the list.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rennolor.testrecorder.R;

import java.util.ArrayList;
import java.util.List;

public class SosuoAdapter extends BaseAdapter {
    private List<String> list = new ArrayList<>();
    private Context context;
    /**
     * Each getView call overwrites these fields, so they refer to the views of the most recently
     * drawn row rather than to any particular row.
     */
    private ImageView imageView22;
    private TextView textName;
    private TextView textDeliete;
    private GetButton_tuijian getButton_tuijian;

    public SosuoAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setGetButton_tuijian(GetButton_tuijian getButton_tuijian) {
        this.getButton_tuijian = getButton_tuijian;
    }

    /**
     * Swaps the backing list without redrawing; notifyDataSetChanged must follow for the new size
     * and entries to show.
     */
    public void setList(List<String> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.sosuojilu, null);
        imageView22 = inflate.findViewById(R.id.imageView22);
        textName = inflate.findViewById(R.id.textName);
        textDeliete = inflate.findViewById(R.id.textDeliete);

        ConstraintLayout layouItem = inflate.findViewById(R.id.layouItem);

        layouItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list passed is the field's value at tap time, so after setList it is the
                // newer list, while the index is the one from when the row was drawn.
                getButton_tuijian.getitemSousuo(position, list);
            }
        });
        textName.setText(list.get(position));
        textDeliete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getButton_tuijian.getDeleteClick(position, list);
            }
        });
        return inflate;
    }

    /**
     * getDeleteClick is for the delete text, and getitemSousuo is for the row area.
     */
    public interface GetButton_tuijian {
        void getDeleteClick(int position, List<String> list);

        void getitemSousuo(int position, List<String> list);
    }
}
