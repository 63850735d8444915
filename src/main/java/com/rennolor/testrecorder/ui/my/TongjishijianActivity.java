/*
 * Shows customer statistics for one staff member over a chosen period, and lets permitted users
 * switch which member is shown. Taps on the today, this-week and this-month tabs set kaishitime
 * and jieshutime and call getkehutongji, which fetches the report into kehutongjilist for
 * Mykehuadapter. The right-hand drawer lists staff from getrenyuanlist, filtered by the search
 * box. Picking a staff member sets nowuserid and fetches the report again. Tapping a report row
 * opens MykehukuActivity for that member and row.
 */
package com.rennolor.testrecorder.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.Base2Activity;
import com.rennolor.testrecorder.ui.bean.Kehutongji;
import com.rennolor.testrecorder.ui.bean.Renyuanlist2;
import com.rennolor.testrecorder.ui.view.CustomHorizontalProgresWithNum;
import com.rennolor.testrecorder.utils.TimeUtils;
import com.rennolor.testrecorder.utils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tongjishijian)
public class TongjishijianActivity extends Base2Activity implements View.OnClickListener {

    /**
     * Start and end of the report period, sent as beginDate and endDate; the today tab puts the
     * same current-time value in both, so the range covers a single day.
     */
    String kaishitime;
    String jieshutime;

    @ViewInject(R.id.kehulist)
    ListView kehulist;

    @ViewInject(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @ViewInject(R.id.drawer_navigation)
    NavigationView navigation;

    @ViewInject(R.id.selest)
    EditText selest;

    @ViewInject(R.id.benzhou)
    View benzhou;
    @ViewInject(R.id.benyue)
    View benyue;
    @ViewInject(R.id.dangtian)
    View dangtian;

    @ViewInject(R.id.lsitview)
    ListView listview;

    @ViewInject(R.id.dangtianview)
    View dangtianview;
    @ViewInject(R.id.benzhouview)
    View benzhouview;
    @ViewInject(R.id.benyueview)
    View benyueview;


    /**
     * Shows the nickname of the member whose report is on screen, and tapping it opens the staff
     * drawer; initData hides it unless the user holds the report permission.
     */
    @ViewInject(R.id.dele)
    TextView dele;
    private int[] cDate = CalendarUtil.getCurrentDate();
    Renyuanlist2 renyuanlist;
    /**
     * Myadapter reads this field directly, so replacing the list and calling notifyDataSetChanged
     * is enough to refresh the drawer.
     */
    ArrayList<Renyuanlist2.RowsBean> renyuanbeanlist;
    Myadapter myadapter;
    Mykehuadapter mykehuadapter;


    //选的日期
    private TextView chooseDate;

    Kehutongji kehutongji;
    /**
     * Mykehuadapter reads this field directly, and row clicks index into it by position, so both
     * always see the latest response.
     */
    ArrayList<Kehutongji.DataBean.CustomerCountVOListBean> kehutongjilist;

    /**
     * userId sent with every report request; it starts as the logged-in user and changes when a
     * member is picked in the drawer.
     */
    int nowuserid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the @ContentView layout and the @ViewInject
        // fields are set before the base class's onCreate code runs.
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        TextView view = findViewById(R.id.title);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // The position matches renyuanbeanlist because the drawer's adapter draws its rows
                // from that same list.
                nowuserid = renyuanbeanlist.get(position).getUserId();
                dele.setText("" + renyuanbeanlist.get(position).getNickName());
                getkehutongji();

            }
        });
        selest.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) selest.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String s = selest.getText().toString().trim();

                    // The trimmed text becomes the nickName filter, while initData starts with an
                    // empty keyword.
                    getrenyuanlist("" + s);

                    drawerLayout.closeDrawers();
                    return true;
                }
                return false;
            }
        });


        kehulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the shown member's id and the tapped row's dealProName, so the next
                // screen opens on that member and that row.
                Intent mIntent = new Intent(TongjishijianActivity.this, MykehukuActivity.class);
                mIntent.putExtra("loginbean", loginbean);
                mIntent.putExtra("userbean", userbean);
                mIntent.putExtra("userid", nowuserid);
                mIntent.putExtra("dealProName", kehutongjilist.get(position).getDealProName());
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void initData() {
        dele.setVisibility(View.GONE);
        // dele becomes visible if any permission is the report permission or the all-permissions
        // wildcard "*:*:*"; otherwise it stays GONE.
        for (int i = 0; i < userbean.getPermissions().size(); i++) {
            if (userbean.getPermissions().get(i).equals("report:report:reportCustomerCount") || userbean.getPermissions().get(i).equals("*:*:*")) {
                dele.setVisibility(View.VISIBLE);
            }

        }
        dele.setText("" + userbean.getUser().getNickName());
        text.setText("客户统计");
        // The user id is held as a String, so Integer.parseInt throws NumberFormatException if it
        // is not numeric.
        nowuserid = Integer.parseInt(userbean.getUser().getUserId());

        // The screen opens on the today tab, matching the indicator visibility set just below.
        kaishitime = TimeUtils.getnowTime();
        jieshutime = TimeUtils.getnowTime();
        dangtianview.setVisibility(View.VISIBLE);
        benzhouview.setVisibility(View.INVISIBLE);
        benyueview.setVisibility(View.INVISIBLE);
        dele.setTextColor(getColor(R.color.main1));
        initListener();
        // Both requests are sent at once, and nothing fixes which response arrives first; each one
        // updates only its own list.
        getrenyuanlist("");
        getkehutongji();
    }

    @Override
    protected void initListener() {
        backimage.setOnClickListener(this);
        dele.setOnClickListener(this);
        dangtian.setOnClickListener(this);
        benyue.setOnClickListener(this);
        benzhou.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backimage) {

            finish();
        } else if (v.getId() == R.id.dele) {
            // isDrawerOpen and openDrawer both take setDrawerGravity(), so they check and open the
            // same right-hand drawer.
            if (!drawerLayout.isDrawerOpen(setDrawerGravity())) {
                drawerLayout.openDrawer(setDrawerGravity());
            }

        } else if (v.getId() == R.id.dangtian) {
            dangtianview.setVisibility(View.VISIBLE);
            benzhouview.setVisibility(View.INVISIBLE);
            benyueview.setVisibility(View.INVISIBLE);
            kaishitime = TimeUtils.getnowTime();
            jieshutime = TimeUtils.getnowTime();
            getkehutongji();

        } else if (v.getId() == R.id.benzhou) {
            dangtianview.setVisibility(View.INVISIBLE);
            benzhouview.setVisibility(View.VISIBLE);
            benyueview.setVisibility(View.INVISIBLE);
            // The week tab spans Monday to Sunday of the current week, and the month tab spans the
            // first to the last day of the current month.
            kaishitime = TimeUtils.getCurrentMonday();
            jieshutime = TimeUtils.getCurrentSunday();
            getkehutongji();

        } else if (v.getId() == R.id.benyue) {
            dangtianview.setVisibility(View.INVISIBLE);
            benzhouview.setVisibility(View.INVISIBLE);
            benyueview.setVisibility(View.VISIBLE);
            kaishitime = TimeUtils.getMonthBegin();
            jieshutime = TimeUtils.getMonthEnd();
            getkehutongji();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void getrenyuanlist(String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", keyword);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "system/user/list", headers, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);

                Gson gson = new Gson();
                renyuanlist = gson.fromJson(result, Renyuanlist2.class);
                // A code other than 200 leaves the previous list in place; only a message
                // containing the authentication-failure text starts the "com.example.renzhen"
                // action.
                if (renyuanlist.getCode() == 200) {

                    if (renyuanlist.getRows() != null) {
                        // The cast needs getRows to return an ArrayList at runtime, or a
                        // ClassCastException is thrown; rows of null keep the old list.
                        renyuanbeanlist = (ArrayList<Renyuanlist2.RowsBean>) renyuanlist.getRows();
                        if (myadapter != null) {

                            myadapter.notifyDataSetChanged();
                        } else {
                            myadapter = new Myadapter();
                            listview.setAdapter(myadapter);
                        }
                    }
                } else {

                    if (renyuanlist.getMsg().contains("认证失败")) {
                        Intent intent = new Intent("com.example.renzhen");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("onFailure", error);
                Toast.makeText(TongjishijianActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getkehutongji() {
        Map<String, Object> params = new HashMap<>();
        params.put("beginDate", kaishitime);
        params.put("endDate", jieshutime);
        params.put("userId", nowuserid);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", loginbean.getdbToken());
        OkHttp.get(App.BASEURL + "report/report/reportCustomerCount", headers, params, new OkCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", result);

                Gson gson = new Gson();
                kehutongji = gson.fromJson(result, Kehutongji.class);
                // Only a null data block is checked here, not the response code, so any response
                // that carries data replaces the list.
                if (kehutongji.getData() != null) {

                    kehutongjilist = (ArrayList<Kehutongji.DataBean.CustomerCountVOListBean>) kehutongji.getData().getCustomerCountVOList();
                    if (mykehuadapter != null) {

                        mykehuadapter.notifyDataSetChanged();
                    } else {
                        mykehuadapter = new Mykehuadapter();
                        kehulist.setAdapter(mykehuadapter);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("onFailure", error);
                Toast.makeText(TongjishijianActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return renyuanbeanlist.size();
        }

        @Override
        public Object getItem(int position) {
            return renyuanbeanlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return renyuanbeanlist.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so no row view is recycled.
            convertView = LayoutInflater.from(TongjishijianActivity.this)
                    .inflate(R.layout.yuangong_item2, null);
            TextView name = convertView
                    .findViewById(R.id.name);
            ImageView renwunioc = convertView
                    .findViewById(R.id.renwunioc);
            name.setText("" + renyuanbeanlist.get(position).getNickName());

            ImageLoader.getInstance().displayImage(renyuanbeanlist.get(position).getAvatar(), renwunioc, Xutils.getDisplayImageOptions());


            return convertView;
        }
    }

    class Mykehuadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return kehutongjilist.size();
        }

        @Override
        public Object getItem(int position) {
            return kehutongjilist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return kehutongjilist.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(TongjishijianActivity.this)
                    .inflate(R.layout.tongjikeh_item2, null);
            TextView name = convertView
                    .findViewById(R.id.name);
            CustomHorizontalProgresWithNum horizontalProgress = convertView
                    .findViewById(R.id.horizontalProgress);

            name.setText("" + kehutongjilist.get(position).getDealProName());
            // The maximum is fixed at 100, so getNum is shown as a share of 100; for example, num
            // 37 fills 37 of 100 units.
            horizontalProgress.setProgress(kehutongjilist.get(position).getNum());
            horizontalProgress.setMax(100);


            return convertView;
        }
    }

    /**
     * Gravity.RIGHT places the staff drawer at the right edge, and both onClick drawer calls go
     * through this method.
     */
    private int setDrawerGravity() {

        return Gravity.RIGHT;
    }
}
