/*
 * Drives the 面销 customer list as zhangsan against the test server, using real taps and clicks, and
 * checks both the views and the server's customer rows. openTab hosts the fragment and sets the
 * top and list fields, so it must run before row or name, which read them. row finds a laid-out
 * child view by its shown name, and name reads the adapter's bean at a position. Pin state is read
 * from the server's placement field: after pinning it is "1", after unpinning "0".
 */
package com.rennolor.testrecorder.mianxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.fargment.MianxiaoFragment;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.kehu.KehuselectActivity;
import com.rennolor.testrecorder.ui.kehu.MianxiaoActivity;
import com.rennolor.testrecorder.ui.kehu.Update2kehuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 面销 tab: the customer list with pinned rows, pin/unpin/delete, and the customer hub it opens. */
public class MianxiaoListTest extends MianxiaoTestBase {

    private FragmentActivity home;
    private ListView top;
    private ListView list;

    /**
     * The 面销 tab as HomeActivity shows it (its bottom tab 1 puts this fragment in place), with
     * zhangsan's list loaded. Hosted alone: on Home the 客户 tab's late answers would land first.
     */
    private void openTab() {
        // A bare FragmentActivity is the host, so only this fragment's list requests are in
        // flight.
        home = open(FragmentActivity.class, new Intent());
        MianxiaoFragment tab = new MianxiaoFragment(loginbean, userbean);
        // Recorded so destroyScreens unregisters it from EventBus after the test.
        subscribers.add(tab);
        // commitNow attaches the fragment at once, so its views exist for the lookups below.
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
        // The top adapter being set marks the list load as done, and only then are top and list
        // read.
        waitFor(() -> ((ListView) home.findViewById(R.id.listTop)).getAdapter() != null);
        top = home.findViewById(R.id.listTop);
        list = home.findViewById(R.id.list);
    }

    /** The row view showing that customer, after the list has been laid out again. */
    private static android.view.View row(ListView l, String name) {
        // Idling the main looper for 100 ms lets pending layout run, so the children match the
        // adapter's current rows. getChildAt only reaches rows that have been laid out.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        for (int i = 0; i < l.getChildCount(); i++) {
            if (name.contentEquals(((TextView) l.getChildAt(i).findViewById(R.id.renwuname)).getText())) {
                return l.getChildAt(i);
            }
        }
        // Failing here, not returning null, names the missing customer instead of a later
        // NullPointerException.
        throw new AssertionError("no row " + name);
    }

    private static String name(ListView l, int row) {
        // Reads the adapter's data, so the order holds whether or not the row is laid out.
        return ((Kehulist.RowsBean) l.getAdapter().getItem(row)).getName();
    }

    @Test
    public void listShowsPinnedApartAndRowOpensHub() {
        openTab();
        assertEquals("面销列表", ((TextView) home.findViewById(R.id.text)).getText().toString());
        // From the server's data: 陈立 alone is pinned, and the other two customers fill the main
        // list with 吴刚 first.
        assertEquals(1, top.getAdapter().getCount());
        assertEquals("陈立", name(top, 0));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("吴刚", name(list, 0));

        // A plain tap at (20, 20) inside the row opens the hub, and follow checks that the started
        // screen is MianxiaoActivity.
        touch(row(list, "周敏"), 20, 20, false);
        MianxiaoActivity hub = follow(MianxiaoActivity.class);
        assertEquals("周敏", ((TextView) hub.findViewById(R.id.renyuan)).getText().toString());
        assertEquals("13912340002", ((TextView) hub.findViewById(R.id.shouji)).getText().toString());
    }

    @Test
    public void searchOpensHubOfFoundCustomer() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        openTab();
        home.findViewById(R.id.seleioc).performClick();
        KehuselectActivity search = follow(KehuselectActivity.class);
        EditText key = search.findViewById(R.id.selest);
        touch(key, 5, 5, false);
        shadowOf(search).setCurrentFocus(key); // the focused field, as the device reports it
        key.setText("吴");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.list);
        // Waits for exactly one result and its laid-out child, so that getChildAt(0) below exists.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1 && found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.layouItem).performClick();
        MianxiaoActivity hub = follow(MianxiaoActivity.class);
        assertEquals("吴刚", ((TextView) hub.findViewById(R.id.renyuan)).getText().toString());
    }

    @Test
    public void longPressUnpinsThatCustomer() {
        openTab();
        // hold=true idles a second between down and up, making it a long press that opens the
        // popup with 取消置顶.
        touch(row(top, "陈立"), 20, 20, true);
        click(app().getLatestPopupWindow().getContentView(), "取消置顶");
        // 陈立 moves from top to the main list: top 1→0, list 2→3.
        waitFor(() -> top.getAdapter().getCount() == 0 && list.getAdapter().getCount() == 3);
        assertEquals("取消置顶成功", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertEquals("0", server.find("customer", 1).get("placement").getAsString());
            // Customer 3 also reads "0", so the change pinned no other row.
            assertEquals("0", server.find("customer", 3).get("placement").getAsString());
        }
    }

    @Test
    public void rowButtonsPinAndDeleteTheirOwnCustomer() {
        openTab();
        // The buttons behind a swiped row: pin 周敏, then delete the pinned 陈立.
        row(list, "周敏").findViewById(R.id.btnNao).performClick();
        // Pinning 周敏 joins 陈立 in top: 1 + 1 = 2.
        waitFor(() -> top.getAdapter().getCount() == 2);
        synchronized (server) {
            assertEquals("1", server.find("customer", 2).get("placement").getAsString());
        }
        row(top, "陈立").findViewById(R.id.btnDelete).performClick();
        // Both the toast and the reloaded top list must show before the server is checked.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && top.getAdapter().getCount() == 1);
        synchronized (server) {
            // Only customer 1 is gone, and customers 2 and 3 remain.
            assertNull(server.find("customer", 1));
            assertTrue(server.find("customer", 2) != null && server.find("customer", 3) != null);
        }
        assertEquals("周敏", name(top, 0));
        assertFalse(list.getAdapter().isEmpty());
    }

    @Test
    public void hubShowsCustomerEditsAndCalls() throws Exception {
        // Opened straight from hubIntent(1), whose "kehu" is customer 1's row from the server's
        // list.
        MianxiaoActivity hub = open(MianxiaoActivity.class, hubIntent(1));
        assertEquals("面销详情", ((TextView) hub.findViewById(R.id.text)).getText().toString());
        assertEquals("陈立", ((TextView) hub.findViewById(R.id.renyuan)).getText().toString());
        assertEquals("chenli@example.com", ((TextView) hub.findViewById(R.id.youxiang)).getText().toString());
        assertEquals("浙江杭州", ((TextView) hub.findViewById(R.id.diqu)).getText().toString());
        assertEquals("采购经理", ((TextView) hub.findViewById(R.id.txt_title2)).getText().toString());

        // The phone tile starts Mybohao with the customer's number under the "pheon" extra.
        hub.findViewById(R.id.layou4).performClick();
        Intent call = app().getNextStartedActivity();
        assertEquals(Mybohao.class.getName(), call.getComponent().getClassName());
        assertEquals("13912340001", call.getStringExtra("pheon"));

        hub.findViewById(R.id.update).performClick();
        // The edit screen is started for result and gets the shown customer as "kehu".
        ShadowActivity.IntentForResult edit = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(Update2kehuActivity.class.getName(), edit.intent.getComponent().getClassName());
        Kehulist.RowsBean edited = (Kehulist.RowsBean) edit.intent.getSerializableExtra("kehu");
        assertEquals(1, edited.getId());
        // The edit screen hands the saved customer back.
        edited.setName("陈立新");
        edited.setPosition("总监");
        // Delivers the result keyed by the started intent. The hub then redraws name and position
        // from the returned "kehu".
        shadowOf(hub).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("kehu", edited));
        assertEquals("陈立新", ((TextView) hub.findViewById(R.id.renyuan)).getText().toString());
        assertEquals("总监", ((TextView) hub.findViewById(R.id.txt_title2)).getText().toString());
    }
}
