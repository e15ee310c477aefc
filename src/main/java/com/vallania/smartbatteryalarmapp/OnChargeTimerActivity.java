/*
 * Opens the ChargeLog screen whenever a received battery broadcast reports the charging status.
 * Any other status, including -1 for a missing extra, is ignored.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class OnChargeTimerActivity extends BroadcastReceiver {
    /**
     * Overwritten on every broadcast, so it only holds the status from the latest onReceive call.
     */
    int deviceStatus;

    @Override
    public void onReceive(Context context, Intent intent) {
        deviceStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,-1);

        if(deviceStatus==BatteryManager.BATTERY_STATUS_CHARGING) {
            Intent chargingIntent = new Intent();
            chargingIntent.setClass(context, ChargeLog.class);
            chargingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chargingIntent);
        }
    }

}
