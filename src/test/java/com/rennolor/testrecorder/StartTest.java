/*
 * Checks that the manifest's launcher activity is the login screen, that its phone, password,
 * code, agreement and login widgets exist, and that it draws to a real PNG. The fixed 360x640 dp
 * xhdpi configuration with native graphics gives Screenshots.write a sized window to render.
 */
package com.rennolor.testrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rennolor.testrecorder.ui.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: the manifest's launcher activity comes up with its login form, and draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Test
    public void launcherIsTheLoginForm() throws Exception {
        Activity activity = Screenshots.launchLauncherActivity();
        assertEquals(LoginActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.et_phone));
        assertTrue(activity.findViewById(R.id.et_pwd) instanceof EditText);
        assertTrue(activity.findViewById(R.id.yanzhengm) instanceof EditText);
        assertTrue(activity.findViewById(R.id.login_check_box) instanceof CheckBox);
        assertNotNull(activity.findViewById(R.id.tv_login));
        // The file stays under target with the build output. The size check only rejects an empty
        // or near-empty image, since a real drawing gives more than 1000 bytes.
        File png = Screenshots.write(activity, new File("target/screenshot.png"));
        assertTrue(png.length() > 1000);
    }
}
