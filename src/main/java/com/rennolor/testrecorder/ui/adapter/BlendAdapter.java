/*
 * Shows each BlendBean's name next to a check box whose state is read from and written back to
 * that bean. A tick changes only the bean, not the list, so the list never needs redrawing for it.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.BlendBean;

import java.util.List;

/**
 * Shows one BlendBean name per row with a check box. The list is held by reference, so get_List
 * returns the same beans whose checkBox flags the boxes' listener writes; a bind shows the bean's
 * flag.
 */
public class BlendAdapter extends RecyclerView.Adapter<BlendAdapter.MyHolder> {
    private List<BlendBean> mList;
    private Activity act;


    public BlendAdapter(Activity act, List<BlendBean> mList) {
        this.mList = mList;
        this.act = act;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_warning_blend, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.textView.setText(mList.get(position).getName());


        // The new listener is attached before setChecked runs. setChecked fires whatever listener
        // the box holds, and a reused holder still carries the listener from its previous row.
        // Attaching it first means the flag is written to this row's bean and not to the bean the
        // holder showed before. The listener keeps the position given at bind time.
        holder.checkBox.setOnCheckedChangeListener((box, checked) -> mList.get(position).setCheckBox(checked));
        // Both branches are needed because holders are reused, so a box left ticked by an earlier
        // row must be cleared explicitly.
        if (mList.get(position).isCheckBox()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    public List<BlendBean> get_List() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's text and check box once per inflated view, so each later bind only sets
     * their values.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView textView;
        CheckBox checkBox;

        public MyHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.blend_tv);
            checkBox = view.findViewById(R.id.checkbox);

        }
    }
}
