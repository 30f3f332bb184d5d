/*
 * Launch screen that decides whether this is a first run by checking for database files on disk.
 * When the files are absent it seeds default settings rows, and in either case it then opens
 * MainActivity after a short delay posted on the main thread. Building the three helpers does not
 * create their files, so the check only reflects earlier runs. The seeding inserts open the
 * databases and so create them, and on the next launch the check passes and nothing is inserted
 * again.
 */
package com.dallaro.crtscandz.activities.arab;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.dallaro.crtscandz.R;
import com.dallaro.crtscandz.other_classes.DatabaseHelper_operations;
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_activation;
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_work;
import com.dallaro.crtscandz.other_classes.Global_variable;
import com.dallaro.crtscandz.other_classes.RootActivity;

import java.io.File;

public class Splashscreen extends RootActivity {
    Context context ;

    DatabaseHelper_user_activation databaseHelper_user_activation;
    DatabaseHelper_user_work databaseHelper_user_work;
    DatabaseHelper_operations dataHelper_operations;
    CardView btn_refrech ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen_dark);


        context = this;

        databaseHelper_user_work = new DatabaseHelper_user_work(context);
        databaseHelper_user_activation = new DatabaseHelper_user_activation(context);
        dataHelper_operations = new DatabaseHelper_operations(context);


        btn_refrech = findViewById(R.id.btn_refrech);
        // Hidden on this screen; nothing in this class makes it visible again.
        btn_refrech.setVisibility(View.GONE);

        if (doesDatabaseExist(this,Global_variable.get_db_work()) && doesDatabaseExist(this,Global_variable.get_db_operations()) && doesDatabaseExist(this,Global_variable.get_db_work())) {
            // The no-argument Handler is bound to the main looper, so the Runnable runs on the UI
            // thread about 150 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Splashscreen.this, MainActivity.class);
                    startActivity(intent);
                }
            }, 150);
        } else {

            // First-run branch. The first four inserts are not wrapped, so an exception from any
            // of them ends onCreate before MainActivity is started; each later insert swallows its
            // own failure and the splash carries on.
            databaseHelper_user_activation.insertData_validation_state_tablename("no","/","/","/","/");


            databaseHelper_user_work.insertData_theme("dark");
            databaseHelper_user_work.insertData_number_vesite_menu("0");
            databaseHelper_user_work.insertData_type_crt_spinner_position("0");


            try {
                databaseHelper_user_work.insertData_time_scan_auto_tablename("5");
            } catch (Exception e) {

            }


            try {
                databaseHelper_user_work.insertData_type_scan_tablename("one_btn");
            } catch (Exception e) {

            }


            try {
                databaseHelper_user_work.insertData_info_server_tablename("/", "/", "/");
            } catch (Exception e) {

            }


            try {
                dataHelper_operations.insertData_last_num_operation_tablename("/", "/");
            } catch (Exception e) {

            }


            try {
                databaseHelper_user_activation.insertData_activation_user_infos_state("no");
            } catch (Exception e) {

            }


            try {
                databaseHelper_user_activation.insertData_pack_scan_auto_state("no");
            } catch (Exception e) {

            }


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Splashscreen.this, MainActivity.class);
                    startActivity(intent);
                }
            }, 200);
        }
    }

    /**
     * Only logs the new orientation; no layout or state is changed here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("tag","config changed");
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Log.d("tag","Landscape");
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Log.d("tag","Portrait");
                break;
            default:
                Log.w("tag","other: " + newConfig.orientation);
        }
    }

    /**
     * Checks only that the file exists in the app's database directory, not which tables or rows
     * it holds.
     */
    private static boolean doesDatabaseExist(Context context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    /**
     * Concatenates column 0 of every row the theme query returns: no rows give an empty string,
     * and rows dark then light give darklight. The cursor is closed before returning.
     */
    public String get_theme(){
        Cursor cursor = databaseHelper_user_work.get_theme();
        StringBuffer stringBuffer = new StringBuffer();
        while(cursor.moveToNext()){
            stringBuffer.append(cursor.getString(0));
        }
        cursor.close();
        return stringBuffer.toString();
    }
}
