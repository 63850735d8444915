/*
 * Renders an array of strings as checkbox rows and hands every tap, together with the tapped
 * checkbox itself, to a ClickItemCity4 listener. It sets no checked state, so each freshly
 * inflated row starts as the layout declares and any checking is left to the listener.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.rennolor.testrecorder.R;

public class ShaixuanAdapter4 extends BaseAdapter {
    private Context context;
    private String[] cityList;
    private CheckBox checkBoxName;
    private ClickItemCity4 clickItemCity4;

    public ShaixuanAdapter4(Context context, String[] cityList) {
        this.context = context;
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        return cityList.length;
    }

    @Override
    public Object getItem(int position) {
        return cityList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the array without redrawing; notifyDataSetChanged must follow so that getCount and
     * getView see the new length.
     */
    public void setCityList(String[] cityList) {
        this.cityList = cityList;
    }

    public void setClickItemCity4(ClickItemCity4 clickItemCity4) {
        this.clickItemCity4 = clickItemCity4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View inflate = LayoutInflater.from(context).inflate(R.layout.chengshi_iteml2, null);

         checkBoxName = inflate.findViewById(R.id.name);
        checkBoxName.setText(cityList[position]);
        // keep this row's checkbox; the field points at the last inflated row
        final CheckBox itemCheckBox = checkBoxName;
        checkBoxName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled its own checked state when this runs, so the
                // listener sees the state the user just chose.
                clickItemCity4.getItemClick4(position, cityList[position], itemCheckBox);
            }
        });
        return inflate;
    }

    public interface ClickItemCity4 {
        void getItemClick4(int position, String data, CheckBox checkBox);
    }
}
