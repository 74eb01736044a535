/*
 * Wraps one app-wide SharedPreferences file in static put and get helpers. Every put opens an
 * editor, writes, and commits synchronously, so the caller waits until the value is stored;
 * getters supply fixed defaults when a key is absent.
 */
package com.sl.ixiaohua.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sl.ixiaohua.BaseActivity;

/***
 * 保存配置信息
 */

public final class MySharedPreferences {

    /**
     * Created once at class load from BaseActivity.instance, so that instance must be set before
     * any method here is first called.
     */
    public static SharedPreferences My_ShareData = BaseActivity.instance.getSharedPreferences(
            "com_sl_anyhappy_xiaoba_data", Context.MODE_PRIVATE);

    public static void putInt(String key, int value) {

        SharedPreferences.Editor editor = My_ShareData.edit();
        editor.putInt(key, value);
		editor.commit();

    }

    public static void putInts(String[] key, int[] value) {

        // Batch puts read values by each key's index, so the value array must be at least as long
        // as the key array, or the loop throws before commit and nothing is stored; extra values
        // are ignored.
        if (key == null) {
            Log.e("BiweenSharedPreferences---putInts", "keys为null");
            return;
        }
        if (value == null) {
            Log.e("BiweenSharedPreferences---putInts", "values为null");
            return;
        }
        // One editor holds every pair so they are written in a single commit; an empty key array
        // commits no changes.
        SharedPreferences.Editor editor = My_ShareData.edit();
        int len = key.length;
        for (int i = 0; i < len; i++) {
            editor.putInt(key[i], value[i]);
        }
		editor.commit();
    }

    public static void putString(String key, String value) {

        SharedPreferences.Editor editor = My_ShareData.edit();
        editor.putString(key, value);
		editor.commit();
    }

    public static void putStrings(String[] key, String[] values) {

        if (key == null) {
            Log.e("BiweenSharedPreferences---putStrings", "keys为null");
            return;
        }
        if (values == null) {
            Log.e("BiweenSharedPreferences---putStrings", "values为null");
            return;
        }
        SharedPreferences.Editor editor = My_ShareData.edit();
        int len = key.length;
        for (int i = 0; i < len; i++) {
            editor.putString(key[i], values[i]);
        }
		editor.commit();
    }

    public static void putBoolean(String key, boolean value) {

        SharedPreferences.Editor editor = My_ShareData.edit();
        editor.putBoolean(key, value);
		editor.commit();
    }

    public static String getString(String key) {
        // A missing key yields an empty string, so absence and a stored empty string look the
        // same.
        return My_ShareData.getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return My_ShareData.getBoolean(key, false);
    }
    /**
     * Unlike getBoolean, an absent key reads as true here.
     */
    public static boolean getIshowAdBoolean(String key) {
        return My_ShareData.getBoolean(key, true);
    }

    /**
     * 返回默认-1
     */
    public static int getInt(String key) {
        return My_ShareData.getInt(key, -1);
    }

    /**
     * 返回默认为零的coin
     */
    public static int getIntCoin(String key) {
        return My_ShareData.getInt(key, 0);
    }

    /**
     * Removes every key in this preferences file and commits at once.
     */
    public static void clearAllData(){
        SharedPreferences.Editor editor = My_ShareData.edit();
        editor.clear();
        editor.commit();
    }
}
