/*
 * Shows a list of strings as a single-choice list of checkboxes, with a new row inflated on each
 * getView call. The row whose index equals isSelected is drawn checked and every other row
 * unchecked. A tap on a row's checkbox is reported to the ClickItemCity3 listener with the row's
 * index and text, and the listener decides what changes.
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

public class ShaixuanAdapter3 extends BaseAdapter {
    private Context context;
    private List<String> cityList = new ArrayList<>();
    private CheckBox checkBoxName;
    private ClickItemCity3 clickItemCity3;
    /**
     * Index of the row drawn checked; any value outside 0..size-1, such as -1, leaves every row
     * unchecked.
     */
    private int isSelected = 0;

    /**
     * Only stores the index; rows already on screen keep their state until the list redraws them,
     * for example after notifyDataSetChanged.
     */
    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public ShaixuanAdapter3(Context context, List<String> cityList, int isSelected) {
        this.context = context;
        this.cityList = cityList;
        this.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setClickItemCity3(ClickItemCity3 clickItemCity3) {
        this.clickItemCity3 = clickItemCity3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View inflate = LayoutInflater.from(context).inflate(R.layout.chengshi_iteml, null);

         checkBoxName = inflate.findViewById(R.id.name);
        checkBoxName.setText(cityList.get(position));
        checkBoxName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClickItemCity3 must have been called before any row is tapped, since the
                // listener is called here directly.
                clickItemCity3.getItemClick3(position, cityList.get(position));
            }
        });
        if (isSelected==position){
            checkBoxName.setChecked(true);
        }else {
            checkBoxName.setChecked(false);
        }

        return inflate;
    }

    public interface ClickItemCity3 {
        void getItemClick3(int position, String data);
    }
}
