/*
 * Drives MainActivity's home page end to end against the test server. Each test logs a user in and
 * puts figures on the server for a car id, or stores a local one. It then opens the main screen
 * and waits on what the app sends Unity, which page is shown, and any dialog or toast. Car 1078 is
 * expected to load with carType D058 and car 1077 with T77. The download path and FigureManager's
 * current figure and mode are shared state that the tests read after the app has acted.
 */
package cn.fenvatro.hologram;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import cn.fenvatro.hologram.bean.RequestFigure;
import cn.fenvatro.hologram.helper.PathHelper;
import cn.fenvatro.hologram.manager.FigureManager;
import cn.fenvatro.hologram.module.figure.model.FigureInfo;
import cn.fenvatro.hologram.module.login.PhotoGuideActivity;
import cn.fenvatro.hologram.module.setting.CarManageActivity;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.utils.SpUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    @Test
    public void theFirstServerFigureIsDownloadedAndLoadedAndAnUnboundCarIsOfferedBinding() throws Exception {
        loggedInUser();
        // Two figures are created for the car, but only the first one returned is checked as
        // downloaded and made current, so the first is the one picked when several exist.
        FigureInfo first = serverFigure(1078);
        serverFigure(1078);
        MainActivity main = openMain(1078);

        JSONObject load = waitForUnity("unZipAndCreateHuman");
        assertEquals(PathHelper.getDownloadPath(), load.getString("path"));
        assertEquals("D058", load.getString("carType"));
        // The downloaded file's size is compared with the server's content length for the same
        // URL, so a partial download fails here.
        assertEquals(new URL(first.downloadUrl).openConnection().getContentLength(), new File(PathHelper.getDownloadPath()).length());
        assertEquals(first.id, FigureManager.INS.getCurrentFigure());
        waitForPage(main, "home");

        // After the load, the offer to bind the car comes up as a dialog, and its positive button
        // opens CarManageActivity.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickInDialog(cn.fenvatro.common.R.id.gowild_dialog_positive_button);
        assertEquals(CarManageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aStoredLocalFigureIsLoadedWithItsCarsModel() throws Exception {
        loggedInUser();
        File zip = new File(PathHelper.getRoot(), "local.zip");
        // An empty file is enough, because only its path is checked as reaching Unity.
        new FileOutputStream(zip).close();
        // figure_local_path and figure_car together form the stored local figure, and the stored
        // car 1077 is why carType T77 is expected.
        SpUtils.putString("figure_local_path", zip.getPath());
        SpUtils.putInt("figure_car", 1077);
        MainActivity main = openMain(1077);

        JSONObject load = waitForUnity("unZipAndCreateHuman");
        assertEquals(zip.getPath(), load.getString("path"));
        assertEquals("T77", load.getString("carType"));
        waitForPage(main, "home");
    }

    @Test
    public void aFirstFigureThatCannotBeDownloadedEndsTheLoadingAnimation() throws Exception {
        loggedInUser();
        RequestFigure unreachable = new RequestFigure();
        // The URL points at a server that is not running, so the first figure's download always
        // fails.
        unreachable.downloadUrl = stoppedServer() + "/figure.zip";
        NetWorkManager.getRequest().addFigure(1078, unreachable).compose(ResponseTransformer.handleResult()).blockingFirst();
        MainActivity main = openMain(1078);
        waitForPage(main, "home");
        waitForToast("形象同步失败，请稍后再试");
        // Clearing the toasts means the second waitForToast can only pass on a new failure toast.
        ShadowToast.reset();

        EventBus.getDefault().post("reset_figure"); // as after a car type change
        View placeholder = main.findViewById(R.id.placeholder_iv);
        // Posting reset_figure starts the load again, so the placeholder shows until the second
        // failed download hides it.
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        waitForToast("形象同步失败，请稍后再试");
        assertEquals(View.INVISIBLE, placeholder.getVisibility());
    }

    @Test
    public void withoutAnyFigureHomeIsTheEmptyPage() throws Exception {
        loggedInUser();
        MainActivity main = openMain(1078);
        // With no figure on the server for the car, home shows the page tagged empty.
        waitForPage(main, "empty");
    }

    @Test
    public void tabsSwitchPagesAndPlayTheirAnimationsAndAddFigureOpensThePhotoGuide() throws Exception {
        loggedInUser();
        serverFigure(1077);
        MainActivity main = openMain(1077);
        waitForUnity("unZipAndCreateHuman"); // the first figure's download is done and shown on home

        click(main, R.id.my_icon);
        waitForPage(main, "my");
        LottieAnimationView my = main.findViewById(R.id.my_button);
        // A progress above zero shows that the tab's Lottie animation has started playing, not
        // just that it has loaded.
        waitUntil(() -> my.getComposition() != null && my.getProgress() > 0);
        click(main, R.id.home_icon);
        waitForPage(main, "home");
        LottieAnimationView home = main.findViewById(R.id.home_button);
        waitUntil(() -> home.getComposition() != null && home.getProgress() > 0);

        // The mode is set to modify first, so the last assertion proves that add_figure switches
        // it back to MODE_ADD.
        FigureManager.INS.setMode(FigureManager.MODE_MOTIFY);
        click(main, R.id.add_figure);
        Intent guide = nextStarted();
        assertEquals(PhotoGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(FigureManager.MODE_ADD, FigureManager.INS.getMode());
    }
}
