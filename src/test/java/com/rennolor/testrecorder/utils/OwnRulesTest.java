/*
 * Checks helper rules of the app under Robolectric: date strings from TimeUtils, the pick that the
 * CityUtils region dialog stores and shows, a customer row saved to and removed from the db that
 * Xutils.getDb returns, and the EventBus posts that follow phone-state and SMS broadcasts. The
 * test instance is also an EventBus subscriber, turning each posted String or SmsMsg into text in
 * events. Each broadcast is followed by idling the main looper, so queued work has run before
 * anything is asserted.
 */
package com.rennolor.testrecorder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.SmsMsg;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rules the jobs rest on in the own classes: dates, the region picker's stored pick, the local db, the event producers. */
@RunWith(RobolectricTestRunner.class)
public class OwnRulesTest {
    /**
     * Filled only while hangUpAndIncomingCodeArePosted has this instance registered; JUnit builds
     * a new instance for each test, so it starts empty every time.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onText(String event) {
        events.add(event);
    }

    @Subscribe
    public void onSms(SmsMsg event) {
        // Flattened to "msg:data" so the whole list compares as one string, as in
        // "yanzhengma:482913".
        events.add(event.getMsg() + ":" + event.getData());
    }

    @Test
    public void datesFollowTheCalendar() throws Exception {
        // Six days back from 6 March 2024 crosses into a leap February: 5, 4, 3, 2, 1 March, then
        // 29 February.
        assertEquals("2024-02-29", TimeUtils.getDateStr("2024-03-06", 6));
        assertEquals("星期四", TimeUtils.getWeek("2026-12-17"));
        // 18:30 less 09:00 is 9.5 hours; the expected 9 shows the fraction is dropped, with the
        // later time passed first.
        assertEquals(9, TimeUtils.gettimehourslong("2026-12-17 18:30:00", "2026-12-17 09:00:00"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar monday = Calendar.getInstance();
        monday.setTime(day.parse(TimeUtils.getCurrentMonday()));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        // Sunday is taken as Monday plus six days, so the week runs Monday to Sunday.
        monday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(day.format(monday.getTime()), TimeUtils.getCurrentSunday());
        String today = TimeUtils.getnowTime();
        // Plain string comparison orders these as dates only because yyyy-MM-dd is zero-padded; it
        // relies on getnowTime using the same pattern.
        assertTrue(TimeUtils.getCurrentMonday().compareTo(today) <= 0 && today.compareTo(TimeUtils.getCurrentSunday()) <= 0);
        Calendar end = Calendar.getInstance();
        end.setTime(day.parse(TimeUtils.getMonthEnd()));
        // One day past the month's end must be day 1 of the next month, which holds for months of
        // 28, 29, 30 and 31 days alike.
        end.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(1, end.get(Calendar.DAY_OF_MONTH));
        assertTrue(TimeUtils.getMonthBegin().endsWith("-01"));
    }

    @Test
    public void regionPickerStoresProvinceCityArea() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView shown = new TextView(activity);
        CityUtils.parseData(activity, shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(0);
            }
        }
        for (View v : views) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        // The preference under "dizhi2" joins the three parts with commas, while the TextView
        // shows them run together.
        assertEquals("北京市,北京,东城区", SharedPrefrenceUtils.getString(activity, "dizhi2"));
        assertEquals("北京市北京东城区", shown.getText().toString());
    }

    @Test
    public void customerRowRoundTripsThroughTheLocalDb() throws Exception {
        Kehulist.RowsBean row = new Kehulist.RowsBean();
        row.setId(7);
        row.setPhone("13900001111");
        // Saved with id 7, then read back with findFirst, which proves the round trip only while
        // the table holds this one row.
        Xutils.getDb().save(row);
        Kehulist.RowsBean found = Xutils.getDb().findFirst(Kehulist.RowsBean.class);
        assertEquals(7, found.getId());
        assertEquals("13900001111", found.getPhone());
        // Deleting by class empties the table, so findFirst must then return null; the db is
        // closed only after that last query.
        Xutils.getDb().delete(Kehulist.RowsBean.class);
        assertNull(Xutils.getDb().findFirst(Kehulist.RowsBean.class));
        Xutils.getDb().close();
    }

    @Test
    public void hangUpAndIncomingCodeArePosted() {
        EventBus.getDefault().register(this);
        // Unregistering in finally keeps the process-wide default bus from holding this instance
        // when an assertion fails.
        try {
            phoneState(TelephonyManager.EXTRA_STATE_RINGING);
            phoneState(TelephonyManager.EXTRA_STATE_IDLE);
            // Ringing followed by idle, with no off-hook in between, must post nothing.
            assertTrue("a missed call is no hang-up", events.isEmpty());
            // Off-hook then idle is the sequence expected to post the hang-up text, which must
            // come before the SMS event.
            phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
            phoneState(TelephonyManager.EXTRA_STATE_IDLE);
            Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
            // The pdus extra is an array of raw PDUs and format names their encoding, the pair
            // that SmsMessage.createFromPdu takes.
            sms.putExtra("pdus", new Object[]{deliverPdu("【销售助手】验证码 482913，5分钟内有效")});
            sms.putExtra("format", "3gpp");
            RuntimeEnvironment.getApplication().sendBroadcast(sms);
            ShadowLooper.idleMainLooper();
            // The digits of the message come back as data, with "yanzhengma" as msg.
            assertEquals("[挂断, yanzhengma:482913]", events.toString());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private static void phoneState(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Robolectric runs broadcast receivers on the main looper, so idling it here delivers the
        // intent before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    /** A GSM SMS-DELIVER PDU from 10086 with a UCS-2 text, as the radio hands it to the app. */
    private static byte[] deliverPdu(String text) {
        // UTF-16BE gives two bytes per character: the 23 characters of the test text make a
        // 46-byte body.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Everything up to the length byte is a fixed header written in order; only the length and
        // the body depend on the text.
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(0x05);
        pdu.write(0x81);
        pdu.write(0x01);
        pdu.write(0x80);
        pdu.write(0xF6);
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x10, 0x00, 0x00, 0x00}, 0, 7);
        // write(int) keeps only the low eight bits, so this length is exact only for bodies of up
        // to 255 bytes.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    private static void collect(View view, List<View> out) {
        // Pre-order walk: a parent is added before its children, so pickers and buttons come in
        // layout order.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
