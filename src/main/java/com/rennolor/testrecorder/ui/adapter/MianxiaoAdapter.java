/*
 * Builds customer rows for an adapter-based list widget from Kehulist.RowsBean entries, inflating
 * a fresh kehu_item view on each getView call. Level, sex, deal status and source become a star
 * image, a gender label and dictionary labels; the last two are looked up in the code tables held
 * by App. The delete and pin buttons report the row's position and bean to a GetButton_tuijian,
 * which must be set through setGetButton_tuijian before either button is tapped.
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

public class MianxiaoAdapter extends BaseAdapter {
    private List<Kehulist.RowsBean> kehulist = new ArrayList<>();
    private Context context;
    private GetButton_tuijian getButton_tuijian;
    /**
     * Star images for levels 1 to 5: level n picks index n-1, e.g. level 3 shows x3.
     */
    Integer xingid[] = {R.drawable.x1,R.drawable.x2,R.drawable.x3,R.drawable.x4,R.drawable.x5};

    public MianxiaoAdapter(List<Kehulist.RowsBean> kehulist, Context context) {
        this.kehulist = kehulist;
        this.context = context;
    }
    public void setKehulist(List<Kehulist.RowsBean> kehulist) {
        this.kehulist = kehulist;
    }

    private int getListSize() { return kehulist.size(); }

    public void setGetButton_tuijian(GetButton_tuijian getButton_tuijian) {
        this.getButton_tuijian = getButton_tuijian;
    }

    @Override
    public int getCount() { return kehulist.size(); }

    @Override
    public Object getItem(int position) { return kehulist.get(position); }

    @Override
    public long getItemId(int position) { return kehulist.size(); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is made on every call, so no state from an earlier row carries over; that is
        // why the INVISIBLE branches below never need to be undone.
        final View view = LayoutInflater.from(context).inflate(R.layout.kehu_item,null);
        ImageView renwunioc = view.findViewById(R.id.renwunioc);
        TextView renwuname = view.findViewById(R.id.renwuname);
        TextView gsname = view.findViewById(R.id.gsname);
        TextView time = view.findViewById(R.id.time);
        TextView sex = view.findViewById(R.id.sex);
        TextView sf = view.findViewById(R.id.sf);
        ImageView dengj = view.findViewById(R.id.dengj);
        View zhuangtlayout = view.findViewById(R.id.zhuangtlayout);
        LinearLayout layouItem = view.findViewById(R.id.layouItem);
        TextView zhuangt = view.findViewById(R.id.zhuangt);

        gsname.setText(kehulist.get(position).getCompanyName());
        time.setText(kehulist.get(position).getLastdate() + " " + kehulist.get(position).getContent());

        // A level of 0 or below hides the star image but keeps its space, as INVISIBLE does.
        if(kehulist.get(position).getLevel() <= 0){

            dengj.setVisibility(View.INVISIBLE);
        }else{
            dengj.setImageResource(xingid[kehulist.get(position).getLevel()-1]);


        }
        // An empty value or "0" hides the gender label; "1" shows 女 and any other value shows 男.
        if(StrUtil.isEmpty(kehulist.get(position).getSex()) || kehulist.get(position).getSex().equals("0")){
            sex.setVisibility(View.INVISIBLE);
        }else{
            if(kehulist.get(position).getSex().equals("1")){
                sex.setText("女");
            }else{
                sex.setText("男");

            }
        }
        boolean hideStatus = true;
        // Scans every entry of the deal-status table, parsing each dictValue as an int for the
        // comparison. A later matching entry overwrites an earlier label, and a non-numeric
        // dictValue throws NumberFormatException out of getView.
        for (int i = 0; i < App.getDealPro().getData().size(); i++) {
            if (kehulist.get(position).getDealPro() == Integer.parseInt(App.getDealPro().getData().get(i).getDictValue())) {
                zhuangt.setText(App.getDealPro().getData().get(i).getDictLabel());
                hideStatus = false;
            }
        }
        // With no match the whole status area is hidden, not just its text.
        if (hideStatus) {
            zhuangtlayout.setVisibility(View.INVISIBLE);
        }

        boolean hideSource = true;
        // Same lookup against the source table, but with no match only the label view itself is
        // hidden.
        for (int i = 0; i < App.getSource().getData().size(); i++) {
            if (kehulist.get(position).getSource() == Integer.parseInt(App.getSource().getData().get(i).getDictValue())) {
                sf.setText(App.getSource().getData().get(i).getDictLabel());
                hideSource = false;
            }
        }
        if (hideSource) {
            sf.setVisibility(View.INVISIBLE);
        }

        renwuname.setText(kehulist.get(position).getName());
        ImageLoader.getInstance().displayImage(kehulist.get(position).getLogoUrl(), renwunioc, Xutils.getDisplayImageOptions());
        Button btnDelete = view.findViewById(R.id.btnDelete);
        final Button btnNao = view.findViewById(R.id.btnNao);

        LinearLayout tavernlayout = view.findViewById(R.id.tavernlayout);

        // Placement "1" marks a pinned customer: the row gets the zhiding background and the
        // button offers to unpin.
        if (kehulist.get(position).getPlacement().equals("1")) {
            tavernlayout.setBackgroundResource(R.color.zhiding);
            btnNao.setText("取消置顶");
        } else {
            btnNao.setText("置顶");
        }
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getButton_tuijian.getDelete2(position, kehulist.get(position));
            }
        });
        btnNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the button's current text, so a pinned row sends "0"
                // and any other row sends "1".
                if(btnNao.getText().equals("取消置顶")){
                    getButton_tuijian.getTopList2(position, kehulist.get(position),"0");
                }else{
                    getButton_tuijian.getTopList2(position, kehulist.get(position),"1");
                }
            }
        });

        // This list hides the call view and shows waichu on every row, whatever the row holds.
        view.findViewById(R.id.call).setVisibility(View.GONE);
        view.findViewById(R.id.waichu).setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Implemented by the host; the position and bean it receives are the ones captured when the
     * row was built.
     */
    public interface GetButton_tuijian {
        void getDelete2(int position, Kehulist.RowsBean rowsBean);

        void getTopList2(int position, Kehulist.RowsBean rowsBean,String placement);
        void getPhoneClick2(int position, Kehulist.RowsBean rowsBean);
    }



}
