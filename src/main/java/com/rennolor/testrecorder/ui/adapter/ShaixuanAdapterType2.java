/*
 * Presents strings as checkbox rows with the row at selectedPosition drawn checked. Each tap on a
 * box goes to a ClickItemType2 listener together with its index, its text and the box itself. The
 * adapter keeps no selection beyond selectedPosition, so a tapped box toggles on screen, but the
 * drawn selection follows only setSelectedPosition and a redraw.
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

public class ShaixuanAdapterType2 extends BaseAdapter {

    private List<String>listString=new ArrayList<>();
    private Context context;
    private ClickItemType2 clickItemType2;
    private int selectedPosition=0;


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * selectedPosition may be any int; a value that matches no row leaves all rows unchecked.
     */
    public ShaixuanAdapterType2( List<String> listString, Context context, int selectedPosition) {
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
        if (selectedPosition==position){
            name.setChecked(true);
        }else {
            name.setChecked(false);
        }

        name.setText(listString.get(position));


        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // setClickItemType2 must have run before the first tap; the index is the one this row
             // was drawn with, and the box passed is this row's own checkbox.
             clickItemType2.getItemType2(position,listString.get(position),name);
            }
        });


        return inflate;
    }

    public void setClickItemType2(ClickItemType2 clickItemType2) {
        this.clickItemType2 = clickItemType2;
    }

    public  interface  ClickItemType2{
        void getItemType2(int position,String data,CheckBox checkBox);
    }
}
