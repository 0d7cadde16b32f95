/*
 * Shows toasts built on the application context instead of the caller's context. Every method
 * centers the toast except the first showToast overload, which takes a gravity from the caller.
 * The overloads differ only in how the text is supplied, as a string, a CharSequence or a resource
 * id, and how the duration is chosen, as a raw value, a long/short flag or a fixed long duration.
 */
package cn.fenvatro.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtils {
    private static final int BASE_SCREEN_WIDTH = 720;
    private static final int BASE_PADDING_TOP = 30;
    private static final int BASE_PADDING_LEFT = 50;
    private static final String TAG = "ToastUtils";
    private static final int BASE_FONT_SIZE = 30; //基准字号

    private ToastUtils() {
    }

    /**
     * Toast 指定显示位置
     *
     * @param context  context
     * @param txtRes   int
     * @param duration int
     * @param gravity  int
     */
    public static void showToast(Context context, int txtRes, int duration,
            int gravity) {
        // The toast is created with empty text and filled by setText, with the resource string
        // resolved through the caller's context.
        Toast toast = Toast.makeText(context.getApplicationContext(), "", duration);
        toast.setText(context.getString(txtRes));
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * Toast 居中显示
     *
     * @param context  context
     * @param txtRes   int
     * @param duration int
     */
    public static void showToast(Context context, int txtRes, int duration) {
        Toast toast = Toast.makeText(context.getApplicationContext(), "", duration);
        toast.setText(context.getString(txtRes));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    public static final void showToast(Context context, String content, boolean isLong) {
        Toast toast;
        if (isLong) {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }

        toast.setText(content);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Takes a CharSequence, so styled text can be passed as is.
     */
    public static final void showCustom(Context context, CharSequence content, boolean isLong) {
        Toast result = Toast.makeText(context.getApplicationContext(), "",
                isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        result.setGravity(Gravity.CENTER, 0, 0);
        result.setText(content);
        result.show();
    }

    public static final void showCustom(Context context, int txtRes, boolean isLong) {
        // getText keeps any styling in the resource string, whereas getString returns plain text.
        CharSequence content = context.getText(txtRes);
        showCustom(context.getApplicationContext(), content, isLong);
    }

    public static void makeToast(Context context, String msg) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * @param currentContext Context
     * @param msgId          int
     */
    public static void makeToast(Context currentContext, int msgId) {
        // Ids of zero or below are ignored, so 0 can mean no message; valid ids are resolved and
        // handed to makeToast(Context, String), which always uses LENGTH_LONG.
        if (msgId > 0) {
            Resources res = currentContext.getResources();
            String msg = res.getString(msgId);
            makeToast(currentContext, msg);
        }
    }

    public static void makeToast(Context context, String msg, int duration) {
        // duration is passed straight through as the Toast duration, so it should be
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /**
     * @param context  Context
     * @param msgId    int
     * @param duration int
     */
    public static void makeToast(Context context, int msgId, int duration) {
        // Resolves the string with the caller's context before building the toast; an unknown id
        // throws Resources.NotFoundException.
        String msg = context.getString(msgId);
        Toast toast = Toast.makeText(context.getApplicationContext(), "", duration);
        toast.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }
}
