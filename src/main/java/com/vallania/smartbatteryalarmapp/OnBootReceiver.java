/*
 * Starts BatteryStatusService once the device finishes booting, so the service runs again without
 * the app being opened.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnBootReceiver extends BroadcastReceiver {
    private static final String TAG = "Battery";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Logs every broadcast delivered here, before the action is checked.
        Log.d(TAG, " OnBootReceiver: ");
        /**
         * To check when the device is booting and start the service.
         */
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent startIntent = new Intent(context, BatteryStatusService.class);
            context.startService(startIntent);
        }

    }
}
