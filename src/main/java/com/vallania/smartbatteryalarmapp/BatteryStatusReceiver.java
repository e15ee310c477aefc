/*
 * Records charging and discharging sessions in the charge history table each time the receiver
 * fires. Each broadcast reads the current status from the sticky battery broadcast. While
 * charging, it closes the discharging session that began at the saved discharge start and saves a
 * new charging start; while discharging or not charging, it does the reverse. Start times and
 * levels live in LocalSharedPreferences, so one session spans several broadcasts. A full battery
 * clears the saved charging start, so no charging session is stored from it.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.UUID;

public class BatteryStatusReceiver extends BroadcastReceiver {

    private int chargingBatterDurationLevel;
    private int disChargingBatterDurationLevel;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky battery broadcast gives the current battery status
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // -1 when the status extra is missing, which matches neither branch below.
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

        long chargingStartTime = LocalSharedPreferences.getInstance(context).getChargingStartTime();
        long disChargingStartTime = LocalSharedPreferences.getInstance(context).getDisChargingStartTime();


        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            DisChargingStartTime = disChargingStartTime;
            ChargingStartTime = System.currentTimeMillis();
            DisChargingEndTime = ChargingStartTime;
            chargingBatteryStartLevel = getBatteryLevel(context);
            disChargingBatteryEndLevel = chargingBatteryStartLevel;
            disChargingBatterStartLevel = LocalSharedPreferences.getInstance(context).getDisChargingStartLevel();
            LocalSharedPreferences.getInstance(context).saveChargingStartTime(ChargingStartTime);
            LocalSharedPreferences.getInstance(context).saveChargingStartLevel(chargingBatteryStartLevel);
            // End minus start, so a discharge from 80 to 35 stores -45.
            disChargingBatterDurationLevel = disChargingBatteryEndLevel - disChargingBatterStartLevel;
            // Whole seconds, truncated.
            long secs = (DisChargingEndTime - DisChargingStartTime) / 1000;
            ChargeHistroy histroy = new ChargeHistroy();
            histroy.setId(UUID.randomUUID().toString());
            histroy.setDuration(getDurationString((int) secs));
            histroy.setEndLevel(disChargingBatteryEndLevel);
            histroy.setTotalLevel(disChargingBatterDurationLevel);
            // Times are stored as epoch-millisecond strings.
            histroy.setEndTime(DisChargingEndTime + "");
            histroy.setStartLevel(disChargingBatterStartLevel);
            histroy.setStartTime(DisChargingStartTime + "");
            histroy.setHistoryType(DatabaseConstant.DIS_CHARGING_TYPE);
            // Stored only if a discharging start time had been saved before this broadcast; 0
            // means none.
            if (disChargingStartTime != 0) {
                ChargeHistroyTableManagement.getInstance(context).addChargeHistroy(histroy);
            }
        }
        // A full battery saves a charging start of 0 and a start level of 100. The discharge
        // branch, in this call and in later ones, then finds chargingStartTime 0 and stores no
        // charging session.
        if (getBatteryLevel(context) == 100) {
            LocalSharedPreferences.getInstance(context).saveChargingStartTime(0);
            LocalSharedPreferences.getInstance(context).saveChargingStartLevel(100);
            chargingStartTime = 0;
        }
        if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING || status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
            ChargingStartTime = chargingStartTime;
            ChargingEndTime = System.currentTimeMillis();
            DisChargingStartTime = ChargingEndTime;
            chargingBatteryEndLevel = getBatteryLevel(context);
            chargingBatteryStartLevel = LocalSharedPreferences.getInstance(context).getChargingStartLevel();
            disChargingBatterStartLevel = chargingBatteryEndLevel;
            // Levels rise while charging, so 35 to 80 gives 45.
            chargingBatterDurationLevel = chargingBatteryEndLevel - chargingBatteryStartLevel;
            LocalSharedPreferences.getInstance(context).saveDisChargingStartTime(DisChargingStartTime);
            LocalSharedPreferences.getInstance(context).saveDisChargingStartLevel(disChargingBatterStartLevel);
            // With a saved start of 0 this spans back to the epoch, but the check below then keeps
            // the record out.
            long secs = (ChargingEndTime - ChargingStartTime) / 1000;
            ChargeHistroy histroy = new ChargeHistroy();
            histroy.setId(UUID.randomUUID().toString());
            histroy.setDuration(getDurationString((int) secs));
            histroy.setEndLevel(chargingBatteryEndLevel);
            histroy.setTotalLevel(chargingBatterDurationLevel);
            histroy.setEndTime(ChargingEndTime + "");
            histroy.setStartLevel(chargingBatteryStartLevel);
            histroy.setStartTime(ChargingStartTime + "");
            histroy.setHistoryType(DatabaseConstant.CHARGING_TYPE);
            // Stored only when both starts had been saved before this broadcast. The discharge
            // start is the value read before this call overwrote it.
            if (disChargingStartTime != 0 && chargingStartTime != 0) {
                ChargeHistroyTableManagement.getInstance(context).addChargeHistroy(histroy);
            }
        }
    }

    /**
     * Working values for the session being closed. Each is set before it is read in the same
     * onReceive call; only LocalSharedPreferences carries values between broadcasts.
     */
    private long ChargingStartTime;
    private long ChargingEndTime;
    private long DisChargingStartTime;
    private long DisChargingEndTime;
    private int chargingBatteryStartLevel;
    private int chargingBatteryEndLevel;
    private int disChargingBatterStartLevel;
    private int disChargingBatteryEndLevel;

    private int getBatteryLevel(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level >= 0 && scale > 0) {
            // Integer percentage: level 45 on scale 50 gives 90. The -1 for missing data never
            // equals 100.
            return (level * 100) / scale;
        }

        return -1;
    }

    /**
     * Splits seconds into hours, minutes and seconds, so 3725 gives "01 : 02 : 05". Hours are not
     * capped at 24: 90000 gives "25 : 00 : 00".
     */
    private String getDurationString(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        return twoDigitString(hours) + " : " + twoDigitString(minutes) + " : " + twoDigitString(seconds);
    }

    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }
        // Pads single digits, so 7 gives "07" and 12 stays "12".
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

}
