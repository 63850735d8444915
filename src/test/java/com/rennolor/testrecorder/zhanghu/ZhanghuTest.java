/*
 * Robolectric tests drive the staff-account screens against the stub backend from ServerTest: the
 * all-accounts and frozen-accounts pages of ZhanghuActivity, and the add/edit form
 * AddyuangongActivity. Most tests open the screen through open(), find a page's list by fragment
 * type and wait for its adapter to reach a row count. They then act on a row found by its
 * login-account text and check both the screen and the backend's "user" table. Reads of that table
 * happen while the test holds the server's lock, and holding the same lock around clicks keeps the
 * backend from answering until the lock is released.
 */
package com.rennolor.testrecorder.zhanghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ServerTest;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Renyuanlist2;
import com.rennolor.testrecorder.ui.zhanghu.AddyuangongActivity;
import com.rennolor.testrecorder.ui.zhanghu.DongjieFragment;
import com.rennolor.testrecorder.ui.zhanghu.YuangongFragment;
import com.rennolor.testrecorder.ui.zhanghu.ZhanghuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Staff accounts (账号 from the 我的 tab): all accounts, frozen accounts, add and edit an employee. */
public class ZhanghuTest extends ServerTest {

    /** ZhanghuActivity as UserFragment's 账号 row opens it, for the logged-in admin. */
    private ActivityController<ZhanghuActivity> open() throws Exception {
        // A real login gives a token the backend accepts. That bean, and the user info fetched
        // with it, go into the extras ZhanghuActivity reads.
        Loginbean admin = login("admin", "admin123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhanghuActivity.class)
                .putExtra("loginbean", admin).putExtra("userbean", userInfo(admin));
        // setup() runs create, start, resume and visible, so both pages' fragments exist when a
        // test looks for them.
        return Robolectric.buildActivity(ZhanghuActivity.class, intent).setup();
    }

    private static ListView page(FragmentActivity a, Class<? extends Fragment> type) {
        // Returns the R.id.list of the first fragment of the given type. A page that has not been
        // added fails with an AssertionError naming the type instead of returning null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static int count(ListView list) {
        // -1 stands for a list with no adapter yet, so a waitFor on any count, even 0, stays false
        // until the first answer has been bound.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The row of a login account, as the list's adapter draws it; null if not listed. */
    private static View row(ListView list, String account) {
        ListAdapter adapter = list.getAdapter();
        // Each position is drawn through the adapter with no view to reuse, so rows off screen are
        // found too. Every call inflates fresh views, so a row fetched before a change must be
        // fetched again to show that change, as the freeze step does inside its waitFor.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Matches the exact label the adapter writes, prefix included: account zhangsan is
            // "登陆账户：zhangsan".
            if (text(row, R.id.denglzhangh).equals("登陆账户：" + account)) {
                return row;
            }
        }
        return null;
    }

    private JsonObject user(String userName) {
        // The lock keeps this scan from overlapping the backend's own use of the table. The
        // returned object is the live row, so later reads see the server's later changes.
        synchronized (server) {
            for (JsonObject u : server.table("user")) {
                if (userName.equals(u.get("userName").getAsString())) {
                    return u;
                }
            }
        }
        return null;
    }

    /** The server's answer to a login (code, msg), refused ones included. */
    private Loginbean loginReply(String user, String password) throws Exception {
        // The body is built by string concatenation, so user and password must not contain quotes.
        // code and uuid carry fixed values.
        String json = "{\"username\":\"" + user + "\",\"password\":\"" + password + "\",\"code\":\"1\",\"uuid\":\"1\"}";
        Request request = new Request.Builder().url(server.baseUrl() + "login")
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        // The reply is parsed whatever the HTTP status, so a refused login comes back as a bean
        // with its code and message instead of an exception.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new com.google.gson.Gson().fromJson(response.body().string(), Loginbean.class);
        }
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    @Test
    public void allAccountsListFreezeAndDelete() throws Exception {
        try (ActivityController<ZhanghuActivity> c = open()) {
            ListView list = page(c.get(), YuangongFragment.class);
            // The seeded user table holds four accounts. zhangsan starts unfrozen, so its zt badge
            // is hidden. wangwu starts frozen, so its badge shows and its settings row is hidden.
            waitFor(() -> count(list) == 4);
            View zhangsan = row(list, "zhangsan");
            assertEquals("员工编号：A002", text(zhangsan, R.id.bianhao));
            assertEquals("员工姓名：张三", text(zhangsan, R.id.name));
            assertEquals("手机号码：13800000002", text(zhangsan, R.id.shoujih));
            assertEquals(View.GONE, zhangsan.findViewById(R.id.zt).getVisibility());
            View wangwu = row(list, "wangwu");
            assertEquals(View.VISIBLE, wangwu.findViewById(R.id.zt).getVisibility());
            assertEquals(View.GONE, wangwu.findViewById(R.id.shezhilayout).getVisibility());

            // Freezing zhangsan must redraw the badge and also set status "1" on the server. After
            // that the backend refuses zhangsan's password with the frozen-account message.
            zhangsan.findViewById(R.id.dongjie).performClick();
            waitFor(() -> row(list, "zhangsan").findViewById(R.id.zt).getVisibility() == View.VISIBLE);
            assertEquals("1", user("zhangsan").get("status").getAsString());
            assertEquals("对不起，您的账号已冻结，请联系管理员", loginReply("zhangsan", "123456").getMsg());

            // Deleting lisi drops the list from 4 rows to 3 and removes the account itself, so a
            // login as lisi gets code 500.
            row(list, "lisi").findViewById(R.id.dele).performClick();
            waitFor(() -> count(list) == 3);
            assertNull(row(list, "lisi"));
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            assertEquals(500, loginReply("lisi", "123456").getCode());
        }
    }

    @Test
    public void frozenAccountsLoadWhenShownAndUnfreeze() throws Exception {
        try (ActivityController<ZhanghuActivity> c = open()) {
            // Rotated: the system re-creates both pages through their no-arg constructors.
            c.recreate();
            waitFor(() -> count(page(c.get(), YuangongFragment.class)) == 4);
            // ly_2 switches to the frozen page, whose list fills once shown, with wangwu as the
            // single frozen account.
            c.get().findViewById(R.id.ly_2).performClick();
            ListView list = page(c.get(), DongjieFragment.class);
            waitFor(() -> count(list) == 1);
            View wangwu = row(list, "wangwu");
            assertEquals("员工姓名：王五", text(wangwu, R.id.name));
            assertEquals("解冻账户", text(wangwu, R.id.dongjietv));

            // Unfreezing wangwu takes the frozen list from 1 row to 0 and sets status "0" on the
            // server. The login call that follows is the check that wangwu can sign in again.
            wangwu.findViewById(R.id.dongjie).performClick();
            waitFor(() -> count(list) == 0);
            assertEquals("0", user("wangwu").get("status").getAsString());
            login("wangwu", "123456");
        }
    }

    /** The admin leaves before the answers arrive: the accounts change on the server and the app stays up. */
    @Test
    public void answersAfterTheScreenIsLeftAreDropped() throws Exception {
        // The controller is not in try-with-resources so it can be closed by hand inside the
        // synchronized block, before the server can answer either click.
        ActivityController<ZhanghuActivity> c = open();
        ListView all = page(c.get(), YuangongFragment.class);
        waitFor(() -> count(all) == 4);
        c.get().findViewById(R.id.ly_2).performClick();
        ListView frozen = page(c.get(), DongjieFragment.class);
        waitFor(() -> count(frozen) == 1);
        synchronized (server) {
            // The backend answers nothing until the screen is gone.
            row(all, "zhangsan").findViewById(R.id.dongjie).performClick();
            row(frozen, "wangwu").findViewById(R.id.dongjie).performClick();
            c.close();
        }
        // Once the backend has worked through both requests, their answers reach a destroyed
        // screen. The statuses show that both changes reached the server, and the test ends
        // without the app failing on the late answers.
        waitQuiet();
        assertEquals("1", user("zhangsan").get("status").getAsString());
        assertEquals("0", user("wangwu").get("status").getAsString());
    }

    @Test
    public void addEmployeeFromPlusWhoCanThenLogIn() throws Exception {
        try (ActivityController<ZhanghuActivity> c = open()) {
            ListView list = page(c.get(), YuangongFragment.class);
            waitFor(() -> count(list) == 4);
            c.get().findViewById(R.id.add).performClick();
            // Robolectric only records the started intent, so the test builds AddyuangongActivity
            // itself from that same intent.
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(AddyuangongActivity.class.getName(), next.getComponent().getClassName());
            // Pausing the list here lets resume() later stand for coming back from the form, which
            // is when the list shows the new row (4 to 5).
            c.pause();
            try (ActivityController<AddyuangongActivity> add = Robolectric.buildActivity(AddyuangongActivity.class, next).setup()) {
                AddyuangongActivity a = add.get();
                Spinner dept = a.findViewById(R.id.zuzhishenpinren);
                // The department spinner is filled from the backend, and the seeded company has
                // two entries for it.
                waitFor(() -> dept.getAdapter() != null && dept.getAdapter().getCount() == 2);
                type(a, R.id.bianhaopinren, "A005");
                type(a, R.id.name, "赵六");
                type(a, R.id.shouji, "13900000005");
                type(a, R.id.mima, "654321");
                // The login-account field mirrors the phone number typed into R.id.shouji.
                assertEquals("13900000005", text(a.getWindow().getDecorView(), R.id.zhanghao));
                // The click is repeated inside waitFor because the role picker only opens once the
                // roles have arrived.
                waitFor(() -> {
                    a.findViewById(R.id.juese).performClick();
                    return ShadowDialog.getLatestDialog() != null;
                });
                AlertDialog roles = (AlertDialog) ShadowDialog.getLatestDialog();
                ListView items = roles.getListView();
                // Checking items 1 and 2 and pressing 确定 writes "  销售主管  销售员" into the field, each
                // name after two spaces. On the server they become role ids [2,3].
                items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
                items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
                roles.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                waitFor(() -> text(a.getWindow().getDecorView(), R.id.juese).equals("  销售主管  销售员"));
                // Spinner position 1 is the department that is saved as deptId 102.
                dept.setSelection(1);
                waitFor(() -> dept.getSelectedItemPosition() == 1);

                a.findViewById(R.id.commit).performClick();
                waitFor(a::isFinishing);
                assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
            }
            JsonObject u = user("13900000005");
            assertEquals("赵六", u.get("nickName").getAsString());
            assertEquals("A005", u.get("userCode").getAsString());
            assertEquals(102, u.get("deptId").getAsInt());
            assertEquals("[2,3]", u.get("roleIds").toString());
            // The new user's login name is the phone number, and the password typed into the form
            // works for it.
            login("13900000005", "654321");

            c.resume();
            waitFor(() -> count(list) == 5);
            assertEquals("员工姓名：赵六", text(row(list, "13900000005"), R.id.name));
        }
    }

    @Test
    public void editEmployeeFromRow() throws Exception {
        try (ActivityController<ZhanghuActivity> c = open()) {
            ListView list = page(c.get(), YuangongFragment.class);
            waitFor(() -> count(list) == 4);
            row(list, "lisi").findViewById(R.id.update).performClick();
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            // type 1 opens the form in edit mode. The row's bean for lisi (user id 3) travels as
            // the "yuangongbean" extra.
            assertEquals(1, next.getIntExtra("type", 0));
            assertEquals(3, ((Renyuanlist2.RowsBean) next.getSerializableExtra("yuangongbean")).getUserId());
            try (ActivityController<AddyuangongActivity> edit = Robolectric.buildActivity(AddyuangongActivity.class, next).setup()) {
                AddyuangongActivity a = edit.get();
                View form = a.getWindow().getDecorView();
                Spinner dept = a.findViewById(R.id.zuzhishenpinren);
                // Waits for both the user's role text ("  销售员") and the department list before
                // reading the prefilled form.
                waitFor(() -> text(form, R.id.juese).equals("  销售员") && dept.getAdapter() != null);
                assertEquals("修改员工信息", text(form, R.id.text));
                assertEquals("李四", text(form, R.id.name));
                assertEquals("lisi", text(form, R.id.zhanghao));
                assertEquals(1, dept.getSelectedItemPosition());
                type(a, R.id.name, "李思");
                type(a, R.id.mima, "abcdef");
                // Spinner position 0 saves as deptId 101. Roles are not touched and stay [3].
                dept.setSelection(0);
                waitFor(() -> dept.getSelectedItemPosition() == 0);

                a.findViewById(R.id.commit).performClick();
                waitFor(a::isFinishing);
                assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            }
            JsonObject u = user("lisi");
            assertEquals("李思", u.get("nickName").getAsString());
            assertEquals(101, u.get("deptId").getAsInt());
            assertEquals("[3]", u.get("roleIds").toString());
            login("lisi", "abcdef");
        }
    }

    /** A company without sub-departments; an empty form, then an account that is taken. */
    @Test
    public void addRefusesEmptyFormAndTakenAccount() throws Exception {
        synchronized (server) {
            // Only departments whose parentId is 0 are kept, and the spinner then has no entries.
            server.table("dept").removeIf(d -> d.get("parentId").getAsInt() != 0);
            // Renaming zhangsan's login to 13800000002 makes that phone number an account that is
            // already taken when the second submit uses it.
            user("zhangsan").addProperty("userName", "13800000002");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddyuangongActivity.class)
                .putExtra("loginbean", login("admin", "admin123")).putExtra("type", 0);
        try (ActivityController<AddyuangongActivity> add = Robolectric.buildActivity(AddyuangongActivity.class, intent).setup()) {
            AddyuangongActivity a = add.get();
            Spinner dept = a.findViewById(R.id.zuzhishenpinren);
            waitFor(() -> dept.getAdapter() != null);
            assertEquals(0, dept.getAdapter().getCount());
            // The toast is checked without waiting, because the blank-form refusal happens on the
            // click itself.
            a.findViewById(R.id.commit).performClick();
            assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

            type(a, R.id.bianhaopinren, "A006");
            type(a, R.id.name, "孙七");
            type(a, R.id.shouji, "13800000002");
            type(a, R.id.mima, "123456");
            a.findViewById(R.id.commit).performClick();
            // The backend refuses the taken account. The form stays open, and the user table still
            // holds 4 rows.
            waitFor(() -> ShadowToast.getTextOfLatestToast().contains("登录账号已存在"));
            assertFalse(a.isFinishing());
            synchronized (server) {
                assertEquals(4, server.table("user").size());
            }
        }
    }

    /** The role picker waits for the roles: with the server gone it stays shut and nothing breaks. */
    @Test
    public void rolePickerWithoutRolesStaysShut() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddyuangongActivity.class)
                .putExtra("loginbean", login("admin", "admin123")).putExtra("type", 0);
        // The server stops after the login, so the form's first requests fail. The toast waited
        // for below marks that failure.
        server.stop();
        try (ActivityController<AddyuangongActivity> add = Robolectric.buildActivity(AddyuangongActivity.class, intent).setup()) {
            waitFor(() -> ShadowToast.shownToastCount() > 0);
            add.get().findViewById(R.id.juese).performClick();
            // With no roles loaded, clicking the role field opens no dialog.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
