package com.rennolor.testrecorder.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

/**
 * A toast that stays up for a chosen number of seconds: it is shown again every few seconds
 * until the time runs out, a new text replaces the old one, and cancel() hides it at once.
 */
public class MyToast {

    private static final long REPEAT_MILLIS = 3000;

    private final Toast toast;
    private CountDownTimer timer;

    public MyToast(Context context) {
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
    }

    public void show(String text, int seconds) {
        if (timer != null) {
            timer.cancel();
        }
        toast.setText(text);
        timer = new CountDownTimer(seconds * 1000L, REPEAT_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            @Override
            public void onFinish() {
                toast.cancel();
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        toast.cancel();
    }
}
