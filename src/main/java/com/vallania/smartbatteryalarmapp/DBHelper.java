/*
 * Owns the app's SQLite database and creates its two tables, a battery table and a charge history
 * table, from the names and type fragments in DatabaseConstant. Each write runs inside its own
 * transaction, while reads return open cursors that callers must close. Dates are formatted and
 * parsed with the single app date format. Callers reach it through one lazily created instance, so
 * every table manager shares one helper and its database.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * DB Helper
 */
public class DBHelper extends SQLiteOpenHelper{

    /**
     * These fragments are joined in onCreate and onUpgrade with explicit spaces, since none of
     * them carries a space at either end.
     */
    private static final String CREATE_TABLE_QUERY = "create table";
    private static final String DELETE_QUERY = "DROP TABLE IF EXISTS";
    private static final String OPEN_BRACKET = "(";
    private static final String CLOSE_BRACKET = ")";
    private static final String COMMA = ",";
    private static final String WHITE_SPACE = " ";

    private static DBHelper dbHelper;

    /**
     * Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade, which drops and
     * recreates both tables.
     */
    private DBHelper(Context context) {
        super(context, DatabaseConstant.DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        // Builds the statement piece by piece, e.g. the history table becomes "create table
        // ChargeHistroy (_id text not null primary key, start_time datetime, ..., history_type
        // text)".
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE_QUERY + " "+DatabaseConstant.BATTERY_TABLE_NAME +" "+ OPEN_BRACKET);
        builder.append(DatabaseConstant.BATTERY_COLUMN_ID +" "+DatabaseConstant.TEXT_NOT_NULL_PRIMARY_KEY_DATA_TYPE +COMMA+WHITE_SPACE);
        // Besides id, created_at is the only battery column declared not null, so an insert
        // without it is rejected by SQLite and insert returns -1.
        builder.append(DatabaseConstant.BATTERY_COLUMN_CREATED_AT + " "+DatabaseConstant.DATETIME_NOT_NULL_DATA_TYPE+COMMA+WHITE_SPACE);
        builder.append(DatabaseConstant.BATTERY_COLUMN_NAME+" " +DatabaseConstant.TEXT_DATA_TYPE+COMMA+WHITE_SPACE);
        builder.append(DatabaseConstant.BATTERY_COLUMN_MAX_VALUE + " " +DatabaseConstant.INTEGER_DATA_TYPE+COMMA+WHITE_SPACE);
        builder.append(DatabaseConstant.BATTERY_COLUMN_MINI_VALUE+" " +DatabaseConstant.INTEGER_DATA_TYPE+COMMA+WHITE_SPACE);
        builder.append(DatabaseConstant.BATTERY_COLUMN_UPDATED_AT+" "+DatabaseConstant.DATETIME_DATA_TYPE);
        builder.append(CLOSE_BRACKET);
        database.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append(CREATE_TABLE_QUERY + " "+DatabaseConstant.CHARGE_HISTROY_TABLE_NAME +" "+ OPEN_BRACKET);
        builder.append(DatabaseConstant.CHARGE_ID +" "+DatabaseConstant.TEXT_NOT_NULL_PRIMARY_KEY_DATA_TYPE +COMMA+WHITE_SPACE);
        builder.append(DatabaseConstant.START_TIME + " "+DatabaseConstant.DATETIME_DATA_TYPE+COMMA+WHITE_SPACE);
        builder.append(DatabaseConstant.END_TIME+" " +DatabaseConstant.DATETIME_DATA_TYPE+COMMA+WHITE_SPACE);
        builder.append(DatabaseConstant.DURATION + " " +DatabaseConstant.DATETIME_DATA_TYPE+COMMA+WHITE_SPACE);
        builder.append(DatabaseConstant.START_LEVEL+" " +DatabaseConstant.INTEGER_DATA_TYPE+COMMA+WHITE_SPACE);
        builder.append(DatabaseConstant.END_LEVEL+" " + DatabaseConstant.INTEGER_DATA_TYPE+ COMMA + WHITE_SPACE);
        builder.append(DatabaseConstant.TOTAL_LEVEL + " " + DatabaseConstant.INTEGER_DATA_TYPE + COMMA + WHITE_SPACE);
        builder.append(DatabaseConstant.HISTORY_TYPE + " " + DatabaseConstant.TEXT_DATA_TYPE);
        builder.append(CLOSE_BRACKET);
        database.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops both tables, losing their rows, before onCreate replays both create statements.
        db.execSQL(DELETE_QUERY + " " + DatabaseConstant.BATTERY_TABLE_NAME);
        db.execSQL(DELETE_QUERY + " " + DatabaseConstant.CHARGE_HISTROY_TABLE_NAME);
        onCreate(db);
    }

    protected boolean insertBattery(ContentValues values){

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // The transaction commits only if setTransactionSuccessful runs before endTransaction; an
        // exception from insert skips it, and endTransaction then rolls back.
        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.insert(DatabaseConstant.BATTERY_TABLE_NAME, null, values);
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
        }

        // insert reports failure by returning -1, and that value is discarded here, so true comes
        // back whatever happened.
        return true;
    }

    protected boolean insertChargeHistroy(ContentValues values){

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {

            sqLiteDatabase.insert(DatabaseConstant.CHARGE_HISTROY_TABLE_NAME, null, values);
            sqLiteDatabase.setTransactionSuccessful();

        }finally {
            sqLiteDatabase.endTransaction();
        }
        return true;
    }

    protected boolean updateChargeHistroy(String id, ContentValues values){

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {

            // The id is bound as a parameter rather than joined into the SQL; when no row matches,
            // nothing changes and true is still returned.
            sqLiteDatabase.update(DatabaseConstant.CHARGE_HISTROY_TABLE_NAME, values, DatabaseConstant.CHARGE_ID + " = ?", new String[]{id});
            sqLiteDatabase.setTransactionSuccessful();

        }finally {
            sqLiteDatabase.endTransaction();
        }
        return true;
    }



    protected Cursor getData(String id){

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        return sqLiteDatabase.query(DatabaseConstant.BATTERY_TABLE_NAME, null, DatabaseConstant.BATTERY_COLUMN_ID + " = ?", new String[]{id}, null, null, null);
    }

    protected Cursor getChargeHistroyData(String id){

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // Looks up by primary key, so the cursor holds zero or one row.
        return sqLiteDatabase.query(DatabaseConstant.CHARGE_HISTROY_TABLE_NAME, null, DatabaseConstant.CHARGE_ID+"=?", new String[]{id}, null, null, null);
    }

    protected int numberOfRows(){

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // queryNumEntries returns a long, narrowed here to int.
        return (int) DatabaseUtils.queryNumEntries(sqLiteDatabase, DatabaseConstant.BATTERY_TABLE_NAME);
    }

    protected int numberOfRowsInChargeHistroy(){

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(sqLiteDatabase, DatabaseConstant.CHARGE_HISTROY_TABLE_NAME);
    }

    protected Integer deleteBattery (String id){

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Returns the number of rows deleted, 0 when the id is not present.
        return sqLiteDatabase.delete(DatabaseConstant.BATTERY_TABLE_NAME, DatabaseConstant.BATTERY_COLUMN_ID + " = ? ", new String[]{id});
    }

    protected Integer deleteChargeHistroy (String id){
        // Both null and "" throw before the database is opened, so an empty id never reaches the
        // delete.
        if(TextUtils.isEmpty(id)){
            throw new NullPointerException("Charge histroy id should not be null");
        }

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        return sqLiteDatabase.delete(DatabaseConstant.CHARGE_HISTROY_TABLE_NAME, DatabaseConstant.CHARGE_ID + " = ? ", new String[]{id});
    }

    protected String getCurrentDateTime() {

        Calendar calendar = Calendar.getInstance();
        // A new formatter is made on each call, using the device's default locale and time zone.
        SimpleDateFormat formate = new SimpleDateFormat(DatabaseConstant.APP_DATE_FORMAT);
        return formate.format(calendar.getTime());
    }

    protected Cursor getAllRecord(){

        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery( "SELECT * FROM "+DatabaseConstant.BATTERY_TABLE_NAME, null );
    }

    protected Cursor getAllChargeHistroy(){

        SQLiteDatabase db = this.getReadableDatabase();
        // There is no ORDER BY, so rows come back in whatever order SQLite scans them.
        return db.rawQuery( "SELECT * FROM "+DatabaseConstant.CHARGE_HISTROY_TABLE_NAME, null );
    }

    protected Date convertDate(String timestamp) {

        SimpleDateFormat formatter = new SimpleDateFormat(DatabaseConstant.APP_DATE_FORMAT);
        Date date = null;
        try
        {
            // Text that does not match the app format prints the exception and leaves date null,
            // so callers must check for null.
            date = formatter.parse(timestamp);

        }
        catch (ParseException e)
        {

            e.printStackTrace();

        }
        return date;
    }

    /**
     * Creates the one instance on first use; the context passed on later calls is ignored.
     */
    public static DBHelper getInstance(Context context){
        if(dbHelper == null){
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }
}
