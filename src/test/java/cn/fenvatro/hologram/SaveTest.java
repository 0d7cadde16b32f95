/*
 * Tests saving an edited figure from MainActivity against the test server. photoHome opens home as
 * if arriving from PhotoGuideActivity with a fresh photo, then answers Unity's changeFace with
 * success, which leaves an edited figure. save presses the button and plays Unity's side in order:
 * photoPath answers the screenshot request, and zipPath answers the saveZip request. The tests
 * then read the server's figure list to see what was uploaded, added, replaced or refused, and
 * read SpUtils and FigureManager for what the app stored.
 */
package cn.fenvatro.hologram;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.fenvatro.hologram.helper.PathHelper;
import cn.fenvatro.hologram.manager.FigureManager;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.figure.DownloadCodeActivity;
import cn.fenvatro.hologram.module.figure.model.FigureInfo;
import cn.fenvatro.hologram.module.login.PhotoGuideActivity;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SaveTest extends AppTestBase {
    /**
     * save fills this with random bytes and writes them as the zip, and the tests compare the
     * server's download with it byte for byte.
     */
    private final byte[] mZip = new byte[64 * 1024];

    /** Home on a face built from a new photo: an edited figure, ready to save. */
    private static MainActivity photoHome(int carId) throws Exception {
        loggedInUser();
        LoginManager.INS.setCarId(carId);
        // An empty file at the figure picture path is enough, since only its path is handed to
        // FigureManager.
        File photo = new File(PathHelper.getFigurePicPath());
        new FileOutputStream(photo).close();
        FigureManager.INS.setPhotoPath(photo.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A jump_from of PhotoGuideActivity's simple name makes home build a face from the photo,
        // which shows up as a facePath message to Unity.
        intent.putExtra("jump_from", PhotoGuideActivity.class.getSimpleName());
        MainActivity main = launch(intent);
        waitForUnity("facePath");
        // A changeFace success with sex 2 marks the figure as edited, so the save button accepts
        // it.
        main.MessageFromUnity("{\"module\":\"changeFace\",\"data\":{\"state\":\"success\",\"sex\":\"2\"}}");
        return main;
    }

    /** Taps save and plays Unity's part: the screenshot, then the zip. */
    private void save(MainActivity main) throws Exception {
        click(main, R.id.save_btn);
        waitForUnity("screenshot");
        File shot = new File(PathHelper.getRoot(), "shot.jpg");
        File zip = new File(PathHelper.getRoot(), "figure.zip");
        // New random content on each save lets the modify test tell the replacement apart from the
        // figure it replaced.
        new Random().nextBytes(mZip);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(mZip);
        }
        // The order matters here: the app asks for the zip with saveZip only after the screenshot
        // path has arrived.
        main.MessageFromUnity("{\"module\":\"photoPath\",\"data\":{\"path\":\"" + shot.getPath() + "\"}}");
        waitForUnity("saveZip");
        main.MessageFromUnity("{\"module\":\"zipPath\",\"data\":{\"path\":\"" + zip.getPath() + "\"}}");
    }

    private static List<FigureInfo> figures(int carId) {
        return NetWorkManager.getRequest().getFigures(carId).compose(ResponseTransformer.handleResult()).blockingFirst();
    }

    @Test
    public void aNewFigureIsUploadedAddedStoredAndOfferedForSync() throws Exception {
        MainActivity main = photoHome(1078);
        save(main);
        Dialog sync = waitForDialog("已保存成功，是否立即同步到车上？");
        FigureInfo saved = figures(1078).get(0);
        // The figure the server holds must be exactly the zip bytes that Unity handed over.
        assertArrayEquals(mZip, NetWorkManager.getRequest().downloadFigure(saved.downloadUrl).execute().body().bytes());
        assertEquals(PathHelper.getDownloadPath(), SpUtils.getString("figure_local_path"));
        assertEquals(1078, SpUtils.getInt("figure_car"));
        // After a new figure is saved, the mode is modify and the saved figure is current, so a
        // later save edits it.
        assertEquals(FigureManager.MODE_MOTIFY, FigureManager.INS.getMode());
        assertEquals(saved.id, FigureManager.INS.getCurrentFigure());

        clickInDialog(sync, cn.fenvatro.common.R.id.gowild_dialog_positive_button);
        waitForToast("形象同步成功");
        // Confirming the sync changes the server's fieldCode for the figure to 5.
        assertEquals(5, figures(1078).get(0).fieldCode);
    }

    @Test
    public void aT77FigureIsOfferedItsDownloadCode() throws Exception {
        MainActivity main = photoHome(1077);
        save(main);
        // For car 1077 the dialog offers a download code instead of a sync, and confirming opens
        // DownloadCodeActivity with the figure's code in downcode.
        clickInDialog(waitForDialog("已保存成功，是否立即获取下载码？"), cn.fenvatro.common.R.id.gowild_dialog_positive_button);
        Intent code = nextStarted();
        assertEquals(DownloadCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(figures(1077).get(0).downloadCode, code.getStringExtra("downcode"));
    }

    @Test
    public void inModifyModeTheSaveReplacesTheFigureBeingEdited() throws Exception {
        MainActivity main = photoHome(1078);
        FigureInfo edited = serverFigure(1078);
        // Modify mode with an existing figure as current makes the save replace it, so the list
        // still holds one figure, now with the new zip.
        FigureManager.INS.setMode(FigureManager.MODE_MOTIFY);
        FigureManager.INS.setCurrentFigure(edited.id);
        save(main);
        waitForToast("形象修改成功");
        List<FigureInfo> figures = figures(1078);
        assertEquals(1, figures.size());
        assertArrayEquals(mZip, NetWorkManager.getRequest().downloadFigure(figures.get(0).downloadUrl).execute().body().bytes());
    }

    @Test
    public void saveIsRefusedWithoutNetworkWhileLoadingAndBeforeAnyEdit() throws Exception {
        loggedInUser();
        serverFigure(1078);
        MainActivity main = openMain(1078);
        waitForUnity("unZipAndCreateHuman");
        click(main, R.id.save_btn);
        // While Unity has not answered the load, save only toasts that the figure is loading.
        assertEquals("形象加载中，请稍等", ShadowToast.getTextOfLatestToast());
        // This changeFace success ends the load but is not an edit, since home was not opened from
        // a new photo, so the next save asks for an edit first.
        main.MessageFromUnity("{\"module\":\"changeFace\",\"data\":{\"state\":\"success\"}}");
        click(main, R.id.save_btn);
        assertEquals("保存前请先编辑形象", ShadowToast.getTextOfLatestToast());
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next save stops at the network toast.
        shadowOf(network).setActiveNetworkInfo(null);
        click(main, R.id.save_btn);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pastTheFigureLimitTheUserIsSentToFigureManagement() throws Exception {
        MainActivity main = photoHome(1079);
        // The server's limit is lowered to 1 and set back to 5 in finally so later tests keep the
        // usual limit. With one figure already there, the save is refused and the count stays at
        // 1.
        server().setFigureLimit(1);
        try {
            serverFigure(1079);
            save(main);
            waitForToast("当前形象已达上限，请前往形象管理进行编辑");
            assertEquals(1, figures(1079).size());
        } finally {
            server().setFigureLimit(5);
        }
    }
}
