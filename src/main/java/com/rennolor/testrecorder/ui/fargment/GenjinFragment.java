/*
 * Lists the follow-up records of one customer and lets the user add a record or edit a record's
 * remark. getData() fetches the records for kehu's id into one GenjinAdapter, which is created on
 * the first reply that has rows and given new rows on later ones. getData() runs from
 * onCreateView, onResume, updatelist(), after an add, and after an edit. The add button starts
 * hidden and its dialog posts a new record. Tapping a row opens an edit dialog only when nocaozuo
 * is 0. Every request sends loginbean's token as the Authorization header.
 */
package com.rennolor.testrecorder.ui.fargment;

import android.annotation.SuppressLint;
import android.app.Dialog;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.adapter.GenjinAdapter;
import com.rennolor.testrecorder.ui.bean.Genjinlist;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GenjinFragment extends Fragment {

    RecyclerView list;
    TextView add;
    Loginbean loginbean;

    Kehulist.RowsBean kehu;
    /**
     * Created once. Later replies only swap its rows, so the row-tap listener stays the one built
     * on the first reply.
     */
    GenjinAdapter adapter;
    /**
     * The latest parsed reply from getData(), replaced on every reply. The edit dialog and
     * updategenjin() look up rows in it by position.
     */
    Genjinlist genjinlist;
    /**
     * Dialog of the add flow. Its handlers dismiss it through this field.
     */
    Dialog dialog;
    ImageView nodateimage;

    /**
     * kehu and loginbean are set here and kept in the arguments, which onCreate reads back (also
     * for the instance the system re-creates); getData() needs both on the first onCreateView.
     */
    public GenjinFragment(Kehulist.RowsBean kehu, Loginbean loginbean, int nocaozuo) {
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
     * No-argument constructor the system uses to re-create the fragment. onCreate then restores
     * the fields from the arguments.
     */
    public GenjinFragment() {
    }

    /**
     * These arguments hold only an "id" int, so onCreate leaves kehu and loginbean null and
     * nocaozuo 0. getData() in onCreateView then reads both objects.
     */
    public static GenjinFragment newInstance(int pro) {
        GenjinFragment fragment = new GenjinFragment();
        Bundle args = new Bundle();
        args.putInt("id", pro);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, the fields keep what the constructor set.
        if (bundle != null) {
            kehu = (Kehulist.RowsBean) bundle.getSerializable("kehu");
            loginbean = (Loginbean) bundle.getSerializable("loginbean");
            nocaozuo = bundle.getInt("nocaozuo");
        }
    }

    /**
     * Only the value 0 lets a row tap open the edit dialog.
     */
    int nocaozuo;

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genjin, container, false);
        list = view.findViewById(R.id.list);
        add = view.findViewById(R.id.add);
        // Hidden when the view is built. The listener below runs only while the button is visible.
        add.setVisibility(View.GONE);

        nodateimage = view.findViewById(R.id.nodateimage);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog();
            }
        });

        // Loads the list when the view is built. onResume calls getData() again, so the first
        // display sends two requests.
        getData();

        return view;
    }

    /**
     * GETs the follow-ups for kehu.getId(). A reply without rows changes nothing, so the previous
     * list stays on screen.
     */
    public void getData() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "customer/customer/listFollowByCustomerId/" + kehu.getId(), headers, null, new OkCallback() {
            @Override
            public void onResponse(String response) {
                com.flag.lib.Log.e("onResponse", response);
                Gson gson = new Gson();
                // genjinlist is replaced here. Any position held by an open edit dialog now refers
                // to this new list.
                genjinlist = gson.fromJson(response, Genjinlist.class);
                if (genjinlist.getRows() != null) {
                    genjinlist.getRows().size();
                }

                if (genjinlist.getRows() != null) {
                    // The layout manager is reset on each reply that has rows, before the adapter
                    // is attached again.
                    list.setLayoutManager(new LinearLayoutManager(list.getContext()));
                    // The adapter is built only once. Its listener reads nocaozuo at tap time and
                    // passes the tapped position to showdialog(int).
                    if (adapter == null) {
                        adapter = new GenjinAdapter(getActivity(), genjinlist.getRows(), new GenjinAdapter.Listenerluyin() {
                            @Override
                            public void bianji(int position) {
                                if (nocaozuo == 0){
                                    showdialog(position);
                                }
                            }
                        });
                    } else {
                        adapter.setmDatas(genjinlist.getRows());
                    }
                    list.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(String error) {
                com.flag.lib.Log.e("onFailure", error);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                // Adding "" lets a null error show as the text "null" instead of failing.
                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, for example after returning from another
        // screen.
        getData();
    }

    /**
     * Uses the edit dialog's layout and title, but starts empty. Saving passes the text to
     * addgenjin() as a new record.
     */
    public void showdialog() {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialogadd_layout, null);
        //初始化控件
        TextView name = inflate.findViewById(R.id.name);
        TextView save = inflate.findViewById(R.id.save);
        TextView quxiao = inflate.findViewById(R.id.quxiao);
        EditText neirong = inflate.findViewById(R.id.neirong);

        TextView title = inflate.findViewById(R.id.title);
        title.setText("修改跟进记录");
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
                // The Editable becomes a String, so an empty box sends an empty content.
                addgenjin(neirong.getText() + "");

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
     * POSTs a new follow-up for kehu with a fixed title and type 5. Whatever the reply code is,
     * its message is shown and the list is reloaded.
     */
    public void addgenjin(String remark) {
        JSONObject jsonObject = new JSONObject();
        String param;
        try {
            jsonObject.put("customerId", kehu.getId());
            jsonObject.put("content", remark);
            jsonObject.put("title", "新增跟进记录");
            jsonObject.put("type",5);
            param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, an empty string is sent as the body.
            param = "";
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/follow", param, headers, new OkCallback() {
            @Override
            public void onResponse(String response) {
                com.flag.lib.Log.e("onResponse", response);
                if (getActivity() == null) {
                    // The screen was left before the reply arrived.
                    return;
                }
                Httpfanhui reply = new Gson().fromJson(response, Httpfanhui.class);
                Toast.makeText(getActivity(), reply.getMsg(), Toast.LENGTH_SHORT).show();
                getData();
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
     * index is the tapped adapter position in genjinlist's rows. The box is prefilled with that
     * row's remark only when StrUtil finds it non-empty.
     */
    private void showdialog(int index) {
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialogadd_layout, null);
        //初始化控件
        TextView name = inflate.findViewById(R.id.name);
        TextView save = inflate.findViewById(R.id.save);
        TextView quxiao = inflate.findViewById(R.id.quxiao);
        EditText neirong = inflate.findViewById(R.id.neirong);

        TextView title = inflate.findViewById(R.id.title);
        title.setText("修改跟进记录");
        if (!StrUtil.isEmpty(genjinlist.getRows().get(index).getRemark())) {
            neirong.setText(genjinlist.getRows().get(index).getRemark() + "");

        }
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
                // updategenjin() is asynchronous, so this getData() starts at once without waiting
                // for the update. updategenjin() reloads again when it gets code 200.
                updategenjin(neirong.getText() + "", index);
                getData();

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
     * PUTs the row's id, type and typeId with the new remark. index is resolved against genjinlist
     * when this runs, and getData() may have replaced that list since the dialog opened.
     */
    public void updategenjin(String remark, int index) {
        JSONObject jsonObject = new JSONObject();
        String param;
        try {
            jsonObject.put("id", genjinlist.getRows().get(index).getId());
            jsonObject.put("remark", remark);
            jsonObject.put("type", genjinlist.getRows().get(index).getType());
            jsonObject.put("typeId", genjinlist.getRows().get(index).getTypeId());
            param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            param = "";
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL + "customer/follow", param, headers, new OkCallback() {
            @Override
            public void onResponse(String response) {
                com.flag.lib.Log.e("onResponse", response);
                Httpfanhui reply = new Gson().fromJson(response, Httpfanhui.class);
                // Only on code 200 is the local row changed and the list reloaded. Other codes
                // leave the screen as it was and show no message.
                if (reply.getCode() == 200) {
                    genjinlist.getRows().get(index).setRemark(remark);
                    getData();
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

    /**
     * Public way for other screens to reload the records. It does the same as getData().
     */
    public void updatelist() {
        getData();
    }
}
