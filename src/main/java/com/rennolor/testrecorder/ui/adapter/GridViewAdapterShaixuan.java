/*
 * Builds one checkbox row per label and keeps the labels of checked rows in type, which callers
 * read through getType(). Each getView call inflates a fresh row with its own listener bound to
 * that row's position. The isChend flag makes newly built rows start unchecked.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rennolor.testrecorder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkbox list whose checked labels are gathered in type.
 */
public class GridViewAdapterShaixuan extends BaseAdapter {
    private List<String> listTitle = new ArrayList<>();
    private Context context;
    /**
     * When true, every row built by getView starts unchecked.
     */
    private boolean isChend = true;
    /**
     * This can hold the same label twice if two rows share it; remove() then takes out only the
     * first equal entry.
     */
    private List<String> type = new ArrayList<>();

    /**
     * 传递的list数据
     *
     * @param posters
     * @param context
     */
    public GridViewAdapterShaixuan(List<String> posters, Context context) {
        this.listTitle = posters;
        this.context = context;
    }

    /**
     * Only rows built after this call see the new value.
     */
    public void setChend(boolean chend) {
        isChend = chend;
    }

    public void setListTitle(List<String> listTitle) {
        this.listTitle = listTitle;
    }

    @Override
    public int getCount() {
        return listTitle.size();
    }

    @Override
    public Object getItem(int position) {
        return listTitle.get(position);
    }

    /**
     * Returns the live list, so the caller sees later additions.
     */
    public List<String> getType() {
        return type;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //设置适配器的布局
        View view = View.inflate(context, R.layout.guanjianzitime2, null);
        CheckBox name = view.findViewById(R.id.name);
        name.setText(listTitle.get(position));
        // The row is unchecked before the listener is attached, so this removes nothing from type.
        // With isChend false, the row keeps the checked state from its layout.
        if (isChend) {
            name.setChecked(false);
        }
        name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking adds the row's label; unchecking removes it again.
                if (isChecked) {
                    type.add(listTitle.get(position));
                } else {
                    type.remove(listTitle.get(position));
                }
            }
        });
        return view;
    }
}
