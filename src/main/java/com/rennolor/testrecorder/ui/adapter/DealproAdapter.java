/*
 * Lists the remark of each DealPro.DataBean in a single-choice list, where the row whose zt is 1
 * is drawn in bold. A tap first reports the row's position to Listenerluyin. It then makes that
 * row the only one with zt 1 and redraws every row. The selection lives in the beans' zt fields,
 * not in the adapter.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.DealPro;

import java.util.List;

public class DealproAdapter extends RecyclerView.Adapter<DealproAdapter.MyViewHolder> {
    private Context mContext;
    private List<DealPro.DataBean> mDatas;

    Listenerluyin listenerluyin;

    public interface Listenerluyin {
        void click(int position);

    }

    /**
     * Swaps in a new list reference without notifying; the caller must call a notify method before
     * the RecyclerView shows it.
     */
    public void setmDatas(List<DealPro.DataBean> mDatas) {
        this.mDatas = mDatas;
    }

    public DealproAdapter(Context mContext, List<DealPro.DataBean> mDatas, Listenerluyin listenerluyin) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.listenerluyin = listenerluyin;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder (LayoutInflater.from (mContext).inflate (R.layout.item_sort_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_sort.setText (mDatas.get (position).getRemark ());
        // zt 1 gives bold and any other value gives normal. The normal branch is needed so a
        // recycled holder does not keep bold from an earlier row.
        if (mDatas.get (position).getZt ()==1){
            holder.tv_sort.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            holder.tv_sort.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        holder.tv_sort.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // The listener runs before the zt flags change, so during the call the beans still
                // hold the previous selection.
                listenerluyin.click (position);
                // Clears every zt and sets 1 only at the tapped index. With three rows and a tap
                // at 1, the flags become 0, 1, 0.
                for(int i = 0; i < mDatas.size(); i++){
                    mDatas.get (i).setZt (0);
                    if(i == position){
                        mDatas.get (i).setZt (1);
                    }
                }
                // Redraws all rows because the previously bold row may be anywhere in the list.
                notifyDataSetChanged ();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size ();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sort;

        public MyViewHolder(View view) {
            super (view);
            tv_sort = view.findViewById (R.id.tv_sort);
        }
    }
}
