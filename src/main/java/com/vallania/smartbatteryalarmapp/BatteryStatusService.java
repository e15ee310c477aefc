/*
 * Unbound service that reads the battery level once on each start and raises the maximum or
 * minimum alarm when the level equals the saved threshold. Unless night mode is on and the hour is
 * a night hour, it posts a check that asks BatteryMangerUtil for the level. While charging the
 * level is compared with the maximum; in any other state it is compared with the minimum. A match
 * calls stopAlarm, which schedules the broadcast that opens StopAlarm, and flags in
 * LocalSharedPreferences make each alarm fire once per arrival at its threshold.
 */
package com.vallania.smartbatteryalarmapp;

import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class BatteryStatusService extends Service {

    private static final String TAG = "Battery";

    private static final int DEFAULT_BATTERY_LEVEL = 80;

    private static final int DEFAULT_LOW_BATTERY_LEVEL = 27;

    private static final int DEFAULT_TIME_TO_REFRESH = 15000;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service can only be started.
        return null;
    }

    /**
     * Two-digit 24-hour strings in the same "HH" form as getCurrentTime, covering 22 through 06.
     */
    private static String NIGHT_TIME[] = {"22", "23", "00", "01", "02", "03", "04", "05",
            "06"};

    private static final long FIVE_MINUTES = 5 * 60000L;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Skips the check only when the night option is on and the current hour is one of the
        // night hours.
        if (!((LocalSharedPreferences.getInstance(getApplicationContext()).isNightTimeEnable()) &&
                (isNightTime()))) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    BatteryMangerUtil.getInstance(getApplicationContext())
                            .getBatteryLevel(new BatteryMangerUtil.OnUpdateBatteryLevelListener() {
                                @Override
                                public void onBatteryLevelChange(final int level, int chargingStatus) {
                                    // Any status other than charging, including -1 for a
                                    // missing extra, goes to the minimum check.
                                    if (chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                                        // With a maximum of 80, the first check at 80 sets the
                                        // flag and schedules the alarm, and later checks at 80 do
                                        // nothing. A check at 81 clears the flag, so the next
                                        // arrival at 80 raises the alarm again.
                                        if (level == LocalSharedPreferences.getInstance(getApplicationContext()).getMaxValue()) {
                                            if (!LocalSharedPreferences.getInstance(getApplicationContext()).isMaxAlarmStop()) {
                                                LocalSharedPreferences.getInstance(getApplicationContext()).setMaxAlarmStop(true);
                                                BatteryMangerUtil.getInstance(getApplicationContext()).stopAlarm(true, false, true);
                                            }
                                        } else {
                                            LocalSharedPreferences.getInstance(getApplicationContext()).setMaxAlarmStop(false);
                                        }
                                    } else {
                                        // Works like the maximum check but with its own flag;
                                        // passing false marks the minimum alarm for the receiver.
                                        if (level == LocalSharedPreferences.getInstance(getApplicationContext()).getMiniValue()) {
                                            if (!LocalSharedPreferences.getInstance(getApplicationContext()).isMiniAlarmStop()) {
                                                LocalSharedPreferences.getInstance(getApplicationContext()).setMiniAlarmStop(true);
                                                BatteryMangerUtil.getInstance(getApplicationContext()).stopAlarm(true, false, false);
                                            } else {
                                                LocalSharedPreferences.getInstance(getApplicationContext()).setMiniAlarmStop(true);
                                            }
                                        } else {
                                            LocalSharedPreferences.getInstance(getApplicationContext()).setMiniAlarmStop(false);
                                        }
                                    }
                                }
                            });
                }
            });
        }
        // The system does not recreate the service after killing it unless it is started again.
        return START_NOT_STICKY;
    }

    private boolean isNightTime() {
        // Compares only the hour, so 06:59 still counts as night and 07:00 does not.
        String currentTime = BatteryMangerUtil.getInstance(this).getCurrentTime();
        for (String currentTimes : NIGHT_TIME) {
            if (currentTimes.compareTo(currentTime) == 0) {
                return true;
            }
        }
        return false;
    }

}
