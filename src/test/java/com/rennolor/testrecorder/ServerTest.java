package com.rennolor.testrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Userbean;
import com.rennolor.testrecorder.utils.Xutils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Base of the job tests: a fresh stand-in backend per test, with App.BASEURL pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;
    /** The screens a test brought up, closed after it. */
    protected final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        App.BASEURL = server.baseUrl();
    }

    @After
    public void stopServer() throws Exception {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
            // Some screens never leave EventBus, a process-wide singleton: keep them from later tests.
            if (EventBus.getDefault().isRegistered(c.get())) {
                EventBus.getDefault().unregister(c.get());
            }
        }
        server.stop();
        EventBus.clearCaches();
        // Process-wide caches that would carry this test's files into the next one.
        Xutils.getDb().close();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** Idles the main looper until the condition holds: HTTP answers arrive from OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app has no request in flight, then lets the answers arrive: as a user waits for a screen to finish loading. */
    public static void waitQuiet() {
        Dispatcher calls;
        try {
            Field client = com.flag.lib.OkHttp.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings up the screen with the intent it is started with; it is closed after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        screens.add(c);
        return c.setup().get();
    }

    /** The text of the TextView with this id inside a row or a popup. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the screen's TextView with this id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The latest toast's text. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Marks a stored user paid: only tests do this; the backend itself answers every user unpaid. */
    protected void markPaid(String userName) {
        synchronized (server) {
            for (com.google.gson.JsonObject user : server.table("user")) {
                if (userName.equals(user.get("userName").getAsString())) {
                    user.addProperty("isPay", "1");
                }
            }
        }
    }

    /** Logs in straight at the server, for tests whose job starts behind the login screen. */
    protected Loginbean login(String user, String password) throws Exception {
        String json = "{\"username\":\"" + user + "\",\"password\":\"" + password + "\",\"code\":\"1\",\"uuid\":\"1\"}";
        Loginbean loginbean = new Gson().fromJson(call(new Request.Builder().url(server.baseUrl() + "login")
                .post(RequestBody.create(json, MediaType.get("application/json"))).build()), Loginbean.class);
        assertEquals(200, loginbean.getCode());
        return loginbean;
    }

    /** The logged-in user's getInfo, as HomeActivity and the screens behind it receive it. */
    protected Userbean userInfo(Loginbean loginbean) throws Exception {
        return new Gson().fromJson(call(new Request.Builder().url(server.baseUrl() + "getInfo")
                .header("Authorization", loginbean.getdbToken()).build()), Userbean.class);
    }

    private static String call(Request request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
