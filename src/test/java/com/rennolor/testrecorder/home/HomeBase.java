package com.rennolor.testrecorder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ServerTest;
import com.rennolor.testrecorder.ui.HomeActivity;
import com.rennolor.testrecorder.ui.LoginActivity;
import com.rennolor.testrecorder.ui.bean.Kehulist;
import com.rennolor.testrecorder.utils.Xutils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the home-screen job tests: login through the login screen, started screens, list rows. */
abstract class HomeBase extends ServerTest {
    @Before
    public void cleanLocalCustomer() throws Exception {
        // The call screens keep the called customer in the local database; a fresh install has none.
        Xutils.getDb().delete(Kehulist.RowsBean.class);
    }

    /** Logs in on the login screen as a user does; answers the screen it starts (HomeActivity). */
    Intent loginToHome(String user, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.login_check_box)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        return started(HomeActivity.class);
    }

    /** Home after login; the user closes its start-up permission request without granting. */
    HomeActivity home(String user) {
        HomeActivity home = open(HomeActivity.class, loginToHome(user, "123456"));
        shadowOf(home).internalCallDispatchActivityResult(PERMISSIONS, 2222, Activity.RESULT_CANCELED, null);
        clearStarted();
        return home;
    }

    private static final String PERMISSIONS = "@android:requestPermissions:";

    /** The user grants the screen's pending permission request with this request code. */
    static void grantRequest(Activity screen, int requestCode) {
        waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null
                && shadowOf(screen).getLastRequestedPermission().requestCode == requestCode);
        String[] names = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        grant(names);
        int[] results = new int[names.length];
        shadowOf(screen).internalCallDispatchActivityResult(PERMISSIONS, requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks as a user does and lets the main thread run what the click posted. */
    static void click(android.view.View view) {
        assertTrue(view.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The next screen started with this class or action, waiting for the answer that starts it. */
    static Intent started(String classOrAction) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (classOrAction.equals(i.getAction())
                        || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    static Intent started(Class<?> screen) {
        return started(screen.getName());
    }

    static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop screens started by earlier steps
        }
    }

    /** The customer names the list's rows show. */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.renwuname)).getText().toString());
        }
        return out;
    }

    static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The phone goes off the hook, then back to idle: the call has ended. */
    static void hangUp() {
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
}
