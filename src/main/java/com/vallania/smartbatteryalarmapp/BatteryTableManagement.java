/*
 * Writes and reads battery profiles in the database through DBHelper. addRow builds a row with a
 * random UUID, the current time for both dates and the two levels. listAllBatteryProfile turns
 * every stored row into a BatteryInfo. A single instance is shared, and it keeps the context from
 * its first getInstance call.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BatteryTableManagement {

    private static BatteryTableManagement batteryTableManagement;
    private Context context;
    /**
     * Default levels, used when addRow is given a level of 0.
     */
    private static int MINI_LEVEL = 10;
    private static int MAX_LEVEL = 100;

    private BatteryTableManagement(Context context) {
        this.context = context;
        dbHelper = DBHelper.getInstance(context);
    }

    public static BatteryTableManagement getInstance(Context context) {
        if (batteryTableManagement == null) {
            batteryTableManagement = new BatteryTableManagement(context);
        }
        return batteryTableManagement;
    }

    private DBHelper dbHelper;

    public void addRow(String name, int maxValue, int miniValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseConstant.BATTERY_COLUMN_ID, UUID.randomUUID().toString());
        contentValues.put(DatabaseConstant.BATTERY_COLUMN_CREATED_AT, dbHelper.getCurrentDateTime());
        contentValues.put(DatabaseConstant.BATTERY_COLUMN_NAME, name);
        // 0 means unset: addRow("Phone", 0, 20) stores a maximum of 100 and a minimum of 20, and
        // any other value is stored as given.
        contentValues.put(DatabaseConstant.BATTERY_COLUMN_MINI_VALUE, miniValue == 0 ? MINI_LEVEL : miniValue);
        contentValues.put(DatabaseConstant.BATTERY_COLUMN_MAX_VALUE, maxValue == 0 ? MAX_LEVEL : maxValue);
        contentValues.put(DatabaseConstant.BATTERY_COLUMN_UPDATED_AT, dbHelper.getCurrentDateTime());
        dbHelper.insertBattery(contentValues);
    }

    public void addRow(String name) {
        addRow(name, MAX_LEVEL, MINI_LEVEL);
    }

    public List<BatteryInfo> listAllBatteryProfile() {
        List<BatteryInfo> batteryInfoList = new ArrayList<>();
        Cursor cursor = dbHelper.getAllRecord();
        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            batteryInfoList.add(createBatteryInfo(cursor));
            cursor.moveToNext();
        }
        // Closed only after every row has been copied out, so the returned objects no longer need
        // the cursor.
        cursor.close();
        return batteryInfoList;
    }

    private BatteryInfo createBatteryInfo(Cursor cursor) {
        BatteryInfo batteryInfo = new BatteryInfo();
        // Each column is copied only when it is non-null; a null leaves the field at null or 0.
        if (!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_ID))) {
            batteryInfo.setBatteryID(cursor.getString(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_ID)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_CREATED_AT))) {
            batteryInfo.setCreateAt(dbHelper.convertDate(cursor.getString(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_CREATED_AT))));
        }
        if (!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_NAME))) {
            batteryInfo.setBatteryName(cursor.getString(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_NAME)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_MAX_VALUE))) {
            // Read as text and parsed, so a non-numeric value throws NumberFormatException.
            batteryInfo.setMaxValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_MAX_VALUE))));
        }
        if (!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_MINI_VALUE))) {
            batteryInfo.setMiniValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_MINI_VALUE))));
        }
        if (!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_UPDATED_AT))) {
            batteryInfo.setUpdatedAt(dbHelper.convertDate(cursor.getString(cursor.getColumnIndex(DatabaseConstant.BATTERY_COLUMN_UPDATED_AT))));
        }
        return batteryInfo;
    }
}
