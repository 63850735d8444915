/*
 * Shows a paged list of tender records fetched over HTTP and lets the user narrow it with area,
 * time range and keyword filters. onCreate reads the login, title and URL extras, then initView
 * binds the XRecyclerView to a shared row list and sends the first request. Refresh, load-more,
 * the area and time confirm buttons and the editor result then call getData with the filter
 * fields. The popups report taps back through the adapter callback interfaces this activity
 * implements, and those callbacks write selection fields that getData or the bar labels read
 * later. getData advances pageNum before its asynchronous reply arrives, and the shuaxin flag
 * decides whether that reply replaces the list or extends it.
 */
package com.rennolor.testrecorder.ui.fargment.tbalyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.BianjiZhaobiaoActivity;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.ZhaobiaoXqActivity;
import com.rennolor.testrecorder.ui.adapter.ShaixuanAdapter;
import com.rennolor.testrecorder.ui.adapter.ShaixuanAdapter2;
import com.rennolor.testrecorder.ui.adapter.ShaixuanAdapter3;
import com.rennolor.testrecorder.ui.adapter.ShaixuanAdapter4;
import com.rennolor.testrecorder.ui.adapter.ShaixuanAdapter5;
import com.rennolor.testrecorder.ui.adapter.ShaixuanAdapterJiansuo2;
import com.rennolor.testrecorder.ui.adapter.ShaixuanAdapterJiansuo;
import com.rennolor.testrecorder.ui.adapter.ShaixuanAdapterType;
import com.rennolor.testrecorder.ui.adapter.ShaixuanAdapterType2;
import com.rennolor.testrecorder.ui.adapter.ZaoBiaoAdapter;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.bean.ZhaobiaoList;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements every adapter's click interface, so each popup list and the row list call back into
 * this one instance. The selections those callbacks record live in the fields below and outlast
 * the popup that set them, so reopening a popup or loading another page sees the last choices.
 */
public class TabLayoutFragmentTest extends AppCompatActivity implements ZaoBiaoAdapter.GetButton_tuijian, ShaixuanAdapter.ClickItemCity, ShaixuanAdapter2.ClickItemCity2, ShaixuanAdapter3.ClickItemCity3, ShaixuanAdapter4.ClickItemCity4, ShaixuanAdapter5.ClickItemCity5, ShaixuanAdapterType.ClickItemType, ShaixuanAdapterType2.ClickItemType2, ShaixuanAdapterJiansuo.ClickItemJiansuo, ShaixuanAdapterJiansuo2.ClickItemJiansuo2 {
    /**
     * Pull-to-refresh list of tender rows, driven by the LoadingListener set in initView. Both its
     * indicators are stopped at the end of every getData reply, whether the reply succeeded or
     * failed.
     */
    private XRecyclerView listview;
    /**
     * First-level options of whichever of getDiquPop or getHangyePop ran last. getItemClick and
     * getItemClick4 read it by position, so its order must match optionList2 row for row.
     */
    private List<String> optionList;
    /**
     * Bars across the top of the screen. diqu, chanpin, type and jiansuo each open a popup, and
     * every popup is anchored under diqu. bianji opens the editor activity.
     */
    private ConstraintLayout diqu, chanpin, type, bianji, jiansuo;
    /**
     * textView21 shows the "name" extra. The other four show a text summary of the current area,
     * time, type and search choices, written only when a confirm button is pressed.
     */
    private TextView textView21, textView37, textViewdiqu, textViewtime, textViewtype, textViewjiansuo;
    /**
     * The two columns of the dizhipop layout. They are looked up again from the new view each time
     * an area or category popup opens.
     */
    private ListView listView1, listView2;
    /**
     * Title passed in by the caller as the "name" extra.
     */
    private String name;
    //获取地址的适配器
    private ShaixuanAdapter shaixuanAdapter;
    /**
     * Second-column adapter of the area popup. getItemClick replaces its city array with
     * optionList2[pos] on each first-column tap.
     */
    private ShaixuanAdapter2 shaixuanAdapter2;
    /**
     * Path segment from the "url" extra. getData requests App.BASEURL + urls + "list", and the
     * same value is forwarded to the detail screen.
     */
    private String urls;
    /**
     * Row adapter. It receives the same list field through its constructor and through setList
     * after each page.
     */
    private ZaoBiaoAdapter adapter;
    /**
     * Rows gathered across pages. The field is never reassigned; it is only cleared on a refresh
     * reply or grown by addAll.
     */
    private List<ZhaobiaoList.RowsBean> list = new ArrayList<>();
    /**
     * Rows asked for per request, sent as "pageSize".
     */
    private int pageSize = 10;
    /**
     * Page number, starting at 1, that the next getData call will send. getData increments it
     * before the reply and decrements it on failure.
     */
    private int pageNum = 1;
    /**
     * Area filter sent as n01. It holds a second-column city, "全部", an editor value, or "" right
     * after a first-column tap.
     */
    private String dizhiweizhi = "";
    /**
     * Sent as n04. It is set from the editor's keyword list text or from a category pick in
     * getItemClick4.
     */
    private String dizhiweizhi2 = "";
    private String dizhiweizhi3 = "";
    private String dizhiweizhi4 = "";
    private String dizhiweizhi5 = "";
    /**
     * Last tapped position in each list. The type and search values are passed back to the adapter
     * constructors, so a reopened popup highlights the previous pick. dizhitype is also used by
     * getItemClick4 to look up optionList.
     */
    private int dizhitype = 0, zhaobtype = 0, zhaobtype2 = 0, jiansuoType = 0, jiansuoType2 = 0;
    /**
     * Names of the tapped type and search options. They are only joined with a comma into the bar
     * text; getData does not read them.
     */
    private String jiansuoTypeName = "", jiansuoTypeName2 = "", zhaobtypeName = "", zhaobtypeName2 = "";
    /**
     * Province-level filter sent as n08. It is derived in getItemClick, or replaced by the
     * editor's non-empty "options1".
     */
    private String province = "";
    /**
     * Category popup adapters, created fresh each time getHangyePop runs.
     */
    private ShaixuanAdapter3 shaixuanAdapter3;
    private ShaixuanAdapter4 shaixuanAdapter4;
    /**
     * Time grid adapter. Its getIsclick value is read when the time popup is confirmed.
     */
    private ShaixuanAdapter5 adapter5;
    /**
     * Position of the last tapped time option, recorded on each tap in getItemClick5.
     */
    private int typetag = 0;
    /**
     * Last first-column position in the category popup, set by getItemClick3.
     */
    private int dizhitype2 = 0;
    private int dizhitype3 = 0;
    private int dizhitype4 = 0;
    private int dizhitype5 = 0;
    /**
     * Login data from the "login" extra. Its token becomes the Authorization header of every list
     * request, and the object is forwarded to the detail screen.
     */
    private Loginbean login;
    /**
     * Confirm button of the most recently opened area or category popup.
     */
    private Button queren;
    /**
     * While this is 1, the next response clears list before appending its rows and resets it.
     * onRefresh and the confirms set it.
     */
    private int shuaxin = 0;
    /**
     * Second-level options, kept parallel to optionList: row i is shown when item i of the first
     * list is picked. Whichever popup opened last assigns it, so the click callbacks index that
     * popup's table.
     */
    private String[][] optionList2;
    /**
     * shijianstart and shijianend bound the creation-time range, and getData sends both only when
     * neither is empty. shijian is the label shown on the time bar.
     */
    private String shijianend = "", shijianstart = "", shijian = "";
    /**
     * Index passed to ShaixuanAdapter5 as the selected time option. 2 is the third of the five
     * options built in getShijianPop.
     */
    private int shijianType = 2;
    /**
     * Field shared by getTypePop and getShijianPop, each assigning its own popup's first grid to
     * it.
     */
    private GridView gridView;
    private ShaixuanAdapterType adapterType;
    private ShaixuanAdapterType2 adapterType2;
    private ShaixuanAdapterJiansuo adapterJiansuoType;
    private ShaixuanAdapterJiansuo2 adapterJiansuoType2;
    /**
     * Promotion image. Tapping it shows a member popup only when isPay is "0".
     */
    private ImageView guanggaoimage;
    /**
     * Read once in onCreate from SharedPrefrenceUtils under "isPay" and compared with "0" when the
     * image is tapped.
     */
    private String isPay;
    /**
     * Static, so one value is shared by every instance of this class. The promotion popup passes
     * both beans to Mybohao as extras.
     */
    public static Userbean userbean;
    public static Loginbean loginbean;

    /**
     * Reads the intent extras before initView, because initView writes name into the title and its
     * first getData call needs login and urls to build the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tab_layout_test);
        login = (Loginbean) getIntent().getSerializableExtra("login");
        name = getIntent().getStringExtra("name");
        urls= getIntent().getStringExtra("url");
        // Read only here, so a change to the stored value is seen only by a newly created screen.
        isPay = SharedPrefrenceUtils.getString(this, "isPay");

        initView();

    }


    /**
     * Finds the views, attaches the row adapter and the loading listener, sends the first page
     * request, and then wires the bar and image clicks. Keep the adapter set before getData, since
     * the reply calls notifyDataSetChanged on it.
     */
    private void initView() {
        textView21 = findViewById(R.id.textView21);
        //这里的广告图呀
        guanggaoimage = findViewById(R.id.guanggaoimage);


        textView37 = findViewById(R.id.textView37);
        textView21.setText(name);
        diqu = findViewById(R.id.diqu);
        chanpin = findViewById(R.id.chanpin);
        bianji = findViewById(R.id.bianji);
        type = findViewById(R.id.type);
        jiansuo = findViewById(R.id.jiansuo);
        //找到XrecyclerView
        listview = findViewById(R.id.listview);
        //适配器
        adapter = new ZaoBiaoAdapter(list, this);
        //设置线性显示
        listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //加载适配器
        listview.setAdapter(adapter);

        // Row taps arrive in getItemClick(pos, list, holder), which opens the detail screen.
        adapter.setGetButton_tuijian(this);
        //上拉下拉
        listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Starts again from page 1 and sets shuaxin so the reply replaces the list instead
                // of adding to it.
                pageNum = 1;
                shuaxin = 1;
                getData(dizhiweizhi, province, dizhiweizhi2);
            }

            // Leaves shuaxin at 0 so the reply is appended. It uses pageNum as the previous
            // getData left it: after a page-1 success it is 2, so the next page is requested.
            @Override
            public void onLoadMore() {
                getData(dizhiweizhi, province, dizhiweizhi2);
            }
        });
        // First load, at page 1 with the filter fields still at their initial values. shuaxin is
        // 0, so the reply is added to the empty list.
        getData(dizhiweizhi, province, dizhiweizhi2);
        diqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDiquPop();
            }
        });
        // Despite its name, this bar opens the time range popup.
        chanpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getShijianPop();
            }
        });
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getTypePop();
            }
        });
        jiansuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getJiansuoPop();
            }
        });
        // Opens the editor with request code 2. onActivityResult acts only when both the request
        // and result codes are 2.
        bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TabLayoutFragmentTest.this, BianjiZhaobiaoActivity.class);
                startActivityForResult(intent, 2);

            }
        });
        // These labels are written only inside confirm click handlers, which cannot run before
        // initView returns, so looking them up last is enough.
        textViewdiqu = findViewById(R.id.textViewdiqu);
        textViewtime = findViewById(R.id.textViewtime);
        textViewtype = findViewById(R.id.textViewtype);
        textViewjiansuo = findViewById(R.id.textViewjiansuo);

        //给广告图设置点击事件
        guanggaoimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the exact string "0" shows the popup; any other stored value makes the tap
                // do nothing.
                if (isPay.equals("0")) {
                    //非会员
                    //弹窗
                    PopupWindow popupWindow = new PopupWindow();
                    View view = LayoutInflater.from(TabLayoutFragmentTest.this).inflate(R.layout.xingxianglistitem3, null);
                    popupWindow.setContentView(view);
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setFocusable(true);
                    // Focusable with outside touches off, so the popup keeps input until it is
                    // dismissed.
                    popupWindow.setOutsideTouchable(false);


                    // Puts the window alpha back to 1.0, undoing the 0.4 dimming applied right
                    // after the popup is shown. This runs on any dismissal, including the one
                    // after the textGunabi tap.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            getWindow().setAttributes(lp);
                        }
                    });

                    // Centred on the decor view, then the whole window is dimmed to 0.4 behind it.
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);


                    //控件
                    TextView textGunabi = (TextView) view.findViewById(R.id.textGunabi);
                    // Opens Mybohao with both static beans and a fixed "pheon" extra, then
                    // dismisses the popup, which also restores the window brightness.
                    textGunabi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TabLayoutFragmentTest.this, Mybohao.class);
                            intent.putExtra("loginbean", loginbean);
                            intent.putExtra("userbean", userbean);
                            intent.putExtra("pheon","4000000000");
                            startActivity(intent);
                            popupWindow.dismiss();
                        }
                    });

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result must carry the "data" list, because keywords.toString() is called on it. The list
        // is sent as text in "[x, y]" form.
        if (requestCode == 2 && resultCode == 2) {
            // The keywords picked in BianjiZhaobiaoActivity.
            ArrayList<String> keywords = data.getStringArrayListExtra("data");
            // Editor area value, used as the n01 filter only when options2 is empty.
            String address = data.getStringExtra("map");
            String options1 = data.getStringExtra("options1");
            String options2 = data.getStringExtra("options2");
            String options3 = data.getStringExtra("options3");
            // options1 replaces province only when non-empty, otherwise the previous province is
            // kept.
            if (!StrUtil.isEmpty(options1))
                province = options1;
            // The subscription's list starts again from page 1.
            pageNum = 1;
            shuaxin = 1;
            // options2, when present, is used as the first argument instead of the "map" value.
            // Both filters are kept in the fields that refresh and load-more read.
            dizhiweizhi = !StrUtil.isEmpty(options2) ? options2 : address;
            dizhiweizhi2 = keywords.toString();
            getData(dizhiweizhi, province, dizhiweizhi2);

            if (!StrUtil.isEmpty(options3)) {
            }

        }
    }

    /**
     * Search mode popup with two grids. The confirm button only writes jiansuoTypeName and
     * jiansuoTypeName2 into the search bar text and sends no request.
     */
    private void getJiansuoPop() {
        List<String> items1 = new ArrayList<>();
        items1.add("精准检索");
        items1.add("智能检索");
        List<String> items2 = new ArrayList<>();
        items2.add("全文检索");
        items2.add("标题检索");
        PopupWindow popupWindow = new PopupWindow();
        View view = getLayoutInflater().inflate(R.layout.shaoxuan4, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);

        // Local variable that hides the gridView field, so this popup does not change the field.
        GridView gridView = view.findViewById(R.id.griadview);

        GridView gridView2 = view.findViewById(R.id.griadview2);

        // The stored positions select the highlighted option. Both start at 0, so the first item
        // of each grid is highlighted until a tap.
        adapterJiansuoType = new ShaixuanAdapterJiansuo(items1, this, jiansuoType);
        adapterJiansuoType2 = new ShaixuanAdapterJiansuo2(items2, this, jiansuoType2);
        gridView.setAdapter(adapterJiansuoType);
        gridView2.setAdapter(adapterJiansuoType2);
        // Taps reach clickItemJiansuo and getItemJiansuo2, which record the position and name
        // right away, before confirm.
        adapterJiansuoType.setClickItemJiansuo(this);
        adapterJiansuoType2.setClickItemJiansuo2(this);

        Button queren = view.findViewById(R.id.queren);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });


        // Anchored under the area bar, like every popup here, whichever bar was tapped.
        popupWindow.showAsDropDown(diqu);
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, picking the first item in both grids shows "精准检索,全文检索". If a grid
                // was never tapped its name is still "", so the result can be "," or a single name
                // with a comma on one side.
                textViewjiansuo.setText(jiansuoTypeName + "," + jiansuoTypeName2);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Tender type popup with two grids whose choices only feed the type bar label on confirm.
     * Neither name is sent by getData.
     */
    private void getTypePop() {
        List<String> items1 = new ArrayList<>();
        items1.add("全部");
        items1.add("产品招标");
        items1.add("工程招标");
        items1.add("服务招标");
        List<String> items2 = new ArrayList<>();
        items2.add("全部");
        items2.add("招标预告");
        items2.add("招标公告");
        items2.add("招标变更");
        items2.add("审批项目");
        PopupWindow popupWindow = new PopupWindow();
        View view = getLayoutInflater().inflate(R.layout.shaoxuan3, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);

        // Assigns the shared gridView field, which getShijianPop also assigns.
        gridView = view.findViewById(R.id.griadview);

        GridView gridView2 = view.findViewById(R.id.griadview2);
        // zhaobtype and zhaobtype2 restore the last tapped positions, because the tap callbacks
        // store them immediately.
        adapterType = new ShaixuanAdapterType(items1, this, zhaobtype);
        adapterType2 = new ShaixuanAdapterType2(items2, this, zhaobtype2);
        gridView.setAdapter(adapterType);
        gridView2.setAdapter(adapterType2);
        adapterType2.setClickItemType2(this);
        adapterType.setClickItemType(this);


        Button queren = view.findViewById(R.id.queren);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });


        popupWindow.showAsDropDown(diqu);
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, tapping "全部" and then "招标公告" shows "全部,招标公告". No data request
                // follows.
                textViewtype.setText(zhaobtypeName + "," + zhaobtypeName2);

                popupWindow.dismiss();
            }
        });
    }

    /**
     * Time range popup with five fixed options. Confirm turns the chosen position into a start and
     * end date and reloads the list from page 1.
     */
    private void getShijianPop() {
        List<String> items = new ArrayList<>();
        items.add("近7日");
        items.add("近一个月");
        items.add("近三个月");
        items.add("近半年");
        items.add("全部");
        PopupWindow popupWindow = new PopupWindow();
        View view = getLayoutInflater().inflate(R.layout.shaoxuan2, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);

        gridView = view.findViewById(R.id.griadview);
        // shijianType is updated only on confirm, so closing the popup without confirming reopens
        // it on the previously confirmed option.
        adapter5 = new ShaixuanAdapter5(items, this, shijianType);
        gridView.setAdapter(adapter5);
        adapter5.setClickItemCity5(this);

        Button queren = view.findViewById(R.id.queren);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });


        popupWindow.showAsDropDown(diqu);
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Current highlighted position in the grid, moved by getItemClick5 through
                // setSelectedPosition.
                int isclick = adapter5.getIsclick();
                // The end of the range is always "now", taken when confirm is pressed, and the
                // start is counted back from it.
                shijianend = TimeUtils.getnowTime();
                shijianType = isclick;

                // Positions 0 to 3 go back 7, 30, 90 and 180 days from the end through
                // TimeUtils.getDateStr. For example, position 2 sets the label to "近三个月" and the
                // start to getDateStr(now, 90). Position 4 blanks both ends, so getData sends no
                // range.
                if (isclick == 0) {
                    shijian = "近7日";
                    shijianstart = TimeUtils.getDateStr(shijianend, 7);
                } else if (isclick == 1) {
                    shijianstart = TimeUtils.getDateStr(shijianend, 30);
                    shijian = "近一个月";
                } else if (isclick == 2) {
                    shijian = "近三个月";
                    shijianstart = TimeUtils.getDateStr(shijianend, 90);
                } else if (isclick == 3) {
                    shijianstart = TimeUtils.getDateStr(shijianend, 180);
                    shijian = "近半年";
                } else if (isclick == 4) {
                    shijianstart = "";
                    shijianend = "";
                    shijian = "全部";

                }
                // shijian starts as "" and is set only by a matching branch, so the label is left
                // untouched until some option is confirmed.
                if (!shijian.equals("")) {
                    textViewtime.setText(shijian);
                }
                // The new range starts from page 1 and replaces the list.
                pageNum = 1;
                shuaxin = 1;


                // Dismissed before the request; the reply only touches the list, not the popup.
                popupWindow.dismiss();
                getData(dizhiweizhi, province, dizhiweizhi2);

            }
        });
    }

    /**
     * Category popup. It replaces optionList and optionList2 with 20 category names and their 20
     * sub-lists, so the getItemClick3 and getItemClick4 callbacks look positions up in these
     * tables until another popup reassigns them.
     */
    private void getHangyePop() {

        optionList = new ArrayList<>();
        optionList.add("全部类型");
        optionList.add("住宅");
        optionList.add("办公楼");
        optionList.add("商业及零售");
        optionList.add("工业");
        optionList.add("酒店餐饮");
        optionList.add("社区");
        optionList.add("教育及研究");
        optionList.add("休闲娱乐");
        optionList.add("医疗");
        optionList.add("会展");
        optionList.add("司法");
        optionList.add("农业");
        optionList.add("交通");
        optionList.add("新市区开发");
        optionList.add("基础建设");
        optionList.add("公用事业设施");
        optionList.add("石油天然气");
        optionList.add("开采");
        optionList.add("其他");
        // One row per optionList entry (20 each), indexed by the tapped position in getItemClick3.
        optionList2 = new String[][]{
                {"全部"},
                {"全部",
                        "别墅、洋房",
                        "多层住宅、公寓",
                        "中层住宅、公寓",
                        "超高层住宅、公寓",
                        "住宅、公寓",
                        "保障房/7层",
                        "保障房/8层以上",
                        "保障房/层数不详",
                        "学生/职工宿舍",
                        "养老院",
                        "其他住宅"
                },
                {"全部",
                        "政府机关办公楼",
                        "银行、保险、机构办公楼",
                        "商业办公楼、写字楼",
                        "电视台、广播电台、电视台",
                        "数据机房、数据处理中心",
                        "大使馆",
                        "企业自建办公楼",
                        "其他办公楼"
                },
                {"全部",
                        "百货商场、购物中心",
                        "超市、零售市场",
                        "批发市场",
                        "商业街、步行街",
                        "仓储及物流设施",
                        "汽车4s店",
                        "其他"
                },
                {"全部",
                        "精密仪器、电子高科技",
                        "重型机械制造、维修",
                        "汽车制造、维修",
                        "制药、医疗设备制造厂",
                        "化工厂",
                        "造纸厂",
                        "造船厂",
                        "冷库",
                        "食品饮料工厂",
                        "酿酒厂",
                        "其他制造加工厂"
                },
                {"全部",
                        "度假村",
                        "宾馆",
                        "招待所",
                        "服务式公寓",
                        "食堂",
                        "酒吧",
                        "其他酒店餐饮"
                },
                {"全部",
                        "托儿所",
                        "社区服务中心",
                        "福利院",
                        "邮局",
                        "消防局",
                        "火葬场",
                        "宗教建筑",
                        "其他社区"
                },
                {"全部",
                        "大学、高等专科学院",
                        "普通中小学和职业学校",
                        "培训中心",
                        "研究室、实验室、天文台",
                        "企业自建研发中心",
                        "其他教育与研究"
                },
                {"全部",
                        "游乐园、主题公园",
                        "公园、花园、园林景观",
                        "儿童活动场地",
                        "室内运动场",
                        "室外体育场及设施",
                        "市民文化中心",
                        "艺术演艺中心",
                        "游泳馆",
                        "高尔夫球场",
                        "俱乐部、会所",
                        "其他休闲娱乐"
                },
                {"全部",
                        "中大型医院",
                        "医疗研究中心",
                        "专科类疾病预防中心",
                        "康复中心",
                        "社区医院",
                        "兽医及其他特殊诊所",
                        "其他医疗",
                },
                {"全部",
                        "会议中心",
                        "展览中心",
                        "美术馆",
                        "图书馆",
                        "其他会展",
                },
                {"全部",
                        "法院、检察院",
                        "派出所、公安局",
                        "监狱、劳教所",
                        "其他司法"
                },
                {"全部",
                        "农业设施",
                        "园艺设施",
                        "粮库",
                        "大型畜牧养殖场",
                        "其他农业"
                },
                {"全部",
                        "机场",
                        "机场控制台",
                        "机场跑道",
                        "机库",
                        "火车站",
                        "汽车站",
                        "地铁站",
                        "航空货运站",
                        "中大型停车场",
                        "其他交通"
                },
                {"全部",
                        "城市规划",
                        "工业园开发",
                        "科技园开发",
                        "其他开发区"
                },
                {"全部",
                        "铁路、高铁",
                        "道路",
                        "桥梁",
                        "隧道",
                        "管道",
                        "水库、水坝、排水、灌溉",
                        "船坞",
                        "其他基础建筑"
                },
                {"全部",
                        "电工、变电站",
                        "泵站",
                        "热水厂",
                        "自来水厂",
                        "垃圾处理厂",
                        "污水处理厂",
                        "其他公共事业设施"
                },
                {"全部",
                        "石油、开采",
                        "加油站",
                        "炼油厂、天然气厂",
                        "石油、天然气储存设施",
                        "其他石油天然气",
                },
                {"全部",
                        "矿山钻探和开采",
                        "土木工程",
                        "矿场和相关设施",
                        "矿石加工设施",
                        "其他开采"
                },
                {"其他",
                        "人防建筑",
                        "紧急避难所",
                        "军事学院",
                        "其他工程项目",
                },
        };


        //popupwindow菜单
        PopupWindow popupWindow = new PopupWindow();
        // Uses the same two-column layout as the area popup.
        View view = getLayoutInflater().inflate(R.layout.dizhipop, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);

        // Created with position 0 and row 0, so each opening starts on the first category rather
        // than on dizhitype2.
        shaixuanAdapter3 = new ShaixuanAdapter3(this, optionList, 0);
        shaixuanAdapter4 = new ShaixuanAdapter4(this, optionList2[0]);


        // Overwrites the queren field with this popup's button.
        queren = view.findViewById(R.id.queren);
        listView1 = view.findViewById(R.id.lsitView1);
        shaixuanAdapter3.setClickItemCity3(this);
        listView1.setAdapter(shaixuanAdapter);

        listView2 = view.findViewById(R.id.lsitView2);
        shaixuanAdapter4.setClickItemCity4(this);
        listView2.setAdapter(shaixuanAdapter2);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });


        popupWindow.showAsDropDown(diqu);
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a request with the current filters. Unlike the time and area confirms,
                // this one leaves pageNum and shuaxin as they are, so the reply goes on at the
                // next page and is appended.
                getData(dizhiweizhi, province, dizhiweizhi2);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Area popup. The left column holds 35 regions; tapping one fills the right column with its
     * cities. Confirm writes the chosen area to the bar and reloads from page 1.
     */
    private void getDiquPop() {
        optionList = new ArrayList<>();
        optionList.add("全国");
        optionList.add("北京");
        optionList.add("天津");
        optionList.add("河北");
        optionList.add("山西");
        optionList.add("内蒙古");
        optionList.add("辽宁");
        optionList.add("吉林");
        optionList.add("黑龙江");
        optionList.add("上海");
        optionList.add("江苏");
        optionList.add("浙江");
        optionList.add("安徽");
        optionList.add("福建");
        optionList.add("江西");
        optionList.add("山东");
        optionList.add("河南");
        optionList.add("湖北");
        optionList.add("湖南");
        optionList.add("广东");
        optionList.add("广西");
        optionList.add("海南");
        optionList.add("重庆");
        optionList.add("四川");
        optionList.add("贵州");
        optionList.add("云南");
        optionList.add("西藏");
        optionList.add("陕西");
        optionList.add("甘肃");
        optionList.add("青海");
        optionList.add("宁夏");
        optionList.add("新疆");
        optionList.add("香港");
        optionList.add("澳门");
        optionList.add("台湾");


        // Must have one row per optionList entry, because getItemClick indexes it by the tapped
        // position. Both have 35 entries. Rows with a single name have no "本市所有城市" entry, so
        // picking it stores the name itself.
        optionList2 = new String[][]{
                {"全国"},
                {"北京"},
                {"天津"},
                {"本市所有城市",
                        "石家庄",
                        "保定",
                        "沧州",
                        "承德",
                        "邯郸",
                        "衡水",
                        "廊坊",
                        "秦皇岛",
                        "唐山",
                        "邢台",
                        "张家口",
                },
                {"本市所有城市",
                        "太原",
                        "长治",
                        "大同",
                        "晋城",
                        "晋中",
                        "临汾",
                        "吕梁",
                        "朔州",
                        "忻州",
                        "阳泉",
                        "运城",
                },
                {"本市所有城市",
                        "呼尔浩特",
                        "阿拉善盟",
                        "巴彦淖尔盟",
                        "包头",
                        "赤峰",
                        "鄂尔多斯",
                        "呼伦贝尔",
                        "通辽",
                        "乌海",
                        "乌兰察布",
                        "锡林郭勒盟",
                        "兴安盟",
                },
                {"本市所有城市",
                        "沈阳",
                        "鞍山",
                        "本溪",
                        "朝阳",
                        "大连",
                        "丹东",
                        "抚顺",
                        "阜新",
                        "葫芦岛",
                        "锦州",
                        "辽阳",
                        "盘锦",
                        "铁岭",
                        "营口",
                },
                {"本市所有城市",
                        "长春",
                        "白城",
                        "白山",
                        "吉林",
                        "辽源",
                        "四平",
                        "松原",
                        "通化",
                        "延边朝鲜族自治州",
                },
                {"本市所有城市",
                        "哈尔滨",
                        "大庆",
                        "大兴安岭",
                        "鹤岗",
                        "黑河",
                        "鸡西",
                        "佳木斯",
                        "牡丹江",
                        "七台河",
                        "齐齐哈尔",
                        "双鸭山",
                        "绥化",
                        "伊春",
                },
                {
                        "上海",
                },
                {"本市所有城市",
                        "南京",
                        "常州",
                        "淮安",
                        "连云港",
                        "南通",
                        "苏州",
                        "宿迁",
                        "泰州",
                        "无锡",
                        "徐州",
                        "盐城",
                        "扬州",
                        "镇江",
                },
                {"本市所有城市",
                        "杭州",
                        "湖州",
                        "嘉兴",
                        "金华",
                        "丽水",
                        "宁波",
                        "绍兴",
                        "台州",
                        "温州",
                        "舟山",
                        "衢州",
                },
                {"本市所有城市",
                        "合肥",
                        "安庆",
                        "蚌埠",
                        "池州",
                        "滁州",
                        "阜阳",
                        "淮北",
                        "淮南",
                        "黄山",
                        "六安",
                        "马鞍山",
                        "宿州",
                        "铜陵",
                        "芜湖",
                        "宣城",
                        "亳州",
                },
                {"本市所有城市",
                        "福州",
                        "龙岩",
                        "南平",
                        "宁德",
                        "莆田",
                        "泉州",
                        "三明",
                        "厦门",
                        "漳州",
                },
                {"本市所有城市",
                        "南昌",
                        "抚州",
                        "赣州",
                        "吉安",
                        "景德镇",
                        "九江",
                        "萍乡",
                        "赣州",
                        "新余",
                },
                {"本市所有城市",
                        "德州",
                        "东营",
                        "菏泽",
                        "济宁",
                        "莱芜",
                        "聊城",
                        "临沂",
                        "青岛",
                        "日照",
                },
                {"本市所有城市",
                        "郑州",
                        "安阳",
                        "鹤壁",
                        "济源",
                        "焦作",
                        "开封",
                        "洛阳",
                        "南阳",
                        "平顶山",
                        "三门峡",
                },
                {"本市所有城市",
                        "武汉",
                        "鄂州",
                        "恩施土家族苗族自治州",
                        "黄冈",
                        "黄石",
                        "荆门",
                        "荆州",
                        "潜江",
                        "神龙架林区",
                },
                {"本市所有城市",
                        "长沙",
                        "常德",
                        "郴州",
                        "衡阳",
                        "怀化",
                        "娄底",
                        "邵阳",
                        "湘潭",
                        "湘西土家族苗族自治州",
                        "益阳",
                        "永州",
                        "岳阳",
                },
                {"本市所有城市",
                        "广州",
                        "潮州",
                        "东莞",
                        "佛山",
                        "河源",
                        "惠州",
                        "江门",
                        "揭阳",
                        "茂名",
                        "梅州",
                        "清远",
                },
                {"本市所有城市",
                        "安宁",
                        "百色",
                        "北海",
                        "崇左",
                        "防城港",
                        "桂林",
                        "贵港",
                        "河池",
                        "贺州",
                        "来宾",
                        "柳州",
                },
                {"本市所有城市",
                        "海口",
                        "白沙黎族自治县",
                        "保亭黎族苗族自治县",
                        "昌江黎族自治县",
                        "澄迈县",
                        "安定县",
                        "东方",
                        "乐东黎族自治县",
                },
                {"重庆"},
                {"本市所有城市",
                        "成都",
                        "阿坝藏族羌族自治州",
                        "巴中",
                        "达州",
                        "德阳",
                        "甘孜藏族自治州",
                        "广安",
                        "广平"
                },
                {"本市所有城市",
                        "贵阳",
                        "安顺",
                        "毕节",
                        "六盘山",
                        "黔西南布依族苗族自治州",
                        "黔东南布依族苗族自治州",
                        "黔南布依族苗族自治州",
                        "黔西南布依族苗族自治州",
                        "铜仁",
                        "遵义",
                },
                {
                        "本市所有城市",
                        "昆明",
                        "保山",
                        "楚雄自治区",
                        "大理白族自治州",
                        "德宏傣族景颇族自治州",
                        "迪庆藏族自治州",
                        "红河哈尼族彝族自治州",
                        "丽江",
                        "临沧",
                        "怒江傈僳族自治州",
                        "曲靖",
                },
                {
                        "本市所有城市",
                        "拉萨",
                        "阿里",
                        "昌都",
                        "林芝",
                        "那曲",
                        "日喀则",
                        "山南",
                },
                {
                        "本市所有城市",
                        "西安",
                        "安康",
                        "宝鸡",
                        "汉中",
                        "商洛",
                        "铜川",
                        "渭南",
                        "咸阳",
                        "延安",
                        "榆林",
                },
                {
                        "本市所有城市",
                        "兰州",
                        "白银",
                        "定西",
                        "甘南藏族自治州",
                        "嘉谷关",
                        "金昌",
                        "酒泉",
                        "临夏回族自治州",
                        "陇南",
                        "平凉",
                        "庆阳",
                        "天水",
                        "武威",
                        "张掖",
                },
                {
                        "本市所有城市",
                        "西宁",
                        "果洛藏族自治州",
                        "海北藏族自治州",
                        "海东",
                        "海南藏族自治州",
                        "海西蒙古族藏族自治州",
                        "黄囊藏族自治州",
                        "玉树藏族自治州",
                },
                {
                        "本市所有城市",
                        "银川",
                        "固原",
                        "石嘴山",
                        "吴忠",
                        "中卫",
                },
                {
                        "本市所有城市",
                        "乌鲁木齐",
                        "阿克苏",
                        "阿拉尔",
                        "巴音郭楞蒙古自治州",
                        "博尔塔拉蒙古自治州",
                        "昌吉回族自治州",
                        "哈密",
                        "和田",
                        "喀什",
                        "克拉玛依",
                        "石河子",
                        "吐鲁番",
                },
                {"香港"},
                {"澳门"},
                {"台湾"}


        };

        //popupwindow菜单
        PopupWindow popupWindow = new PopupWindow();
        View view = getLayoutInflater().inflate(R.layout.dizhipop, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);

        // Rebuilt with position 0 and the first row on every opening. province and dizhiweizhi
        // keep their earlier values until the user taps again.
        shaixuanAdapter = new ShaixuanAdapter(this, optionList, 0);
        shaixuanAdapter2 = new ShaixuanAdapter2(this, optionList2[0]);


        queren = view.findViewById(R.id.queren);
        listView1 = view.findViewById(R.id.lsitView1);
        // Left-column taps reach getItemClick(pos, dizhi, checkBox), and right-column taps reach
        // getItemClick2.
        shaixuanAdapter.setClickItemCity(this);
        listView1.setAdapter(shaixuanAdapter);

        listView2 = view.findViewById(R.id.lsitView2);
        shaixuanAdapter2.setClickItemCity2(this);
        listView2.setAdapter(shaixuanAdapter2);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });


        // Shown under the area bar, which is also the bar that opens it.
        popupWindow.showAsDropDown(diqu);
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts again at page 1 and sets shuaxin so the result replaces the list.
                pageNum = 1;
                shuaxin = 1;
                // Joins province and city. For example, tapping "河北" then "保定" shows "河北省保定", and
                // "本市所有城市" gives "河北省全部". A first-column tap alone gives "河北省", because it blanks
                // dizhiweizhi.
                textViewdiqu.setText(province + dizhiweizhi);
                getData(dizhiweizhi, province, dizhiweizhi2);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds one page request from the current filter fields. pageNum is advanced before the reply
     * arrives, so the next load-more asks for the following page. A failed request moves it back.
     */
    private void getData(String n01, String n08, String n04) {
        // Query parameters. The paging pair is always sent, and each filter is added only when it
        // passes its check below.
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);


        // "全部" means the whole area and "全国" the whole country, so no n01 filter is sent.
        if (n01 != null && n01 != "" && !n01.equals("全部") && !n01.equals("全国"))
            map.put("n01", n01);
        // n04 carries the keyword or category text, for example "[a, b]" from the editor.
        if (n04 != null && n04 != "") {
            map.put("n04", n04);
        }
        // n08 is the province, left out when it is "" or null.
        if (n08 != null && !n08.equals("")) {
            map.put("n08", n08);
        }
        // A range is sent only as a pair. Choosing "全部" in the time popup blanks both ends, which
        // turns the range off.
        if (!shijianend.equals("") && !shijianstart.equals("")) {
            map.put("endCreateTime", shijianend);
            map.put("beginCreateTime", shijianstart);
        }
        // Incremented before the reply arrives, so a second call made before the first returns
        // already asks for the following page.
        pageNum++;
        Map<String, Object> header = new HashMap<>();
        // login must be set, because getdbToken is called on it for every request.
        header.put("Authorization", login.getdbToken());
        OkHttp.get(App.BASEURL + urls +"list", header, map, new OkCallback() {

            @Override
            public void onResponse(String response) {
                // Logs the raw body before parsing.
                Log.e("onResponseGaode", response);
                // Parsed with Gson into ZhaobiaoList. getCode, getRows and getMsg are then read
                // from that object.
                ZhaobiaoList zhaobiaoList = new Gson().fromJson(response, ZhaobiaoList.class);
                // The clear runs before the code check. While shuaxin is 1, a non-200 or empty
                // reply still empties the backing list.
                if (shuaxin == 1) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    shuaxin = 0;
                }

                // 200 is success. An empty or missing rows list only shows a toast.
                if (zhaobiaoList.getCode() == 200) {
                    if (zhaobiaoList.getRows() == null || zhaobiaoList.getRows().size() == 0)
                        Toast.makeText(TabLayoutFragmentTest.this, "未查询到数据", Toast.LENGTH_SHORT).show();
                    else {
                        // Rows are added in reply order after those already shown, so pages stay
                        // in request order only while replies arrive in order.
                        list.addAll(zhaobiaoList.getRows());
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-200 reply whose message contains "认证失败" starts an activity through a
                    // fixed implicit intent action. Any other non-200 reply only stops the
                    // indicators.
                    if (zhaobiaoList.getMsg().contains("认证失败")) {
                        startActivity(new Intent("com.example.renzhen"));
                    }
                }
                // Both indicators are stopped, since this one handler serves refresh and load-more
                // alike.
                listview.loadMoreComplete();
                listview.refreshComplete();
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("onFailureGoade", errMsg);
                // Shows the error text to the user. The list itself is left as it was.
                Toast.makeText(TabLayoutFragmentTest.this, errMsg, Toast.LENGTH_SHORT).show();
                // The failed page is asked for again next time, and the indicators stop.
                pageNum--;
                listview.loadMoreComplete();
                listview.refreshComplete();
            }
        });
    }

    @Override
    public void getItemClick(int pos, List<ZhaobiaoList.RowsBean> list, ZaoBiaoAdapter.MyViewHolder myViewHolder) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, ZhaobiaoXqActivity.class);
        bundle.putSerializable("zhaobiao", list.get(pos));
        intent.putExtras(bundle);
        intent.putExtra("login", login);
        intent.putExtra("url", urls);
        startActivity(intent);

    }


    /**
     * Takes a View so it can be bound as an onClick handler from a layout; it closes this screen.
     */
    public void ClickCloase(View view) {
        finish();
    }


    /**
     * First-level tap. It swaps the second list to optionList2[pos], moves the highlight, and
     * derives province. For example "河北" becomes "河北省", and "北京", "天津", "上海" or "重庆" get "市" instead;
     * the autonomous and special administrative regions (no 省) keep their name alone, and "全国"
     * clears it. An unclickable box clears province.
     */
    @Override
    public void getItemClick(int pos, String dizhi, CheckBox checkBox) {
        shaixuanAdapter2.setCityList(optionList2[pos]);
        shaixuanAdapter2.notifyDataSetChanged();
        shaixuanAdapter.setIsSelected(pos);
        shaixuanAdapter.notifyDataSetChanged();
        // Kept for getItemClick4, which looks up optionList at this position when "全部" is picked.
        dizhitype = pos;
        // The second list now shows this entry's cities, none of them picked yet.
        dizhiweizhi = "";
        // When the tapped box is not clickable, province is blanked, so the tap removes the n08
        // filter.
        if (checkBox.isClickable()) {
            if (dizhi.equals("本市所有城市"))
                province = optionList.get(pos);
            else if (dizhi.equals("全国")) {
                province = "";
            } else if (dizhi.equals("北京") || dizhi.equals("天津") || dizhi.equals("上海") || dizhi.equals("重庆")) {
                province = dizhi + "市";
            } else if (dizhi.equals("内蒙古") || dizhi.equals("广西") || dizhi.equals("西藏") || dizhi.equals("宁夏")
                    || dizhi.equals("新疆") || dizhi.equals("香港") || dizhi.equals("澳门")) {
                province = dizhi;
            } else {
                province = dizhi + "省";
            }

        } else {
            province = "";
        }

    }

    /**
     * Second-level tap. "本市所有城市" is stored as "全部", which getData treats as no n01 filter. An
     * unclickable box clears dizhiweizhi.
     */
    @Override
    public void getItemClick2(int pos, String address, CheckBox checkBox) {
        if (checkBox.isClickable()) {
            if (address.equals("本市所有城市"))
                dizhiweizhi = "全部";
            else
                dizhiweizhi = address;
        } else {
            dizhiweizhi = "";
        }

    }

    /**
     * First-level tap in the category popup. It swaps the second list to optionList2[pos] and moves
     * the highlight.
     */
    @Override
    public void getItemClick3(int pos, String address) {
        shaixuanAdapter4.setCityList(optionList2[pos]);
        shaixuanAdapter4.notifyDataSetChanged();
        shaixuanAdapter3.setIsSelected(pos);
        shaixuanAdapter3.notifyDataSetChanged();
        // Recorded position only; the confirm button does not read it.
        dizhitype2 = pos;
    }

    /**
     * Second-column tap in the category popup. "全部" becomes optionList's entry at dizhitype, the
     * position last stored by getItemClick, and any other name is used as is. An unclickable box
     * blanks dizhiweizhi2, which removes the n04 filter.
     */
    @Override
    public void getItemClick4(int pos, String address, CheckBox checkBox) {
        if (checkBox.isClickable()) {

            if (address.equals("全部"))
                dizhiweizhi2 = optionList.get(dizhitype);
            else
                dizhiweizhi2 = address;
        } else {
            dizhiweizhi2 = "";
        }
    }

    /**
     * Time grid tap. It moves the highlight at once, but the range is computed only when the time
     * popup is confirmed.
     */
    @Override
    public void getItemClick5(int pos, String time, CheckBox checkBox) {
        typetag = pos;
        adapter5.setSelectedPosition(pos);
        adapter5.notifyDataSetChanged();
        // dizhiweizhi3 holds the tapped label. getData builds the range from shijianstart and
        // shijianend, not from this field.
        if (checkBox.isClickable()) {

            dizhiweizhi3 = time;
        } else {
            dizhiweizhi3 = "";
        }

    }

    /**
     * First grid of the type popup. The position is stored at tap time, so the popup reopens on it
     * even when confirm is never pressed.
     */
    @Override
    public void getItemType(int pos, String address, CheckBox checkBox) {
        zhaobtype = pos;
        adapterType.setSelectedPosition(pos);
        adapterType.notifyDataSetChanged();
        if (checkBox.isClickable()) {

            zhaobtypeName = address;
        } else {
            zhaobtypeName = "";
        }

    }

    /**
     * Second grid of the type popup, handled the same way as getItemType but for zhaobtype2 and
     * zhaobtypeName2.
     */
    @Override
    public void getItemType2(int pos, String address, CheckBox checkBox) {
        zhaobtype2 = pos;
        adapterType2.setSelectedPosition(pos);
        adapterType2.notifyDataSetChanged();
        if (checkBox.isClickable()) {

            zhaobtypeName2 = address;
        } else {
            zhaobtypeName2 = "";
        }
    }

    /**
     * First grid of the search popup. It saves the position for the next opening and the name for
     * the bar text; an unclickable box blanks the name.
     */
    @Override
    public void clickItemJiansuo(int pos, String address, CheckBox checkBox) {
        jiansuoType = pos;
        adapterJiansuoType.setSelectedPosition(pos);
        adapterJiansuoType.notifyDataSetChanged();
        if (checkBox.isClickable()) {

            jiansuoTypeName = address;
        } else {
            jiansuoTypeName = "";
        }
    }

    /**
     * Second grid of the search popup, mirroring clickItemJiansuo for jiansuoType2 and
     * jiansuoTypeName2.
     */
    @Override
    public void getItemJiansuo2(int pos, String address, CheckBox checkBox) {
        jiansuoType2 = pos;
        adapterJiansuoType2.setSelectedPosition(pos);
        adapterJiansuoType2.notifyDataSetChanged();
        if (checkBox.isClickable()) {
            jiansuoTypeName2 = address;
        } else {
            jiansuoTypeName2 = "";
        }
    }


}
