/*
 * Robolectric tests drive the tender screens against the stub backend: the home screen's five
 * tender tabs, the two list activities, the detail screen, the subscription editor and keyword
 * search. The list tests use the list's region, time/stage, type and search-mode popups, and page
 * by drag gestures. Helpers open each screen from the intent the previous step started (next,
 * follow), read rows by binding every adapter position into a fresh view holder, and tap views by
 * their visible text, climbing to the nearest clickable ancestor. Tests add tenders to the
 * server's "tender" table under the server lock before opening a list. failThenRetry points
 * App.BASEURL at a stopped server so that exactly one page request fails.
 */
package com.rennolor.testrecorder.zhaobiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ServerTest;
import com.rennolor.testrecorder.ui.BianjiZhaobiaoActivity;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.ZbsousuoActivity;
import com.rennolor.testrecorder.ui.ZhaobiaoXqActivity;
import com.rennolor.testrecorder.ui.ZnsousoListActivity;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.ZhaobiaoList;
import com.rennolor.testrecorder.ui.fargment.tbalyou.TabLayoutFragmentTest;
import com.rennolor.testrecorder.ui.fargment.tbalyou.TabLayoutFragmentTest2;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;
import com.rennolor.testrecorder.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The 招投标 jobs: the tab, the tender lists, detail, subscription and search. */
public class ZhaobiaoTest extends ServerTest {
    /** The 招投标 tabs in order, and the stem each one's list reads (its "url"). */
    private static final List<String> TABS = Arrays.asList("实时招标", "招标预告", "更变公告", "评标结果", "中标查询");
    /**
     * STEMS lines up with TABS by position. listIntent finds a tab name's stem through
     * TABS.indexOf, so only the five names above can be passed to it.
     */
    private static final String[] STEMS = {"tender/zbgg/", "tender/zbyg/", "tender/gbgg/", "tender/pbjg/", "tender/zbcx/"};
    private Loginbean login;

    @Before
    public void logIn() throws Exception {
        login = login("zhangsan", "123456");
        // HomeActivity keeps the user's paid state here (the backend answers every user unpaid).
        SharedPrefrenceUtils.saveString(RuntimeEnvironment.getApplication(), "isPay", "0");
    }

    /** The extras the 招投标 tab passes to a list screen. */
    private static Intent listIntent(Class<?> cls, String name, Loginbean who) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("login", who);
        intent.putExtra("name", name);
        // For example, "招标预告" is index 1 in TABS, which gives the stem "tender/zbyg/".
        intent.putExtra("url", STEMS[TABS.indexOf(name)]);
        return intent;
    }

    private <T extends Activity> T openList(Class<T> cls, String name) {
        T list = open(cls, listIntent(cls, name, login));
        // Returns once the first page has bound at least one row, so tests can read the list right
        // away.
        waitFor(() -> rows(list).size() > 0);
        return list;
    }

    private static Intent next() {
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so
        // successive calls walk through the started screens in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Opens the screen the last action started, with the intent it was started with. */
    private <T extends Activity> T follow(Class<T> cls) {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The recorded intent is reused as is, so the new screen gets exactly the extras the
        // previous screen put in.
        return open(cls, intent);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tender names the list shows, one per row. */
    private static List<String> rows(Activity screen) {
        return rows(screen, R.id.textName);
    }

    /** One field (a TextView in the row) of each row the list shows. */
    private static List<String> rows(Activity screen, int field) {
        // Every position is bound into a holder created for view type 0, so rows that are not laid
        // out are read as well. Each call reflects the adapter's current data.
        RecyclerView list = screen.findViewById(R.id.listview);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(field)).getText().toString());
        }
        return names;
    }

    private static void tapRow(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.listview);
        // Idling first lets a pending layout run. findViewHolderForAdapterPosition only finds rows
        // that are laid out, so the position must be on screen.
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** A slow finger drag over the list (slow, so it ends without a fling). */
    private static void drag(Activity screen, float fromY, float toY) {
        View list = screen.findViewById(R.id.listview);
        // Events share one down time t. There are 10 moves, 200 ms apart in event time, each
        // covering a tenth of the distance, and the up comes at t+2200. For 100→400 the moves land
        // at 130, 160, … 400, slow enough that no fling follows.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    /** Scrolls back to the top of the list and pulls down: refresh. */
    private static void pullToRefresh(Activity screen) {
        ((RecyclerView) screen.findViewById(R.id.listview)).scrollToPosition(0);
        idle();
        // A 300-pixel downward pull from the top position is the refresh gesture.
        drag(screen, 100, 400);
    }

    /** Scrolls to the end of the list and pushes on: load-more. */
    private static void scrollToEnd(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.listview);
        // Shows the last row first, so the upward drag (300 to 150) happens at the end of the
        // list, where load-more triggers.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        drag(screen, 300, 150);
    }

    /** Page 2 of a 10-row first page adds just the given last row, and a refresh gives the first page again. */
    private static void laterPagesKeepTheFilter(Activity list, String first, String last) {
        // Page 2 is expected to bring exactly one row: the first page had 10, so the list reaches
        // 11. The refresh then brings back a 10-row first page starting with the given first row.
        scrollToEnd(list);
        waitFor(() -> rows(list).size() == 11);
        assertEquals(last, rows(list).get(10));
        pullToRefresh(list);
        waitFor(() -> rows(list).size() == 10);
        assertEquals(first, rows(list).get(0));
    }

    /** Picks a region in the list's 地区 popup: the province, then its city, then 确定. */
    private static void pickRegion(Activity list, String province, String city) {
        list.findViewById(R.id.diqu).performClick();
        View region = popup().getContentView();
        // Taps inside each column's own list, so a name that also appears in the other column is
        // not matched first.
        tap(region.findViewById(R.id.lsitView1), province);
        tap(region.findViewById(R.id.lsitView2), city);
        tap(region, "确定");
    }

    /** From the list's 编辑: adds the keywords, picks 浙江省 and the city as the region and hands 查看订阅结果 back to the list. */
    private BianjiZhaobiaoActivity subscribe(Activity list, String city, String... keywords) {
        // The editor is started for a result. follow() builds it from that intent so the keywords
        // and region can be filled in.
        list.findViewById(R.id.bianji).performClick();
        BianjiZhaobiaoActivity edit = follow(BianjiZhaobiaoActivity.class);
        for (String keyword : keywords) {
            ((EditText) edit.findViewById(R.id.editTextAdd)).setText(keyword);
            edit.findViewById(R.id.buttonAdd).performClick();
        }
        tap(edit.getWindow().getDecorView(), "订阅地区：");
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> columns = new ArrayList<>();
        // The picker dialog's NumberPickers are collected in view-tree order. The first is taken
        // as the province column and the second as the city column.
        collect(picker.getWindow().getDecorView(), columns);
        pick(columns.get(0), "浙江省");
        pick(columns.get(1), city);
        tap(picker.getWindow().getDecorView(), "确定");
        tap(edit.getWindow().getDecorView(), "查看订阅结果");
        // Robolectric does not hand a separately built activity's result back by itself, so the
        // editor's result code and intent are delivered to the list against the request it
        // started.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return edit;
    }

    private static PopupWindow popup() {
        // Idles so the popup shown by the preceding click is registered before the latest one is
        // read.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the view showing this text inside root (a screen or a popup). */
    private static void tap(View root, String text) {
        // A text that is not found may sit in a list row that is not laid out. scrollTo selects
        // that row, and the search runs once more.
        View v = find(root, text);
        if (v == null) {
            scrollTo(root, text);
            v = find(root, text);
        }
        assertNotNull("nothing shows " + text, v);
        // Climbs from the matched text to its nearest clickable ancestor, for example from a label
        // to the row layout that handles the tap.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** Taps the icon of the popup row showing this text. */
    private static void tapIcon(String text) {
        ((View) find(popup().getContentView(), text).getParent()).findViewById(R.id.imageView_phone).performClick();
        idle();
    }

    /** Scrolls the list in root that holds the text to that row, as a finger would. */
    private static void scrollTo(View root, String text) {
        // An adapter item counts as a match when String.valueOf(item) equals the text. Each match
        // is selected in turn, so the last one ends up selected. Other view groups are searched
        // child by child.
        if (root instanceof AbsListView) {
            AbsListView list = (AbsListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.setSelection(i);
                    idle();
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                scrollTo(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static View find(View root, String text) {
        // Depth-first, in child order, on the whole text. The first match wins, and null means no
        // TextView shows exactly this text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Adds a tender of a tab's category (its stem) to the backend's store. */
    private void addTender(String name, String region, String type, String day, String category) {
        // The tender fields are the backend's column names: n01 is the title, n02 the date, n04
        // the type and n08 the region. category is the stem's middle part, such as "zbgg".
        JsonObject t = new JsonObject();
        t.addProperty("category", category);
        t.addProperty("n01", name);
        t.addProperty("n02", day);
        t.addProperty("n04", type);
        t.addProperty("n08", region);
        // The lock keeps the insert from overlapping a request the backend is serving.
        synchronized (server) {
            server.insert("tender", t, null);
        }
    }

    @Test
    public void eachTabListsItsOwnCategoryAndTheSearchOpens() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        home.putExtra("loginbean", login);
        home.putExtra("userbean", userInfo(login));
        HomeActivity screen = open(HomeActivity.class, home);
        waitQuiet();
        // Drops whatever the home screen started on its own, so the next() calls below see only
        // what the tab clicks start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((BottomNavigationBar) screen.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        idle();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        Activity tenders = null;
        for (int i = 0; i < TABS.size(); i++) {
            tabs.getTabAt(i).view.performClick();
            Intent list = next();
            // Only the second tab (招标预告) opens TabLayoutFragmentTest2; every other tab opens
            // TabLayoutFragmentTest.
            Class<? extends Activity> cls = i == 1 ? TabLayoutFragmentTest2.class : TabLayoutFragmentTest.class;
            assertEquals(cls.getName(), list.getComponent().getClassName());
            assertEquals(TABS.get(i), list.getStringExtra("name"));
            assertEquals(STEMS[i], list.getStringExtra("url"));
            assertEquals(login.getdbToken(), ((Loginbean) list.getSerializableExtra("login")).getdbToken());
            // The list it opened shows only its own category's tenders.
            Activity opened = tenders = open(cls, list);
            waitFor(() -> rows(opened).size() > 0);
            assertEquals(TABS.get(i), text(opened, R.id.textView21));
            // Every row's textType must name the tab that opened the list.
            for (String type : rows(opened, R.id.textType)) {
                assertEquals(TABS.get(i), type);
            }
        }
        // tenders now holds the last tab's list (中标查询), which the detail and banner checks below
        // use.
        tap(screen.getWindow().getDecorView(), "搜索招标信息");
        assertEquals(ZbsousuoActivity.class.getName(), next().getComponent().getClassName());

        // The last tab's detail comes from its own stem too.
        tapRow(tenders, 0);
        ZhaobiaoXqActivity detail = follow(ZhaobiaoXqActivity.class);
        waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.zhaobiaocontent)).getLastLoadDataWithBaseURL() != null);
        // The body is checked through the HTML that was passed to loadDataWithBaseURL.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.zhaobiaocontent)).getLastLoadDataWithBaseURL().data.contains("中标公告"));

        // An unpaid user's banner leads to the service line with the user's login.
        tenders.findViewById(R.id.guanggaoimage).performClick();
        tap(popup().getContentView(), "联系客服");
        Intent call = next();
        assertEquals(Mybohao.class.getName(), call.getComponent().getClassName());
        // The service number and the login bean are passed on to Mybohao as extras.
        assertEquals("4000000000", call.getStringExtra("pheon"));
        assertEquals(login.getdbToken(), ((Loginbean) call.getSerializableExtra("loginbean")).getdbToken());
    }

    @Test
    public void listRefreshesAndLoadsTheNextPage() {
        for (int i = 1; i <= 8; i++) {
            // Eight dates in January 2020 put these tenders last when the list is ordered newest
            // first. Together with the five seeded 实时招标 tenders that makes 13.
            addTender("旧项目" + i, "江苏省南京市", "实时招标", "2020-01-0" + i, "zbgg");
        }
        TabLayoutFragmentTest list = openList(TabLayoutFragmentTest.class, "实时招标");
        assertEquals(10, rows(list).size());
        assertEquals("浙江省杭州市第一人民医院", rows(list).get(0));
        // A tender dated now must come first after the refresh, while the first page stays at 10
        // rows.
        addTender("今日新公告", "江苏省南京市", "实时招标", TimeUtils.getnowTime(), "zbgg");
        pullToRefresh(list);
        waitFor(() -> rows(list).get(0).equals("今日新公告"));
        assertEquals(10, rows(list).size());
        scrollToEnd(list);
        // Loading more brings the remaining rows: 5 seeded, 8 old and 1 new make 14. The oldest,
        // 旧项目1, comes last.
        waitFor(() -> rows(list).size() == 14);
        assertEquals("旧项目1", rows(list).get(13));
        // Rows without a title show none, not the title their recycled view showed before.
        RecyclerView shown = list.findViewById(R.id.listview);
        shown.scrollToPosition(13);
        idle();
        int untitled = 0;
        for (int i = 0; i < shown.getChildCount(); i++) {
            // addTender sets no title, so the row holding 旧项目1 must show an empty textTItle.
            // Exactly one laid-out row may show that name.
            if (find(shown.getChildAt(i), "旧项目1") != null) {
                assertEquals("", text(shown.getChildAt(i), R.id.textTItle));
                untitled++;
            }
        }
        assertEquals(1, untitled);
    }

    @Test
    public void regionTimeAndTypeFiltersNarrowTheList() {
        TabLayoutFragmentTest list = openList(TabLayoutFragmentTest.class, "实时招标");
        list.findViewById(R.id.diqu).performClick();
        View region = popup().getContentView();
        tap(region, "浙江");
        tap(region, "杭州");
        tap(region, "确定");
        // Confirming 浙江 and 杭州 narrows the list to two tenders and writes "浙江省杭州" into the region
        // label.
        waitFor(() -> rows(list).size() == 2);
        assertEquals("浙江省杭州", text(list, R.id.textViewdiqu));
        assertEquals("浙江省杭州市西湖区园林局", rows(list).get(1));

        // The preselected 近三个月 applies as it is.
        list.findViewById(R.id.chanpin).performClick();
        tap(popup().getContentView(), "确定");
        // Confirming the time popup without a change applies its preselection and leaves one row.
        waitFor(() -> rows(list).size() == 1);
        assertEquals("浙江省杭州市第一人民医院", rows(list).get(0));
        assertEquals("近三个月", text(list, R.id.textViewtime));

        list.findViewById(R.id.type).performClick();
        View type = popup().getContentView();
        tap(type, "工程招标");
        tap(type, "招标公告");
        tap(type, "确定");
        // Multiple choices are shown joined by a comma.
        assertEquals("工程招标,招标公告", text(list, R.id.textViewtype));
    }

    @Test
    public void nationwideAndChongqingListTheirTenders() {
        TabLayoutFragmentTest list = openList(TabLayoutFragmentTest.class, "实时招标");
        pickRegion(list, "重庆", "重庆");
        // 重庆 has a single tender. 全国 lifts the region filter: 5 rows on the 实时招标 list and 3 on
        // 招标预告.
        waitFor(() -> rows(list).equals(Arrays.asList("重庆市渝中区人民医院")));
        pickRegion(list, "全国", "全国");
        waitFor(() -> rows(list).size() == 5);
        assertEquals("全国", text(list, R.id.textViewdiqu));

        TabLayoutFragmentTest2 stages = openList(TabLayoutFragmentTest2.class, "招标预告");
        pickRegion(stages, "浙江", "温州");
        waitFor(() -> rows(stages).equals(Arrays.asList("浙江省温州市水利局")));
        pickRegion(stages, "全国", "全国");
        waitFor(() -> rows(stages).size() == 3);
    }

    @Test
    public void stageListFiltersByRegionStageAndCategory() {
        // Adds a 招标预告 tender in 杭州 whose type is 中大型医院, for the region and category steps below.
        addTender("浙江省杭州市儿童医院", "浙江省杭州市滨江区", "中大型医院", "2024-01-01", "zbyg");
        TabLayoutFragmentTest2 list = openList(TabLayoutFragmentTest2.class, "招标预告");
        list.findViewById(R.id.diqu).performClick();
        View region = popup().getContentView();
        tap(region, "浙江");
        tap(region, "杭州");
        tap(region, "确定");
        waitFor(() -> rows(list).size() == 1);
        assertEquals("浙江杭州", text(list, R.id.textViewdiqu));
        list.findViewById(R.id.diqu).performClick();
        View province = popup().getContentView();
        tap(province, "浙江");
        // 本市所有城市 keeps the province and drops the city: the label shows "浙江" and the list widens
        // from 1 row to 2.
        tap(province, "本市所有城市");
        tap(province, "确定");
        waitFor(() -> rows(list).size() == 2);
        assertEquals("浙江", text(list, R.id.textViewdiqu));

        list.findViewById(R.id.chanpin).performClick();
        View stage = popup().getContentView();
        tap(stage, "施工在建");
        tap(stage, "主体施工");
        tap(stage, "确定");
        // No tender matches 主体施工. The list clears to no rows and shows the toast, while the stage
        // and region labels keep what was picked.
        waitFor(() -> "未查询到数据".equals(toast()));
        idle();
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.listview)).getChildCount());
        assertEquals("主体施工", text(list, R.id.textViewtime));
        assertEquals("浙江", text(list, R.id.textViewdiqu));

        list.findViewById(R.id.type).performClick();
        View category = popup().getContentView();
        tap(category, "医疗");
        tap(category, "中大型医院");
        tap(category, "确定");
        // Picking 医疗 and then 中大型医院 finds the tender added at the start.
        waitFor(() -> rows(list).size() == 1);
        assertEquals("浙江省杭州市儿童医院", rows(list).get(0));
    }

    /** A page whose request fails is asked for again on the next scroll, on both lists. */
    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        for (int i = 1; i <= 8; i++) {
            addTender("旧项目" + i, "江苏省南京市", "实时招标", "2020-01-0" + i, "zbgg");
            addTender("旧预告" + i, "江苏省南京市", "招标预告", "2020-01-0" + i, "zbyg");
        }
        // 13 rows is 5 seeded plus 8 added 实时招标 tenders; 11 rows is 3 seeded plus 8 招标预告 tenders.
        // The oldest row of each comes last.
        failThenRetry(openList(TabLayoutFragmentTest.class, "实时招标"), 13, "旧项目1");
        failThenRetry(openList(TabLayoutFragmentTest2.class, "招标预告"), 11, "旧预告1");
    }

    /** After a search mode is confirmed, the next page is added to the list, not put in its place. */
    @Test
    public void searchModeKeepsTheNextPageAdding() {
        for (int i = 1; i <= 8; i++) {
            addTender("旧预告" + i, "江苏省南京市", "招标预告", "2020-01-0" + i, "zbyg");
        }
        TabLayoutFragmentTest2 list = openList(TabLayoutFragmentTest2.class, "招标预告");
        list.findViewById(R.id.jiansuo).performClick();
        View mode = popup().getContentView();
        tap(mode, "智能检索");
        tap(mode, "标题检索");
        tap(mode, "确定");
        // Waits for the request the confirm sends before loading more, so the load-more answer is
        // the one that is counted.
        assertEquals("智能检索,标题检索", text(list, R.id.textViewjiansuo));
        waitQuiet();
        scrollToEnd(list);
        // 3 seeded and 8 added 招标预告 tenders make 11. Page 2 adds the eleventh row to the 10
        // already shown.
        waitFor(() -> rows(list).size() == 11);
        assertEquals("旧预告1", rows(list).get(10));
    }

    /** A region picked later replaces the earlier one: a province the old city, a subscription the popup's province. */
    @Test
    public void aLaterRegionReplacesTheEarlierOne() {
        TabLayoutFragmentTest list = openList(TabLayoutFragmentTest.class, "实时招标");
        pickRegion(list, "浙江", "杭州");
        waitFor(() -> rows(list).size() == 2);
        // Picking only a province after 浙江杭州 must drop the old city: one Beijing row, labelled
        // "北京市".
        pickProvince(list, "北京");
        waitFor(() -> rows(list).equals(Arrays.asList("北京市海淀区教育局")));
        assertEquals("北京市", text(list, R.id.textViewdiqu));

        TabLayoutFragmentTest2 stages = openList(TabLayoutFragmentTest2.class, "招标预告");
        pickRegion(stages, "浙江", "温州");
        waitFor(() -> rows(stages).size() == 1);
        pickProvince(stages, "江苏");
        waitFor(() -> rows(stages).equals(Arrays.asList("江苏省南京市交通运输局")));
        assertEquals("江苏", text(stages, R.id.textViewdiqu));
        // The subscription's region (浙江, 温州) replaces the 江苏 picked in the popup, and the list
        // goes back to the single 温州 row.
        subscribe(stages, "温州", "预告");
        waitFor(() -> rows(stages).equals(Arrays.asList("浙江省温州市水利局")));
    }

    private static void pickProvince(Activity list, String province) {
        // Taps only the province column and confirms without choosing a city.
        list.findViewById(R.id.diqu).performClick();
        View region = popup().getContentView();
        tap(region.findViewById(R.id.lsitView1), province);
        tap(region, "确定");
    }

    /** 全部 under 全部阶段 or 全部类型 filters nothing, also right after a category was picked. */
    @Test
    public void allStagesAndAllCategoriesListEverything() {
        addTender("浙江省杭州市儿童医院", "浙江省杭州市滨江区", "中大型医院", "2024-01-01", "zbyg");
        TabLayoutFragmentTest2 list = openList(TabLayoutFragmentTest2.class, "招标预告");
        pickCategory(list, "医疗", "中大型医院");
        waitFor(() -> rows(list).size() == 1);
        list.findViewById(R.id.chanpin).performClick();
        View stage = popup().getContentView();
        tap(stage, "全部");
        tap(stage, "确定");
        // 3 seeded and 1 added tender make 4. 全部 under the stage popup brings them all back, and
        // the label reads 全部阶段.
        waitFor(() -> rows(list).size() == 4);
        assertEquals("全部阶段", text(list, R.id.textViewtime));

        pickCategory(list, "医疗", "中大型医院");
        waitFor(() -> rows(list).size() == 1);
        list.findViewById(R.id.type).performClick();
        View category = popup().getContentView();
        tap(category, "全部");
        tap(category, "确定");
        waitFor(() -> rows(list).size() == 4);
    }

    private static void pickCategory(Activity list, String category, String sub) {
        list.findViewById(R.id.type).performClick();
        View popup = popup().getContentView();
        tap(popup, category);
        tap(popup, sub);
        tap(popup, "确定");
    }

    /** The next page's request meets no server; once it is back, scrolling on brings that page. */
    private void failThenRetry(Activity list, int all, String last) throws Exception {
        // Port 0 gives a free port. Stopping the server leaves a base URL that nothing answers, so
        // the next page request fails.
        StubServer gone = StubServer.start(0);
        gone.stop();
        App.BASEURL = gone.baseUrl();
        scrollToEnd(list);
        waitQuiet();
        // The list must keep its 10 rows after the failure. Once the base URL points at the live
        // server again, the same scroll asks for that page once more and reaches all rows.
        assertEquals(10, rows(list).size());
        App.BASEURL = server.baseUrl();
        scrollToEnd(list);
        waitFor(() -> rows(list).size() == all);
        assertEquals(last, rows(list).get(all - 1));
    }

    @Test
    public void expiredLoginOnTheListAsksToLogInAgain() {
        // A login bean with code 200 and an "expired" token, parsed rather than obtained from the
        // backend.
        Loginbean expired = new Gson().fromJson("{\"code\":200,\"token\":\"expired\"}", Loginbean.class);
        open(TabLayoutFragmentTest.class, listIntent(TabLayoutFragmentTest.class, "实时招标", expired));
        waitFor(() -> {
            // peekNextStartedActivity leaves the intent in the queue. The test passes once the
            // list has started the re-login action.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && "com.example.renzhen".equals(next.getAction());
        });
    }

    @Test
    public void detailShowsTheBodySharesCallsAndOpensAttachments() throws Exception {
        TabLayoutFragmentTest list = openList(TabLayoutFragmentTest.class, "实时招标");
        tapRow(list, 0);
        ZhaobiaoXqActivity detail = follow(ZhaobiaoXqActivity.class);
        WebView body = detail.findViewById(R.id.zhaobiaocontent);
        waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("采购内容：监护"));
        assertEquals("公告类型：实时招标", text(detail, R.id.textviewlx));
        assertEquals("招标地区：浙江省杭州市", text(detail, R.id.textViewbgdq));
        // The phone button is shown because the seeded tender holds phone numbers.
        assertShown(true, detail.findViewById(R.id.button_pheon));

        tap(detail.getWindow().getDecorView(), "分享");
        // Sharing goes through a chooser, so the share text sits in the chooser's EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("采购内容：监护"));

        detail.findViewById(R.id.button_pheon).performClick();
        tapIcon("13900003001");
        Intent call = next();
        assertEquals(Mybohao.class.getName(), call.getComponent().getClassName());
        assertEquals("13900003001", call.getStringExtra("pheon"));
        assertEquals(login.getdbToken(), ((Loginbean) call.getSerializableExtra("loginbean")).getdbToken());

        String pdf = server.baseUrl() + "files/HZYY-2024-031.pdf";
        // A resolver is registered for the exact VIEW intent of the attachment URL, so the package
        // manager reports an app that can open it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(pdf));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(view, viewer);
        detail.findViewById(R.id.buttondown).performClick();
        tapIcon("下载附件1");
        // The attachment opens through a chooser whose inner intent carries the file's URL.
        Intent opened = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(pdf, opened.getDataString());
        // What the viewer then fetches is the attachment itself.
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(pdf).build()).execute()) {
            assertEquals(200, file.code());
            assertEquals("application/pdf", file.header("Content-Type"));
        }
    }

    @Test
    public void unpaidUsersSecondDetailOfTheDayShowsTheMemberPopup() {
        TabLayoutFragmentTest list = openList(TabLayoutFragmentTest.class, "实时招标");
        tapRow(list, 0);
        ZhaobiaoXqActivity first = follow(ZhaobiaoXqActivity.class);
        waitFor(() -> shadowOf((WebView) first.findViewById(R.id.zhaobiaocontent)).getLastLoadDataWithBaseURL() != null);
        tapRow(list, 1);
        ZhaobiaoXqActivity second = follow(ZhaobiaoXqActivity.class);
        // For an unpaid user the second detail shows the member popup instead of the body.
        // Confirming the popup closes the screen.
        waitFor(() -> popup() != null && popup().isShowing());
        assertNull(shadowOf((WebView) second.findViewById(R.id.zhaobiaocontent)).getLastLoadDataWithBaseURL());
        popup().getContentView().findViewById(R.id.button_queren).performClick();
        assertTrue(second.isFinishing());

        // After markPaid, the same tender opens with its body.
        markPaid("zhangsan");
        tapRow(list, 1);
        ZhaobiaoXqActivity paid = follow(ZhaobiaoXqActivity.class);
        waitFor(() -> shadowOf((WebView) paid.findViewById(R.id.zhaobiaocontent)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) paid.findViewById(R.id.zhaobiaocontent)).getLastLoadDataWithBaseURL().data.contains("办公家具"));
    }

    @Test
    public void subscriptionKeywordsAndRegionFilterTheListAndItsLaterPages() {
        for (int i = 1; i <= 10; i++) {
            // Ten tenders in 宁波 dated 2020-01-11 to 2020-01-20, older than the seeded ones, so
            // they fall to the later pages.
            addTender("浙江省宁波市项目" + i, "浙江省宁波市", "更变公告", "2020-01-" + (10 + i), "gbgg");
        }
        TabLayoutFragmentTest list = openList(TabLayoutFragmentTest.class, "更变公告");
        BianjiZhaobiaoActivity edit = subscribe(list, "宁波", "预告", "更变");
        // guanjianziSize shows how many keyword slots are left: 5 allowed minus the 2 added gives
        // "3".
        assertEquals("3", text(edit, R.id.guanjianziSize));
        assertEquals("浙江省宁波海曙区", text(edit, R.id.textMap));
        assertTrue(edit.isFinishing());
        waitFor(() -> rows(list).get(0).equals("浙江省宁波市大数据局"));
        assertEquals(10, rows(list).size());
        // The keywords are saved in preferences under "guanjizi", in the order they were added.
        assertEquals(Arrays.asList("预告", "更变"),
                SharedPrefrenceUtils.getStringList(RuntimeEnvironment.getApplication(), "guanjizi"));

        // The next page and a refresh keep the subscription (no 绍兴 row, no repeats).
        laterPagesKeepTheFilter(list, "浙江省宁波市大数据局", "浙江省宁波市项目1");
    }

    @Test
    public void stageListSubscriptionKeepsItsFilterOnLaterPages() {
        for (int i = 1; i <= 10; i++) {
            // Ten 温州 tenders for 招标预告, dated before the seeded ones.
            addTender("浙江省温州市预告项目" + i, "浙江省温州市鹿城区", "招标预告", "2020-01-" + (10 + i), "zbyg");
        }
        TabLayoutFragmentTest2 list = openList(TabLayoutFragmentTest2.class, "招标预告");
        subscribe(list, "温州", "预告");
        waitFor(() -> rows(list).size() == 10 && rows(list).get(0).equals("浙江省温州市水利局"));

        // The next page and a refresh keep the subscription: only the last 温州 row, no other city's.
        laterPagesKeepTheFilter(list, "浙江省温州市水利局", "浙江省温州市预告项目1");
    }

    @Test
    public void keywordsAreAtMostFiveOfSixCharactersAndTapDeletes() {
        // Opened with an empty intent, since only the keyword controls are exercised.
        BianjiZhaobiaoActivity edit = open(BianjiZhaobiaoActivity.class, new Intent());
        Button add = edit.findViewById(R.id.buttonAdd);
        add.performClick();
        assertEquals("请输入关键字", toast());
        EditText input = edit.findViewById(R.id.editTextAdd);
        input.setText("");
        for (char c : "一二三四五六七".toCharArray()) {
            input.append(String.valueOf(c));
        }
        // The field accepts at most six characters: typing seven keeps the first six.
        assertEquals("一二三四五六", input.getText().toString());
        // Five adds of the same text fill every slot. The counter reads "0", the button switches
        // to 解锁更多关键词 and linearLayout4 is hidden.
        for (int i = 0; i < 5; i++) {
            add.performClick();
        }
        assertEquals("0", text(edit, R.id.guanjianziSize));
        assertEquals("解锁更多关键词", add.getText().toString());
        assertShown(false, edit.findViewById(R.id.linearLayout4));

        GridView grid = edit.findViewById(R.id.gridView);
        idle();
        // Tapping a keyword deletes it: 4 remain, 1 slot is free again, and the button goes back
        // to "+添加".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("1", text(edit, R.id.guanjianziSize));
        assertEquals("+添加", add.getText().toString());
    }

    @Test
    public void searchKeepsHistoryPagesResultsAndOpensADetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZbsousuoActivity.class);
        intent.putExtra("login", login);
        ZbsousuoActivity search = open(ZbsousuoActivity.class, intent);
        ((EditText) search.findViewById(R.id.editText)).setText("杭州");
        search.findViewById(R.id.textSousuo).performClick();
        ZnsousoListActivity results = follow(ZnsousoListActivity.class);
        // Two tenders match 杭州. Loading more finds nothing, shows the toast and keeps the results
        // open with both rows.
        waitFor(() -> rows(results).size() == 2);
        scrollToEnd(results);
        waitFor(() -> "未查询到数据".equals(toast()));
        assertFalse(results.isFinishing());
        assertEquals(2, rows(results).size());
        tapRow(results, 1);
        Intent detail = next();
        assertEquals(ZhaobiaoXqActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the tapped row as the "zhaobiao" extra.
        assertEquals("浙江省杭州市西湖区园林局", ((ZhaobiaoList.RowsBean) detail.getSerializableExtra("zhaobiao")).getN01());

        // The history, on the next visit: reuse an entry, then delete it.
        ZbsousuoActivity again = open(ZbsousuoActivity.class, intent);
        tap(again.findViewById(R.id.listVIew), "杭州");
        // Tapping a history entry starts the results screen with that entry as its "type".
        assertEquals("杭州", next().getStringExtra("type"));
        tap(again.findViewById(R.id.listVIew), "删除");
        assertEquals(0, again.<ListView>findViewById(R.id.listVIew).getAdapter().getCount());
        // Deleting the entry empties the list and the "sousuojl" history saved in preferences.
        assertTrue(SharedPrefrenceUtils.getStringList(RuntimeEnvironment.getApplication(), "sousuojl").isEmpty());
    }

    @Test
    public void searchLoadsThePageThatFailedOnceTheNetworkIsBack() throws Exception {
        for (int i = 1; i <= 10; i++) {
            // The titles contain 杭州, so all ten match the keyword. With the two seeded matches the
            // results hold 12 rows, and 杭州项目1 is the oldest.
            addTender("杭州项目" + i, "江苏省南京市", "实时招标", "2020-01-" + (10 + i), "zbgg");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZnsousoListActivity.class);
        intent.putExtra("type", "杭州");
        intent.putExtra("login", login);
        ZnsousoListActivity results = open(ZnsousoListActivity.class, intent);
        waitFor(() -> rows(results).size() == 10);
        failThenRetry(results, 12, "杭州项目1");
    }

    /** A detail opened from a row that carries only the tender's id, as the list row may. */
    private ZhaobiaoXqActivity detailOf(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhaobiaoXqActivity.class);
        // Gson builds a RowsBean carrying only the id, so the screen must fetch the rest from the
        // backend.
        intent.putExtra("zhaobiao", new Gson().fromJson("{\"id\":" + id + "}", ZhaobiaoList.RowsBean.class));
        intent.putExtra("login", login);
        return open(ZhaobiaoXqActivity.class, intent);
    }

    @Test
    public void detailOpensWithoutABodyAndCallsPhonesOnlyTheFetchedRecordHolds() {
        // The user is marked paid first, so the member popup does not block either detail.
        markPaid("zhangsan");
        addTender("没有正文的项目", "江苏省南京市", "实时招标", "2020-01-01", "zbgg");
        // The tender just added is the last row of the table, and its id is read from there.
        int bare = server.table("tender").get(server.table("tender").size() - 1).get("id").getAsInt();
        ZhaobiaoXqActivity empty = detailOf(bare);
        waitQuiet();
        assertFalse(empty.isFinishing());
        // A tender without a body or phones keeps the screen open and leaves the phone button
        // hidden.
        assertShown(false, empty.findViewById(R.id.button_pheon));

        ZhaobiaoXqActivity detail = detailOf(1);
        // The phone button appears only once the fetched record for tender 1 has come back with
        // phones.
        waitFor(() -> detail.findViewById(R.id.button_pheon).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.button_pheon).performClick();
        tapIcon("13900003001");
        assertEquals("13900003001", next().getStringExtra("pheon"));
    }

    @Test
    public void searchWithoutResultsSaysSoAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZnsousoListActivity.class);
        intent.putExtra("type", "没有这个词");
        intent.putExtra("login", login);
        ZnsousoListActivity results = open(ZnsousoListActivity.class, intent);
        // A keyword nothing matches closes the results screen after the toast.
        waitFor(results::isFinishing);
        assertEquals("未查询到数据", toast());
    }

    private static void assertShown(boolean shown, View v) {
        // INVISIBLE and GONE both count as not shown.
        assertEquals(shown, v.getVisibility() == View.VISIBLE);
    }

    private static void collect(View root, List<NumberPicker> out) {
        // Collects in depth-first order, which is the column order subscribe relies on.
        if (root instanceof NumberPicker) {
            out.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }

    /** Turns a picker column to the value showing this text. */
    private static void pick(NumberPicker column, String text) {
        // The position of the text among the displayed values is used as the value. The list stays
        // as shown while the picker's minimum value is 0.
        int value = Arrays.asList(column.getDisplayedValues()).indexOf(text);
        int old = column.getValue();
        // setValue does not call the change listener, so the listener is called by hand with the
        // old and new values, as a finger turn would.
        column.setValue(value);
        shadowOf(column).getOnValueChangeListener().onValueChange(column, old, value);
    }
}
