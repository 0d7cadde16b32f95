/*
 * Logs the user out by clearing the two stored tokens and the local figure path from preferences,
 * then starting the login screen.
 */
package cn.fenvatro.hologram.helper;

import android.app.Activity;
import android.content.Intent;

import cn.fenvatro.hologram.module.login.LoginActivity;
import cn.fenvatro.hologram.utils.SpUtils;

public class IntentHelper {

    public static void goLogin(Activity context) {

        SpUtils.remove("Authorization");
        SpUtils.remove("refresh_teken");
        SpUtils.remove("figure_local_path");
        // The keys are removed before the login screen starts; the calling activity is not
        // finished here.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

}
