/*
 * Shows the list of outing applications sent to the current user for approval, and lets the user
 * approve or reject each one. onResume calls getData, which fetches the list, stores it in
 * recordlist and attaches a fresh Myadapter to the ListView. Each row's approve button calls
 * shenpifangf with status 1, and its reject button opens showdialog, whose save button calls
 * shenpifangf with status -1 and the typed remark. shenpifangf sends the decision and, on success,
 * changes that row's status in recordlist and redraws the list. It reads the rows and the adapter
 * that getData left, so a list must have loaded first.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Shenqinglist;
import com.rennolor.testrecorder.ui.bean.Userbean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyshenpiFragment extends Fragment {
    /**
     * Its token goes into the Authorization header of both the list and the decision requests.
     */
    Loginbean loginbean;
    /**
     * Supplies the user id that getData sends as audUserId.
     */
    Userbean userbean;
    /**
     * Last parsed list response. The adapter and shenpifangf both index into its rows by list
     * position, and each getData replaces it.
     */
    Shenqinglist recordlist;
    ListView list;
    Myadapter myadapter;
    AlertDialog.Builder builder;
    /**
     * The reject sheet most recently built by showdialog. Its cancel and save listeners dismiss
     * whatever this field holds when they are clicked.
     */
    Dialog dialog;
    ImageView nodateimage;
    /**
     * getData reads the user id and token from both beans, so only a fragment built with this
     * constructor (or re-created from the arguments it sets) can load its list.
     */
    public MyshenpiFragment(Loginbean loginbean, Userbean userbean) {
        this.loginbean = loginbean;
        this.userbean = userbean;
        // Kept in the arguments too: a fragment the system re-creates gets them back in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("loginbean", loginbean);
        args.putSerializable("userbean", userbean);
        setArguments(args);
    }
    public MyshenpiFragment() {
        // Required empty public constructor
    }
    public static MyshenpiFragment newInstance(int id) {
        MyshenpiFragment fragment = new MyshenpiFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the beans whenever the arguments carry them, so a re-created fragment uses the
        // same user and token as the one built by the two-argument constructor.
        if (getArguments() != null && getArguments().containsKey("loginbean")) {
            loginbean = (Loginbean) getArguments().getSerializable("loginbean");
            userbean = (Userbean) getArguments().getSerializable("userbean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_luyin, container, false);
        // nodateimage is the placeholder that getData shows in place of an empty list.
        list=inflate.findViewById(R.id.list);
        nodateimage=inflate.findViewById(R.id.nodateimage);


        return inflate;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads the list and rebuilds
        // the adapter.
        getData();
    }
    public void getData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("audUserId", userbean.getUser().getUserId());
        HashMap<String, String> headers=new HashMap<>();
        // The same token header is rebuilt in shenpifangf.
        headers.put("Authorization",loginbean.getdbToken());
        OkHttp.get(App.BASEURL+"customer/apply/list", headers,params, new OkCallback() {
            @Override
            public void onFailure(String message) {
                if (getActivity() == null) {
                    // The screen was left before the answer arrived.
                    return;
                }
                Log.e("onFailure",message);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String data) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("onResponse",data);
                Gson  gson = new Gson();
                recordlist =gson.fromJson(data, Shenqinglist.class);
                // A null row list and an empty one both show the placeholder. With zero rows an
                // adapter is still attached below, and its count of 0 clears any rows left from
                // before.
                if (recordlist.getRows()!=null&&recordlist.getRows().size()!=0){
                    nodateimage.setVisibility(View.GONE);
                }else {
                    nodateimage.setVisibility(View.VISIBLE);
                }
                // A new adapter is attached only when rows exist, because getCount reads the size
                // of rows directly; an earlier one is taken off when rows is null.
                if (recordlist.getRows()!=null) {
                    myadapter = new Myadapter();
                    list.setAdapter(myadapter);
                } else {
                    list.setAdapter(null);
                }
                // Checked after the list is handled. When the message contains the
                // authentication-failure text, an activity is started by the action string below.
                if (recordlist.getMsg().contains("认证失败")) {
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }

            }
        });
    }


    /**
     * Sends one approval decision for the row at index. status is 1 from the approve button or -1
     * from the reject dialog, and remark is added only when non-empty. For example, rejecting row
     * 2 with "late" sends status -1, row 2's id and remark "late", while approving sends only
     * status and id.
     */
    public void shenpifangf(int index,int status,String remark){
        String data = "";
        JSONObject params = new JSONObject();
        try {
             params = new JSONObject();
            params.put("status",status);  //   0代表待审批，1代表通过，-1代表未通过
            params.put("id", recordlist.getRows().get(index).getId());

            if (remark.length()>0){
                params.put("remark",remark);
            }
            data = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers=new HashMap<>();
        headers.put("Authorization",loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL + "customer/apply", data, headers, new OkCallback() {
            @Override
            public void onFailure(String message) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("onFailure",message);
                Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String data) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("onResponse",data);
                Gson  gson  =new Gson();
                Httpfanhui httpfanhui = gson.fromJson(data, Httpfanhui.class);
                // Only code 200 changes local state. The row's status is set in place and
                // notifyDataSetChanged redraws it, so getView hides that row's buttons without a
                // new list request. The toast below shows the server message in every case.
                if (httpfanhui.getCode()==200){
                    recordlist.getRows().get(index).setStatus(status);
                    myadapter.notifyDataSetChanged();
                }else if (httpfanhui.getMsg().contains("认证失败")) {
                    Intent intent = new Intent("com.example.renzhen");
                    startActivity(intent);
                }
                Toast.makeText(getActivity(),httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    class Myadapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Reads the current recordlist, which getData replaces on each load.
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

        /**
         * Inflates a new row on every call, without reusing convertView. position is captured by
         * both click listeners, so each button acts on the row it was drawn for.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.shenqin_item2, null);
            TextView name = inflate.findViewById(R.id.name);
            TextView waichuren = inflate.findViewById(R.id.waichuren);
            TextView katiem = inflate.findViewById(R.id.katiem);
            TextView endtime = inflate.findViewById(R.id.endtime);
            TextView zhuangt = inflate.findViewById(R.id.zhuangt);
            TextView tongyi = inflate.findViewById(R.id.tongyi);
            TextView shiyou = inflate.findViewById(R.id.shiyou);
            TextView yijiang = inflate.findViewById(R.id.yijiang);
            TextView kehuname = inflate.findViewById(R.id.kehuname);
            View calayout = inflate.findViewById(R.id.calayout);
            TextView address = inflate.findViewById(R.id.address);

            name.setText(recordlist.getRows().get(position).getSysUser().getNickName()+"提出的外出申请");
            // Concatenating a null field yields the text "null". The replace strips it, so a
            // missing approver shows only the label.
            waichuren.setText(("审批人："+recordlist.getRows().get(position).getAudUser().getNickName()).replace("null",""));
            endtime.setText(("结束时间："+recordlist.getRows().get(position).getETime()).replace("null",""));
            katiem.setText(("开始时间："+recordlist.getRows().get(position).getSTime()).replace("null",""));
            address.setText(("外出地址："+recordlist.getRows().get(position).getOutAddress()).replace("null",""));
            shiyou.setText(("外出事由："+recordlist.getRows().get(position).getMatter()).replace("null",""));
            kehuname.setText(("客户名字："+recordlist.getRows().get(position).getCustomer().getName()).replace("null",""));
            // Status 0 shows the approve/reject layout, while 1 and -1 hide it. Any other value
            // leaves the layout's default text and visibility.
            if (recordlist.getRows().get(position).getStatus()==0) {
                zhuangt.setText("待审批");
                calayout.setVisibility(View.VISIBLE);
            }
            if (recordlist.getRows().get(position).getStatus()==1) {
                zhuangt.setText("通过");
                calayout.setVisibility(View.GONE);
            }
            if (recordlist.getRows().get(position).getStatus()==-1) {
                zhuangt.setText("未通过");
                calayout.setVisibility(View.GONE);
            }

            tongyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Approves right away with no remark.
                    shenpifangf(position,1,"");
                }
            });
            yijiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejecting goes through a dialog so a reason can be entered first.
                    showdialog(position);
                }
            });

            return inflate;
        }
    }
    /**
     * Builds a new bottom-aligned sheet with a text field each time it is called. Cancel only
     * closes it, and save closes it and sends a rejection for position.
     */
    private void showdialog(final int position) {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        // 解析装载弹窗布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogadd_layout, null);
        TextView name = view.findViewById(R.id.name);
        TextView save = view.findViewById(R.id.save);
        TextView quxiao = view.findViewById(R.id.quxiao);
        final EditText neirong = view.findViewById(R.id.neirong);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Appending "" turns the field's text into a String. An empty field sends the
                // rejection without a remark key, because shenpifangf skips empty remarks.
                String remark=neirong.getText()+"";
                shenpifangf(position,-1,remark);
            }
        });
        dialog.setContentView(view); // 将布局设置给弹窗
        // 获取弹窗的窗体
        Window dialogWindow = dialog.getWindow();
        if ((dialog != null) && (dialogWindow != null)) {
            // 设置弹窗内间距，上下左右全为0
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            // 获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                // Fills the screen width and height and anchors the window to the bottom, with the
                // zero decor padding set above.
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT;// 窗口高度
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;// 窗口宽度
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
            }
        }
        dialog.show();
    }

}
