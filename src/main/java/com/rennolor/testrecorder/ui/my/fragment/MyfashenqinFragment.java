/*
 * Shows the outing applications the server returns for the logged-in user's id. onResume calls
 * getData, which sends a GET to customer/apply/list with that id and the Authorization token,
 * parses the reply with Gson into recordlist, and installs a Myadapter that reads every row from
 * that shared field. Each row shows the applicant, approver, start and end times, address, reason,
 * customer and status. A rejected row shows a link that opens a bottom dialog with the remark, and
 * each row's update link opens AddshenqinActivity to edit that application. A reply whose message
 * contains the authentication-failure text starts whatever activity handles the implicit action.
 */
package com.rennolor.testrecorder.ui.my.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Shenqinglist;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.kehu.AddshenqinActivity;

import java.util.HashMap;
import java.util.Map;

public class MyfashenqinFragment extends Fragment {


    ListView list;
    Loginbean loginbean;

    Userbean userbean;
    /**
     * Holds the most recent dialog so the cancel listener in showdialog can dismiss it; each
     * showdialog call replaces it.
     */
    Dialog dialog;
    /**
     * The last parsed reply, replaced on every response; Myadapter has no data of its own and
     * reads this field on every call.
     */
    Shenqinglist recordlist;
    ImageView nodateimage;
    /**
     * getData reads both beans, so the fragment must be built with this constructor, or re-created
     * by the system from the arguments it sets. newInstance leaves them null.
     */
    public MyfashenqinFragment(Loginbean loginbean, Userbean userbean) {
        this.loginbean=loginbean;
        this.userbean=userbean;
        // Kept in the arguments too: a fragment the system re-creates gets them back in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("loginbean", loginbean);
        args.putSerializable("userbean", userbean);
        setArguments(args);
    }


    /**
     * The system uses this constructor when it re-creates the fragment; onCreate then restores the
     * beans from the arguments, if they were saved.
     */
    public MyfashenqinFragment() {

    }


    public static MyfashenqinFragment newInstance(int id) {
        MyfashenqinFragment fragment = new MyfashenqinFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the two-argument constructor writes "loginbean", so a fragment made through
        // newInstance or this no-argument path keeps its fields as they are.
        if (getArguments() != null && getArguments().containsKey("loginbean")) {
            loginbean = (Loginbean) getArguments().getSerializable("loginbean");
            userbean = (Userbean) getArguments().getSerializable("userbean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Shares the fragment_luyin layout with the report history screen; only the list and the
        // empty-state image are looked up.
        View view =  inflater.inflate(R.layout.fragment_luyin, container, false);
        list = view.findViewById(R.id.list);
        nodateimage = view.findViewById(R.id.nodateimage);
        return  view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume, rather than once when the view is built, reloads the list each
        // time the fragment returns to the front, for example after AddshenqinActivity closes.
        getData();
    }

    public void getData(){
        Map<String, String> params = new HashMap<>();
        // Both beans are dereferenced before any request goes out, so a null userbean or loginbean
        // throws here.
        params.put("userId", userbean.getUser().getUserId());

        Map<String, String> headers = new HashMap<>();

        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get( App.BASEURL +"customer/apply/list", headers, params, new OkCallback() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    // The screen was left before the answer arrived.
                    return;
                }
                Log.e("onResponse", response);

                Gson gson=new Gson();

                recordlist=gson.fromJson(response, Shenqinglist.class);

                // The empty-state image covers both a missing and an empty row list. The adapter
                // is installed only for a non-null list, because every adapter method dereferences
                // getRows(); an earlier one is taken off when rows is null.
                if ( recordlist.getRows()==null||recordlist.getRows().size()==0) {

                    nodateimage.setVisibility(View.VISIBLE);
                }else {
                    nodateimage.setVisibility(View.GONE);
                }

                if (recordlist.getRows()!=null){
                    list.setAdapter(new Myadapter());
                }else {
                    list.setAdapter(null);
                }
                // This runs after the list has been redrawn, so any rows that came back are
                // already shown when the activity for that action is started.
                if ( recordlist.getMsg().contains("认证失败")){
                    Intent intent =new Intent("com.example.renzhen");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String message) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("onFailure", message);
                // On failure only a toast appears; the list keeps whatever adapter it had before.
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every method goes through recordlist.getRows(), so an adapter is only safe to install while
     * that list is non-null, which getData checks.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordlist.getRows().size();
        }

        @Override
        public Object getItem(int position) {
            return recordlist.getRows().get(position);
        }

        @Override
        public long getItemId(int position) {
            return recordlist.getRows().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call instead of reusing convertView, so views
            // found here always belong to this position.
            convertView =LayoutInflater.from(getActivity()).inflate(R.layout.shenqin_item,null);
            TextView name=convertView.findViewById(R.id.name);
            TextView shenpiren=convertView.findViewById(R.id.waichuren);
            TextView kati=convertView.findViewById(R.id.katiem);
            TextView endtime=convertView.findViewById(R.id.endtime);
            TextView zhuang=convertView.findViewById(R.id.zhuangt);
            TextView yijian=convertView.findViewById(R.id.yijian);
            TextView addresstv=convertView.findViewById(R.id.address);
            TextView shiyou=convertView.findViewById(R.id.shiyou);
            TextView kehuname=convertView.findViewById(R.id.kehuname);
            TextView updatetv=convertView.findViewById(R.id.update);
            name.setText(recordlist.getRows().get(position).getSysUser().getNickName()+"提出的外出申请");
            shenpiren.setText("审批人："+recordlist.getRows().get(position).getAudUser().getNickName());
            endtime.setText("结束时间："+recordlist.getRows().get(position).getETime());
            kati.setText("开始时间："+recordlist.getRows().get(position).getSTime());
            // Adding "" turns a null field into the text "null", which replace then removes; a
            // null outAddress therefore shows the label with nothing after it.
            addresstv.setText("外出地址：" + (recordlist.getRows().get(position).getOutAddress()+"").replace("null", ""));
            shiyou.setText("外出事由："+(recordlist.getRows().get(position).getMatter()+"").replace("null",""));
            kehuname.setText("客户名字："+(recordlist.getRows().get(position).getCustomer().getName()+"").replace("null",""));
            // Status 0 is shown as pending, 1 as approved and -1 as rejected; any other value
            // leaves the status view with its layout text.
            if (recordlist.getRows().get(position).getStatus()==0){
                zhuang.setText("待审批");
            }
            if (recordlist.getRows().get(position).getStatus()==1){
                zhuang.setText("通过");
            }
            if (recordlist.getRows().get(position).getStatus()==-1){
                zhuang.setText("未通过");
                // The remark link is made visible only for rejected rows, so its click listener
                // can be reached only there.
                yijian.setVisibility(View.VISIBLE);
            }
            yijian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a parameter of getView, so each listener keeps its own row
                    // index; a null remark opens the dialog with empty text.
                    showdialog((recordlist.getRows().get(position).getRemark() + "").replace("null", ""));
                }
            });
            updatetv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(getActivity(), AddshenqinActivity.class);
                    intent1.putExtra("loginbean", loginbean);
                    // The edit screen gets a customer bean that carries only the id and company
                    // name, plus the row itself.
                    Kehulist.RowsBean kehu =new Kehulist.RowsBean();
                    kehu.setId(recordlist.getRows().get(position).getCustomerId());
                    kehu.setCompanyName(recordlist.getRows().get(position).getCustomer().getCompanyName());
                    intent1.putExtra("kehu", kehu);
                    intent1.putExtra("updateshenqing", recordlist.getRows().get(position));
                    // type 1 is sent with the row in "updateshenqing", which is how this screen
                    // hands an existing application to AddshenqinActivity.
                    intent1.putExtra("type", 1);
                    startActivity(intent1);
                }
            });
            return convertView;
        }
    }

    /**
     * Reuses dialogadd_layout in read-only form: the input field and save button are hidden, and
     * the text view shows content under a fixed title.
     */
    public void showdialog(String content) {
        // 底部弹出框
         dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        // 获取布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogadd_layout, null);
        // 初始化控件
        TextView name=view.findViewById(R.id.name);
        TextView save =view.findViewById(R.id.save);
        TextView quxiao=view.findViewById(R.id.quxiao);
        EditText neirong=view.findViewById(R.id.neirong);
        TextView biaoti=view.findViewById(R.id.title);
        TextView neirongtv=view.findViewById(R.id.neirongtv);
        neirongtv.setVisibility(View.VISIBLE);
        neirong.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        biaoti.setText("意见详情");
        neirongtv.setText(content);
        quxiao.setOnClickListener(new View.OnClickListener() {
//            取消
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        // 将布局设置给Dialog
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = null;

        // 获取对话框当前的参数值
        if (dialog != null && dialogWindow != null) {
            // Clearing the decor view's padding lets the MATCH_PARENT width and height below reach
            // the window edges, with the content placed at the bottom.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            lp = dialogWindow.getAttributes();
            if(lp != null){
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;   // 高度
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度
                lp.gravity = Gravity.BOTTOM; // 底部
                dialogWindow.setAttributes(lp);
            }
        }


        // Shown only after the content view and window attributes are set, so it opens with the
        // bottom, full-size layout.
        dialog.show();

    }
}
