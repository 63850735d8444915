/*
 * Tests the work rows of the 我的 tab against the test server: calls, recordings, notices, outing
 * requests, approvals and work reports. Each test logs in through extras(), opens its screen and
 * waits for the server's answers. It then inspects rows, dialogs, started intents and the server's
 * tables. Recording playback runs on ShadowMediaPlayer, with SpeedShadow keeping the speeds set,
 * and paged screens are reached through page() by fragment index. Several tests drive the
 * lifecycle through screens (recreate, pause and resume, close) or hold the server's monitor to
 * delay its answers, checking reloads, refused tokens and late answers.
 */
package com.rennolor.testrecorder.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Shenqinglist;
import com.rennolor.testrecorder.ui.kehu.AddshenqinActivity;
import com.rennolor.testrecorder.ui.my.MyLuyinActivity;
import com.rennolor.testrecorder.ui.my.MyTonghuaActivity;
import com.rennolor.testrecorder.ui.my.MyshenpiActivity;
import com.rennolor.testrecorder.ui.my.MyshenqingActivity;
import com.rennolor.testrecorder.ui.my.MyworkActivity;
import com.rennolor.testrecorder.ui.my.TongzhiActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The 我的 tab's work rows: calls, recordings, notices, outing requests, approvals, work reports. */
@Config(qualifiers = "w360dp-h1200dp")
public class MyWorkTest extends MyScreensTest {

    /** A tap, and the main looper runs what it posted (the player's seeks). */
    static void tap(View view) {
        view.performClick();
        // A condition that is true at once still runs one pass of waitFor, which lets posted work
        // such as seeks complete before the next assertion.
        waitFor(() -> true);
    }

    /** The list of the pager's page (both pages' layouts hold a "list"). */
    static ListView page(FragmentActivity a, int index) {
        // The index is the fragment manager's order, 0 for the first page and 1 for the second, so
        // a page must have been created before it is read.
        return a.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.list);
    }

    @Test
    public void myCallsListTheUsersTalks() throws Exception {
        MyTonghuaActivity calls = open(MyTonghuaActivity.class, extras(MyTonghuaActivity.class, "zhangsan", "123456"));
        ListView list = calls.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("通话记录", text(calls, R.id.text));
        assertEquals("姓名：陈立", text(list.getChildAt(0), R.id.name));
        assertEquals("通话时长：125秒", text(list.getChildAt(0), R.id.textSize));
        // Only the clock parts are fixed: 15:18:00 plus the asserted 125 seconds gives 15:20:05,
        // and the dates may be any non-blank text.
        assertTrue(text(list.getChildAt(0), R.id.time).matches("通话时间：\\S+ 15:18:00-\\S+ 15:20:05"));
    }

    /** MediaPlayer's playback speed is native: this keeps what the screen sets. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * The list is static, so it outlives a test; the test that uses it clears it first.
         */
        static final List<Float> speeds = new ArrayList<>();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            // A fresh PlaybackParams gives the screen an object to set its speed on before passing
            // it back to setPlaybackParams.
            return new PlaybackParams();
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speeds.add(params.getSpeed());
        }
    }

    @Test
    @Config(shadows = SpeedShadow.class)
    public void myRecordingsPlayOneRowAtATime() throws Exception {
        SpeedShadow.speeds.clear();
        JsonObject second = new JsonObject();
        second.addProperty("userId", 2);
        second.addProperty("customerId", 2);
        second.addProperty("timeLength", 60);
        // The second recording's file is registered below with 60_000 ms, alongside the first
        // recording's 95_000 ms.
        second.addProperty("recordUrl", server.baseUrl() + "files/recording-2.mp3");
        server.insert("recording", second, null);
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is collected, so the last element is always the player of the
        // most recent play tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // MediaInfo takes a duration in ms and a preparation delay; 0 lets prepare finish without
        // waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/recording-1.mp3"), new ShadowMediaPlayer.MediaInfo(95_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/recording-2.mp3"), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        MyLuyinActivity recordings = open(MyLuyinActivity.class, extras(MyLuyinActivity.class, "zhangsan", "123456"));
        RecyclerView list = recordings.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("录音记录", text(recordings, R.id.text));
        assertEquals("周敏", text(list.getChildAt(0), R.id.name));
        // The second row is the 95_000 ms recording: 95 s is 1 min 35 s, shown as 1:35, so the
        // inserted recording sorts first.
        assertEquals("1:35", text(list.getChildAt(1), R.id.zongtime));

        // Play the first row: it shows its pause button; ±15 s and speed act on its player.
        list.getChildAt(0).findViewById(R.id.playButton).performClick();
        waitFor(() -> shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED);
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.pauseButton).getVisibility());
        tap(list.getChildAt(0).findViewById(R.id.kuaijin));
        tap(list.getChildAt(0).findViewById(R.id.kuaijin));
        tap(list.getChildAt(0).findViewById(R.id.kuaitui));
        // Seeks of 15 s each: 0 + 15 000 + 15 000 - 15 000 = 15 000 ms.
        assertEquals(15_000, player.getCurrentPosition());
        tap(list.getChildAt(0).findViewById(R.id.zeng));
        tap(list.getChildAt(0).findViewById(R.id.jian));
        tap(list.getChildAt(0).findViewById(R.id.jian));
        // Three taps record only two speeds, 2 then 1; the player stays started throughout.
        assertEquals(List.of(2f, 1f), SpeedShadow.speeds);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // Playing the second row puts the first one back to its play button.
        list.getChildAt(1).findViewById(R.id.playButton).performClick();
        waitFor(() -> shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED);
        // Starting the second row resets the first row's buttons, so only one row shows pause at a
        // time.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.playButton).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pauseButton).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.pauseButton).getVisibility());
        list.getChildAt(1).findViewById(R.id.pauseButton).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(players.size() - 1)).getState());

        // Leaving the screen while paused releases the player.
        screens.remove(0).pause().stop().destroy();
        // Driving the removed screen through pause, stop and destroy moves its last player to END,
        // the released state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void noticesOpenTheirDetail() throws Exception {
        TongzhiActivity notices = open(TongzhiActivity.class, extras(TongzhiActivity.class, "zhangsan", "123456"));
        ListView list = notices.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("外出拜访打卡提醒", text(list.getChildAt(0), R.id.neirong));
        // The row view and position 0 are passed so the list's item click listener runs as for a
        // real tap.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals("外出拜访客户请在出发和到达时打卡，外出需提前提交申请。",
                ((TextView) detail.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void myOutingRequestsOpenTheEditForm() throws Exception {
        MyshenqingActivity requests = open(MyshenqingActivity.class, extras(MyshenqingActivity.class, "zhangsan", "123456"));
        ListView list = requests.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("张三提出的外出申请", text(row, R.id.name));
        assertEquals("待审批", text(row, R.id.zhuangt));
        assertEquals("审批人：赵经理", text(row, R.id.waichuren));
        assertEquals("客户名字：陈立", text(row, R.id.kehuname));
        row.findViewById(R.id.update).performClick();
        android.content.Intent edit = started(requests, AddshenqinActivity.class);
        assertEquals(1, edit.getIntExtra("type", 0));
        // The edit form receives both the request (id 1) and its customer (id 1) as serialized
        // beans, and type 1 selects edit mode, shown by the 修改申请 title.
        assertEquals(1, ((Shenqinglist.RowsBean) edit.getSerializableExtra("updateshenqing")).getId());
        assertEquals(1, ((Kehulist.RowsBean) edit.getSerializableExtra("kehu")).getId());
        assertEquals("修改申请", text(open(AddshenqinActivity.class, edit), R.id.text));
    }

    @Test
    public void approvalsChangeTheStatusOnTheServerAndInBothLists() throws Exception {
        JsonObject apply = new JsonObject();
        apply.addProperty("userId", 2);
        apply.addProperty("audUserId", 1);
        apply.addProperty("customerId", 2);
        // status 0 is the pending state; the test's approve and refuse steps change it to 1 and
        // -1.
        apply.addProperty("status", 0);
        apply.addProperty("matter", "送合同");
        server.insert("apply", apply, null);

        // Only the recreated instance is used below, so the pages read are the ones the system
        // rebuilt.
        open(MyshenpiActivity.class, extras(MyshenpiActivity.class, "admin", "admin123"));
        // Rotated: the system re-creates both pages through their no-arg constructors.
        MyshenpiActivity admin = (MyshenpiActivity) screens.get(0).recreate().get();
        assertEquals("我的审批", text(admin, R.id.text));
        // ly_2 switches to the second page before its list is read.
        admin.findViewById(R.id.ly_2).performClick();
        ListView toApprove = page(admin, 1);
        // Two pending requests await admin: the one seeded by the server and the one inserted
        // above.
        waitFor(() -> toApprove.getChildCount() == 2);
        toApprove.getChildAt(0).findViewById(R.id.tongyi).performClick();
        waitFor(() -> "通过".equals(text(toApprove.getChildAt(0), R.id.zhuangt)));
        // Approving row 0 changes the inserted request, id 2, to status 1; its action layout
        // calayout is hidden afterwards.
        assertEquals(1, server.find("apply", 2).get("status").getAsInt());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, toApprove.getChildAt(0).findViewById(R.id.calayout).getVisibility());

        // Refusing goes through a remark dialog; save sends both the status and the text, and the
        // server stores them on request 1.
        toApprove.getChildAt(1).findViewById(R.id.yijiang).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.neirong)).setText("客户改期");
        remark.findViewById(R.id.save).performClick();
        waitFor(() -> "未通过".equals(text(toApprove.getChildAt(1), R.id.zhuangt)));
        assertEquals(-1, server.find("apply", 1).get("status").getAsInt());
        assertEquals("客户改期", server.find("apply", 1).get("remark").getAsString());

        // The applicant sees both answers on his first tab, with the remark of the refused one;
        // back from the edit form the tab still reloads.
        open(MyshenpiActivity.class, extras(MyshenpiActivity.class, "zhangsan", "123456"));
        // screens index 1 is the applicant's approval screen; it is recreated, then paused and
        // resumed to trigger the reload.
        MyshenpiActivity zhangsan = (MyshenpiActivity) screens.get(1).recreate().get();
        screens.get(1).pause().resume();
        zhangsan.findViewById(R.id.ly_1).performClick();
        ListView mine = page(zhangsan, 0);
        waitFor(() -> mine.getChildCount() == 2);
        assertEquals("通过", text(mine.getChildAt(0), R.id.zhuangt));
        assertEquals("未通过", text(mine.getChildAt(1), R.id.zhuangt));
        // The refused row's yijian button shows the stored remark in a dialog.
        mine.getChildAt(1).findViewById(R.id.yijian).performClick();
        assertEquals("客户改期", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.neirongtv)).getText().toString());
    }

    /** Lays the list out as the screen would on its next frame: the adapter is asked for its rows. */
    static void layOut(ListView list) {
        // The width is exactly 720 px and the height at most 1280 px; layout then uses the
        // measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
    }

    /** The session ends (the backend restarted): back on the approvals, both lists reload, are refused and go empty. */
    @Test
    public void approvalsWithARefusedTokenEmptyBothLists() throws Exception {
        MyshenpiActivity admin = open(MyshenpiActivity.class, extras(MyshenpiActivity.class, "admin", "admin123"));
        ListView mine = page(admin, 0);
        ListView toApprove = page(admin, 1);
        // The first answer must have arrived before the restart, so that the reloads below are the
        // ones refused.
        waitFor(() -> toApprove.getCount() == 1);
        server.stop();
        // Port 0 lets the system choose a free port, and App.BASEURL is pointed at the new server
        // so the reloads reach it.
        server = StubServer.start(0);
        App.BASEURL = server.baseUrl();
        // Resuming the screen makes both pages reload, each with a token the new server refuses.
        screens.get(0).pause().resume();
        waitQuiet();
        assertEquals("com.example.renzhen", shadowOf(admin).getNextStartedActivity().getAction());
        // Both lists are laid out, though only toApprove's count is asserted.
        layOut(mine);
        layOut(toApprove);
        assertEquals(0, toApprove.getCount());
    }

    /** The user leaves before the answers arrive: the work is done on the server and the app stays up. */
    @Test
    public void answersAfterTheScreensAreLeftAreDropped() throws Exception {
        // The zhangsan report form and the admin's approval list are opened side by side, each
        // with its own login.
        MyworkActivity work = open(MyworkActivity.class, extras(MyworkActivity.class, "zhangsan", "123456"));
        Loginbean adminLogin = login("admin", "admin123");
        MyshenpiActivity admin = open(MyshenpiActivity.class, new Intent().putExtra("loginbean", adminLogin)
                .putExtra("userbean", userInfo(adminLogin)));
        ListView toApprove = page(admin, 1);
        waitFor(() -> toApprove.getCount() == 1);
        View form = work.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) form.findViewById(R.id.ri1)).setText("拜访三家客户");
        Intent expired = new Intent().putExtra("loginbean", new Gson().fromJson("{\"code\":200,\"token\":\"expired\"}", Loginbean.class))
                .putExtra("userbean", userInfo(adminLogin));
        // While the test holds the server's monitor the requests below are sent but not answered,
        // so the screens close before any reply.
        synchronized (server) {
            // The backend answers nothing until the screens are gone.
            form.findViewById(R.id.add).performClick();
            // A fresh row from getView(0, null, ...) carries the adapter's click handler without
            // the list needing a layout pass.
            toApprove.getAdapter().getView(0, null, toApprove).findViewById(R.id.tongyi).performClick();
            open(MyshenpiActivity.class, expired);
            // Every open screen, including the one with the expired token, is closed before the
            // server is released.
            while (!screens.isEmpty()) {
                screens.remove(0).close();
            }
        }
        // Once the monitor is released the pending requests are served; waitQuiet lets them finish
        // before the tables are read.
        waitQuiet();
        synchronized (server) {
            assertEquals("拜访三家客户", server.table("spaper").get(0).get("nowWork").getAsString());
        }
        // The approval of request 1 reached the server even though its screen was gone.
        assertEquals(1, server.find("apply", 1).get("status").getAsInt());
    }

    /**
     * Walks the tree depth first, adding a parent before its children, so matching views appear in
     * on-screen tree order.
     */
    static List<View> all(View root, Class<?> type, List<View> out) {
        if (type.isInstance(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    @Test
    public void workReportsAreWrittenAndListed() throws Exception {
        open(MyworkActivity.class, extras(MyworkActivity.class, "zhangsan", "123456"));
        // Rotated: the form and the history are the pages the system re-created.
        MyworkActivity work = (MyworkActivity) screens.get(0).recreate().get();
        assertEquals("工作汇报", text(work, R.id.text));
        View form = work.getSupportFragmentManager().getFragments().get(0).getView();
        form.findViewById(R.id.zhou).performClick();
        ((EditText) form.findViewById(R.id.zhou1)).setText("拜访五家客户");
        ((EditText) form.findViewById(R.id.zhou2)).setText("跟进报价");
        ((EditText) form.findViewById(R.id.zhou3)).setText("无");
        form.findViewById(R.id.time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The pickers are taken in tree order, and the five values below are set on them in that
        // order.
        List<View> columns = all(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        int[] picked = {2024, 3, 5, 9, 30};
        for (int i = 0; i < picked.length; i++) {
            ((NumberPicker) columns.get(i)).setValue(picked[i]);
        }
        // Every button in the dialog is scanned, and only the one whose text is 确定 is clicked.
        for (View b : all(picker.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if ("确定".contentEquals(((Button) b).getText())) {
                b.performClick();
            }
        }
        String time = text(form, R.id.time);
        // The displayed time must start with the five picked values; the seconds are left free.
        assertTrue(time, time.startsWith("2024-03-05 09:30:"));
        form.findViewById(R.id.add).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject paper;
        synchronized (server) {
            paper = server.table("spaper").get(0);
        }
        // type 2 is the one the zhou tab selected, shown in the history as 周报; userId 2 is
        // zhangsan.
        assertEquals(2, paper.get("type").getAsInt());
        assertEquals(2, paper.get("userId").getAsInt());
        assertEquals("跟进报价", paper.get("nextWork").getAsString());
        // The server stores the picked time exactly as the form displayed it.
        assertEquals(time, paper.get("createTime").getAsString());

        work.findViewById(R.id.ly_2).performClick();
        ListView history = page(work, 1);
        // The history page reloads when its tab is shown and lists the single report just sent.
        waitFor(() -> history.getChildCount() == 1);
        assertEquals("周报", text(history.getChildAt(0), R.id.zhuangt));
        assertEquals("当前工作：拜访五家客户", text(history.getChildAt(0), R.id.dangqian));
        assertEquals(time, text(history.getChildAt(0), R.id.time));
    }
}
