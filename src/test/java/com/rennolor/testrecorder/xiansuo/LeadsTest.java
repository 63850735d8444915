/*
 * Drives the leads tab of the app end to end under Robolectric: each test logs in through
 * LoginActivity, opens the third tab of HomeActivity, starts screens by tapping grid tiles and
 * works them with clicks, picker dialogs, wheel popups and touch drags. Results are read from
 * views, toasts, intents the screens start, Excel files written under the external path, contacts
 * provider operations and the tables of the inherited server object, always read under its lock.
 * home() sets lb and home, which tile() needs, so it must run first. started() drains the queue of
 * started activities, so each call sees only what was started since the previous call.
 */
package com.rennolor.testrecorder.xiansuo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ServerTest;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.LoginActivity;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.bean.GaodeList;
import com.rennolor.testrecorder.ui.bean.GaodeTypeList;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.utils.ExcelUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jxl.Workbook;

/** The 线索 tab and the lead screens it opens, against the stand-in backend. */
public class LeadsTest extends ServerTest {
    /**
     * The Robolectric application; its shadow records started activities, popups and granted
     * permissions for every screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The login result passed to Home; null until home() has run, then used to compare the token
     * other screens forward.
     */
    private Loginbean lb;
    private HomeActivity home;

    /** zhangsan (paid when asked) logs in on the login screen; Home shows the 线索 tab. */
    private void home(boolean paid) throws Exception {
        // markPaid runs before the login click, so the account is already paid when the login
        // request is made.
        if (paid) {
            markPaid("zhangsan");
        }
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        ((CheckBox) login.findViewById(R.id.login_check_box)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        // A one-slot array lets the lambda store the intent it found; started drains the queue, so
        // any other intent seen while waiting is dropped.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(HomeActivity.class)) != null);
        // The login bean is taken from the Home intent itself, so later checks compare against
        // exactly what Home received.
        lb = (Loginbean) next[0].getSerializableExtra("loginbean");
        home = open(HomeActivity.class, next[0]);
        waitQuiet();
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        waitQuiet();
    }

    /** Taps a tile of the 线索 tab and opens the screen it starts, with the extras the tile passes. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T tile(String title, Class<T> type) throws Exception {
        GridView grid = home.findViewById(R.id.gridView);
        // getView with a null convert view builds a fresh row for each position only to read its
        // title; there is no break, so every tile with that title is clicked and started keeps the
        // last intent.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) v.findViewById(R.id.text_title)).getText().toString())) {
                grid.performItemClick(v, i, 0);
            }
        }
        Intent intent = started(type);
        // The title is the failure message, so a missing tile is named in the report.
        assertNotNull(title, intent);
        return open(type, intent);
    }

    /** The last activity started for the class (or, with null, the re-login action); drains the queue. */
    private Intent started(Class<?> type) {
        Intent found = null;
        // The loop empties the whole queue; with several matches only the last one is kept, and
        // with none the result is null.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (type == null ? "com.example.renzhen".equals(i.getAction())
                    : i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    private void locate(double lat, double lng) {
        // Permissions are granted first, so a screen asking for them sees them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // Only the network provider gets a fix; its time is set to now rather than left at zero.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    /**
     * Returns the list it was given, so callers can build and walk it in one expression; order is
     * pre-order.
     */
    private static List<View> all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void tap(View root, String text) {
        for (View v : all(root, new ArrayList<>())) {
            // contentEquals compares by content, so styled text still matches; Buttons are
            // TextViews, so buttons match too, and the first match in pre-order wins.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        fail("no " + text);
    }

    /** Turns the wheels of the picker dialog to the given texts and confirms. */
    private static void pickInDialog(String... texts) {
        Dialog d = ShadowDialog.getLatestDialog();
        int n = 0;
        for (View v : all(d.getWindow().getDecorView(), new ArrayList<>())) {
            // Wheels are matched to texts by their order in the layout, e.g. province, city, area;
            // wheels beyond the texts are left as they are.
            if (v instanceof NumberPicker && n < texts.length) {
                NumberPicker p = (NumberPicker) v;
                int old = p.getValue();
                p.setValue(Arrays.asList(p.getDisplayedValues()).indexOf(texts[n++]));
                // setValue does not notify listeners, so the listener is called by hand; that lets
                // a later wheel refill its values before it is read on the next pass.
                if (shadowOf(p).getOnValueChangeListener() != null) {
                    shadowOf(p).getOnValueChangeListener().onValueChange(p, old, p.getValue());
                }
            }
        }
        tap(d.getWindow().getDecorView(), "确定");
        // Idling after the confirm runs whatever the confirm posted before the test checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the screen as Back does: paused, stopped and destroyed. */
    private void close(Activity screen) {
        // A copy is iterated because the loop removes from screens; pause, stop and destroy then
        // run in lifecycle order.
        for (org.robolectric.android.controller.ActivityController<?> c : new ArrayList<>(screens)) {
            if (c.get() == screen) {
                screens.remove(c);
                c.pause().stop().destroy();
            }
        }
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Drags the bottom popup's wheel down to the item at index and confirms. */
    private void pickInWheel(int index) {
        View content = popup().getContentView();
        View wheel = content.findViewById(R.id.address);
        // The distance the drag moves per index; with scaledDensity 1.0 it is 39.6 px, so index 5
        // drags from 300 to 102.
        float item = 18 * app.getResources().getDisplayMetrics().scaledDensity * 2.2f;
        drag(wheel, 300, 300 - index * item, 1);
        content.findViewById(R.id.img_qixao).performClick();
    }

    /** A finger drag from y0 to y1 in steps, slow enough to end without a fling. */
    private static void drag(View v, float y0, float y1, int steps) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        for (int i = 1; i <= steps; i++) {
            // Moves are 100 ms apart and evenly spaced: 10 steps from 300 to 0 move 30 px each.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, y0 + (y1 - y0) * i / steps, 0));
        }
        // The up event comes 3000 ms after the down, well past the last move (1000 ms for 10
        // steps), so the final speed is near zero.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(Intent list) {
        List<String> out = new ArrayList<>();
        // Each row of the "gaolist" extra is a GaodeList.RowsBean; names keep the order the screen
        // handed them on.
        for (Object row : (List<?>) list.getSerializableExtra("gaolist")) {
            out.add(((GaodeList.RowsBean) row).getN04());
        }
        return out;
    }

    private List<JsonObject> rows(String table) {
        // The copy is made while holding the server monitor, the lock the tests also take to edit
        // tables, so the caller gets a snapshot.
        synchronized (server) {
            return new ArrayList<>(server.table(table));
        }
    }

    private JsonObject customer(String name) {
        for (JsonObject c : rows("customer")) {
            // The first customer with that name wins; null when none has it.
            if (name.equals(c.get("name").getAsString())) {
                return c;
            }
        }
        return null;
    }

    private static int sheetRows(String prefix) throws Exception {
        // Exactly one file may match the prefix, so each test that exports does so once.
        File[] files = new File(ExcelUtil.getSDPath() + "/bluetooth").listFiles((dir, n) -> n.startsWith(prefix));
        assertEquals(1, files.length);
        // External storage refuses colons in file names.
        assertFalse(files[0].getName(), files[0].getName().contains(":"));
        // getRows counts the header line too: 10 exported companies give 11 rows.
        return Workbook.getWorkbook(files[0]).getSheet(0).getRows();
    }

    /** 美团客源: pick 浙江省 杭州 西湖区, collect until the last page, then press again to hand the rows on. */
    private Intent collectRestaurants() throws Exception {
        MeituanActivity meituan = tile("美团客源", MeituanActivity.class);
        meituan.findViewById(R.id.textMap).performClick();
        pickInDialog("浙江省", "杭州", "西湖区");
        // Toasts are reset so the wait below sees only a toast from this run.
        ShadowToast.reset();
        meituan.findViewById(R.id.button_caiji).performClick();
        // The empty-page toast marks that paging has reached its end.
        waitFor(() -> "未查询到数据".equals(toast()));
        // Two rows are on screen before the second press.
        assertEquals(2, ((ListView) meituan.findViewById(R.id.lsitVIew)).getAdapter().getCount());
        meituan.findViewById(R.id.button_caiji).performClick();
        // Null when the second press started no list screen.
        return started(GaodeListActivity.class);
    }

    /** Presses 开始采集, waits for the empty last page, presses again and names the rows handed on. */
    private List<String> collect(Activity screen) {
        // Same steps as collectRestaurants, on a screen the caller has already set up.
        ShadowToast.reset();
        screen.findViewById(R.id.button_caiji).performClick();
        waitFor(() -> "未查询到数据".equals(toast()));
        screen.findViewById(R.id.button_caiji).performClick();
        return names(started(GaodeListActivity.class));
    }

    // ---------------------------------------------------------------- job 1: company search

    @Test
    public void companySearchPagesFiltersAndPicksAProvince() throws Exception {
        home(false);
        QiyeNewActivity qiye = tile("全国企业查询", QiyeNewActivity.class);
        RecyclerView list = qiye.findViewById(R.id.listview);
        assertEquals("全国企业查询", text(qiye, R.id.textView49));
        // The first page holds 10 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("共999+家企业，已加载到10家企业，上拉搜索更多", text(qiye, R.id.textView54));

        // Dragging repeats until row index 9, the tenth row, is visible; only then does the next
        // page arrive.
        while (((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() < 9) {
            drag(list, 300, 0, 10);
        }
        // The next page adds one row, giving 11.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("共999+家企业，已加载到11家企业，上拉搜索更多", text(qiye, R.id.textView54));
        ShadowToast.reset();
        // A further drag finds an empty page: the toast appears and the count text stays at 11.
        drag(list, 300, 0, 10);
        waitFor(() -> "未查询到数据".equals(toast()));
        assertEquals("共999+家企业，已加载到11家企业，上拉搜索更多", text(qiye, R.id.textView54));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The list must be at its top before the pull-down drag, otherwise the drag would only
        // scroll.
        assertFalse(list.canScrollVertically(-1));
        // Dragging downward from 10 to 400 at the top reloads from the first page, back to 10
        // rows.
        drag(list, 10, 400, 10);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && text(qiye, R.id.textView54).contains("已加载到10家"));

        ((EditText) qiye.findViewById(R.id.editkayword)).setText("云帆");
        tap(qiye.getWindow().getDecorView(), "搜索");
        // The keyword narrows the list to one row, and the count text follows.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("共999+家企业，已加载到1家企业，上拉搜索更多", text(qiye, R.id.textView54));
        ((EditText) qiye.findViewById(R.id.editkayword)).setText("");

        // 联系邮箱：有 is one of the groups the request now carries.
        qiye.findViewById(R.id.textShaxuan).performClick();
        GridView email = popup().getContentView().findViewById(R.id.gridView3);
        ((CheckBox) email.getAdapter().getView(1, null, email).findViewById(R.id.name)).setChecked(true);
        popup().getContentView().findViewById(R.id.wancheng).performClick();
        // With the keyword cleared and the email filter applied, one company is left.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        qiye.findViewById(R.id.textMap).performClick();
        pickInDialog("上海市", "上海", "浦东新区");
        // The picked region shows as the three parts run together.
        assertEquals("上海市上海浦东新区", text(qiye, R.id.textMap));
        waitQuiet();
        // Region and email filter together leave a single company, checked by the name in row 0.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("上海浦江贸易有限公司", ((TextView) row.itemView.findViewById(R.id.textName)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anUntickedCompanyFilterNoLongerApplies() throws Exception {
        home(false);
        QiyeNewActivity qiye = tile("全国企业查询", QiyeNewActivity.class);
        RecyclerView list = qiye.findViewById(R.id.listview);
        qiye.findViewById(R.id.textMap).performClick();
        pickInDialog("天津市", "天津", "和平区");
        waitQuiet();
        qiye.findViewById(R.id.textShaxuan).performClick();
        GridView kinds = popup().getContentView().findViewById(R.id.gridView6);
        CheckBox individual = kinds.getAdapter().getView(1, null, kinds).findViewById(R.id.name);
        // Two clicks tick and then untick position 1, so only position 4 and the region should
        // filter.
        individual.performClick();
        individual.performClick();
        ((CheckBox) kinds.getAdapter().getView(4, null, kinds).findViewById(R.id.name)).performClick();
        popup().getContentView().findViewById(R.id.wancheng).performClick();
        waitQuiet();
        // One row means the unticked filter was dropped from the request.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("天津海河物流股份有限公司", ((TextView) row.itemView.findViewById(R.id.textName)).getText().toString());
    }

    @Test
    public void companyBecomesACustomerAndItsDetailCopiesCallsAndExports() throws Exception {
        // Paid, so adding, exporting and calling proceed without the member prompt.
        home(true);
        QiyeNewActivity qiye = tile("全国企业查询", QiyeNewActivity.class);
        RecyclerView list = qiye.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        row.findViewById(R.id.textAddKehu).performClick();
        waitFor(() -> "添加成功".equals(toast()));
        // The new customer is found by the name of the first company row's contact.
        JsonObject c = customer("刘云帆");
        assertEquals("北京云帆科技有限公司", c.get("companyName").getAsString());
        assertEquals("010-62001001", c.get("phone").getAsString());
        // The newest follow row must point at the new customer by its id.
        JsonObject follow = rows("follow").get(rows("follow").size() - 1);
        assertEquals(c.get("id"), follow.get("customerId"));
        assertEquals("加入客户池", follow.get("title").getAsString());
        assertTrue(follow.get("content").getAsString().contains("姓名：刘云帆"));

        row.findViewById(R.id.textPheone).performClick();
        // The number goes to Mybohao in the "pheon" extra.
        assertEquals("010-62001001", started(Mybohao.class).getStringExtra("pheon"));

        tap(qiye.getWindow().getDecorView(), "导出");
        // Header plus the 10 loaded companies.
        assertEquals(11, sheetRows("示例公司-"));

        row.findViewById(R.id.layoutitem).performClick();
        Intent detail = started(QiyeXqActivity.class);
        // The detail screen is given the company id 1, read with 0 as the default.
        assertEquals(1, detail.getIntExtra("id", 0));
        QiyeXqActivity xq = open(QiyeXqActivity.class, detail);
        waitFor(() -> text(xq, R.id.textNanme).equals("北京云帆科技有限公司"));
        assertEquals("统一社会信用代码：91110108MA00000001", text(xq, R.id.textdaima));
        assertEquals("邮箱：contact@yunfan.example.com", text(xq, R.id.textyouxiang));
        tap(xq.getWindow().getDecorView(), "复制");
        // Copy puts the credit code, without its label, on the clipboard.
        assertEquals("91110108MA00000001", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        tap(xq.getWindow().getDecorView(), "拨打");
        assertEquals("010-62001001", started(Mybohao.class).getStringExtra("pheon"));

        // The company is gone: its detail is refused and copying has nothing to copy.
        synchronized (server) {
            // Removing id 1 makes the detail request for the same intent fail.
            server.table("company").removeIf(company -> company.get("id").getAsInt() == 1);
        }
        QiyeXqActivity gone = open(QiyeXqActivity.class, detail);
        waitQuiet();
        tap(gone.getWindow().getDecorView(), "复制");
        // The clipboard still holds the earlier code, so the copy that found nothing left it
        // unchanged.
        assertEquals("91110108MA00000001", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    // ---------------------------------------------------------------- jobs 2 and 3: map collection

    @Test
    public void keywordMapCollectionRunsToTheLastPageOfThePickedRegion() throws Exception {
        locate(39.9055, 116.3976);
        home(false);
        XiansuoKeWorkMapActivity map = tile("关键字采集", XiansuoKeWorkMapActivity.class);
        // The fix given by locate is shown as province and district.
        waitFor(() -> text(map, R.id.text_dizhi).equals("北京市东城区"));
        map.findViewById(R.id.text_dizhi).performClick();
        pickInDialog("浙江省", "杭州", "西湖区");
        ((EditText) map.findViewById(R.id.edit_keyword)).setText("餐饮");
        map.findViewById(R.id.button_caiji).performClick();

        Intent[] list = new Intent[1];
        waitFor(() -> (list[0] = started(GaodeListActivity.class)) != null);
        // Names come in server order, two for this region and keyword.
        assertEquals(Arrays.asList("西湖人家餐厅", "湖畔咖啡馆"), names(list[0]));
        assertEquals(lb.getToken(), ((Loginbean) list[0].getSerializableExtra("login")).getToken());
        assertEquals("采集完成", toast());
        // The count label and the button text show the run has ended.
        assertEquals("高德地图(2)", text(map, R.id.gaode));
        assertEquals("开始采集", text(map, R.id.button_caiji));
        assertEquals(2, ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays().size());
        JsonObject search = rows("gaodeData").get(0);
        // The search is logged as region text, a dash and the keyword, with type 1.
        assertEquals("浙江省杭州西湖区-餐饮", search.get("content").getAsString());
        assertEquals(1, search.get("type").getAsInt());
        // Two log rows after the first run; later steps count on from here.
        assertEquals(2, rows("gaodeLog").size());

        // Another region with the same keyword starts at its first page with an empty list.
        map.findViewById(R.id.text_dizhi).performClick();
        pickInDialog("北京市", "北京", "朝阳区");
        map.findViewById(R.id.button_caiji).performClick();
        waitFor(() -> (list[0] = started(GaodeListActivity.class)) != null);
        // The new region's list holds only its own row, none carried over from the earlier region.
        assertEquals(Arrays.asList("老北京涮肉馆"), names(list[0]));

        // A new run stopped at once hands on what the region holds so far and fetches no more.
        ((EditText) map.findViewById(R.id.edit_keyword)).setText("牙科");
        map.findViewById(R.id.button_caiji).performClick();
        // The second press stops the run; the confirm popup must be accepted before anything is
        // handed on.
        map.findViewById(R.id.button_caiji).performClick();
        tap(popup().getContentView(), "确定");
        assertEquals(Arrays.asList("老北京涮肉馆"), names(started(GaodeListActivity.class)));
        assertEquals("开始采集", text(map, R.id.button_caiji));
        waitQuiet();
        // The stopped run still adds one log row, making 3.
        assertEquals(3, rows("gaodeLog").size());

        // Picking a region during a run ends it: only the run started afterwards fetches and hands on.
        map.findViewById(R.id.button_caiji).performClick();
        map.findViewById(R.id.text_dizhi).performClick();
        waitQuiet();
        // Tapping the region during a run starts no list screen and writes no log row.
        assertNull(started(GaodeListActivity.class));
        assertEquals(3, rows("gaodeLog").size());
        pickInDialog("浙江省", "杭州", "西湖区");
        map.findViewById(R.id.button_caiji).performClick();
        waitFor(() -> (list[0] = started(GaodeListActivity.class)) != null);
        // Only the run started after the pick hands on a list.
        assertEquals(Arrays.asList("西溪口腔诊所"), names(list[0]));
        waitQuiet();
        // No second list arrives after the run ends, and the log grows by one to 4.
        assertNull(started(GaodeListActivity.class));
        assertEquals(4, rows("gaodeLog").size());
    }

    @Test
    public void nearbyCollectionKeepsToThePickedRadius() throws Exception {
        locate(30.28, 119.93);
        home(false);
        XiansuoKeWorkMapActivity2 map = tile("附近客源", XiansuoKeWorkMapActivity2.class);
        com.baidu.mapapi.map.BaiduMap baidu = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getMap();
        // Collection cannot begin until the map has location data.
        waitFor(() -> baidu.getLocationData() != null);
        map.findViewById(R.id.text_dizhi).performClick();
        pickInWheel(5);
        // Wheel index 5 is the 20 km radius.
        assertEquals("20公里", text(map, R.id.text_dizhi));
        // One overlay is on the map after the radius is picked.
        assertEquals(1, baidu.getOverlays().size());
        ((EditText) map.findViewById(R.id.edit_keyword)).setText("服务");
        map.findViewById(R.id.button_caiji).performClick();

        Intent[] list = new Intent[1];
        waitFor(() -> (list[0] = started(GaodeListActivity.class)) != null);
        // The two 餐饮服务 places of 西湖区 lie 20.7 and 21.1 km away.
        assertEquals(Arrays.asList("西溪口腔诊所", "启明舞蹈培训中心"), names(list[0]));
        assertEquals("杭州市西湖区天目山路附近20公里-服务", rows("gaodeData").get(0).get("content").getAsString());
        // The nearby search is logged with type 3 and the located street plus radius and keyword
        // as content.
        assertEquals(3, rows("gaodeData").get(0).get("type").getAsInt());

        // A wider radius starts at its first page with an empty list; a run stopped at once keeps it.
        map.findViewById(R.id.text_dizhi).performClick();
        pickInWheel(6);
        map.findViewById(R.id.button_caiji).performClick();
        waitFor(() -> (list[0] = started(GaodeListActivity.class)) != null);
        List<String> wider = Arrays.asList("西湖人家餐厅", "湖畔咖啡馆", "西溪口腔诊所", "启明舞蹈培训中心");
        // The wider radius, index 6, brings in four rows.
        assertEquals(wider, names(list[0]));
        map.findViewById(R.id.button_caiji).performClick();
        // Start then stop at once: the rows handed on are still the four of the wider run.
        map.findViewById(R.id.button_caiji).performClick();
        tap(popup().getContentView(), "确定");
        assertEquals(wider, names(started(GaodeListActivity.class)));

        // Confirming the picker unscrolled takes the first radius, the one it shows.
        map.findViewById(R.id.text_dizhi).performClick();
        popup().getContentView().findViewById(R.id.img_qixao).performClick();
        // Confirming without scrolling gives the first radius.
        assertEquals("1公里", text(map, R.id.text_dizhi));
    }

    @Test
    public void mapScreensStopLocatingWhenLeft() throws Exception {
        // Allowed to locate, but no fix yet: the screens wait for location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home(false);
        LocationManager manager = app.getSystemService(LocationManager.class);
        // The baseline counts listeners registered before either map screen opens.
        int before = shadowOf(manager).getLocationUpdateListeners().size();
        XiansuoKeWorkMapActivity keyword = tile("关键字采集", XiansuoKeWorkMapActivity.class);
        XiansuoKeWorkMapActivity2 nearby = tile("附近客源", XiansuoKeWorkMapActivity2.class);
        // Without a fix, opening the map screens adds location listeners.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().size() > before);
        close(keyword);
        close(nearby);
        // Closing both screens removes every listener they added.
        assertEquals(before, shadowOf(manager).getLocationUpdateListeners().size());
    }

    // ---------------------------------------------------------------- job 4: industry, restaurants, yellow pages

    @Test
    public void industryRestaurantAndYellowPageCollectionsHandTheirRowsOn() throws Exception {
        home(false);
        HangyeActivity hangye = tile("行业客源", HangyeActivity.class);
        hangye.findViewById(R.id.textChengshi).performClick();
        pickInDialog("北京市", "北京", "朝阳区");
        hangye.findViewById(R.id.textViewyunyingshang).performClick();
        // Wheel index 26 is the dental entry.
        pickInWheel(26);
        assertEquals("牙科", text(hangye, R.id.textViewyunyingshang));
        ShadowToast.reset();
        hangye.findViewById(R.id.button_caiji).performClick();
        waitFor(() -> "未查询到数据".equals(toast()));
        hangye.findViewById(R.id.button_caiji).performClick();
        assertEquals(Arrays.asList("望京牙科门诊"), names(started(GaodeListActivity.class)));

        assertEquals(Arrays.asList("西湖人家餐厅", "湖畔咖啡馆"), names(collectRestaurants()));
        // The MeituanActivity that collectRestaurants opened is the last controller in screens.
        MeituanActivity meituan = (MeituanActivity) screens.get(screens.size() - 1).get();

        QiyeHuangyeActivity huangye = tile("企业黄页", QiyeHuangyeActivity.class);
        assertEquals("企业黄页", text(huangye, R.id.textView45));
        ((EditText) huangye.findViewById(R.id.edit_keyword)).setText("牙科");
        ShadowToast.reset();
        huangye.findViewById(R.id.button_caiji).performClick();
        waitFor(() -> "未查询到数据".equals(toast()));
        huangye.findViewById(R.id.button_caiji).performClick();
        assertEquals(Arrays.asList("西溪口腔诊所", "望京牙科门诊"), names(started(GaodeListActivity.class)));

        List<JsonObject> searches = rows("gaodeData");
        // gaodeData holds the three searches in the order they ran: region plus industry, region
        // plus the restaurant category, then the bare keyword.
        assertEquals("北京市北京朝阳区-牙科", searches.get(0).get("content").getAsString());
        assertEquals("浙江省杭州西湖区-饮食", searches.get(1).get("content").getAsString());
        assertEquals("牙科", searches.get(2).get("content").getAsString());
        // The yellow-pages search is logged with type 5.
        assertEquals(5, searches.get(2).get("type").getAsInt());

        // A run with other choices starts at page 1 with an empty list.
        hangye.findViewById(R.id.textChengshi).performClick();
        pickInDialog("浙江省", "杭州", "西湖区");
        // Each screen, run again with new choices, hands on only the rows for those choices.
        assertEquals(Arrays.asList("西溪口腔诊所"), collect(hangye));
        meituan.findViewById(R.id.textMap).performClick();
        pickInDialog("浙江省", "杭州", "上城区");
        assertEquals(Arrays.asList("清河坊小吃店"), collect(meituan));
        ((EditText) huangye.findViewById(R.id.edit_keyword)).setText("KTV");
        assertEquals(Arrays.asList("星光KTV"), collect(huangye));

        // Confirming the industry picker unscrolled takes its first entry, the one it shows.
        hangye.findViewById(R.id.textViewyunyingshang).performClick();
        popup().getContentView().findViewById(R.id.img_qixao).performClick();
        // Confirming unscrolled takes the industry picker's first entry.
        assertEquals("公共设施", text(hangye, R.id.textViewyunyingshang));
    }

    // ---------------------------------------------------------------- job 5: the collected list

    @Test
    public void collectedListFiltersSelectsAddsExportsAndClears() throws Exception {
        home(true);
        Intent collected = collectRestaurants();
        GaodeListActivity list = open(GaodeListActivity.class, collected);
        ListView rows = list.findViewById(R.id.lsitview);
        // The 全部 label counts the rows currently listed.
        assertEquals("全部（2）", text(list, R.id.radioButton));
        list.findViewById(R.id.radioPheon).performClick();
        // radioPheon filters the list to one row and the label follows; a second click lists both
        // again.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("全部（1）", text(list, R.id.radioButton));
        list.findViewById(R.id.radioPheon).performClick();
        assertEquals(2, rows.getAdapter().getCount());

        list.findViewById(R.id.radioButton).performClick();
        list.findViewById(R.id.radioButton).performClick();
        // Unticks 西湖人家餐厅: the bulk actions work on 湖畔咖啡馆 alone.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.radioButton).performClick();
        // Only the row left ticked is added as a customer; the unticked one is not.
        tap(list.getWindow().getDecorView(), "加入客户");
        waitFor(() -> "添加客户成功".equals(toast()));
        JsonObject c = customer("湖畔咖啡馆");
        assertEquals("13900001002", c.get("phone").getAsString());
        assertEquals("北山街30号", c.get("address").getAsString());
        assertNull(customer("西湖人家餐厅"));
        tap(list.getWindow().getDecorView(), "导出表格");
        // Header plus the one ticked row.
        assertEquals(2, sheetRows("示例-"));

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imagePhone).performClick();
        // Row 0's phone icon starts the dialler with that row's number.
        assertEquals("0571-88001001", started(Mybohao.class).getStringExtra("pheon"));
        list.findViewById(R.id.radioPheonFangwen).performClick();
        // With one row dialled, this filter leaves one row.
        assertEquals("全部（1）", text(list, R.id.radioButton));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // With the permission held, row 0 is saved to the contacts.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imageTongxunlu).performClick();

        // A later visit adds the rows it dials and saves to those of the first visit.
        GaodeListActivity again = open(GaodeListActivity.class, new Intent(collected));
        ListView rows2 = again.findViewById(R.id.lsitview);
        rows2.getAdapter().getView(1, null, rows2).findViewById(R.id.imagePhone).performClick();
        rows2.getAdapter().getView(1, null, rows2).findViewById(R.id.imageTongxunlu).performClick();
        again.findViewById(R.id.radioPheonFangwen).performClick();
        // The dialled filter counts the row dialled on each visit, giving 2.
        assertEquals("全部（2）", text(again, R.id.radioButton));
        again.findViewById(R.id.radioPheonFangwen).performClick();
        again.findViewById(R.id.radioTongxunlu).performClick();
        // The contacts filter also counts both visits' saved rows.
        assertEquals("全部（2）", text(again, R.id.radioButton));
        // Waits for the progress dialog of the save to close before clearing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(list.getWindow().getDecorView(), "清空");
        // Clearing on the first screen leaves its list with no rows.
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void contactsImportWaitsForAPermissionAndASelection() throws Exception {
        home(true);
        GaodeListActivity list = open(GaodeListActivity.class, collectRestaurants());
        ListView rows = list.findViewById(R.id.lsitview);
        // This click takes every row out of the selection, so the import has nothing to work on.
        list.findViewById(R.id.radioButton).performClick();
        tap(list.getWindow().getDecorView(), "导入通讯录");
        assertEquals("请在列表中选择", toast());
        list.findViewById(R.id.radioButton).performClick();

        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(list.getWindow().getDecorView(), "导入通讯录");
        // Without the permission, the import asks for WRITE_CONTACTS and shows no new dialog.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CONTACTS},
                shadowOf(list).getLastRequestedPermission().requestedPermissions);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        tap(list.getWindow().getDecorView(), "导入通讯录");
        waitFor(() -> "批量添加完成！".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
        // Three inserts a row: the raw contact, its name and its number (the resolver keeps the last batch).
        assertEquals(6, shadowOf(app.getContentResolver()).getContentProviderOperations("com.android.contacts").size());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.imageTongxunlu).performClick();
        // A single-row add leaves 3 operations, replacing the batch of 6.
        waitFor(() -> shadowOf(app.getContentResolver()).getContentProviderOperations("com.android.contacts").size() == 3);
    }

    // ---------------------------------------------------------------- job 6: collection history

    @Test
    public void historyOpensAPastSearchAndDeletesSearches() throws Exception {
        home(true);
        collectRestaurants();
        MeituanActivity meituan = (MeituanActivity) screens.get(screens.size() - 1).get();
        // One more press, after which the history holds two searches.
        meituan.findViewById(R.id.button_caiji).performClick();
        waitQuiet();
        JIluActivity jilu = tile("采集记录", JIluActivity.class);
        ListView history = jilu.findViewById(R.id.listview);
        waitFor(() -> history.getAdapter().getCount() == 2);

        // The view argument is null; the history screen is expected to open the past search from
        // position 1 alone.
        history.performItemClick(null, 1, 0);
        GaodeListActivity2 past = open(GaodeListActivity2.class, started(GaodeListActivity2.class));
        ListView rows = past.findViewById(R.id.lsitview);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // No loading dialog is left showing once the rows are in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(past.getWindow().getDecorView(), "加入客户");
        // With nothing unticked, both rows become customers.
        waitFor(() -> customer("湖畔咖啡馆") != null && customer("西湖人家餐厅") != null);
        tap(past.getWindow().getDecorView(), "导出表格");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Header plus the two rows.
        assertEquals(3, sheetRows("销百万-"));
        // The row's contacts icon asks for the permission first, then adds that row alone.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.imageTongxunlu).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CONTACTS},
                shadowOf(past).getLastRequestedPermission().requestedPermissions);
        // Before the permission is granted, no contacts operation is recorded.
        assertTrue(shadowOf(app.getContentResolver()).getContentProviderOperations("com.android.contacts").isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.imageTongxunlu).performClick();
        waitFor(() -> "批量添加完成！".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
        // One row, three operations.
        assertEquals(3, shadowOf(app.getContentResolver()).getContentProviderOperations("com.android.contacts").size());
        // 含未存通讯录 and 含未拨打 unticked keep the row added to the contacts, then the row dialled.
        past.findViewById(R.id.radioTongxunlu).performClick();
        // With 含未存通讯录 toggled on, one row is left; the same click turns it off before dialling.
        assertEquals("全部（1）", text(past, R.id.radioButton));
        assertTrue(((GaodeTypeList.RowsBean) rows.getAdapter().getItem(0)).getContent().contains("湖畔咖啡馆"));
        past.findViewById(R.id.radioTongxunlu).performClick();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imagePhone).performClick();
        past.findViewById(R.id.radioPheonFangwen).performClick();
        assertEquals("全部（1）", text(past, R.id.radioButton));
        assertTrue(((GaodeTypeList.RowsBean) rows.getAdapter().getItem(0)).getContent().contains("西湖人家餐厅"));

        // The long-click listener is called directly on position 0, then the popup's delete entry
        // is tapped.
        history.getOnItemLongClickListener().onItemLongClick(history, history.getAdapter().getView(0, null, history), 0, 0);
        tap(popup().getContentView(), "删除记录");
        waitFor(() -> history.getAdapter().getCount() == 1);
        // Deleting one history entry also removes its gaodeData row.
        assertEquals(1, rows("gaodeData").size());
        tap(jilu.getWindow().getDecorView(), "清空记录");
        // Clearing needs the popup's confirm before the table empties.
        tap(popup().getContentView(), "确定");
        waitFor(() -> rows("gaodeData").isEmpty());
    }

    // ---------------------------------------------------------------- paid actions and the session

    @Test
    public void unpaidUserGetsTheMemberPrompt() throws Exception {
        home(false);
        GaodeListActivity list = open(GaodeListActivity.class, collectRestaurants());
        // Baseline, so the check below shows no customer was added.
        int customers = rows("customer").size();
        tap(list.getWindow().getDecorView(), "加入客户");
        tap(popup().getContentView(), "联系客服");
        // The member prompt's support button dials a fixed number.
        assertEquals("4000000000", started(Mybohao.class).getStringExtra("pheon"));
        assertEquals(customers, rows("customer").size());

        QiyeNewActivity qiye = tile("全国企业查询", QiyeNewActivity.class);
        RecyclerView companies = qiye.findViewById(R.id.listview);
        waitFor(() -> companies.getAdapter().getItemCount() == 10);
        tap(qiye.getWindow().getDecorView(), "导出");
        assertTrue(popup().isShowing());
        // An unpaid export shows the popup and creates no export folder.
        assertFalse(new File(ExcelUtil.getSDPath() + "/bluetooth").exists());
    }

    @Test
    public void anEndedSessionAsksToLogInAgain() throws Exception {
        home(false);
        collectRestaurants();
        JIluActivity jilu = tile("采集记录", JIluActivity.class);
        ListView history = jilu.findViewById(R.id.listview);
        waitFor(() -> history.getAdapter().getCount() == 1);
        QiyeNewActivity qiye = tile("全国企业查询", QiyeNewActivity.class);
        RecyclerView list = qiye.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The account is removed: its token is refused from now on.
        synchronized (server) {
            // User row index 1 is marked with delFlag "2", so later requests with its token are
            // refused.
            server.table("user").get(1).addProperty("delFlag", "2");
        }

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textAddKehu).performClick();
        // started(null) matches the re-login action, so both the add and the history open must
        // lead to re-login.
        waitFor(() -> started(null) != null);
        history.performItemClick(null, 0, 0);
        open(GaodeListActivity2.class, started(GaodeListActivity2.class));
        waitFor(() -> started(null) != null);
        // No loading dialog is left showing after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---------------------------------------------------------------- job 7: generator and requirement pages

    @Test
    public void numberGeneratorChecksItsFieldsAndTheRequirementPagesOpen() throws Exception {
        home(false);
        YunyingshangActivity gen = tile("运营商客源", YunyingshangActivity.class);
        // ClickShengCheng is called with a null view; the checks run in order: city, carrier,
        // middle segment.
        gen.ClickShengCheng(null);
        assertEquals("请选择城市", toast());
        gen.findViewById(R.id.textChengshi).performClick();
        pickInDialog("浙江省", "杭州", "西湖区");
        gen.ClickShengCheng(null);
        assertEquals("请选择运营商", toast());
        ShadowToast.reset();
        gen.findViewById(R.id.textKaishi).performClick();
        // The start prefix cannot be picked before a carrier.
        assertEquals("请选择运营商", toast());
        gen.findViewById(R.id.textViewyunyingshang).performClick();
        // Wheel index 1 is the carrier shown in the final check.
        pickInWheel(1);
        gen.findViewById(R.id.textKaishi).performClick();
        // Confirmed unscrolled: the first prefix shown, not the carrier picked before.
        popup().getContentView().findViewById(R.id.img_qixao).performClick();
        gen.ClickShengCheng(null);
        assertEquals("请选择中间号段", toast());
        gen.findViewById(R.id.textZhongjian).performClick();
        // Middle segment at index 2, size at index 1; the joined texts below show all four
        // choices.
        pickInWheel(2);
        gen.findViewById(R.id.textSize).performClick();
        pickInWheel(1);
        assertEquals("中国联通 130 0102 50", text(gen, R.id.textViewyunyingshang) + " " + text(gen, R.id.textKaishi)
                + " " + text(gen, R.id.textZhongjian) + " " + text(gen, R.id.textSize));
        gen.ClickShengCheng(null);
        // With every field filled, the message is the toast shown.
        assertEquals("为获取导数据", toast());

        // tile asserts that a start intent exists and opens it, so opening without error is the
        // check.
        tile("线索需求", XiansuoxuqiuActivity.class);
        tile("线索定制", XvqiuActivity.class);
    }
}
