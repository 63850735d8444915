/*
 * Follows account jobs that start from Home's 我的 tab: changing the password, deregistering,
 * picking deregistration reasons, switching and deleting saved accounts, editing the profile, and
 * losing the session when the server restarts. Each test logs in through
 * LoginJobsTest.loginOnScreen, and fromMyTab opens Home with that intent and taps a row to get the
 * next screen's intent. open, next and click build each later screen from the intent its
 * predecessor recorded. Server-side results are read straight from the server's user table through
 * user.
 */
package com.rennolor.testrecorder.account;

import static com.rennolor.testrecorder.account.LoginJobsTest.loginOnScreen;
import static com.rennolor.testrecorder.account.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ServerTest;
import com.rennolor.testrecorder.ui.GeSettingActivity;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.LoginActivity;
import com.rennolor.testrecorder.ui.LogoutActivity;
import com.rennolor.testrecorder.ui.LogoutTwoActivity;
import com.rennolor.testrecorder.ui.LogoutXieYiActivity;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.UserDataList;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.my.QiehuanZhanghuaActivity;
import com.rennolor.testrecorder.ui.my.UserpasswordActivity;
import com.rennolor.testrecorder.ui.my.UserupdateActivity;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Re-login, settings (password, deregistration), account switch, profile. */
public class SettingsJobsTest extends ServerTest {

    /** Opens Home with the login's intent, goes to the 我的 tab and taps a row: the intent that row starts. */
    static Intent fromMyTab(Intent home, int row) throws Exception {
        // Home is built from the login's intent so it carries the login and user data. waitQuiet
        // lets its startup requests finish before the tab changes.
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, home).setup()) {
            waitQuiet();
            ((BottomNavigationBar) c.get().findViewById(R.id.bottom_navigation_bar)).selectTab(4);
            // The tab's rows appear only after the switch to index 4, so the test polls until the
            // wanted row exists.
            waitFor(() -> c.get().findViewById(row) != null);
            c.get().findViewById(row).performClick();
            // The row's click may send requests. Waiting for them lets the resulting intent be
            // recorded before Home is closed, and the result is null if the row started nothing.
            waitQuiet();
            return shadowOf(c.get()).getNextStartedActivity();
        }
    }

    /** The screen an activity started last, built with the intent it was given. */
    static <T extends Activity> ActivityController<T> open(Intent started, Class<T> screen) {
        // Checks the target class before building, so a wrong navigation fails here with a clear
        // message rather than later.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // The shadow's intent is consumed by this read, so a second call on the same activity gets
        // another intent or null.
        return open(shadowOf(from).getNextStartedActivity(), screen);
    }

    static <T extends Activity> ActivityController<T> click(Activity a, int id, Class<T> screen) {
        a.findViewById(id).performClick();
        return next(a, screen);
    }

    /**
     * Clicks the first view whose text contains the string, ignoring case. With no match, get(0)
     * throws IndexOutOfBoundsException.
     */
    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static JsonObject user(StubServer server, int userId) {
        // Takes the same lock on the server that ServerTest.markPaid holds while it changes the
        // user table.
        synchronized (server) {
            return server.find("user", userId);
        }
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        Intent settings = fromMyTab(loginOnScreen("zhangsan", "123456"), R.id.my_setting);
        Context app = RuntimeEnvironment.getApplication();
        // No copy of the password on the device: the server checks the old one.
        app.getSharedPreferences("userinfo", 0).edit().remove("password").commit();
        try (ActivityController<GeSettingActivity> s = open(settings, GeSettingActivity.class)) {
            s.get().findViewById(R.id.tv_xiugai).performClick();
            try (ActivityController<UserpasswordActivity> c = next(s.get(), UserpasswordActivity.class)) {
                UserpasswordActivity a = c.get();
                assertEquals("密码修改", text(a, R.id.text));
                // An empty submit is refused on the screen before any request.
                a.findViewById(R.id.commit).performClick();
                assertEquals("原密码不能为空", toast());
                type(a, R.id.yuanmim, "111111");
                type(a, R.id.xinmima, "abc123");
                type(a, R.id.queren, "abc123");
                a.findViewById(R.id.commit).performClick();
                // The server judges the old password, so the refusal is awaited. User 2, the
                // account logged in here, still has 123456.
                waitFor(() -> "原密码输入不正确".equals(toast()));
                assertFalse(a.isFinishing());
                assertEquals("123456", user(server, 2).get("password").getAsString());
                type(a, R.id.yuanmim, "123456");
                // With the right old password, a confirmation mismatch is still caught before
                // sending.
                type(a, R.id.queren, "abc124");
                a.findViewById(R.id.commit).performClick();
                assertEquals("两次密码不一致", toast());
                type(a, R.id.queren, "abc123");
                a.findViewById(R.id.commit).performClick();
                // A successful change finishes the screen.
                waitFor(a::isFinishing);
                assertEquals("修改成功", toast());
            }
        }
        // The server now holds the new password, and nothing about it was written to the device.
        assertEquals("abc123", user(server, 2).get("password").getAsString());
        assertNull(app.getSharedPreferences("userinfo", 0).getString("password", null));
    }

    @Test
    public void deregisterFromSettingsThenTheAccountCannotLogIn() throws Exception {
        Intent settings = fromMyTab(loginOnScreen("zhangsan", "123456"), R.id.my_setting);
        try (ActivityController<GeSettingActivity> s = open(settings, GeSettingActivity.class);
             ActivityController<LogoutActivity> step1 = click(s.get(), R.id.tv_zhuxiao, LogoutActivity.class)) {
            // The first step will not go on until the agreement is ticked.
            step1.get().findViewById(R.id.zhuxiao).performClick();
            assertEquals("请勾选注销协议", toast());
            // The agreement link opens its own screen, which is checked and closed at once.
            try (ActivityController<LogoutXieYiActivity> c = click(step1.get(), R.id.logout_xy, LogoutXieYiActivity.class)) {
                assertEquals("注销协议", text(c.get(), R.id.text));
            }
            ((CheckBox) step1.get().findViewById(R.id.logout_cb)).setChecked(true);
            try (ActivityController<LogoutTwoActivity> c = click(step1.get(), R.id.zhuxiao, LogoutTwoActivity.class)) {
                LogoutTwoActivity a = c.get();
                // The second step shows the logged-in account's phone number.
                assertEquals("13800000002", text(a, R.id.phone_user));
                type(a, R.id.phone_code, "123456");
                a.findViewById(R.id.nexttv).performClick();
                // A code is typed, but with no reason chosen the reason check fails first.
                assertEquals("注销原因不能为空", toast());

                // Tapping the reason row shows a PopupWindow. Idling lets it appear before the
                // shadow application reports it as the latest.
                a.findViewById(R.id.ll_yuanyin).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // Shown in the screen's own window.
                assertEquals(a.getWindow().getDecorView().getWindowToken(), popup.getContentView().getApplicationWindowToken());
                RecyclerView reasons = popup.getContentView().findViewById(R.id.recycler_view);
                // Nothing lays out the popup's list here, so it is measured 720 px wide and at
                // most 1280 px high and laid out by hand. Only then does it have child rows to
                // click.
                reasons.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
                reasons.layout(0, 0, 720, reasons.getMeasuredHeight());
                ((ViewGroup) reasons.getChildAt(4)).findViewById(R.id.checkbox).performClick();
                // btn_c confirms the choice. The fifth row, child 4, becomes the screen's reason
                // text, and the popup closes.
                popup.getContentView().findViewById(R.id.btn_c).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("经常被骚扰", text(a, R.id.phone_yy));
                assertFalse(popup.isShowing());
                // With a reason set, the next refusal is the missing code request.
                a.findViewById(R.id.nexttv).performClick();
                assertEquals("请先获取验证码", toast());

                a.findViewById(R.id.huoquyzm).performClick();
                // The same signal as in askCode: the screen's yanzhengma field becomes non-null
                // once the reply is stored.
                waitFor(() -> LoginJobsTest.field(a, "yanzhengma") != null);
                String code = server.lastSmsCode("13800000002");
                // Picks a code that surely differs from the one sent.
                type(a, R.id.phone_code, "000000".equals(code) ? "111111" : "000000");
                a.findViewById(R.id.nexttv).performClick();
                waitFor(() -> "验证码错误".equals(toast()));
                // A rejected code leaves the account's status at 0.
                assertEquals("0", user(server, 2).get("status").getAsString());
                type(a, R.id.phone_code, code);
                a.findViewById(R.id.nexttv).performClick();
                waitFor(() -> "注销成功".equals(toast()));
                Intent login = shadowOf(a).getNextStartedActivity();
                assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
                // The deregistered account's screens are gone from the back stack.
                assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            }
        }
        // The server now records status 3 for the account, and the login screen refuses it with
        // the deregistered-account message.
        assertEquals("3", user(server, 2).get("status").getAsString());
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginJobsTest.fillLogin(c.get(), "zhangsan", "123456", true);
            waitFor(() -> "对不起，您的账号已注销".equals(toast()));
        }
    }

    @Test
    public void deregistrationReasonsKeepTheirTicksWhenScrolled() throws Exception {
        Intent settings = fromMyTab(loginOnScreen("zhangsan", "123456"), R.id.my_setting);
        try (ActivityController<GeSettingActivity> s = open(settings, GeSettingActivity.class);
             ActivityController<LogoutActivity> step1 = click(s.get(), R.id.tv_zhuxiao, LogoutActivity.class)) {
            ((CheckBox) step1.get().findViewById(R.id.logout_cb)).setChecked(true);
            try (ActivityController<LogoutTwoActivity> c = click(step1.get(), R.id.zhuxiao, LogoutTwoActivity.class)) {
                c.get().findViewById(R.id.ll_yuanyin).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                RecyclerView reasons = popup.getContentView().findViewById(R.id.recycler_view);
                // A 60 px high viewport shows only the top rows. Thirty scrolls of 20 px, 600 px
                // in all, move the ticked first row out of view so rows are recycled. The
                // confirmed reason must still be the one ticked before scrolling.
                reasons.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
                reasons.layout(0, 0, 720, 60);
                ((ViewGroup) reasons.getChildAt(0)).findViewById(R.id.checkbox).performClick();
                for (int i = 0; i < 30; i++) {
                    reasons.scrollBy(0, 20);
                }
                popup.getContentView().findViewById(R.id.btn_c).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("不知道怎么用，希望有人指导", text(c.get(), R.id.phone_yy));
            }
        }
    }

    @Test
    public void switchAccountsDeleteOneAndAddAnother() throws Exception {
        // Logging in twice saves two accounts, and lisi, logged in last, holds the session.
        loginOnScreen("zhangsan", "123456");
        Intent lisiHome = loginOnScreen("lisi", "123456");
        Intent home;
        try (ActivityController<QiehuanZhanghuaActivity> c = open(fromMyTab(lisiHome, R.id.qiehuan), QiehuanZhanghuaActivity.class)) {
            ListView list = c.get().findViewById(R.id.listview);
            // populateItems creates the row views, which a ListView laid out by no window would
            // not have.
            shadowOf(list).populateItems();
            assertEquals(2, list.getCount());
            // The imageView66 marker is hidden on 张三's row and shown only on the second row.
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imageView66).getVisibility());
            assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imageView66).getVisibility());
            assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.textName)).getText().toString());
            // Choosing 张三 finishes the list and starts Home as zhangsan. The checks below show the
            // stored token switched and no password was kept.
            shadowOf(list).performItemClick(0);
            waitFor(c.get()::isFinishing);
            home = shadowOf(c.get()).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("zhangsan", ((Userbean) home.getSerializableExtra("userbean")).getUser().getUserName());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(((Loginbean) home.getSerializableExtra("loginbean")).getToken(),
                app.getSharedPreferences("userinfo", 0).getString("Authorization", null));
        assertNull(app.getSharedPreferences("userinfo", 0).getString("password", null));

        try (ActivityController<QiehuanZhanghuaActivity> c = open(fromMyTab(home, R.id.qiehuan), QiehuanZhanghuaActivity.class)) {
            ListView list = c.get().findViewById(R.id.listview);
            // textBianji switches the list into edit mode and its label becomes 完成. The rows are
            // populated after the toggle so they are built in that state.
            c.get().findViewById(R.id.textBianji).performClick();
            shadowOf(list).populateItems();
            assertEquals("完成", text(c.get(), R.id.textBianji));
            // Deleting row 1 asks for a confirmation naming lisi. tack_photo confirms, leaving one
            // row and one saved account, and the screen stays open.
            list.getChildAt(1).findViewById(R.id.imageJian).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals("确定删除账号lisi?", ((TextView) popup.getContentView().findViewById(R.id.textTItle)).getText().toString());
            popup.getContentView().findViewById(R.id.tack_photo).performClick();
            assertEquals(1, list.getAdapter().getCount());
            List<UserDataList> saved = SharedPrefrenceUtils.getSerializableList(app, "userList");
            assertEquals(1, saved.size());
            assertEquals("zhangsan", saved.get(0).getName());
            assertFalse(c.get().isFinishing());

            // The add-account entry is found by its text and starts the login screen.
            clickText(c.get().getWindow().getDecorView(), "添加账号");
            assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A new picture from the album, a new name, sex and trade; the avatar goes through common/qnyupload. */
    @Test
    public void editProfileWithANewAvatar() throws Exception {
        Intent home = loginOnScreen("zhangsan", "123456");
        // Storage permission is granted beforehand so that picking from the album is not held up
        // by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 40x40 PNG in the app's cache dir is the picture the album later returns.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (ActivityController<UserupdateActivity> c = open(fromMyTab(home, R.id.usershezhi), UserupdateActivity.class)) {
            UserupdateActivity a = c.get();
            assertEquals("张三", text(a, R.id.name));
            assertEquals("zhangsan@example.com", text(a, R.id.youxiang));
            type(a, R.id.name, "张三丰");
            type(a, R.id.zhiwu, "销售经理");
            // Sex and trade are chosen by clicking the visible option text inside their
            // containers.
            clickText(a.findViewById(R.id.sex), "女");
            clickText(a.findViewById(R.id.hangye), "信息技术");
            a.findViewById(R.id.logo).performClick();
            // logo opens a dialog, and abroad_choosephoto in it starts an ACTION_PICK request.
            ShadowDialog.getLatestDialog().findViewById(R.id.abroad_choosephoto).performClick();
            Intent pick = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // A gallery link with no file path behind it leaves the picture as it was.
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            // A file URI points at the picture written above, which the screen uploads before
            // saving the profile.
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            a.findViewById(R.id.commit).performClick();
            waitFor(a::isFinishing);
        }
        // The result is read back through getInfo, not from the screen. 女 is stored as sex 1, 信息技术
        // as trade 3, and the avatar URL points into the server's files.
        Userbean shown = userInfo((Loginbean) home.getSerializableExtra("loginbean"));
        assertEquals("张三丰", shown.getUser().getNickName());
        assertEquals("销售经理", shown.getUser().getPostion());
        assertEquals("1", shown.getUser().getSex());
        assertEquals(3, shown.getUser().getTrades());
        assertTrue(shown.getUser().getAvatar().startsWith(server.baseUrl() + "files/"));
    }

    /** The session's token is gone (the backend restarted): the 认证失败 reply opens the login again. */
    @Test
    public void anExpiredSessionOpensTheLogin() throws Exception {
        // The profile intent is taken while the session is still valid.
        Intent profile = fromMyTab(loginOnScreen("zhangsan", "123456"), R.id.usershezhi);
        // A restarted server on a new port has no record of the old token. App.BASEURL is moved so
        // the app's next request reaches it.
        server.stop();
        server = StubServer.start(0);
        App.BASEURL = server.baseUrl();
        try (ActivityController<UserupdateActivity> c = open(profile, UserupdateActivity.class)) {
            type(c.get(), R.id.name, "张三丰");
            c.get().findViewById(R.id.commit).performClick();
            // Permission-request intents may be started first. Each poll consumes one intent and
            // skips any whose action ends in REQUEST_PERMISSIONS.
            Intent[] relogin = new Intent[1];
            waitFor(() -> (relogin[0] = shadowOf(c.get()).getNextStartedActivity()) != null
                    && !relogin[0].getAction().endsWith("REQUEST_PERMISSIONS"));
            // The re-login is started through an implicit action, which the package manager
            // resolves to LoginActivity.
            assertEquals("com.example.renzhen", relogin[0].getAction());
            assertEquals(LoginActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(relogin[0], 0).activityInfo.name);
            assertTrue(toast().contains("认证失败"));
            assertFalse(c.get().isFinishing());
        }
        // The failed save changed nothing: the new server's user 2 still has the nickname 张三.
        assertEquals("张三", user(server, 2).get("nickName").getAsString());
    }
}
