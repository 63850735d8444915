/*
 * Checks the home screen after login and its 我的 tab: the settings saved at login, tab switching
 * and fragment teardown, recreation, update offers, the rows that open other screens, logout,
 * cache clearing and account hand-back. selectTab, dialog and myTab are shared with CallTest. Each
 * of them idles the main looper or waits, so assertions see the screen after queued work has run.
 * Tests set the stub server's config before the step that reads it.
 */
package com.rennolor.testrecorder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.Gson;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.FeedBackActivity;
import com.rennolor.testrecorder.ui.GeSettingActivity;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.LoginActivity;
import com.rennolor.testrecorder.ui.TixianActivity;
import com.rennolor.testrecorder.ui.WebActivity;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.ui.fargment.MainFragment;
import com.rennolor.testrecorder.ui.fargment.MianxiaoFragment;
import com.rennolor.testrecorder.ui.fargment.UserFragment;
import com.rennolor.testrecorder.ui.fargment.XiansuoFragment;
import com.rennolor.testrecorder.ui.fargment.ZhaobiaoFragment2;
import com.rennolor.testrecorder.ui.my.MyLuyinActivity;
import com.rennolor.testrecorder.ui.my.MyTonghuaActivity;
import com.rennolor.testrecorder.ui.my.MyshenpiActivity;
import com.rennolor.testrecorder.ui.my.MyshenqingActivity;
import com.rennolor.testrecorder.ui.my.MyworkActivity;
import com.rennolor.testrecorder.ui.my.QiehuanZhanghuaActivity;
import com.rennolor.testrecorder.ui.my.TongjioneActivity;
import com.rennolor.testrecorder.ui.my.TongzhiActivity;
import com.rennolor.testrecorder.ui.my.UserpasswordActivity;
import com.rennolor.testrecorder.ui.my.UserupdateActivity;
import com.rennolor.testrecorder.ui.zhanghu.ZhanghuActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 7: the home screen after login, and its 我的 tab. */
public class HomeTest extends HomeBase {

    /**
     * Selects a bottom-bar position (0 to 4 in these tests) and runs the main looper, so the
     * queued fragment swap is done before the caller looks.
     */
    static void selectTab(HomeActivity home, int position) {
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the latest dialog is a showing AlertDialog, then fails unless its message equals
     * message exactly; the dialog is returned so the caller can press a button.
     */
    static AlertDialog dialog(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    /** Opens the 我的 tab and waits for getInfo's name. */
    static void myTab(HomeActivity home) {
        // Position 4 is the 我的 tab; the wait ends once the user info from the server fills the
        // name field.
        selectTab(home, 4);
        waitFor(() -> "张三".equals(((TextView) home.findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void homeSavesTheUserAndSwitchesTabs() {
        HomeActivity home = home("zhangsan");
        SharedPreferences config = home.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Login stores the department, user id and pay flag as strings in the config preferences.
        assertEquals("101", config.getString("deptId", null));
        assertEquals("2", config.getString("userId", null));
        assertEquals("0", config.getString("isPay", null));
        ListView list = home.findViewById(R.id.list);
        // The customer list getting its adapter marks the first tab's load as done before any
        // switching.
        waitFor(() -> list.getAdapter() != null);
        Class<?>[] tabs = {MainFragment.class, MianxiaoFragment.class, XiansuoFragment.class, ZhaobiaoFragment2.class, UserFragment.class};
        // Going from the last tab down to the first checks every position against its fragment
        // class and ends back on position 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            selectTab(home, i);
            assertEquals(tabs[i], home.getSupportFragmentManager().findFragmentById(R.id.tb).getClass());
        }
        // The 面销 tab left, its list no longer takes events.
        selectTab(home, 1);
        Fragment mianxiao = home.getSupportFragmentManager().findFragmentById(R.id.tb);
        selectTab(home, 0);
        assertFalse(EventBus.getDefault().isRegistered(mianxiao));
        myTab(home);
        // The server's version is the app's own: no update is offered.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rotatedOnTheTenderTabHomeStartsAgainOnTheCustomers() {
        HomeActivity home = home("zhangsan");
        selectTab(home, 3);
        // The last controller in screens is this home; recreate() rebuilds it as a configuration
        // change does. The new instance comes back on the first tab, not position 3, and reloads
        // its list.
        HomeActivity rotated = (HomeActivity) screens.get(screens.size() - 1).recreate().get();
        assertEquals(MainFragment.class, rotated.getSupportFragmentManager().findFragmentById(R.id.tb).getClass());
        ListView list = rotated.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void staleLoginOnTheMyTabStillOpensTheSettings() {
        Intent intent = loginToHome("zhangsan", "123456");
        // The started intent's login is swapped for one with a different token, so the 我的 tab runs
        // with a session the server did not issue.
        intent.putExtra("loginbean", new Gson().fromJson("{\"code\":200,\"token\":\"expired\"}", Loginbean.class));
        HomeActivity home = open(HomeActivity.class, intent);
        selectTab(home, 4);
        // Once the tab's work has settled, earlier starts are cleared, so started() matches only
        // what the settings tap opens.
        waitQuiet();
        clearStarted();
        click(home.findViewById(R.id.my_setting));
        // The phone number still reaches the settings screen despite the stale login.
        assertEquals("13800000002", started(GeSettingActivity.class).getStringExtra("Phone_number"));
    }

    @Test
    public void newerServerVersionOffersTheUpdateAndDownloadsIt() {
        // A server version newer than the app's makes home offer an update as soon as it starts.
        server.setConfig("version", "2.0");
        HomeActivity home = home("zhangsan");
        AlertDialog d = dialog("最新版本为2.0,是否更新");
        // The offer cannot be dismissed with back.
        assertFalse(shadowOf(d).isCancelable());
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming asks for a permission with request code 123 before the download is queued.
        grantRequest(home, 123);
        assertEquals("开始下载，可在状态栏查看进度", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download is queued; its id may be 0 or 1, so both slots are tried.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0) != null ? downloads.getRequest(0) : downloads.getRequest(1);
        assertEquals(server.baseUrl() + "app/download", shadowOf(request).getUri().toString());
    }

    @Test
    public void myTabShowsTheUserAndEachRowOpensItsScreen() {
        HomeActivity home = home("zhangsan");
        myTab(home);
        assertEquals("13800000002", ((TextView) home.findViewById(R.id.phonetv)).getText().toString());
        // rows and screens are parallel arrays: the row at each index must start the screen at the
        // same index.
        int[] rows = {R.id.myshenq, R.id.tonghua, R.id.luyin, R.id.huibao, R.id.shenpi, R.id.tongzhi, R.id.zhanghu,
                R.id.usershezhi, R.id.mimaxiu, R.id.tongji, R.id.my_setting, R.id.qiehuan};
        Class<?>[] screens = {MyshenqingActivity.class, MyTonghuaActivity.class, MyLuyinActivity.class, MyworkActivity.class,
                MyshenpiActivity.class, TongzhiActivity.class, ZhanghuActivity.class, UserupdateActivity.class,
                UserpasswordActivity.class, TongjioneActivity.class, GeSettingActivity.class, QiehuanZhanghuaActivity.class};
        Loginbean login = (Loginbean) home.getIntent().getSerializableExtra("loginbean");
        // Drops intents started while loading, so each started() call below matches the tap just
        // made.
        clearStarted();
        for (int i = 0; i < rows.length; i++) {
            click(home.findViewById(rows[i]));
            Intent next = started(screens[i]);
            assertEquals(login.getToken(), ((Loginbean) next.getSerializableExtra("loginbean")).getToken());
            assertEquals("zhangsan", ((Userbean) next.getSerializableExtra("userbean")).getUser().getUserName());
            // Only the settings screen also takes the phone, token and user id as plain extras.
            if (screens[i] == GeSettingActivity.class) {
                assertEquals("13800000002", next.getStringExtra("Phone_number"));
                assertEquals(login.getToken(), next.getStringExtra("User_Token"));
                assertEquals(2, next.getIntExtra("User_Id", 0));
            }
        }
        // kefu sits outside the arrays because its screen is not checked for login extras.
        click(home.findViewById(R.id.kefu));
        started(FeedBackActivity.class);
    }

    @Test
    public void logoutForgetsTheTokenAndOpensTheLogin() {
        HomeActivity home = home("zhangsan");
        myTab(home);
        clearStarted();
        click(home.findViewById(R.id.tuichu));
        started(LoginActivity.class);
        assertTrue(home.isFinishing());
        // Logout leaves Authorization as an empty string; a removed key would return the null
        // default instead.
        assertEquals("", home.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("Authorization", null));
    }

    @Test
    public void clearingTheCacheShowsTheNewSize() throws Exception {
        HomeActivity home = home("zhangsan");
        // An 8192-byte file in the cache makes the shown size nonzero before clearing.
        File junk = new File(home.getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[8192]);
        }
        myTab(home);
        TextView size = home.findViewById(R.id.huancunst);
        assertNotEquals("0K", size.getText().toString());
        click(home.findViewById(R.id.huancun));
        // Confirming clears the cache, shows the success toast and resets the label to 0K, and the
        // file itself is deleted.
        click(dialog("是否确定清理缓存").getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", size.getText().toString());
        assertFalse(junk.exists());
    }

    @Test
    public void anAccountHandedBackReachesEveryTabOpenedAfter() {
        HomeActivity home = home("zhangsan");
        myTab(home);
        // Result code 222 hands home the intent of a second login; reopening the 我的 tab then shows
        // the second user's name.
        shadowOf(home).callOnActivityResult(0, 222, loginToHome("lisi", "123456"));
        selectTab(home, 4);
        waitFor(() -> "李四".equals(((TextView) home.findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void noticeScreenListsItsRows() {
        // TixianActivity opens with no login extras and still lists three rows.
        TixianActivity notices = open(TixianActivity.class, new Intent());
        assertEquals(3, notices.<ListView>findViewById(R.id.list).getAdapter().getCount());
    }

    @Test
    public void versionRowComparesAndOpensTheConfiguredPage() {
        HomeActivity home = home("zhangsan");
        myTab(home);
        click(home.findViewById(R.id.banben));
        // When the server's version matches the app's, the row only shows a toast.
        waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        server.setConfig("version", "1.1");
        clearStarted();
        click(home.findViewById(R.id.banben));
        // With version 1.1 the row offers the update, and confirming opens WebActivity on the
        // download URL instead of queuing a download as the start-up offer does.
        click(dialog("最新版本为1.1,是否更新").getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(server.baseUrl() + "app/download", started(WebActivity.class).getStringExtra("url"));
    }
}
