/*
 * Drives the account screens the way a user would, against the per-test server from ServerTest:
 * the login form, LoginActivity2, registration, forgotten password and the two agreement pages.
 * Static helpers fill and submit the login form, follow a link to the screen it starts, request an
 * SMS code and deliver it as a broadcast, and SettingsJobsTest reuses several of them. Server
 * replies arrive from other threads, so every check that depends on the server goes through
 * waitFor rather than one looper idle.
 */
package com.rennolor.testrecorder.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ServerTest;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.LoginActivity;
import com.rennolor.testrecorder.ui.LoginActivity2;
import com.rennolor.testrecorder.ui.RegisterActivity;
import com.rennolor.testrecorder.ui.WangjiActivity;
import com.rennolor.testrecorder.ui.YinSiTiaoKuanActivity;
import com.rennolor.testrecorder.ui.YpnghuxieyiActivity;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.UserDataList;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.utils.SharedPrefrenceUtils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, forgot password, agreements. */
public class LoginJobsTest extends ServerTest {

    /** Fills the login form as a user does; the agreement box ticked or not. */
    static void fillLogin(Activity a, String user, String pw, boolean agree) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(user);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(pw);
        ((CheckBox) a.findViewById(R.id.login_check_box)).setChecked(agree);
        // Clicking runs the screen's own checks. A refusal toast can be read right after this
        // returns, but the server's answer only arrives later through the main looper.
        a.findViewById(R.id.tv_login).performClick();
    }

    /** Logs in on the login screen and returns the intent that opens Home. */
    static Intent loginOnScreen(String user, String pw) {
        // Each call builds a fresh login screen, so logins as different users share no screen
        // state.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        fillLogin(c.get(), user, pw, true);
        // A one-element array lets the lambda store the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] home = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the value is kept in the same
        // check that tests it. Polling ends once the login answer has started the next screen, or
        // fails after ten seconds.
        waitFor(() -> (home[0] = shadowOf(c.get()).getNextStartedActivity()) != null);
        // The screen is not in ServerTest's screens list, so it is closed here to keep it from
        // outliving the call.
        c.pause().stop().destroy();
        return home[0];
    }

    /**
     * Reads a private field declared on the object's own class. An inherited field is not found,
     * and the reflective error becomes an AssertionError that fails the test.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly, with no key events, on any TextView id, EditText included.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Asks for a code on a screen with dianhua/huoquyzm; waits until the screen holds the server's reply. */
    String askCode(Activity a, String phone) {
        type(a, R.id.dianhua, phone);
        // The click sends the code request to the server.
        a.findViewById(R.id.huoquyzm).performClick();
        // The test polls until the screen's yanzhengma field is non-null, which shows the server's
        // reply has been stored.
        waitFor(() -> field(a, "yanzhengma") != null);
        // Once the code has gone out, the button shows a countdown: digits followed by 秒.
        assertTrue(((TextView) a.findViewById(R.id.huoquyzm)).getText().toString().matches("\\d+秒"));
        // The test never reads the code from the screen. It uses the server's record of the last
        // code sent to this phone.
        return server.lastSmsCode(phone);
    }

    /** The phone receives the code as an SMS: a real SMS_RECEIVED broadcast with a UCS-2 SMS-DELIVER PDU. */
    static void receiveSms(String text) {
        // The text is encoded as UTF-16 big-endian, two bytes per character, so a 10-character
        // message gives a 20-byte body.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // A fixed header whose final byte carries the body's length in bytes, taken from the
        // encoded text.
        byte[] head = {0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
                0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) body.length};
        // copyOf pads the header with zeros to the full length, and arraycopy then fills that tail
        // with the body.
        byte[] pdu = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The extras follow the platform's SMS_RECEIVED layout: an Object array of raw PDUs plus
        // the format name.
        sms.putExtra("pdus", new Object[]{pdu});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Idling delivers the broadcast to the registered receivers before the caller looks at the
        // code field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginOpensHomeWithDictionariesAndSavesTheAccount() {
        // These dictionaries live in the app's static state. Clearing them first proves that this
        // login loads them again.
        App.setDealPro(null);
        App.setJuselist(null);
        App.setClosereson(null);
        App.setSource(null);
        App.setTrades(null);
        // Logs in as zhangsan/123456 and keeps the intent that opens Home, with its loginbean and
        // userbean extras.
        Intent home = loginOnScreen("zhangsan", "123456");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Loginbean loginbean = (Loginbean) home.getSerializableExtra("loginbean");
        Userbean userbean = (Userbean) home.getSerializableExtra("userbean");
        assertEquals("zhangsan", userbean.getUser().getUserName());
        assertEquals("张三", userbean.getUser().getNickName());
        Context app = RuntimeEnvironment.getApplication();
        // The token is saved under userinfo/Authorization, and no password is written to the
        // device.
        assertEquals(loginbean.getToken(), app.getSharedPreferences("userinfo", 0).getString("Authorization", null));
        assertNull(app.getSharedPreferences("userinfo", 0).getString("password", null));
        assertFalse(App.getDealPro().getData().isEmpty());
        assertFalse(App.getSource().getData().isEmpty());
        assertFalse(App.getTrades().getData().isEmpty());
        assertEquals(200, App.getJuselist().getCode());
        assertEquals(200, App.getClosereson().getCode());
        // After the first login the saved account list holds one entry: the login name in name and
        // the nickname in userName.
        List<UserDataList> saved = SharedPrefrenceUtils.getSerializableList(app, "userList");
        assertEquals(1, saved.size());
        assertEquals("zhangsan", saved.get(0).getName());
        assertEquals("张三", saved.get(0).getUserName());
        // Logging in as lisi on LoginActivity2 must finish that screen and still store no
        // password. The try block closes the controller afterwards.
        try (ActivityController<LoginActivity2> c = Robolectric.buildActivity(LoginActivity2.class).setup()) {
            fillLogin(c.get(), "lisi", "123456", true);
            waitFor(c.get()::isFinishing);
        }
        assertNull(app.getSharedPreferences("userinfo", 0).getString("password", null));
    }

    @Test
    public void loginFormRefusesMissingFieldsAndAWrongPassword() {
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginActivity a = c.get();
            EditText pwd = a.findViewById(R.id.et_pwd);
            // The eye button switches the password field between visible and hidden input types,
            // and both directions are checked.
            a.findViewById(R.id.yanjing).performClick();
            assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
            a.findViewById(R.id.yanjing).performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

            // Each submit fixes the previous problem, so each toast shows the next check the form
            // fails: empty password, then empty code, then the unticked agreement.
            fillLogin(a, "zhangsan", "", true);
            assertEquals("账号号或密码不能为空", toast());
            type(a, R.id.yanzhengm, "");
            fillLogin(a, "zhangsan", "123456", true);
            assertEquals("验证码不能为空", toast());
            type(a, R.id.yanzhengm, "admin123");
            fillLogin(a, "zhangsan", "123456", false);
            assertEquals("请勾选用户协议与隐私条款", toast());
            // Only this submit reaches the server. Its refusal arrives asynchronously, hence
            // waitFor, and afterwards no screen has started and the login stays open.
            fillLogin(a, "zhangsan", "654321", true);
            waitFor(() -> "用户不存在或密码错误".equals(toast()));
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(a.isFinishing());
        }
    }

    /** Clicks a link on the login screen and builds the screen it starts, with the intent it was given. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> follow(int link, Class<T> screen) {
        // The login screen is built only to click the link. The started screen is built from the
        // intent it recorded, and the login controller is closed when the try block ends.
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup()) {
            c.get().findViewById(link).performClick();
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(screen.getName(), next.getComponent().getClassName());
            return Robolectric.buildActivity(screen, next).setup();
        }
    }

    @Test
    public void agreementsOpenFromTheLoginScreen() {
        // Both agreement screens use the text id for the title and ys_xy for the body, and only a
        // fragment of the body is checked.
        try (ActivityController<YpnghuxieyiActivity> c = follow(R.id.yonghuxie, YpnghuxieyiActivity.class)) {
            assertEquals("用户协议", ((TextView) c.get().findViewById(R.id.text)).getText().toString());
            assertTrue(((TextView) c.get().findViewById(R.id.ys_xy)).getText().toString().contains("注册和使用前仔细阅读本协议"));
        }
        try (ActivityController<YinSiTiaoKuanActivity> c = follow(R.id.ys_tv, YinSiTiaoKuanActivity.class)) {
            assertEquals("隐私条款", ((TextView) c.get().findViewById(R.id.text)).getText().toString());
            assertTrue(((TextView) c.get().findViewById(R.id.ys_xy)).getText().toString().contains("个人信息保护"));
        }
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        try (ActivityController<RegisterActivity> c = follow(R.id.tv_regi, RegisterActivity.class)) {
            RegisterActivity a = c.get();
            // With no phone number the code request is refused on the screen.
            a.findViewById(R.id.huoquyzm).performClick();
            assertEquals("手机号不能为空", toast());
            type(a, R.id.dianhua, "13900000009");
            // This typed code is replaced later by the one the SMS delivers, as the assertion
            // after receiveSms shows.
            type(a, R.id.yanzhengm, "123456");
            type(a, R.id.et_pwd, "pw9999");
            type(a, R.id.et_pwd2, "pw9999");
            type(a, R.id.usermingzi, "赵六");
            // The form is filled in two steps, with nexttv clicked between the personal fields and
            // the company name.
            a.findViewById(R.id.nexttv).performClick();
            type(a, R.id.gsname, "赵六贸易");
            // Submitting before any code was requested is refused, even with a code typed and
            // every field filled.
            a.findViewById(R.id.tv_login).performClick();
            assertEquals("请先获取验证码", toast());
            String code = askCode(a, "13900000009");
            // The code sits inside longer message text. The screen must pull it out, and the next
            // line checks that it landed in the code field.
            receiveSms("【销售助手】您的验证码为" + code + "，5分钟内有效。");
            assertEquals(code, ((TextView) a.findViewById(R.id.yanzhengm)).getText().toString());
            a.findViewById(R.id.tv_login).performClick();
            // A successful registration finishes the screen, shows its success toast and starts
            // the login screen.
            waitFor(a::isFinishing);
            assertEquals("注册成功", toast());
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // Destroying the screen must also unregister it from EventBus, which the next line
            // checks.
            c.pause().stop().destroy();
            assertFalse(EventBus.getDefault().isRegistered(a));
        }
        // The new account logs in with its phone number as user name. Its profile shows the name,
        // company and phone from the form.
        Userbean user = (Userbean) loginOnScreen("13900000009", "pw9999").getSerializableExtra("userbean");
        assertEquals("赵六", user.getUser().getNickName());
        assertEquals("赵六贸易", user.getUser().getCompanyName());
        assertEquals("13900000009", user.getUser().getPhonenumber());
    }

    @Test
    public void aRefusedRegistrationDoesNotSaySuccess() {
        try (ActivityController<RegisterActivity> c = follow(R.id.tv_regi, RegisterActivity.class)) {
            RegisterActivity a = c.get();
            // Types a code that surely differs from the one sent: 111111 if the server sent
            // 000000, else 000000.
            type(a, R.id.yanzhengm, "000000".equals(askCode(a, "13900000008")) ? "111111" : "000000");
            // Mismatched passwords are caught on the screen before any request is sent.
            type(a, R.id.et_pwd, "pw1");
            type(a, R.id.et_pwd2, "pw2");
            type(a, R.id.usermingzi, "赵六");
            type(a, R.id.gsname, "赵六贸易");
            a.findViewById(R.id.tv_login).performClick();
            assertEquals("两次密码不一致", toast());
            type(a, R.id.et_pwd2, "pw1");
            a.findViewById(R.id.tv_login).performClick();
            // The corrected submit reaches the server, which rejects the code. No success toast
            // ever appeared and the screen stays open.
            waitFor(() -> "验证码错误".equals(toast()));
            assertFalse(ShadowToast.showedToast("注册成功"));
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        try (ActivityController<WangjiActivity> c = follow(R.id.wangji, WangjiActivity.class)) {
            WangjiActivity a = c.get();
            type(a, R.id.dianhua, "13800000003");
            type(a, R.id.et_pwd, "newpw1");
            type(a, R.id.et_pwd2, "newpw1");
            a.findViewById(R.id.tv_login).performClick();
            // Submitting before requesting a code is refused on the screen.
            assertEquals("请先获取验证码", toast());
            String code = askCode(a, "13800000003");
            // A code other than the one sent changes nothing.
            type(a, R.id.yanzhengm, "000000".equals(code) ? "111111" : "000000");
            a.findViewById(R.id.tv_login).performClick();
            waitFor(() -> "验证码错误".equals(toast()));
            // Here the message is just 验证码 followed by the digits, and the screen must still fill
            // in the right code.
            receiveSms("验证码" + code);
            // Even with the right code, a password mismatch is still caught before sending.
            type(a, R.id.et_pwd2, "newpw2");
            a.findViewById(R.id.tv_login).performClick();
            assertEquals("两次密码不一致", toast());
            type(a, R.id.et_pwd2, "newpw1");
            a.findViewById(R.id.tv_login).performClick();
            // Success finishes the screen, shows its toast and starts the login screen.
            waitFor(a::isFinishing);
            assertEquals("密码修改成功", toast());
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            c.pause().stop().destroy();
            assertFalse(EventBus.getDefault().isRegistered(a));
        }
        // The old password no longer works, and the new one logs lisi in.
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup()) {
            fillLogin(c.get(), "lisi", "123456", true);
            waitFor(() -> "用户不存在或密码错误".equals(toast()));
        }
        assertEquals("lisi", ((Userbean) loginOnScreen("lisi", "newpw1").getSerializableExtra("userbean")).getUser().getUserName());
    }

}
