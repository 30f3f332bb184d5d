/*
 * Keeps an app's activation and subscription state in a local SQLite database, as three tables
 * that each hold one row of text values at ID 1. Each table has an insert method that adds a row,
 * a count query that tells whether that row exists yet, select queries that return single columns
 * of row 1, and update methods that rewrite row 1. Because every read and update targets ID 1, a
 * table's row must first be created with its insert method. Every method opens the writable
 * database, so the first call creates or upgrades the file. Returned cursors belong to the caller,
 * who must move them to the first row before reading and close them.
 */
package com.dallaro.crtscandz.other_classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper_user_activation extends SQLiteOpenHelper {

    /**
     * Read from Global_variable once, when this class is loaded, so reassigning that public field
     * afterwards does not change which file this helper opens.
     */
    public static final String DATABASE_NAME = Global_variable.get_db_activation();



    public static final String   pack_scan_auto_state_tablename="pack_scan_auto_state_tablename";
    public static final String   COL_2_pack_scan_auto_state_tablename="pack_scan_auto_state";

    public static final String   activation_user_infos_tablename="activation_user_infos_tablename";
    public static final String   COL_2_activation_user_infos_tablename="activation_user_infos_state";

    /**
     * The validation row stores five text columns: a state, a key, a start date, an end date and a
     * last-use date, all kept as strings with no format enforced here.
     */
    public static final String   validation_state_tablename="validation_state_table";
    public static final String   COL_2_validation_state_tablename="validation_state";
    public static final String   COL_3_validation_state_tablename="cle_validation";
    public static final String   COL_4_validation_state_tablename="date_debut_abonn";
    public static final String   COL_5_validation_state_tablename="date_fin_abonn";
    public static final String   COL_6_validation_state_tablename="date_last_us_app";
    



    /**
     * Version 3 is compared with the version stored in the file: a new file runs onCreate, and a
     * lower stored version runs onUpgrade.
     */
    public DatabaseHelper_user_activation(Context context) {
        super(context, DATABASE_NAME, null, 3);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {


        // IF NOT EXISTS lets these statements run against a file that already has the tables
        // without raising an error.
        db.execSQL("create table IF NOT EXISTS " + validation_state_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_validation_state_tablename + " TEXT," + COL_3_validation_state_tablename + " TEXT," + COL_4_validation_state_tablename + " TEXT," + COL_5_validation_state_tablename + " TEXT," + COL_6_validation_state_tablename + " TEXT)");
        db.execSQL("create table IF NOT EXISTS " + activation_user_infos_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_activation_user_infos_tablename + " TEXT)");
        db.execSQL("create table IF NOT EXISTS " + pack_scan_auto_state_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_pack_scan_auto_state_tablename + " TEXT)");



    }

    @Override// for db versions
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade creates only the two single-column tables when they are missing; the
        // validation_state table is not created or altered on this path.
        if (newVersion>oldVersion){
            db.execSQL("create table IF NOT EXISTS " + activation_user_infos_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_activation_user_infos_tablename + " TEXT)");
            db.execSQL("create table IF NOT EXISTS " + pack_scan_auto_state_tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," + COL_2_pack_scan_auto_state_tablename + " TEXT)");
        }

    }




    //__________________________________________________________________________insert table
    //-------------------------------------------------------------------------------------
    //_____________________________________________________________________________________


    public boolean insertData_pack_scan_auto_state(String s1) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_pack_scan_auto_state_tablename,s1);

        // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails, so the
        // boolean reports only success or failure. In a new table with AUTOINCREMENT, the first
        // insert gets ID 1, which is the row every getter and update reads.
        long result = db.insert(pack_scan_auto_state_tablename, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }



    public boolean insertData_activation_user_infos_state(String s2) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_activation_user_infos_tablename,s2);

        long result = db.insert(activation_user_infos_tablename, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }




    /**
     * The arguments map in order to the state, key, start date, end date and last-use date
     * columns, so swapping two arguments silently stores the values in the wrong columns.
     */
    public boolean insertData_validation_state_tablename(String d1,String d2,String d3,String d4,String d5) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_validation_state_tablename,d1);
        contentValues.put(COL_3_validation_state_tablename,d2);
        contentValues.put(COL_4_validation_state_tablename,d3);
        contentValues.put(COL_5_validation_state_tablename,d4);
        contentValues.put(COL_6_validation_state_tablename,d5);

        long result = db.insert(validation_state_tablename, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }




    //_____________________________________________________________________________________
    //-------------------------------------------------------------------------------------
    //_________________________________________________________________________ select table
    public Cursor get_pack_scan_auto_state() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The quoted '1' is compared with the INTEGER ID column, and SQLite's type affinity
        // converts it to the number 1, so this matches row 1. The cursor is empty when that row
        // has not been inserted.
        Cursor result = db.rawQuery("select " + COL_2_pack_scan_auto_state_tablename + " from " + pack_scan_auto_state_tablename + " WHERE ID='" + 1 + "'", null);
        return result;
    }

    public Cursor get_count_record_pack_scan_auto_state() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The result is a single row with a single column holding the row count. For example, 0
        // means an update would match nothing and the insert method must run first.
        Cursor result = db.rawQuery("select count(*) from " + pack_scan_auto_state_tablename + "", null);
        return result;
    }



    public Cursor get_activation_user_infos_state() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select " + COL_2_activation_user_infos_tablename + " from " + activation_user_infos_tablename + " WHERE ID='" + 1 + "'", null);
        return result;
    }

    public Cursor get_count_record_activation_user_infos_state() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("select count(*) from " + activation_user_infos_tablename + "", null);
        return result;
    }




    public Cursor get_date_fin() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns only the end-date column of row 1; the caller reads the string and parses it,
        // since no date format is enforced here.
        Cursor res = db.rawQuery("SELECT " + COL_5_validation_state_tablename + " FROM " + validation_state_tablename + " WHERE ID='" + 1 + "'", null);
        return res;
    }

    public Cursor get_date_debut() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT " + COL_4_validation_state_tablename + " FROM " + validation_state_tablename + " WHERE ID='" + 1 + "'", null);
        return res;
    }

    public Cursor get_date_last_us_app() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT " + COL_6_validation_state_tablename + " FROM " + validation_state_tablename + " WHERE ID='" + 1 + "'", null);
        return res;
    }

    public Cursor get_validation_state() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT " + COL_2_validation_state_tablename + " FROM " + validation_state_tablename + " WHERE ID='" + 1 + "'", null);
        return res;
    }

    public Cursor get_cle_validation() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT " + COL_3_validation_state_tablename + " FROM " + validation_state_tablename + " WHERE ID='" + 1 + "'", null);
        return res;
    }





    //-------------------------------------------------------------------------------------
    //_____________________________________________________________________________________
    //_________________________________________________________________________ update table


    public void updateData_pack_scan_auto_state_tablename(String pack_scan_state) {
        // The ID=? placeholder is bound to "1", so only row 1 changes. If that row does not exist,
        // update affects zero rows and nothing is stored.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String whereClause = "ID=?";
        String []whereArgs={"1"};
        contentValues.put(COL_2_pack_scan_auto_state_tablename,pack_scan_state);



        db.update(pack_scan_auto_state_tablename, contentValues, whereClause, whereArgs);
    }




    public void updateData_activation_info_client_state(String state) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String whereClause = "ID=?";
        String []whereArgs={"1"};
        contentValues.put(COL_2_activation_user_infos_tablename,state);



        db.update(activation_user_infos_tablename, contentValues, whereClause, whereArgs);
    }





    public boolean updateData_date_last_us_app(String date_last_us_app) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_6_validation_state_tablename,date_last_us_app);
        // The count of affected rows returned by update is not read, so this returns true even
        // when row 1 is missing and nothing was written.
        db.update(validation_state_tablename, contentValues, "ID = ?", new String[]{"1"});
        return true;
    }

    /**
     * Writes the start date, end date and last-use date of row 1 in a single update, so all three
     * change together and the state and key columns keep their values.
     */
    public boolean updateData_date_debut_and_fin_and_date_last_us_app_activation(String ddu, String dfa, String date_last_us_app) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_4_validation_state_tablename,ddu);
        contentValues.put(COL_5_validation_state_tablename,dfa);
        contentValues.put(COL_6_validation_state_tablename,date_last_us_app);
        db.update(validation_state_tablename, contentValues, "ID = ?", new String[]{"1"});
        return true;
    }


    /**
     * Changes the state and key of row 1 together and leaves the three date columns as they are;
     * as with the other updates, true is returned whatever the affected-row count.
     */
    public boolean updateData_validation_state(String validation_state,String cle_validation) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_validation_state_tablename,validation_state);
        contentValues.put(COL_3_validation_state_tablename,cle_validation);
        db.update(validation_state_tablename, contentValues, "ID = ?", new String[]{"1"});
        return true;
    }

}
