/*
 * SQLite store for card scan operations, kept in three tables. operation_info_table has one row
 * per operation with its card type, number and date. crt_scanned_table has one row per scanned
 * card, linked to its operation only by equal type_crt and num_operation values.
 * last_num_operation_table holds the last operation's number and type in the row with ID 1.
 * Inserts report success as a boolean, queries hand back an open Cursor that the caller must read
 * and close, and deletes and updates return nothing; since no foreign key ties the tables,
 * removing an operation takes both deleteData_operation and deleteData_operation_scan.
 */
package com.dallaro.crtscandz.other_classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper_operations extends SQLiteOpenHelper {

    /**
     * Taken from Global_variable so that Splashscreen's file-existence check looks for the same
     * file this helper creates.
     */
    public static final String DATABASE_NAME = Global_variable.get_db_operations();
    /**
     * onUpgrade adds last_num_operation_table and, from a version below 3, the etat_operation
     * column of crt_scanned_table. Raising this version runs that path.
     */
    static final int DATABASE_VERSION = 3 ;
    /**
     * Column names for crt_scanned_table; etat_operation, added by onCreate and onUpgrade, has no
     * constant and appears only inside SQL strings.
     */
    public static final String crt_scanned_tablename = "crt_scanned_table";
    public static final String COL_2_crt_scanned_tablename = "type_crt";
    public static final String COL_3_crt_scanned_tablename = "num_operation";
    public static final String COL_4_crt_scanned_tablename = "num_crt";
    public static final String COL_5_crt_scanned_tablename = "code_crt";
    public static final String COL_6_crt_scanned_tablename = "num_serie_crt";
    public static final String COL_7_crt_scanned_tablename = "date_scan";
    public static final String COL_8_crt_scanned_tablename = "hour_scan";

    public static final String operation_info_tablename = "operation_info_table";
    public static final String COL_2_operation_info_tablename = "type_crt";
    public static final String COL_3_operation_info_tablename = "num_operation";
    public static final String COL_4_operation_info_tablename = "date_operation";

    /**
     * Here num_operation is TEXT, unlike the integer column of the same name in the other two
     * tables.
     */
    public static final String last_num_operation_tablename = "last_num_operation_table";
    public static final String COL_2_last_num_operation_tablename = "num_operation";
    public static final String COL_3_last_num_operation_tablename = "type_operation";



    public DatabaseHelper_operations(Context context) {
        // No cursor factory is passed. The file is created, and onCreate or onUpgrade run, on the
        // first getWritableDatabase call rather than here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a database with no stored version, so the tables are new and the ALTER
        // below meets no existing etat_operation column. A fresh install thus ends with the same
        // schema that onUpgrade reaches from older versions.
        db.execSQL("create table IF NOT EXISTS crt_scanned_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,type_crt TEXT,num_operation integer,num_crt TEXT,code_crt TEXT,num_serie_crt TEXT,date_scan TEXT,hour_scan TEXT)");
        db.execSQL("create table IF NOT EXISTS operation_info_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,type_crt TEXT,num_operation integer,date_operation TEXT)");
        db.execSQL("create table IF NOT EXISTS last_num_operation_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,num_operation TEXT,type_operation TEXT)");
        // read by get_max_scanned_crt_state
        db.execSQL("ALTER TABLE crt_scanned_table ADD COLUMN etat_operation TEXT");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS lets this statement run on every upgrade without error; a database from
        // version 1 or 2 gets the table here.
        db.execSQL("create table IF NOT EXISTS last_num_operation_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,num_operation TEXT,type_operation TEXT)");
        // ADD COLUMN fails when etat_operation already exists, so this guard keeps a database
        // already at version 3 from reaching the ALTER on a later version bump.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE crt_scanned_table ADD COLUMN etat_operation TEXT");
        }

    }

    // binds each value as text; a null value is bound as the text "null"
    private static String[] args(String... values) {
        // Keeps the order of the values, so the i-th value fills the i-th ? in the SQL.
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    //**************************************************** insert data ****************************************************************
    public boolean insertData_last_num_operation_tablename(String num_operation, String type_operation) {
        // Always adds a new row without looking for an existing one, so two calls leave two rows,
        // while updateData_last_num_operation rewrites only ID 1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_last_num_operation_tablename, num_operation);
        contentValues.put(COL_3_last_num_operation_tablename, type_operation);
        // insert returns the new row ID, or -1 when SQLite rejects the row, which is the only case
        // reported as false.
        long result = db.insert(last_num_operation_tablename, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }
    public boolean insertData_operation_info_tablename(String type_crt, int num_operation, String date_operation) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_operation_info_tablename, type_crt);
        // Stored as an integer, so MAX and comparisons on this column work on numeric values
        // rather than text.
        contentValues.put(COL_3_operation_info_tablename, num_operation);
        contentValues.put(COL_4_operation_info_tablename, date_operation);

        long result = db.insert(operation_info_tablename, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Leaves etat_operation NULL; no insert or update in this class writes that column.
     */
    public boolean insertData_crt_scanned_tablename(String type_crt, int num_operation,String num_crt, String code_crt, String num_serie_crt, String date_scan, String hour_scan) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_crt_scanned_tablename, type_crt);
        contentValues.put(COL_3_crt_scanned_tablename, num_operation);
        contentValues.put(COL_4_crt_scanned_tablename, num_crt);
        contentValues.put(COL_5_crt_scanned_tablename, code_crt);
        contentValues.put(COL_6_crt_scanned_tablename, num_serie_crt);
        contentValues.put(COL_7_crt_scanned_tablename, date_scan);
        contentValues.put(COL_8_crt_scanned_tablename, hour_scan);
        long result = db.insert(crt_scanned_tablename, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    //**************************************************** get data ****************************************************************
    public Cursor get_num_opr_by_code_crt_and_type_crt(String code_crt,String type_crt){
        // Every query below opens the writable database and returns the Cursor unread; the caller
        // moves and closes it.
        SQLiteDatabase database = this.getWritableDatabase();
        // Returns one row per matching scan, so a card scanned under several operations yields
        // several numbers.
        Cursor res = database.rawQuery("SELECT num_operation FROM crt_scanned_table where code_crt=? and type_crt=?", args(code_crt, type_crt));
        return res;
    }
    public Cursor get_date_scan_by_code_crt_and_type_crt(String code_crt,String type_crt){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT date_scan FROM crt_scanned_table where code_crt=? and type_crt=?", args(code_crt, type_crt));
        return res;
    }


    public Cursor get_count_record_operation_last_operation(){
        SQLiteDatabase database = this.getWritableDatabase();
        // count(*) yields exactly one row, holding 0 when the table is empty.
        Cursor res = database.rawQuery("SELECT count(*) FROM last_num_operation_table", null);
        return res;
    }
    public Cursor get_num_operation_last_operation(){
        SQLiteDatabase database = this.getWritableDatabase();
        // Returns every row's value in table order, not only the row with ID 1 that
        // updateData_last_num_operation rewrites.
        Cursor res = database.rawQuery("SELECT num_operation FROM last_num_operation_table", null);
        return res;
    }
    public Cursor get_type_operation_last_operation(){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT type_operation FROM last_num_operation_table", null);
        return res;
    }
    public Cursor get_date_operation_by_type_crt_and_num_operation(String type_crt,String num_operation){
        SQLiteDatabase database = this.getWritableDatabase();
        // num_operation is bound as text such as "7" but compared with an integer column, so
        // SQLite converts it to 7 and matches rows stored as 7; non-numeric text such as "/"
        // matches nothing.
        Cursor res = database.rawQuery("SELECT date_operation FROM operation_info_table WHERE type_crt=? and num_operation=?", args(type_crt, num_operation));
        return res;
    }

    public Cursor get_count_record_operations_by_type_crt_and_one_date(String type_crt,String date_operation){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT count(*) FROM operation_info_table WHERE type_crt=? and date_operation=?", args(type_crt, date_operation));
        return res;
    }
    public Cursor get_count_record_operations_by_type_crt_and_two_date(String type_crt,String from,String to){
        SQLiteDatabase database = this.getWritableDatabase();
        // BETWEEN compares the TEXT dates as strings and includes both ends, so the range is right
        // only when the stored date format sorts like the calendar, year first.
        Cursor res = database.rawQuery("SELECT count(*) FROM operation_info_table WHERE type_crt=? and (date_operation BETWEEN ? and ?)", args(type_crt, from, to));
        return res;
    }
    public Cursor get_count_record_operations_by_type_crt(String type_crt){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT count(*) FROM operation_info_table WHERE type_crt=?", args(type_crt));
        return res;
    }
    public Cursor get_count_record_crt_by_type_crt(String type_crt){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT count(*) FROM crt_scanned_table WHERE type_crt=?", args(type_crt));
        return res;
    }
    public Cursor get_max_num_operations_by_type_crt(String type_crt){
        SQLiteDatabase database = this.getWritableDatabase();
        // Always one row; its value is NULL when no operation of that type exists, which callers
        // must check before reading it as a number.
        Cursor res = database.rawQuery("SELECT MAX(num_operation) FROM operation_info_table WHERE type_crt=?", args(type_crt));
        return res;
    }
    public Cursor get_num_operations_by_type_crt(String type_crt){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT num_operation FROM operation_info_table WHERE type_crt=?", args(type_crt));
        return res;
    }
    public Cursor get_all_num_operation_from_one_date(String type_crt,String date_operation){
        SQLiteDatabase database = this.getWritableDatabase();
        // ORDER BY ID DESC lists the most recently inserted operations first.
        Cursor res = database.rawQuery("SELECT num_operation FROM operation_info_table WHERE type_crt=? and date_operation=? ORDER BY ID DESC", args(type_crt, date_operation));
        return res;
    }
    public Cursor get_all_num_operation_from_two_date(String type_crt,String from,String to){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT num_operation FROM operation_info_table WHERE type_crt=? and (date_operation BETWEEN ? and ?) ORDER BY ID DESC", args(type_crt, from, to));
        return res;
    }
    public Cursor get_count_scanned_crt_by_type_crt_and_one_date(String type_crt,String date_scan){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT count(*) FROM crt_scanned_table WHERE type_crt=? and date_scan=?", args(type_crt, date_scan));
        return res;
    }
    public Cursor get_count_scanned_crt_by_type_crt_and_two_date(String type_crt,String from,String to){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT count(*) FROM crt_scanned_table WHERE type_crt=? and (date_scan BETWEEN ? and ?)", args(type_crt, from, to));
        return res;
    }
    public Cursor get_count_scanned_crt_by_type_crt_and_code_crt(String type_crt,String code_crt){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT count(*) FROM crt_scanned_table WHERE type_crt=? and code_crt=?", args(type_crt, code_crt));
        return res;
    }
    public Cursor get_count_scanned_crt_by_type_crt_and_code_crt_and_num_operation(String type_crt,String code_crt,String num_operation){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT count(*) FROM crt_scanned_table WHERE type_crt=? and code_crt=? and num_operation=?", args(type_crt, code_crt, num_operation));
        return res;
    }
    public Cursor get_code_crt_scanned_by_type_crt_and_num_operation(String num_operation,String type_crt){
        SQLiteDatabase database = this.getWritableDatabase();
        // The parameters are declared with num_operation first but are bound type_crt first to
        // follow the SQL, so callers pass the operation number first.
        Cursor res = database.rawQuery("SELECT code_crt FROM crt_scanned_table WHERE type_crt=? and num_operation=?", args(type_crt, num_operation));
        return res;
    }

    public Cursor get_count_scanned_crt_by_type_crt_and_num_operation(String type_crt,String num_operation){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT count(*) FROM crt_scanned_table WHERE type_crt=? and num_operation=?", args(type_crt, num_operation));
        return res;
    }
    public Cursor get_count_scanned_crt_by_type_crt_and_num_operation_and_date_scan(String type_crt,String num_operation,String date_scan){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT count(*) FROM crt_scanned_table WHERE type_crt=? and num_operation=? and date_scan=?", args(type_crt, num_operation, date_scan));
        return res;
    }
    /**
     * Runs the same SQL as get_count_record_crt_by_type_crt.
     */
    public Cursor get_count_record_scanned_crt_by_type_crt(String type_crt){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT count(*) FROM crt_scanned_table WHERE type_crt=?", args(type_crt));
        return res;
    }
    public Cursor get_count_record_scanned_crt_by_type_crt_and_num_operation(String type_crt,String num_operation){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT count(*) FROM crt_scanned_table WHERE type_crt=? and num_operation=?", args(type_crt, num_operation));
        return res;
    }
    public Cursor get_count_max_scanned_crt(String type_crt){
        SQLiteDatabase database = this.getWritableDatabase();
        // MAX over the integer column, so 10 ranks above 9; the value is NULL when no scan of that
        // type exists.
        Cursor res = database.rawQuery("SELECT max(num_operation) FROM crt_scanned_table WHERE type_crt=?", args(type_crt));
        return res;
    }

    public Cursor get_max_scanned_crt_state(String max_num_operation, String type_crt){
        SQLiteDatabase database = this.getWritableDatabase();

        // One row per scanned card of that operation, each carrying its own etat_operation value.
        Cursor res = database.rawQuery("SELECT etat_operation FROM crt_scanned_table WHERE num_operation=? and type_crt=?", args(max_num_operation, type_crt));
        return res;
    }

    public Cursor get_number_of_last_crt_in_scanned_crt(String max_num_operation, String type_crt) {
        SQLiteDatabase database = this.getWritableDatabase();

        // num_crt is TEXT, so max compares strings: between "9" and "10" it returns "9".
        Cursor res = database.rawQuery("SELECT max(num_crt) FROM crt_scanned_table WHERE num_operation=? and type_crt=?", args(max_num_operation, type_crt));
        return res;
    }

    //**************************************************** delete data ****************************************************************
    public void deleteData_crt(String num_operation, String type_crt, String code_crt){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row matching all three values, so duplicate scans of one card within an
        // operation are removed together.
        db.execSQL("delete  from crt_scanned_table where num_operation=? and type_crt=? and code_crt=?", args(num_operation, type_crt, code_crt));
    }
    public void deleteData_operation_scan(String num_operation, String type_crt){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only the scans; the operation's row in operation_info_table stays until
        // deleteData_operation runs.
        db.execSQL("delete  from crt_scanned_table where num_operation=? and type_crt=?", args(num_operation, type_crt));

    }
    public void deleteData_operation(String num_operation, String type_crt){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete  from operation_info_table where num_operation=? and type_crt=?", args(num_operation, type_crt));
    }

    public void delete_all_Data_operation(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table without resetting the AUTOINCREMENT counter, so new IDs continue above
        // the old ones.
        db.execSQL("delete  from operation_info_table");
    }
    public void delete_all_Data_crt(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete  from crt_scanned_table");
    }

    //**************************************************** update data ****************************************************************
    public void updateData_last_num_operation(String num_operation,String type_operation){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String where = "ID=?";
        // Targets only the row with ID 1, the first row ever inserted since AUTOINCREMENT starts
        // at 1; if that row is absent the update changes nothing and raises no error.
        String[] whereArgs = { "1" };
        contentValues.put(COL_2_last_num_operation_tablename,num_operation);
        contentValues.put(COL_3_last_num_operation_tablename,type_operation);
        db.update(last_num_operation_tablename, contentValues, where, whereArgs);
    }


    /**
     * Moves every scan of one operation to a new type and number and restamps all of them with the
     * same date and hour, keeping num_crt, code_crt and num_serie_crt.
     */
    public void updateData_type_crt(String num_operation, String new_num_operation, String type_crt,String new_type_crt, String date_scan, String hour_scan){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String where = "num_operation=? and type_crt=?";
        String[] whereArgs = { num_operation, type_crt };
        contentValues.put(COL_2_crt_scanned_tablename,new_type_crt);
        contentValues.put(COL_3_crt_scanned_tablename,new_num_operation);
        contentValues.put(COL_7_crt_scanned_tablename,date_scan);
        contentValues.put(COL_8_crt_scanned_tablename,hour_scan);
        // The matching row in operation_info_table is not changed here; updateData_operation does
        // that with the same old number and type.
        db.update(crt_scanned_tablename, contentValues, where, whereArgs);

    }
    public void updateData_operation(String num_operation, String new_num_operation, String type_crt,String new_type_crt, String new_date_operation){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String where = "num_operation=? and type_crt=?";
        String[] whereArgs = { num_operation,type_crt };
        contentValues.put(COL_2_operation_info_tablename,new_type_crt);
        // new_num_operation arrives as text and is stored as an integer through the column's
        // affinity when it looks numeric.
        contentValues.put(COL_3_operation_info_tablename,new_num_operation);
        contentValues.put(COL_4_operation_info_tablename,new_date_operation);
        db.update(operation_info_tablename, contentValues, where, whereArgs);

    }

}
