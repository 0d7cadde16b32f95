/*
 * On process start, stores the Application as a static context, then initialises the screen sizes,
 * LoginManager and FigureManager in that order.
 */
package cn.fenvatro.hologram;

import android.app.Application;
import android.content.Context;

import cn.fenvatro.common.utils.ScreenUtils;
import cn.fenvatro.hologram.manager.FigureManager;
import cn.fenvatro.hologram.manager.LoginManager;

/**
 * Creates the app's singletons before any screen starts and holds the context that
 * UIUtils.getContext() returns.
 */
public class FawApplication extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls so that any of them can already read getContext().
        sContext = this;
        ScreenUtils.initScreenWidthAndHeight(this);
        LoginManager.INS.init();
        FigureManager.INS.init();
    }
}
