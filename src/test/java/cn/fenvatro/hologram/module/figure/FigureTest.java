/*
 * Tests FigureActivity, the pager over the current car's figures. openFromHome reaches it through
 * home's select_figure button. Other tests launch it directly after filling FigureManager's figure
 * list and LoginManager's car id, which it reads. The tests cover paging and thumbnails, deleting
 * the last or one of several figures, using a figure (a sync, or a download code on car 1077), and
 * editing. Results are checked against the server's list from figures, against FigureManager and
 * files on disk, and against what home shows or sends Unity afterwards.
 */
package cn.fenvatro.hologram.module.figure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.fenvatro.hologram.AppTestBase;
import cn.fenvatro.hologram.MainActivity;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.helper.PathHelper;
import cn.fenvatro.hologram.manager.FigureManager;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.figure.model.FigureInfo;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.utils.SpUtils;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FigureTest extends AppTestBase {
    /**
     * This is the positive button of the confirmation dialogs for deleting and using a figure.
     */
    private static final int CONFIRM = cn.fenvatro.common.R.id.gowild_dialog_positive_button;

    /** Home for the car, then its "select figure" button. */
    private static FigureActivity openFromHome(MainActivity main) throws Exception {
        waitForPage(main, "home");
        click(main, R.id.select_figure);
        Intent figures = nextStarted();
        assertEquals(FigureActivity.class.getName(), figures.getComponent().getClassName());
        // The started intent is launched so tests can click the figure activity's buttons.
        return launch(figures);
    }

    private static List<FigureInfo> figures(int carId) {
        return NetWorkManager.getRequest().getFigures(carId).compose(ResponseTransformer.handleResult()).blockingFirst();
    }

    @Test
    public void figuresArePagedWithThumbnailsAndTheEndsAreTold() throws Exception {
        loggedInUser();
        serverFigure(1078);
        serverFigure(1078);
        FigureActivity activity = openFromHome(openMain(1078));
        TextView index = activity.findViewById(R.id.index_page);
        assertEquals("1/2", index.getText().toString());
        ViewPager pager = activity.findViewById(R.id.figure_vp);
        ImageView thumbnail = pager.getChildAt(0).findViewById(R.id.vp_figure);
        // The thumbnail loads asynchronously. Once its bitmap no longer comes from the face
        // mipmap, the figure's own picture has arrived.
        waitUntil(() -> shadowOf(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()).getCreatedFromResId() != R.mipmap.face);

        // At either end the arrow only toasts, and on the last page the right arrow is also
        // hidden.
        click(activity, R.id.figure_left);
        assertEquals("已经是第一张了", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.figure_right);
        assertEquals("2/2", index.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.figure_right).getVisibility());
        click(activity, R.id.figure_right);
        assertEquals("已经是最后一张了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheLastFigureRemovesItsLocalFileAndHomeShowsTheEmptyPage() throws Exception {
        loggedInUser();
        serverFigure(1078);
        File local = new File(PathHelper.getRoot(), "kept.zip");
        new FileOutputStream(local).close();
        SpUtils.putString("figure_local_path", local.getPath());
        MainActivity main = openMain(1078);
        // Posted is created before the deletion so it records the events posted, refresh_home
        // among them.
        Posted posted = new Posted();
        FigureActivity activity = openFromHome(main);

        click(activity, R.id.figure_del);
        clickInDialog(CONFIRM);
        waitForToast("删除成功");
        assertTrue(figures(1078).isEmpty());
        // Deleting the last figure also removes the file stored as figure_local_path, then
        // finishes the activity so home shows the empty page.
        assertFalse(local.exists());
        assertTrue(activity.isFinishing());
        assertTrue(posted.events.contains("refresh_home"));
        waitForPage(main, "empty");
    }

    @Test
    public void deletingOneOfSeveralKeepsTheOthersPaged() throws Exception {
        loggedInUser();
        serverFigure(1078);
        FigureInfo kept = serverFigure(1078);
        // The list and car id are set before FigureActivity is launched directly, since it reads
        // them from FigureManager and LoginManager.
        FigureManager.INS.setFigureInfo(figures(1078));
        LoginManager.INS.setCarId(1078);
        FigureActivity activity = launch(FigureActivity.class);
        click(activity, R.id.figure_del);
        ShadowDialog.getLatestDialog().findViewById(CONFIRM).performClick();
        click(activity, R.id.figure_right); // the page changes before the server's reply
        waitForToast("删除成功");
        // Although the pager had moved on before the reply, the page count, the server list and
        // FigureManager's list all hold only the second figure.
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.index_page)).getText().toString());
        assertEquals(kept.id, figures(1078).get(0).id);
        assertEquals(kept.id, FigureManager.INS.getFigureInfo().get(0).id);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void useSyncsTheFigureExceptOnT77WhichShowsItsDownloadCode() throws Exception {
        loggedInUser();
        serverFigure(1078);
        FigureManager.INS.setFigureInfo(figures(1078));
        LoginManager.INS.setCarId(1078);
        FigureActivity activity = launch(FigureActivity.class);
        // On car 1078 the download-code button is hidden and use syncs the figure instead.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.figure_download).getVisibility());
        click(activity, R.id.figure_use);
        clickInDialog(CONFIRM);
        waitForToast("形象同步成功");
        assertEquals(5, figures(1078).get(0).fieldCode);

        FigureInfo t77 = serverFigure(1077);
        FigureManager.INS.setFigureInfo(figures(1077));
        LoginManager.INS.setCarId(1077);
        // An empty car description makes DownloadCodeActivity show the default download_text
        // string, and a description set later replaces that string.
        LoginManager.INS.setCarDesc("");
        FigureActivity t77Activity = launch(FigureActivity.class);
        click(t77Activity, R.id.figure_use);
        // On car 1077, use only toasts that the car type cannot sync.
        assertEquals("当前车型不支持同步形象，请使用下载码", ShadowToast.getTextOfLatestToast());
        click(t77Activity, R.id.figure_download);
        DownloadCodeActivity code = launch(nextStarted());
        assertEquals(t77.downloadCode, ((TextView) code.findViewById(R.id.download_code)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_text),
                ((TextView) code.findViewById(R.id.code_text)).getText().toString());

        LoginManager.INS.setCarDesc("请在T77车机的形象页输入下载码");
        DownloadCodeActivity withDesc = launch(DownloadCodeActivity.class);
        assertEquals("请在T77车机的形象页输入下载码", ((TextView) withDesc.findViewById(R.id.code_text)).getText().toString());
    }

    @Test
    public void editingAFigureWithoutAFileEndsItsLoading() throws Exception {
        // This FigureInfo has no download URL, so the loading dialog that edit opens must be
        // closed again.
        FigureInfo empty = new FigureInfo();
        FigureManager.INS.setFigureInfo(new ArrayList<>(Collections.singletonList(empty)));
        FigureActivity activity = launch(FigureActivity.class);
        click(activity, R.id.figure_edit);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editDownloadsTheFigureAndHomeLoadsItToModify() throws Exception {
        loggedInUser();
        serverFigure(1078);
        FigureInfo second = serverFigure(1078);
        MainActivity main = openMain(1078);
        waitForUnity("unZipAndCreateHuman");
        FigureActivity activity = openFromHome(main);
        // Deleting the downloaded file and clearing the sent messages makes the edit download the
        // file again and send a fresh load to Unity.
        new File(PathHelper.getDownloadPath()).delete();
        UnityPlayer.getSentMessages().clear();
        click(activity, R.id.figure_right);
        click(activity, R.id.figure_edit);

        // Edit finishes the activity once the second figure is downloaded, and home then loads it
        // in modify mode from the download path.
        waitUntil(activity::isFinishing);
        assertEquals(FigureManager.MODE_MOTIFY, FigureManager.INS.getMode());
        assertEquals(second.id, FigureManager.INS.getCurrentFigure());
        assertTrue(new File(PathHelper.getDownloadPath()).exists());
        assertEquals(PathHelper.getDownloadPath(), waitForUnity("unZipAndCreateHuman").getString("path"));
    }
}
