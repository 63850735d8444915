/*
 * A ListView adapter that shows one checkbox for each entry in a String array and inflates a new
 * row on every getView call. A tap passes the position, the string and that row's own checkbox to
 * the ClickItemCity2 listener. Unlike ShaixuanAdapter, it sets no checked state itself, so each
 * new row starts with the checked state defined in the layout.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.rennolor.testrecorder.R;

public class ShaixuanAdapter2 extends BaseAdapter {
    private String[] cityList;
    private Context context;

    public ShaixuanAdapter2(Context context, String[] cityList) {
        this.context = context;
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        // The row count comes from the current array's length. An empty array shows no rows.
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
    private CheckBox checkBoxName;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so any checked state toggled by the user is not
        // kept once the row is rebuilt.
        View view = LayoutInflater.from(context).inflate(R.layout.chengshi_iteml2, null);
        checkBoxName = view.findViewById(R.id.name);
        checkBoxName.setText(cityList[position]);
        // keep this row's checkbox; the field points at the last inflated row
        final CheckBox itemCheckBox = checkBoxName;
        checkBoxName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the tapped row's own checkbox, captured for this row,
                // rather than the shared field.
                clickItemCity.getItemClick2(position,cityList[position],itemCheckBox);
            }
        });
        return view;
    }

    /**
     * This must be set through setClickItemCity2 before a checkbox is tapped, because the handler
     * calls it directly.
     */
    private ClickItemCity2 clickItemCity;
    public void setClickItemCity2(ClickItemCity2 clickItemCity){
        this.clickItemCity = clickItemCity;
    }

    public interface ClickItemCity2{
        void getItemClick2(int position, String str, CheckBox checkBox);
    }

    /**
     * This only replaces the array. The list changes once the adapter is notified or redrawn.
     */
    public void setCityList(String[] cityList) {
        this.cityList = cityList;
    }
}
