/*
 * Names the database, its two tables and their columns, and the SQL type fragments used to declare
 * them. It also holds keys and values shared with the preferences store and the history list.
 * Several battery names double as SharedPreferences keys.
 */
package com.vallania.smartbatteryalarmapp;

/**
 * DatabaseConstant
 */
public class DatabaseConstant {

    // Common constant
    public static final String APP_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Each fragment is appended after a column name in DBHelper's create statements, e.g. "_id" +
     * " " + this one.
     */
    public static final String TEXT_NOT_NULL_PRIMARY_KEY_DATA_TYPE = "text not null primary key";
    public static final String DATETIME_DATA_TYPE = "datetime";
    public static final String DATETIME_NOT_NULL_DATA_TYPE = "datetime not null";
    public static final String TEXT_DATA_TYPE = "text";
    public static final String INTEGER_DATA_TYPE = "integer";
    // App constant
    public static final String APP_ALARM_RING_TONE_PATH = "AlarmRingTonePath";
    public static final String APP_NIGHT_TIME_ENABLE = "NightTimeEnable";
    // Battery Table constant
    public static final String DATABASE_NAME = "BatteryManagement.db";
    public static final String BATTERY_TABLE_NAME = "Battery";
    public static final String BATTERY_COLUMN_ID = "id";
    public static final String BATTERY_COLUMN_CREATED_AT = "created_at";
    public static final String BATTERY_COLUMN_NAME = "name";
    public static final String BATTERY_COLUMN_MAX_VALUE = "max_level";
    public static final String BATTERY_COLUMN_MINI_VALUE = "mini_level";
    public static final String BATTERY_COLUMN_UPDATED_AT = "updated_at";
    /**
     * This and the four names below belong to no created table; in the shown code they serve only
     * as SharedPreferences keys.
     */
    public static final String BATTERY_COLUMN_RINGTONE_SEC = "ringtone_sec";
    public static final String BATTERY_COLUMN_SILENT_MODE = "silent_mode";
    public static final String BATTERY_ALARM_TIME_DURATION = "alarm_time_duration";
    public static final String MINI_ALARM_STOP = "MiniAlarmStop";
    public static final String MAX_ALARM_STOP = "MaxAlarmStop";
    //Charge histroy table constant
    public static final String CHARGE_HISTROY_TABLE_NAME = "ChargeHistroy";
    /**
     * CursorAdapter requires a column named _id, and ChargeAdapter reads this table's cursor, so
     * the primary key keeps this name.
     */
    public static final String CHARGE_ID = "_id";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String DURATION = "duration";
    public static final String START_LEVEL = "start_level";
    public static final String END_LEVEL = "end_level";
    public static final String TOTAL_LEVEL = "total_level";
    public static final String HISTORY_TYPE = "history_type";
    /**
     * Stored in history_type; ChargeAdapter matches DisCharging ignoring case and shows any other
     * value, Charging included, as a charge row.
     */
    public static final String CHARGING_TYPE = "Charging";
    public static final String DIS_CHARGING_TYPE = "DisCharging";
}
