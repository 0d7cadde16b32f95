/*
 * Reads the app's own version name from the PackageManager, printing the stack trace before
 * falling back.
 */
package cn.fenvatro.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The package's versionName, or "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package details, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
