/*
 * Builds one userlistitem row per UserDataList entry, showing its userName and name, an optional
 * circle-cropped avatar and two marker icons. imageView66 marks the row whose name equals the user
 * name held by the Userbean given to the constructor. imageJian appears only while the isBianji
 * flag is set. Tapping imageJian hands the position and the whole list to the ClickItemJiansuo
 * callback, which must be set first. setLists and setBianji only change stored state, and rows
 * show it the next time getView runs.
 */
package com.rennolor.testrecorder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.UserDataList;
import com.rennolor.testrecorder.ui.bean.Userbean;

import java.util.ArrayList;
import java.util.List;

public class ZhanghuAdapter  extends BaseAdapter {
    private Context context;
    private Userbean userbean;
    private List<UserDataList> lists=new ArrayList<>();
    private boolean isBianji=false;

    public ZhanghuAdapter(Context context,List<UserDataList> lists, Userbean userbean,boolean isBianji) {
        this.context=context;
        this.lists=lists;
        this.userbean=userbean;
        this.isBianji=isBianji;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private TextView textName,textUser;
    private ImageView imageIcon;
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View view1=LayoutInflater.from(context).inflate(R.layout.userlistitem,null);
        imageIcon=view1.findViewById(R.id.imageIcon);
        textName=view1.findViewById(R.id.textName);
        ImageView imageView66=view1.findViewById(R.id.imageView66);
        ImageView imageJian=view1.findViewById(R.id.imageJian);
        textUser=view1.findViewById(R.id.textUser);
        UserDataList user=lists.get(position);
        // Only a non-null, non-empty URL is loaded; otherwise imageIcon keeps the image set in the
        // layout.
        if (user.getUrl()!=null&&!user.getUrl().equals("")){
        RequestOptions options = new RequestOptions()
                .error(R.drawable.ic_launcher)
                .placeholder(R.drawable.ic_launcher);//占位符
        // CircleCrop crops the loaded bitmap to a circle before Glide places it in imageIcon.
        RequestOptions circleOptions=RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(context)//上下文，生命周期管理器【必须】
                .load(user.getUrl())//资源文件(网络图片,本地图片,SD中图片)
                .apply(circleOptions)//RequestOptions 参数实例。主要用于控制 Glide 加载画面时的属性。【可选】
                .into(imageIcon);
        }
        // Concatenating with an empty string shows a null value as the text null instead of
        // throwing.
        textName.setText(""+user.getUserName());
        textUser.setText(""+user.getName());
        // getName and userbean.getUser() must be non-null here, or this comparison throws.
        if (user.getName().equals(userbean.getUser().getUserName())){
            imageView66.setVisibility(View.VISIBLE);
        }
        else {
            imageView66.setVisibility(View.GONE);
        }
        if (isBianji){
            imageJian.setVisibility(View.VISIBLE);
        }
        else {
            imageJian.setVisibility(View.GONE);
        }
        imageJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed for each row, but lists is read when the tap happens, so a
                // list set later through setLists is what the callback receives.
                clickItemJiansuo.clickItemJiansuo(position,lists);
            }
        });
        return view1;
    }

    public void setLists(List<UserDataList> lists) {
        this.lists = lists;
    }

    public void setBianji(boolean bianji) {
        isBianji = bianji;
    }

    public interface ClickItemJiansuo {
        void clickItemJiansuo(int i, List<UserDataList> datalist);

    }
    private ClickItemJiansuo clickItemJiansuo;

    public void setClickItemJiansuo(ClickItemJiansuo clickItemJiansuo) {
        this.clickItemJiansuo = clickItemJiansuo;
    }
}
