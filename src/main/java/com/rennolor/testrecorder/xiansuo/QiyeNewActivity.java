/*
 * Shows a paged list of companies fetched from the company/qichacha/list endpoint. The list is
 * narrowed by a search keyword, by a province chosen in a three-level place picker and by eight
 * groups of options in a right-hand filter panel. Search, pull to refresh, load more, filter
 * confirmation and place selection each set pageNum and call getData, which builds the query from
 * fields shared across these handlers, advances pageNum and appends each returned page to list,
 * the rows shown by QiyeAdapter. Through adapter callbacks a row can open its detail screen, be
 * added as a customer with a follow-up record in two chained posts, or be dialed, and the loaded
 * rows can be exported to an .xls file. When the stored membership flag is 0, export and dialing
 * show an upgrade popup instead.
 */
package com.rennolor.testrecorder.xiansuo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.OptionsPickerView;
import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.adapter.GridViewAdapterShaixuan;
import com.rennolor.testrecorder.ui.adapter.QiyeAdapter;
import com.rennolor.testrecorder.ui.bean.Addkehu;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.QiyeList;
import com.rennolor.testrecorder.utils.ExcelUtil;
import com.rennolor.testrecorder.utils.GetJsonDataUtil;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.ShengBean;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.TimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements QiyeAdapter.GetButton_tuijian so that the adapter, once initView registers this
 * activity, calls back into getItemClick, AddKehu and CallPheon with a row index and the list it
 * came from.
 */
public class QiyeNewActivity extends AppCompatActivity implements QiyeAdapter.GetButton_tuijian {

    private TextView textShaxuan, textDaoshu;
    private TextView textView54;
    /**
     * Rows loaded so far across all pages. The list is given to QiyeAdapter in initView and passed
     * again through setList after each page, and exportExcel writes exactly these rows. getData
     * empties it whenever it starts from page 1.
     */
    private List<QiyeList.RowsBean> list = new ArrayList<>();
    private XRecyclerView listview;
    private QiyeAdapter qiyeAdapter;
    private EditText editKeyword;
    private GridView gridView1, gridView2, gridView3, gridView4, gridView5, gridView6, gridView7, gridView8;
    private Button chongzhi, wancheng;
    /**
     * Option labels for the eight filter grids, rebuilt each time the filter panel opens; each
     * list feeds one GridViewAdapterShaixuan.
     */
    private List<String> listType1 = new ArrayList<>();
    private List<String> listType2 = new ArrayList<>();
    private List<String> listType3 = new ArrayList<>();
    private List<String> listType4 = new ArrayList<>();
    private List<String> listType5 = new ArrayList<>();
    private List<String> listType6 = new ArrayList<>();
    private List<String> listType7 = new ArrayList<>();
    private List<String> listType8 = new ArrayList<>();
    /**
     * Selections read back from the filter adapters when the panel's confirm button is pressed.
     * They stay null until then, so getData sends no filter for them; type2 holds the selections
     * already translated to 0 and 1.
     */
    private List<String> type1;
    private List<String> type2;
    private List<String> type3;
    private List<String> type4;
    private List<String> type5;
    private List<String> type6;
    private List<String> type7;
    private List<String> type8;
    private GridViewAdapterShaixuan adapterShaixuan1;
    private GridViewAdapterShaixuan adapterShaixuan2;
    private GridViewAdapterShaixuan adapterShaixuan3;
    private GridViewAdapterShaixuan adapterShaixuan4;
    private GridViewAdapterShaixuan adapterShaixuan5;
    private GridViewAdapterShaixuan adapterShaixuan6;
    private GridViewAdapterShaixuan adapterShaixuan7;
    private GridViewAdapterShaixuan adapterShaixuan8;
    private Loginbean loginbean;
    /**
     * Row count after the latest non-empty page, shown in the loaded-count label; onRefresh resets
     * it to 0.
     */
    private int qiyeSize = 0;
    private ProgressDialog mpDialog;
    /**
     * Membership flag read from shared preferences in onCreate; the value 0 turns export and
     * dialing into the upgrade popup.
     */
    private String isPay;
    /**
     * Three parallel picker columns: provinces, then each province's city names, then each
     * province's and city's area names, so positions [i], [i][j] and [i][j][k] line up across the
     * columns.
     */
    private List<ShengBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>>
            options3Items = new ArrayList<>();
    private TextView textMap;
    /**
     * Province name chosen in ClickMap; while it is empty, getData sends the Beijing value
     * instead.
     */
    private String province = "";
    /**
     * Page size sent with every request. pageNum is the page the next getData call will send, and
     * getData increments it right after building the query.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    /**
     * Ranges from the filter panel, kept as parallel begin and end lists: N05 holds date bounds
     * for founding-age choices and N04 holds numeric bounds for capital choices. getData sends
     * only index 0 of each.
     */
    private List<String> beginN05, endN05, beginN04, endN04;

    /**
     * Reads the membership flag, shows the name extra as the title and takes the Loginbean from
     * the login extra, then initView starts the first load. The login extra has to be present,
     * because every request reads its token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiye_new);
        isPay = SharedPrefrenceUtils.getString(this, "isPay");
        String stringExtra = getIntent().getStringExtra("name");
        loginbean = (Loginbean) getIntent().getSerializableExtra("login");
        TextView textView = findViewById(R.id.textView49);
        textView.setText(stringExtra);
        initView();
    }

    public void ClickCloase(View view) {
        finish();
    }

    /**
     * Opens the right-hand filter panel with eight grids of options and wires its two buttons.
     * Option lists and adapters are created anew on every open. The type and range fields keep the
     * last confirmed values until confirm is pressed again.
     */
    public void ClickShaixuan(View view) {

        //开业，存续，吊销，注销，停业，撤销，迁入，迁出
        listType1 = new ArrayList<>();
        listType1.add("开业");
        listType1.add("存续");
        listType1.add("吊销");
        listType1.add("注销");
        listType1.add("停业");
        listType1.add("撤销");
        listType1.add("迁入");
        listType1.add("迁出");
        listType2 = new ArrayList<>();
        listType2.add("无");
        listType2.add("有");
        listType3 = new ArrayList<>();
        listType3.add("无");
        listType3.add("有");
        //1年内，1-2年，2-3年，3-5年，5-10年，10年以上
        listType4 = new ArrayList<>();
        listType4.add("1年内");
        listType4.add("1-2年");
        listType4.add("2-3年");
        listType4.add("3-5年");
        listType4.add("5-10年");
        listType4.add("10年以上");
        //100万以下，100-200万，200-500万，500-1000万，1000万以上
        listType5 = new ArrayList<>();
        listType5.add("100万以下");
        listType5.add("100-200万");
        listType5.add("200-500万");
        listType5.add("500-1000万");
        listType5.add("1000万以上");
        //有限责任公司，个体工商户，个人独资公司，国有企业，股份有限公司，外商投资企业
        listType6 = new ArrayList<>();
        listType6.add("有限责任公司");
        listType6.add("个体工商户");
        listType6.add("个人独资公司");
        listType6.add("国有企业");
        listType6.add("股份有限公司");
        listType6.add("外商投资企业");
        //有商标，无商标，有专利，无专利，有软件著作权，无软件著作权，有域名备案，无域名备案
        listType7 = new ArrayList<>();
        listType7.add("有商标");
        listType7.add("无商标");
        listType7.add("有专利");
        listType7.add("无专利");
        listType7.add("有软件著作权");
        listType7.add("无软件著作权");
        listType7.add("有域名备案");
        listType7.add("无域名备案");
        //被执行人：有，无
        listType8 = new ArrayList<>();
        listType8.add("有被执行人");
        listType8.add("无被执行人");


        PopupWindow popupWindow = new PopupWindow();
        View view1 = getLayoutInflater().inflate(R.layout.layout_shaixuan_pop, null);
        popupWindow.setContentView(view1);
        // The panel takes four fifths of the display width, with the integer division done first:
        // a 1080-pixel display gives 1080 / 5 = 216, times 4 = 864 pixels. Its height fills the
        // parent.
        popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 5 * 4);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        gridView1 = view1.findViewById(R.id.gridView1);
        gridView2 = view1.findViewById(R.id.gridView2);
        gridView3 = view1.findViewById(R.id.gridView3);
        gridView4 = view1.findViewById(R.id.gridView4);
        gridView5 = view1.findViewById(R.id.gridView5);
        gridView6 = view1.findViewById(R.id.gridView6);
        gridView7 = view1.findViewById(R.id.gridView7);
        gridView8 = view1.findViewById(R.id.gridView8);
        // Each grid's touch listener returns true, so the touch events it receives are consumed
        // and the GridView's own touch handling does not run on them; the same listener is set on
        // all eight grids.
        gridView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        gridView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        gridView3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        gridView4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        gridView5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        gridView6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        gridView7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        gridView8.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        chongzhi = view1.findViewById(R.id.chongzhi);
        wancheng = view1.findViewById(R.id.wancheng);

        // Restores full window opacity when the panel closes, undoing the dimming applied right
        // after it is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // Shows the panel at the right edge over the decor view, then dims the activity window to
        // 40% opacity.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);

        // One adapter per option list; each also supplies getType, the selections that the confirm
        // button reads back.
        adapterShaixuan1 = new GridViewAdapterShaixuan(listType1, this);
        adapterShaixuan2 = new GridViewAdapterShaixuan(listType2, this);
        adapterShaixuan3 = new GridViewAdapterShaixuan(listType3, this);
        adapterShaixuan4 = new GridViewAdapterShaixuan(listType4, this);
        adapterShaixuan5 = new GridViewAdapterShaixuan(listType5, this);
        adapterShaixuan6 = new GridViewAdapterShaixuan(listType6, this);
        adapterShaixuan7 = new GridViewAdapterShaixuan(listType7, this);
        adapterShaixuan8 = new GridViewAdapterShaixuan(listType8, this);
        gridView1.setAdapter(adapterShaixuan1);
        gridView2.setAdapter(adapterShaixuan2);
        gridView3.setAdapter(adapterShaixuan3);
        gridView4.setAdapter(adapterShaixuan4);
        gridView5.setAdapter(adapterShaixuan5);
        gridView6.setAdapter(adapterShaixuan6);
        gridView7.setAdapter(adapterShaixuan7);
        gridView8.setAdapter(adapterShaixuan8);

        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calls setChend(true) on all eight adapters and redraws every grid so it shows
                // the state that flag sets. No request is made here, and the confirmed type and
                // range fields are left as they were.
                adapterShaixuan1.setChend(true);
                adapterShaixuan2.setChend(true);
                adapterShaixuan3.setChend(true);
                adapterShaixuan4.setChend(true);
                adapterShaixuan5.setChend(true);
                adapterShaixuan6.setChend(true);
                adapterShaixuan7.setChend(true);
                adapterShaixuan8.setChend(true);

                adapterShaixuan1.notifyDataSetChanged();
                adapterShaixuan2.notifyDataSetChanged();
                adapterShaixuan3.notifyDataSetChanged();
                adapterShaixuan4.notifyDataSetChanged();
                adapterShaixuan5.notifyDataSetChanged();
                adapterShaixuan6.notifyDataSetChanged();
                adapterShaixuan7.notifyDataSetChanged();
                adapterShaixuan8.notifyDataSetChanged();
            }
        });

        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, type1 keeps the status labels exactly as selected.
                type1 = adapterShaixuan1.getType();
                // Presence choices for the phone filter become codes, with 无 turned into 0 and 有
                // into 1; any other label is dropped.
                List<String> type = adapterShaixuan2.getType();
                type2 = new ArrayList<>();
                for (int i = 0; i < type.size(); i++) {
                    if (type.get(i).equals("无")) {
                        type2.add("0");
                    } else if (type.get(i).equals("有")) {
                        type2.add("1");
                    }
                }
                type3 = adapterShaixuan3.getType();

                type4 = adapterShaixuan4.getType();

                // Each founding-age choice becomes a window of two dates, built with
                // TimeUtils.getDateStr from the current time and an offset of 365 days per year.
                // The smaller offset gives the end date and the larger gives the begin date, so
                // 2-3年 yields an end at offset 730 and a begin at offset 1095, while 1年内 ends at
                // the current time itself.
                endN05 = new ArrayList<>();
                beginN05 = new ArrayList<>();
                for (int i = 0; i < type4.size(); i++) {
                    String s = type4.get(i);
                    if (s.equals("1年内")) {
                        String nowtime = TimeUtils.getnowTime();
                        String dateStr = TimeUtils.getDateStr(nowtime, 365);
                        endN05.add(nowtime);
                        beginN05.add(dateStr);
                    } else if (s.equals("1-2年")) {
                        String nowtime = TimeUtils.getnowTime();
                        String before = TimeUtils.getDateStr(nowtime, 365);
                        String date2yea = TimeUtils.getDateStr(nowtime, 365 * 2);
                        endN05.add(before);
                        beginN05.add(date2yea);
                    } else if (s.equals("2-3年")) {
                        String nowtime = TimeUtils.getnowTime();
                        String before = TimeUtils.getDateStr(nowtime, 365 * 2);
                        String date3yea = TimeUtils.getDateStr(nowtime, 365 * 3);

                        endN05.add(before);
                        beginN05.add(date3yea);
                    } else if (s.equals("3-5年")) {
                        String nowtime = TimeUtils.getnowTime();
                        String before = TimeUtils.getDateStr(nowtime, 365 * 3);
                        String date5yea = TimeUtils.getDateStr(nowtime, 365 * 5);

                        endN05.add(before);
                        beginN05.add(date5yea);
                    } else if (s.equals("5-10年")) {
                        String nowtime = TimeUtils.getnowTime();
                        String before = TimeUtils.getDateStr(nowtime, 365 * 5);
                        String date10yea = TimeUtils.getDateStr(nowtime, 365 * 10);

                        endN05.add(before);
                        beginN05.add(date10yea);
                    } else if (s.equals("10年以上")) {
                        String nowtime = TimeUtils.getnowTime();
                        String before = TimeUtils.getDateStr(nowtime, 365 * 10);
                        // The open-ended choice uses 365 * 1000 = 365000 days as its far bound.
                        String date10yea = TimeUtils.getDateStr(nowtime, 365 * 1000);
                        endN05.add(before);
                        beginN05.add(date10yea);
                    }
                }

                type4 = adapterShaixuan4.getType();


                // Capital choices map to numeric bounds that mirror the labels, for example
                // 200-500万 gives begin 200 and end 500. The open-ended 1000万以上 gets an upper bound
                // of 10000000.
                endN04 = new ArrayList<>();
                beginN04 = new ArrayList<>();
                type5 = adapterShaixuan5.getType();

                for (int i = 0; i < type5.size(); i++) {
                    String s = type5.get(i);
                    if (s.equals("100万以下")) {
                        beginN04.add("0");
                        endN04.add("100");
                    } else if (s.equals("100-200万")) {
                        beginN04.add("100");
                        endN04.add("200");
                    } else if (s.equals("200-500万")) {
                        beginN04.add("200");
                        endN04.add("500");
                    } else if (s.equals("500-1000万")) {
                        beginN04.add("500");
                        endN04.add("1000");
                    } else if (s.equals("1000万以上")) {
                        beginN04.add("1000");
                        endN04.add("10000000");
                    }
                }

                type5 = adapterShaixuan5.getType();
                type6 = adapterShaixuan6.getType();
                type7 = adapterShaixuan7.getType();
                type8 = adapterShaixuan8.getType();
                // Restarting at page 1 makes getData drop the loaded rows before it applies the
                // new filters; the panel then closes.
                pageNum = 1;
                getData("");
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Loads province, city and area data from province.json, flattens it into the three picker
     * columns and shows a linked three-level picker. Choosing a place stores the province and
     * reloads the list for it.
     */
    public void ClickMap(View view) {
        String json = new GetJsonDataUtil().getJson(this, "province.json");
        // The TypeToken keeps the List<ShengBean> element type that Gson needs to build ShengBean
        // objects.
        List<ShengBean> list = new Gson().fromJson(json, new TypeToken<List<ShengBean>>() {
        }.getType());

        options1Items = list;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<String> options2Items_0 = new ArrayList<>();
            ArrayList<ArrayList<String>> options3Items_0 = new ArrayList<>();
            // For province i, the city names are gathered into one row and each city's areas into
            // a matching nested row.
            for (int j = 0; j < list.get(i).city.size(); j++) {//遍历该省份的所有城市
                String CityName = list.get(i).city.get(j).name;
                options2Items_0.add(CityName);//添加城市

                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串
                if (list.get(i).city.get(j).area == null
                        || list.get(i).city.get(j).area.size() == 0) {
                    // A city without areas gets one empty entry, so the third column always has an
                    // index 0 to select and the lookup in the select callback stays in range.
                    city_AreaList.add("");
                } else {

                    city_AreaList.addAll(list.get(i).city.get(j).area);
                }
                options3Items_0.add(city_AreaList);//添加该城市所有地区数据
            }
            // Rows are added in province order, so the row added on pass i belongs to province i
            // of the list just loaded.
            options2Items.add(options2Items_0);
            options3Items.add(options3Items_0);
        }

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Builds the shown label by indexing the three columns with the picker's
                // positions; an empty area adds nothing to the text.
                String tx = options1Items.get(options1).name
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                province = options1Items.get(options1).name;
                // province is updated even when textMap is null, but the query only reruns when the
                // label exists.
                if (textMap != null) {
                    textMap.setText(tx);
                    // Saves the three names joined by commas under dizhi4, which onDestroy
                    // removes, then restarts at page 1 for the chosen province.
                    SharedPrefrenceUtils.saveString(QiyeNewActivity.this, "dizhi4", options1Items.get(options1).name + "," +
                            options2Items.get(options1).get(options2) + "," + options3Items.get(options1).get(options2).get(options3));
                    pageNum = 1;
                    getData("0");

                }
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();


        //三级联动效果
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * With the flag at 0, export shows the upgrade popup. Otherwise it shows a notice toast and a
     * progress dialog, then writes the loaded rows.
     */
    public void ClickDaochu(View view) {
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("非VIP会员无法只用导出表格，请联系您的客户经理，或联系4000-00-0000获取更多权限 ");
        } else {
            Toast.makeText(this, "导出的数据内容仅限于本人依法合规使用，因不正常使用\n数据带来的一切风险由本人承担，与示例公司无关。", Toast.LENGTH_SHORT).show();
            // exportExcel runs on this same thread and dismisses this dialog itself once the file
            // is written.
            mpDialog = ProgressDialog.show(this, "提示", "表格生成中，请等待...");
            exportExcel(list);
        }

    }

    /**
     * Writes the given rows to a new .xls file in a bluetooth folder under ExcelUtil.getSDPath(),
     * named with the current time down to the second. The twelve titles have to stay in the same
     * order as the columns that getRecordData builds.
     */
    public void exportExcel(List<QiyeList.RowsBean> listData) {
        //标题
        String[] title = {"公司名称", "企业状态", "法定代表人", "注册资本", "成立日期", "区域", "类型", "统一社会信用代码", "行业", "地址", "邮箱", "电话",};
        File file = new File(ExcelUtil.getSDPath() + "/" + "bluetooth");
        ExcelUtil.makeDir(file);
        // No colons: external storage refuses them in file names.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        // 获取系统时间
        Date curDate = new Date(System.currentTimeMillis());
        // 将获取的时间转为指定格式
        String str = formatter.format(curDate);
        String filePath = file.toString() + "/" + "示例公司-" + str + ".xls";
        ExcelUtil.initExcel(filePath, title);
        ExcelUtil.writeObjListToExcel(getRecordData(listData), filePath, this);
        mpDialog.dismiss();
    }

    /**
     * Turns each row into twelve strings in title order: name N01, status N02, legal
     * representative N03, capital N04, founding date N05, region N07, type N19, credit code N14,
     * industry N20, address N24, email N13 and phone N10. Concatenating with an empty string turns
     * a null field into the text null.
     */
    private ArrayList<ArrayList<String>> getRecordData(List<QiyeList.RowsBean> listData) {
        ArrayList<ArrayList<String>> recordList = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < listData.size(); i++) {
            ArrayList<String> beanList = new ArrayList<String>();
            beanList.add("" + listData.get(i).getN01());
            beanList.add("" + listData.get(i).getN02());
            beanList.add("" + listData.get(i).getN03());
            beanList.add("" + listData.get(i).getN04());
            beanList.add("" + listData.get(i).getN05());
            beanList.add("" + listData.get(i).getN07());
            beanList.add("" + listData.get(i).getN19());
            beanList.add("" + listData.get(i).getN14());
            beanList.add("" + listData.get(i).getN20());
            beanList.add("" + listData.get(i).getN24());
            beanList.add("" + listData.get(i).getN13());
            beanList.add("" + listData.get(i).getN10());


            recordList.add(beanList);
        }
        return recordList;
    }

    /**
     * Binds the views, connects the adapter to the shared list and registers this activity for row
     * callbacks, then makes the first request with no filters set.
     */
    private void initView() {
        textShaxuan = findViewById(R.id.textShaxuan);
        textView54 = findViewById(R.id.textView54);
        textMap = findViewById(R.id.textMap);
        editKeyword = findViewById(R.id.editkayword);
        textDaoshu = findViewById(R.id.textDaoshu);
        listview = findViewById(R.id.listview);
        qiyeAdapter = new QiyeAdapter(this, list);
        listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listview.setAdapter(qiyeAdapter);
        qiyeAdapter.setGetButton_tuijian(this);
        getData("");
        // Pull to refresh restarts from page 1 and clears the rows and the count. Load more calls
        // getData with the current pageNum, which the previous call already advanced.
        listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                pageNum = 1;
                list.clear();
                qiyeSize = 0;
                getData("");

            }

            @Override
            public void onLoadMore() {
                getData("");

            }
        });

    }

    /**
     * Builds the query from the current page, province, keyword and confirmed filters, requests
     * one page with the login token and appends the returned rows to list. Each handled branch of
     * the response ends the refresh and load-more indicators and dismisses the progress dialog.
     */
    private void getData(String mode) {
        // This dialog, held in mpDialog, is the one the callback dismisses.
        mpDialog = ProgressDialog.show(this, "提示", "正在加载企业数据，请稍后...");
        // Page 1 means a new search, so rows from earlier pages are dropped before the request
        // goes out.
        if (pageNum == 1) {
            list.clear();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);
        SharedPrefrenceUtils.getString(this, "dizhi4");
        // With no province chosen, 北京 is sent. The three municipalities lose their trailing 市, so
        // 上海市 goes out as 上海, and any other name is sent as chosen.
        if (province == null || province.equals("")) {
            map.put("n07", "北京");
        } else {
            if (province.equals("上海市")) {
                map.put("n07", "上海");
            } else if (province.equals("北京市")) {
                map.put("n07", "北京");
            } else if (province.equals("天津市")) {
                map.put("n07", "天津");
            } else {
                map.put("n07", province + "");
            }

        }

        // The search box text goes in n01 only when StrUtil.isEmpty says it is not empty.
        String s = "" + editKeyword.getText();
        if (!StrUtil.isEmpty(s)) {
            map.put("n01", s);
        }
        // Each confirmed filter is sent only when its list is non-empty, and only its first entry;
        // with two status choices, only the first reaches the request.
        if (type1 != null && type1.size() > 0) {
            map.put("n02", type1.get(0));
        }

        // Range filters read the parallel begin and end lists at index 0, and both entries there
        // come from the same choice.
        if (endN05 != null && endN05.size() > 0) {
            map.put("params.beginN05", beginN05.get(0));
            map.put("params.endN05", endN05.get(0));
        }

        if (endN04 != null && endN04.size() > 0) {
            map.put("params.beginN04", beginN04.get(0));
            map.put("params.endN04", endN04.get(0));
        }
        if (type6 != null && type6.size() > 0) {
            map.put("n19", type6.get(0));
        }
        if (type2 != null && type2.size() > 0) {
            map.put("params.phone", type2.get(0));
        }
        if (type3 != null && type3.size() > 0) {
            map.put("params.email", type3.get(0));
        }
        if (type7 != null && type7.size() > 0) {
            map.put("params.ip", type7.get(0));
        }
        if (type8 != null && type8.size() > 0) {
            map.put("params.executed", type8.get(0));
        }
        Log.e("获取参数", map.toString());
        // Advanced before the request goes out, so the next load more asks for the following page:
        // a first call sends pageNum 1 and leaves 2.
        pageNum = pageNum + 1;
        Map<String, String> header = new HashMap<>();
        // The Authorization header carries the token from the Loginbean passed into onCreate.
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "company/qichacha/list", header, map, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponseGaode", response);
                // Gson maps the body onto QiyeList, and code 200 marks success.
                QiyeList qiyeList = new Gson().fromJson(response, QiyeList.class);
                if (qiyeList.getCode() == 200) {
                    // An empty page leaves the list as it is and reports the count already loaded.
                    if (qiyeList.getRows() == null || qiyeList.getRows().size() == 0) {
                        textView54.setText("共999+家企业，已加载到" + list.size() + "家企业，上拉搜索更多");
                        Toast.makeText(QiyeNewActivity.this, "未查询到数据", Toast.LENGTH_SHORT).show();

                    } else {
                        // New rows are appended after the earlier pages, and the same list is
                        // handed to the adapter again before it redraws.
                        list.addAll(qiyeList.getRows());
                        qiyeAdapter.setList(list);
                        qiyeAdapter.notifyDataSetChanged();
                        // qiyeSize counts the rows in the list.
                        qiyeSize = list.size();
                        textView54.setText("共999+家企业，已加载到" + qiyeSize + "家企业，上拉搜索更多");
                    }

                } else {
                    // For a non-200 code with rows present, a message containing 认证失败 opens the
                    // screen for the com.example.renzhen action. With no rows, a failure toast is
                    // shown.
                    if (qiyeList.getRows() != null) {
                        String msg = qiyeList.getMsg();
                        if (msg.contains("认证失败")) {
                            Intent intent = new Intent("com.example.renzhen");
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(QiyeNewActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
                        mpDialog.dismiss();
                    }
                }
                // Runs after every branch above, so the dialog closes and the list leaves its
                // refreshing or loading state.
                if (mpDialog != null) {
                    mpDialog.dismiss();
                }
                listview.refreshComplete();
                listview.loadMoreComplete();
            }

            @Override
            public void onFailure(String msg) {
                // On a network failure, shows the message, ends both indicators and closes the
                // dialog.
                Log.e("onFailureGoade", msg);
                Toast.makeText(QiyeNewActivity.this, msg, Toast.LENGTH_SHORT).show();
                listview.refreshComplete();
                listview.loadMoreComplete();
                if (mpDialog != null) {
                    mpDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void getItemClick(int i, List<QiyeList.RowsBean> list) {
        // A row tap opens the detail screen with the login bean and the row's id.
        Intent intent = new Intent(this, QiyeXqActivity.class);
        intent.putExtra("loginbean", loginbean);
        intent.putExtra("id", list.get(i).getId());
        startActivity(intent);
    }

    @Override
    public void AddKehu(int i, List<QiyeList.RowsBean> list) {
        addkehu(list.get(i));
    }

    /**
     * Adds a row as a customer in two steps. It posts the contact fields to customer/customer, and
     * on success posts a follow-up record for the new customer through addgenjin.
     */
    public void addkehu(QiyeList.RowsBean data) {
        JSONObject jsonObject = new JSONObject();
        String string = "";
        // Department and user ids come from shared preferences and are sent exactly as read.
        String deptIdStr = SharedPrefrenceUtils.getString(this, "deptId");

        String userIdStr = SharedPrefrenceUtils.getString(this, "userId");
        // Fields map as phone N10, contact name N03, companyName N01, address N24 and email N13.
        // dealPro is fixed at 1 and the other text fields are empty. If building the JSON throws,
        // string stays empty and that empty body is still posted.
        try {
            jsonObject.put("phone", "" + data.getN10());
            jsonObject.put("name", "" + data.getN03());
            jsonObject.put("companyName", "" + data.getN01());
            jsonObject.put("address", "" + data.getN24());
            jsonObject.put("email", "" + data.getN13());
            jsonObject.put("dealPro", 1);
            jsonObject.put("deptId", deptIdStr);
            jsonObject.put("userId", userIdStr);
            jsonObject.put("remark", "");
            jsonObject.put("wechatNo", "");
            jsonObject.put("nickname", "");
            string = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        OkHttp.postJson(App.BASEURL + "customer/customer", string, header, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                // On code 200, the returned customer's dealPro, source and trades numbers are
                // looked up in the app's dictionaries.
                Addkehu addkehu = new Gson().fromJson(response, Addkehu.class);
                if (addkehu.getCode() == 200) {
                    String dealProLabel = "";
                    String sourceLabel = "";
                    String tradesLabel = "";

                    // Each dictionary value is parsed as an int and compared with the customer's
                    // number. The label of the last match is kept, and the label stays empty when
                    // nothing matches; a dictValue that is not an int throws
                    // NumberFormatException.
                    for (int j = 0; j < App.getDealPro().getData().size(); j++) {
                        if (addkehu.getData().getDealPro() == Integer.parseInt(App.getDealPro().getData().get(j).getDictValue())) {
                            dealProLabel = App.getDealPro().getData().get(j).getDictLabel();
                        }
                    }
                    for (int j = 0; j < App.getSource().getData().size(); j++) {
                        if (addkehu.getData().getSource() == Integer.parseInt(App.getSource().getData().get(j).getDictValue())) {
                            sourceLabel = App.getSource().getData().get(j).getDictLabel();
                        }
                    }
                    for (int j = 0; j < App.getTrades().getData().size(); j++) {
                        if (addkehu.getData().getTrades() == Integer.parseInt(App.getTrades().getData().get(j).getDictValue())) {
                            tradesLabel = App.getTrades().getData().get(j).getDictLabel();
                        }
                    }
                    // The follow-up body lists the saved customer's fields one per line. Industry
                    // comes from the row's N20, the source text is fixed and the status uses
                    // dealProLabel.
                    String content = "姓名：" + addkehu.getData().getName() + "\n" +
                            "手机：" + addkehu.getData().getPhone() + "\n" +
                            "邮箱：" + addkehu.getData().getEmail() + "\n" +
                            "微信号：" + addkehu.getData().getWechatNo() + "\n" +
                            "微信昵称：" + addkehu.getData().getNickname() + "\n" +
                            "性别：" + "\n" +
                            "星级：" + addkehu.getData().getLevel() + "颗星" + "\n" +
                            "行业：" + data.getN20() + "\n" +
                            "来源：" + "企业数据" + "\n" +
                            "备注：" + addkehu.getData().getRemark() + "\n" +
                            "跟进状态：" + dealProLabel;

                    Log.e("获取添加数据", content);
                    // With typeId 0 none is sent; the record goes out with type 4.
                    addgenjin(addkehu, "加入客户池", content, 0, 4);
                } else {
                    // For another code, a message containing 认证失败 opens the screen for the same
                    // action; other failures are not reported.
                    if (addkehu.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure", msg);
                Toast.makeText(QiyeNewActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts a follow-up record for the customer held in addkehu, with its title, body
     * content, optional typeId and type.
     */
    public void addgenjin(Addkehu addkehu, String title, String content, int typeId, int type) {
        // customerId comes from the customer just created, and the body is posted as JSON text
        // with the login token.
        JSONObject jsonObject = new JSONObject();
        String s = "";
        try {
            jsonObject.put("customerId", addkehu.getData().getId());
            jsonObject.put("content", content);
            jsonObject.put("title", title);
            if (typeId != 0) {
                jsonObject.put("typeId", typeId);
            }
            jsonObject.put("type", type);
            s = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> header = new HashMap<>();
        header.put("Authorization", loginbean.getdbToken());
        // A toast appears only for code 200; other codes are ignored and network failures are only
        // logged.
        OkHttp.postJson(App.BASEURL + "customer/follow", s, header, new OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                Httpfanhui httpfanhui = new Gson().fromJson(response, Httpfanhui.class);
                if (httpfanhui.getCode() == 200) {
                    Toast.makeText(QiyeNewActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure", msg);
            }
        });
    }

    @Override
    public void CallPheon(int i, List<QiyeList.RowsBean> list) {
        // With the flag at 0, dialing shows the same popup as export. Otherwise it opens Mybohao
        // with the login bean and the row's phone N10.
        if (isPay.equals("0")) {
            Login_Shixiao_Pop("");
        } else {
            Intent intent = new Intent(this, Mybohao.class);
            intent.putExtra("loginbean", loginbean);
            intent.putExtra("pheon", list.get(i).getN10());
            startActivity(intent);
        }

    }

    /**
     * Shows a centered popup from xingxianglistitem2 and dims the window to 40% until the popup is
     * dismissed. Its textGunabi view opens Mybohao with a fixed number and closes the popup.
     */
    public void Login_Shixiao_Pop(String s) {
        PopupWindow popupWindow = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.xingxianglistitem2, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        TextView gunabi = view.findViewById(R.id.textGunabi);
        gunabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QiyeNewActivity.this, Mybohao.class);
                intent.putExtra("loginbean", loginbean);
                intent.putExtra("pheon", "4000000000");
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }

    public void ClickSosuo(View view) {
        // The search button restarts at page 1, so getData clears the rows and sends the current
        // keyword with any confirmed filters.
        pageNum = 1;
        getData("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the place saved under dizhi4 so it does not outlive this screen.
        SharedPrefrenceUtils.clear(this, "dizhi4");
    }
}
