/*
 * Opens the StopAlarm screen on every broadcast it receives and passes on the maximum-alarm flag
 * from the incoming intent under the same key.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmNotificationlowbattery extends BroadcastReceiver {

    private static final String DEFAULT_CONTENT_TEXT = "This is My Alarm";
    private static final String TAG = "Battery";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "AlarmNotificationlowbattery onReceive");

        // A missing extra reads as false, so StopAlarm is then told this is the minimum alarm.
        boolean maximumAlarm = intent.getBooleanExtra(BatteryMangerUtil.MAXIMUM_ALARM_ARG,
                false);

        showStopActvity(context, maximumAlarm);
    }

    private void showStopActvity(Context context, boolean maximumAlarm) {
        Intent intent = new Intent(context, StopAlarm.class);
        // A receiver's context has no activity task, so starting the screen needs a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BatteryMangerUtil.MAXIMUM_ALARM_ARG, maximumAlarm);
        context.startActivity(intent);
    }
}
