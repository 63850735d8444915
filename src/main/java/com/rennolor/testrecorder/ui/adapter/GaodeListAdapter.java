/*
 * Fills a ListView with one row per GaodeList.RowsBean, showing N04 and N06, a check box and three
 * action icons. Every click is forwarded to GetButton_tuijian with the row position and the whole
 * list, so setGetButton_tuijian must be called before any row is tapped. A single checked flag
 * sets the same state on every row's box. booleanList is stored through its setter but is not read
 * by getView.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.GaodeList;

import java.util.ArrayList;
import java.util.List;

public class GaodeListAdapter extends BaseAdapter {
    private List<Boolean> booleanList = new ArrayList<> ();
    private List<GaodeList.RowsBean> lists = new ArrayList<> ();
    private GetButton_tuijian getButton_tuijian;
    private Context context;
    private boolean checked;

    public GaodeListAdapter(List<GaodeList.RowsBean> lists, Context context, boolean checked) {
        this.lists = lists;
        this.context = context;
        this.checked = checked;
    }

    @Override
    public int getCount() {
        return lists.size ();
    }

    @Override
    public Object getItem(int position) {
        return lists.get (position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged; the caller does that when
     * needed.
     */
    public void setLists(List<GaodeList.RowsBean> lists) {
        this.lists = lists;
    }

    public void setBooleanList(List<Boolean> booleanList) {
        this.booleanList = booleanList;
    }

    public void setGetButton_tuijian(GetButton_tuijian getButton_tuijian) {
        this.getButton_tuijian = getButton_tuijian;
    }

    /**
     * Takes effect only on rows drawn after this call, since getView reads the flag at that time.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no state carries
        // over between rows. The null root means the layout's root layout parameters are not
        // applied.
        View view = LayoutInflater.from (context).inflate (R.layout.gaodelistitem2, null);
        TextView textName = view.findViewById (R.id.textName);
        TextView textPheon = view.findViewById (R.id.textPheon);
        final CheckBox radioButton = view.findViewById (R.id.radioButton);
        ImageView imagePhone = view.findViewById (R.id.imagePhone);
        ImageView imageTongxunlu = view.findViewById (R.id.imageTongxunlu);
        ImageView imageAdd = view.findViewById (R.id.imageAddkehu);
        textName.setText (lists.get (position).getN04 ());
        textPheon.setText (lists.get (position).getN06 ());

        // One flag for the whole list, so every box is ticked or every box is cleared; per-row
        // choices are not kept here.
        if (checked){
            radioButton.setChecked (true);
        }else {
            radioButton.setChecked (false);
        }
        radioButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles itself before its click listener runs, so the handler sees
                // the box's new state through radioButton.
                getButton_tuijian.getClickButton (position,lists,radioButton);
            }
        });
        imagePhone.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                getButton_tuijian.getPhoneClick (position,lists);
            }
        });
        imageTongxunlu.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                getButton_tuijian.getTongxunluClick (position,lists);
            }
        });
        imageAdd.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                getButton_tuijian.getAddkehu (position,lists);
            }
        });
        return view;
    }

    public interface GetButton_tuijian {
        void getClickButton(int position, List<GaodeList.RowsBean> lists, CheckBox radioButton);
        void getPhoneClick(int position, List<GaodeList.RowsBean> lists);
        void getTongxunluClick(int position, List<GaodeList.RowsBean> lists);
        void getAddkehu(int position, List<GaodeList.RowsBean> lists);


    }
}
