/*
 * A ListView adapter that turns each Kehulist.RowsBean into a customer row. Each row shows the
 * company name, the last date with its content, a star-level image, a sex label, deal-progress and
 * source labels looked up in the App dictionaries, a logo loaded through ImageLoader, and a pin
 * state. The delete and top buttons pass the row's position and bean to a GetButton_tuijian
 * listener. setKehulist only swaps the list reference, so the list view shows the new rows once
 * notifyDataSetChanged is called.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MianxiaoAdapter2 extends BaseAdapter {
    private List<Kehulist.RowsBean> kehulist = new ArrayList<>();
    public MianxiaoAdapter2(List<Kehulist.RowsBean> kehulist, Context context) {
        this.kehulist = kehulist;
        this.context = context;
    }

    public void setKehulist(List<Kehulist.RowsBean> kehulist) {
        this.kehulist = kehulist;
    }
    private int getListSize() {
        return this.kehulist.size();
    }

    /**
     * getView indexes this array with level minus one, so levels 1 to 5 map to x1 to x5. For
     * example, level 3 gives index 2, which is R.drawable.x3.
     */
    Integer[] xingid = {
            R.drawable.x1,
            R.drawable.x2,
            R.drawable.x3,
            R.drawable.x4,
            R.drawable.x5,
    };


    private Context context;

    @Override
    public int getCount() {
        return kehulist.size();
    }

    @Override
    public Object getItem(int position) {
        return kehulist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, which is the current list size.
        return kehulist.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is ignored, so a view hidden in one
        // row never carries over to another.
        View view = LayoutInflater.from(context).inflate(R.layout.kehu_item, null);
        ImageView imagePic = view.findViewById(R.id.renwunioc);
        TextView name = view.findViewById(R.id.renwuname);
        TextView gsname = view.findViewById(R.id.gsname);
        TextView time = view.findViewById(R.id.time);
        TextView sex = view.findViewById(R.id.sex);
        TextView from = view.findViewById(R.id.sf);
        ImageView dengj = view.findViewById(R.id.dengj);
        View zhuangtlayout = view.findViewById(R.id.zhuangtlayout);
        LinearLayout layouItem = view.findViewById(R.id.layouItem);
        TextView ztext = view.findViewById(R.id.zhuangt);
        gsname.setText(kehulist.get(position).getCompanyName());
        time.setText(kehulist.get(position).getLastdate() + " " + kehulist.get(position).getContent());
        //等级
        if (kehulist.get(position).getLevel() <= 0) {
            dengj.setVisibility(View.INVISIBLE);
        } else {
            // Only reached when the level is at least 1, so the index starts at 0.
            dengj.setImageResource(xingid[kehulist.get(position).getLevel() - 1]);
        }
        //性别
        if (!StrUtil.isEmpty(kehulist.get(position).getSex()) && !kehulist.get(position).getSex().equals("0")) {
            // A sex of "1" shows 女 and any other non-empty value except "0" shows 男. An empty sex
            // or "0" hides the label instead.
            if (kehulist.get(position).getSex().equals("1")) {
                sex.setText("女");
            } else {
                sex.setText("男");
            }
        } else {
            sex.setVisibility(View.INVISIBLE);
        }
        //状态
        boolean status = true;
        // Every dictionary entry is checked and each match overwrites the label, so the last match
        // wins. Integer.parseInt throws NumberFormatException if a dictValue is not numeric. If
        // status is still true after the loop, nothing matched and the status layout is hidden.
        for (int i = 0; i < App.getDealPro().getData().size(); i++) {
            if (kehulist.get(position).getDealPro() == Integer.parseInt(App.getDealPro().getData().get(i).getDictValue())) {
                ztext.setText(App.getDealPro().getData().get(i).getDictLabel());
                status = false;
            }
        }
        if (status) {
            zhuangtlayout.setVisibility(View.INVISIBLE);
        }
        //来源
        status = true;
        // This works the same way as the status lookup, but against the source dictionary and the
        // source field.
        for (int i = 0; i < App.getSource().getData().size(); i++) {
            if (kehulist.get(position).getSource() == Integer.parseInt(App.getSource().getData().get(i).getDictValue())) {
                from.setText(App.getSource().getData().get(i).getDictLabel());
                status = false;
            }
        }
        if (status) {
            from.setVisibility(View.INVISIBLE);
        }
        name.setText(kehulist.get(position).getName());
        // Universal Image Loader fetches the logo asynchronously, using the shared options from
        // Xutils.
        ImageLoader.getInstance().displayImage(kehulist.get(position).getLogoUrl(), imagePic, Xutils.getDisplayImageOptions());
        final Button delete = view.findViewById(R.id.btnDelete);
        final Button nao = view.findViewById(R.id.btnNao);
        LinearLayout tavernlayout = view.findViewById(R.id.tavernlayout);
        // A placement of "1" marks a pinned row. It gets the zhiding background and its button
        // offers to cancel the pin.
        if (kehulist.get(position).getPlacement().equals("1")) {
            tavernlayout.setBackgroundResource(R.color.zhiding);
            nao.setText("取消置顶");
        } else {
            nao.setText("置顶");
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getButton_tuijian.getDelete2(position, kehulist.get(position));
            }
        });
        nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's current text decides the requested placement. A pinned row, showing
                // 取消置顶, sends "0" and any other row sends "1".
                if (nao.getText().equals("取消置顶")) {
                    getButton_tuijian.getTopList2(position, kehulist.get(position), "0");
                } else {
                    getButton_tuijian.getTopList2(position, kehulist.get(position), "1");
                }

            }
        });
        view.findViewById(R.id.call).setVisibility(View.GONE);
        view.findViewById(R.id.waichu).setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * This must be set before a delete or top button is tapped, because the click handlers call it
     * without a null check.
     */
    private GetButton_tuijian getButton_tuijian;

    public void setGetButton_tuijian(GetButton_tuijian getButton_tuijian) {
        this.getButton_tuijian = getButton_tuijian;
    }

    /**
     * Callbacks for the row buttons. getDelete2 and getTopList2 are fired from getView.
     */
    public interface GetButton_tuijian {
        void getPhoneClick2(int position, Kehulist.RowsBean rowsBean);

        void getDelete2(int position, Kehulist.RowsBean rowsBean);

        void getTopList2(int position, Kehulist.RowsBean rowsBean, String placement);
    }

}
