/*
 * Binds each Kehulist.RowsBean to a card showing its name, time range, creation time, remark,
 * operator, conclusion and close reason. The close reason is found by matching the bean's
 * closeReason against the dictionary list held by App. Three taps on each card (two icons and the
 * reason text) are sent to Listenerluyin. None of these callbacks carries a row index.
 * selectedPosition and nocaozuo are stored through setters but are not read by the binding code
 * here.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flag.lib.Log;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Closereson;
import com.rennolor.testrecorder.ui.bean.Kehulist;

import java.util.List;

public class FupanAdapter extends RecyclerView.Adapter<FupanAdapter.MyViewHolder> {
    private Context mContext;
    private List<Kehulist.RowsBean> mDatas;
    /**
     * -1 means nothing chosen yet.
     */
    private int selectedPosition = -1;
    private int nocaozuo;

    Listenerluyin listenerluyin;

    /**
     * bianji fires from the bianji icon, jieshu from the yuanyin text and bianjibeizhu from the
     * bianjibeizhu icon.
     */
    public interface Listenerluyin {
        void bianji();
        void jieshu();
        void bianjibeizhu();

    }

    /**
     * Replaces the list reference only; the RecyclerView is not told of the change here.
     */
    public void setmDatas(List<Kehulist.RowsBean> mDatas) {
        this.mDatas = mDatas;
    }

    public FupanAdapter(Context mContext, List<Kehulist.RowsBean> mDatas, Listenerluyin listenerluyin) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.listenerluyin = listenerluyin;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The screen's mode (FupanFragment's nocaozuo).
     */
    public void setNocaozuo(int nocaozuo) {
        this.nocaozuo = nocaozuo;
    }

    @Override
    public FupanAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FupanAdapter.MyViewHolder (LayoutInflater.from (mContext).inflate (R.layout.fupan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FupanAdapter.MyViewHolder holder, final int position) {
        (holder).name.setText (mDatas.get (position).getName ());
        (holder).time.setText ((mDatas.get (position).getFirstTime ()+"--"+ mDatas.get (position).getUpdateTime ()).replace ("null",""));
        (holder).time2.setText ((""+mDatas.get (position).getCreateTime ()).replace ("null",""));
        // Logs the update time and lastdate of each bound row at error level.
        Log.e ("获取事件",mDatas.get (position).getUpdateTime ()+"--"+mDatas.get (position).getLastdate ());
        (holder).beizhu.setText (("" + mDatas.get (position).getRemark ()).replace ("null",""));
        (holder).czr.setText ("操作人："+("" + mDatas.get (position).getCreateBy ()).replace ("null",""));
        // Each entry's dictValue must be numeric text, because parseInt throws
        // NumberFormatException otherwise. Example: closeReason 2 matches the entry whose
        // dictValue is "2", and that entry's remark is shown.
        List<Closereson.DataBean> data = App.getClosereson ().getData ();
        // The prompt is set before the search so that a recycled holder shows it again when the
        // new row has no matching reason.
        holder.yuanyin.setText("请选择结束原因");
        for (int i=0;i<data.size ();i++){
            if (mDatas.get (position).getCloseReason ()==Integer.parseInt (data.get (i).getDictValue ())){
                (holder).yuanyin.setText (""+data.get (i).getRemark ());
                // Stops at the first match. With no match, yuanyin keeps the prompt.
                break;
            }
        }
        (holder).neirong.setText (mDatas.get (position).getConclusion ());
        (holder).bianji.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                listenerluyin.bianji ();
            }
        });

        (holder).bianjibeizhu.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                listenerluyin.bianjibeizhu ();
            }
        });
        (holder).yuanyin.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                listenerluyin.jieshu ();
            }
        });


    }

    @Override
    public int getItemCount() {
        return mDatas.size ();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView yuanyin;
        TextView neirong;
        TextView beizhu;
        TextView czr;
        TextView time2;
        ImageView bianji;
        ImageView bianjibeizhu;



        public MyViewHolder(View view) {
            super (view);
            name = view.findViewById (R.id.name);
            time = view.findViewById (R.id.time);
            yuanyin = view.findViewById (R.id.yuanyin);
            neirong = view.findViewById (R.id.neirong);
            beizhu = view.findViewById (R.id.beizhu);
            czr = view.findViewById (R.id.czr);
            time2 = view.findViewById (R.id.time2);
            bianji = view.findViewById (R.id.bianji);
            bianjibeizhu = view.findViewById (R.id.bianjibeizhu);



        }
    }
}
