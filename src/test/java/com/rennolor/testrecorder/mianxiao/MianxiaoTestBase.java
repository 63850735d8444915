package com.rennolor.testrecorder.mianxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.ServerTest;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.ui.bean.Loginbean;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.ui.bean.Userbean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the 面销 jobs: zhangsan logged in, the dictionaries loaded as after login, screens followed. */
public abstract class MianxiaoTestBase extends ServerTest {
    protected Loginbean loginbean;
    protected Userbean userbean;
    protected final List<Object> subscribers = new ArrayList<>();

    @Before
    public void loginZhangsan() throws Exception {
        loginbean = login("zhangsan", "123456");
        userbean = userInfo(loginbean);
        // LoginActivity loads these dictionaries after login; the list rows and the hub read them.
        App.setDealPro(new Gson().fromJson(get("system/dict/data/type/dealPro"), DealPro.class));
        App.setSource(new Gson().fromJson(get("system/dict/data/type/source"), Source.class));
    }

    @After
    public void destroyScreens() {
        // Some screens never unregister: keep them from answering later tests' events.
        for (Object o : subscribers) {
            if (EventBus.getDefault().isRegistered(o)) {
                EventBus.getDefault().unregister(o);
            }
        }
    }

    protected String get(String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", loginbean.getdbToken()).build()).execute()) {
            return r.body().string();
        }
    }

    /** A customer row as the customer list answers it (what MianxiaoFragment hands on as "kehu"). */
    protected Kehulist.RowsBean kehu(int id) throws Exception {
        for (Kehulist.RowsBean row : new Gson().fromJson(get("customer/customer/list?userId=2"), Kehulist.class).getRows()) {
            if (row.getId() == id) {
                return row;
            }
        }
        throw new AssertionError("no customer " + id);
    }

    /** Intent of the hub as MianxiaoFragment starts it. */
    protected Intent hubIntent(int kehuId) throws Exception {
        return new Intent().putExtra("loginbean", loginbean).putExtra("kehu", kehu(kehuId));
    }

    /** Back on screen a from the screen it started (for result: started answered code and data). */
    protected void returnTo(Activity a, Intent started, int code, Intent data) {
        for (ActivityController<?> c : screens) {
            if (c.get() == a) {
                c.pause().stop();
                if (started != null) {
                    shadowOf(a).receiveResult(started, code, data);
                }
                c.restart().start().resume();
                return;
            }
        }
        throw new AssertionError("not started here");
    }

    /** Closes the screen as the system does once it has finished. */
    protected void close(Activity a) {
        for (ActivityController<?> c : screens) {
            if (c.get() == a) {
                c.pause().stop().destroy();
                screens.remove(c);
                return;
            }
        }
        throw new AssertionError("not started here");
    }

    /** The screen the last action started, checked against cls and brought up with its intent. */
    protected <T extends Activity> T follow(Class<T> cls) {
        Intent next = app().getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    protected static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    protected static void grant(String... permissions) {
        app().grantPermissions(permissions);
    }

    /** The device's position, as the GPS would report it. */
    protected static void deviceAt(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    /** A finger on the view at (x, y): a tap, or a long press when held. */
    protected static void touch(View v, float x, float y, boolean hold) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks year, month, day, hour, minute in the latest time picker and confirms. */
    protected static void pickTime(int... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> all = new ArrayList<>();
        collect(d.getWindow().getDecorView(), all);
        int i = 0;
        for (View v : all) {
            if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE && i < values.length) {
                ((NumberPicker) v).setValue(values[i++]);
            }
        }
        click(d.getWindow().getDecorView(), "确定");
    }

    /** Clicks the view under root that shows text. */
    protected static void click(View root, String text) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
                v.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
