/*
 * Draws a list of strings as checkbox rows, checks the row at selectedPosition, and reports each
 * tap to a ClickItemCity5 listener along with the tapped box. It also tracks isclick, the last row
 * a user checked, which starts at the preselected index and is read through getIsclick.
 * selectedPosition controls only drawing, while isclick changes only when a box becomes checked,
 * so the two can differ.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rennolor.testrecorder.R;

import java.util.ArrayList;
import java.util.List;

public class ShaixuanAdapter5 extends BaseAdapter {

    private List<String>listString=new ArrayList<>();
    private Context context;
    private ClickItemCity5 clickItemCity5;
    private int selectedPosition=0;
    /**
     * Unchecking a box leaves this value unchanged.
     */
    private int isclick=0;

    /**
     * Changes which row is drawn checked but leaves isclick as it is.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ShaixuanAdapter5( List<String> listString, Context context,int selectedPosition) {
        this.listString = listString;
        this.context = context;
        this.selectedPosition=selectedPosition;
        this.isclick=selectedPosition;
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
        // The checked state is set here, before the change listener is attached below, so drawing
        // a row never updates isclick; only a later user toggle does.
        if (selectedPosition==position){
            name.setChecked(true);
        }else {
            name.setChecked(false);
        }

        name.setText(listString.get(position));


        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemCity5.getItemClick5(position,listString.get(position),name);
            }
        });
        name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 // For example, with row 1 preselected, checking row 3 makes isclick 3, and
                 // unchecking row 3 again keeps it at 3.
                 if (isChecked){
                     isclick=position;
                 }
            }
        });
        return inflate;
    }

    /**
     * Returns the preselected row until another row has been checked.
     */
    public int getIsclick() {
        return isclick;
    }

    public void setClickItemCity5(ClickItemCity5 clickItemCity5) {
        this.clickItemCity5 = clickItemCity5;
    }

    public  interface  ClickItemCity5{
        void getItemClick5(int position,String data,CheckBox checkBox);
    }
}
