/*
 * Receives a broadcast and opens the StopAlarm screen only when its "state" extra equals the idle
 * phone state; any other state, or a missing one, does nothing.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class AlarmNotification extends BroadcastReceiver {

    private static final String DEFAULT_CONTENT_TEXT = "This is My Alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra("state");
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            showStopActvity(context);
        }
    }

    private void showStopActvity(Context context) {
        Intent intent = new Intent(context, StopAlarm.class);
        // A receiver's context has no activity task, so the new screen needs its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
