/*
 * Shows a ListView of GaodeList.RowsBean rows with N04 in textName and N06 in textTitleGaode. A
 * null field is skipped, which leaves that view with the layout's default text. Because every row
 * is freshly inflated, no text is left over from another row.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.GaodeList;

import java.util.ArrayList;
import java.util.List;

public class GaogeListDapter extends BaseAdapter {
    private List<GaodeList.RowsBean> list = new ArrayList<> ();
    private Context context;

    public GaogeListDapter(List<GaodeList.RowsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the list reference only; notifying the ListView is left to the caller.
     */
    public void setList(List<GaodeList.RowsBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size ();
    }

    @Override
    public Object getItem(int position) {
        return list.get (position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from (context).inflate (R.layout.jilulistitem, null);
        TextView textName = view.findViewById (R.id.textName);
        TextView textTitleGaode = view.findViewById (R.id.textTitleGaode);

        // Each field is set only when non-null, so a null N04 or N06 shows whatever the layout
        // defines.
        if (list.get (position).getN04 () != null) {
            textName.setText (list.get (position).getN04 ());
        }
        if (list.get (position).getN06 () != null) {
            textTitleGaode.setText (list.get (position).getN06 ());
        }
        return view;
    }


}
