/*
 * A RecyclerView adapter that shows a list of strings with one shared image resource in every row.
 * It uses the same layout and view ids as the first counselor list adapter. Tapping the image
 * stores the row's string in phone, but the GetZiXun2 listener receives only the position. The
 * listener must therefore look the row up in its own copy of the list.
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

public class RecycListViewAdapter_counselor_list2 extends RecyclerView.Adapter<RecycListViewAdapter_counselor_list2.
        MyViewHolder> {
    /**
     * This is overwritten with the tapped row's string on every tap, and it is not passed to the
     * listener.
     */
    private String phone;

    public RecycListViewAdapter_counselor_list2(Context con, List<String> list, int imageView) {
        this.con = con;
        this.list = list;
        this.imageView = imageView;
        isClick = -1;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public RecycListViewAdapter_counselor_list2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(con).inflate(R.layout.counselor_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public void setListClick(List<Boolean> listClick) {
        this.listClick = listClick;
    }

    @Override
    public void onBindViewHolder(final RecycListViewAdapter_counselor_list2.MyViewHolder holder, final int position) {
        try {
            // Every row shows the same image resource, which was given to the constructor.
            holder.imageViewPhone.setImageResource(imageView);
            holder.textViewName.setText(list.get(position));
            holder.imageViewPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phone = list.get(position);
                    // Only the position is sent, so the receiver must index the same list the
                    // adapter currently holds.
                    getZiXun2.getClick_Phone2(position);
                }
            });
        } catch (Exception e) {
            Toast.makeText(con, "数据加载错误", Toast.LENGTH_SHORT).show();
        }

    }

    List<Boolean> listClick = new ArrayList<>();
    int isClick = -1;

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This must be set through setGetZiXun2 before an image is tapped, because the click handler
     * calls it directly.
     */
    private GetZiXun2 getZiXun2;

    public void setGetZiXun2(GetZiXun2 getZiXun2) {
        this.getZiXun2 = getZiXun2;
    }

    public interface GetZiXun2 {
        void getClick_Phone2(int position);
    }


    /**
     * The holder caches the name text view and the phone image when it is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        //相关定义的条目控件
        private TextView textViewName;
        private ImageView imageViewPhone;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textView_name);
            imageViewPhone = itemView.findViewById(R.id.imageView_phone);
        }
    }

    Context con;
    List<String> list;
    /**
     * This is the drawable resource id applied to every row's image.
     */
    int imageView;

}
