/*
 * Lists the customers at one deal-progress stage, with a right-hand drawer that filters them by
 * date range, star level and address. initData copies the stage list from App, marks the entry
 * whose remark matches the dealProName extra, and loads customers. Tapping another stage in the
 * RecyclerView changes dealPro and reloads. getcustomer builds query parameters from the drawer's
 * current texts and levelint, fetches customer/customer/list, and stores the parsed reply in
 * kehulistbean, which MyKehuadapter reads for each row. Tapping a row opens KehuxqActivity with
 * that customer.
 */
package com.rennolor.testrecorder.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.adapter.DealproAdapter;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Renyuanlist;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.ui.kehu.KehuselectActivity;
import com.rennolor.testrecorder.ui.kehu.KehuxqActivity;
import com.rennolor.testrecorder.utils.StrUtil;
import com.rennolor.testrecorder.utils.TimeUtils;
import com.rennolor.testrecorder.utils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mykehuku)
public class MykehukuActivity extends Base2Activity  implements View.OnClickListener {
    @ViewInject(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    private Context mContext;
    private RecyclerView rvSort;
    private LinearLayoutManager mLinearLayoutManager;

    @ViewInject(R.id.selelayout)
    LinearLayout selelayout;
    @ViewInject(R.id.jinri)
    TextView jinri;
    @ViewInject(R.id.benzhou)
    TextView benzhou;
    @ViewInject(R.id.benyue)
    TextView benyue;
    @ViewInject(R.id.kaitimeed)
    TextView kaitimeed;
    @ViewInject(R.id.endtimeed)
    TextView endtimeed;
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
    @ViewInject(R.id.chongzhi)
    TextView chongzhi;
    @ViewInject(R.id.queding)
    TextView queding;

    @ViewInject(R.id.sxlayout)
    LinearLayout sxlayout;
    @ViewInject(R.id.rv_sort2)
    private ListView rv_sort2;
    @ViewInject(R.id.kehaddress)
    EditText kehaddress;

    @ViewInject(R.id.renshu)
    TextView renshu;


    /**
     * Preset range in use: 0 none, 1 today, 2 this week, 3 this month, as handled by
     * updateshowtian.
     */
    int tian =0;
    /**
     * The five star views in order. Both arrays below are indexed the same way: xuxingimg holds
     * the drawable for the chosen star and hexingimg holds the drawable for the rest.
     */
    ArrayList<ImageView> xingimg = new ArrayList<>();
    Integer []hexingimg = {R.drawable.gx11,R.drawable.gx21,R.drawable.gx31,R.drawable.gx41,R.drawable.gx51};
    Integer []xuxingimg = {R.drawable.gx1,R.drawable.gx2,R.drawable.gx3,R.drawable.gx4,R.drawable.gx5};

    List<DealPro.DataBean> dealprolist = new ArrayList<DealPro.DataBean>();
    /**
     * Row level icons, picked by level minus one, so level 3 uses x3.
     */
    Integer []xingid = {R.drawable.x1,R.drawable.x2,R.drawable.x3,R.drawable.x4,R.drawable.x5};
    /**
     * Starts at 0, becomes -1 after a reset and 1 to 5 after a star tap; only values above 0 are
     * sent as the level filter.
     */
    int levelint;
    String kaishitime;
    String jieshutime;
    Renyuanlist renyuanlist;
    ArrayList<Renyuanlist.DataBean> renyuanbeanlist;
    Kehulist kehulistbean;
    MyKehuadapter myKehuadapter;
    Kehulist.RowsBean callkehu;
    /**
     * Stage value sent with every customer request, parsed from the selected entry's dictValue; it
     * stays 0 if no entry matches.
     */
    int dealPro;
    int nowuserid;//当前人员id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the layout and annotated views are already set
        // while the base class's onCreate runs.
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();

    }

    @Override
    protected void initListener() {
        backimage.setOnClickListener(this);
        sxlayout.setOnClickListener(this);
        selelayout.setOnClickListener(this);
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
    }

    @Override
    protected void initData() {
        backimage.setVisibility(View.VISIBLE);
        initListener();
        text.setText("统计");

        // Cleared first so a repeated initData does not list each stage twice.
        dealprolist.clear();
        dealprolist.addAll(App.getDealPro().getData());

        // Defaults to 0 when the launching intent has no userid extra; sent as userId on every
        // request.
        nowuserid = getIntent().getIntExtra("userid",0);


        xingimg.add(xing1);
        xingimg.add(xing2);
        xingimg.add(xing3);
        xingimg.add(xing4);
        xingimg.add(xing5);



        // Marks the matching stage with zt 1 and all others with 0. If several remarks match, the
        // last one sets dealPro.
        String dealProName = getIntent().getStringExtra("dealProName").trim();
        for (int i = 0 ; i< dealprolist.size();i++){
            if(dealprolist.get(i).getRemark().trim().equals(dealProName)){
                dealPro = Integer.parseInt(dealprolist.get(i).getDictValue());
                dealprolist.get(i).setZt(1);
            }else{
                dealprolist.get(i).setZt(0);
            }
        }

        getcustomer();


        // A tapped stage replaces dealPro and reloads. The drawer filters stay in force, since
        // getcustomer reads them from the views each time.
        rvSort.setAdapter(new DealproAdapter(mContext, dealprolist, new DealproAdapter.Listenerluyin() {
            @Override
            public void click(int pos) {
                dealPro = Integer.parseInt(dealprolist.get(pos).getDictValue());
                getcustomer();
            }
        }));



    }

    /**
     * 将所选标签移动至屏幕中心
     */
    private void moveToCenter(int position) {
        // Converts the adapter position to a child index, for example position 7 with first
        // visible 4 gives child 3. It then scrolls by that child's top minus half the list height,
        // which brings its top to the middle. A child that is off screen is null and nothing
        // scrolls.
        View childAt = rvSort.getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition());
        if (childAt != null) {
            int y = (childAt.getTop() - rvSort.getHeight() / 2);
            rvSort.smoothScrollBy(0, y);
        }
    }

    private void initView() {
        rvSort = findViewById(R.id.rv_sort);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        rvSort.setLayoutManager(mLinearLayoutManager);
    }


    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.backimage){
            finish();
        }else if(view.getId()==R.id.sxlayout){
            if (!drawerLayout.isDrawerOpen(setDrawerGravity())) {
                drawerLayout.openDrawer(setDrawerGravity());
            }
        }else if(view.getId()==R.id.selelayout){
            // Opens the customer picker with type 112 and both login and user beans.
            Intent intent = new Intent(MykehukuActivity.this, KehuselectActivity.class);
            intent.putExtra("loginbean", loginbean);
            intent.putExtra("type", 112);
            intent.putExtra("userbean", userbean);
            startActivity(intent);
        }else if(view.getId()==R.id.jinri){
            tian = 1;
            updateshowtian(1);
        }else if(view.getId()==R.id.benzhou){
            tian = 2;
            updateshowtian(2);
        }else if(view.getId()==R.id.benyue){
            tian = 3;
            updateshowtian(3);
        }else if(view.getId()==R.id.kaitimeed){
            // The picker shows year to minute but not seconds; getTime keeps only yyyy-MM-dd, so
            // the time part is dropped.
            TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // A hand-picked date clears the preset highlight. updateshowtian(0) leaves the
                    // date texts alone.
                    tian = 0;
                    updateshowtian(0);
                    kaitimeed.setText(getTime(date));
                }
            }).setType(new boolean[]{true, true, true, true, true, false})
                    .build();
            Calendar calendar = Calendar.getInstance();

            pvTime.setDate(calendar);//弹出选择器时重设为当前时间
            pvTime.show();
        }else if(view.getId()==R.id.endtimeed){
            TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    tian = 0;
                    updateshowtian(0);
                    endtimeed.setText(getTime(date));
                }
            }).setType(new boolean[]{true, true, true, true, true, false})
                    .build();
            Calendar calendar = Calendar.getInstance();

            pvTime.setDate(calendar);//弹出选择器时重设为当前时间
            pvTime.show();
        }else if(view.getId()==R.id.xing1){
            updatexingimage(1);
        }else if(view.getId()==R.id.xing2){
            updatexingimage(2);
        }else if(view.getId()==R.id.xing3){
            updatexingimage(3);
        }else if(view.getId()==R.id.xing4){
            updatexingimage(4);
        }else if(view.getId()==R.id.xing5){
            updatexingimage(5);
        }else if(view.getId()==R.id.queding){
            // Opening first and then calling closeDrawers always leaves the drawer shut before the
            // reload with the current filters.
            if (!drawerLayout.isDrawerOpen(setDrawerGravity())) {
                drawerLayout.openDrawer(setDrawerGravity());
            }
            drawerLayout.closeDrawers();
            getcustomer();
        }else if(view.getId()==R.id.chongzhi){
            // Reset only clears the filters; it does not reload. With level -1 and empty texts,
            // the next getcustomer sends no level, beginTime, endTime or address.
            levelint = -1;
            kaishitime ="";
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
     * All three presets are turned grey first, then the chosen one is highlighted and fills both
     * date texts; 0 or any other value leaves all grey and the dates unchanged.
     */
    public void updateshowtian(int position){

        jinri.setBackgroundColor(getResources().getColor(R.color.huise));
        benzhou.setBackgroundColor(getResources().getColor(R.color.huise));
        benyue.setBackgroundColor(getResources().getColor(R.color.huise));
        if(position==1){
            kaitimeed.setText(TimeUtils.getnowTime());
            endtimeed.setText(TimeUtils.getnowTime());
            jinri.setBackgroundColor(getResources().getColor(R.color.main1));
        }
        if(position ==2){
            kaitimeed.setText(TimeUtils.getCurrentMonday());
            endtimeed.setText(TimeUtils.getCurrentSunday());
            benzhou.setBackgroundColor(getResources().getColor(R.color.main1));
        }
        if(position==3){
            kaitimeed.setText(TimeUtils.getMonthBegin());
            endtimeed.setText(TimeUtils.getMonthEnd());
            benyue.setBackgroundColor(getResources().getColor(R.color.main1));
        }
    }

    private int setDrawerGravity() {
        return Gravity.RIGHT;
    }
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Stores the level and redraws every star; for example xing 3 gives index 2 the gx3 drawable
     * and the others gx11, gx21, gx41, gx51. Passing -1 matches no index, so every star gets its
     * hexingimg drawable.
     */
    public void updatexingimage(int xing){
        levelint = xing;
        for (int i = 0;i<5 ;i++){
            if((xing-1)==i){
                xingimg.get(i).setImageResource(xuxingimg[i]);
            }else{
                xingimg.get(i).setImageResource(hexingimg[i]);
            }
        }
    }


    public void getcustomer() {
        Map<String, Object> params = new HashMap<>();
        // The drawer's text views are the source of the dates; these fields are overwritten on
        // each call, and appending "" turns the CharSequence into a String.
        kaishitime =kaitimeed.getText()+"";
        jieshutime = endtimeed.getText()+"";
        String address = (kehaddress.getText()+"");
        if(!StrUtil.isEmpty(kaishitime)){
            params.put("beginTime", kaishitime+"");
        }

        if(!StrUtil.isEmpty(jieshutime+"")){
            params.put("endTime", jieshutime+"");
        }

        if(!StrUtil.isEmpty(address+"")){
            params.put("address", address+"");
        }

        if(levelint >0){
            params.put("level", levelint+"");
        }

        // userId and dealPro are always sent, unlike the optional filters above.
        params.put("userId", nowuserid);

        params.put("dealPro", dealPro);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "customer/customer/list", headers, params,new OkCallback(){
            @Override
            public void onResponse(String retVal) {
                Log.e("onResponse", retVal);

                Gson gson = new Gson();
                kehulistbean = gson.fromJson(retVal,Kehulist.class);
                // Only code 200 updates the list. A null rows list keeps the previous count but
                // takes the adapter off, since it reads kehulistbean.
                if(kehulistbean.getRows()==null){
                    rv_sort2.setAdapter(null);
                }
                if(kehulistbean.getCode()==200){
                    if(kehulistbean.getRows()!=null){
                        // The count shows the size of the returned page, for example 12 rows give
                        // "12人".
                        renshu.setText(kehulistbean.getRows().size()+"人");
                        myKehuadapter = new MyKehuadapter();
                        rv_sort2.setAdapter(myKehuadapter);
                    }


                }else{
                    // Any code other than 200 leaves the current list, count and adapter
                    // unchanged; only a message containing the authentication-failure text starts
                    // the renzhen intent.
                    if(kehulistbean.getMsg().contains("认证失败")){
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("onFailure", errMsg);
                // myContext is inherited and used here and in the adapter in place of mContext.
                Toast.makeText(myContext, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    class MyKehuadapter extends BaseAdapter {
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
            return  kehulistbean.getRows().size();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new kehu_item view is inflated for each row and convertView is ignored.
            View view = LayoutInflater.from(myContext).inflate(R.layout.kehu_item, null);
            ImageView renwunioc = view.findViewById(R.id.renwunioc);
            TextView renwuname = view.findViewById(R.id.renwuname);
            TextView gsname = view.findViewById(R.id.gsname);
            TextView time = view.findViewById(R.id.time);
            TextView sex = view.findViewById(R.id.sex);
            TextView sf = view.findViewById(R.id.sf);
            ImageView dengj = view.findViewById(R.id.dengj);
            View zhuangtlayout = view.findViewById(R.id.zhuangtlayout);
            TextView zhuangt = view.findViewById(R.id.zhuangt);
            gsname.setText(kehulistbean.getRows().get(position).getCompanyName());
            time.setText(kehulistbean.getRows().get(position).getLastdate()+" "+kehulistbean.getRows().get(position).getContent());
            time.setVisibility(View.GONE);
            // A level of 0 or below hides the icon; otherwise level 2, for example, shows x2.
            if(kehulistbean.getRows().get(position).getLevel()<=0){
                dengj.setVisibility(View.INVISIBLE);
            }else{
                dengj.setImageResource(xingid[kehulistbean.getRows().get(position).getLevel()-1]);
            }
            // An empty sex value or "0" hides the label, "1" shows 女, and any other value shows 男.
            if(StrUtil.isEmpty(kehulistbean.getRows().get(position).getSex()) || kehulistbean.getRows().get(position).getSex().equals("0")){
                sex.setVisibility(View.GONE);
            }else if(kehulistbean.getRows().get(position).getSex().equals("1")){
                sex.setText("女");
            }else{
                sex.setText("男");
            }

            // isshow stays true when no stage dictValue equals the row's dealPro, which hides the
            // status area; if several match, the last label wins.
            boolean isshow = true;
            for (int i = 0 ;i<App.getDealPro().getData().size();i++){
                if(kehulistbean.getRows().get(position).getDealPro()== Integer.parseInt(App.getDealPro().getData().get(i).getDictValue())){
                    zhuangt.setText(App.getDealPro().getData().get(i).getDictLabel());
                    isshow = false;
                }
            }
            if(isshow){
                zhuangtlayout.setVisibility(View.GONE);
            }

            // Reused for the source lookup, which follows the same rule and hides sf when no
            // source matches.
            isshow = true;

            for (int j = 0 ;j<App.getSource().getData().size();j++){
                if(kehulistbean.getRows().get(position).getSource() == Integer.parseInt(App.getSource().getData().get(j).getDictValue())){

                    sf.setText(App.getSource().getData().get(j).getDictLabel());
                    isshow = false;
                }
            }
            if(isshow){
                sf.setVisibility(View.GONE);
            }

            renwuname.setText(kehulistbean.getRows().get(position).getName());
            // ImageLoader loads the logo URL into the icon using the shared display options.
            ImageLoader.getInstance().displayImage(kehulistbean.getRows().get(position).getLogoUrl(), renwunioc, Xutils.getDisplayImageOptions());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent(myContext,KehuxqActivity.class);
                    intent.putExtra("loginbean",loginbean);
                    // The row bean implements Serializable, so it goes as a Serializable extra.
                    intent.putExtra("kehu",kehulistbean.getRows().get(position));
                    // Passes nocaozuo 1 to the detail screen along with the login bean and the
                    // row.
                    intent.putExtra("nocaozuo",1);
                    startActivity(intent);
                }
            });
            // The call button in each row is always hidden on this screen.
            view.findViewById(R.id.call).setVisibility(View.GONE);
            return view;
        }
    }
}
