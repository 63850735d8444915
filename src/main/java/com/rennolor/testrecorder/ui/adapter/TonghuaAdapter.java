/*
 * Binds a list of Tonghualist.RowsBean records into RecyclerView rows, showing the customer's
 * name, a start-to-end time range, a creation time, the creator behind a fixed label, and a
 * remark. Each row's bianji image reports its index to the Listenerluyin supplied in the
 * constructor. Holders are created once per visible slot and rebound as the list scrolls, so every
 * bind sets all five texts.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Tonghualist;

import java.util.List;

public class TonghuaAdapter extends RecyclerView.Adapter<TonghuaAdapter.MyViewHolder> {

    private Context mContext;
    private List<Tonghualist.RowsBean> mDatas;
    Listenerluyin listenerluyin;
    public TonghuaAdapter(Context mContext, List<Tonghualist.RowsBean> mDatas,Listenerluyin listenerluyin) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.listenerluyin=listenerluyin;

    }

    /**
     * Replaces the data without notifying; a notify call must follow before the RecyclerView shows
     * it.
     */
    public void setmDatas(List<Tonghualist.RowsBean> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tonghua_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each record needs a customer, since its name is read from getCustomer directly.
        holder.name.setText(mDatas.get(position).getCustomer().getName());
        // Start and end are joined by two dashes, so a start S and an end E show as S--E.
        holder.time.setText(mDatas.get(position).getSTime()+"--"+mDatas.get(position).getETime());
        // Concatenating with an empty string turns the value into text, so a null creation time
        // shows as the word null.
        holder.time2.setText(mDatas.get(position).getCreateTime()+"");
        holder.czr.setText("操作人："+mDatas.get(position).getCreateBy());
        holder.neirong.setText(mDatas.get(position).getRemark());


        holder.bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the one this holder was last bound with.
                listenerluyin.bianji(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView name;
        View tavernlayout;
        TextView time2;
        TextView czr;
        TextView neirong;
        ImageView bianji;


        public MyViewHolder(View itemView) {
            super(itemView);
            time= itemView.findViewById(R.id.time);
            name= itemView.findViewById(R.id.name);
            tavernlayout= itemView.findViewById(R.id.tavernlayout);
            time2 = itemView.findViewById(R.id.time2);
            czr = itemView.findViewById(R.id.czr);
            neirong = itemView.findViewById(R.id.neirong);
            bianji = itemView.findViewById(R.id.bianji);

       }
    }

public interface Listenerluyin{

    void bianji(int position);
}






}
