/*
 * Shows recorded-call rows in a RecyclerView using the luyin_item2 layout, with the review icon
 * hidden on every row, and passes playback taps to the Listenerluyin given at construction.
 * onBindViewHolder fills names, times, operator and remark from a Recordlist.RowsBean and attaches
 * listeners that capture the bound position. Play and pause set the shared playing index and call
 * notifyDataSetChanged, so each row's icons are worked out again from that index on the next bind.
 * Fast-forward, rewind and speed taps are passed on only while that row's pause icon is visible.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Recordlist;

import java.util.List;

public class LuyinAdapter2 extends RecyclerView.Adapter<LuyinAdapter2.MyViewHolder> {
    private Context mContext;
    private List<Recordlist.RowsBean> mDatas;
    Listenerluyin listenerluyin;
    /**
     * The row whose play was tapped last and not paused since (-1: none). Only that row shows the
     * pause icon, whichever holder binds it.
     */
    int playing = -1;

    /**
     * Replaces the list reference only. A notify call must follow for the screen to show the new
     * rows, and playing keeps whatever index it held.
     */
    public void setmDatas(List<Recordlist.RowsBean> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * The listener is stored as given and called on each tap without a null check.
     */
    public LuyinAdapter2(Context mContext, List<Recordlist.RowsBean> mDatas, Listenerluyin listenerluyin) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.listenerluyin = listenerluyin;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item itself; parent is passed only
        // for its layout params.
        return new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.luyin_item2, parent,
                false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //设置数据
        holder.name.setText(mDatas.get(position).getCustomer().getName());
        //通话时长
        int time = mDatas.get(position).getTimeLength();
        int hour = (time /60)/ 60;
        int minute = (time / 60) % 60;
        int second = time % 60;
        // Shows the start and end time of the recording, separated by "--".
        holder.time.setText(mDatas.get(position).getsTime()+"--"+mDatas.get(position).geteTime());
        holder.czr.setText("操作人"+mDatas.get(position).getCreateBy());
        holder.neirong.setText(mDatas.get(position).getRemark());
        // Total length as unpadded minutes:seconds: 59 s shows "0:59", and 61 s shows "1:1".
        holder.zongtime.setText((mDatas.get(position).getTimeLength()/60)+":"+(mDatas.get(position).getTimeLength()%60));
        // Recycled holders carry the icon state of their last row, so both icons are set from
        // playing on every bind.
        holder.playButton.setVisibility(position == playing ? View.GONE : View.VISIBLE);
        holder.pauseButton.setVisibility(position == playing ? View.VISIBLE : View.GONE);
        //条目点击事件  点击复盘
        holder.fupan.setVisibility(View.GONE);
        // The listener is still attached, but a GONE view gets no clicks, so bianji is never
        // reached from this adapter.
        holder.fupan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenerluyin.bianji(position);
            }

        });
        //播放
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a rebind of every row, which shows the pause icon on this row only. The
                // toggle right below shows it at once.
                playing = position;
                notifyDataSetChanged();
                holder.playButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.VISIBLE);
                // Argument order follows the interface: zongtime first, then nowtime.
                listenerluyin.play( mDatas.get(position).getRecordUrl(), holder.seekBar,holder.zongtime,holder.nowtime,holder.playButton,holder.pauseButton,position);
            }

        });
        //暂停播放
        holder.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting playing to -1 before the rebind leaves every row with the play icon.
                // pause takes no position, so the listener decides what stops.
                playing = -1;
                notifyDataSetChanged();
                holder.playButton.setVisibility(View.VISIBLE);
                holder.pauseButton.setVisibility(View.GONE);
                listenerluyin.pause();
            }

        });
        //快进
        holder.kuaijin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast-forward goes through only when this row's pause icon and its ancestors are
                // visible and attached, that is, when this row is marked as playing.
                if(holder.pauseButton.isShown()){
                    listenerluyin.kuaijin();

                }
            }

        });
        //快退
        holder.kuaitui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewind uses the same guard, so taps on rows that are not playing are dropped.
                if(holder.pauseButton.isShown()){
                    listenerluyin.kuaitui();

                }
            }

        });
        //倍数增
        holder.zeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speed-up is passed on only from the row currently showing pause.
                if(holder.pauseButton.isShown()){
                    listenerluyin.zengsu();
                }
            }

        });
        //倍数减
        holder.jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slow-down is guarded the same way as the other playback controls.
                if(holder.pauseButton.isShown()){
                    listenerluyin.jiansu();
                }
            }

        });
    }


    @Override
    public int getItemCount() {
        // The row count follows mDatas directly; an empty list shows nothing.
        return mDatas.size();
    }

    /**
     * Looks up every child view once when an item is inflated, so binds reuse these fields for the
     * rest of the holder's life.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View tavernlayout;
        TextView name;
        ImageView fupan;
        TextView time;
        TextView time2;
        ImageView playButton;
        ImageView pauseButton;
        ImageView kuaijin;
        ImageView kuaitui;
        ImageView zeng;
        ImageView jian;
        TextView czr;
        TextView neirong;
        TextView nowtime;
        TextView zongtime;
        SeekBar seekBar;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            fupan = view.findViewById(R.id.fupan);
            time = view.findViewById(R.id.time);
            time2 = view.findViewById(R.id.time);
            playButton = view.findViewById(R.id.playButton);
            pauseButton = view.findViewById(R.id.pauseButton);
            kuaijin = view.findViewById(R.id.kuaijin);
            kuaitui = view.findViewById(R.id.kuaitui);
            zeng = view.findViewById(R.id.zeng);
            jian = view.findViewById(R.id.jian);
            czr = view.findViewById(R.id.czr);
            neirong = view.findViewById(R.id.neirong);
            nowtime = view.findViewById(R.id.nowtime);
            zongtime = view.findViewById(R.id.zongtime);
            seekBar = view.findViewById(R.id.seekBar);
        }
    }

    /**
     * Hosted callbacks. The play call hands over the row's SeekBar, total and current time views
     * and both icons, so the listener can drive progress and the icons itself.
     */
    public interface Listenerluyin {
        void bianji(int position);
        void click2();
        //接口  通知播放等
        void play(String url, SeekBar seekBar, TextView zongtime, TextView nowtime, ImageView playButton, ImageView pauseButton, int position);
        void pause();
        void kuaijin();
        void kuaitui();
        void zengsu();
        void jiansu();
    }




}
