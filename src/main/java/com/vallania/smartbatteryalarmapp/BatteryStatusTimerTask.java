/*
 * Periodic battery check run by a Timer. Each run reads the level once and schedules the threshold
 * alarm when the level equals the saved maximum while charging, or the saved minimum in any other
 * state. Unlike BatteryStatusService, it has no night check and no once-only flags, so every run
 * at the threshold schedules the alarm again.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.TimerTask;

public class BatteryStatusTimerTask extends TimerTask {

    private static final String TAG = "Battery";

    /**
     * Kept for the task's lifetime; it supplies the BatteryMangerUtil and LocalSharedPreferences
     * singletons.
     */
    private Context context;
    private static final int DEFAULT_TIME_TO_REFRESH = 15000;

    public BatteryStatusTimerTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The timer thread has no Looper: the check runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BatteryMangerUtil.getInstance(context).getBatteryLevel(new BatteryMangerUtil.OnUpdateBatteryLevelListener() {
                    @Override
                    public void onBatteryLevelChange(int level, int chargingStatus) {
                        Log.d(TAG, "Battery status service is running : " + chargingStatus);
                        // Every status other than charging checks the minimum.
                        if (chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                            if (level == LocalSharedPreferences.getInstance(context).getMaxValue()) {
                                // Passing true selects the maximum alarm in the broadcast to the
                                // stop screen.
                                BatteryMangerUtil.getInstance(context).stopAlarm(true, false, true);
                            }
                        } else {
                            if (level == LocalSharedPreferences.getInstance(context).getMiniValue()) {
                                // Passing false selects the minimum alarm.
                                BatteryMangerUtil.getInstance(context).stopAlarm(true, false, false);
                            }
                        }
                    }
                });
            }
        });
    }
}
