/*
 * Static shortcuts that resolve resources through the application context returned by
 * FawApplication.getContext(). Values therefore come from the application's configuration and
 * theme, not from any activity's.
 */
package cn.fenvatro.hologram.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.fenvatro.hologram.FawApplication;

public class UIUtils {

    public static Context getContext() {
        return FawApplication.getContext();
    }

    public static int getColor(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    public static String getString(int stringId) {
        return getContext().getResources().getString(stringId);
    }

    /**
     * The dimension in whole pixels.
     */
    public static int getDimens(int dimenId) {
        // getDimensionPixelSize rounds to an integer and gives at least 1 for a non-zero size, so
        // 10.4 px becomes 10.
        return getContext().getResources().getDimensionPixelSize(dimenId);
    }

    public static Drawable getDrawable(int drawableId) {
        return getContext().getResources().getDrawable(drawableId);
    }
}
