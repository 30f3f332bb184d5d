/*
 * Static, publicly reassignable values shared across the app: the file names of three databases, a
 * phone string, a store name and a message shown when there is no connection. Each has a static
 * getter that returns the field's current value.
 */
package com.dallaro.crtscandz.other_classes;

public class Global_variable {


    /**
     * The fields are not final, but each database helper copies its file name into its own
     * constant when it loads, so later changes here do not reach it.
     */
    public static String db_operations="csd_app_o01.db";
    public static String db_work="csd_app_w01.db";
    public static String db_activation="csd_app_a01.db";
    public static String phone="0500000000";
    public static String store_name="Crt Scan-dz";
    public static String no_internet="يرجى التحقق من اتصالك بشبكة الانترنت";





    public static String get_store_name(){
        return store_name;
    }


    public static String get_db_work(){
        return db_work;
    }

    public static String get_db_activation(){
        return db_activation;
    }

    public static String get_db_operations(){
        return db_operations;
    }

    public static String get_phone(){
        return phone;
    }

    public static String getNo_internet(){
        return no_internet;
    }




}
