/*
 * A RecyclerView adapter that lists strings, giving every row the same image resource. Tapping a
 * row's image records that row's string in phone and passes both the position and the string to
 * the GetZiXun listener. setList, setListClick and setIsClick replace their fields without
 * notifying the adapter.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolor.testrecorder.R;

import java.util.ArrayList;
import java.util.List;

public class RecycListViewAdapter_counselor_list extends RecyclerView.Adapter<RecycListViewAdapter_counselor_list.MyViewHolder>  {
    /**
     * This holds the string of the most recently tapped row and is overwritten on each tap.
     */
    private String phone;
    class MyViewHolder extends RecyclerView. ViewHolder {
        //相关定义的条目控件
        public MyViewHolder(View itemView) {
            super(itemView);
            textViewName=itemView.findViewById(R.id.textView_name);
            imageViewPhone=itemView.findViewById(R.id.imageView_phone);
        }
        private TextView textViewName;
        private ImageView imageViewPhone;

    }
    Context con;
    List<String> list;

    /**
     * This is the drawable resource id set on the phone image in every row.
     */
    int imageView;

    List<Boolean> listClick=new ArrayList<>();
    int isClick=-1;

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public RecycListViewAdapter_counselor_list(Context con, List<String> list,int imageView) {
        this.con = con;
        this.list = list;
        this.imageView=imageView;
        // The click index starts at -1, and it can only be changed through setIsClick.
        isClick = -1;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(con).inflate(R.layout.counselor_list_item,parent,false);
        return new MyViewHolder(view);
    }

    public void setListClick(List<Boolean> listClick) {
        this.listClick = listClick;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Every row gets the same image regardless of its data.
            holder.imageViewPhone.setImageResource(imageView);
            holder.textViewName.setText(list.get(position));
            holder.imageViewPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The string is read from the list at tap time using the position captured
                    // when the row was bound.
                    phone=list.get(position);
                    getZiXun.getClick_Phone(position,phone);
                }
            });
        }catch (Exception e){
            Toast.makeText(con, "数据加载错误", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * This must be set before an image is tapped, because the handler calls it without a null
     * check.
     */
    private GetZiXun getZiXun;

    public void setGetZiXun(GetZiXun getZiXun) {
        this.getZiXun = getZiXun;
    }

    public interface GetZiXun {
        void getClick_Phone(int position, String s);
    }
}
