/*
 * Stand-in for the crash-report service's client (the service can't be reached here): it takes
 * the calls the app makes and reports nothing.
 */
package cn.testin.analysis.bug;

import android.app.Activity;
import android.view.MotionEvent;

public class BugOutApi {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
