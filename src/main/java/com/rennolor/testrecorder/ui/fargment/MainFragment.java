/*
 * Shows the customer list tab. It fetches customers from the server with sort and filter
 * parameters, splits them into pinned rows (placement "1") and the rest, and binds the two groups
 * to two ListViews through KehuAdapter2 and KehuAdapter. The right-hand drawer collects a date
 * range, an address and a star level, and the spinner picks a sort code; getData reads all of
 * these straight from the views, and it runs on every onResume and after each successful pin
 * change or delete. Long presses and adapter callbacks lead to updateTop and showDelete, which
 * send PUT or DELETE requests and then refetch. A saved "isTop" preference folds the pinned list
 * down to its last entry once enough customers are pinned.
 */
package com.rennolor.testrecorder.ui.fargment;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.adapter.KehuAdapter;
import com.rennolor.testrecorder.ui.adapter.KehuAdapter2;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Renyuanlist;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.kehu.KehuselectActivity;
import com.rennolor.testrecorder.ui.kehu.KehuxqActivity;
import com.rennolor.testrecorder.ui.kehu.Update2kehuActivity;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.TimeUtils;
import com.rennolor.testrecorder.utils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main)
public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so newInstance and the two-argument constructor set it for every instance at once.
     * Every request takes its Authorization header from it, and each started activity receives it
     * as an extra.
     */
    public static Loginbean loginbean;
    /**
     * Also static. getData reads the user id from it, so it must be set before the first onResume
     * runs.
     */
    public static Userbean userbean;
    /**
     * The customer last dialled from a row. onGetMessage hands it to the detail page after the
     * hang-up message arrives.
     */
    Kehulist.RowsBean callkehu;
    @ViewInject(R.id.paixunspinner)
    public Spinner paixunspinner;
    @ViewInject(R.id.chongzhi)
    TextView chongzhi;
    @ViewInject(R.id.queding)
    TextView queding;
    @ViewInject(R.id.textTopname)
    TextView textTopname;
    @ViewInject(R.id.zhedieTop)
    ConstraintLayout zhedieTop;
    @ViewInject(R.id.scrollView)
    public ScrollView scrollView;
    /**
     * Star level filter chosen in the drawer. getData sends it only when it is above zero, so both
     * the initial 0 and the reset value -1 mean no level filter.
     */
    int levelint;
    @ViewInject(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @ViewInject(R.id.listTop)
    public ListView listViewTop;
    @ViewInject(R.id.sxlayout)
    LinearLayout sxlayout;
    @ViewInject(R.id.endtimeed)
    TextView endtimeed;
    @ViewInject(R.id.benyue)
    TextView benyue;
    @ViewInject(R.id.benzhou)
    TextView benzhou;
    @ViewInject(R.id.jinri)
    TextView jinri;
    public TextView text;
    ImageView add;
    @ViewInject(R.id.kaitimeed)
    TextView kaitimeed;
    @ViewInject(R.id.kehaddress)
    EditText kehaddress;
    @ViewInject(R.id.list)
    public ListView list;
    KehuAdapter adapter;
    KehuAdapter2 adapter2;
    /**
     * Refilled from the two date fields at the start of each getData call. Reset blanks them
     * together with the fields.
     */
    String kaishitime, jieshutime;
    public Context myContext;
    private Context mContext;
    private int mScreenHeight;//窗口高度
    /**
     * Holds the last parsed response. The callbacks in getData, updateTop, showTop and showDelete
     * each overwrite it, and Myadapter reads its rows from it.
     */
    Kehulist kehulistbean;
    /**
     * Which quick range button is active: 1 today, 2 this week, 3 this month, and 0 none or a
     * custom date. It matches the argument of updateshowtian.
     */
    int tian = 0;
    int flag = -1;
    /**
     * Threshold for the fold header. With 5 pinned customers the header is shown and the saved
     * fold state takes effect; with 4 the header is hidden and every pinned row is listed.
     */
    private int topsize = 5;

    /** The saved fold state ("isTop") applies only while the fold header is shown. */
    private boolean folded() {
        // Example: isTop is saved true but only 3 customers are pinned, so this returns false and
        // all 3 rows stay visible.
        return SharedPrefrenceUtils.getBoolean(getActivity(), "isTop", false) && listTop.size() >= topsize;
    }
    /**
     * Customers whose placement is "1", in server order. Rows of listViewTop index straight into
     * it, except while it is folded.
     */
    private List<Kehulist.RowsBean> listTop = new ArrayList<>();
    /**
     * All other customers, backing the main list. Item positions in list map one to one onto this
     * list.
     */
    private List<Kehulist.RowsBean> listTopNo = new ArrayList<>();
    /**
     * The five star views, added in onCreateView in order, so index j is star j + 1 and lines up
     * with both drawable arrays.
     */
    ArrayList<ImageView> xingimg = new ArrayList<>();
    /**
     * Star drawables shown for every star except the chosen one, indexed by star number minus one.
     */
    Integer[] hexingimg = new Integer[]{
            R.drawable.gx11,
            R.drawable.gx21,
            R.drawable.gx31,
            R.drawable.gx41,
            R.drawable.gx51
    };
    /**
     * Drawable shown only for the chosen star; updatexingimage picks from it at index level minus
     * one.
     */
    Integer[] xuxingimg = new Integer[]{
            R.drawable.gx1,
            R.drawable.gx2,
            R.drawable.gx3,
            R.drawable.gx4,
            R.drawable.gx5
    };
    @ViewInject(R.id.xing1)
    ImageView xing1;
    @ViewInject(R.id.xing2)
    ImageView xing2;
    @ViewInject(R.id.xing3)
    ImageView xing3;
    @ViewInject(R.id.xing4)
    ImageView xing4;
    @ViewInject(R.id.xing5)
    ImageView xing5;
    Renyuanlist renyuanlist;
    ArrayList<Renyuanlist.DataBean> renyuanbeanlist;
    private RecyclerView rvSort;
    private LinearLayoutManager mLinearLayoutManager;
    private PopupWindow popupWindow4;
    boolean diss = true;
    /**
     * Sort options for the spinner. Each map holds a title, the code sent as sortType, and zt,
     * which is "1" only for the selected entry.
     */
    ArrayList<Map<String, String>> shaixuan;
    /**
     * Code of the selected sort option. An empty value means getData sends no sortType.
     */
    String sxid = "";
    /**
     * Level badges used by Myadapter, indexed by level minus one, so level 3 shows the third
     * drawable.
     */
    Integer[] xingid = new Integer[]{
            R.drawable.x1,
            R.drawable.x2,
            R.drawable.x3,
            R.drawable.x4,
            R.drawable.x5
    };
    /**
     * Counts pinned rows as Myadapter binds them. It is compared against topsize to decide whether
     * a row shows the fold header.
     */
    private int topSize = 0;

    /**
     * Assigns the static fields through this, so any instance created later sees the same beans.
     */
    public MainFragment(Loginbean loginbean, Userbean userbean) {
        this.userbean = userbean;
        this.loginbean = loginbean;
    }

    /**
     * No-argument constructor the framework uses to recreate the fragment. The static beans keep
     * whatever values were set last.
     */
    public MainFragment() {
    }

    /**
     * The beans go into the static fields, not into the arguments Bundle; the Bundle holds only
     * the title.
     */
    public static MainFragment newInstance(String title, Loginbean loginbean, Userbean userbean) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        MainFragment.loginbean = loginbean;
        MainFragment.userbean = userbean;
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as a field because the toasts and intents in later callbacks use it.
        myContext = getActivity();
        // Registered for the whole fragment lifetime, so onGetMessage gets call-state strings even
        // while the view is destroyed. onDestroy balances this.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Fills every @ViewInject field from the inflated view. Those fields are null until this
        // line runs, so nothing before it may touch them.
        x.view().inject(this, view);
        scrollView.smoothScrollTo(0, 0);
        // The sort options are rebuilt each time the view is created. Every zt starts at "0" and
        // sxid is cleared to match, so no sort is marked after a view rebuild.
        shaixuan = new ArrayList<>();
        shaixuan.clear();
        sxid = "";
        // Five options with codes "1" to "5". A code goes to the server unchanged as sortType.
        Map<String, String> map1 = new HashMap<>();
        map1.put("title", "名称顺序");
        map1.put("code", "1");
        map1.put("zt", "0");
        Map<String, String> map2 = new HashMap<>();
        map2.put("title", "最近查看");
        map2.put("code", "2");
        map2.put("zt", "0");
        Map<String, String> map3 = new HashMap<>();
        map3.put("title", "最新动态");
        map3.put("code", "3");
        map3.put("zt", "0");
        Map<String, String> map4 = new HashMap<>();
        map4.put("title", "最新创建");
        map4.put("code", "4");
        map4.put("zt", "0");
        Map<String, String> map5 = new HashMap<>();
        map5.put("title", "长期未跟进");
        map5.put("code", "5");
        map5.put("zt", "0");

        shaixuan.add(map1);
        shaixuan.add(map2);
        shaixuan.add(map3);
        shaixuan.add(map4);
        shaixuan.add(map5);

        // These two views are looked up directly rather than injected.
        add = view.findViewById(R.id.add);
        text = view.findViewById(R.id.text);
        text.setText("全部客户");
        add.setVisibility(View.VISIBLE);
        //置顶折叠
        zhedieTop.setOnClickListener(this);
        paixunspinner.setAdapter(spinnerAdapter);
        // listTop is still empty at this point, so the count reads zero until a getData response
        // sets the real label.
        if (SharedPrefrenceUtils.getBoolean(getActivity(), "isTop", false)) {
            textTopname.setText(listTop.size() + "个顶置顶客户");
        } else {
            textTopname.setText("折叠置顶客户");
        }
        sxlayout.setOnClickListener(this);
        jinri.setOnClickListener(this);
        benzhou.setOnClickListener(this);
        benyue.setOnClickListener(this);
        kaitimeed.setOnClickListener(this);
        endtimeed.setOnClickListener(this);
        xing1.setOnClickListener(this);
        xing2.setOnClickListener(this);
        xing3.setOnClickListener(this);
        xing4.setOnClickListener(this);
        xing5.setOnClickListener(this);
        chongzhi.setOnClickListener(this);
        queding.setOnClickListener(this);
        xingimg.clear();
        xingimg.add(xing1);
        xingimg.add(xing2);
        xingimg.add(xing3);
        xingimg.add(xing4);
        xingimg.add(xing5);
        // KehuAdapter is built from listTopNo, so the tapped position indexes that list directly.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(myContext, KehuxqActivity.class);
                intent.putExtra("loginbean", loginbean);
                intent.putExtra("kehu", listTopNo.get(position));
                startActivity(intent);
            }
        });
        mScreenHeight = getScreenHeight();
        listViewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When folded, the single visible row is the last pinned customer, so a tap on it
                // always opens that customer.
                if (folded()) {
                    Intent intent = new Intent(myContext, KehuxqActivity.class);
                    intent.putExtra("loginbean", loginbean);
                    intent.putExtra("kehu", listTop.get(listTop.size() - 1));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(myContext, KehuxqActivity.class);
                    intent.putExtra("loginbean", loginbean);
                    intent.putExtra("kehu", listTop.get(position));
                    startActivity(intent);
                }
            }
        });
        listViewTop.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // When folded, the one row shown is the last pinned customer.
                if (folded()) {
                    position = listTop.size() - 1;
                }
                // Passing listTop makes the popup's pin and delete actions index the pinned list.
                getPopView(view, listTop, position, listViewTop);
                return true;
            }
        });
        //长按删除no置顶
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Passing listTopNo makes the popup's pin and delete actions index the unpinned
                // list.
                getPopView(view, listTopNo, position, list);
                return true;
            }
        });
        paixunspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // No update happens when no row view is supplied with the selection. A Spinner
                // also reports its initial selection after layout, so this listener can start a
                // fetch alongside the one from onResume.
                if (view != null) {
                    TextView text = view.findViewById(R.id.shuaixuantitle);
                    // Context.getColor(int) needs API 23, hence the version check. On older
                    // systems the text colour stays unchanged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        text.setTextColor(getActivity().getColor(R.color.main1));
                    }
                    // Order matters: the code is stored and the zt flags are updated before
                    // getData, so the request carries the new sortType and redrawn spinner rows
                    // mark the right entry.
                    sxid = shaixuan.get(position).get("code");
                    updateShaixuan(position);
                    getData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        view.findViewById(R.id.callimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On devices matched by the brand check in HomeActivity, the dial screen opens
                // only when canBackgroundStart reports the extra permission as allowed. Otherwise
                // QuanxianPop offers a way to the app's system settings page; on other devices
                // Mybohao opens directly.
                if (HomeActivity.isBrandXiaoMi()) {
                    if (canBackgroundStart()) {
                        Intent intent = new Intent(getActivity(), Mybohao.class);
                        intent.putExtra("loginbean", loginbean);
                        intent.putExtra("userbean", userbean);
                        startActivity(intent);
                    } else {
                        QuanxianPop("");
                    }
                } else {
                    Intent intent = new Intent(getActivity(), Mybohao.class);
                    intent.putExtra("loginbean", loginbean);
                    intent.putExtra("userbean", userbean);
                    startActivity(intent);
                }
            }
        });
        // Opens KehuselectActivity with both beans.
        view.findViewById(R.id.seleioc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KehuselectActivity.class);
                intent.putExtra("loginbean", loginbean);
                intent.putExtra("userbean", userbean);

                startActivity(intent);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpAddKehu();
            }
        });
        return view;
    }

    //权限提示弹窗，跳转到应用设置页
    public void QuanxianPop(String text) {
        PopupWindow popWindow = new PopupWindow();
        View views = LayoutInflater.from(getActivity()).inflate(R.layout.quanxainpop, null);
        popWindow.setContentView(views);
        popWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes focus and ignores taps outside it, so it closes only through its button
        // or the back key.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        // Every dismissal runs this listener and restores full window opacity, so the 0.4 dim set
        // below never outlives the popup.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        //气泡的位置
        popWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        //设置半透明
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // The window is dimmed after the popup is shown. The dismiss listener above undoes it.
        params.alpha = 0.4f;
        getActivity().getWindow().setAttributes(params);

        TextView queding = views.findViewById(R.id.textGunabi);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                // ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" URI built from this app's
                // package name opens this app's own settings page.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Calls AppOpsManager.checkOpNoThrow by reflection with a fixed op number, this process's uid
     * and this package name, and returns true only for MODE_ALLOWED. Any exception yields false,
     * including a missing method or a null ops below KitKat, and callers treat false as "ask the
     * user".
     */
    public boolean canBackgroundStart() {
        AppOpsManager ops = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ops = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        }
        try {
            int op = 10021;
            // ops.checkOpNoThrow(op, uid, packageName)
            Method method = ops.getClass().getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            Object result = method.invoke(ops, op, android.os.Process.myUid(), getActivity().getPackageName());
            int mode = (Integer) result;
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 长按删除popuwindow
     */
    private void getPopView(View v, List<Kehulist.RowsBean> listTop, int position, ListView list) {
        View contentView = getLayoutInflater().inflate(R.layout.popviewdelete, null);
        popupWindow4 = new PopupWindow();
        popupWindow4.setContentView(contentView);
        popupWindow4.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow4.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow4.setFocusable(true);
        popupWindow4.setTouchable(true);
        popupWindow4.setOutsideTouchable(false);
        TextView textTop = contentView.findViewById(R.id.textTop);
        TextView textDelete = contentView.findViewById(R.id.textDelete);
        if (!listTop.get(position).getPlacement().equals("1")) {
            textTop.setText("置顶该客户");
        } else {
            textTop.setText("取消置顶");
        }

        //删除
        textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the row on the server. showDelete refetches on success, so the local
                // lists are not edited here.
                showDelete(position, listTop.get(position));
            }
        });
        textTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textTop.getText().equals("取消置顶")) {
                    updateTop(position, "0", listTop.get(position));
                } else {
                    updateTop(position, "1", listTop.get(position));
                }
            }
        });

        //获取需要定位part的位置，相对于整个屏幕
        int[] location = new int[2];
        // Gets the pressed row's top-left corner in screen coordinates; location[1] is its top
        // edge.
        v.getLocationOnScreen(location);
        //在指定位置显示PopupWindow
        popupWindow4.showAtLocation(list,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mScreenHeight - location[1]);
    }

    /**
     * Returns the display height in pixels as reported by the default display. getPopView uses it
     * to turn a screen y into a bottom offset.
     */
    private int getScreenHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    @Override
    public void onClick(View v) {
        // Fold state is read from the header label. The "fold pinned customers" text means the
        // list is expanded, so a tap saves isTop true, shows only the last pinned customer and
        // shows the count. Otherwise it saves false and shows them all. This relies on adapter2
        // having been created by a successful getData response.
        if (v.getId() == R.id.zhedieTop) {
            if (textTopname.getText().equals("折叠置顶客户")) {
                SharedPrefrenceUtils.saveBoolean(getActivity(), "isTop", true);
                List<Kehulist.RowsBean> listTopO = new ArrayList<>();
                if (listTop.size() != 0) {
                    listTopO.add(listTop.get(listTop.size() - 1));
                }
                adapter2.setKehulist(listTopO);
                adapter2.notifyDataSetChanged();
                textTopname.setText(listTop.size() + "个置顶客户");
            } else {
                SharedPrefrenceUtils.saveBoolean(getActivity(), "isTop", false);
                textTopname.setText("折叠置顶客户");
                adapter2.setKehulist(listTop);
                adapter2.notifyDataSetChanged();
            }
            // The list height changes here, so the scroll view jumps back to the top.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        } else if (v.getId() == R.id.sxlayout) {
            // The filter drawer is attached at the right edge (setDrawerGravity), and this toggles
            // it.
            if (drawerLayout.isDrawerOpen(setDrawerGravity())) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(setDrawerGravity());
            }
        } else if (v.getId() == R.id.jinri) {
            // Each preset stores its code in tian and fills both date fields through
            // updateshowtian.
            tian = 1;
            updateshowtian(1);
        } else if (v.getId() == R.id.benzhou) {
            tian = 2;
            updateshowtian(2);
        } else if (v.getId() == R.id.benyue) {
            tian = 3;
            updateshowtian(3);
        } else if (v.getId() == R.id.kaitimeed) {
            // Picks a custom start date. Year to minute are enabled and seconds are off, but
            // getTime keeps only the date. Choosing a date clears the preset highlight.
            TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    tian = 0;
                    updateshowtian(0);
                    kaitimeed.setText(getTime(date));
                }
            }).setType(new boolean[]{true, true, true, true, true, false})
                    .build();
            pvTime.setDate(Calendar.getInstance());//注：根据需求来决定是否使用该方法（一般是精确到秒的情况），此项可能影响时间的初始化
            pvTime.show();
        } else if (v.getId() == R.id.endtimeed) {
            // Same as the start picker, but for the end date field.
            TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    tian = 0;
                    updateshowtian(0);
                    endtimeed.setText(getTime(date));
                }
            }).setType(new boolean[]{true, true, true, true, true, false})
                    .build();
            pvTime.setDate(Calendar.getInstance());//注：根据需求来决定是否使用该方法（一般是精确到秒的情况），此项可能影响时间的初始化
            pvTime.show();
        } else if (v.getId() == R.id.xing1) {
            updatexingimage(1);
        } else if (v.getId() == R.id.xing2) {
            updatexingimage(2);
        } else if (v.getId() == R.id.xing3) {
            updatexingimage(3);
        } else if (v.getId() == R.id.xing4) {
            updatexingimage(4);
        } else if (v.getId() == R.id.xing5) {
            updatexingimage(5);
        } else if (v.getId() == R.id.queding) {
            // getData reads every filter from the drawer's views, so closing the drawer and then
            // fetching applies whatever is currently entered.
            if (!drawerLayout.isDrawerOpen(setDrawerGravity())) {
                drawerLayout.openDrawer(setDrawerGravity());
            }
            drawerLayout.closeDrawers();
            getData();
        } else if (v.getId() == R.id.chongzhi) {
            // Clears every filter: -1 means no level, and updatexingimage(-1) marks no star
            // because no index equals -2. It does not fetch; the cleared values apply at the next
            // getData.
            levelint = -1;
            kaishitime = "";
            jieshutime = "";
            tian = 0;
            updateshowtian(0);
            updatexingimage(-1);
            kehaddress.setText("");
            kaitimeed.setText("");
            endtimeed.setText("");
        }
    }

    /**
     * Greys all three preset buttons first. For 1, 2 or 3 it fills both date fields from TimeUtils
     * and highlights the matching button. Any other value, such as 0, leaves the fields as they
     * are with no button highlighted. The parameter hides the field of the same name.
     */
    public void updateshowtian(int tian) {
        jinri.setBackgroundColor(getResources().getColor(R.color.huise));
        benzhou.setBackgroundColor(getResources().getColor(R.color.huise));
        benyue.setBackgroundColor(getResources().getColor(R.color.huise));
        if (tian == 1) {
            kaitimeed.setText(TimeUtils.getnowTime());
            endtimeed.setText(TimeUtils.getnowTime());
            jinri.setBackgroundColor(getResources().getColor(R.color.main1));
        }
        if (tian == 2) {
            kaitimeed.setText(TimeUtils.getCurrentMonday());
            endtimeed.setText(TimeUtils.getCurrentSunday());
            benzhou.setBackgroundColor(getResources().getColor(R.color.main1));
        }
        if (tian == 3) {
            kaitimeed.setText(TimeUtils.getMonthBegin());
            endtimeed.setText(TimeUtils.getMonthEnd());
            benyue.setBackgroundColor(getResources().getColor(R.color.main1));
        }
    }

    /**
     * Formats as yyyy-MM-dd with the default time zone, so the hour and minute chosen in the
     * picker are dropped.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Records i as the level filter and gives only star i its xuxingimg drawable. Example: i = 3
     * sets index 2 to gx3 and the other four to their hexingimg drawables. Values outside 1 to 5
     * mark no star.
     */
    public void updatexingimage(int i) {
        levelint = i;
        for (int j = 0; j < 5; j++) {
            if (i - 1 == j) {
                xingimg.get(j).setImageResource(xuxingimg[j]);
            } else {
                xingimg.get(j).setImageResource(hexingimg[j]);
            }
        }
    }

    public void jumpAddKehu() {
        Intent intent = new Intent(myContext, Update2kehuActivity.class);
        intent.putExtra("loginbean", loginbean);
        startActivity(intent);
    }

    /**
     * Builds the list query from the views on each call: sortType, beginTime, endTime, address and
     * level only when set, and userId always. The login token goes in the Authorization header.
     * Example: sxid "2", levelint 4 and empty fields send sortType=2, level=4 and userId.
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        if (!StrUtil.isEmpty(sxid)) {
            map.put("sortType", sxid);
        }
        kaishitime = kaitimeed.getText() + "";
        jieshutime = endtimeed.getText() + "";
        String kehadd = kehaddress.getText() + "";
        if (!StrUtil.isEmpty(kaishitime)) {
            map.put("beginTime", kaishitime + "");
        }
        if (!StrUtil.isEmpty(jieshutime + "")) {
            map.put("endTime", jieshutime + "");
        }
        if (!StrUtil.isEmpty(kehadd + "")) {
            map.put("address", kehadd);
        }

        if (levelint > 0) {
            map.put("level", levelint + "");
        }
        // Throws if userbean or its user is null. The static field must be set before this runs.
        map.put("userId", userbean.getUser().getUserId() + "");
        Map<String, String> headermap = new HashMap<>();
        headermap.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "customer/customer/list", headermap, map, new OkCallback() {
            @Override
            public void onResponse(String string) {
                Log.e("onResponse", string);
                if (getActivity() == null) {
                    // The tab was left before the list arrived.
                    return;
                }
                Gson gson = new Gson();
                // A code of 200 with non-null rows rebuilds both lists. Any other code shows
                // nothing unless the message contains the authentication-failure text.
                kehulistbean = gson.fromJson(string, Kehulist.class);
                if (kehulistbean.getCode() == 200) {
                    if (kehulistbean.getRows() != null) {
                        List<Kehulist.RowsBean> rows = kehulistbean.getRows();
                        // Both lists are cleared before the refill. The open popup is dismissed
                        // because its captured list position may no longer point at the same
                        // customer.
                        listTop.clear();
                        listTopNo.clear();
                        if (popupWindow4 != null) {
                            popupWindow4.dismiss();
                        }
                        // Splits rows by placement and keeps server order inside each group. A
                        // null placement would throw here.
                        for (int i = 0; i < rows.size(); i++) {
                            if (rows.get(i).getPlacement().equals("1")) {
                                listTop.add(rows.get(i));
                            } else {
                                listTopNo.add(rows.get(i));
                            }
                        }
                        // The fold header is shown only with at least topsize pinned customers,
                        // which matches the count check in folded().
                        if (listTop.size() >= topsize) {
                            zhedieTop.setVisibility(View.VISIBLE);
                        } else {
                            zhedieTop.setVisibility(View.GONE);
                        }
                        if (folded()) {
                            List<Kehulist.RowsBean> listTopO = new ArrayList<>();
                            if (listTop.size() != 0) {
                                listTopO.add(listTop.get(listTop.size() - 1));
                            }
                            // Folded: the adapter gets a new one-item list holding the last pinned
                            // customer, while listTop keeps the full set for the count label.
                            adapter2 = new KehuAdapter2(listTopO, getActivity());
                            listViewTop.setAdapter(adapter2);
                            textTopname.setText(listTop.size() + "个置顶客户");
                        } else {
                            adapter2 = new KehuAdapter2(listTop, getActivity());
                            listViewTop.setAdapter(adapter2);
                            textTopname.setText("折叠置顶客户");
                        }
                        // New adapter instances are made on every response, which is why the click
                        // callbacks below are attached again each time.
                        adapter = new KehuAdapter(listTopNo, getActivity());
                        list.setAdapter(adapter);
                    }
                } else {
                    if (kehulistbean.getMsg().contains("认证失败")) {
                        // On authentication failure it starts an activity through an implicit
                        // intent with a custom action.
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
                // Listeners are attached again after each response because the adapters may have
                // been replaced above; before any successful response there are none.
                if (adapter == null) {
                    return;
                }
                // KehuAdapter reports phone, pin toggle and delete clicks here with the row's
                // position and bean.
                adapter.setGetButton_tuijian(new KehuAdapter.GetButton_tuijian() {
                    @Override
                    public void getPhoneClick(int position, Kehulist.RowsBean kehulistbean) {
                        // On the brand-check branch the customer is also saved to the local Xutils
                        // database, whether or not the dial screen opened. The other branch saves
                        // nothing.
                        if (HomeActivity.isBrandXiaoMi()) {
                            if (canBackgroundStart()) {
                                Intent intent = new Intent(getActivity(), Mybohao.class);
                                intent.putExtra("loginbean", loginbean);
                                intent.putExtra("userbean", userbean);
                                intent.putExtra("pheon", kehulistbean.getPhone());
                                startActivity(intent);
                                callkehu = kehulistbean;
                            } else {
                                QuanxianPop("");
                            }
                            try {
                                Xutils.getDb().save(kehulistbean);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), Mybohao.class);
                            intent.putExtra("loginbean", loginbean);
                            intent.putExtra("userbean", userbean);
                            intent.putExtra("pheon", kehulistbean.getPhone());
                            startActivity(intent);
                            callkehu = kehulistbean;
                        }

                    }

                    @Override
                    public void getTopList(int position, Kehulist.RowsBean rowsBean, String type) {
                        // type is passed through as the placement value, and position must index
                        // listTopNo for "1" or listTop for "0".
                        updateTop(position, type, rowsBean);
                    }

                    @Override
                    public void getDelete(int position, Kehulist.RowsBean rowsBean) {
                        showDelete(position, rowsBean);
                    }
                });
                // adapter2 gets the same handling as adapter, for rows of the pinned list.
                adapter2.setGetButton_tuijian(new KehuAdapter2.GetButton_tuijian() {
                    @Override
                    public void getPhoneClick2(int position, Kehulist.RowsBean kehulistbean) {
                        if (HomeActivity.isBrandXiaoMi()) {
                            if (canBackgroundStart()) {
                                Intent intent = new Intent(getActivity(), Mybohao.class);
                                intent.putExtra("loginbean", loginbean);
                                intent.putExtra("userbean", userbean);
                                intent.putExtra("pheon", kehulistbean.getPhone());
                                startActivity(intent);
                                callkehu = kehulistbean;
                            } else {
                                QuanxianPop("");
                            }
                            try {
                                Xutils.getDb().save(kehulistbean);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), Mybohao.class);
                            intent.putExtra("loginbean", loginbean);
                            intent.putExtra("userbean", userbean);
                            intent.putExtra("pheon", kehulistbean.getPhone());
                            startActivity(intent);
                            callkehu = kehulistbean;
                        }
                    }

                    @Override
                    public void getTopList2(int position, Kehulist.RowsBean rowsBean, String type) {
                        updateTop(position, type, rowsBean);
                    }

                    @Override
                    public void getDelete2(int position, Kehulist.RowsBean rowsBean) {
                        showDelete(position, rowsBean);
                    }
                });
            }

            @Override
            public void onFailure(String string) {
                Log.e("onFailure", string);
                // Shows the raw failure text as a toast.
                Toast.makeText(myContext, string, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches every time the fragment resumes, for example after returning from the detail
        // or add screens, so edits made there show up.
        getData();
    }

    /**
     * 置顶
     *
     * @param zhidingtag 0,1
     */
    private void updateTop(int position, String zhidingtag, Kehulist.RowsBean rowsBean) {
        JSONObject jsonObject = new JSONObject();
        String user = "";
        try {
            jsonObject.put("id", rowsBean.getId());
            jsonObject.put("placement", zhidingtag);
            // If building the JSON fails, user stays an empty string and that is what gets sent.
            user = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headermap = new HashMap<>();
        headermap.put("Authorization", loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL + "customer/customer", user, headermap, new OkCallback() {
            @Override
            public void onResponse(String string) {
                Log.e("onResponse-delete", string);
                Gson gson = new Gson();
                kehulistbean = gson.fromJson(string, Kehulist.class);
                if (kehulistbean.getCode() == 200) {
                    if (zhidingtag.equals("0")) {//取消置顶
                        // The element is added before it is removed, so the same position still
                        // points at the customer being moved.
                        listTopNo.add(listTop.get(position));
                        Toast.makeText(myContext, "取消置顶成功", Toast.LENGTH_SHORT).show();
                        listTop.remove(position);
                    } else {
                        listTop.add(listTopNo.get(position));
                        listTopNo.remove(position);
                        Toast.makeText(myContext, "置顶成功", Toast.LENGTH_SHORT).show();
                    }
                    // Rebinds the pinned adapter under the current fold rule, showing one row when
                    // folded and all rows otherwise.
                    if (folded()) {
                        List<Kehulist.RowsBean> listTopO = new ArrayList<>();
                        if (listTop.size() != 0) {
                            listTopO.add(listTop.get(listTop.size() - 1));
                        }
                        adapter2.setKehulist(listTopO);
                    } else {
                        adapter2.setKehulist(listTop);
                    }

                    adapter.setKehulist(listTopNo);
                    adapter2.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    // Pinning or unpinning can cross topsize, so header visibility is checked
                    // again here.
                    if (listTop.size() >= topsize) {
                        zhedieTop.setVisibility(View.VISIBLE);
                    } else {
                        zhedieTop.setVisibility(View.GONE);
                    }
                    getData();
                } else if (kehulistbean.getCode() == 401) {
                    Toast.makeText(myContext, "没有权限，请联系管理员授权", Toast.LENGTH_SHORT).show();
                } else {
                    if (kehulistbean.getMsg().contains("认证失败")) {
                        Toast.makeText(myContext, "认证失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                Log.e("onFailure-delete", string);
                Toast.makeText(myContext, string, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 置顶
     *
     * @param zhidingtag 0,1
     */
    private void showTop(int position, String zhidingtag, Kehulist.RowsBean rowsBean) {
        JSONObject jsonObject = new JSONObject();
        String user = "";
        try {
            jsonObject.put("id", rowsBean.getId());
            jsonObject.put("placement", zhidingtag);
            user = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headermap = new HashMap<>();
        headermap.put("Authorization", loginbean.getdbToken());
        OkHttp.putJson(App.BASEURL + "customer/customer", user, null, new OkCallback() {
            @Override
            public void onResponse(String string) {
                Log.e("onResponse-delete", string);
                Gson gson = new Gson();
                kehulistbean = gson.fromJson(string, Kehulist.class);
                if (kehulistbean.getCode() == 200) {
                    //置顶成功
                    Toast.makeText(myContext, "置顶成功", Toast.LENGTH_SHORT).show();
                } else if (kehulistbean.getCode() == 401) {
                    Toast.makeText(myContext, "没有权限，请联系管理员授权", Toast.LENGTH_SHORT).show();
                } else {
                    if (kehulistbean.getMsg().contains("认证失败")) {
                        Toast.makeText(myContext, "认证失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                Log.e("onFailure-delete", string);
                Toast.makeText(myContext, string, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除客户
     */
    public void showDelete(int position, Kehulist.RowsBean rowsBean) {
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", loginbean.getdbToken());
        OkHttp.delete(App.BASEURL + "customer/customer/" + rowsBean.getId(), map, null, new OkCallback() {
            @Override
            public void onResponse(String string) {
                Log.e("onResponse-delete", string);
                Gson gson = new Gson();
                kehulistbean = gson.fromJson(string, Kehulist.class);
                if (kehulistbean.getCode() == 200) {
                    Toast.makeText(myContext, "删除成功", Toast.LENGTH_SHORT).show();
                    getData();
                } else if (kehulistbean.getCode() == 403) {
                    Toast.makeText(myContext, "没有权限，请联系管理员授权", Toast.LENGTH_SHORT).show();
                } else {
                    if (kehulistbean.getMsg().contains("认证失败")) {
                        Toast.makeText(myContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                Log.e("onFailure-delete", string);
                Toast.makeText(myContext, string, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set by call() just before the dialer opens. onGetMessage consumes it on hang-up, so the
     * detail page opens at most once per dial from this fragment.
     */
    boolean canjumpfankui = false;

    /**
     * Delivered on the main thread. On the hang-up message with the flag set, the flag is cleared
     * first; then, if the local database holds at least one saved customer, the detail page opens
     * for callkehu with jumptype "call". The answer and next messages do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        if (message.equals("挂断") && canjumpfankui) {//挂断
            canjumpfankui = false;
            try {
                // The row found only confirms that a customer was saved. The page shows callkehu,
                // not this row.
                Kehulist.RowsBean rowsBean = Xutils.getDb().findFirst(Kehulist.RowsBean.class);
                if (rowsBean != null) {
                    Intent intent = new Intent(myContext, KehuxqActivity.class);
                    intent.putExtra("loginbean", loginbean);
                    intent.putExtra("kehu", callkehu);
                    intent.putExtra("jumptype", "call");
                    startActivity(intent);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (message.equals("接听")) {//接听
        } else if (message.equals("next")) {//下一条
        }
    }


    /**
     * Request code that onRequestPermissionsResult matches for the CALL_PHONE request.
     */
    public static final int REQUEST_CALL = 22;

    //判断是否有权限
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            flag = false;
        }
        return flag;
    }

    /**
     * 打电话方法
     */
    public void call(String phone) {
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL)) {
            canjumpfankui = true;
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CALL) {//请求码一致
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(myContext, "获取权限失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Spinner adapter over the five sort options. Each getView inflates a fresh row showing the
     * title, and it shows the icon and accent colour only where zt is "1".
     */
    BaseAdapter spinnerAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shaixuan.size();
        }

        @Override
        public Object getItem(int position) {
            return shaixuan.size();
        }

        @Override
        public long getItemId(int position) {
            return shaixuan.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.shaixuan_item, null);
            TextView text = convertView.findViewById(R.id.shuaixuantitle);
            ImageView iv = convertView.findViewById(R.id.shaixuanioc);
            Map<String, String> map = shaixuan.get(position);
            text.setText(map.get("title"));
            if (map.get("zt").equals("0")) {
                // Drawing any unselected entry after the first closes the filter drawer.
                if (position > 0) {
                    drawerLayout.closeDrawers();
                }
                iv.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text.setTextColor(getActivity().getColor(R.color.text1));
                }
            } else {
                iv.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text.setTextColor(getActivity().getColor(R.color.main1));
                }
            }
            return convertView;
        }
    };

    /**
     * Sets zt to "1" only at index id and to "0" everywhere else. Example: id 2 marks the third
     * option; an out-of-range id leaves every option "0".
     */
    public void updateShaixuan(int id) {
        for (int i = 0; i < shaixuan.size(); i++) {
            shaixuan.get(i).put("zt", "0");
            if (i == id) {
                shaixuan.get(i).put("zt", "1");
            }
        }
    }

    /**
     * The filter drawer sits on the right edge, so every open, close and isDrawerOpen check passes
     * RIGHT.
     */
    private int setDrawerGravity() {
        return Gravity.RIGHT;
    }

    /**
     * 适配器
     */
    class Myadapter extends BaseAdapter {
        private List<Kehulist.RowsBean> kehulist = new ArrayList<>();

        @Override
        public int getCount() {
            return kehulistbean.getRows().size();
        }

        @Override
        public Object getItem(int position) {
            return kehulistbean.getRows().get(position);
        }

        @Override
        public long getItemId(int position) {
            return kehulistbean.getRows().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.kehu_item, null);
            ImageView iv = convertView.findViewById(R.id.renwunioc);
            TextView name = convertView.findViewById(R.id.renwuname);
            TextView gsname = convertView.findViewById(R.id.gsname);
            TextView time = convertView.findViewById(R.id.time);
            TextView sex = convertView.findViewById(R.id.sex);
            TextView sf = convertView.findViewById(R.id.sf);
            ImageView level = convertView.findViewById(R.id.dengj);
            View zhuangtlayout = convertView.findViewById(R.id.zhuangtlayout);
            TextView zhuangt = convertView.findViewById(R.id.zhuangt);
            LinearLayout layouItem = convertView.findViewById(R.id.layouItem);
            gsname.setText(kehulistbean.getRows().get(position).getCompanyName());
            time.setText(kehulistbean.getRows().get(position).getLastdate() + " " + kehulistbean.getRows().get(position).getContent());
            // A level of 0 or below hides the badge, and 1 to 5 map to xingid[level - 1]; for
            // example, 2 shows x2.
            if (kehulistbean.getRows().get(position).getLevel() <= 0) {
                level.setVisibility(View.INVISIBLE);
            } else {
                level.setImageResource(xingid[kehulistbean.getRows().get(position).getLevel() - 1]);
            }
            Button btnDelete = convertView.findViewById(R.id.btnDelete);
            Button btnNao = convertView.findViewById(R.id.btnNao);
            LinearLayout tavernlayout = convertView.findViewById(R.id.tavernlayout);
            if (!kehulistbean.getRows().get(position).getPlacement().equals("1")) {
                btnNao.setText("置顶");
            } else {
                tavernlayout.setBackgroundResource(R.color.zhiding);
                btnNao.setText("取消置顶");
                topSize++;
                listTop.add(kehulistbean.getRows().get(position));
            }
            // Once topSize reaches topsize, the row's own fold header is shown with the count or
            // fold label, based on the saved isTop flag.
            if (topSize >= topsize) {
                LinearLayout zhedieTop = convertView.findViewById(R.id.zhedieTop);
                TextView textTopname = convertView.findViewById(R.id.textTopname);
                zhedieTop.setVisibility(View.VISIBLE);
                if (SharedPrefrenceUtils.getBoolean(getActivity(), "isTop", false)) {
                    textTopname.setText(listTop.size() + "个置顶客户");
                } else {
                    textTopname.setText("折叠置顶客户");
                }
            }
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // An empty sex value or "0" hides the label, "1" shows the female label, and any other
            // value shows the male label.
            if (StrUtil.isEmpty(kehulistbean.getRows().get(position).getSex()) || kehulistbean.getRows().get(position).getSex().equals("0")) {
                sex.setVisibility(View.GONE);
            } else {
                if (kehulistbean.getRows().get(position).getSex().equals("1")) {
                    sex.setText("女");
                } else {
                    sex.setText("男");
                }
            }
            boolean isVisi = true;//是否显示状态
            // Compares the row's dealPro with each dictionary value parsed as an int; the last
            // match sets the label. With no match, or no dictionary, the status layout is hidden.
            // A non-numeric value throws NumberFormatException.
            if (App.getDealPro() != null) {
                for (int i = 0; i < App.getDealPro().getData().size(); i++) {
                    if (kehulistbean.getRows().get(position).getDealPro() == Integer.parseInt(App.getDealPro().getData().get(i).getDictValue())) {
                        zhuangt.setText(App.getDealPro().getData().get(i).getDictLabel());
                        isVisi = false;
                    }
                }
            }
            if (isVisi) {
                zhuangtlayout.setVisibility(View.GONE);
            }
            boolean isSrcVisi = true;//来源
            // Same matching against the source dictionary, which is read here without a null
            // check.
            for (int i = 0; i < App.getSource().getData().size(); i++) {
                if (kehulistbean.getRows().get(position).getSource() == Integer.parseInt(App.getSource().getData().get(i).getDictValue())) {
                    sf.setText(App.getSource().getData().get(i).getDictLabel());
                    isSrcVisi = false;
                }
            }
            if (isSrcVisi) {
                sf.setVisibility(View.GONE);
            }
            name.setText(kehulistbean.getRows().get(position).getName());
            ImageLoader.getInstance().displayImage(kehulistbean.getRows().get(position).getLogoUrl(), iv, Xutils.getDisplayImageOptions());
            // Dials through call(), remembers the customer for onGetMessage, and saves the
            // customer to the local database so the hang-up check finds a row.
            convertView.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(kehulistbean.getRows().get(position).getPhone());
                    callkehu = kehulistbean.getRows().get(position);
                    //缓存记录本地客户
                    try {
                        Xutils.getDb().save(kehulistbean.getRows().get(position));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }
}
