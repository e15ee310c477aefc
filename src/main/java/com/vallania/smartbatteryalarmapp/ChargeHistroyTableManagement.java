/*
 * Maps charge history records to and from rows of the charge history table through the shared
 * DBHelper. Writes go through an insert-or-update keyed on the record id, after each object is
 * turned into ContentValues. Reads either copy every row into a list of ChargeHistroy objects or
 * hand back the raw cursor for a list adapter. One lazily created instance is reused, and it holds
 * the single DBHelper instance for its whole life.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * ChargeHistroyTableManagement
 */
public class ChargeHistroyTableManagement {

    private static final String TAG = "battery";
    private DBHelper dbHelper;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ChargeHistroyTableManagement ourInstance;

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static ChargeHistroyTableManagement getInstance(Context context) {
        if(ourInstance == null){
            ourInstance = new ChargeHistroyTableManagement(context);
        }
        return ourInstance;
    }

    private ChargeHistroyTableManagement(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Copies all eight fields into their columns, so an update rewrites every column of the
     * matched row, not just the ones that changed.
     */
    private ContentValues convertChargeHistroy(ChargeHistroy chargeHistroy){
        ContentValues values = new ContentValues();
        values.put(DatabaseConstant.CHARGE_ID, chargeHistroy.getId());
        values.put(DatabaseConstant.START_TIME, chargeHistroy.getStartTime());
        values.put(DatabaseConstant.END_TIME, chargeHistroy.getEndTime());
        values.put(DatabaseConstant.DURATION, chargeHistroy.getDuration());
        values.put(DatabaseConstant.START_LEVEL, chargeHistroy.getStartLevel());
        values.put(DatabaseConstant.END_LEVEL, chargeHistroy.getEndLevel());
        values.put(DatabaseConstant.TOTAL_LEVEL, chargeHistroy.getTotalLevel());
        values.put(DatabaseConstant.HISTORY_TYPE, chargeHistroy.getHistoryType());
        return values;
    }

    /**
     * Each field is set only when its column is non-null, so a null column leaves the object's
     * default value in place.
     */
    private ChargeHistroy createChargeHistroy(Cursor cursor){

        ChargeHistroy chargeHistroy = new ChargeHistroy();
        if(!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.CHARGE_ID))) {
            chargeHistroy.setId(cursor.getString(cursor.getColumnIndex(DatabaseConstant.CHARGE_ID)));
        }
        if(!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.START_TIME))) {
            chargeHistroy.setStartTime(cursor.getString(cursor.getColumnIndex(DatabaseConstant.START_TIME)));
        }
        if(!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.END_TIME))) {
            chargeHistroy.setEndTime(cursor.getString(cursor.getColumnIndex(DatabaseConstant.END_TIME)));
        }
        if(!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.DURATION))) {
            chargeHistroy.setDuration(cursor.getString(cursor.getColumnIndex(DatabaseConstant.DURATION)));
        }
        if(!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.START_LEVEL))) {
            // Level columns are read as text and parsed back, e.g. a stored 45 comes back as "45"
            // and becomes 45; text that is not a whole number would throw NumberFormatException.
            chargeHistroy.setStartLevel(Integer.parseInt(cursor.getString(cursor.getColumnIndex(DatabaseConstant.START_LEVEL))));
        }
        if(!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.END_LEVEL))) {
            chargeHistroy.setEndLevel(Integer.parseInt(cursor.getString(cursor.getColumnIndex(DatabaseConstant.END_LEVEL))));
        }
        if(!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.TOTAL_LEVEL))) {
            chargeHistroy.setTotalLevel(Integer.parseInt(cursor.getString(cursor.getColumnIndex(DatabaseConstant.TOTAL_LEVEL))));
        }
        if(!cursor.isNull(cursor.getColumnIndex(DatabaseConstant.HISTORY_TYPE))) {
            chargeHistroy.setHistoryType(cursor.getString(cursor.getColumnIndex(DatabaseConstant.HISTORY_TYPE)));
        }
        return chargeHistroy;
    }

    /**
     * Acts as an upsert: a record with an id updates its row if one exists or is inserted
     * otherwise, and a record without an id gets a new one and is inserted.
     */
    public void addChargeHistroy(ChargeHistroy chargeHistroy){

        ContentValues values;

        // TextUtils.isEmpty treats both null and "" as no id.
        if(!TextUtils.isEmpty(chargeHistroy.getId())){
            Cursor cursor = dbHelper.getChargeHistroyData(chargeHistroy.getId());
            if (cursor != null && cursor.moveToFirst()) {
                values = convertChargeHistroy(chargeHistroy);
                dbHelper.updateChargeHistroy(chargeHistroy.getId(), values);
            }else {
                values = convertChargeHistroy(chargeHistroy);
                dbHelper.insertChargeHistroy(values);
            }
            if (cursor != null) {
                cursor.close();
            }
        }else {

            // The generated id is written back into the caller's object, so passing the same
            // object here again updates that row instead of adding a second one.
            chargeHistroy.setId(UUID.randomUUID().toString());
            values = convertChargeHistroy(chargeHistroy);
            dbHelper.insertChargeHistroy(values);
        }
    }

    public List<ChargeHistroy> getChargeHistroy(){

        List<ChargeHistroy> chargeHistroyList = new ArrayList<ChargeHistroy>();

        Cursor cursor = dbHelper.getAllChargeHistroy();

        Log.d(TAG, " charge histroy: "+ DatabaseUtils.dumpCursorToString(cursor));

        // moveToFirst returns false on an empty table, which yields an empty list rather than
        // null.
        if (cursor != null && cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {
                ChargeHistroy chargeHistroy = createChargeHistroy(cursor);
                chargeHistroyList.add(chargeHistroy);
                cursor.moveToNext();
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return chargeHistroyList;
    }

    /**
     * The returned cursor is open and is not closed here; whoever receives it must close it when
     * done.
     */
    public Cursor getChargeHistroyCursor(){
        return dbHelper.getAllChargeHistroy();
    }
}
