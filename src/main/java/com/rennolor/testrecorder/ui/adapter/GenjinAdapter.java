/*
 * Binds each Genjinlist.RowsBean to a row with its time, content, operator, title and remark. The
 * row's type chooses an icon and whether tonghualayout is visible. Tapping the bianji icon reports
 * the row's bind position to Listenerluyin.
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
import com.rennolor.testrecorder.ui.bean.Genjinlist;
import com.rennolor.testrecorder.utils.StrUtil;

import java.util.List;

public class GenjinAdapter  extends RecyclerView.Adapter<GenjinAdapter.MyViewHolder> {
    private Context mContext;
    private List<Genjinlist.RowsBean> mDatas;
    Listenerluyin listenerluyin;

    public interface Listenerluyin {
        void bianji(int position);

    }

    /**
     * Swaps the list reference without notifying the RecyclerView.
     */
    public void setmDatas(List<Genjinlist.RowsBean> mDatas) {
        this.mDatas = mDatas;
    }

    public GenjinAdapter(Context mContext, List<Genjinlist.RowsBean> mDatas, Listenerluyin listenerluyin) {
        this.listenerluyin = listenerluyin;
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public GenjinAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GenjinAdapter.MyViewHolder (LayoutInflater.from (mContext).inflate (R.layout.genjin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final GenjinAdapter.MyViewHolder holder, final int position) {
       (holder).time.setText (mDatas.get (position).getCreateTime ());
       (holder).neirong.setText (mDatas.get (position).getContent ());
       (holder).czr.setText ("操作人："+mDatas.get (position).getCreateBy ());
       (holder).title.setText (""+mDatas.get (position).getTitle ());
        // An empty remark is set to blank explicitly so a recycled holder does not show the
        // previous row's remark.
        if (StrUtil.isEmpty (mDatas.get (position).getRemark ())){
            (holder).tonghuaneir.setText ("");
        }else {
            (holder).tonghuaneir.setText (""+mDatas.get (position).getRemark ());
        }
        (holder).bianji.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time.
                listenerluyin.bianji (position);
            }
        });
        // Only rows with a non-empty title set the icon and the visibility of tonghualayout.
        if (!StrUtil.isEmpty (mDatas.get (position).getTitle ())){
            // Type 1 gives dadianhuaioc with the layout visible, type 2 gives gaigenjin visible,
            // type 4 gives addkehioc hidden, and type 3 or any other value gives gaigenjin hidden.
            // For example, type 2 shows gaigenjin and keeps tonghualayout on screen.
            if (mDatas.get (position).getType ()==1){
                holder.typeioc.setImageResource(R.drawable.dadianhuaioc);
                (holder).tonghualayout.setVisibility (View.VISIBLE);
            }else if (mDatas.get (position).getType ()==4){
                holder.typeioc.setImageResource (R.drawable.addkehioc);
                (holder).tonghualayout.setVisibility (View.GONE);
            }else if (mDatas.get (position).getType ()==2){
                holder.typeioc.setImageResource (R.drawable.gaigenjin);
                (holder).tonghualayout.setVisibility (View.VISIBLE);
            }else if (mDatas.get (position).getType ()==3){
                holder.typeioc.setImageResource (R.drawable.gaigenjin);
                (holder).tonghualayout.setVisibility (View.GONE);
            }else {
                holder.typeioc.setImageResource (R.drawable.gaigenjin);
                (holder).tonghualayout.setVisibility (View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size ();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView neirong;
        ImageView typeioc;
        TextView title;
        TextView czr;
        TextView tonghuaneir;
        View tonghualayout;
        ImageView bianji;


        public MyViewHolder(View view) {
            super (view);
            time = view.findViewById (R.id.time);
            neirong = view.findViewById (R.id.neirong);
            title = view.findViewById (R.id.title);
            typeioc = view.findViewById (R.id.typeioc);
            czr = view.findViewById (R.id.czr);
            tonghualayout = view.findViewById (R.id.tonghualayout);
            tonghuaneir = view.findViewById (R.id.tonghuaneir);
            bianji = view.findViewById (R.id.bianji);




        }
    }
}
