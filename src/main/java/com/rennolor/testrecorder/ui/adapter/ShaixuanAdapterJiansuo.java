/*
 * Shows a list of strings as checkbox rows with at most one row drawn checked, the row at
 * selectedPosition. Each tap goes to a ClickItemJiansuo listener with the row index, its text and
 * its checkbox. The adapter never changes selectedPosition on a tap; the listener has to update it
 * through setSelectedPosition and have the list redrawn.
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

public class ShaixuanAdapterJiansuo extends BaseAdapter {

    private List<String>listString=new ArrayList<>();
    private Context context;
    private ClickItemJiansuo clickItemJiansuo;
    private int selectedPosition=0;


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ShaixuanAdapterJiansuo(List<String> listString, Context context, int selectedPosition) {
        this.listString = listString;
        this.context = context;
        this.selectedPosition=selectedPosition;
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
         // For example, with selectedPosition 2 and five items only the third row is checked; an
         // index outside the list such as -1 checks none.
         if (selectedPosition==position){
             name.setChecked(true);
         }else {
             name.setChecked(false);
         }

        name.setText(listString.get(position));


        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The listener must be set through setClickItemJiansuo before any row is tapped; the
             // text is read from the list at tap time.
             clickItemJiansuo.clickItemJiansuo(position,listString.get(position),name);
            }
        });


        return inflate;
    }
    public  interface   ClickItemJiansuo{
       void  clickItemJiansuo(int position,String data,CheckBox checkBox);
    }

    public void setClickItemJiansuo(ClickItemJiansuo clickItemJiansuo) {
        this.clickItemJiansuo = clickItemJiansuo;
    }
}
