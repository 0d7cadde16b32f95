/*
 * Passes debug and error messages to Android's Log, turning a null message into the text "null"
 * first.
 */
package cn.fenvatro.common;

import android.util.Log;

/**
 * Log wrapper used across the app.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
