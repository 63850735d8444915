// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (library not served by any
// registry): a ViewHolder that finds the views of its row.
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public <T extends View> T getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
