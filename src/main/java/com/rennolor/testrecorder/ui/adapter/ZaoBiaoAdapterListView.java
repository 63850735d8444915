/*
 * Shows ZhaobiaoList.RowsBean records in a list, one inflated zhaobiaoitem row per record, and
 * reports row taps to a GetButton_tuijian callback. getView fills each row's text views from the
 * record at that position and hides the textMap label when n08 is empty. The list is held by
 * reference, so setList changes which records are shown. setGetButton_tuijian must be called
 * before any row is tapped.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.ZhaobiaoList;

import java.util.ArrayList;
import java.util.List;

public class ZaoBiaoAdapterListView extends BaseAdapter {
    private List<ZhaobiaoList.RowsBean> list=new ArrayList<>();
    private Context context;
    public ZaoBiaoAdapterListView(List<ZhaobiaoList.RowsBean> list,Context context) {
        this.list=list;
        this.context=context;
    }
    public void setList(List<ZhaobiaoList.RowsBean> list) {
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so an id follows the slot, not the record, and shifts if
        // the list changes.
        return i;
    }

    /**
     * Every getView call overwrites these fields, so they always refer to the views of the row
     * built most recently.
     */
    private ConstraintLayout itemView;
    private ImageView imageView8;
    private TextView textName,textTItle,textTime,textType,textMap;
    private ImageView imageView9;
    private View view9;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View view1=LayoutInflater.from(context).inflate(R.layout.zhaobiaoitem,null);
        itemView=view1.findViewById(R.id.itemView);
        imageView8=view1.findViewById(R.id.imageView8);
        textName=view1.findViewById(R.id.textName);
        textTItle=view1.findViewById(R.id.textTItle);
        view9=view1.findViewById(R.id.view9);
        textType=view1.findViewById(R.id.textType);
        textMap=view1.findViewById(R.id.textMap);
        imageView9=view1.findViewById(R.id.imageView9);
        textTime=view1.findViewById(R.id.textTime);
        textName.setText(list.get(i).getN01());
        // A null or empty n08 hides the label with GONE, so it takes no space in the row.
        if (list.get(i).getN08()!=null&&!list.get(i).getN08().equals("")){
        textMap.setText(list.get(i).getN08());}
        else{
            textMap.setVisibility(View.GONE);
        }
        textTime.setText(list.get(i).getN02());
        if (list.get(i).getN11()!=null){
            // Html.fromHtml turns markup in n11 into styled text; a null n11 leaves the title as
            // the layout sets it.
            textTItle.setText(Html.fromHtml(list.get(i).getN11()));}
        textType.setText(list.get(i).getN04());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed for each row, but the list field is read when the tap
                // happens, so a list swapped in by setList is the one passed.
                getButton_tuijian.getItemClick(i,list);
            }
        });
        return view1;
    }
    public interface GetButton_tuijian {
        void getItemClick(int i, List<ZhaobiaoList.RowsBean> lists);

    }
    private  GetButton_tuijian getButton_tuijian;
    public void setGetButton_tuijian(GetButton_tuijian getButton_tuijian) {
        this.getButton_tuijian = getButton_tuijian;
    }
}
