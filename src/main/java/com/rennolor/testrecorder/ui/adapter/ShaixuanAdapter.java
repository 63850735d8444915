/*
 * A ListView adapter that shows one checkbox per string and checks only the row whose index equals
 * isSelected. Every getView call inflates a new row. A tap passes the position, its string and
 * that row's own checkbox to the ClickItemCity listener. setIsSelected changes which row is
 * checked on the next redraw.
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

public class ShaixuanAdapter extends BaseAdapter {
    private List<String> cityList = new ArrayList<>();
    private Context context;
    /**
     * The default of 0 checks the first row. Any negative value leaves every row unchecked,
     * because positions start at 0.
     */
    private int isSelected = 0;
    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public ShaixuanAdapter(Context context, List<String> cityList,int isSelected) {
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
    private CheckBox checkBoxName;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each row's checked state comes only from the
        // isSelected test below.
        View view = LayoutInflater.from(context).inflate(R.layout.chengshi_iteml, null);
        checkBoxName = view.findViewById(R.id.name);
        checkBoxName.setText(cityList.get(position));
        // keep this row's checkbox; the field points at the last inflated row
        final CheckBox itemCheckBox = checkBoxName;
        checkBoxName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItemCity.getItemClick(position,cityList.get(position),itemCheckBox);
            }
        });
        // For example, with isSelected set to 2, only the third row is checked and all other rows
        // are cleared.
        if (isSelected==position){
            checkBoxName.setChecked(true);
        }else {
            checkBoxName.setChecked(false);
        }
        return view;
    }

    /**
     * This must be set before a checkbox is tapped, because the click handler calls it without a
     * null check.
     */
    private ShaixuanAdapter.ClickItemCity clickItemCity;
    public void setClickItemCity(ShaixuanAdapter.ClickItemCity clickItemCity){
        this.clickItemCity = clickItemCity;
    }

    public interface ClickItemCity{
        void getItemClick(int position, String str, CheckBox checkBox);
    }
}
