/*
 * Drives the customer search, dial pad and hang-up flows end to end under Robolectric against the
 * stub server. Each test logs in through home(...), which cancels the home screen's start-up
 * permission request and empties the queue of started intents. It then clicks through screens and
 * reads what they start with started(...), which drains that queue until an intent matches. Dial
 * tests answer or pre-grant the permission, check the ACTION_DIAL tel: URI, then call hangUp() and
 * expect KehuxqActivity to be started with the called customer.
 */
package com.rennolor.testrecorder.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.DianxiaoActivity;
import com.rennolor.testrecorder.ui.FeedBackActivity;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.kehu.KehuselectActivity;
import com.rennolor.testrecorder.ui.kehu.KehuxqActivity;
import com.rennolor.testrecorder.ui.kehu.MianxiaoActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 5, 6 and 8: customer search, the dialer and the hang-up, the marketing and feedback pages. */
public class CallTest extends HomeBase {
    /**
     * The home screen the current test opened; search() sets it too, so later steps can compare
     * its login extras with the intents that follow.
     */
    HomeActivity home;

    /**
     * Logs in, switches the bottom bar to the given tab, taps its search entry and opens the
     * KehuselectActivity it starts. It returns only once the list shows three rows, the result
     * before any query is typed, which the tests then index by name.
     */
    KehuselectActivity search(int tab) {
        home = home("zhangsan");
        HomeTest.selectTab(home, tab);
        click(home.findViewById(R.id.seleioc));
        KehuselectActivity s = open(KehuselectActivity.class, started(KehuselectActivity.class));
        waitFor(() -> names(s.findViewById(R.id.list)).size() == 3);
        return s;
    }

    /**
     * The customer bean a started screen receives under the "kehu" extra.
     */
    static Kehulist.RowsBean kehu(Intent detail) {
        return (Kehulist.RowsBean) detail.getSerializableExtra("kehu");
    }

    @Test
    public void searchByNameOpensTheFoundCustomer() {
        KehuselectActivity s = search(0);
        ListView list = s.findViewById(R.id.list);
        EditText box = s.findViewById(R.id.selest);
        // The user taps the box: it takes the focus (Robolectric keeps the activity's focus apart).
        box.requestFocus();
        shadowOf(s).setCurrentFocus(box);
        box.setText("周");
        // Fires the keyboard's search action instead of a click, so the query goes through the
        // box's editor-action handling.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The query narrows the three rows down to a single matching name.
        waitFor(() -> names(list).equals(asList("周敏")));
        click(row(list, 0).findViewById(R.id.layouItem));
        // Tapping that row opens the detail screen with the found customer, id 2.
        assertEquals(2, kehu(started(KehuxqActivity.class)).getId());
    }

    @Test
    public void foundCustomersStayWhenTheSessionIsGoneOnReturn() throws Exception {
        KehuselectActivity s = search(0);
        // The backend restarts: the session's token is gone.
        server.stop();
        // A fresh stub server replaces the old one, and App.BASEURL is pointed at it, so the app's
        // next requests reach a server that has never seen this session's token.
        server = StubServer.start(0);
        App.BASEURL = server.baseUrl();
        // Only the search screen is paused and resumed, as when the user comes back to it; the
        // other screens are left alone.
        for (ActivityController<?> c : screens) {
            if (c.get() == s) {
                c.pause().resume();
            }
        }
        // Resuming with the lost session starts an intent with this action, and the list must
        // still hold its three earlier rows.
        started("com.example.renzhen");
        assertEquals(3, names(s.findViewById(R.id.list)).size());
    }

    @Test
    public void searchFromTheVisitTabOpensTheVisitScreen() {
        KehuselectActivity s = search(1);
        // Location is granted up front; unlike the dial flows, no pending request is answered
        // here.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        ListView list = s.findViewById(R.id.list);
        // Row positions are looked up from the names shown, so the test does not depend on the
        // list's order.
        click(row(list, names(list).indexOf("吴刚")).findViewById(R.id.layouItem));
        // From the visit tab the same row opens MianxiaoActivity instead of the detail screen,
        // with customer id 3.
        assertEquals(3, kehu(started(MianxiaoActivity.class)).getId());
    }

    @Test
    public void searchCallDialsTheCustomerAndTheHangUpOpensItsDetail() {
        KehuselectActivity s = search(0);
        ListView list = s.findViewById(R.id.list);
        // The call icon on a search row asks for a permission with request code 22 before it
        // dials; grantRequest answers it as a user would.
        click(row(list, names(list).indexOf("周敏")).findViewById(R.id.call));
        grantRequest(s, 22);
        assertEquals("tel:13912340002", started(Intent.ACTION_DIAL).getDataString());
        // After the hang-up, the detail screen opens for the customer just called, and its
        // jumptype extra marks it as coming from a call.
        hangUp();
        Intent detail = started(KehuxqActivity.class);
        assertEquals(2, kehu(detail).getId());
        assertEquals("call", detail.getStringExtra("jumptype"));
    }

    @Test
    public void rowPhoneIconDialsTheCustomerAndTheHangUpOpensItsDetail() {
        home = home("zhangsan");
        ListView list = home.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // On the home list the same icon goes through the Mybohao dial pad instead, which shows
        // the customer's number.
        click(row(list, names(list).indexOf("周敏")).findViewById(R.id.call));
        Mybohao dialer = open(Mybohao.class, started(Mybohao.class));
        assertEquals("13912340002", ((TextView) dialer.findViewById(R.id.shohaoma)).getText().toString());
        // Tapping b12 leads to a permission request with Mybohao.REQUEST_CALL before the dial
        // intent is started.
        click(dialer.findViewById(R.id.b12));
        grantRequest(dialer, Mybohao.REQUEST_CALL);
        assertEquals("tel:13912340002", started(Intent.ACTION_DIAL).getDataString());
        hangUp();
        Intent detail = started(KehuxqActivity.class);
        assertEquals(2, kehu(detail).getId());
        assertEquals("call", detail.getStringExtra("jumptype"));
        // The login token passes unchanged from home through the dial pad to the detail screen.
        assertEquals(((Loginbean) home.getIntent().getSerializableExtra("loginbean")).getToken(),
                ((Loginbean) detail.getSerializableExtra("loginbean")).getToken());
        // After the hang-up the dial pad is finishing, so it does not stay behind the detail
        // screen.
        assertTrue(dialer.isFinishing());
    }

    @Test
    public void dialPadCallsAnUnknownNumberAndTheHangUpOffersToAddIt() {
        home = home("zhangsan");
        click(home.findViewById(R.id.callimg));
        Mybohao dialer = open(Mybohao.class, started(Mybohao.class));
        TextView number = dialer.findViewById(R.id.shohaoma);
        click(dialer.findViewById(R.id.b12));
        // With no digits entered, b12 only shows a toast and starts no dial.
        assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
        // Eight taps leave six digits in the field; the assert below fixes the exact text they
        // must produce.
        for (int key : new int[]{R.id.b1, R.id.b5, R.id.b9, R.id.b0, R.id.b8, R.id.b10, R.id.b7, R.id.b6}) {
            click(dialer.findViewById(key));
        }
        assertEquals("159076", number.getText().toString());
        // CALL_PHONE is granted before the tap, so this call reaches ACTION_DIAL with no request
        // to answer.
        grant(Manifest.permission.CALL_PHONE);
        click(dialer.findViewById(R.id.b12));
        assertEquals("tel:159076", started(Intent.ACTION_DIAL).getDataString());
        hangUp();
        Kehulist.RowsBean unknown = kehu(started(KehuxqActivity.class));
        // A number that matches no customer yields a bean with id -1 that carries only the dialed
        // phone.
        assertEquals(-1, unknown.getId());
        assertEquals("159076", unknown.getPhone());
    }

    @Test
    public void marketingPageCallsTheServiceThroughTheDialer() {
        home = home("zhangsan");
        click(home.findViewById(R.id.callimg));
        // Built here instead of through open(), so the test keeps the controller and can drive the
        // pad's teardown at the end.
        ActivityController<Mybohao> pad = Robolectric.buildActivity(Mybohao.class, started(Mybohao.class)).setup();
        Mybohao dialer = pad.get();
        click(dialer.findViewById(R.id.textShengqing));
        DianxiaoActivity page = open(DianxiaoActivity.class, started(DianxiaoActivity.class));
        // The contact button is found by the label it shows, through withText.
        click(withText(page.getWindow().getDecorView(), "联系客服"));
        Intent service = started(Mybohao.class);
        // The page reopens Mybohao with the service number in the "pheon" extra, and the login is
        // passed along.
        assertEquals("4000000000", service.getStringExtra("pheon"));
        assertEquals(((Loginbean) home.getIntent().getSerializableExtra("loginbean")).getToken(),
                ((Loginbean) service.getSerializableExtra("loginbean")).getToken());
        // Left without a call, the dial pad no longer listens for hang-ups.
        pad.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(dialer));
    }

    @Test
    public void feedbackPageDialsTheServiceNumber() {
        home = home("zhangsan");
        HomeTest.myTab(home);
        // On the 我的 tab, kefu opens the feedback page; the page's phone row dials the service
        // number directly, without the dial pad.
        click(home.findViewById(R.id.kefu));
        FeedBackActivity page = open(FeedBackActivity.class, started(FeedBackActivity.class));
        assertEquals("意见反馈", ((TextView) page.findViewById(R.id.text)).getText().toString());
        click(page.findViewById(R.id.kefu_phone));
        assertEquals("tel:4000000000", started(Intent.ACTION_DIAL).getDataString());
    }

    /**
     * Returns the first TextView under root, in the order KehuListTest.collect gathers views,
     * whose text equals the given string. contentEquals compares the characters of any
     * CharSequence. Fails the test with an AssertionError when no view matches.
     */
    static View withText(View root, String text) {
        List<View> views = new ArrayList<>();
        KehuListTest.collect(root, views);
        for (View v : views) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no view shows " + text);
    }
}
