// Stand-in for com.flag.lib.Log (the app's logging helper, not served by any registry): hands on to
// android.util.Log and accepts null messages.
package com.flag.lib;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
