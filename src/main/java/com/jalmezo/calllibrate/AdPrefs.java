/*
 * Keeps integer counters in two app-private SharedPreferences files: four under "SHOW_ADS" and two
 * under "CALL_FLASH_RATE". Every getter reads one key through readPrefInt with a default of 0.
 * Every increment reads the same key, adds one and writes it back through writePrefInt. All
 * methods reach the files through getPrefs, so they share the same stored values.
 */
package com.jalmezo.calllibrate;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {

    private static final String PREFS_SHOW_ADS   = "SHOW_ADS";
    private static final String AD_TIME          = "AD_TIME";
    private static final String DOWNLOAD_TIME      = "DOWNLOAD_TIME";
    private static final String DOWNLOAD_AD_TIME   = "DOWNLOAD_AD_TIME";
    private static final String CLICK_TIME         = "CLICK_TIME";

    public static int getAdTime(Context context){
        return readPrefInt(context,PREFS_SHOW_ADS,AD_TIME,0);
    }

    /**
     * Returns def both when the prefs object is null and, through getInt, when the key has never
     * been written, so a fresh install reads 0 for every counter.
     */
    private static int readPrefInt(Context context, String name, String key, int def) {
        SharedPreferences prefs = getPrefs(context, name);

        if (prefs != null) {
            return prefs.getInt(key, def);
        }
        return def;
    }

    private static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getClickTime(Context context){
        return readPrefInt(context,PREFS_SHOW_ADS,CLICK_TIME,0);
    }

    /**
     * apply() updates the in-memory values at once and saves to disk in the background, so a read
     * right after an increment already sees the new value.
     */
    private static void writePrefInt(Context context, String name, String key, int value) {
        SharedPreferences prefs = getPrefs(context, name);

        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(key, value);
            edit.apply();
        }
    }

    public static int getDownloadAdTime(Context context) {
        return readPrefInt(context,PREFS_SHOW_ADS,DOWNLOAD_AD_TIME,0);
    }

    public static int getDownloadTime(Context context){
        return readPrefInt(context,PREFS_SHOW_ADS,DOWNLOAD_TIME,0);
    }

    public static void incrementAdTime(Context context) {
        int i = readPrefInt(context,PREFS_SHOW_ADS,AD_TIME,0);
        // On the first call the key is missing, so i is 0 and 1 is stored; at Integer.MAX_VALUE
        // the sum wraps to Integer.MIN_VALUE.
        writePrefInt(context,PREFS_SHOW_ADS,AD_TIME,i+1);
    }

    public static void incrementClickTime(Context context){
        int i = readPrefInt(context,PREFS_SHOW_ADS,CLICK_TIME,0);
        writePrefInt(context,PREFS_SHOW_ADS,CLICK_TIME,i+1);
    }

    public static void incrementDownloadAdTime(Context context){
        int i = readPrefInt(context,PREFS_SHOW_ADS,DOWNLOAD_AD_TIME,0);
        writePrefInt(context,PREFS_SHOW_ADS,DOWNLOAD_AD_TIME,i+1);
    }

    public static void incrementDownloadTime(Context context){
        int i = readPrefInt(context,PREFS_SHOW_ADS,DOWNLOAD_TIME,0);
        writePrefInt(context,PREFS_SHOW_ADS,DOWNLOAD_TIME,i+1);
    }

    /**
     * The enter and use counters are kept in their own file, apart from the ad counters, and
     * follow the same read, add and write pattern.
     */
    private static final String PREFS_CALL_FLASH_RATE = "CALL_FLASH_RATE";
    private static final String ENTER_TIME = "ENTER_TIME";
    private static final String USE_TIME   = "USE_TIME";



    public static void incrementEnterTime(Context context){
        int i = readPrefInt(context,PREFS_CALL_FLASH_RATE,ENTER_TIME,0);
        writePrefInt(context,PREFS_CALL_FLASH_RATE,ENTER_TIME,i+1);
    }

    public static void incrementUseTime(Context context) {
        int i = readPrefInt(context,PREFS_CALL_FLASH_RATE,USE_TIME,0);
        writePrefInt(context,PREFS_CALL_FLASH_RATE,USE_TIME,i+1);
    }
}
