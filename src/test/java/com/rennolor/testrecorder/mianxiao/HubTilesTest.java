/*
 * Robolectric tests that open the customer hub for a customer id, click one of its tiles, follow
 * the activity that tile starts, and check its views, toasts and the rows the shared stub server
 * has stored. Setup helpers such as open, hubIntent, follow, grant, deviceAt, waitFor and returnTo
 * come from MianxiaoTestBase. Each read of a server table holds the server's monitor. Two fakes
 * support single tests. DeviceRecorder puts bytes into the recorder's output file, and Calendars
 * is an in-memory provider registered under the calendar authority.
 */
package com.rennolor.testrecorder.mianxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.LocationTypeDemo;
import com.rennolor.testrecorder.ui.LoginActivity;
import com.rennolor.testrecorder.ui.MainActivity;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.kehu.AddshenqinmapActivity;
import com.rennolor.testrecorder.ui.kehu.BeiwangActivity;
import com.rennolor.testrecorder.ui.kehu.KehuxqActivity;
import com.rennolor.testrecorder.ui.kehu.MianxiaoActivity;
import com.rennolor.testrecorder.ui.kehu.WaiChuActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The hub's tiles: check in/out, the follow-up recorder, memos and the outing reminder. */
public class HubTilesTest extends MianxiaoTestBase {

    /**
     * Opens the hub for one customer through hubIntent. The tests use ids 1, 2 and 3, and their
     * assertions expect id 1 to carry the name 陈立.
     */
    private MianxiaoActivity hub(int kehuId) throws Exception {
        return open(MianxiaoActivity.class, hubIntent(kehuId));
    }

    @Test
    public void checkInThenOutAtTheCustomer() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fixes the device position before the hub opens, so the check-in screen's map centres on
        // this latitude, as asserted within 1e-6 below.
        deviceAt(22.5460, 114.0855);
        MianxiaoActivity hub = hub(2);
        hub.findViewById(R.id.layou2).performClick();
        LocationTypeDemo begin = follow(LocationTypeDemo.class);
        assertEquals("出发签到", text(begin, R.id.text));
        waitFor(() -> text(begin, R.id.address).contains("华强北路1002号"));
        MapView map = begin.findViewById(R.id.bmapView);
        assertEquals(22.5460, map.getMap().getMapStatus().target.latitude, 1e-6);
        begin.findViewById(R.id.commit).performClick();
        waitFor(begin::isFinishing);
        assertEquals("出发打卡成功", ShadowToast.getTextOfLatestToast());

        // Moves the device before arriving so the departure and arrival latitudes differ in the
        // stored punch.
        deviceAt(22.5480, 114.0860);
        hub.findViewById(R.id.layou3).performClick();
        LocationTypeDemo end = follow(LocationTypeDemo.class);
        assertEquals("到达签到", text(end, R.id.text));
        waitFor(() -> text(end, R.id.address).length() > 0);
        end.findViewById(R.id.commit).performClick();
        waitFor(end::isFinishing);
        assertEquals("到达打卡成功", ShadowToast.getTextOfLatestToast());
        // Departure and arrival share one punch row. The double 22.5460 reads back as the string
        // "22.546", and the second position gives "22.548".
        synchronized (server) {
            JsonObject punch = server.table("punch").get(0);
            assertEquals(2, punch.get("customerId").getAsInt());
            assertEquals("22.546", punch.get("sLatitude").getAsString());
            assertEquals("22.548", punch.get("eLatitude").getAsString());
            assertTrue(punch.has("eTime"));
        }
        // Each check-in also notes a follow-up, sent on its own beside the punch.
        waitFor(() -> {
            // Polls until exactly two follow rows for customer 2 end in 签到, one for each check-in.
            // A third such row would keep the count from ever equalling 2.
            synchronized (server) {
                return server.table("follow").stream().filter(f -> f.get("customerId").getAsInt() == 2
                        && f.get("content").getAsString().endsWith("签到")).count() == 2;
            }
        });
    }

    /**
     * Customer 3 has no departure punch, so an arrival must be refused. The toast is awaited, the
     * check-in screen stays open and the punch table stays empty.
     */
    @Test
    public void arrivalWithoutDepartureIsRefused() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        deviceAt(22.5460, 114.0855);
        hub(3).findViewById(R.id.layou3).performClick();
        LocationTypeDemo end = follow(LocationTypeDemo.class);
        waitFor(() -> text(end, R.id.address).length() > 0);
        end.findViewById(R.id.commit).performClick();
        waitFor(() -> "没有该客户的出发打卡记录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(end.isFinishing());
        synchronized (server) {
            assertTrue(server.table("punch").isEmpty());
        }
    }

    /** What the device's recorder does: audio reaches the output file once recording starts. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Lets the shadow start first, then writes 12 bytes to the path set with setOutputFile. An
         * IOException becomes an IllegalStateException so the test fails at once. The recording
         * test expects the saved file to be exactly 12 bytes, so changing this array changes that
         * assertion.
         */
        @Implementation
        @Override
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Traces the timer. Recording 3 s and pausing shows 00:03. The 5 s spent paused are not
     * counted, and 2 s more after resuming gives 00:05 at stop, that is 3 + 2.
     */
    @Test
    @Config(shadows = DeviceRecorder.class)
    public void followUpRecordingIsKeptUnderItsName() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        hub(1).findViewById(R.id.layou5).performClick();
        MainActivity rec = follow(MainActivity.class);
        assertEquals("跟进录音：陈立", text(rec, R.id.text));
        rec.findViewById(R.id.btRecord).performClick();
        assertEquals("录音中", text(rec, R.id.tvState));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        rec.findViewById(R.id.btRecord).performClick();
        assertEquals("已暂停", text(rec, R.id.tvState));
        assertEquals("00:03", text(rec, R.id.tvRecordTime));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        rec.findViewById(R.id.btRecord).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rec.findViewById(R.id.btStop).performClick();
        assertEquals("录音完成", text(rec, R.id.tvState));
        assertEquals("00:05", text(rec, R.id.tvRecordTime));

        // Finishing asks for a name in a dialog. Confirming closes the recorder and keeps the file
        // as files/luyin/<name>.m4a with the bytes DeviceRecorder wrote.
        rec.findViewById(R.id.btFinish).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_file_name)).setText("拜访陈立");
        name.findViewById(R.id.tv_confirm_dialog).performClick();
        assertTrue(rec.isFinishing());
        assertEquals("录音已保存：拜访陈立.m4a", ShadowToast.getTextOfLatestToast());
        File kept = new File(new File(rec.getFilesDir(), "luyin"), "拜访陈立.m4a");
        assertEquals(12, kept.length());
    }

    /**
     * Customer 1 starts with one memo on the server. The added memo gets server id 2 and shows at
     * list position 0, which is why clicking position 0 opens the text just saved.
     */
    @Test
    public void memosAreListedAddedEditedAndDeleted() throws Exception {
        hub(1).findViewById(R.id.layou6).performClick();
        BeiwangActivity memos = follow(BeiwangActivity.class);
        ListView list = memos.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        memos.findViewById(R.id.add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // The trash icon of a new memo only discards it.
        add.findViewById(R.id.scimg).performClick();
        assertFalse(add.isShowing());
        memos.findViewById(R.id.add).performClick();
        add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.neirong)).setText("下次带样品");
        add.findViewById(R.id.save).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(null, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("下次带样品", ((EditText) edit.findViewById(R.id.neirong)).getText().toString());
        ((EditText) edit.findViewById(R.id.neirong)).setText("下次带样品和报价单");
        edit.findViewById(R.id.save).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            // Editing must keep the memo's customer id as well as store the new content.
            assertEquals("下次带样品和报价单", server.find("memos", 2).get("content").getAsString());
            assertEquals(1, server.find("memos", 2).get("customerId").getAsInt());
        }

        // The older memo by long-press, the new one by the dialog's trash icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.view.View older = list.getChildAt(1);
        touch(list, 10, older.getTop() + 10, true);
        // Picks the entry labelled 删除备忘录 from the popup window opened by the long-press.
        click(app().getLatestPopupWindow().getContentView(), "删除备忘录");
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.scimg).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        synchronized (server) {
            // Both deletions must reach the server, not only the list.
            assertTrue(server.table("memos").isEmpty());
        }
    }

    @Test
    public void expiredLoginSendsMemosToReLogin() throws Exception {
        // Builds a login result whose token the stub server does not accept, and passes it to the
        // hub under the "loginbean" extra.
        Loginbean expired = new Gson().fromJson("{\"code\":200,\"token\":\"expired\"}", Loginbean.class);
        open(MianxiaoActivity.class, hubIntent(1).putExtra("loginbean", expired)).findViewById(R.id.layou6).performClick();
        follow(BeiwangActivity.class);
        // Peeks first so the wait does not consume the intent. The next line then takes it and
        // checks that its action resolves to LoginActivity.
        waitFor(() -> app().peekNextStartedActivity() != null);
        Intent relogin = app().getNextStartedActivity();
        assertEquals("com.example.renzhen", relogin.getAction());
        assertEquals(LoginActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(relogin, 0).activityInfo.name);
    }

    @Test
    public void aCallFromTheHubIsFollowedUpOnce() throws Exception {
        // Follows a call from the hub through the dialer, a simulated hang-up and the customer
        // details screen.
        MianxiaoActivity hub = hub(2);
        hub.findViewById(R.id.layou4).performClick();
        Mybohao dialer = follow(Mybohao.class);
        grant(Manifest.permission.CALL_PHONE);
        dialer.findViewById(R.id.b12).performClick();
        // Drains started intents until a dial intent appears. Any other intents met on the way are
        // dropped.
        waitFor(() -> {
            Intent next;
            while ((next = app().getNextStartedActivity()) != null) {
                if (Intent.ACTION_DIAL.equals(next.getAction())) {
                    return true;
                }
            }
            return false;
        });
        // The call ends: the phone goes off the hook, then back to idle.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state));
            // Idles after each broadcast so the off-hook state is handled before the idle state
            // arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Keeps only intents aimed at KehuxqActivity. Exactly one must exist, carrying customer 2
        // under "kehu", so the two phone states open the details screen once, not once per state.
        List<Intent> details = new ArrayList<>();
        Intent next;
        while ((next = app().getNextStartedActivity()) != null) {
            if (next.getComponent() != null && KehuxqActivity.class.getName().equals(next.getComponent().getClassName())) {
                details.add(next);
            }
        }
        assertEquals(1, details.size());
        assertEquals(2, ((Kehulist.RowsBean) details.get(0).getSerializableExtra("kehu")).getId());
        // Closed, the hub takes no more hang-up events.
        close(hub);
        assertFalse(EventBus.getDefault().isRegistered(hub));
    }

    @Test
    public void memosStayWhenTheSessionIsGoneOnReturn() throws Exception {
        hub(1).findViewById(R.id.layou6).performClick();
        BeiwangActivity memos = follow(BeiwangActivity.class);
        ListView list = memos.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The backend restarts: the session's token is gone.
        server.stop();
        // Port 0 lets the new stub server take any free port, so App.BASEURL must be pointed at it
        // before the memos screen is resumed.
        server = StubServer.start(0);
        App.BASEURL = server.baseUrl();
        // Returns to the memos screen with no request intent, result code 0 and no data, which
        // makes it reload under the lost session.
        returnTo(memos, null, 0, null);
        waitFor(() -> app().peekNextStartedActivity() != null);
        assertEquals("com.example.renzhen", app().getNextStartedActivity().getAction());
        // The relogin intent is sent, but the one memo already listed is not cleared.
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The phone's calendar: tables by name (calendars, events, reminders), row ids from 1. */
    public static class Calendars extends ContentProvider {
        /**
         * Rows per table, keyed by the first path segment of the URI, for example "events".
         */
        final Map<String, List<ContentValues>> tables = new HashMap<>();

        List<ContentValues> table(Uri uri) {
            // Creates an empty table on first use, so querying or inserting into an unknown table
            // never fails.
            return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Ignores the projection, selection and order and returns one _id column numbered 1 to
            // n. A calendar lookup therefore finds rows only after something was inserted into
            // that table.
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            for (int i = 1; i <= table(uri).size(); i++) {
                c.addRow(new Object[]{i});
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            table(uri).add(values);
            // The new row's id is the table size after the add. The first event therefore comes
            // back as …/events/1 with any query parameters removed.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), table(uri).size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Deletes and updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void outingReminderGoesToCalendarAndServer() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers the fake under the calendar authority so the form's calendar writes land in
        // its tables.
        Calendars calendar = Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        deviceAt(22.5460, 114.0855);
        hub(1).findViewById(R.id.layou7).performClick();
        WaiChuActivity form = follow(WaiChuActivity.class);
        assertEquals("陈立", text(form, R.id.editName));
        TextView submit = form.findViewById(R.id.text_new);

        form.findViewById(R.id.imageView).performClick();
        // Takes the intent the form started for a result and opens the map picker with it by hand.
        // The picker's result code and data are then handed back through returnTo.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        AddshenqinmapActivity picker = open(AddshenqinmapActivity.class, started.intent);
        MapView map = picker.findViewById(R.id.bmapView);
        // Waits for the picker's map to settle at zoom 18 before tapping its centre, so the tap
        // picks the device position.
        waitFor(() -> map.getMap().getMapStatus().zoom == 18f);
        touch(map, map.getWidth() / 2f, map.getHeight() / 2f, true);
        waitFor(() -> text(picker, R.id.address).length() > 0);
        picker.findViewById(R.id.commit).performClick();
        returnTo(form, started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("广东省深圳市福田区华强北路1002号", text(form, R.id.editMap));

        ((TextView) form.findViewById(R.id.editMiaoshu)).setText("送合同");
        form.findViewById(R.id.editstartTime).performClick();
        pickTime(2030, 5, 6, 9, 0);
        form.findViewById(R.id.editEndTime).performClick();
        pickTime(2030, 5, 6, 11, 30);
        // Start and end times alone do not enable submit. It becomes clickable only once the
        // reminder time is also set.
        assertFalse(submit.isClickable());
        form.findViewById(R.id.editTixingTime).performClick();
        pickTime(2030, 5, 6, 8, 30);
        assertTrue(submit.isClickable());

        submit.performClick();
        waitFor(form::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            JsonObject r = server.table("reminder").get(0);
            assertEquals("广东省深圳市福田区华强北路1002号", r.get("address").getAsString());
            assertEquals("2030-05-06 09:00:00", r.get("staTime").getAsString());
            assertEquals("2030-05-06 08:30:00", r.get("reRealTime").getAsString());
            // minite is the span from start to end: 09:00 to 11:30 is 150 minutes. reRealTime
            // holds the separate 08:30 reminder time.
            assertEquals(150, r.get("minite").getAsInt());
            assertEquals("送合同", r.get("remark").getAsString());
        }
        ContentValues event = calendar.tables.get("events").get(0);
        assertEquals("销百万日程", event.getAsString(CalendarContract.Events.TITLE));
        assertTrue(event.getAsString(CalendarContract.Events.DESCRIPTION).contains("客户姓名：陈立"));
        // Reads DTSTART in the default time zone. The event starts at the 08:30 reminder time, not
        // at the 09:00 start.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(8, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));
        // One reminder row is expected for the single inserted event.
        assertEquals(1, calendar.tables.get("reminders").size());
    }
}
