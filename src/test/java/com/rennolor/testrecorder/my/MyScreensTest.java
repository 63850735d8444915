package com.rennolor.testrecorder.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rennolor.testrecorder.ServerTest;
import com.rennolor.testrecorder.ui.bean.Loginbean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the 我的 tab's job tests: the rows' extras, opening and following screens. */
abstract class MyScreensTest extends ServerTest {
    final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
    }

    /** The extras UserFragment passes to every row: the login and the user's getInfo. */
    Intent extras(Class<?> screen, String user, String password) throws Exception {
        Loginbean loginbean = login(user, password);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("loginbean", loginbean).putExtra("userbean", userInfo(loginbean));
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The screen the last tap started, with the extras it passed. */
    static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
