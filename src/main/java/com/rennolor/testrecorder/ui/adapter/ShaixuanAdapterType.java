/*
 * Displays a list of strings as checkbox rows where the row at selectedPosition is drawn checked
 * and the rest unchecked. Every tap on a row's box is reported to a ClickItemType listener with
 * the index, the text and the box. Selection changes come only from outside, through
 * setSelectedPosition followed by a redraw.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.rennolor.testrecorder.R;

import java.util.ArrayList;
import java.util.List;

public class ShaixuanAdapterType extends BaseAdapter {

    private List<String>listString=new ArrayList<>();
    private Context context;
    private ClickItemType clickItemType;
    private int selectedPosition=0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ShaixuanAdapterType(List<String> listString, Context context,int selectedPosition) {
        this.listString = listString;
        this.context = context;
        this.selectedPosition=selectedPosition;
    }

    @Override
    public int getCount() {
        return listString.size();
    }

    @Override
    public Object getItem(int position) {
        return listString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.shaixuanitem, null);
        CheckBox name = inflate.findViewById(R.id.name);
        // An index outside 0..size-1 leaves every row unchecked; for example 0 with three items
        // checks only the first row.
        if (selectedPosition==position){
            name.setChecked(true);
        }else {
            name.setChecked(false);
        }

        name.setText(listString.get(position));


        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was drawn, while the text is read
                // from the list at tap time; the listener must already be set.
                clickItemType.getItemType(position, listString.get(position), name);
            }
        });
        return inflate;
    }

    public void setClickItemType(ClickItemType clickItemType) {
        this.clickItemType = clickItemType;
    }

    public  interface  ClickItemType{
        void getItemType(int position,String data,CheckBox checkBox);
    }
}
