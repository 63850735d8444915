/*
 * Test helpers that boot the activity the app's manifest marks as launcher and render its window
 * to a PNG file. Call launchLauncherActivity first to get a fully set-up activity. write then runs
 * pending main-looper work, draws the decor view into a bitmap and compresses it to the file.
 */
package com.rennolor.testrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Launch the manifest's launcher activity and write its decor view as a PNG (needs @GraphicsMode(NATIVE)). */
public final class Screenshots {
    private Screenshots() {}

    @SuppressWarnings("unchecked")
    public static Activity launchLauncherActivity() throws ClassNotFoundException {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The launch intent names the activity class only as a string, so the class is loaded by
        // reflection. If the manifest declares no launcher, launch is null and this line throws.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    public static File write(Activity activity, File out) throws IOException {
        // Runs queued main-looper tasks so posted layout finishes first, because a decor view with
        // zero width or height would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // getAbsoluteFile gives a bare file name a parent, so getParentFile is not null, and
        // mkdirs creates folders such as target.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
