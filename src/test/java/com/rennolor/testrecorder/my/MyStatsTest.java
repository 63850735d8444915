/*
 * Exercises the statistics screens reached from the 我的 tab against the test server. The hub
 * TongjioneActivity starts the time bars and the per-stage customer counts, and a stage row on the
 * count screen starts that stage's customer list. Rows are seeded through server.insert, and
 * screens are opened either with extras() or by hand with a refused token. Each next screen is
 * taken from the intent the last tap started. Helpers find a stage's count or a row by its text
 * among a list's attached children, and resolve view ids by name where the id depends on today's
 * weekday. The fixed qualifier, 360dp by 640dp at xhdpi (twice the base density), gives 720 by
 * 1280 px, which makes the asserted pixel sizes predictable.
 */
package com.rennolor.testrecorder.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Kehutongji;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.ui.kehu.KehuselectActivity;
import com.rennolor.testrecorder.ui.kehu.KehuxqActivity;
import com.rennolor.testrecorder.ui.my.MykehukuActivity;
import com.rennolor.testrecorder.ui.my.TongjiguijiActivity;
import com.rennolor.testrecorder.ui.my.TongjioneActivity;
import com.rennolor.testrecorder.ui.my.TongjishijianActivity;
import com.rennolor.testrecorder.utils.TimeUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The 统计 row of the 我的 tab: the hub, the time bars, customer counts per stage, customers by stage. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyStatsTest extends MyScreensTest {

    /**
     * Returns the object the server inserted, so callers can read its id and change further fields
     * through server.find.
     */
    JsonObject addCustomer(int userId, int dealPro, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("userId", userId);
        c.addProperty("dealPro", dealPro);
        c.addProperty("name", name);
        return server.insert("customer", c, null);
    }

    /**
     * The id is built at run time from a name, which getIdentifier looks up in the app package's
     * resources; for example, "dv" + 3 + "3" gives dv33 on a Wednesday.
     */
    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.rennolor.testrecorder");
    }

    @Test
    public void hubOpensTodaysBarsAndTheWeekChart() throws Exception {
        // 4 * 3600 = 14400 seconds of talk for userId 2 today; the 50% below shows this counts for
        // the zhangsan login.
        JsonObject talk = new JsonObject();
        talk.addProperty("userId", 2);
        talk.addProperty("customerId", 1);
        talk.addProperty("talkTime", 4 * 3600);
        server.insert("talk", talk, null);
        TongjioneActivity hub = open(TongjioneActivity.class, extras(TongjioneActivity.class, "zhangsan", "123456"));
        assertEquals("统计", text(hub, R.id.text));
        hub.findViewById(R.id.tjlayout1).performClick();
        TongjiguijiActivity bars = open(TongjiguijiActivity.class, started(hub, TongjiguijiActivity.class));

        // 720 x 1280 px: the bars' full width is 480 px, the week chart's full height 1280/2-300 = 340 px.
        waitFor(() -> text(bars, R.id.t3).equals("通话时间：50%"));
        assertEquals("路上时间：0%", text(bars, R.id.t1));
        // At 50% the talk bar v3 is half of the bars' full width: 480 / 2 = 240 px.
        assertEquals(240, bars.findViewById(R.id.v3).getLayoutParams().width);
        assertEquals(480, bars.findViewById(R.id.zongkuanglayout).getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bars.findViewById(R.id.zongkuanglayout).getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bars.findViewById(R.id.zonggaolayout).getLayoutParams().width);
        assertEquals(340, bars.findViewById(R.id.zonggaolayout).getLayoutParams().height);
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, picking today's column
        // of the week chart.
        View today = bars.findViewById(id("dv" + LocalDate.now().getDayOfWeek().getValue() + "3"));
        // The talk bar of today is half the chart's full height, 340 / 2 = 170 px, matching the
        // 50% of the day view.
        waitFor(() -> today.getLayoutParams().height == 170);
    }

    @Test
    public void barsWithARefusedTokenOpenTheReLogin() {
        // The login is parsed from JSON rather than fetched, so its token is one the server
        // refuses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TongjiguijiActivity.class)
                .putExtra("loginbean", new Gson().fromJson("{\"code\":200,\"token\":\"expired\"}", Loginbean.class));
        TongjiguijiActivity bars = open(TongjiguijiActivity.class, intent);
        List<String> started = new ArrayList<>();
        // Both the day and the week answer are refused; each opens the re-login screen.
        waitFor(() -> {
            // Each poll takes at most one started activity; the loop ends only once two have been
            // collected, one per refused request.
            Intent next = shadowOf(bars).getNextStartedActivity();
            if (next != null) {
                started.add(next.getAction());
            }
            return started.size() == 2;
        });
        assertEquals("com.example.renzhen", started.get(0));
        assertEquals("com.example.renzhen", started.get(1));
    }

    /** The count the stage's bar shows (the row's item), -1 while the row isn't shown. */
    static int count(ListView list, String stage) {
        // Only attached children are searched, and the child index is used as the adapter
        // position, which holds while the list shows its first row at the top.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (stage.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return ((Kehutongji.DataBean.CustomerCountVOListBean) list.getItemAtPosition(i)).getNum();
            }
        }
        // A stage whose row isn't attached reads as -1, so a waitFor on a count of 0 still waits
        // for the row to appear.
        return -1;
    }

    /**
     * Returns the first attached row whose textId view shows the text, or null, which callers use
     * as "not loaded yet".
     */
    static View rowWith(ListView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void customerCountsPerStageForAChosenPersonAndPeriod() throws Exception {
        // Both customers belong to userId 2. The assertions below tie dealPro 2 to 需求确认 and
        // dealPro 3 to 方案报价.
        addCustomer(2, 2, "今日新客户");
        // The second customer is moved to the first day of the month, so it counts for 本月 but for
        // today only when today is that day.
        server.find("customer", addCustomer(2, 3, "月初客户").get("id").getAsInt())
                .addProperty("createTime", TimeUtils.getMonthBegin() + " 09:00:00");
        // On the first of the month the month-start customer is also today's, so the expected 方案报价
        // count for today is 1 instead of 0.
        boolean firstOfMonth = TimeUtils.getMonthBegin().equals(TimeUtils.getnowTime());
        TongjioneActivity hub = open(TongjioneActivity.class, extras(TongjioneActivity.class, "admin", "admin123"));
        hub.findViewById(R.id.tjlayout2).performClick();
        TongjishijianActivity stats = open(TongjishijianActivity.class, started(hub, TongjishijianActivity.class));
        ListView stages = stats.findViewById(R.id.kehulist);
        // The admin's own counts come first; 需求确认 is 0 because the seeded customers belong to
        // userId 2.
        waitFor(() -> count(stages, "需求确认") == 0);
        assertEquals("客户统计", text(stats, R.id.text));
        assertEquals("赵经理", text(stats, R.id.dele));

        // The person chooser (admin holds *:*:*): pick 张三 in the drawer.
        stats.findViewById(R.id.dele).performClick();
        ListView people = stats.findViewById(R.id.lsitview);
        waitFor(() -> rowWith(people, R.id.name, "张三") != null);
        View zhangsan = rowWith(people, R.id.name, "张三");
        // The row's child index is used as its position, as in count(), and is valid while the
        // drawer list starts at its first row.
        people.performItemClick(zhangsan, people.indexOfChild(zhangsan), 0);
        assertEquals("张三", text(stats, R.id.dele));
        waitFor(() -> count(stages, "需求确认") == 1);
        // Example: on any day but the first of the month, today's 方案报价 count for 张三 is 0; it
        // becomes 1 only after switching to 本月 below.
        assertEquals(firstOfMonth ? 1 : 0, count(stages, "方案报价"));

        stats.findViewById(R.id.benyue).performClick();
        waitFor(() -> count(stages, "方案报价") == 1);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.benyueview).getVisibility());

        View stage = rowWith(stages, R.id.name, "需求确认");
        stages.performItemClick(stage, stages.indexOfChild(stage), 0);
        Intent next = started(stats, MykehukuActivity.class);
        // The customer list receives the chosen person's user id, 2 for 张三, not the admin's,
        // together with the tapped stage's name.
        assertEquals(2, next.getIntExtra("userid", 0));
        assertEquals("需求确认", next.getStringExtra("dealProName"));

        // Back from the customer list the screen starts over at today for the user himself,
        // and says so.
        screens.get(1).pause().resume();
        // screens index 1 is the count screen, since the hub was opened first; the wait covers
        // both the reset count and the person label returning to the admin.
        waitFor(() -> count(stages, "方案报价") == (firstOfMonth ? 1 : 0) && text(stats, R.id.dele).equals("赵经理"));
        assertEquals(View.VISIBLE, stats.findViewById(R.id.dangtianview).getVisibility());
        assertEquals(View.INVISIBLE, stats.findViewById(R.id.benyueview).getVisibility());
    }

    @Test
    public void customerCountsWithoutThePermissionHaveNoPersonChooser() throws Exception {
        TongjishijianActivity stats = open(TongjishijianActivity.class, extras(TongjishijianActivity.class, "zhangsan", "123456"));
        // Waiting for the stage list first makes sure the visibility check runs after the screen
        // has loaded its data.
        waitFor(() -> count(stats.findViewById(R.id.kehulist), "初步接触") == 0);
        assertEquals(View.GONE, stats.findViewById(R.id.dele).getVisibility());
    }

    /** HomeActivity's login chain fills these dictionaries before any screen behind it opens. */
    void loadDictionaries(Loginbean loginbean) throws Exception {
        // The customer list screen reads the dealPro and source dictionaries from App, so they are
        // loaded before it opens.
        App.setDealPro(new Gson().fromJson(get("system/dict/data/type/dealPro", loginbean), DealPro.class));
        App.setSource(new Gson().fromJson(get("system/dict/data/type/source", loginbean), Source.class));
    }

    /**
     * Sends a plain GET with the login's token in Authorization and returns the body text;
     * try-with-resources closes the response.
     */
    String get(String path, Loginbean loginbean) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", loginbean.getdbToken()).build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void customersOfAStageWithFilters() throws Exception {
        // userid 2 and dealProName are the extras the count screen passes, as checked in the
        // previous test.
        Intent intent = extras(MykehukuActivity.class, "admin", "admin123")
                .putExtra("userid", 2).putExtra("dealProName", "需求确认");
        loadDictionaries((Loginbean) intent.getSerializableExtra("loginbean"));
        MykehukuActivity list = open(MykehukuActivity.class, intent);
        ListView rows = list.findViewById(R.id.rv_sort2);
        TextView renshu = list.findViewById(R.id.renshu);
        // Waits for both the 1人 counter and exactly one attached row, so the name read next
        // belongs to the only customer.
        waitFor(() -> renshu.getText().toString().equals("1人") && rows.getChildCount() == 1);
        assertEquals("陈立", ((TextView) rows.getChildAt(0).findViewById(R.id.renwuname)).getText().toString());

        // Another stage in the left list.
        RecyclerView stages = list.findViewById(R.id.rv_sort);
        // The left list's first entry is another stage, which the assertion below shows to be
        // 初步接触; the row name is kept for the detail check.
        stages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_sort).performClick();
        waitFor(() -> rows.getChildCount() == 1
                && "初步接触".equals(((TextView) rows.getChildAt(0).findViewById(R.id.zhuangt)).getText().toString()));
        String name = ((TextView) rows.getChildAt(0).findViewById(R.id.renwuname)).getText().toString();

        // Drawer filters: star level, then address; 重置 clears them.
        list.findViewById(R.id.sxlayout).performClick();
        // Each filter is applied only by queding. xing5 alone leaves 0人, and chongzhi clears it
        // before the address is typed.
        list.findViewById(R.id.xing5).performClick();
        list.findViewById(R.id.queding).performClick();
        waitFor(() -> renshu.getText().toString().equals("0人"));
        list.findViewById(R.id.chongzhi).performClick();
        ((EditText) list.findViewById(R.id.kehaddress)).setText("西湖区");
        list.findViewById(R.id.queding).performClick();
        waitFor(() -> renshu.getText().toString().equals("1人"));
        // jinri is added on top of the address filter, which is not reset here, and the two
        // together leave 0人.
        list.findViewById(R.id.jinri).performClick();
        list.findViewById(R.id.queding).performClick();
        waitFor(() -> renshu.getText().toString().equals("0人"));
        // After chongzhi and queding the list returns to one row, the same customer as before the
        // filters.
        list.findViewById(R.id.chongzhi).performClick();
        list.findViewById(R.id.queding).performClick();
        waitFor(() -> renshu.getText().toString().equals("1人") && rows.getChildCount() == 1);

        rows.getChildAt(0).performClick();
        Intent detail = started(list, KehuxqActivity.class);
        // The detail opens with nocaozuo 1 and the tapped customer's bean, matched by the name
        // kept above.
        assertEquals(1, detail.getIntExtra("nocaozuo", 0));
        assertEquals(name, ((Kehulist.RowsBean) detail.getSerializableExtra("kehu")).getName());

        list.findViewById(R.id.selelayout).performClick();
        // selelayout starts the customer picker with type 112.
        assertEquals(112, started(list, KehuselectActivity.class).getIntExtra("type", 0));
    }
}
