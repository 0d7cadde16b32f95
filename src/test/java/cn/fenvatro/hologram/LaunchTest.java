/*
 * Covers InitActivity, the launcher entry. On a first run it shows a consent dialog whose message
 * carries two clickable agreement links, and agreeing stores is_accept and goes straight to login.
 * Once is_accept is stored, a run waits 1500 ms and then routes on the stored token and car type:
 * to login without a valid token, to CarTypeActivity without a chosen car, and to MainActivity
 * otherwise. routeOfALaterRun relaunches the activity and idles past that delay to read where each
 * later run goes.
 */
package cn.fenvatro.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.fenvatro.common.R;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.login.CarTypeActivity;
import cn.fenvatro.hologram.module.login.InitActivity;
import cn.fenvatro.hologram.module.login.LoginActivity;
import cn.fenvatro.hologram.module.login.ProtocolActivity;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.utils.SpUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunOfTheLauncherAsksConsentWithBothAgreementLinksAndAgreeingRoutesAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FawApplication);
        // Resolving the package's launch intent checks that the manifest's launcher entry is the
        // screen that asks for consent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launch);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(cn.fenvatro.hologram.R.id.tv_protocol_msg);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私权政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // Clicking the second link must open ProtocolActivity with EXTRA_TYPE 2, and the default
        // of 0 makes a missing extra fail.
        links[1].onClick(message);
        Intent opened = nextStarted();
        assertEquals(ProtocolActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra(ProtocolActivity.EXTRA_TYPE, 0));

        clickInDialog(R.id.gowild_dialog_positive_button);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Agreeing routes at once, without the delay that later runs use, and finishes the
        // launcher.
        assertTrue(activity.isFinishing());
        assertTrue(SpUtils.getBoolean("is_accept"));
    }

    @Test
    public void refusingConsentFinishes() throws Exception {
        Activity activity = launch(InitActivity.class);
        clickInDialog(R.id.gowild_dialog_nagetive_button);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterRunsRouteAfterTheirDelayByTokenAndSelectedCarType() throws Exception {
        SpUtils.putBoolean("is_accept", true);
        launch(InitActivity.class);
        // Idling 1400 ms must start nothing, and the next 100 ms crosses the 1500 ms delay and
        // starts login, since no token is stored yet.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        loggedInUser();
        // LoginManager is initialised after the login so the next run routes with the session;
        // with no car type set yet, it goes to CarTypeActivity.
        LoginManager.INS.init();
        assertEquals(CarTypeActivity.class.getName(), routeOfALaterRun());

        // Setting car type 1078 on the server sends the next run to MainActivity and fills in
        // LoginManager's car id and description.
        NetWorkManager.getRequest().setCarType("/api/device-category/1078").blockingFirst();
        assertEquals(MainActivity.class.getName(), routeOfALaterRun());
        assertEquals(1078, LoginManager.INS.getCarId());
        assertTrue(!LoginManager.INS.getCarDesc().isEmpty());

        // A token that the server refuses sends the route back to login.
        SpUtils.putString("Authorization", "expired");
        assertEquals(LoginActivity.class.getName(), routeOfALaterRun());
    }

    @Test
    public void backDuringTheDelayRoutesNowhere() throws Exception {
        SpUtils.putBoolean("is_accept", true);
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
        // Back during the delay, followed by destroying the activity, must cancel the pending
        // route, so idling the full 1500 ms starts nothing.
        init.get().onBackPressed();
        init.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Needs is_accept already stored; it launches a fresh InitActivity, idles past its delay and
     * returns the class name of the activity that was started.
     */
    private static String routeOfALaterRun() throws Exception {
        launch(InitActivity.class);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return nextStarted().getComponent().getClassName();
    }
}
