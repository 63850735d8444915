/*
 * Shows a paged list of tender records fetched from a server and lets the user narrow it with
 * popup filters. initView wires up the list, its pull-to-refresh and load-more handlers, and the
 * filter tabs. The region, category and stage popups fill optionList and optionList2, and the
 * adapter callbacks further down store each pick in shared fields such as province, dizhiweizhi
 * and dizhiweizhi2. A confirm button, a refresh or the editor's result sets pageNum and shuaxin to
 * 1 and calls getData. getData sends those fields as parameters and, when the reply arrives,
 * either replaces the rows or appends to them. Because the popups share optionList, each callback
 * reads whatever the most recently opened two-level popup put there.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements one click callback per adapter. Each popup method creates fresh adapters and
 * registers this activity as their listener, so callbacks reach this class only from the adapters
 * of the popup built most recently.
 */
public class TabLayoutFragmentTest2 extends AppCompatActivity implements ZaoBiaoAdapter.GetButton_tuijian, ShaixuanAdapter.ClickItemCity, ShaixuanAdapter2.ClickItemCity2,
        ShaixuanAdapter3.ClickItemCity3, ShaixuanAdapter4.ClickItemCity4, ShaixuanAdapter5.ClickItemCity5, ShaixuanAdapterType.ClickItemType, ShaixuanAdapterType2.ClickItemType2,
        ShaixuanAdapterJiansuo.ClickItemJiansuo, ShaixuanAdapterJiansuo2.ClickItemJiansuo2
{
    /**
     * Read from the launching Intent. getData takes the token for its Authorization header from
     * it, and getItemClick passes it on to the detail screen.
     */
    private Loginbean login;
    private TextView textView21,textView37;
    private String name;
    private ZaoBiaoAdapter adapter;
    /**
     * Backing list shared with ZaoBiaoAdapter. Each reply adds its rows here, and shuaxin decides
     * whether the list is cleared first.
     */
    private List<ZhaobiaoList.RowsBean> list = new ArrayList<>();
    /**
     * Always 10 in this class and sent with every request as pageSize.
     */
    private int pageSize = 10;
    /**
     * The page the next getData call will request. It is reset to 1 before a fresh load and
     * advanced inside getData.
     */
    private int pageNum = 1;
    private ConstraintLayout diqu,bianji,chanpin,jiansuo,type;
    private XRecyclerView listview;
    /**
     * Sub-lists indexed by the position of the entry in optionList. Each popup that uses them
     * rebuilds both.
     */
    private String[][] optionList2;
    /**
     * Top-level entries of the two-level popup opened last (region, category or stage). Callbacks
     * look names up in it by position.
     */
    private List<String> optionList;
    private ListView listView1;
    private ListView listView2;
    private ShaixuanAdapter shaixuanAdapter;
    private ShaixuanAdapter2 shaixuanAdapter2;
    private ShaixuanAdapter3 shaixuanAdapter3;
    private ShaixuanAdapter4 shaixuanAdapter4;
    private ShaixuanAdapter5 adapter5;
    private GridView gridView;
    private Button queren;
    /**
     * Path segment from the "url" extra. getData appends "list" to it after App.BASEURL, and the
     * detail screen receives it unchanged.
     */
    private String urls;
    /**
     * Static, and only read in this class when the banner popup starts Mybohao. No code here
     * assigns them.
     */
    public static Loginbean loginbean;
    public static Userbean userbean;
    /**
     * Current filter values. dizhiweizhi is the city (n08), dizhiweizhi2 the industry (n04), and
     * dizhiweizhi3 the time label.
     */
    private String dizhiweizhi = "", dizhiweizhi2 = "", dizhiweizhi3 = "", dizhiweizhi4 = "", dizhiweizhi5 = "";
    /**
     * Row of the region list tapped last, stored by getItemClick.
     */
    private int dizhitype = 0;
    /**
     * Selected positions in the type and search grids. Each is passed to the matching adapter as
     * its preselected entry when the popup is built again.
     */
    private int zhaobtype = 0;
    private int zhaobtype2 = 0;
    private int jiansuoType = 0;
    private int jiansuoType2 = 0;
    private ShaixuanAdapterType adapterType;
    private ShaixuanAdapterType2 adapterType2;
    private ShaixuanAdapterJiansuo adapterJiansuoType;
    private ShaixuanAdapterJiansuo2 adapterJiansuoType2;
    /**
     * Labels picked in the type and search grids. Confirm joins each pair with a comma for the tab
     * caption. A label is empty until a pick is made, or after a tap whose checkbox is not
     * clickable.
     */
    private String jiansuoTypeName = "", jiansuoTypeName2 = "", zhaobtypeName = "", zhaobtypeName2 = "";
    private TextView textViewdiqu,textViewtime,textViewtype,textViewjiansuo;
    /**
     * Sent as n01. It is set by the region popup or by the editor's result, and the empty string
     * means no province filter.
     */
    private String province = "";
    private int typetag = 0;
    /**
     * Row of the category or stage list tapped last. getItemClick4 uses it to name the whole
     * category when "全部" is chosen.
     */
    private int dizhitype2 = 0;
    private int dizhitype3 = 0;
    private int dizhitype4 = 0;
    private int dizhitype5 = 0;
    private ImageView guanggaoimage;
    /**
     * Read once at creation. The banner image opens its popup only when this value equals "0".
     */
    private String isPay;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tab_layout_test);
        // The extras are read before initView because initView sends the first request, which
        // needs login for the token and urls for the address.
        login = (Loginbean) getIntent().getSerializableExtra("login");
        name =  getIntent().getStringExtra("name");
        urls =  getIntent().getStringExtra("url");
        isPay = SharedPrefrenceUtils.getString(TabLayoutFragmentTest2.this,"isPay");
        initView();
    }

    private void initView()
    {
        // name from the Intent becomes the title text. Every view lookup assumes these ids exist
        // in fragment_tab_layout_test.
        textView21 = findViewById(R.id.textView21);
        guanggaoimage = findViewById(R.id.guanggaoimage);
        textView37 = findViewById(R.id.textView37);
        textView21.setText(name);
        diqu = findViewById(R.id.diqu);
        chanpin = findViewById(R.id.chanpin);
        bianji = findViewById(R.id.bianji);
        type = findViewById(R.id.type);
        jiansuo = findViewById(R.id.jiansuo);
        listview = findViewById(R.id.listview);
        // The adapter starts with the same list object that getData later changes and passes back
        // through setList.
        adapter = new ZaoBiaoAdapter(list, TabLayoutFragmentTest2.this);
        listview.setLayoutManager(new LinearLayoutManager(TabLayoutFragmentTest2.this, LinearLayoutManager.VERTICAL, false));
        listview.setAdapter(adapter);
        adapter.setGetButton_tuijian(TabLayoutFragmentTest2.this);
        // Refresh restarts at page 1 with shuaxin set, so its reply replaces the rows. Load-more
        // changes neither value, so its reply is appended, and pageNum, already advanced by the
        // previous getData, names the next page.
        listview.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                pageNum = 1;
                shuaxin = 1;
                getData(dizhiweizhi, province, dizhiweizhi2);
            }

            @Override
            public void onLoadMore()
            {
                getData(dizhiweizhi, province, dizhiweizhi2);
            }
        });
        // Initial load with empty filters: n01, n08 and n04 are all left out. The request is for
        // page 1, and pageNum becomes 2.
        getData(dizhiweizhi, province, dizhiweizhi2);
        // Each filter tab builds a new popup on every tap. Only the choices kept in fields carry
        // over from one opening to the next.
        diqu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getDiquPop();
            }
        });
        // The chanpin view opens the stage popup, and the type view below opens the category
        // popup.
        chanpin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getJieduanPop();
            }
        });
        type.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getHangyePop();
            }
        });
        jiansuo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getJiansuoPop();
            }
        });
        bianji.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Request code 2 is matched in onActivityResult, which applies the editor's choice
                // only when it returns result code 2.
                Intent intent = new Intent(TabLayoutFragmentTest2.this, BianjiZhaobiaoActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        textViewdiqu = findViewById(R.id.textViewdiqu);
        textViewtime = findViewById(R.id.textViewtime);
        textViewtype = findViewById(R.id.textViewtype);
        textViewjiansuo = findViewById(R.id.textViewjiansuo);
        guanggaoimage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // For any other stored value the tap does nothing.
                if (isPay.equals("0")) {
                    // A centered popup over the decor view. The window is dimmed to alpha 0.4
                    // right after it is shown, and the dismiss listener sets the alpha back to
                    // 1.0.
                    PopupWindow popupWindow = new PopupWindow();
                    View descView = LayoutInflater.from(TabLayoutFragmentTest2.this).inflate(R.layout.xingxianglistitem3, null);
    
                    // 设置PopupWindow的View
                    popupWindow.setContentView(descView);
                    // 设置PopupWindow的宽高
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    //设置是否能获取焦点
                    popupWindow.setFocusable(true);
                    //设置外部是否可触摸
                    popupWindow.setOutsideTouchable(false);
                    //设置消失监听
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //popupWindow隐藏时恢复屏幕正常透明度
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.alpha = 1.0f;
                            getWindow().setAttributes(params);
                        }
                    });
                    popupWindow.showAtLocation(TabLayoutFragmentTest2.this.getWindow().getDecorView(), Gravity.CENTER,0,0);
                    //设置屏幕透明度
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha=0.4f;
                    getWindow().setAttributes(params);
    
                    // The textGunabi view starts Mybohao with the two static beans and a fixed
                    // number under "pheon". It then dismisses the popup, which also restores the
                    // window alpha through the dismiss listener.
                    TextView textView = descView.findViewById(R.id.textGunabi);
                    textView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(TabLayoutFragmentTest2.this, Mybohao.class);
                            intent.putExtra("loginbean", loginbean);
                            intent.putExtra("userbean", userbean);
                            intent.putExtra("pheon", "4000000000");
                            startActivity(intent);
                            popupWindow.dismiss();
                        }
                    });
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than 2, changes nothing and sends no request.
        switch (requestCode)
        {
            case 2:
                switch (resultCode)
                {
                    case 2:
                        // Request code 2 is the editor started from bianji, and result code 2
                        // carries its selection. The "map" extra becomes n08. The list is sent as
                        // its toString, e.g. ["a", "b"] becomes "[a, b]". data is dereferenced
                        // without a check, so a result of 2 must always carry an Intent. Both are
                        // kept in the fields that refresh and load-more read, and the province
                        // "options1", when present, replaces the one picked in the region popup.
                        ArrayList<String> keywords = data.getStringArrayListExtra("data");
                        if (!StrUtil.isEmpty(data.getStringExtra("options1")))
                            province = data.getStringExtra("options1");
                        pageNum = 1;
                        shuaxin = 1;
                        dizhiweizhi = data.getStringExtra("map");
                        dizhiweizhi2 = keywords.toString();
                        getData(dizhiweizhi, province, dizhiweizhi2);
                        break;
                }
                break;
        }
    }

    /**
     * Builds the search-mode popup with two grids. Each grid adapter starts on the position its
     * callback stored last time, so an earlier choice shows as selected when the popup opens
     * again.
     */
    private void getJiansuoPop()
    {
        List<String> items1 = new ArrayList<>();
        items1.add("精准检索");
        items1.add("智能检索");
        List<String> items2 = new ArrayList<>();
        items2.add("全文检索");
        items2.add("标题检索");

        PopupWindow popupWindow = new PopupWindow();
        View descView = getLayoutInflater().inflate(R.layout.shaoxuan4, null);
        popupWindow.setContentView(descView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        GridView gridView = descView.findViewById(R.id.griadview);
        GridView gridView2 = descView.findViewById(R.id.griadview2);
        // Each new adapter replaces the field that clickItemJiansuo and getItemJiansuo2 use to
        // move the highlight.
        adapterJiansuoType = new ShaixuanAdapterJiansuo(items1, TabLayoutFragmentTest2.this, jiansuoType);
        adapterJiansuoType2 = new ShaixuanAdapterJiansuo2(items2, TabLayoutFragmentTest2.this, jiansuoType2);
        gridView.setAdapter(adapterJiansuoType);
        gridView2.setAdapter(adapterJiansuoType2);
        adapterJiansuoType.setClickItemJiansuo(TabLayoutFragmentTest2.this);
        adapterJiansuoType2.setClickItemJiansuo2(TabLayoutFragmentTest2.this);
        Button queren = descView.findViewById(R.id.queren);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
            }
        });
        // Like the other filter popups, it drops down below the diqu view whichever tab opened it,
        // and a tap outside does not close it.
        popupWindow.showAsDropDown(diqu);
        queren.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The search-mode choice only changes the label, as getData has no parameter for
                // it. The list is loaded again from page 1, which the reply replaces.
                shuaxin = 1;
                pageNum = 1;
                getData(dizhiweizhi, province, dizhiweizhi2);
                // Example: with only the second grid picked as "标题检索", jiansuoTypeName is still
                // empty and the caption reads ",标题检索".
                textViewjiansuo.setText(jiansuoTypeName + "," + jiansuoTypeName2);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds the tender-type popup from two fixed grids. The adapters preselect zhaobtype and
     * zhaobtype2, and getItemType and getItemType2 record the taps.
     */
    private void getTypePop()
    {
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
        View descView = getLayoutInflater().inflate(R.layout.shaoxuan3, null);
        popupWindow.setContentView(descView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // This assigns the gridView field, not a local, so the field refers to whichever
        // single-field grid was built last.
        gridView = descView.findViewById(R.id.griadview);
        GridView gridView2 = descView.findViewById(R.id.griadview2);
        adapterType = new ShaixuanAdapterType(items1, TabLayoutFragmentTest2.this, zhaobtype);
        adapterType2 = new ShaixuanAdapterType2(items2, TabLayoutFragmentTest2.this, zhaobtype2);
        gridView.setAdapter(adapterType);
        gridView2.setAdapter(adapterType2);
        adapterType2.setClickItemType2(TabLayoutFragmentTest2.this);
        adapterType.setClickItemType(TabLayoutFragmentTest2.this);
        Button queren = descView.findViewById(R.id.queren);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
            }
        });
        popupWindow.showAsDropDown(diqu);
        queren.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirm sets shuaxin and the caption but sends no request, so the list only
                // changes on the next reply from getData, which then clears it first.
                shuaxin = 1;
                textViewtype.setText(zhaobtypeName + "," + zhaobtypeName2);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds a single grid of time ranges. ShaixuanAdapter5 receives 2 as its third argument, and
     * getItemClick5 keeps the tapped label in dizhiweizhi3.
     */
    private void getShijianPop()
    {
        List<String> items = new ArrayList<>();
        items.add("近7日");
        items.add("近一个月");
        items.add("近三个月");
        items.add("近半年");
        items.add("全部");

        PopupWindow popupWindow = new PopupWindow();
        View descView = getLayoutInflater().inflate(R.layout.shaoxuan2, null);
        popupWindow.setContentView(descView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        gridView = descView.findViewById(R.id.griadview);
        adapter5 = new ShaixuanAdapter5(items, TabLayoutFragmentTest2.this, 2);
        gridView.setAdapter(adapter5);
        adapter5.setClickItemCity5(TabLayoutFragmentTest2.this);
        Button queren = descView.findViewById(R.id.queren);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
            }
        });
        popupWindow.showAsDropDown(diqu);
        queren.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the caption shows the chosen range. dizhiweizhi3 is not one of the values
                // getData sends.
                shuaxin = 1;
                textViewtime.setText(dizhiweizhi3);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds the category popup. optionList holds 20 top-level categories and optionList2 the 20
     * matching sub-lists, in the same order, so a row index is valid in both.
     */
    private void getHangyePop()
    {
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

        optionList2 = new String[][]{
                                   {"全部"},
                                   {"全部", "别墅、洋房", "多层住宅、公寓", "中层住宅、公寓", "超高层住宅、公寓", "住宅、公寓", "保障房/7层", "保障房/8层以上",
                                    "保障房/层数不详", "学生/职工宿舍", "养老院", "其他住宅"},
                                   {"全部", "政府机关办公楼", "银行、保险、机构办公楼", "商业办公楼、写字楼", "电视台、广播电台、电视台", "数据机房、数据处理中心", "大使馆",
                                    "企业自建办公楼", "其他办公楼"},
                                   {"全部", "百货商场、购物中心", "超市、零售市场", "批发市场", "商业街、步行街", "仓储及物流设施", "汽车4s店", "其他"},
                                   {"全部", "精密仪器、电子高科技", "重型机械制造、维修", "汽车制造、维修", "制药、医疗设备制造厂", "化工厂", "造纸厂", "造船厂", "冷库", "食品饮料工厂", "酿酒厂", "其他制造加工厂"},
                                   {"全部", "度假村", "宾馆", "招待所", "服务式公寓", "食堂", "酒吧", "其他酒店餐饮"},
                                   {"全部", "托儿所", "社区服务中心", "福利院", "邮局", "消防局", "火葬场", "宗教建筑", "其他社区"},
                                   {"全部", "大学、高等专科学院", "普通中小学和职业学校", "培训中心", "研究室、实验室、天文台", "企业自建研发中心", "其他教育与研究"},
                                   {"全部", "游乐园、主题公园", "公园、花园、园林景观", "儿童活动场地", "室内运动场", "室外体育场及设施", "市民文化中心", "艺术演艺中心", "游泳馆", "高尔夫球场", "俱乐部、会所", "其他休闲娱乐"},
                                   {"全部", "中大型医院", "医疗研究中心", "专科类疾病预防中心", "康复中心", "社区医院", "兽医及其他特殊诊所", "其他医疗"},
                                   {"全部", "会议中心", "展览中心", "美术馆", "图书馆", "其他会展"},
                                   {"全部", "法院、检察院", "派出所、公安局", "监狱、劳教所", "其他司法"},
                                   {"全部", "农业设施", "园艺设施", "粮库", "大型畜牧养殖场", "其他农业"},
                                   {"全部", "机场", "机场控制台", "机场跑道", "机库", "火车站", "汽车站", "地铁站", "航空货运站", "中大型停车场", "其他交通"},
                                   {"全部", "城市规划", "工业园开发", "科技园开发", "其他开发区"},
                                   {"全部", "铁路、高铁", "道路", "桥梁", "隧道", "管道", "水库、水坝、排水、灌溉", "船坞", "其他基础建筑"},
                                   {"全部", "电工、变电站", "泵站", "热水厂", "自来水厂", "垃圾处理厂", "污水处理厂", "其他公共事业设施"},
                                   {"全部", "石油、开采", "加油站", "炼油厂、天然气厂", "石油、天然气储存设施", "其他石油天然气"},
                                   {"全部", "矿山钻探和开采", "土木工程", "矿场和相关设施", "矿石加工设施", "其他开采"},
                                   {"其他", "人防建筑", "紧急避难所", "军事学院", "其他工程项目"}
        };
        PopupWindow popupWindow = new PopupWindow();
        View descView = getLayoutInflater().inflate(R.layout.dizhipop, null);
        popupWindow.setContentView(descView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Both adapters start on row 0, so the right list first shows {"全部"}, the sub-list of
        // "全部类型".
        shaixuanAdapter3 = new ShaixuanAdapter3(TabLayoutFragmentTest2.this, optionList, 0);
        shaixuanAdapter4 = new ShaixuanAdapter4(TabLayoutFragmentTest2.this, optionList2[0]);
        // getItemClick4 reads the row the first list shows selected.
        dizhitype2 = 0;
        queren = descView.findViewById(R.id.queren);
        ListView listView1 = descView.findViewById(R.id.lsitView1);
        shaixuanAdapter3.setClickItemCity3(TabLayoutFragmentTest2.this);
        listView1.setAdapter(shaixuanAdapter3);
        ListView listView2 = descView.findViewById(R.id.lsitView2);
        shaixuanAdapter4.setClickItemCity4(TabLayoutFragmentTest2.this);
        listView2.setAdapter(shaixuanAdapter4);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
            }
        });
        popupWindow.showAsDropDown(diqu);
        queren.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirm sends the current dizhiweizhi2 as n04. Unlike the region and stage
                // popups, this confirm sets no caption.
                shuaxin = 1;
                pageNum = 1;
                getData(dizhiweizhi, province, dizhiweizhi2);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds the region popup. optionList has 35 entries, the whole country first, and optionList2
     * has one city list for each entry, in the same order.
     */
    private void getDiquPop()
    {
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

        // Rows with a single entry, such as {"北京"}, make the region its own only city. Longer rows
        // start with "本市所有城市", which getItemClick2 turns into an empty city, leaving only the
        // province filter.
        optionList2 = new String[][]{{"全国"},
                                   {"北京"},
                                   {"天津"},
                                   {"本市所有城市", "石家庄", "保定", "沧州", "承德", "邯郸", "衡水", "廊坊", "秦皇岛", "唐山", "邢台", "张家口"},
                                   {"本市所有城市", "太原", "长治", "大同", "晋城", "晋中", "临汾", "吕梁", "朔州", "忻州", "阳泉", "运城"},
                                   {"本市所有城市", "呼尔浩特", "阿拉善盟", "巴彦淖尔盟", "包头", "赤峰", "鄂尔多斯", "呼伦贝尔", "通辽", "乌海", "乌兰察布", "锡林郭勒盟", "兴安盟"},
                                   {"本市所有城市", "沈阳", "鞍山", "本溪", "朝阳", "大连", "丹东", "抚顺", "阜新", "葫芦岛", "锦州", "辽阳", "盘锦", "铁岭", "营口"},
                                   {"本市所有城市", "长春", "白城", "白山", "吉林", "辽源", "四平", "松原", "通化", "延边朝鲜族自治州"},
                                   {"本市所有城市", "哈尔滨", "大庆", "大兴安岭", "鹤岗", "黑河", "鸡西", "佳木斯", "牡丹江", "七台河", "齐齐哈尔", "双鸭山", "绥化", "伊春"},
                                   {"上海"},
                                   {"本市所有城市", "南京", "常州", "淮安", "连云港", "南通", "苏州", "宿迁", "泰州", "无锡", "徐州", "盐城", "扬州", "镇江"},
                                   {"本市所有城市", "杭州", "湖州", "嘉兴", "金华", "丽水", "宁波", "绍兴", "台州", "温州", "舟山", "衢州"},
                                   {"本市所有城市", "合肥", "安庆", "蚌埠", "池州", "滁州", "阜阳", "淮北", "淮南", "黄山", "六安", "马鞍山", "宿州", "铜陵", "芜湖", "宣城", "亳州"},
                                   {"本市所有城市", "福州", "龙岩", "南平", "宁德", "莆田", "泉州", "三明", "厦门", "漳州"},
                                   {"本市所有城市", "南昌", "抚州", "赣州", "吉安", "景德镇", "九江", "萍乡", "赣州", "新余"},
                                   {"本市所有城市", "德州", "东营", "菏泽", "济宁", "莱芜", "聊城", "临沂", "青岛", "日照"},
                                   {"本市所有城市", "郑州", "安阳", "鹤壁", "济源", "焦作", "开封", "洛阳", "南阳", "平顶山", "三门峡"},
                                   {"本市所有城市", "武汉", "鄂州", "恩施土家族苗族自治州", "黄冈", "黄石", "荆门", "荆州", "潜江", "神龙架林区"},
                                   {"本市所有城市", "长沙", "常德", "郴州", "衡阳", "怀化", "娄底", "邵阳", "湘潭", "湘西土家族苗族自治州", "益阳", "永州", "岳阳"},
                                   {"本市所有城市", "广州", "潮州", "东莞", "佛山", "河源", "惠州", "江门", "揭阳", "茂名", "梅州", "清远"},
                                   {"本市所有城市", "安宁", "百色", "北海", "崇左", "防城港", "桂林", "贵港", "河池", "贺州", "来宾", "柳州"},
                                   {"本市所有城市", "海口", "白沙黎族自治县", "保亭黎族苗族自治县", "昌江黎族自治县", "澄迈县", "安定县", "东方", "乐东黎族自治县"},
                                   {"重庆"},
                                   {"本市所有城市", "成都", "阿坝藏族羌族自治州", "巴中", "达州", "德阳", "甘孜藏族自治州", "广安", "广平"},
                                   {"本市所有城市", "贵阳", "安顺", "毕节", "六盘山", "黔西南布依族苗族自治州", "黔东南布依族苗族自治州", "黔南布依族苗族自治州", "黔西南布依族苗族自治州", "铜仁", "遵义"},
                                   {"本市所有城市", "昆明", "保山", "楚雄自治区", "大理白族自治州", "德宏傣族景颇族自治州", "迪庆藏族自治州", "红河哈尼族彝族自治州", "丽江", "临沧", "怒江傈僳族自治州", "曲靖"},
                                   {"本市所有城市", "拉萨", "阿里", "昌都", "林芝", "那曲", "日喀则", "山南"},
                                   {"本市所有城市", "西安", "安康", "宝鸡", "汉中", "商洛", "铜川", "渭南", "咸阳", "延安", "榆林"},
                                   {"本市所有城市", "兰州", "白银", "定西", "甘南藏族自治州", "嘉谷关", "金昌", "酒泉", "临夏回族自治州", "陇南", "平凉", "庆阳", "天水", "武威", "张掖"},
                                   {"本市所有城市", "西宁", "果洛藏族自治州", "海北藏族自治州", "海东", "海南藏族自治州", "海西蒙古族藏族自治州", "黄囊藏族自治州", "玉树藏族自治州"},
                                   {"本市所有城市", "银川", "固原", "石嘴山", "吴忠", "中卫"},
                                   {"本市所有城市", "乌鲁木齐", "阿克苏", "阿拉尔", "巴音郭楞蒙古自治州", "博尔塔拉蒙古自治州", "昌吉回族自治州", "哈密", "和田", "喀什", "克拉玛依", "石河子", "吐鲁番"},
                                   {"香港"},
                                   {"澳门"},
                                   {"台湾"}
        };

        PopupWindow popupWindow = new PopupWindow();
        View descView = getLayoutInflater().inflate(R.layout.dizhipop, null);
        popupWindow.setContentView(descView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // The popup always opens on row 0 with the first sub-list. province and dizhiweizhi keep
        // their earlier values until a new tap changes them.
        shaixuanAdapter = new ShaixuanAdapter(TabLayoutFragmentTest2.this, optionList, 0);
        shaixuanAdapter2 = new ShaixuanAdapter2(TabLayoutFragmentTest2.this, optionList2[0]);
        // These assign the queren, listView1 and listView2 fields, whereas the category popup
        // keeps its lists in locals.
        queren = descView.findViewById(R.id.queren);
        listView1 = descView.findViewById(R.id.lsitView1);
        shaixuanAdapter.setClickItemCity(TabLayoutFragmentTest2.this);
        listView1.setAdapter(shaixuanAdapter);
        listView2 = descView.findViewById(R.id.lsitView2);
        shaixuanAdapter2.setClickItemCity2(TabLayoutFragmentTest2.this);
        listView2.setAdapter(shaixuanAdapter2);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
            }
        });
        popupWindow.showAsDropDown(diqu);
        queren.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The filtered list starts again at page 1.
                shuaxin = 1;
                pageNum = 1;
                getData(dizhiweizhi, province, dizhiweizhi2);
                // The caption is province followed by city. For example, province "河北" and city
                // "石家庄" give "河北石家庄", and an empty city shows the province alone.
                textViewdiqu.setText(province + dizhiweizhi);
                popupWindow.dismiss();

            }
        });
    }

    /**
     * This popup reuses optionList and optionList2 and the category adapters and callbacks, so a stage
     * pick lands in dizhiweizhi2 and is sent as n04.
     */
    private void getJieduanPop()
    {
        // Six stages, each paired with the optionList2 row at the same index. A row with one
        // entry, such as {"设计"}, gives that entry as the stage value when tapped.
        optionList = new ArrayList<>();
        optionList.add("全部阶段");
        optionList.add("工程筹备");
        optionList.add("设计");
        optionList.add("施工准备");
        optionList.add("施工在建");
        optionList.add("竣工");


        optionList2 = new String[][]{
                                   {"全部"},
                                   {"全部", "国通", "环评", "可研", "备案", "审批", "核审", "核准", "立项", "唐山", "邢台", "张家口"},
                                   {"设计"},
                                   {"招标"},
                                   {"全部", "主体施工", "工程分包", "室内外装修", "景观绿化"},
                                   {"竣工"},
        };
        PopupWindow popupWindow = new PopupWindow();
        View descView = getLayoutInflater().inflate(R.layout.dizhipop, null);
        popupWindow.setContentView(descView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // These adapters replace the ones the category popup created, so getItemClick3 and
        // getItemClick4 then act on the stage lists.
        shaixuanAdapter3 = new ShaixuanAdapter3(TabLayoutFragmentTest2.this, optionList, 0);
        shaixuanAdapter4 = new ShaixuanAdapter4(TabLayoutFragmentTest2.this, optionList2[0]);
        // getItemClick4 reads the row the first list shows selected.
        dizhitype2 = 0;
        queren = descView.findViewById(R.id.queren);
        listView1 = descView.findViewById(R.id.lsitView1);
        shaixuanAdapter3.setClickItemCity3(TabLayoutFragmentTest2.this);
        listView1.setAdapter(shaixuanAdapter3);
        listView2 = descView.findViewById(R.id.lsitView2);
        shaixuanAdapter4.setClickItemCity4(TabLayoutFragmentTest2.this);
        listView2.setAdapter(shaixuanAdapter4);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
            }
        });
        popupWindow.showAsDropDown(diqu);
        queren.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirm reloads from page 1 with the shared filter fields and shows the stage on
                // this tab's label.
                shuaxin = 1;
                pageNum = 1;
                getData(dizhiweizhi, province, dizhiweizhi2);
                textViewtime.setText(dizhiweizhi2);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Set to 1 by refresh and each confirm button. The next response then clears the list before
     * adding rows and resets it.
     */
    private int shuaxin = 0;

    /**
     * 获取项目列表数据
     */
    private void getData(String n08, String n01, String n04)
    {
        // Raw map of request parameters. pageSize and pageNum are always present, while n01, n08
        // and n04 are added only when non-empty and not one of the "all" labels. Example: province
        // "河北", empty city and category "住宅" send pageSize 10, pageNum, n01 "河北" and n04 "住宅".
        Map map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);
        if (n01 != null && !n01.isEmpty()) {
            map.put("n01", n01);
        }
        if (n08 != null && !n08.isEmpty() && !n08.equals("全国")) {
            // The city is matched against the region (n08); "全国" (the whole country) sends none.
            map.put("n08", n08);
        }
        // "全部类型" and "全部阶段" (all categories, all stages) send none.
        if (n04 != null && !n04.isEmpty() && !n04.equals("全部类型") && !n04.equals("全部阶段")) {
            map.put("n04", n04);
        }
        // pageNum is advanced as soon as the request is built, not when a response arrives. The
        // next onLoadMore therefore asks for the following page; a failed request moves the
        // counter back. Example: after the first load (page 1) pageNum is 2, so scrolling down
        // requests page 2.
        pageNum++;
        Map headmap = new HashMap<>();
        // The token is read from login on every call. The request goes to App.BASEURL + urls +
        // "list" with map as its parameters.
        headmap.put("Authorization", login.getdbToken());
        OkHttp.get(App.BASEURL + urls + "list", headmap, map, new OkCallback()
        {
            @Override
            public void onResponse(String json)
            {
                Log.e("onResponseGaode", json);
                // The reply is parsed before any check, and code, msg and rows are all read from
                // this object.
                ZhaobiaoList zhaobiaoList = new Gson().fromJson(json, ZhaobiaoList.class);
                // shuaxin is set to 1 by refresh and by every confirm button. While it is 1, the
                // next response replaces the list instead of appending to it. The clear happens before
                // the code check, so the list is emptied even when the response is not a success.
                if (shuaxin == 1)
                {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    shuaxin = 0;
                }
                if (zhaobiaoList.getCode() == 200)
                {
                    // A successful response with null or empty rows only shows a toast.
                    if (zhaobiaoList.getRows() == null || zhaobiaoList.getRows().size() == 0)
                    {
                        Toast.makeText(TabLayoutFragmentTest2.this, "未查询到数据", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        // Rows are appended in the order the reply lists them, after any earlier
                        // pages. setList hands the same list object back to the adapter.
                        list.addAll(zhaobiaoList.getRows());
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                } else if (zhaobiaoList.getMsg().contains("认证失败"))
                {
                    startActivity(new Intent("com.example.renzhen"));
                }
                // Both indicators are stopped on every reply, whether a refresh, a load-more or a
                // confirm started the request.
                listview.loadMoreComplete();
                listview.refreshComplete();
            }

            @Override
            public void onFailure(String e)
            {
                // The failure text from the callback is logged and shown in a toast exactly as
                // received.
                Log.e("onFailureGoade", e);
                Toast.makeText(TabLayoutFragmentTest2.this, e, Toast.LENGTH_SHORT).show();
                // The failed page is asked for again next time, and the indicators stop.
                pageNum--;
                listview.loadMoreComplete();
                listview.refreshComplete();
            }
        });
    }

    /**
     * A row tap from ZaoBiaoAdapter opens ZhaobiaoXqActivity with the tapped row as "zhaobiao",
     * plus urls and login. position indexes the list the adapter passes in, which is not
     * necessarily the list field.
     */
    @Override
    public void getItemClick(int position, List<ZhaobiaoList.RowsBean> list, ZaoBiaoAdapter.MyViewHolder myViewHolder)
    {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(TabLayoutFragmentTest2.this, ZhaobiaoXqActivity.class);
        intent.putExtra("url", urls);
        bundle.putSerializable("zhaobiao", list.get(position));
        intent.putExtras(bundle);
        intent.putExtra("login",login);
        startActivity(intent);
    }


    /**
     * Closes this screen. It is public and takes a View, the signature a layout's onClick
     * attribute needs.
     */
    public void ClickCloase(View view)
    {
        finish();
    }

    @Override
    public void getItemClick(int position, String diqu, CheckBox checkBox)
    {
        // The right-hand list shows row position of optionList2 for entry position of optionList. Both
        // arrays must keep the same order and length, or the wrong sub-list appears or the index
        // goes out of bounds.
        shaixuanAdapter2.setCityList(optionList2[position]);
        shaixuanAdapter2.notifyDataSetChanged();
        shaixuanAdapter.setIsSelected(position);
        shaixuanAdapter.notifyDataSetChanged();
        this.dizhitype = position;
        // The second list now shows this entry's cities, none of them picked yet.
        dizhiweizhi = "";
        // The checkbox's clickable state decides whether the tap counts as a pick. When it is not
        // clickable, the province filter is cleared as well.
        if (checkBox.isClickable())
        {
            if (diqu.equals("本市所有城市"))
            {
                // "本市所有城市" stands for the whole province, so the province name from optionList is
                // sent as n01. Any other pick sends the city name itself. optionList holds whichever
                // list the last opened popup built: province, category or stage.
                province = optionList.get(position);
            } else
            {
                // "全国" is the whole country: no province filter.
                province = diqu.equals("全国") ? "" : diqu;
            }
        } else
        {
            province = "";
        }
    }

    /**
     * Handles a tap in the right-hand list of the region popup. The city chosen here is sent as
     * n08 when the popup's confirm calls getData.
     */
    @Override
    public void getItemClick2(int position, String diqu2, CheckBox checkBox)
    {

        if (checkBox.isClickable())
        {
            // Picking "本市所有城市" clears the city, and so does deselecting.
            if (diqu2.equals("本市所有城市"))
            {
                dizhiweizhi = "";
            } else
            {
                dizhiweizhi = diqu2;
            }
        } else
        {
            dizhiweizhi = "";
        }
    }


    /**
     * Tapping a category or stage swaps the right list to that row's sub-list and highlights the
     * row. It leaves dizhiweizhi2 unchanged until an entry in the right list is tapped.
     */
    @Override
    public void getItemClick3(int position, String hangye)
    {
        shaixuanAdapter4.setCityList(optionList2[position]);
        shaixuanAdapter4.notifyDataSetChanged();
        shaixuanAdapter3.setIsSelected(position);
        shaixuanAdapter3.notifyDataSetChanged();
        this.dizhitype2 = position;
    }

    @Override
    public void getItemClick4(int position, String hangye, CheckBox checkBox)
    {

        if (checkBox.isClickable())
        {
            // "全部" under a category is sent as the category name itself. Example: choosing 全部
            // after 住宅 sets dizhiweizhi2 to "住宅". dizhitype2 is 0 until getItemClick3 runs, which
            // maps to "全部类型" (no filter).
            if (hangye.equals("全部"))
            {
                // optionList must still be the category list built by getHangyePop when this runs.
                // Opening the region or stage popup in between replaces it.
                dizhiweizhi2 = optionList.get(dizhitype2);
            } else
            {
                dizhiweizhi2 = hangye;
            }
        } else
        {
            dizhiweizhi2 = "";
        }
    }

    /**
     * Handles the time grid. The tapped position is stored in typetag and highlighted, and its
     * label is kept for the caption.
     */
    @Override
    public void getItemClick5(int position, String time, CheckBox checkBox)
    {
        this.typetag = position;
        // setSelectedPosition marks the selected position in the adapter, and notify redraws the highlight.
        adapter5.setSelectedPosition(position);
        adapter5.notifyDataSetChanged();
        if (checkBox.isClickable())
        {
            dizhiweizhi3 = time;
        } else
        {
            dizhiweizhi3 = "";
        }
    }


    @Override
    public void getItemType(int position, String type, CheckBox checkBox)
    {
        // Stored so getTypePop can preselect this position the next time it builds the adapter.
        this.zhaobtype = position;
        adapterType.setSelectedPosition(position);
        adapterType.notifyDataSetChanged();
        if (checkBox.isClickable())
        {
            zhaobtypeName = type;
        } else
        {
            zhaobtypeName = "";
        }
    }

    /**
     * Second type grid. It mirrors getItemType, using zhaobtype2 for the preselected position and
     * zhaobtypeName2 for the right half of the caption.
     */
    @Override
    public void getItemType2(int position, String type2, CheckBox checkBox)
    {
        this.zhaobtype2 = position;
        adapterType2.setSelectedPosition(position);
        adapterType2.notifyDataSetChanged();
        if (checkBox.isClickable())
        {
            zhaobtypeName2 = type2;
        } else
        {
            zhaobtypeName2 = "";
        }
    }

    @Override
    public void clickItemJiansuo(int position, String jiansuo, CheckBox checkBox)
    {
        // Stored so getJiansuoPop can preselect this position the next time it builds the adapter.
        this.jiansuoType = position;
        adapterJiansuoType.setSelectedPosition(position);
        adapterJiansuoType.notifyDataSetChanged();
        if (checkBox.isClickable())
        {
            jiansuoTypeName = jiansuo;
        } else
        {
            jiansuoTypeName = "";
        }
    }

    /**
     * Second search grid. The position kept here preselects the entry when getJiansuoPop builds
     * the popup again, and the name becomes the right half of the caption.
     */
    @Override
    public void getItemJiansuo2(int position, String jiansuoName2, CheckBox checkBox)
    {
        this.jiansuoType2 = position;
        adapterJiansuoType2.setSelectedPosition(position);
        adapterJiansuoType2.notifyDataSetChanged();
        if (checkBox.isClickable())
        {
            jiansuoTypeName2 = jiansuoName2;
        } else
        {
            jiansuoTypeName2 = "";
        }
    }
}
