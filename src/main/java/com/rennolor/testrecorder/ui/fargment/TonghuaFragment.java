/*
 * Lists one customer's call records and lets their remarks be edited. onResume calls getData,
 * which fetches the rows for kehu's id with loginbean's token and puts them in a TonghuaAdapter on
 * the RecyclerView; that adapter's bianji callback opens showdialog for a row when nocaozuo is 0.
 * Saving the dialog passes the text to updatetonghua, which sends it with PUT and, on code 200,
 * writes it into the cached row and redraws the list.
 */
package com.rennolor.testrecorder.ui.fargment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.TonghuaAdapter;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Tonghualist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TonghuaFragment extends Fragment  {
    RecyclerView list;
    Loginbean loginbean;
    Tonghualist recordlist;
    Dialog dialog;
    ImageView nodateimage;

    TonghuaAdapter tonghuaAdapter;
    int nocaozuo;
    Kehulist.RowsBean kehu;


    /**
     * getData reads kehu's id and loginbean's token. This constructor sets them and keeps them in
     * the arguments, which onCreate reads back (also for the instance the system re-creates).
     */
    public TonghuaFragment(Kehulist.RowsBean kehu, Loginbean loginbean, int nocaozuo) {
        this.loginbean = loginbean;
        this.kehu = kehu;
        this.nocaozuo = nocaozuo;
        Bundle args = new Bundle();
        args.putSerializable("kehu", kehu);
        args.putSerializable("loginbean", loginbean);
        args.putInt("nocaozuo", nocaozuo);
        setArguments(args);
    }

    /**
     * The system re-creates fragments through this constructor; onCreate then restores the fields
     * from the arguments.
     */
    public TonghuaFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            kehu = (Kehulist.RowsBean) bundle.getSerializable("kehu");
            loginbean = (Loginbean) bundle.getSerializable("loginbean");
            // A missing key reads as 0, the value that allows editing.
            nocaozuo = bundle.getInt("nocaozuo");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the list and the empty-state image are kept; getData's reply fills the list.
        View inflate = inflater.inflate(R.layout.fragment_tonghua, container, false);

        list = inflate.findViewById(R.id.list);
        nodateimage = inflate.findViewById(R.id.nodateimage);


        return inflate;
    }

    /**
     * 获取通话记录列表
     */
    public void getData() {
        Map <String, String> params = new HashMap <String, String>();
        // The customer id goes as a request parameter and the token as the Authorization header.
        params.put("customerId", String.valueOf(kehu.getId()));

        Map <String, String> headers = new HashMap <String, String>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "customer/talk/list", headers, params, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Gson gson = new Gson();
                // Each reply replaces recordlist, whose rows showdialog and updatetonghua index by
                // adapter position.
                recordlist = gson.fromJson(response, Tonghualist.class);
                // A null or empty row list shows the empty-state image.
                if (recordlist.getRows() == null || recordlist.getRows().size() == 0) {
                    nodateimage.setVisibility(View.VISIBLE);

                }


                if (recordlist.getRows() != null) {
                    // A new layout manager and adapter are set on every reply, so each resume
                    // rebuilds the list.
                    list.setLayoutManager(new LinearLayoutManager(list.getContext()));
                    tonghuaAdapter = new TonghuaAdapter(getActivity(), recordlist.getRows(), new TonghuaAdapter.Listenerluyin() {
                        @Override
                        public void bianji(int position) {
                            if (nocaozuo == 0) {

                                showdialog(position);
                            }
                        }
                    });
                    list.setAdapter(tonghuaAdapter);
                } else {
                    // With no row list at all, an adapter over a new empty list is still attached,
                    // so the RecyclerView gets an adapter in both branches.
                    List <Tonghualist.RowsBean> mDatas = new ArrayList <Tonghualist.RowsBean>();
                    list.setLayoutManager(new LinearLayoutManager(list.getContext()));
                    tonghuaAdapter = new TonghuaAdapter(getActivity(), mDatas, new TonghuaAdapter.Listenerluyin() {
                        @Override
                        public void bianji(int position) {
                            showdialog(position);
                        }

                    });
                    list.setAdapter(tonghuaAdapter);
                }
            }

            @Override
            public void onFailure(String message) {
                Log.e("onFailure", message);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the screen comes back.
        getData();
    }


    /**
     * @param position 选中的记录位置
     *                 弹出修改备注对话框
     */
    private void showdialog(int position) {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialogadd_layout, null);
        //初始化控件
        TextView name = inflate.findViewById(R.id.name);
        TextView save = inflate.findViewById(R.id.save);
        TextView quxiao = inflate.findViewById(R.id.quxiao);
        EditText neirong = inflate.findViewById(R.id.neirong);
        TextView title = inflate.findViewById(R.id.title);
        title.setText("修改电话记录");
        // A null remark concatenates to "null", which replace turns into an empty field.
        neirong.setText((recordlist.getRows().get(position).getRemark() + "").replace("null", ""));
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent and does not wait for the reply.
                dialog.dismiss();
                updatetonghua(neirong.getText() + "", position);

            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        if (dialog != null && dialogWindow != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //获取对话框当前的参值
            if (lp != null) {
                // Match-parent width and height with bottom gravity make the dialog fill the
                // window from the bottom edge.
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
            }
        }
        dialog.show();

    }

    /**
     * Sends the row's id and the new remark as a JSON body with PUT; the cached row changes only
     * after the server answers with code 200.
     */
    public void updatetonghua(String remark, int position) {
        JSONObject jsonObject = new JSONObject();

        String param = "";
        try {
            jsonObject.put("id", recordlist.getRows().get(position).getId());
            jsonObject.put("remark", remark);

            param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map <String, String> headers = new HashMap <String, String>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL + "customer/talk", param, headers, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                Gson gson = new Gson();
                // The reply is parsed as a Loginbean to read its code and msg.
                Loginbean reply = gson.fromJson(response, Loginbean.class);
                if (reply.getCode() == 200) {
                    recordlist.getRows().get(position).setRemark(remark);
                    // The adapter gets the same list back and redraws, so the new remark shows
                    // without fetching again.
                    tonghuaAdapter.setmDatas(recordlist.getRows());
                    tonghuaAdapter.notifyDataSetChanged();
                } else {
                    // When the message reports an authentication failure (认证失败), the activity
                    // registered for the com.example.renzhen action is started.
                    if (reply.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
                // The server's message is shown as a toast whether or not the update succeeded.
                Toast.makeText(getActivity(), reply.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String message) {
                Log.e("onFailure", message);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });

    }


}
