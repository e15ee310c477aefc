/*
 * Keeps the app's settings and the start time and level of the current charge or discharge period
 * in one private SharedPreferences file. Each setter opens an editor, writes one key and applies
 * it. Each getter reads that key with a fixed default when it has never been written. Some keys
 * reuse names from DatabaseConstant, so settings and battery table columns share spellings but not
 * storage, and a single lazily created instance wraps the file.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local Shared Preferences
 */
public class LocalSharedPreferences {

    private static LocalSharedPreferences localSharedPreferences;
    /**
     * Loaded once in the constructor and shared by every getter and setter.
     */
    SharedPreferences sharedPreferences;
    private static final String APP_PREFERENCE = "BatteryAppPreference";

    /**
     * These four keys are private, so the charging and discharging start values are read and
     * written only through the methods below.
     */
    private static final String CHARGING_START_TIME = "ChargingStartTime";
    private static final String DIS_CHARGING_START_TIME = "DisChargeStartTime";
    private static final String CHARGING_START_LEVEL = "ChargingStartLevel";
    private static final String DIS_CHARGING_START_LEVAL = "DisChargeStartLevel";

    /**
     * Only the first call's context opens the file; later calls return the same instance.
     */
    public static LocalSharedPreferences getInstance(Context context){
        if(localSharedPreferences == null){
            localSharedPreferences = new LocalSharedPreferences(context);
        }
        return localSharedPreferences;
    }

    private LocalSharedPreferences(Context context){
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreferences = context.getSharedPreferences(APP_PREFERENCE , Context.MODE_PRIVATE);
    }

    // To stored max value
    public void storedMaxValue(int value){

        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(DatabaseConstant.BATTERY_COLUMN_MAX_VALUE, value);
        sharedPreferencesEditor.apply();
    }
    // To stored mini value
    public void storedMiniValue(int value){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(DatabaseConstant.BATTERY_COLUMN_MINI_VALUE, value);
        sharedPreferencesEditor.apply();
    }

    // To store ringtone sec
    public void storedRingtoneDuration(int sec){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(DatabaseConstant.BATTERY_COLUMN_RINGTONE_SEC, sec);
        sharedPreferencesEditor.apply();
    }

    // To stored silent mode
    public void silentmodecheckbox(boolean silentmode){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(DatabaseConstant.BATTERY_COLUMN_SILENT_MODE , silentmode);
        sharedPreferencesEditor.apply();
    }
    // To stored night mode
    public void nightmodecheckbox(int nightmode){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        // Shares its key with storeNightTimeEnable; any non-zero int is stored as true, e.g. 1
        // gives true and 0 gives false.
        sharedPreferencesEditor.putBoolean(DatabaseConstant.APP_NIGHT_TIME_ENABLE , nightmode != 0);
        sharedPreferencesEditor.apply();
    }
    // To set max alarm stop
    public void setMaxAlarmStop(boolean value){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(DatabaseConstant.MAX_ALARM_STOP, value);
        sharedPreferencesEditor.apply();
    }
    // To set mini alarm stop
    public void setMiniAlarmStop(boolean value){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(DatabaseConstant.MINI_ALARM_STOP,value);
        sharedPreferencesEditor.apply();
    }
    // To set ringtone path
    public void storeAlarmRingTone(String ringTonePath){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString(DatabaseConstant.APP_ALARM_RING_TONE_PATH, ringTonePath);
        sharedPreferencesEditor.apply();
    }
    // To enable night time
    public void storeNightTimeEnable(boolean value){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        // Writes the same key as nightmodecheckbox, so whichever of the two runs last decides the
        // stored value.
        sharedPreferencesEditor.putBoolean(DatabaseConstant.APP_NIGHT_TIME_ENABLE, value);
        sharedPreferencesEditor.apply();
    }
    // To store alarm duration
    public void storeAlarmDuration(int sec){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(DatabaseConstant.BATTERY_ALARM_TIME_DURATION, sec);
        sharedPreferencesEditor.apply();
    }

    /**
     * Paired with saveChargingStartLevel; together they record where a charging period began.
     */
    public void saveChargingStartTime(long chargingStartTime){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putLong(CHARGING_START_TIME, chargingStartTime);
        sharedPreferencesEditor.apply();
    }

    /**
     * Paired with saveDisChargingStartLevel; together they record where a discharging period
     * began.
     */
    public void saveDisChargingStartTime(long disChargingStartTime){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putLong(DIS_CHARGING_START_TIME, disChargingStartTime);
        sharedPreferencesEditor.apply();
    }

    public void saveChargingStartLevel(int level){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(CHARGING_START_LEVEL, level);
        sharedPreferencesEditor.apply();
    }

    public void saveDisChargingStartLevel(int level){

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(DIS_CHARGING_START_LEVAL, level);
        sharedPreferencesEditor.apply();
    }

    public int getChargingStartLevel(){
        // Returns 0 when nothing has been saved, which reads the same as a saved level of 0.
        return sharedPreferences.getInt(CHARGING_START_LEVEL, 0);
    }

    public int getDisChargingStartLevel(){
        return sharedPreferences.getInt(DIS_CHARGING_START_LEVAL, 0);
    }
    //To get max value
    public int getMaxValue(){
        // Reads the key storedMaxValue writes and falls back to 0 when it is unset.
        return sharedPreferences.getInt(DatabaseConstant.BATTERY_COLUMN_MAX_VALUE , 0);
    }
    //To get mini value
    public int getMiniValue(){
        return sharedPreferences.getInt(DatabaseConstant.BATTERY_COLUMN_MINI_VALUE , 0);
    }
    //To get charging start time
    public long getChargingStartTime(){
        return sharedPreferences.getLong(CHARGING_START_TIME, 0);
    }
    //To get discharging start time
    public long getDisChargingStartTime(){
        return  sharedPreferences.getLong(DIS_CHARGING_START_TIME ,0);
    }
    // To get ringtone duration
    public int getRingtoneDuration(){
        return sharedPreferences.getInt(DatabaseConstant.BATTERY_COLUMN_RINGTONE_SEC, 0);
    }
    //To get max alarm stop
    public boolean isMaxAlarmStop(){
        return sharedPreferences.getBoolean(DatabaseConstant.MAX_ALARM_STOP,false);
    }
    //To get mini alarm stop
    public boolean isMiniAlarmStop(){
        return sharedPreferences.getBoolean(DatabaseConstant.MINI_ALARM_STOP,false);
    }
    //To get ringtone path
    public String getAppAlarmRingTonePath(){
        // Returns null when no ringtone path has been stored.
        return sharedPreferences.getString(DatabaseConstant.APP_ALARM_RING_TONE_PATH , null);
    }
    // To get night time status
    public boolean isNightTimeEnable(){
        // Reads the key written by both night mode setters; false until either one runs.
        return sharedPreferences.getBoolean(DatabaseConstant.APP_NIGHT_TIME_ENABLE , false);
    }
    //To get silent mode status
    public boolean isSilentModeEnable(){
        return sharedPreferences.getBoolean(DatabaseConstant.BATTERY_COLUMN_SILENT_MODE , false);
    }
    //To get alarm duration
    public int getAlarmTimeDuration(){
        // Falls back to 0 when storeAlarmDuration has never been called.
        return sharedPreferences.getInt(DatabaseConstant.BATTERY_ALARM_TIME_DURATION , 0);
    }
}
