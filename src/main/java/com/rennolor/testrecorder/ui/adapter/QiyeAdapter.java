/*
 * A RecyclerView adapter that shows one company row per QiyeList.RowsBean. The holder caches the
 * row views once, and onBindViewHolder copies fields N03, N01, N10, N05 and N04 into its text
 * views. Taps on the whole row, the add text and the phone text go to a GetButton_tuijian
 * listener. The listener receives the position together with the entire list and reads the row
 * itself. setList only replaces the reference, so it takes effect when the adapter is next
 * notified.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.QiyeList;

import java.util.ArrayList;
import java.util.List;

public class QiyeAdapter extends RecyclerView.Adapter<QiyeAdapter.MyViewHolder> {

    /**
     * The views are looked up once per holder in its constructor, so rebinding a recycled holder
     * does not repeat the findViewById calls.
     */
    public class MyViewHolder extends RecyclerView. ViewHolder {
        //相关定义的条目控件
        private TextView textDaibiaoren;
        private TextView textName;
        private TextView textPheone;
        private ConstraintLayout layoutitem;
        private TextView textZhuceziben;
        private TextView textChengliriqi;
        private TextView textAddKehu;
        private ImageView imagePheon;
        public MyViewHolder(View itemView) {
            super(itemView);
            textDaibiaoren=itemView.findViewById(R.id.textDaibiaoren);
            textName=itemView.findViewById(R.id.textName);
            textPheone=itemView.findViewById(R.id.textPheone);
            layoutitem=itemView.findViewById(R.id.layoutitem);
            textZhuceziben=itemView.findViewById(R.id.textZhuceziben);
            textChengliriqi=itemView.findViewById(R.id.textChengliriqi);
            textAddKehu=itemView.findViewById(R.id.textAddKehu);
            imagePheon=itemView.findViewById(R.id.imagePheon);
        }


    }
    Context con;
    private void initView() {
    }
    private List<QiyeList.RowsBean> list=new ArrayList<>();
    public QiyeAdapter(Context con, List<QiyeList.RowsBean> list) {
        this.con = con;
        this.list = list;
    }

    public void setList(List<QiyeList.RowsBean> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so the RecyclerView's
        // layout params apply and RecyclerView adds the view itself.
        View view = LayoutInflater.from(con).inflate(R.layout.qiyeitem, parent, false);
        return new QiyeAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A failure while binding shows a toast instead of crashing. Fields and listeners set
        // before the failing line keep their values.
        try {
            // Concatenating with an empty string turns any value, including null, into text before
            // it is shown.
            holder.textDaibiaoren.setText(""+list.get(position).getN03());
            holder.textName.setText(""+list.get(position).getN01());
            holder.textPheone.setText(list.get(position).getN10());
            holder.textChengliriqi.setText(list.get(position).getN05());
            holder.textZhuceziben.setText(list.get(position).getN04());
            // The click handlers run later, outside the try block, so an exception thrown inside
            // them is not caught here.
            holder.layoutitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getButton_tuijian.getItemClick(position, list);
                }
            });
            holder.textAddKehu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getButton_tuijian.AddKehu(position, list);
                }
            });
            holder.textPheone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getButton_tuijian.CallPheon(position, list);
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
     * This must be set before any row is tapped, because all three click handlers call it
     * directly.
     */
    private GetButton_tuijian getButton_tuijian;

    public void setGetButton_tuijian(GetButton_tuijian getButton_tuijian) {
        this.getButton_tuijian = getButton_tuijian;
    }
    public interface GetButton_tuijian {
        void getItemClick(int position, List<QiyeList.RowsBean> rowsBeanList);
        void AddKehu(int position, List<QiyeList.RowsBean> rowsBeanList);
        void CallPheon(int position, List<QiyeList.RowsBean> rowsBeanList);
    }
}
