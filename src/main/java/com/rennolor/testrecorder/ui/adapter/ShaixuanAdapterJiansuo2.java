/*
 * Renders strings as checkbox rows, draws only the row whose index equals selectedPosition as
 * checked, and passes each tap to a ClickItemJiansuo2 listener with the index, the text and the
 * checkbox. A new row view is inflated on every getView call, so each row's checked state is set
 * fresh from selectedPosition and never carried over from an earlier row.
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

public class ShaixuanAdapterJiansuo2 extends BaseAdapter {
    private List<String>listString=new ArrayList<>();
    private Context context;
    private ClickItemJiansuo2 clickItemJiansuo2;
    private int selectedPosition=0;


    /**
     * Stores the index only; rows already drawn change after the list calls getView again, for
     * example following notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ShaixuanAdapterJiansuo2( List<String> listString, Context context,int selectedPosition) {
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
                // Passing the box lets the listener read or set its checked state directly; by
                // then the tap has already toggled it.
                clickItemJiansuo2.getItemJiansuo2(position,listString.get(position),name);
            }
        });
        return inflate;
    }

        public void setClickItemJiansuo2(ClickItemJiansuo2 clickItemJiansuo2) {
        this.clickItemJiansuo2 = clickItemJiansuo2;
    }

    public  interface  ClickItemJiansuo2{
        void getItemJiansuo2(int position,String data,CheckBox checkBox);
    }
}
