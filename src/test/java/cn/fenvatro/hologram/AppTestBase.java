/*
 * Shared base for the app's Robolectric tests. It runs one StubServer per JVM and, before each
 * test, points the app at it and resets the EventBus, the record of messages to Unity,
 * FileProvider's cached roots and the FigureManager singleton. The static helpers launch
 * activities, create users and figures on the server, tap views, and poll through waitUntil.
 * waitUntil idles the main looper between checks, so background network work and the posted
 * callbacks it triggers can finish while a test waits.
 */
package cn.fenvatro.hologram;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.fenvatro.hologram.bean.RequestFigure;
import cn.fenvatro.hologram.manager.FigureManager;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.figure.model.FigureInfo;
import cn.fenvatro.hologram.module.login.model.LoginBean;
import cn.fenvatro.hologram.net.HostConfig;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.utils.SpUtils;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * Runs the app under Robolectric against one server stand-in per test JVM, with a fresh EventBus
 * and Unity record for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created on first use by server() and kept for the rest of the JVM, so users and figures
     * added by earlier tests remain on it.
     */
    private static StubServer sServer;
    /**
     * Static so that newMobile never repeats a number within the JVM.
     */
    private static int sMobiles;

    protected static StubServer server() throws Exception {
        if (sServer == null) {
            sServer = new StubServer().start(0);
        }
        return sServer;
    }

    @Before
    public void startHost() throws Exception {
        // The host property is set before each test, so every activity the test launches talks to
        // the stub server.
        System.setProperty(HostConfig.SERVER_PROPERTY, server().url());
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing the private default instance makes the next EventBus.getDefault() build a new
        // bus, so subscribers from earlier tests receive nothing.
        bus.set(null, null);
        // Emptying the record means lastToUnity sees only this test's messages.
        UnityPlayer.getSentMessages().clear();
        // FileProvider keeps the roots it parsed; each test has its own data folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // INS outlives each test, so the photo, figure, mode and current figure are put back to
        // their starting values.
        FigureManager.INS.setPhotoPath(null);
        FigureManager.INS.setFigureInfo(null);
        FigureManager.INS.setMode(FigureManager.MODE_ADD);
        FigureManager.INS.setCurrentFigure(0);
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        // The intent must name an explicit component, because the class to build is loaded from
        // its class name.
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume and makes it visible before it
        // is returned.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> activity) throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** The next activity the app starts, waiting for it; the system's permission requests are passed over. */
    protected static Intent nextStarted() throws Exception {
        // A one-element array lets the lambda hand the intent back out.
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each call removes the intent it reads from the queue, so skipped permission requests
            // are used up and never returned later.
            return next[0] != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction());
        });
        return next[0];
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, so the text is missed if another toast was shown
        // after it.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs what the click posted before the caller makes its
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a button of the dialog shown last. */
    protected static void clickInDialog(int id) {
        clickInDialog(ShadowDialog.getLatestDialog(), id);
    }

    protected static void clickInDialog(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a FawAlertDialog showing this message. */
    protected static Dialog waitForDialog(String message) throws Exception {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            // Every dialog shown so far is searched, not only the latest, and a dialog matches
            // only while it is still showing.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.findViewById(cn.fenvatro.common.R.id.gowild_dialog_message);
                // Dialogs without the message view are skipped, which keeps other kinds of dialog
                // out of the search.
                if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The address of a server that has stopped, so that requests to it fail on the network. */
    protected static String stoppedServer() throws Exception {
        StubServer stopped = new StubServer().start(0);
        String url = stopped.url();
        // The url is read before stopping, and the stopped server leaves an address with nothing
        // listening on it.
        stopped.stop();
        return url;
    }

    /** A mobile number no other test has used. */
    protected static String newMobile() {
        // %08d zero-pads the counter, so the first call gives 13900000001, which is eleven digits.
        return String.format("139%08d", ++sMobiles);
    }

    /** Creates a user on the server and stores its login as LoginActivity does. */
    protected static String loggedInUser() throws Exception {
        String mobile = newMobile();
        server().addUser(mobile, "password123");
        // blockingFirst waits on the test thread for the login response, which handleResult
        // unwraps into the LoginBean.
        LoginBean login = NetWorkManager.getRequest().login(mobile, "password123")
                .compose(ResponseTransformer.handleResult()).blockingFirst();
        // These keys, spelled as they are, must match the ones the app reads back.
        SpUtils.putString("Authorization", login.access_token);
        SpUtils.putString("refresh_teken", login.refresh_token);
        SpUtils.putInt("uid", login.uid);
        SpUtils.putString("mobile", mobile);
        return mobile;
    }

    /** Adds a figure for the car on the server; its file and thumbnail are files the server serves. */
    protected static FigureInfo serverFigure(int carId) throws Exception {
        RequestFigure figure = new RequestFigure();
        // The download url and the thumbnail url both point at the same png on the stub server.
        figure.downloadUrl = server().url() + "/thumb/" + carId + ".png";
        figure.thumbnail = server().url() + "/thumb/" + carId + ".png";
        return NetWorkManager.getRequest().addFigure(carId, figure).compose(ResponseTransformer.handleResult()).blockingFirst();
    }

    /** Opens MainActivity for the user's car, as the launch does. */
    protected static MainActivity openMain(int carId) throws Exception {
        // The car id is set first so that it is in place when the activity is created.
        LoginManager.INS.setCarId(carId);
        return launch(MainActivity.class);
    }

    /** Waits until MainActivity shows the fragment with this tag. */
    protected static void waitForPage(MainActivity main, String tag) throws Exception {
        // The fragment must exist and also be visible; a tag that has been added but not shown
        // keeps the wait going.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
    }

    /** The last message the app sent to Unity, or null. */
    protected static JSONObject lastToUnity() {
        List<String[]> sent = UnityPlayer.getSentMessages();
        // Element [2] of each recorded message is parsed as JSON, and only the last message is
        // read.
        return sent.isEmpty() ? null : JSONObject.parseObject(sent.get(sent.size() - 1)[2]);
    }

    /** Waits for a message to Unity of this module. */
    protected static JSONObject waitForUnity(String module) throws Exception {
        waitUntil(() -> lastToUnity() != null && module.equals(lastToUnity().getString("module")));
        // The caller gets only the message's data object, not its module.
        return lastToUnity().getJSONObject("data");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // There are 500 checks with 20 ms sleeps, about ten seconds, before the test fails with
        // "timed out".
        for (int i = 0; i < 500; i++) {
            // The looper is idled before every check, so work posted meanwhile, such as network
            // callbacks, can run.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Collects what is posted on EventBus. */
    public static class Posted {
        /**
         * CopyOnWriteArrayList lets events posted from other threads be added while a test reads
         * the list.
         */
        public final List<Object> events = new CopyOnWriteArrayList<>();

        public Posted() {
            // Registers on the bus that is current at construction, so it must be built after
            // startHost's reset in order to hear the test's events.
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onString(String event) {
            events.add(event);
        }

        @Subscribe
        public void onEvent(cn.fenvatro.hologram.event.SaveReusltEvent event) {
            events.add(event);
        }
    }
}
