/*
 * Each broadcast opens one StopAlarm screen in a new task. No extra is put on the intent, so
 * StopAlarm falls back to its low battery message.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rings the alarm by opening StopAlarm. BatteryMangerUtil schedules it when not in notification
 * mode; the intent carries no threshold flag.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent stopAlarmIntent = new Intent(context, StopAlarm.class);
        // NEW_TASK is required because the activity is started from a receiver context.
        stopAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(stopAlarmIntent);
    }
}
