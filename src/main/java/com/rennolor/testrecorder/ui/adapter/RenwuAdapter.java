/*
 * A BaseQuickAdapter that binds each Renwu.ContentBean to a task card. The card shows the picture,
 * project name, sign-up limit, slogan, call time window, target group and per-call cost. The info
 * view opens RenwuinfoActivity, passing both the item and the stored login bean as extras.
 * refreshData and loadMoreData change the list in place and notify the adapter.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.RenwuinfoActivity;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Renwu;
import com.rennolor.testrecorder.utils.Xutils;

import java.util.List;

public class RenwuAdapter extends BaseQuickAdapter<Renwu.ContentBean, BaseViewHolder> {

    /**
     * This is the same list reference that is handed to super, and the refresh and load-more
     * methods edit it directly.
     */
    List<Renwu.ContentBean> mDatas;
    Context context;
    Loginbean loginbean;

    public RenwuAdapter(int layoutResId, List<Renwu.ContentBean> mDatas, Context context, Loginbean loginbean) {
        super(layoutResId, mDatas);
        this.mDatas = mDatas;
        this.context = context;
        this.loginbean = loginbean;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Renwu.ContentBean item) {
        ImageView imagePic = helper.getView(R.id.renwunioc);
        TextView name = helper.getView(R.id.renwuname);
        TextView renshu = helper.getView(R.id.renwurenshu);
        TextView name2 = helper.getView(R.id.renwuname2);
        TextView time = helper.getView(R.id.renwutime);
        TextView price = helper.getView(R.id.renwuprice);
        TextView mubiao = helper.getView(R.id.renwumubiao);
        TextView info = helper.getView(R.id.renwuinfo);

        Xutils.display(imagePic, item.getPic() + "", 0);
        name.setText(item.getProject_name());
        // For example, a sign-up count of 20 is shown as "限20人报名".
        renshu.setText("限" + item.getSign_up_count() + "人报名");
        name2.setText(item.getSlogan());
        // The date is followed by a start-end range. For example, a start of 09:00 and an end of
        // 18:00 read "09:00-18:00" after the date.
        time.setText("拨打时间范围：" + item.getDate_time() + " " + item.getStart_time()
                + "-" + item.getEnd_time());
        mubiao.setText("目标人群：" + item.getTarget_label());
        // For example, a cost of 0.5 is shown as "0.5/通".
        price.setText(item.getCost() + "/通");

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item and the login bean must be Serializable or Parcelable for putExtra to
                // accept them. The activity reads them back under the keys "renwu" and
                // "loginbean".
                Intent intent = new Intent(context, RenwuinfoActivity.class);
                intent.putExtra("renwu", item);
                intent.putExtra("loginbean", loginbean);
                context.startActivity(intent);
            }
        });
    }


    //刷新数据
    public void refreshData(List<Renwu.ContentBean> beans) {
        // Refills mDatas in place rather than replacing the reference; the row count may change.
        mDatas.clear();
        mDatas.addAll(beans);
        notifyDataSetChanged();
    }

    //加载更多数据
    public void loadMoreData(List<Renwu.ContentBean> beans) {
        // New items are added at the old end. For example, with 10 rows and 5 new beans, the
        // notify call is notifyItemRangeInserted(10, 5), so only the new rows are bound.
        int size = mDatas.size();
        mDatas.addAll(size, beans);
        notifyItemRangeInserted(size, beans.size());
    }

}
