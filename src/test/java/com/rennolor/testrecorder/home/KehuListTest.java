/*
 * Robolectric tests for the home screen's customer tab, driven as zhangsan. openList builds
 * HomeActivity and finds the pinned list (top) and the main list (list); each test then acts
 * through row clicks, long-press popups, the filter drawer and the sort spinner. Each test checks
 * the rows shown and the server's customer table, read under a lock on server. The helpers day,
 * pickDay and collect produce and enter the dates the filter's range fields expect, and popup
 * reaches the entries of the long-press menu.
 */
package com.rennolor.testrecorder.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.kehu.KehuselectActivity;
import com.rennolor.testrecorder.ui.kehu.KehuxqActivity;
import com.rennolor.testrecorder.ui.kehu.Update2kehuActivity;
import com.rennolor.testrecorder.ui.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-4: the 客户 tab's list, its sort and filter, pin/unpin/delete, and the screens it opens. */
public class KehuListTest extends HomeBase {
    /**
     * Set by openList; each test must call it before touching these fields.
     */
    HomeActivity home;
    ListView top;
    ListView list;

    /**
     * Opens home as zhangsan and waits until the main list has an adapter, so later names(...)
     * calls read loaded rows rather than an empty view.
     */
    void openList() {
        home = home("zhangsan");
        top = home.findViewById(R.id.listTop);
        list = home.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
    }

    /**
     * Reads the stored placement of a customer row; the tests treat "1" as pinned and "0" as not
     * pinned.
     */
    String placement(int id) {
        // Locks server around the read, as every direct table access in these tests does.
        synchronized (server) {
            return server.find("customer", id).get("placement").getAsString();
        }
    }

    /** A customer of zhangsan's, created now. */
    void addCustomer(String name, String placement) {
        // userId 2 is the owner id these tests use for zhangsan's customers, so the row shows in
        // his list; since it is created at run time it also falls in the "today" filter.
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("userId", 2);
        c.addProperty("level", 1);
        c.addProperty("placement", placement);
        c.addProperty("address", "上海市浦东新区世纪大道1号");
        server.insert("customer", c, null);
    }

    /** Long-presses a row and answers the popup's entry with this id. */
    static TextView popup(ListView list, int position, int entry) {
        // Fires the long-click listener directly with a row view, so the popup opens without a
        // real touch.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        // Takes the entry from the latest popup window Robolectric recorded, so it must run right
        // after the long click above.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry);
    }

    /**
     * Formats a date counted back from now in the form the date fields show, for example day(0) is
     * today and day(11) is eleven days earlier.
     */
    static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so a day count crossing the 1st still
        // gives a valid date.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** Picks a day in the date picker the field opened. */
    static void pickDay(View field, int daysAgo) {
        // Tapping the field must open a dialog; getLatestDialog then picks it up.
        click(field);
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(d.getWindow().getDecorView(), views);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            }
        }
        // Assumes the first three NumberPickers found are year, month and day in that order;
        // Calendar.MONTH counts from 0, hence the +1 on the next line (March is 2, set as 3).
        wheels.get(0).setValue(c.get(Calendar.YEAR));
        wheels.get(1).setValue(c.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(c.get(Calendar.DAY_OF_MONTH));
        for (View v : views) {
            // Clicks every button labelled 确定 in the dialog, which confirms the chosen day into
            // the field.
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                click(v);
            }
        }
    }

    /**
     * Walks the view tree depth-first, adding each view before its children, so the root always
     * comes first.
     */
    static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The seeded data holds three customers of zhangsan's: 陈立 pinned, 吴刚 and 周敏 not.
     */
    @Test
    public void listShowsPinnedCustomersApartAndSortsAsChosen() {
        openList();
        assertEquals(asList("陈立"), names(top));
        // Default order of the unpinned list; after the spinner change below the same two rows
        // must come back reversed.
        assertEquals(asList("吴刚", "周敏"), names(list));
        ((Spinner) home.findViewById(R.id.paixunspinner)).setSelection(2);
        // 最新动态: the latest follow-up first.
        waitFor(() -> names(list).equals(asList("周敏", "吴刚")));
    }

    /**
     * Each filter below is applied with queding and cleared with chongzhi before the next, so the
     * conditions never combine.
     */
    @Test
    public void filterDrawerNarrowsTheList() {
        // Added before the list opens so the first load already includes it, first in the default
        // order.
        addCustomer("王芳", "0");
        openList();
        waitFor(() -> names(list).equals(asList("王芳", "吴刚", "周敏")));
        click(home.findViewById(R.id.sxlayout));
        click(home.findViewById(R.id.xing3));
        click(home.findViewById(R.id.queding));
        // The xing3 filter keeps only 周敏 and also empties the pinned list, so filters apply to
        // pinned rows too.
        waitFor(() -> names(list).equals(asList("周敏")) && names(top).isEmpty());
        click(home.findViewById(R.id.chongzhi));
        ((EditText) home.findViewById(R.id.kehaddress)).setText("宁波");
        // Only 吴刚's seeded address matches 宁波.
        click(home.findViewById(R.id.queding));
        waitFor(() -> names(list).equals(asList("吴刚")));
        click(home.findViewById(R.id.chongzhi));
        // jinri fills the start date with today, checked on the next line; only 王芳 was created
        // today.
        click(home.findViewById(R.id.jinri));
        assertEquals(day(0), ((TextView) home.findViewById(R.id.kaitimeed)).getText().toString());
        click(home.findViewById(R.id.queding));
        waitFor(() -> names(list).equals(asList("王芳")));
        click(home.findViewById(R.id.chongzhi));
        // A range from 13 to 11 days ago, which in the seeded data only 周敏 falls in.
        pickDay(home.findViewById(R.id.kaitimeed), 13);
        pickDay(home.findViewById(R.id.endtimeed), 11);
        assertEquals(day(11), ((TextView) home.findViewById(R.id.endtimeed)).getText().toString());
        click(home.findViewById(R.id.queding));
        waitFor(() -> names(list).equals(asList("周敏")));
    }

    /**
     * Customer ids in the seeded data: 陈立 is 1, 周敏 is 2, 吴刚 is 3, as the placement and find checks
     * show.
     */
    @Test
    public void pinUnpinAndDeleteChangeTheChosenCustomer() {
        openList();
        // The popup's textTop entry reads 置顶该客户 for an unpinned row, and pins it.
        TextView pin = popup(list, names(list).indexOf("周敏"), R.id.textTop);
        assertEquals("置顶该客户", pin.getText().toString());
        click(pin);
        waitFor(() -> names(top).contains("周敏"));
        assertEquals("1", placement(2));
        assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());
        // A pinned row has its own btnNao button, which unpins it and moves it back to the main
        // list.
        click(row(top, names(top).indexOf("陈立")).findViewById(R.id.btnNao));
        waitFor(() -> names(list).contains("陈立"));
        assertEquals("0", placement(1));
        click(popup(list, names(list).indexOf("吴刚"), R.id.textDelete));
        waitFor(() -> !names(list).contains("吴刚"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The row's btnDelete deletes too, here on 陈立 after unpinning moved it into the main list.
        click(row(list, names(list).indexOf("陈立")).findViewById(R.id.btnDelete));
        waitFor(() -> !names(list).contains("陈立"));
        // Two deletions, one through the popup and one through the row button, remove ids 3 and 1;
        // id 2 must survive.
        synchronized (server) {
            assertNull(server.find("customer", 3));
            assertNull(server.find("customer", 1));
            assertNotNull(server.find("customer", 2));
        }
    }

    @Test
    public void foldedPinnedListActsOnTheCustomerItShows() {
        // Pins customers 2 and 3 on the server before the list loads; with 陈立 and the two added
        // below that makes 5 pinned rows.
        synchronized (server) {
            server.find("customer", 2).addProperty("placement", "1");
            server.find("customer", 3).addProperty("placement", "1");
        }
        addCustomer("王芳", "1");
        addCustomer("李雷", "1");
        openList();
        waitFor(() -> names(top).size() == 5);
        // Folding the pinned list shows one row and a header counting all five.
        click(home.findViewById(R.id.zhedieTop));
        assertEquals("5个置顶客户", ((TextView) home.findViewById(R.id.textTopname)).getText().toString());
        List<String> shown = names(top);
        assertEquals(1, shown.size());
        // Unpins the one row the fold shows; the check below proves it is that row's customer that
        // changes, not another one.
        TextView unpin = popup(top, 0, R.id.textTop);
        assertEquals("取消置顶", unpin.getText().toString());
        click(unpin);
        waitFor(() -> names(list).contains(shown.get(0)));
        // 4 pinned: the fold header is hidden, so the fold no longer applies.
        waitFor(() -> names(top).size() == 4 && home.findViewById(R.id.zhedieTop).getVisibility() == View.GONE);
        synchronized (server) {
            // For every customer of user 2, only the unpinned one stores "0"; the assertion
            // message is the customer's name.
            for (JsonObject c : server.table("customer")) {
                if (c.get("userId").getAsInt() == 2) {
                    assertEquals(c.get("name").getAsString(), shown.get(0).equals(c.get("name").getAsString()) ? "0" : "1",
                            c.get("placement").getAsString());
                }
            }
        }
    }

    @Test
    public void rowsAddAndSearchOpenTheirScreens() {
        openList();
        // Every screen opened below must carry this same login token.
        String token = ((Loginbean) home.getIntent().getSerializableExtra("loginbean")).getToken();
        int i = names(list).indexOf("周敏");
        // Tapping 周敏 (id 2) opens the detail with that row and the login.
        list.performItemClick(row(list, i), i, i);
        Intent detail = started(KehuxqActivity.class);
        assertEquals(2, ((Kehulist.RowsBean) detail.getSerializableExtra("kehu")).getId());
        assertEquals(token, ((Loginbean) detail.getSerializableExtra("loginbean")).getToken());
        // Row 0 of the pinned list is 陈立, id 1.
        top.performItemClick(row(top, 0), 0, 0);
        assertEquals(1, ((Kehulist.RowsBean) started(KehuxqActivity.class).getSerializableExtra("kehu")).getId());
        click(home.findViewById(R.id.add));
        Intent create = started(Update2kehuActivity.class);
        assertEquals(token, ((Loginbean) create.getSerializableExtra("loginbean")).getToken());
        // With no kehu extra the form starts empty, for creating a customer.
        assertNull(create.getSerializableExtra("kehu"));
        click(home.findViewById(R.id.seleioc));
        Intent search = started(KehuselectActivity.class);
        assertEquals(token, ((Loginbean) search.getSerializableExtra("loginbean")).getToken());
        assertNotNull(search.getSerializableExtra("userbean"));
    }

    @Test
    public void expiredLoginOnTheFirstListReplyAsksToLogInAgain() {
        // Builds the login-to-home intent, then swaps its loginbean for one whose token is
        // "expired".
        Intent intent = loginToHome("zhangsan", "123456");
        intent.putExtra("loginbean", new Gson().fromJson("{\"code\":200,\"token\":\"expired\"}", Loginbean.class));
        open(HomeActivity.class, intent);
        // The screen asked for is found by its action; it has no component, so the app starts it
        // as an implicit intent.
        assertNull(started("com.example.renzhen").getComponent());
    }
}
