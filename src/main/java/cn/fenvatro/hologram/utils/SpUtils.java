/*
 * Static reads and writes of typed values in one private SharedPreferences file named "hologram",
 * reached through the application context from UIUtils. Each call looks the file up again, and
 * every write goes through apply.
 */
package cn.fenvatro.hologram.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. A missing string reads as "", a missing number as 0 and a missing
 * flag as false.
 */
public class SpUtils {
    private static final String NAME = "hologram";

    /**
     * Each call looks the file up again through the application context, so none of these methods
     * may run before FawApplication can supply a context.
     */
    private static SharedPreferences sp() {
        return UIUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory copy at once, so a following getString already sees the new
        // value, while the write to disk happens later.
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * After a removal, the key reads back as the default from the getters: "", 0 or false.
     */
    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
