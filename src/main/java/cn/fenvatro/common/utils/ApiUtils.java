/*
 * Reports whether the device runs API level 19 (KitKat) or later.
 */
package cn.fenvatro.common.utils;

import android.os.Build;

public class ApiUtils {

    public static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
