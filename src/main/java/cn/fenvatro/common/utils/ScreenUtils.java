/*
 * Caches display sizes and density in static fields filled by initScreenWidthAndHeight, which must
 * run before the getters and dp2px or they return zero. Stored widths are always the shorter side
 * and heights the longer, so the cached values do not depend on orientation at the time of the
 * call. The remaining helpers query the display or system resources on each call, some through
 * reflection, and fall back to defaults when that fails.
 */
package cn.fenvatro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {

    /**
     * Full display size including system decoration areas, filled by initScreenWidthAndHeight.
     */
    private static int sRealScreenWidth;
    private static int sRealScreenHeight;
    private static float sRealScreenDensity;

    /**
     * Size reported by getMetrics, which leaves out areas such as the navigation bar.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static float sScreenDensity;

    public static void initScreenWidthAndHeight(Context context){
        DisplayMetrics realDm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDm);
        } else {
            // Before API 17 getRealMetrics is not available, so the real values end up equal to
            // the plain ones.
            display.getMetrics(realDm);
        }

        // A landscape 1920x1080 display stores width 1080 and height 1920, the same as in
        // portrait.
        if (realDm.widthPixels > realDm.heightPixels) {
            sRealScreenWidth = realDm.heightPixels;
            sRealScreenHeight = realDm.widthPixels;
        } else {
            sRealScreenWidth = realDm.widthPixels;
            sRealScreenHeight = realDm.heightPixels;
        }
        sRealScreenDensity = realDm.density;

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        if (dm.widthPixels > dm.heightPixels) {
            sScreenWidth = dm.heightPixels;
            sScreenHeight = dm.widthPixels;
        } else {
            sScreenWidth = dm.widthPixels;
            sScreenHeight = dm.heightPixels;
        }
        sScreenDensity = dm.density;
    }
    
    public static int getRealScreenWidth() {
        return sRealScreenWidth;
    }

    public static int getRealScreenHeight() {
        return sRealScreenHeight;
    }

    public static float getRealScreenDensity() {
        return sRealScreenDensity;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static float getScreenDensity() {
        return sScreenDensity;
    }

    public static int dp2px(float dpValue) {
        // Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px. Returns 0 until
        // initialization has set the density.
        return (int) (dpValue * sScreenDensity + 0.5f);
    }

    public static int getDpi(Context context){
        int realHeight = 0;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            // Calls getRealMetrics through reflection and returns the real height in pixels, or 0
            // if the call fails.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            realHeight=displayMetrics.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    public static int getBottomStatusHeight(Context context){
        int totalHeight = getDpi(context);

        // Real height minus the getMetrics height, e.g. 2340 - 2210 = 130 for a bottom navigation
        // bar; if getDpi fails and returns 0 the result is negative.
        int contentHeight = getScreenHeight(context);
        return totalHeight-contentHeight;
    }


    public static int getTitleHeight(Activity activity){
        View view = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        // Top offset of the content view inside the window; it reads 0 until the view has been
        // laid out.
        return view.getTop();
    }

    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            // Reads the status_bar_height id from the internal dimen class via reflection; any
            // failure leaves the result at -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int resId = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    public static boolean hasVirtualButtons(Context context) {
        boolean hasVirtualButtons = false;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the resource is missing, which leaves the default of false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasVirtualButtons = resources.getBoolean(id);
        }

        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class);
            // The mainkeys system property overrides the resource value: "1" forces false, "0"
            // forces true, and any other value or a reflection failure keeps the resource result.
            String navBarOverride = (String) method.invoke(cls, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasVirtualButtons = false;
            } else if ("0".equals(navBarOverride)) {
                hasVirtualButtons = true;
            }
        } catch (Exception e) {

        }

        return hasVirtualButtons;
    }
}
