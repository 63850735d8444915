package com.rennolor.testrecorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the phone's call state and posts the String "挂断" on EventBus when a call ends, i.e.
 * when the state goes back to idle after the phone was off the hook.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    /** The last state seen. Kept across broadcasts, since each one gets a new receiver. */
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (state == null) {
            return;
        }
        // The same state may arrive twice (with and without the number): only a change counts.
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)
                && TelephonyManager.EXTRA_STATE_OFFHOOK.equals(lastState)) {
            EventBus.getDefault().post("挂断");
        }
        lastState = state;
    }
}
