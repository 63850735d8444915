/*
 * Renders customer beans as rows of the kehu_item layout and routes each row's delete, pin and
 * call buttons to a GetButton_tuijian callback supplied by the host. For each row getView fills
 * company, last date and content, a star-level image, pin state, sex, and deal-status and source
 * labels looked up in dictionaries held by App. The list is held by reference; setKehulist swaps
 * it without notifying, and the click handlers read the list when clicked, not when bound.
 * setGetButton_tuijian must be called before any button is pressed.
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
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class KehuAdapter extends BaseAdapter {
    private Context context;
    private List<Kehulist.RowsBean> kehulist = new ArrayList<>();
    /**
     * Star images indexed by level minus one: level 1 maps to x1 and level 5 to x5, so a positive
     * level must not exceed 5.
     */
    Integer[] xingid = {
            R.drawable.x1, R.drawable.x2,
            R.drawable.x3, R.drawable.x4,
            R.drawable.x5};
    private GetButton_tuijian getButton_tuijian;


    public void setKehulist(List<Kehulist.RowsBean> kehulist) {
        this.kehulist = kehulist;
    }

    public void setGetButton_tuijian(GetButton_tuijian getButton_tuijian) {
        this.getButton_tuijian = getButton_tuijian;
    }

    public KehuAdapter(List<Kehulist.RowsBean> kehulist, Context context) {
        this.kehulist = kehulist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return kehulist.size();
    }

    @Override
    public Object getItem(int i) {
        return kehulist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return kehulist.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A fresh row is inflated for every position; the recycled view parameter is never used.
        View convertView = LayoutInflater.from(context).inflate(R.layout.kehu_item, null);
        ImageView renwunioc = convertView.findViewById(R.id.renwunioc);
        TextView renwuname = convertView.findViewById(R.id.renwuname);
        TextView gsname = convertView.findViewById(R.id.gsname);
        TextView time = convertView.findViewById(R.id.time);
        TextView sex = convertView.findViewById(R.id.sex);
        TextView sf = convertView.findViewById(R.id.sf);
        ImageView dengj = convertView.findViewById(R.id.dengj);
        View zhuangtlayout = convertView.findViewById(R.id.zhuangtlayout);
        TextView zhuangt = convertView.findViewById(R.id.zhuangt);
        LinearLayout layouItem = convertView.findViewById(R.id.layouItem);
        gsname.setText(kehulist.get(position).getCompanyName());
        time.setText(kehulist.get(position).getLastdate() + " " + kehulist.get(position).getContent());
        // Zero or negative levels hide the star image but keep its space; level 3, for example,
        // selects xingid[2], which is x3.
        if (kehulist.get(position).getLevel() <= 0) {
            dengj.setVisibility(View.INVISIBLE);
        } else {
            dengj.setImageResource(xingid[kehulist.get(position).getLevel() - 1]);
        }
        Button btnDelete = convertView.findViewById(R.id.btnDelete);
        final Button btnNao = convertView.findViewById(R.id.btnNao);
        final LinearLayout tavernlayout = convertView.findViewById(R.id.tavernlayout);
        // Placement "1" marks a pinned customer: the row gets the zhiding background and the
        // button reads 取消置顶 (unpin). getPlacement must not be null here.
        if (kehulist.get(position).getPlacement().equals("1")) {
            tavernlayout.setBackgroundResource(R.color.zhiding);
            btnNao.setText("取消置顶");
        } else {
            btnNao.setText("置顶");
        }
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getButton_tuijian.getDelete(position, kehulist.get(position));
            }

        });
        btnNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label decides the request: a pinned row labelled 取消置顶 asks for
                // placement "0", and any other label asks for "1".
                if (btnNao.getText().equals("取消置顶")) {
                    getButton_tuijian.getTopList(position, kehulist.get(position), "0");
                } else {
                    getButton_tuijian.getTopList(position, kehulist.get(position), "1");
                }
            }
        });
        // Sex "0" or empty hides the label entirely; "1" shows 女 and every other value shows 男.
        if (StrUtil.isEmpty(kehulist.get(position).getSex()) || kehulist.get(position).getSex().equals("0")) {
            sex.setVisibility(View.GONE);
        } else {
            if (kehulist.get(position).getSex().equals("1")) {
                sex.setText("女");
            } else {
                sex.setText("男");
            }

        }
        // Status stays hidden unless some dictionary entry's value, parsed as an int, equals the
        // row's deal status; the loop does not stop at a match, so the last matching label wins. A
        // non-numeric dictionary value makes parseInt throw.
        boolean hideStatus = true;
        if (App.getDealPro() != null) {
            for (int i = 0; i < App.getDealPro().getData().size(); i++) {
                if (kehulist.get(position).getDealPro() == Integer.parseInt(App.getDealPro().getData().get(i).getDictValue())) {
                    zhuangt.setText(App.getDealPro().getData().get(i).getDictLabel());
                    hideStatus = false;
                }

            }
        }
        if (hideStatus) {
            // INVISIBLE keeps the status area's space in the row layout.
            zhuangtlayout.setVisibility(View.INVISIBLE);
        }
        // Source lookup works the same way against App.getSource(), but an unmatched source is
        // removed with GONE.
        boolean hideSource = true;
        if (App.getSource() != null) {

            for (int i = 0; i < App.getSource().getData().size(); i++) {
                if (kehulist.get(position).getSource() == Integer.parseInt(App.getSource().getData().get(i).getDictValue())) {
                    sf.setText(App.getSource().getData().get(i).getDictLabel());
                    hideSource = false;
                }

            }
        }

        if (hideSource) {
            sf.setVisibility(View.GONE);
        }
        renwuname.setText(kehulist.get(position).getName());
        // The logo is loaded by Universal Image Loader using shared display options from Xutils.
        ImageLoader.getInstance().displayImage(kehulist.get(position).getLogoUrl(), renwunioc, Xutils.getDisplayImageOptions());


        convertView.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getButton_tuijian.getPhoneClick(position, kehulist.get(position));
            }
        });

        return convertView;
    }

    /**
     * Host callbacks; each receives the row position and the bean at that position at click time.
     */
    public interface GetButton_tuijian {
        void getDelete(int position, Kehulist.RowsBean kehu);

        void getTopList(int position, Kehulist.RowsBean kehu, String placement);

        void getPhoneClick(int position, Kehulist.RowsBean kehu);
    }
}
