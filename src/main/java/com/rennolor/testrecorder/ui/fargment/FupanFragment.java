/*
 * Shows one customer's review record as a single-item list and lets the user edit its conclusion
 * and remark, or close the customer with a reason. The customer, login and mode travel in the
 * fragment arguments so that onCreate can restore them. onCreateView builds the one-item list and
 * an adapter whose three callbacks open the two edit dialogs or the close-reason sheet. An edit
 * changes the shared kehu object and refreshes the list first, and then fupan() sends it with a
 * PUT. Choosing a close reason calls updatekehu(), which changes kehu and the list only after the
 * server answers with code 200.
 */
package com.rennolor.testrecorder.ui.fargment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.FupanAdapter;
import com.rennolor.testrecorder.ui.bean.Closereson;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Jieshu;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FupanFragment extends Fragment {

    RecyclerView list;
    FupanAdapter fupanAdapter;
    /**
     * Once onCreateView has run, this holds exactly one element, kehu. Before that it is null,
     * which setKehu checks. The adapter keeps this same list, so every refresh refills it in
     * place.
     */
    ArrayList<Kehulist.RowsBean> kehuList;
    /**
     * Dialog built by showdialog(). Its save and cancel handlers dismiss it through this field, so
     * it must point at the dialog that is showing.
     */
    Dialog dialog;
    Loginbean loginbean;

    /**
     * The single customer shown and edited. The dialogs, fupan() and updatekehu() all read and
     * change this same object.
     */
    Kehulist.RowsBean kehu;

    /**
     * nocaozuo selects how closing behaves. 0 allows it only when the deal stage is the final one,
     * 1 always allows it, and any other value only shows a toast. kehu and loginbean are set here
     * (kehu again by setKehu) and kept in the arguments, which onCreate reads back (also for the
     * instance the system re-creates); onCreateView and every request read them.
     */
    public FupanFragment(Kehulist.RowsBean kehu, Loginbean loginbean, int nocaozuo) {
        super();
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
     * No-argument constructor the system uses to re-create the fragment. The fields are then
     * filled from the arguments in onCreate.
     */
    public FupanFragment() {
    }

    /**
     * These arguments hold only an "id" int. onCreate finds no "kehu" or "loginbean" key in them,
     * so those fields stay null and nocaozuo reads as 0.
     */
    public static FupanFragment newInstance(int pro) {
        FupanFragment fragment = new FupanFragment();
        Bundle args = new Bundle();
        args.putInt("id", pro);
        fragment.setArguments(args);
        return fragment;
    }

    /** The customer the detail screen now holds (after 编辑 it is the returned one) replaces this tab's. */
    public void setKehu(Kehulist.RowsBean kehu) {
        this.kehu = kehu;
        // A call made before the view exists only stores kehu, and onCreateView lists it later.
        // After that, the one row is replaced and redrawn.
        if (kehuList != null) {
            kehuList.clear();
            kehuList.add(kehu);
            fupanAdapter.notifyDataSetChanged();
        }
    }

    Dialog dialog2;

    @Override
    public void onResume() {
        // Nothing is reloaded on resume. The row shows whatever kehu holds.
        super.onResume();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // When there are no arguments, the fields keep whatever a constructor or setter put there.
        if (bundle != null) {
            kehu = (Kehulist.RowsBean) bundle.getSerializable("kehu");
            loginbean = (Loginbean) bundle.getSerializable("loginbean");
            nocaozuo = bundle.getInt("nocaozuo");
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fupan, container, false);
        list = view.findViewById(R.id.list);
        // A fresh list is made each time the view is built, and the new adapter below is given it.
        kehuList = new ArrayList<>();
        kehuList.clear();
        kehuList.add(kehu);
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        // The three callbacks map the row's edit-conclusion, edit-remark and close actions to this
        // fragment's dialogs.
        fupanAdapter = new FupanAdapter(getActivity(), kehuList, new FupanAdapter.Listenerluyin() {
            @Override
            public void bianji() {
                showdialog();
            }

            @Override
            public void bianjibeizhu() {
                showdialog2();
            }

            @Override
            public void jieshu() {

                // nocaozuo is read at click time, so a later setNocaozuo changes how closing
                // behaves without rebuilding the view.
                if (nocaozuo == 0) {

                    // Closing is allowed only when the customer's deal stage equals the dictValue
                    // of the last entry in App.getDealPro(). For example, with stage values "1",
                    // "2", "3", only dealPro 3 opens the reason sheet. That list must be non-empty
                    // and its last dictValue numeric, or the lookup or parseInt throws.
                    if (kehu.getDealPro() == Integer.parseInt(App.getDealPro().getData().get(App.getDealPro().getData().size() - 1).getDictValue())) {
                        yuanyinDialog();
                    } else {
                        Toast.makeText(getActivity(), "项目还未结束", Toast.LENGTH_SHORT).show();
                    }
                } else if (nocaozuo == 1) {
                    yuanyinDialog();
                } else {
                    Toast.makeText(getActivity(), "项目还未结束", Toast.LENGTH_SHORT).show();
                }


            }
        });
        list.setAdapter(fupanAdapter);

        return view;
    }


    /**
     * Full-screen bottom dialog prefilled with the customer's conclusion. Saving writes the text
     * into kehu, redraws the row and then sends it to the server.
     */
    private void showdialog() {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialogadd_layout, null);
        //初始化控件
        TextView name = inflate.findViewById(R.id.name);
        TextView save = inflate.findViewById(R.id.save);
        TextView quxiao = inflate.findViewById(R.id.quxiao);
        EditText neirong = inflate.findViewById(R.id.neirong);

        TextView title = inflate.findViewById(R.id.title);
        title.setText("修改复盘记录");
        neirong.setText(kehu.getConclusion());
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the list and re-adding the same kehu makes the adapter redraw the
                // single row with the new conclusion.
                kehuList.clear();
                // Adding "" turns the Editable into a String, so an empty box stores an empty
                // conclusion rather than null.
                kehu.setConclusion(neirong.getText() + "");
                kehuList.add(kehu);
                fupanAdapter.notifyDataSetChanged();
                // This is sent after the local change, so the row already shows the new text even
                // if the request fails.
                fupan();
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        if (dialog != null && dialogWindow != null) {
            //设置Dialog内窗体的内间距为0
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            //获取窗口的属性
            WindowManager.LayoutParams mLayoutParams = dialogWindow.getAttributes();
            if (mLayoutParams != null) {
                //设置窗口高度为充满屏幕
                mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                //设置窗口宽度为充满屏幕
                mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                //设置窗口显示在底部
                mLayoutParams.gravity = Gravity.BOTTOM;
                //将属性设置给窗体
                dialogWindow.setAttributes(mLayoutParams);
            }
        }
        dialog.show();//显示对话框
    }

    /**
     * Same bottom sheet as showdialog(), but it edits the remark. Its title is not set here, so it
     * keeps the layout's own text.
     */
    private void showdialog2() {
        dialog2 = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialogadd_layout, null);
        //初始化控件
        TextView name = inflate.findViewById(R.id.name);
        TextView save = inflate.findViewById(R.id.save);
        TextView quxiao = inflate.findViewById(R.id.quxiao);
        EditText neirong = inflate.findViewById(R.id.neirong);
        neirong.setText(kehu.getRemark());
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                kehuList.clear();
                kehu.setRemark(neirong.getText() + "");
                kehuList.add(kehu);
                fupanAdapter.notifyDataSetChanged();
                // fupan() sends both fields, so saving the remark also resends the current
                // conclusion.
                fupan();
            }
        });
        //将布局设置给Dialog
        dialog2.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog2.getWindow();
        if (dialog2 != null && dialogWindow != null) {
            //设置Dialog内窗体的内间距为0
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            //获取窗口的属性
            WindowManager.LayoutParams mLayoutParams = dialogWindow.getAttributes();
            if (mLayoutParams != null) {
                //设置窗口高度为充满屏幕
                mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                //设置窗口宽度为充满屏幕
                mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                //设置窗口显示在底部
                mLayoutParams.gravity = Gravity.BOTTOM;
                //将属性设置给窗体
                dialogWindow.setAttributes(mLayoutParams);
            }
        }
        dialog2.show();//显示对话框
    }

    /**
     * The close mode, described at the constructor. updatekehu() also hands it to the adapter
     * after a successful close.
     */
    int nocaozuo;

    /**
     * Besides storing the mode, this calls updatekehu with that same number as the closeReason. On
     * a code-200 reply, kehu's closeReason therefore becomes the mode number.
     */
    public void setNocaozuo(int nocaozuo) {
        this.nocaozuo = nocaozuo;
        updatekehu(nocaozuo);
    }


    /**
     * Sends the customer's id, current conclusion, remark and userId in one PUT. Saving either
     * dialog therefore writes both text fields as they are now in kehu.
     */
    public void fupan() {
        JSONObject jsonObject = new JSONObject();
        String param;
        try {
            jsonObject.put("id", kehu.getId());
            jsonObject.put("conclusion", kehu.getConclusion());
            jsonObject.put("remark", kehu.getRemark());
            jsonObject.put("userId", kehu.getUserId());
            param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, an empty string is sent as the body.
            param = "";
        }

        Map<String, String> headers = new HashMap<>();
        // loginbean must be non-null here, so the fragment needs the full constructor or matching
        // arguments.
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL + "customer/customer", param, headers, new OkCallback() {
            @Override
            public void onResponse(String response) {
                com.flag.lib.Log.e("onResponse", response);
                // The reply is only parsed. The row already shows the edit, so nothing on screen
                // changes here.
                new Gson().fromJson(response, Httpfanhui.class).getCode();

            }

            @Override
            public void onFailure(String error) {
                com.flag.lib.Log.e("onFailure", error);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Bottom sheet listing the close reasons from App.getClosereson(). Tapping one sends that
     * reason's dictValue to updatekehu().
     */
    public void yuanyinDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_jieshu, null);
        //初始化控件
        ListView listview = inflate.findViewById(R.id.listview);
        inflate.findViewById(R.id.quxiaoioc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The adapter and the click handler below both index this list by row position.
        List<Closereson.DataBean> reasons = App.getClosereson().getData();
        com.flag.lib.Log.e("获取结束原因", reasons.toString());
        listview.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return reasons.size();
            }

            @Override
            public Object getItem(int i) {
                return reasons.size();
            }

            @Override
            public long getItemId(int i) {
                return reasons.size();
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Each row shows the reason's remark text. Row i is reasons.get(i).
                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_main, null);
                TextView tv_num = inflate.findViewById(R.id.tv_num);
                tv_num.setText(reasons.get(i).getRemark());
                return inflate;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // dictValue must be an integer string. Otherwise parseInt throws
                // NumberFormatException before any request is sent.
                updatekehu(Integer.parseInt(reasons.get(i).getDictValue()));

                dialog.dismiss();
            }
        });

        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            //设置Dialog内窗体的内间距为0
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            //获取窗口的属性
            WindowManager.LayoutParams mLayoutParams = dialogWindow.getAttributes();
            if (mLayoutParams != null) {
                //设置窗口高度为包裹内容
                mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT   ;
                //设置窗口宽度为充满屏幕
                mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                //设置窗口显示在底部
                mLayoutParams.gravity = Gravity.BOTTOM;
                //将属性设置给窗体
                dialogWindow.setAttributes(mLayoutParams);
            }
        }
        dialog.show();//显示对话框
    }

    /**
     * PUTs the customer id, the given closeReason and the userId. kehu and the list change only
     * after a reply with code 200.
     */
    public void updatekehu(int closeid) {
        JSONObject jsonObject = new JSONObject();
        String param;
        try {
            jsonObject.put("id", kehu.getId());
            jsonObject.put("closeReason", closeid);
            jsonObject.put("userId", kehu.getUserId());
            param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            param = "";
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL + "customer/customer", param, headers, new OkCallback() {
            @Override
            public void onResponse(String response) {
                com.flag.lib.Log.e("onResponse2", response);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                // The reply is parsed only after the activity check, so the toast and list updates
                // below always have a context.
                Jieshu reply = new Gson().fromJson(response, Jieshu.class);
                if (reply.getCode() == 200) {
                    kehu.setCloseReason(closeid);
                    // lastdate and updateTime are taken from the server's reply data, not computed
                    // locally.
                    kehu.setLastdate(reply.getData().getLastdate());
                    kehu.setUpdateTime(reply.getData().getUpdateTime());
                    kehuList.clear();
                    kehuList.add(kehu);
                    // The refilled list and the current mode are handed to the adapter before the
                    // redraw, so the row reflects nocaozuo as it is now.
                    fupanAdapter.setmDatas(kehuList);
                    fupanAdapter.setNocaozuo(nocaozuo);
                    fupanAdapter.notifyDataSetChanged();
                } else {
                    // A message containing the authentication-failure text also starts the
                    // activity for action "com.example.renzhen". The toast is shown either way.
                    if (reply.getMsg().contains("认证失败")){
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                    Toast.makeText(getActivity(), reply.getMsg(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(String error) {
                com.flag.lib.Log.e("onFailure", error);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });

    }

}
