/*
 * Robolectric tests for the customer detail screen, its four tabs, and the forms that create or
 * edit a customer, all run against the local test server as zhangsan. signIn logs in and loads the
 * four dictionaries into App before each test. The tests fetch a customer row as the list would,
 * open KehuxqActivity with it, drive the screen through clicks, dialogs and bottom sheets, and
 * check both the views and the server tables. The helpers find views, answer dialogs, feed
 * activity results, and wait for each tab's loads to settle. Three nested classes supply a call
 * log, a gallery and a player that keeps its speed.
 */
package com.rennolor.testrecorder.kehuxq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ServerTest;
import com.rennolor.testrecorder.ui.Mybohao;
import com.rennolor.testrecorder.ui.bean.Closereson;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.ui.bean.Trades;
import com.rennolor.testrecorder.ui.fargment.FupanFragment;
import com.rennolor.testrecorder.ui.fargment.GenjinFragment;
import com.rennolor.testrecorder.ui.fargment.LuyinFragment;
import com.rennolor.testrecorder.ui.fargment.TonghuaFragment;
import com.rennolor.testrecorder.ui.kehu.AddkehuActivity;
import com.rennolor.testrecorder.ui.kehu.KehuxqActivity;
import com.rennolor.testrecorder.ui.kehu.Update2kehuActivity;
import com.rennolor.testrecorder.ui.kehu.UpdatekehuActivity;
import com.rennolor.testrecorder.ui.view.LineBreakLayout;
import com.rennolor.testrecorder.utils.Xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Customer detail (KehuxqActivity), its four tabs, and creating/editing a customer (Update2kehuActivity). */
@Config(qualifiers = "w411dp-h1600dp")
public class KehuxqTest extends ServerTest {
    /**
     * Set in signIn and read by get and extras; a test may replace it, and only intents built
     * after that carry the new token.
     */
    private Loginbean loginbean;

    /** zhangsan is signed in and the dictionaries are loaded, as LoginActivity leaves them. */
    @Before
    public void signIn() throws Exception {
        // The dictionaries are fetched with this login's token, so login must come first.
        loginbean = login("zhangsan", "123456");
        // The screens read these dictionaries from App, so the stored numbers map to the labels
        // picked below.
        App.setDealPro(get("system/dict/data/type/dealPro", DealPro.class));
        App.setClosereson(get("system/dict/data/type/close_reson", Closereson.class));
        App.setSource(get("system/dict/data/type/source", Source.class));
        App.setTrades(get("system/dict/data/type/trades", Trades.class));
    }

    @Test
    public void detailShowsTheCustomerAndDeletesIt() throws Exception {
        // The customer comes from the list endpoint, the same shape the customer list hands over.
        KehuxqActivity detail = detail(extras(customer(1)));
        assertEquals("陈立", text(detail, R.id.renyuan));
        assertEquals("13912340001", text(detail, R.id.shouji));
        assertEquals("chenli@example.com", text(detail, R.id.youxiang));
        assertEquals("chenli88", text(detail, R.id.wxhao));
        assertEquals("立哥", text(detail, R.id.wxname));
        assertEquals("浙江杭州", text(detail, R.id.diqu));
        assertEquals("电话营销", text(detail, R.id.txt_title1));
        assertEquals("采购经理", text(detail, R.id.txt_title2));
        // txt_title3 stays GONE for this seeded customer; the edit test shows it carries the sex
        // once one is set.
        assertEquals(View.GONE, detail.findViewById(R.id.txt_title3).getVisibility());

        detail.findViewById(R.id.deletv).performClick();
        // The delete asks first; confirm presses the dialog's positive button.
        confirm();
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("customer", 1));
        // Closed, the screen takes no more hang-up events.
        close(detail);
        assertFalse(EventBus.getDefault().isRegistered(detail));
    }

    @Test
    public void editFromTheDetailSavesAndRedrawsIt() throws Exception {
        KehuxqActivity detail = detail(extras(customer(1)));
        detail.findViewById(R.id.update).performClick();
        // The detail opens the form for a result with nocaozuo 0, the editable mode.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(0, edit.getIntExtra("nocaozuo", -1));
        Update2kehuActivity form = open(Update2kehuActivity.class, edit);
        assertEquals("陈立", text(form, R.id.kehuname));
        type(form, R.id.kehuname, "陈立新");
        // Picking 女 stores sex "1" and picking xing5 stores level 5, as the checks after saving
        // show.
        label(form, R.id.sex, "女");
        form.findViewById(R.id.xing5).performClick();
        // Camera permission is granted before the tap, so the photo sheet can start the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        form.findViewById(R.id.logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.abroad_takephoto).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        // The camera intent must name an output file, since the result below comes back with no
        // data.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera writes its shot into the file behind EXTRA_OUTPUT.
        File shot = form.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".jpg"))[0];
        // Copies an 8x8 PNG over the file the form created, so the form finds an image there when
        // the result arrives.
        java.nio.file.Files.copy(picture(form).toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        JsonObject stored = server.find("customer", 1);
        // A logoUrl under the server's files/ path shows the picture was uploaded before the
        // customer was saved.
        assertTrue(stored.get("logoUrl").getAsString().startsWith(server.baseUrl() + "files/"));
        assertEquals("陈立新", stored.get("name").getAsString());
        assertEquals("1", stored.get("sex").getAsString());
        assertEquals(5, stored.get("level").getAsInt());

        // Feeds the form's own result code and intent back to the detail, which redraws from it.
        shadowOf(detail).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("陈立新", text(detail, R.id.renyuan));
        assertEquals("女", text(detail, R.id.txt_title3));

        // Opened again, the form shows the stored sex selected.
        Update2kehuActivity again = open(Update2kehuActivity.class, extras(customer(1)));
        // getLableSelected lists the chosen tags, so one stored sex shows as "[女]".
        assertEquals("[女]", ((LineBreakLayout) again.findViewById(R.id.sex)).getLableSelected().toString());
    }

    @Test
    public void reviewTabWorksOnTheEditedCustomer() throws Exception {
        KehuxqActivity detail = detail(extras(customer(1)));
        detail.findViewById(R.id.update).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        // On a phone intents arrive parcelled: the form edits a copy, and the result is another.
        Update2kehuActivity form = open(Update2kehuActivity.class, parcelled(edit));
        type(form, R.id.beizhu, "改过的备注");
        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, parcelled(shadowOf(form).getResultIntent()));

        // Tab 3 is the review tab, FupanFragment, with one row for the customer.
        tab(detail, 3);
        RecyclerView review = list(detail, FupanFragment.class, 1);
        review.getChildAt(0).findViewById(R.id.bianji).performClick();
        save("复盘结论");
        waitFor(() -> "复盘结论".equals(server.find("customer", 1).get("conclusion").getAsString()));
        // The remark typed in the edit form is still stored after the conclusion save, so that
        // save did not put back an older copy of the row.
        assertEquals("改过的备注", server.find("customer", 1).get("remark").getAsString());

        // The first child of henglist holds the five stage views; index 4 is the last one.
        ViewGroup stages = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.henglist)).getChildAt(0);
        stages.getChildAt(4).findViewById(R.id.texttv).performClick();
        confirm();
        // A stage change is logged as a follow row of type 3.
        waitFor(() -> lastRow("follow").get("type").getAsInt() == 3);
        review.getChildAt(0).findViewById(R.id.yuanyin).performClick();
        pickReason("暂无需求");
        // The reason 暂无需求 is stored as closeReason 3.
        waitFor(() -> server.find("customer", 1).get("closeReason").getAsInt() == 3);
    }

    @Test
    public void createACustomerWithAllFieldsAndAnAlbumLogo() throws Exception {
        Update2kehuActivity form = open(Update2kehuActivity.class, new Intent().putExtra("loginbean", loginbean));
        type(form, R.id.kehuname, "林峰");
        type(form, R.id.kehuphone, "13711112222");
        type(form, R.id.companyName, "杭州林峰建材有限公司");
        type(form, R.id.beizhu, "展会认识");
        type(form, R.id.address, "杭州市余杭区文一西路1号");
        type(form, R.id.zhiwei, "经理");
        type(form, R.id.youxiang, "lin@example.com");
        type(form, R.id.wxhao, "linfeng");
        type(form, R.id.wxname, "阿峰");
        // Stored as sex "2", source 3, trades 2 and level 3 with the next three picks; dealPro is
        // not picked and is stored as 1.
        label(form, R.id.sex, "男");
        label(form, R.id.laiyuan, "网络推广");
        label(form, R.id.hangye, "制造业");
        form.findViewById(R.id.xing3).performClick();

        // The birthday field opens a date dialog whose first three NumberPickers are year, month
        // and day; 确定 writes 1990-05-20 into the field.
        form.findViewById(R.id.shengri).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = views(picker.getWindow().getDecorView(), NumberPicker.class);
        wheels.get(0).setValue(1990);
        wheels.get(1).setValue(5);
        wheels.get(2).setValue(20);
        button(picker, "确定").performClick();
        assertEquals("1990-05-20", text(form, R.id.shengri));

        // Storage permission is granted before the tap, so the album choice can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.abroad_choosephoto).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album answers with a file URI for the PNG, which the form uploads on commit.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(form))));

        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        JsonObject created = lastRow("customer");
        assertEquals("林峰", created.get("name").getAsString());
        assertEquals("13711112222", created.get("phone").getAsString());
        assertEquals("杭州林峰建材有限公司", created.get("companyName").getAsString());
        assertEquals("2", created.get("sex").getAsString());
        assertEquals(3, created.get("source").getAsInt());
        assertEquals(2, created.get("trades").getAsInt());
        assertEquals(3, created.get("level").getAsInt());
        assertEquals(1, created.get("dealPro").getAsInt());
        assertEquals("1990-05-20", created.get("birth").getAsString());
        assertEquals("lin@example.com", created.get("email").getAsString());
        assertTrue(created.get("logoUrl").getAsString().startsWith(server.baseUrl() + "files/"));
        // Creating a customer also writes a follow row titled 加入客户池, linked by customerId.
        JsonObject follow = lastRow("follow");
        assertEquals(created.get("id").getAsInt(), follow.get("customerId").getAsInt());
        assertEquals("加入客户池", follow.get("title").getAsString());
    }

    @Test
    public void readOnlyDetailAndFormChangeNothing() throws Exception {
        // nocaozuo 1 makes the detail read-only.
        KehuxqActivity detail = detail(extras(customer(1)).putExtra("nocaozuo", 1));
        detail.findViewById(R.id.deletv).performClick();
        detail.findViewById(R.id.addjilu).performClick();
        // Neither delete nor adding a record opened any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        detail.findViewById(R.id.update).performClick();
        // The edit form still opens from a read-only detail, but its commit shows no progress,
        // does not finish and changes nothing stored.
        Update2kehuActivity form = open(Update2kehuActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        type(form, R.id.kehuname, "改名");
        form.findViewById(R.id.commit).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.progressBar2).getVisibility());
        assertFalse(form.isFinishing());
        assertEquals("陈立", server.find("customer", 1).get("name").getAsString());
    }

    @Test
    public void stageChangeThenCloseReasonOnTheReviewTab() throws Exception {
        KehuxqActivity detail = detail(extras(customer(1)));
        ViewGroup stages = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.henglist)).getChildAt(0);
        assertEquals(5, stages.getChildCount());
        stages.getChildAt(4).findViewById(R.id.texttv).performClick();
        confirm();
        waitFor(() -> lastRow("follow").get("type").getAsInt() == 3);
        // The follow row's content names the new stage, and the customer's dealPro becomes 5.
        assertEquals("改为：已关闭", lastRow("follow").get("content").getAsString());
        assertEquals(5, server.find("customer", 1).get("dealPro").getAsInt());

        tab(detail, 3);
        RecyclerView review = list(detail, FupanFragment.class, 1);
        // Before a reason is chosen the review row shows the prompt 请选择结束原因.
        waitFor(() -> "请选择结束原因".equals(text(review.getChildAt(0), R.id.yuanyin)));
        review.getChildAt(0).findViewById(R.id.yuanyin).performClick();
        pickReason("暂无需求");
        waitFor(() -> server.find("customer", 1).get("closeReason").getAsInt() == 3);
        waitFor(() -> "暂无需求".equals(text(review.getChildAt(0), R.id.yuanyin)));
    }

    @Test
    public void closeTheDealWithAReason() throws Exception {
        KehuxqActivity detail = detail(extras(customer(1)));
        // jieshu opens the same reason list; 选择了竞品 is stored as closeReason 2 and also sets
        // dealPro to 5.
        detail.findViewById(R.id.jieshu).performClick();
        pickReason("选择了竞品");
        waitFor(() -> server.find("customer", 1).get("closeReason").getAsInt() == 2);
        assertEquals(5, server.find("customer", 1).get("dealPro").getAsInt());
        tab(detail, 3);
        RecyclerView review = list(detail, FupanFragment.class, 1);
        waitFor(() -> "选择了竞品".equals(text(review.getChildAt(0), R.id.yuanyin)));

        // A second close on an already closed customer only toasts 已经结束，无需重复提交.
        detail.findViewById(R.id.jieshu).performClick();
        assertEquals("已经结束，无需重复提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followUpTabAddsARecordAndEditsACallRemark() throws Exception {
        KehuxqActivity detail = detail(extras(customer(1)));
        // The follow-up tab starts with two rows for customer 1; the saved record becomes a third,
        // shown first.
        RecyclerView rows = list(detail, GenjinFragment.class, 2);
        detail.findViewById(R.id.addjilu).performClick();
        save("客户要样品");
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新增跟进记录", text(rows.getChildAt(0), R.id.title));
        assertEquals("客户要样品", text(rows.getChildAt(0), R.id.neirong));

        // After the new record the call row moves to index 1.
        View call = rows.getChildAt(1);
        assertEquals("打电话", text(call, R.id.title));
        call.findViewById(R.id.bianji).performClick();
        // The edit sheet opens filled with the call's current remark.
        assertEquals("约下周上门看样品", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.neirong));
        save("再约时间");
        waitFor(() -> "再约时间".equals(text(rows.getChildAt(1), R.id.tonghuaneir)));
        // Editing the call from the follow-up tab changes the remark of talk 1 on the server.
        assertEquals("再约时间", server.find("talk", 1).get("remark").getAsString());
    }

    @Test
    public void callTabEditsARemark() throws Exception {
        KehuxqActivity detail = detail(extras(customer(1)));
        // Tab 1 is the call tab, with one row for customer 1.
        tab(detail, 1);
        RecyclerView rows = list(detail, TonghuaFragment.class, 1);
        assertEquals("约下周上门看样品", text(rows.getChildAt(0), R.id.neirong));
        rows.getChildAt(0).findViewById(R.id.bianji).performClick();
        save("已发报价");
        waitFor(() -> "已发报价".equals(text(rows.getChildAt(0), R.id.neirong)));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已发报价", server.find("talk", 1).get("remark").getAsString());
    }

    @Test
    @Config(shadows = KehuxqTest.SpeedShadow.class)
    public void recordingTabPlaysOneAtATimeAndEditsARemark() throws Exception {
        // A second recording of 30 seconds for customer 1; it shows first, above the older seeded
        // one.
        JsonObject second = new JsonObject();
        second.addProperty("userId", 2);
        second.addProperty("customerId", 1);
        second.addProperty("timeLength", 30);
        second.addProperty("recordUrl", server.baseUrl() + "files/recording-2.mp3");
        server.insert("recording", second, server.find("user", 2));
        // The recordings answer with their length; any other address never finishes preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (JsonObject row : server.table("recording")) {
                if (source.equals(DataSource.toDataSource(row.get("recordUrl").getAsString()))) {
                    // MediaInfo takes a duration in milliseconds, so 30 seconds becomes 30000.
                    return new ShadowMediaPlayer.MediaInfo(row.get("timeLength").getAsInt() * 1000, 0);
                }
            }
            return new ShadowMediaPlayer.MediaInfo(0, -1);
        });
        List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created is kept in order; last(players) is the one most recently made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        KehuxqActivity detail = detail(extras(customer(1)));
        tab(detail, 2);
        RecyclerView rows = list(detail, LuyinFragment.class, 2);
        View first = rows.getChildAt(0);
        View older = rows.getChildAt(1);
        first.findViewById(R.id.playButton).performClick();
        settle(() -> last(players).isPlaying());
        MediaPlayer firstPlayer = last(players);
        assertEquals(30000, firstPlayer.getDuration());
        assertEquals(View.VISIBLE, first.findViewById(R.id.pauseButton).getVisibility());

        // Starting the older recording must end the first player and reset the first row's
        // buttons.
        older.findViewById(R.id.playButton).performClick();
        settle(() -> last(players) != firstPlayer && last(players).isPlaying());
        MediaPlayer player = last(players);
        // The older seeded recording reports 95000 ms.
        assertEquals(95000, player.getDuration());
        assertFalse(firstPlayer.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
        assertEquals(View.VISIBLE, first.findViewById(R.id.playButton).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.pauseButton).getVisibility());

        // kuaijin moves the shown time forward to 0:15, and kuaitui brings the position back below
        // 15000 ms.
        older.findViewById(R.id.kuaijin).performClick();
        settle(() -> text(older, R.id.nowtime).startsWith("0:15"));
        older.findViewById(R.id.kuaitui).performClick();
        settle(() -> player.getCurrentPosition() < 15000);
        SeekBar bar = older.findViewById(R.id.seekBar);
        // Half of the 95000 ms track is 47500 ms, which the position reaches once the seek bar
        // reports the touch ended.
        bar.setProgress(bar.getMax() / 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle(() -> player.getCurrentPosition() >= 47500);
        // zeng raises the speed to 2, and two taps of jian bring it to 1.
        older.findViewById(R.id.zeng).performClick();
        assertEquals(2f, player.getPlaybackParams().getSpeed(), 0f);
        older.findViewById(R.id.jian).performClick();
        older.findViewById(R.id.jian).performClick();
        assertEquals(1f, player.getPlaybackParams().getSpeed(), 0f);
        // SpeedShadow pauses at speed 0, so still playing here shows jian never set speed 0 on the
        // way down.
        assertTrue(player.isPlaying());
        older.findViewById(R.id.pauseButton).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, older.findViewById(R.id.playButton).getVisibility());

        // fupan edits the remark of the older row, which is recording 1 on the server.
        older.findViewById(R.id.fupan).performClick();
        save("客户关注价格");
        waitFor(() -> "客户关注价格".equals(text(older, R.id.neirong)));
        assertEquals("客户关注价格", server.find("recording", 1).get("remark").getAsString());
    }

    @Test
    public void scrolledRecordingsShowPauseOnThePlayingRowOnly() throws Exception {
        // Eleven more recordings make 12 rows, more than the screen lays out at once.
        for (int i = 0; i < 11; i++) {
            JsonObject more = new JsonObject();
            more.addProperty("userId", 2);
            more.addProperty("customerId", 1);
            more.addProperty("timeLength", 30);
            server.insert("recording", more, server.find("user", 2));
        }
        KehuxqActivity detail = detail(extras(customer(1)));
        tab(detail, 2);
        waitQuiet();
        RecyclerView rows = fragment(detail, LuyinFragment.class).getView().findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 12);
        // Starts row 0, then scrolls far enough that row 0 leaves the screen.
        rows.getChildAt(0).findViewById(R.id.playButton).performClick();
        rows.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Every row laid out after the scroll is a later row and shows play, not pause, so a
        // reused row view does not keep the playing row's state.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            assertTrue(rows.getChildAdapterPosition(row) > 0);
            assertEquals(View.VISIBLE, row.findViewById(R.id.playButton).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.pauseButton).getVisibility());
        }
    }

    @Test
    public void rotatedDetailReloadsItsTabsAndLetsTheStoppedPlayerGo() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        KehuxqActivity detail = detail(extras(customer(1)));
        tab(detail, 2);
        View recording = list(detail, LuyinFragment.class, 1).getChildAt(0);
        recording.findViewById(R.id.playButton).performClick();
        // Paused before rotating; the recreated screen must end this player.
        recording.findViewById(R.id.pauseButton).performClick();
        MediaPlayer paused = last(players);
        tab(detail, 0);
        waitQuiet();
        // Recreates the last opened screen, as a rotation does.
        KehuxqActivity rotated = (KehuxqActivity) screens.get(screens.size() - 1).recreate().get();
        // The screen never leaves EventBus: keep the old one from later tests.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(detail);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        // Each of the four tabs of the recreated screen loads its rows again.
        list(rotated, GenjinFragment.class, 2);
        assertEquals("约下周上门看样品", text(list(rotated, TonghuaFragment.class, 1).getChildAt(0), R.id.neirong));
        list(rotated, LuyinFragment.class, 1);
        assertEquals("陈立", text(list(rotated, FupanFragment.class, 1).getChildAt(0), R.id.name));
    }

    @Test
    public void rotatedDetailActsOnThePagesItShows() throws Exception {
        KehuxqActivity detail = detail(extras(customer(1)));
        // Rotates at once, then acts only through the recreated screen.
        KehuxqActivity rotated = (KehuxqActivity) screens.get(screens.size() - 1).recreate().get();
        EventBus.getDefault().unregister(detail);
        tab(rotated, 1);
        assertEquals("约下周上门看样品", text(list(rotated, TonghuaFragment.class, 1).getChildAt(0), R.id.neirong));
        rotated.findViewById(R.id.addjilu).performClick();
        save("客户要样品");
        // The new record appears in the recreated screen's follow-up tab, now with three rows.
        assertEquals("客户要样品", text(list(rotated, GenjinFragment.class, 3).getChildAt(0), R.id.neirong));
    }

    @Test
    public void leavingBeforeAnAnswerArrivesCrashesNothing() throws Exception {
        KehuxqActivity detail = detail(extras(customer(1)));
        tab(detail, 1);
        list(detail, TonghuaFragment.class, 1).getChildAt(0).findViewById(R.id.bianji).performClick();
        save("已发报价");
        // Leaves before the save's answer arrives; the server must still hold the new remark.
        leave(detail);
        waitQuiet();
        assertEquals("已发报价", server.find("talk", 1).get("remark").getAsString());

        // The network fails while the user is leaving.
        KehuxqActivity again = detail(extras(customer(1)));
        ((ViewGroup) ((ViewGroup) again.findViewById(R.id.henglist)).getChildAt(0)).getChildAt(4).findViewById(R.id.texttv).performClick();
        confirm();
        waitFor(() -> lastRow("follow").get("type").getAsInt() == 3);
        tab(again, 3);
        list(again, FupanFragment.class, 1).getChildAt(0).findViewById(R.id.yuanyin).performClick();
        // Stops the server before picking, so the close-reason request fails while the screen is
        // being left.
        server.stop();
        pickReason("暂无需求");
        leave(again);
        // The test passes if nothing throws while the failed answer is handled.
        waitQuiet();
    }

    @Test
    public void smsAndCallFromTheDetail() throws Exception {
        KehuxqActivity detail = detail(extras(customer(1)));
        // A phone with one SIM: Robolectric has no SMS service to name the sending subscription.
        int subscription = ReflectionHelpers.getField(SmsManager.getDefault(), "mSubId");
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        detail.findViewById(R.id.duanxianlayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Sending text messages is not yet allowed: the app asks, and the sheet keeps the text.
        save("您好，样品已寄出");
        assertEquals(android.Manifest.permission.SEND_SMS, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(sheet.isShowing());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS);
        // With the permission granted, pressing save again sends the text that was kept, and the
        // sheet closes.
        sheet.findViewById(R.id.save).performClick();
        assertFalse(sheet.isShowing());
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", subscription);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13912340001", sms.getDestinationAddress());
        assertEquals("您好，样品已寄出", sms.getText());

        detail.findViewById(R.id.calllayout).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Mybohao.class.getName(), dial.getComponent().getClassName());
        // The dial screen receives the number in the pheon extra along with the login.
        assertEquals("13912340001", dial.getStringExtra("pheon"));
        assertNotNull(dial.getSerializableExtra("loginbean"));

        // A customer without a phone number gets no message.
        Kehulist.RowsBean noPhone = customer(1);
        // No phone number: saving the text only toasts, and the last sent message is still the
        // earlier one.
        noPhone.setPhone(null);
        detail(extras(noPhone)).findViewById(R.id.duanxianlayout).performClick();
        save("您好");
        assertEquals("电话不能为空", toast());
        assertEquals("您好，样品已寄出", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void shortEditFormSavesTheEditsTheNewLogoAndTheCall() throws Exception {
        // One outgoing call of 65 seconds to customer 1's number.
        callLog("13912340001", 65);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CALL_LOG,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The customer is handed over as the first row of the local database.
        Xutils.getDb().save(customer(1));
        UpdatekehuActivity form = open(UpdatekehuActivity.class, new Intent().putExtra("loginbean", loginbean));
        assertEquals("陈立", text(form, R.id.kehuname));
        type(form, R.id.kehuname, "陈立新");
        type(form, R.id.kehuphone, "13912340009");
        type(form, R.id.companyName, "杭州立新贸易有限公司");
        type(form, R.id.rizhi, "电话约了面谈");
        type(form, R.id.beizhu, "要报价单");
        // This form starts the album pick directly, without the photo sheet.
        form.findViewById(R.id.logo).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(form))));
        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        JsonObject stored = server.find("customer", 1);
        assertEquals("陈立新", stored.get("name").getAsString());
        assertEquals("13912340009", stored.get("phone").getAsString());
        assertEquals("杭州立新贸易有限公司", stored.get("companyName").getAsString());
        assertEquals("要报价单", stored.get("remark").getAsString());
        assertEquals("电话约了面谈", stored.get("logBook").getAsString());
        assertTrue(stored.get("logoUrl").getAsString().startsWith(server.baseUrl() + "files/"));
        // Saving also reports the call: a follow row of type 1 and a talk row with the log text
        // and 65 seconds.
        waitFor(() -> lastRow("follow").get("type").getAsInt() == 1);
        assertEquals("电话约了面谈", lastRow("talk").get("remark").getAsString());
        assertEquals(65, lastRow("talk").get("talkTime").getAsInt());
    }

    @Test
    public void withoutTheCallLogOrACallInItNoCallIsReported() throws Exception {
        // Number of talk rows before, which must not grow.
        int talks = server.table("talk").size();
        // The user did not allow reading the call log.
        callLog("13912340001", 65);
        // Overrides the grant callLog just gave; the call log then throws SecurityException on
        // query.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_CALL_LOG);
        detail(extras(customer(1)).putExtra("jumptype", "call"));
        // The customer is handed over as the first row of the local database (the detail clears it).
        Xutils.getDb().save(customer(1));
        UpdatekehuActivity form = open(UpdatekehuActivity.class, new Intent().putExtra("loginbean", loginbean));
        type(form, R.id.rizhi, "未接通");
        type(form, R.id.beizhu, "再打");
        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        assertEquals("再打", server.find("customer", 1).get("remark").getAsString());

        // Allowed, but the call log is empty.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALL_LOG);
        // A null row makes the call log answer with an empty cursor.
        CallLogStandIn.row = null;
        detail(extras(customer(1)).putExtra("jumptype", "call"));
        Xutils.getDb().save(customer(1));
        form = open(UpdatekehuActivity.class, new Intent().putExtra("loginbean", loginbean));
        type(form, R.id.rizhi, "未接通");
        type(form, R.id.beizhu, "明天再打");
        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        assertEquals("明天再打", server.find("customer", 1).get("remark").getAsString());
        waitQuiet();
        assertEquals(talks, server.table("talk").size());
    }

    @Test
    public void albumPictureWithoutAFilePathLeavesTheLogoAsItWas() throws Exception {
        // Registers GalleryStandIn under the authority "gallery", so the content URI below
        // resolves to it.
        Robolectric.setupContentProvider(GalleryStandIn.class, "gallery");
        Uri picture = Uri.parse("content://gallery/images/1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Update2kehuActivity form = open(Update2kehuActivity.class, new Intent().putExtra("loginbean", loginbean));
        type(form, R.id.kehuname, "林峰");
        form.findViewById(R.id.logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.abroad_choosephoto).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        assertEquals("林峰", lastRow("customer").get("name").getAsString());
        // The customer is saved, but logoUrl is absent or JSON null.
        assertFalse(lastRow("customer").has("logoUrl") && !lastRow("customer").get("logoUrl").isJsonNull());

        AddkehuActivity add = open(AddkehuActivity.class, new Intent().putExtra("loginbean", loginbean));
        type(add, R.id.rizhi, "展会");
        type(add, R.id.companyName, "杭州林峰建材有限公司");
        type(add, R.id.kehuname, "林峰");
        type(add, R.id.kehuphone, "13711112222");
        add.findViewById(R.id.logo).performClick();
        pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        add.findViewById(R.id.commit).performClick();
        // AddkehuActivity requires a picture, so a pick without a file path leaves it with the
        // toast 图案不能为空.
        assertEquals("图案不能为空", toast());

        Xutils.getDb().save(customer(1));
        UpdatekehuActivity edit = open(UpdatekehuActivity.class, new Intent().putExtra("loginbean", loginbean));
        edit.findViewById(R.id.logo).performClick();
        pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The short edit form stays open after such a pick.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void afterACallTheCallIsLoggedWithAFollowUp() throws Exception {
        // start is the call's date in epoch milliseconds, the same value the call log holds.
        long start = callLog("13912340001", 65);
        detail(extras(customer(1)).putExtra("jumptype", "call"));
        waitFor(() -> lastRow("follow").get("type").getAsInt() == 1);
        JsonObject talk = lastRow("talk");
        assertEquals(1, talk.get("customerId").getAsInt());
        assertEquals(65, talk.get("talkTime").getAsInt());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // sTime is the call's start and eTime is the start plus 65000 ms, both formatted to the
        // second.
        assertEquals(format.format(new Date(start)), talk.get("sTime").getAsString());
        assertEquals(format.format(new Date(start + 65000)), talk.get("eTime").getAsString());
        // The follow row points at the talk row through typeId.
        assertEquals(talk.get("id").getAsInt(), lastRow("follow").get("typeId").getAsInt());
        assertEquals("打电话", lastRow("follow").get("title").getAsString());
    }

    @Test
    public void afterACallToAnUnknownNumberTheCallerJoinsTheCustomers() throws Exception {
        callLog("13700001111", 30);
        Kehulist.RowsBean unknown = new Kehulist.RowsBean();
        // An id of -1 and only a phone number: a caller who is not yet a customer.
        unknown.setId(-1);
        unknown.setPhone("13700001111");
        KehuxqActivity detail = detail(extras(unknown).putExtra("jumptype", "call"));
        // The footer stays hidden until footadd adds the caller.
        assertEquals(View.GONE, detail.findViewById(R.id.footlayout).getVisibility());
        detail.findViewById(R.id.footadd).performClick();
        // footadd creates the customer and writes two follow rows; five in all means the two new
        // ones sit at indexes 3 and 4.
        waitFor(() -> server.table("follow").size() == 5);
        JsonObject created = lastRow("customer");
        assertEquals("13700001111", created.get("phone").getAsString());
        assertEquals(created.get("id").getAsInt(), lastRow("talk").get("customerId").getAsInt());
        List<String> titles = new ArrayList<>();
        synchronized (server) {
            for (JsonObject follow : server.table("follow").subList(3, 5)) {
                assertEquals(created.get("id").getAsInt(), follow.get("customerId").getAsInt());
                titles.add(follow.get("title").getAsString());
            }
        }
        // Both titles must be present, in either order.
        assertTrue(titles.contains("打电话") && titles.contains("加入客户池"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.footlayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.footadd).getVisibility());
    }

    @Test
    public void staleLoginAtAStageChangeAsksToSignInAgain() throws Exception {
        Kehulist.RowsBean kehu = customer(1);
        // The expired login is set after customer(1) has fetched the row with the valid token, so
        // only the detail gets the stale one.
        loginbean = new Gson().fromJson("{\"code\":200,\"msg\":\"\",\"token\":\"expired\"}", Loginbean.class);
        KehuxqActivity detail = detail(extras(kehu));
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.henglist)).getChildAt(0)).getChildAt(3).findViewById(R.id.texttv).performClick();
        confirm();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("com.example.renzhen", shadowOf(detail).getNextStartedActivity().getAction());
        // The stage change was refused: dealPro is still 2.
        assertEquals(2, server.find("customer", 1).get("dealPro").getAsInt());
    }

    // ---------------------------------------------------------------- helpers

    private <T> T get(String path, Class<T> type) throws Exception {
        // Sends the login's db token as the Authorization header.
        Request request = new Request.Builder().url(server.baseUrl() + path).header("Authorization", loginbean.getdbToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), type);
        }
    }

    /** The row the customer list hands to the detail. */
    private Kehulist.RowsBean customer(int id) throws Exception {
        // Lists user 2's customers and returns the row with this id, failing the test if there is
        // none.
        for (Kehulist.RowsBean row : get("customer/customer/list?userId=2", Kehulist.class).getRows()) {
            if (row.getId() == id) {
                return row;
            }
        }
        throw new AssertionError("no customer " + id);
    }

    private Intent extras(Kehulist.RowsBean kehu) {
        return new Intent().putExtra("loginbean", loginbean).putExtra("kehu", kehu);
    }

    /** The user leaves the detail (Back) at once: it is closed now, not after the test. */
    private void leave(KehuxqActivity detail) {
        // Removes the last opened screen's controller, runs it through pause, stop and destroy,
        // and takes the screen off EventBus.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(detail);
    }

    private KehuxqActivity detail(Intent intent) {
        KehuxqActivity detail = open(KehuxqActivity.class, intent);
        waitFor(() -> true);
        return detail;
    }

    /** Closes the screen as the system does once it has finished. */
    private void close(Activity screen) {
        // Matches the controller by identity, so only this screen is closed and dropped from
        // screens.
        for (org.robolectric.android.controller.ActivityController<?> c : screens) {
            if (c.get() == screen) {
                c.pause().stop().destroy();
                screens.remove(c);
                return;
            }
        }
    }

    private JsonObject lastRow(String table) {
        // Locks server, as every direct table read in these tests does.
        synchronized (server) {
            List<JsonObject> rows = server.table(table);
            return rows.get(rows.size() - 1);
        }
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Taps the tag with this text in a LineBreakLayout. */
    private static void label(Activity activity, int id, String value) {
        // Searches every TextView under the layout, including nested ones, and taps the first
        // whose text matches.
        for (TextView tag : views(activity.findViewById(id), TextView.class)) {
            if (value.equals(tag.getText().toString())) {
                tag.performClick();
                return;
            }
        }
        throw new AssertionError("no tag " + value);
    }

    /**
     * Depth-first search that includes the root itself.
     */
    private static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static Button button(Dialog dialog, String label) {
        for (Button b : views(dialog.getWindow().getDecorView(), Button.class)) {
            if (label.equals(b.getText().toString())) {
                return b;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * The latest dialog must be an androidx AlertDialog; its positive button confirms.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Types into the latest bottom sheet's text box and taps its save button. */
    private static void save(String value) {
        // The sheet must hold a neirong EditText and a save button.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.neirong)).setText(value);
        sheet.findViewById(R.id.save).performClick();
    }

    private static void pickReason(String reason) {
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        for (int i = 0; i < reasons.getCount(); i++) {
            // Builds each row from the adapter rather than reading laid-out children, so rows off
            // screen are found too; each row must be a TextView.
            View row = reasons.getAdapter().getView(i, null, reasons);
            if (reason.equals(((TextView) row).getText().toString())) {
                reasons.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no reason " + reason);
    }

    private static void tab(Activity activity, int index) {
        // Uses the first TabLayout found under coordinatortablayout.
        views(activity.findViewById(R.id.coordinatortablayout), TabLayout.class).get(0).getTabAt(index).select();
    }

    /**
     * The tab's list once every load has answered and it shows the given number of rows. A tab may
     * load twice (its onResume and the page change), each answer building new rows.
     */
    private static RecyclerView list(KehuxqActivity detail, Class<? extends Fragment> tab, int rows) {
        RecyclerView list = fragment(detail, tab).getView().findViewById(R.id.list);
        // Waits for the loads to go quiet before counting, so a second load that rebuilds the rows
        // does not end the wait early.
        waitQuiet();
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    private static Fragment fragment(KehuxqActivity detail, Class<? extends Fragment> tab) {
        // Returns the first fragment of the given class the detail's fragment manager holds.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Like waitFor, letting the clock run so the player's and the progress poll's messages come due. */
    private static void settle(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            // Each check first runs the main looper 50 ms ahead, so messages the player and the
            // progress updates scheduled come due.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static MediaPlayer last(List<MediaPlayer> players) {
        return players.get(players.size() - 1);
    }

    private static File picture(Activity activity) throws Exception {
        // Writes an 8x8 PNG to album.png in the cache directory, overwriting it on each call.
        File file = new File(activity.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The intent as another process receives it: parcelled, so its extras are copies. */
    private static Intent parcelled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so the copy is read from its start; the parcel is then recycled.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The phone's call log holds this one outgoing call, as after a hang-up; the user allowed reading it. */
    private static long callLog(String number, int seconds) {
        // Values in the order of the cursor's columns: no cached name, the number, the start in
        // epoch milliseconds, the duration in seconds, and the outgoing type.
        CallLogStandIn.row = new Object[]{null, number, 1_700_000_000_000L, seconds, CallLog.Calls.OUTGOING_TYPE};
        // Registers the provider under the call log's authority, so the app's queries reach it.
        Robolectric.setupContentProvider(CallLogStandIn.class, CallLog.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALL_LOG);
        // Returns the same start value stored in the row, for checking the talk's times.
        return 1_700_000_000_000L;
    }

    /** The system call log, under Robolectric: one row (none when row is null), readable only with READ_CALL_LOG. */
    public static class CallLogStandIn extends ContentProvider {
        /**
         * Static, so the row set by callLog is seen by whichever instance the app queries.
         */
        static Object[] row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The permission is checked on each query, so denying it after setup makes the next
            // query throw.
            if (getContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_CALL_LOG)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: reading the call log requires READ_CALL_LOG");
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                    CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE});
            if (row != null) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A gallery app that names its pictures but gives no file path for them, as newer ones do. */
    public static class GalleryStandIn extends CallLogStandIn {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The only column is the display name, so the picture has a name but no file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"album.png"});
            return cursor;
        }
    }

    /** Robolectric's player keeps no playback speed: this one keeps it, and speed 0 pauses as on a phone. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Starts at speed 1, as a new player does.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
            // Speed 0 pauses only a player that is playing; any other speed is just stored.
            if (params.getSpeed() == 0f && isPlaying()) {
                _pause();
            }
        }
    }
}
