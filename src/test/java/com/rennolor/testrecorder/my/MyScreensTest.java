package com.rennolor.testrecorder.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rennolor.testrecorder.ServerTest;
import com.rennolor.testrecorder.ui.bean.Loginbean;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the 我的 tab's job tests: the rows' extras, opening and following screens. */
abstract class MyScreensTest extends ServerTest {
    /** The extras UserFragment passes to every row: the login and the user's getInfo. */
    Intent extras(Class<?> screen, String user, String password) throws Exception {
        Loginbean loginbean = login(user, password);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("loginbean", loginbean).putExtra("userbean", userInfo(loginbean));
    }

    /** The screen the last tap started, with the extras it passed. */
    static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
