/*
 * Looks up the platform's status bar height resource by its name at run time.
 */
package cn.fenvatro.common.utils;

import android.content.Context;

public class DimenUtil {

    /**
     * The platform's status_bar_height in pixels, or 0 when the platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, hence the id > 0 check.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
