/*
 * Stores an app's work settings in a second local SQLite database. These are an auto-scan time, a
 * server address, a port and a last-use date, a scan type, a spinner position, a theme and a
 * counter, each table holding one row of text values at ID 1. Each table has an insert method that
 * creates its row, and most have a count query that tells whether the row exists. Select queries
 * return single columns of row 1, and update methods rewrite row 1, so a value can only change
 * after its row has been inserted once. Every method opens the writable database, which creates or
 * upgrades the file on first use. The caller owns each returned cursor and must close it.
 */
package com.dallaro.crtscandz.other_classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper_user_work extends SQLiteOpenHelper {

    /**
     * Taken from Global_variable when this class loads, so later changes to that static field do
     * not move this helper to another file.
     */
    public static final String DATABASE_NAME = Global_variable.get_db_work();


    public static final String   time_scan_auto_tablename="time_scan_auto_tablename";
    public static final String   COL_2_time_scan_auto_tablename="time_scan_auto";

    /**
     * The server row keeps the address, port and last-use date as three text columns, so the port
     * is a string here and the caller converts it.
     */
    public static final String   info_server_tablename="info_server_tablename";
    public static final String   COL_2_info_server_tablename="ip_adress";
    public static final String   COL_3_info_server_tablename="port";
    public static final String   COL_4_info_server_tablename="last_date_use";

    public static final String   type_scan_tablename="type_scan_tablename";
    public static final String   COL_2_type_scan_tablename="type_scan";

    public static final String   type_crt_spinner_position_tablename="type_crt_spinner_position_tablename";
    public static final String   COL_2_type_crt_spinner_position_tablename="type_crt_spinner_position";

    public static final String   theme_tablename="theme_tablename";
    public static final String   COL_2_theme_tablename="theme";

    public static final String    number_vesite_tablename="number_vesite_table";
    public static final String    COL_2_number_vesite_tablename="number_vesite";


    public DatabaseHelper_user_work(Context context) {
        // Version 6 is compared with the version stored in the file: a new file runs onCreate, and
        // a lower stored version runs onUpgrade.
        super(context, DATABASE_NAME, null, 6);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {



        // All six tables share one layout, an AUTOINCREMENT ID plus text columns. IF NOT EXISTS
        // means a table that is already present is left unchanged, with its rows intact.
        db.execSQL("create table IF NOT EXISTS " + number_vesite_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_number_vesite_tablename+ " TEXT)");
        db.execSQL("create table IF NOT EXISTS " + theme_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_theme_tablename+ " TEXT)");
        db.execSQL("create table IF NOT EXISTS " + type_crt_spinner_position_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_type_crt_spinner_position_tablename+ " TEXT)");
        db.execSQL("create table IF NOT EXISTS " + type_scan_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_type_scan_tablename + " TEXT)");
        db.execSQL("create table IF NOT EXISTS " + info_server_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_info_server_tablename + " TEXT," + COL_3_info_server_tablename + " TEXT," + COL_4_info_server_tablename + " TEXT)");
        db.execSQL("create table IF NOT EXISTS " + time_scan_auto_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_time_scan_auto_tablename + " TEXT)");



    }
    @Override// for db versions
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade creates four tables when they are missing; the number_vesite and theme tables
        // are not created on this path, so they must already exist in the file being upgraded.
        if (newVersion>oldVersion){
            db.execSQL("create table IF NOT EXISTS " + type_crt_spinner_position_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_type_crt_spinner_position_tablename+ " TEXT)");
            db.execSQL("create table IF NOT EXISTS " + type_scan_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_type_scan_tablename + " TEXT)");
            db.execSQL("create table IF NOT EXISTS " + info_server_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_info_server_tablename + " TEXT," + COL_3_info_server_tablename + " TEXT," + COL_4_info_server_tablename + " TEXT)");
            db.execSQL("create table IF NOT EXISTS " + time_scan_auto_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_time_scan_auto_tablename + " TEXT)");
        }



    }




    //__________________________________________________________________________insert table
    //-------------------------------------------------------------------------------------
    //_____________________________________________________________________________________


    public boolean insertData_time_scan_auto_tablename(String time_scan_auto) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_time_scan_auto_tablename,time_scan_auto);

        // SQLiteDatabase.insert returns -1 when it fails and the new row ID otherwise. Only the
        // first insert into an empty table produces ID 1, the row that the getters and updates
        // use, and any later insert adds a row those methods never read.
        long result = db.insert(time_scan_auto_tablename, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }



    /**
     * The arguments fill the address, port and last-use columns in that order. Each is stored as
     * given, with no checks on format or range.
     */
    public boolean insertData_info_server_tablename(String ip_adress,String port,String last_date_use) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_info_server_tablename,ip_adress);
        contentValues.put(COL_3_info_server_tablename,port);
        contentValues.put(COL_4_info_server_tablename,last_date_use);

        long result = db.insert(info_server_tablename, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }


    public boolean insertData_type_scan_tablename(String type_scan) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_type_scan_tablename,type_scan);

        long result = db.insert(type_scan_tablename, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }



    public boolean insertData_type_crt_spinner_position(String type_crt_spinner_position) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_type_crt_spinner_position_tablename,type_crt_spinner_position);

        long result = db.insert(type_crt_spinner_position_tablename, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }


    public boolean insertData_theme(String theme) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_theme_tablename,theme);

        long result = db.insert(theme_tablename, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }


    public boolean insertData_number_vesite_menu(String number_vesite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_number_vesite_tablename,number_vesite);

        long result = db.insert(number_vesite_tablename, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }




    //_____________________________________________________________________________________
    //-------------------------------------------------------------------------------------
    //_________________________________________________________________________ select table
    // select
    public Cursor get_time_scan_auto() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The quoted '1' matches the INTEGER ID through SQLite's type affinity. The cursor has no
        // rows until the first insert has run, so the caller should check moveToFirst before
        // reading.
        Cursor result = db.rawQuery("select " + COL_2_time_scan_auto_tablename + " from " + time_scan_auto_tablename + " WHERE ID='" + 1 + "'", null);
        return result;
    }

    public Cursor get_count_record_time_scan_auto() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Gives one row and one column holding the number of stored rows. A result of 0 tells the
        // caller to insert instead of update.
        Cursor result = db.rawQuery("select count(*) from " + time_scan_auto_tablename + "", null);
        return result;
    }




    /**
     * The address, port and last-use date of the server row are read by three separate queries,
     * each returning its own cursor that must be closed on its own.
     */
    public Cursor get_ip_adress_info_server() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select " + COL_2_info_server_tablename + " from " + info_server_tablename + " WHERE ID='" + 1 + "'", null);
        return result;
    }

    public Cursor get_port_info_server() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select " + COL_3_info_server_tablename + " from " + info_server_tablename + " WHERE ID='" + 1 + "'", null);
        return result;
    }

    public Cursor get_date_last_us_server_info_server() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select " + COL_4_info_server_tablename + " from " + info_server_tablename + " WHERE ID='" + 1 + "'", null);
        return result;
    }

    /**
     * Counts rows in the server table; a count of 0 means updateData_info_server would change
     * nothing.
     */
    public Cursor get_count_record_info_server() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select count(*) from " + info_server_tablename + "", null);
        return result;
    }




    public Cursor get_type_scan() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select " + COL_2_type_scan_tablename + " from " + type_scan_tablename + " WHERE ID='" + 1 + "'", null);
        return result;
    }

    public Cursor get_count_record_type_scan() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select count(*) from " + type_scan_tablename + "", null);
        return result;
    }





    /**
     * The position is returned as text and is stored as a string, so the caller converts it to an
     * integer before using it as a list index.
     */
    public Cursor get_type_crt_spinner_position() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select " + COL_2_type_crt_spinner_position_tablename + " from " + type_crt_spinner_position_tablename + " WHERE ID='" + 1 + "'", null);
        return result;
    }

    public Cursor get_count_record_type_crt_spinner_position() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select count(*) from " + type_crt_spinner_position_tablename + "", null);
        return result;
    }





    public Cursor get_theme() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select " + COL_2_theme_tablename + " from " + theme_tablename + " WHERE ID='" + 1 + "'", null);
        return result;
    }

    public Cursor get_count_record_theme() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select count(*) from " + theme_tablename + "", null);
        return result;
    }






    /**
     * Unlike the other five tables, this one has no count query. A caller can still tell that row
     * 1 is missing when this cursor comes back empty.
     */
    public Cursor get_number_vesite() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT " + COL_2_number_vesite_tablename + " FROM " + number_vesite_tablename + " WHERE ID='" + 1 + "'", null);
        return res;
    }



    //------------------------------------------------------------------------------------
    //_____________________________________________________________________________________
    //_________________________________________________________________________ update table



    public void updateData_time_scan_auto(String time_scan_auto) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String whereClause = "ID=?";
        String []whereArgs={"1"};
        contentValues.put(COL_2_time_scan_auto_tablename,time_scan_auto);

        // Binding "1" to ID=? limits the update to row 1. When that row is missing, no row is
        // affected, no error is raised and nothing reports it.
        db.update(time_scan_auto_tablename, contentValues, whereClause, whereArgs);
    }




    /**
     * Rewrites the address, port and last-use date together in one statement, so a caller changing
     * only the port must pass the current values of the other two.
     */
    public void updateData_info_server(String ip_adress ,String port, String last_date_use) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String whereClause = "ID=?";
        String []whereArgs={"1"};
        contentValues.put(COL_2_info_server_tablename,ip_adress);
        contentValues.put(COL_3_info_server_tablename,port);
        contentValues.put(COL_4_info_server_tablename,last_date_use);

        db.update(info_server_tablename, contentValues, whereClause, whereArgs);
    }



    public void updateData_type_scan(String type_scan) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String whereClause = "ID=?";
        String []whereArgs={"1"};
        contentValues.put(COL_2_type_scan_tablename,type_scan);

        db.update(type_scan_tablename, contentValues, whereClause, whereArgs);
    }




    public void updateData_type_crt_spinner_position(String type_crt_spinner_position) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String whereClause = "ID=?";
        String []whereArgs={"1"};
        contentValues.put(COL_2_type_crt_spinner_position_tablename,type_crt_spinner_position);

        db.update(type_crt_spinner_position_tablename, contentValues, whereClause, whereArgs);
    }




    public void updateData_theme(String theme) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String whereClause = "ID=?";
        String []whereArgs={"1"};
        contentValues.put(COL_2_theme_tablename,theme);

        db.update(theme_tablename, contentValues, whereClause, whereArgs);
    }



    /**
     * The counter is written as a string. Reading, incrementing and writing it back are separate
     * calls, so the caller has to do that arithmetic on the parsed value.
     */
    public void updateData_number_vesite(String number_vesite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String whereClause = "ID=?";
        String []whereArgs={"1"};
        contentValues.put(COL_2_number_vesite_tablename,number_vesite);

        db.update(number_vesite_tablename, contentValues, whereClause, whereArgs);
    }




}
