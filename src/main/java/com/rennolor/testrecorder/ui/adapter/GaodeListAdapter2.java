/*
 * Fills a ListView from GaodeTypeList.RowsBean rows whose content field holds JSON. That JSON is
 * parsed into a GaodeTypeContent on every getView to get N04 and N06. The phone icon passes the
 * parsed content to GetButton_tuijian, while the check box, contact and add icons pass the
 * position and the raw list. The single checked flag applies to every row, and the callback must
 * be set before any tap.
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

import com.google.gson.Gson;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.GaodeTypeContent;
import com.rennolor.testrecorder.ui.bean.GaodeTypeList;

import java.util.ArrayList;
import java.util.List;

public class GaodeListAdapter2 extends BaseAdapter {
    private List<Boolean> booleanList = new ArrayList<> ();
    private List<GaodeTypeList.RowsBean> lists = new ArrayList<> ();
    private GetButton_tuijian getButton_tuijian;
    private Context context;
    private boolean checked;

    public GaodeListAdapter2(List<GaodeTypeList.RowsBean> lists, Context context, boolean checked) {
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
     * Replaces the list reference without notifying the ListView.
     */
    public void setLists(List<GaodeTypeList.RowsBean> lists) {
        this.lists = lists;
    }

    public void setBooleanList(List<Boolean> booleanList) {
        this.booleanList = booleanList;
    }

    public void setGetButton_tuijian(GetButton_tuijian getButton_tuijian) {
        this.getButton_tuijian = getButton_tuijian;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused.
        View view = LayoutInflater.from (context).inflate (R.layout.gaodelistitem2, null);
        TextView textName = view.findViewById (R.id.textName);
        TextView textPheon = view.findViewById (R.id.textPheon);
        final CheckBox radioButton = view.findViewById (R.id.radioButton);
        ImageView imagePhone = view.findViewById (R.id.imagePhone);
        ImageView imageTongxunlu = view.findViewById (R.id.imageTongxunlu);
        ImageView imageAdd = view.findViewById (R.id.imageAddkehu);

        String content = lists.get (position).getContent ();
        // The JSON is parsed again every time a row is drawn. Gson returns null for null or empty
        // content, so each row's content must hold a JSON object for the getN04 call that follows.
        final GaodeTypeContent gaodeContent = new Gson ().fromJson (content, GaodeTypeContent.class);

        textName.setText (gaodeContent.getN04 ());
        textPheon.setText (gaodeContent.getN06 ());

        // The same flag sets every row's box alike.
        if (checked){
            radioButton.setChecked (true);
        }else {
            radioButton.setChecked (false);
        }
        radioButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // The box has already toggled when this runs, so the handler can read its new
                // state.
                getButton_tuijian.getClickButton (position,lists,radioButton);
            }
        });
        imagePhone.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // The content object parsed for this row is captured by the listener, so the phone
                // handler gets it without parsing again.
                getButton_tuijian.getPhoneClick (position, gaodeContent);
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
        void getClickButton(int position, List<GaodeTypeList.RowsBean> lists, CheckBox radioButton);
        void getPhoneClick(int position, GaodeTypeContent gaodeContent);
        void getTongxunluClick(int position, List<GaodeTypeList.RowsBean> lists);
        void getAddkehu(int position, List<GaodeTypeList.RowsBean> lists);


    }
}
