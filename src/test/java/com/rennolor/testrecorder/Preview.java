/*
 * Runs the Shot test through JUnit from a plain main method, so the launcher screen is rendered to
 * a PNG outside a build's test phase. The output path goes from main to the test through the
 * preview.out system property, and both sides default to target/preview.png.
 */
package com.rennolor.testrecorder;

import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Run the app outside `mvn test`: boots Robolectric, launches the launcher activity, writes a PNG. */
public final class Preview {
    public static void main(String[] args) {
        // The optional first argument must be stored before runClasses because the test reads the
        // property while it runs.
        if (args.length > 0) System.setProperty("preview.out", args[0]);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(Shot.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println(r.wasSuccessful() ? "wrote " + System.getProperty("preview.out", "target/preview.png") : "FAILED");
        // Failure traces are already on standard error, and exit status 1 lets a calling script
        // see that the run failed.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Shot {
        @Test
        public void shot() throws Exception {
            Screenshots.write(Screenshots.launchLauncherActivity(),
                    new File(System.getProperty("preview.out", "target/preview.png")));
        }
    }
}
