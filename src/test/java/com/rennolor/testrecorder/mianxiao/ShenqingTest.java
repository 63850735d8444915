/*
 * Tests the 外出申请 form AddshenqinActivity in two flows: a new request from the hub's layou1 tile,
 * and editing the single request listed on 我的申请. Location permissions and deviceAt give the form a
 * GPS fix. approversLoaded waits for the approver spinner before commit. pickOnMap runs the map
 * picker as a separate screen and hands its result back to the form through returnTo. After each
 * commit the test reads the saved fields back from the server's apply table.
 */
package com.rennolor.testrecorder.mianxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.kehu.AddshenqinActivity;
import com.rennolor.testrecorder.ui.kehu.AddshenqinmapActivity;
import com.rennolor.testrecorder.ui.kehu.MianxiaoActivity;
import com.rennolor.testrecorder.ui.my.MyshenqingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 外出申请: a new request from the hub tile, and editing one from 我的申请, both reading back right. */
public class ShenqingTest extends MianxiaoTestBase {

    private static void approversLoaded(Activity a) {
        // The approver spinner counts as loaded once it has an adapter.
        waitFor(() -> ((Spinner) a.findViewById(R.id.shenpinren)).getAdapter() != null);
    }

    /** 地图选点: the picker opens at the device, a tap on the map marks that point and 确定 returns it. */
    private void pickOnMap(AddshenqinActivity form) {
        form.findViewById(R.id.imageViewMap).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // The picker is brought up with the very intent the form started for result, so its answer
        // can be matched back.
        AddshenqinmapActivity picker = open(AddshenqinmapActivity.class, started.intent);
        MapView map = picker.findViewById(R.id.bmapView);
        // A zoom of 18 shows the picker has settled on the device's position.
        waitFor(() -> map.getMap().getMapStatus().zoom == 18f);
        // A tap at the map centre, which is the device's point.
        touch(map, map.getWidth() / 2f, map.getHeight() / 2f, false);
        // The address text is filled in some time after the tap, so the test waits until it is
        // non-empty.
        waitFor(() -> text(picker, R.id.address).length() > 0);
        assertEquals("广东省深圳市福田区华强北路1002号", text(picker, R.id.address));
        picker.findViewById(R.id.commit).performClick();
        // returnTo pauses and stops the form, delivers the picker's result code and intent, then
        // restarts and resumes it, as on return from the picker.
        returnTo(form, started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void newRequestFromHubIsSavedForTheCustomer() throws Exception {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A fix in Shenzhen; the form later shows its city as 深圳市 and searches there.
        deviceAt(22.5460, 114.0855);
        MianxiaoActivity hub = open(MianxiaoActivity.class, hubIntent(2));
        hub.findViewById(R.id.layou1).performClick();
        AddshenqinActivity form = follow(AddshenqinActivity.class);
        assertEquals("添加申请", text(form, R.id.text));
        assertEquals("周敏", text(form, R.id.gongsname));
        approversLoaded(form);

        form.findViewById(R.id.begintime).performClick();
        // pickTime sets the visible number pickers in order (year, month, day, hour, minute), then
        // presses 确定.
        pickTime(2030, 5, 6, 9, 0);
        form.findViewById(R.id.endtime).performClick();
        pickTime(2030, 5, 6, 12, 30);
        // From 09:00 to 12:30 is 3.5 hours, and the form shows "3".
        assertEquals("3", text(form, R.id.timenumber));
        ((TextView) form.findViewById(R.id.shiyou)).setText("上门演示");
        ((TextView) form.findViewById(R.id.addressst)).setText("华强北路2006号");
        // The point: a POI found in the city of the device's fix.
        waitFor(() -> "深圳市".equals(text(form, R.id.city)));
        ((TextView) form.findViewById(R.id.searchkey)).setText("中国银行");
        click(form.getWindow().getDecorView(), "搜索");
        ListView pois = form.findViewById(R.id.poi_list);
        waitFor(() -> pois.getAdapter() != null && pois.getAdapter().getCount() == 1);
        // Picking the only POI sets the point. Its latitude, 22.548, is what gets saved, not the
        // device's 22.5460.
        pois.performItemClick(null, 0, 0);

        form.findViewById(R.id.commit).performClick();
        // A successful commit finishes the form.
        waitFor(form::isFinishing);
        assertTrue(ShadowToast.showedToast("申请成功"));
        synchronized (server) {
            // The new request gets id 2, since the apply table already holds one row.
            JsonObject a = server.find("apply", 2);
            assertEquals(2, a.get("customerId").getAsInt());
            // User 1 is the approver offered in the spinner.
            assertEquals(1, a.get("audUserId").getAsInt());
            assertEquals("华强北路2006号", a.get("outAddress").getAsString());
            assertEquals(22.548, a.get("latitude").getAsDouble(), 1e-6);
            // sTime begins with the picked start, 2030-05-06 09:00.
            assertTrue(a.get("sTime").getAsString().startsWith("2030-05-06 09:00"));
            assertEquals("3", a.get("outTime").getAsString());
            assertEquals("上门演示", a.get("matter").getAsString());
        }
        // Closed, the screen takes no more location updates.
        close(form);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // After close, no location listener is left on the LocationManager.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutAPointOrAnApproverTheRequestIsNotSent() throws Exception {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // No location fix comes, and the only approver is frozen: the approver list is empty.
        synchronized (server) {
            // Status "1" freezes user 1, the only approver, so the spinner has no one to offer.
            server.find("user", 1).addProperty("status", "1");
        }
        open(MianxiaoActivity.class, hubIntent(2)).findViewById(R.id.layou1).performClick();
        AddshenqinActivity form = follow(AddshenqinActivity.class);
        waitQuiet();
        form.findViewById(R.id.begintime).performClick();
        pickTime(2030, 5, 6, 9, 0);
        form.findViewById(R.id.endtime).performClick();
        pickTime(2030, 5, 6, 12, 30);
        ((TextView) form.findViewById(R.id.shiyou)).setText("上门演示");
        ((TextView) form.findViewById(R.id.addressst)).setText("华强北路2006号");
        form.findViewById(R.id.commit).performClick();
        // Without a fix or a map pick, commit is refused first for the missing point.
        assertEquals("位置不能为空", ShadowToast.getTextOfLatestToast());
        // A long press on the map picks the point.
        MapView map = form.findViewById(R.id.bmapView);
        // hold=true keeps the finger down a second, a long press that sets the point at the map
        // centre.
        touch(map, map.getWidth() / 2f, map.getHeight() / 2f, true);
        form.findViewById(R.id.commit).performClick();
        // With the point set, the next check refused is the empty approver.
        assertEquals("审批人不能为空", ShadowToast.getTextOfLatestToast());
        waitQuiet();
        assertFalse(form.isFinishing());
        synchronized (server) {
            // The table still holds only its one earlier row, so nothing was sent.
            assertEquals(1, server.table("apply").size());
        }
    }

    @Test
    public void editedRequestKeepsItsFieldsAndTakesTheMapPick() throws Exception {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        deviceAt(22.5460, 114.0855);
        MyshenqingActivity mine = open(MyshenqingActivity.class,
                new Intent().putExtra("loginbean", loginbean).putExtra("userbean", userbean));
        ListView rows = mine.findViewById(R.id.list);
        // One existing request, so exactly one row is laid out.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.update).performClick();
        AddshenqinActivity form = follow(AddshenqinActivity.class);
        assertEquals("修改申请", text(form, R.id.text));
        assertEquals("陈立", text(form, R.id.gongsname));
        // The edit form is pre-filled from the saved request.
        assertEquals("杭州市拱墅区莫干山路88号", text(form, R.id.addressst));
        assertEquals("上门演示样品", text(form, R.id.shiyou));
        approversLoaded(form);

        pickOnMap(form);
        // The map pick replaces the address, while the reason typed before is kept.
        assertEquals("广东省深圳市福田区华强北路1002号", text(form, R.id.addressst));
        assertEquals("上门演示样品", text(form, R.id.shiyou));
        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        synchronized (server) {
            JsonObject a = server.find("apply", 1);
            assertEquals("广东省深圳市福田区华强北路1002号", a.get("outAddress").getAsString());
            // A tolerance of 1e-4 covers the device fix of 22.5460 passing through the map tap.
            assertEquals(22.546, a.get("latitude").getAsDouble(), 1e-4);
            assertEquals(114.0855, a.get("longitude").getAsDouble(), 1e-4);
            assertEquals(1, a.get("customerId").getAsInt());
            // outTime stays "3", since the times were not touched.
            assertEquals("3", a.get("outTime").getAsString());
        }
        // Back on 我的申请 the list reloads and shows the new address.
        returnTo(mine, null, 0, null);
        waitFor(() -> rows.getChildCount() == 1 && ((TextView) rows.getChildAt(0).findViewById(R.id.address))
                .getText().toString().contains("华强北路1002号"));
    }
}
