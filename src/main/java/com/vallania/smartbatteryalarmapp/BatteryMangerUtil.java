/*
 * Shared helper that reads the battery level once per request, schedules wake-up alarms that
 * broadcast to the alarm receivers, shows toasts and formats times. getBatteryLevel hands the
 * percentage and charging status to a listener. The service and the timer task compare that level
 * with saved thresholds and then call stopAlarm, whose broadcast reaches
 * AlarmNotificationlowbattery and opens the stop screen. A single instance is shared, and it keeps
 * the context from the first getInstance call.
 */
package com.vallania.smartbatteryalarmapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BatteryMangerUtil {

    /**
     * Created lazily without locking; later getInstance calls reuse it and ignore their context
     * argument.
     */
    private static BatteryMangerUtil batteryMangerUtil;
    private Context context;
    private static String HOURS = "HH";

    /**
     * Intent extra key for the maximum-or-minimum flag that AlarmNotificationlowbattery reads and
     * passes on.
     */
    public static String MAXIMUM_ALARM_ARG = "MaximumAlarm";

    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    private BatteryMangerUtil(Context context) {
        this.context = context;
    }

    public static BatteryMangerUtil getInstance(Context context) {
        if (batteryMangerUtil == null) {
            batteryMangerUtil = new BatteryMangerUtil(context);
        }
        return batteryMangerUtil;
    }

    /**
     * Uses the context held by the singleton, unlike the overload below, which takes its own.
     */
    public void showToast(String msg, int lengthType) {
        Toast.makeText(context, msg, lengthType).show();
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public interface OnUpdateBatteryLevelListener {
        void onBatteryLevelChange(int level, int chargingStatus);
    }

    /**
     * Each call registers its own receiver. The battery broadcast is sticky, so the listener is
     * called at once with the current state; the receiver then unregisters, one check per call.
     */
    public void getBatteryLevel(final OnUpdateBatteryLevelListener onUpdateBatteryLevelListener) {
        BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BatteryMangerUtil.this.context.unregisterReceiver(this);

                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                if (level >= 0 && scale > 0) {
                    if (onUpdateBatteryLevelListener != null) {
                        // Percentage by integer division: level 45 on scale 50 gives 90. The
                        // status is -1 when that extra is missing.
                        onUpdateBatteryLevelListener.onBatteryLevelChange((level * 100) / scale,
                                intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
                    }
                }
            }
        };

        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
    }

    /**
     * Both modes use request code 0. An equal PendingIntent replaces the alarm already set for that
     * receiver class.
     */
    public void startAlarm(boolean isNotification, boolean isRepeat, boolean maximumAlarm) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent;
        PendingIntent pendingIntent;
        if (!isNotification) {
            intent = new Intent(context, AlarmReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        } else {
            intent = new Intent(context, AlarmNotification.class);
            // AlarmNotification opens the stop screen only for an idle phone state.
            intent.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }
        if (!isRepeat) {
            // One-shot alarm about 100 ms from now on the elapsed-time clock; it wakes the device
            // if it is asleep.
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 100, pendingIntent);
        } else {
            // Fires 10 ms from now and then every 3000 ms until it is cancelled with an equal
            // PendingIntent.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10, 3000, pendingIntent);
        }
    }

    /**
     * Schedules an alarm rather than cancelling one. In notification mode the broadcast goes to
     * AlarmNotificationlowbattery and carries maximumAlarm; the service and the timer task use
     * this path to raise the threshold alarm.
     */
    public void stopAlarm(boolean isNotification, boolean isRepeat, boolean maximumAlarm) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent;
        PendingIntent pendingIntent;
        if (!isNotification) {
            intent = new Intent(context, AlarmReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        } else {
            intent = new Intent(context, AlarmNotificationlowbattery.class);
            intent.putExtra(MAXIMUM_ALARM_ARG, maximumAlarm);
            // An existing PendingIntent for this receiver takes the new flag.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (!isRepeat) {
            // Same one-shot timing as startAlarm, so the stop screen opens about 100 ms after the
            // threshold check.
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 100, pendingIntent);
        } else {
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10, 3000, pendingIntent);
        }
    }

    public String getCurrentTime() {
        // "HH" gives the 24-hour hour as two digits in the default time zone, so 9 PM gives "21";
        // the service matches this against its night hours.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(HOURS);
        return simpleDateFormat.format(new Date());
    }

    public boolean hasMobileInSilentMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = am.getRingerMode();
        // Only full silent counts; vibrate mode returns false.
        return mode == AudioManager.RINGER_MODE_SILENT;
    }

    public static String getTimeAgo(long time) {
        // For example, 1,600,000,000 is below 10^12, so it becomes 1,600,000,000,000 ms.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= SECOND_MILLIS;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            // Future times and times of zero or less give null, so callers must handle null.
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Whole minutes, truncated: a diff of 45.9 minutes gives "45 minutes ago". Any diff
            // from 50 up to 119 minutes gives "an hour ago".
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 2 * HOUR_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            // Whole days from 48 hours on, so 72 hours gives "3 days ago".
            return diff / DAY_MILLIS + " days ago";
        }
    }

}
