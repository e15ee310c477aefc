/*
 * Shows the device's battery level, charge status, health and the time since the last charge
 * record, and keeps a background status service running. Two receivers share one
 * ACTION_BATTERY_CHANGED filter: one fills the status and health labels, the other moves the arc
 * gauge. onCreate wires the views and reads the charge history for the last-charged label. It then
 * registers both receivers and schedules BatteryStatusService on a one-minute repeating alarm.
 * onDestroy unregisters the same two receivers, so registration and removal stay paired with the
 * activity's lifetime.
 */
package com.vallania.smartbatteryalarmapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallania.smartbatteryalarmapp.customview.ColorArcProgressBar;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    Button settingbutton;
    private ColorArcProgressBar bar1;
    TextView chargestatusvalue;
    TextView batteryhealthvalue;
    TextView lastchargedvalue;
    IntentFilter intentfilter;

    private int disChargingBatterDurationLevel;
    private long chargingEndTime;
    private long chargingStartTime;
    private int chargingBatterDurationLevel;
    private int chargingBatteryStartLevel;
    private int chargingBatteryEndLevel;

    private long disChargingStartTime;
    private long disChargingEndTime;
    private int disChargingBatteryEndLevel;
    private int disChargingBatteryStartLevel;
    private PendingIntent pendingIntent;
    private static final int DEFAULT_TIME_TO_REFRESH = 60000; // 1 minute


    /**
     * Maps the status and health codes of each battery broadcast to label text. A code that
     * matches none of the checks leaves the label as it was, so the previous text stays on screen.
     */
    private BroadcastReceiver batteryStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing status extra yields -1, which matches no branch below, so the status label
            // is left unchanged.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

            //  Battery Status
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                chargestatusvalue.setText("Charging");
            }
            if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                chargestatusvalue.setText("Discharging");
            }
            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                chargestatusvalue.setText("Battery Full");
            }
            if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                chargestatusvalue.setText("Unknown");
            }
            if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                chargestatusvalue.setText("Not Charging");
            }

            // Battery Health

            if (health == BatteryManager.BATTERY_HEALTH_COLD) {
                batteryhealthvalue.setText("Cold");
            }
            if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
                batteryhealthvalue.setText("Dead");
            }
            if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
                batteryhealthvalue.setText("Good");
            }
            if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                batteryhealthvalue.setText("Over Heat");
            }
            if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                batteryhealthvalue.setText("Over Voltage");
            }
            if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                batteryhealthvalue.setText("Unknown");
            }
            if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                batteryhealthvalue.setText("Unspecified failure");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settingbutton = (Button) findViewById(R.id.settingbutton);
        bar1 = (ColorArcProgressBar) findViewById(R.id.bar1);
        batteryhealthvalue = (TextView) findViewById(R.id.batteryhealthvalue);
        chargestatusvalue = (TextView) findViewById(R.id.chargestatusvalue);
        lastchargedvalue = (TextView) findViewById(R.id.lastchargedvalue);
        // One filter serves both receivers. ACTION_BATTERY_CHANGED is a sticky broadcast, so each
        // receiver gets the current battery state as soon as it is registered, and again on every
        // change.
        intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        settingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        Intent intent = new Intent(this, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        // The last-charged label comes from the newest history record, taken as the last list
        // element. A null or empty list leaves the label untouched.
        List<ChargeHistroy> mChargeHistory = ChargeHistroyTableManagement.getInstance(MainActivity.this).getChargeHistroy();

        if (mChargeHistory != null && !mChargeHistory.isEmpty()) {
            int lastPosition = mChargeHistory.size() - 1;
            ChargeHistroy histroy = mChargeHistory.get(lastPosition);

            // When the newest record is not of the discharging type, the one before it is read
            // instead. Example: with three records whose last (index 2) is not discharging, index
            // 1 is used.
            if (!histroy.getHistoryType().equalsIgnoreCase(DatabaseConstant.DIS_CHARGING_TYPE)) {
                // see for previous records
                int previousPos = lastPosition - 1;
                // With a single record, lastPosition is 0 and previousPos becomes -1, which is
                // clamped to 0, so that same record is used.
                previousPos = previousPos == -1 || previousPos == -2 ? 0 : previousPos;
                histroy = mChargeHistory.get(previousPos);

            }
            if (histroy != null) {
                // endTime must hold a numeric string, since Long.parseLong throws
                // NumberFormatException otherwise. The parsed number is turned into relative text
                // by getTimeAgo.
                lastchargedvalue.setText(BatteryMangerUtil.getTimeAgo(Long.parseLong(histroy.getEndTime())));
            }

        }
        /*
         * Register the battery receivers and start the status service.
         */
        batterystate();
        batteryLevel();
        startBatteryStatusService();

    }

    /**
     * Converts the raw level and scale extras to a percentage with integer division, e.g. level 45
     * on scale 50 gives 45*100/50 = 90. Returns -1 when either extra is missing or the scale is
     * not positive.
     */
    private int getBatteryLevel(Intent batteryIntent) {
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level >= 0 && scale > 0) {
            return level * 100 / scale;
        }

        return -1;
    }

    /**
     * The arc is only updated for a valid reading, so a broadcast without the level or scale
     * leaves the last value shown.
     */
    BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (rawlevel >= 0 && scale > 0) {
                // Multiplying before dividing keeps the integer result meaningful, e.g. 7 of 9
                // gives 700/9 = 77 rather than 7/9*100 = 0.
                int level = rawlevel * 100 / scale;
                bar1.setCurrentValues(level);
            }

        }
    };

    private void batteryLevel() {

        // Register for battery level Notifications.
        registerReceiver(batteryLevelReceiver, intentfilter);

    }

    private void batterystate() {
        registerReceiver(batteryStateReceiver, intentfilter);


    }

    /**
     * Schedules BatteryStatusService through AlarmManager rather than starting it directly. The
     * first run is 10 ms from now on the elapsed-realtime clock, then it repeats every
     * DEFAULT_TIME_TO_REFRESH milliseconds, waking the device if it sleeps.
     */
    private void startBatteryStatusService() {
        // Start the service right away and repeat it every minute
        long threadingTimeInMillis = SystemClock.elapsedRealtime() + 10;

        Intent intent = new Intent(this, BatteryStatusService.class);
        // Request code 0 with no flags yields a matching PendingIntent on every call, and
        // setRepeating replaces any alarm already set for it. Reopening the activity therefore
        // reschedules rather than stacking alarms.
        PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarmStartService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmStartService.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, threadingTimeInMillis, DEFAULT_TIME_TO_REFRESH, pending);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is removed here. Unregistering a receiver that was
        // never registered throws IllegalArgumentException, so the two calls must stay paired with
        // the two registrations.
        unregisterReceiver(batteryStateReceiver);
        unregisterReceiver(batteryLevelReceiver);


    }
}
