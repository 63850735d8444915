/*
 * Feeds a list of ZhaobiaoList.RowsBean records into RecyclerView rows: N01 goes to the name, N02
 * to the time, N04 to the type, N08 to an optional map line and N11 to an HTML-rendered title.
 * Taps on a row's container go to a GetButton_tuijian listener with the index, the current list
 * and the holder, so the listener can act on that row's views. Because holders are reused, every
 * bind resets each view, including the map line's visibility and the title, instead of relying on
 * earlier state.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.ZhaobiaoList;

import java.util.ArrayList;
import java.util.List;

public class ZaoBiaoAdapter extends RecyclerView.Adapter<ZaoBiaoAdapter.MyViewHolder> {
    private  List<ZhaobiaoList.RowsBean> list = new ArrayList<>();
    private Context context;
    private GetButton_tuijian getButton_tuijian;

    public ZaoBiaoAdapter(List<ZhaobiaoList.RowsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }


    /**
     * Only swaps the list reference; a notify call is needed before the rows and getItemCount
     * reflect it.
     */
    public void setList(List<ZhaobiaoList.RowsBean> list) {
        this.list = list;
    }

    public void setGetButton_tuijian(GetButton_tuijian getButton_tuijian) {
        this.getButton_tuijian = getButton_tuijian;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.zhaobiaoitem, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Set on every bind so the captured position matches the record now shown in this holder;
        // the listener must be set before the first tap.
        holder.itemViewCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getButton_tuijian.getItemClick(position, list,holder);
            }
        });

        holder.textName.setText(list.get(position).getN01());
        // Only an exact empty string hides the map line; a null N08 fails the equals check and
        // takes the visible branch.
        if (!"".equals(list.get(position).getN08())) {
            // recycled holders may have been hidden before
            holder.textMap.setVisibility(View.VISIBLE);
            holder.textMap.setText(list.get(position).getN08());
        } else {
            holder.textMap.setVisibility(View.GONE);
        }
        holder.textTime.setText(list.get(position).getN02());
        // getN11 is parsed as HTML, so tags in it are rendered rather than shown literally. A null
        // value shows no title (a recycled holder keeps none of its earlier row's).
        if (list.get(position).getN11()!=null){
        holder.textTItle.setText(Html.fromHtml(list.get(position).getN11()));
        } else {
            holder.textTItle.setText("");
        }
         holder.textType.setText(list.get(position).getN04());

     }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per holder, so binding needs no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textName;
        private TextView textTItle;
        private TextView textType;
        private TextView textMap;
        private TextView textTime;
        private ConstraintLayout itemViewCicle;

        public MyViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textName);
            textTItle = itemView.findViewById(R.id.textTItle);
            textType = itemView.findViewById(R.id.textType);
            textMap = itemView.findViewById(R.id.textMap);
            textTime = itemView.findViewById(R.id.textTime);
            // The clickable container is looked up by the itemView id.
            itemViewCicle=itemView.findViewById(R.id.itemView);


        }
    }

    public interface GetButton_tuijian {
        void getItemClick(int position, List<ZhaobiaoList.RowsBean> list,ZaoBiaoAdapter.MyViewHolder holders);
    }


}
