/*
 * Opens MainActivity whenever a received battery broadcast reports the charging status. Any other
 * status, including -1 for a missing extra, does nothing.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class OnChargeStartActitvity extends BroadcastReceiver {
    int deviceStatus;
 
    @Override
    public void onReceive(Context context, Intent intent) {
        deviceStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,-1);
      
        if(deviceStatus==BatteryManager.BATTERY_STATUS_CHARGING) {
            Intent chargingIntent = new Intent();
            chargingIntent.setClass(context, MainActivity.class);
            // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start one from here.
            chargingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chargingIntent);
        }
    }
}
