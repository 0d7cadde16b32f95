/*
 * Tests the "my" page of MainActivity, a ListView of MyBean rows whose set depends on the current
 * car id. openMy waits for home to be chosen, then switches tabs. rows joins the row titles into
 * one string, and tap clicks a row by title and returns the started intent when one is expected.
 * Other tests cover what each row opens, a recreated fragment view, logout, the About screen and
 * an expired token.
 */
package cn.fenvatro.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenvatro.hologram.bean.MyBean;
import cn.fenvatro.hologram.module.figure.FigureActivity;
import cn.fenvatro.hologram.module.login.AccountManageActivity;
import cn.fenvatro.hologram.module.login.CarTypeActivity;
import cn.fenvatro.hologram.module.login.LoginActivity;
import cn.fenvatro.hologram.module.login.ProtocolActivity;
import cn.fenvatro.hologram.module.setting.AboutActivity;
import cn.fenvatro.hologram.module.setting.CarManageActivity;
import cn.fenvatro.hologram.module.setting.HelpActivity;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.net.HostConfig;
import cn.fenvatro.hologram.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MyTest extends AppTestBase {

    private static ListView openMy(MainActivity main) throws Exception {
        waitUntil(() -> main.mNowFragment != null); // the figure query has answered and chosen the home page
        click(main, R.id.my_icon);
        waitForPage(main, "my");
        return main.findViewById(R.id.my_lv);
    }

    /**
     * Joins the titles with single spaces, so a whole row order is compared as one string, for
     * example "车型选择 形象管理 账号管理 帮助 关于 退出" for car 1077.
     */
    private static String rows(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(((MyBean) list.getAdapter().getItem(i)).title).append(' ');
        }
        return titles.toString().trim();
    }

    /** Taps the row with this title and returns the activity it opens. */
    private static Intent tap(ListView list, String title) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MyBean) list.getAdapter().getItem(i)).title.equals(title)) {
                list.performItemClick(null, i, i);
                // The logout and figure-management rows start no activity on the tap itself: one
                // opens a dialog, the other a toast or a start the caller reads. So null is
                // returned for them.
                return title.equals("退出") || title.equals("形象管理") ? null : nextStarted();
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void theRowsOpenTheirScreensAndCarManagementFollowsTheCar() throws Exception {
        loggedInUser();
        ListView list = openMy(openMain(1078));
        // With car 1078 the list has the car-management row 车辆管理, and the list for car 1077
        // further down lacks it.
        assertEquals("车型选择 车辆管理 形象管理 账号管理 帮助 关于 退出", rows(list));

        Intent carType = tap(list, "车型选择");
        assertEquals(CarTypeActivity.class.getName(), carType.getComponent().getClassName());
        // jump_from carries MainActivity, the screen CarTypeActivity was opened from.
        assertEquals("MainActivity", carType.getStringExtra("jump_from"));
        assertEquals(CarManageActivity.class.getName(), tap(list, "车辆管理").getComponent().getClassName());
        assertEquals(AccountManageActivity.class.getName(), tap(list, "账号管理").getComponent().getClassName());
        Intent help = tap(list, "帮助");
        assertEquals(HostConfig.getHost().helpUrl, help.getStringExtra("help_url"));
        // The help intent is launched so its WebView can be checked for the host's help URL.
        HelpActivity helpActivity = launch(help);
        assertEquals(HostConfig.getHost().helpUrl, shadowOf((WebView) helpActivity.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(AboutActivity.class.getName(), tap(list, "关于").getComponent().getClassName());

        // With no figure yet, figure management only shows a toast, and after one is created on
        // the server the same tap opens FigureActivity.
        tap(list, "形象管理");
        waitForToast("请先保存形象");
        serverFigure(1078);
        tap(list, "形象管理");
        assertEquals(FigureActivity.class.getName(), nextStarted().getComponent().getClassName());

        LoginManager.INS.setCarId(1077);
        // A new MainActivity on car 1077 omits the car-management row. Changing to car 1079 and
        // resuming rebuilds the same list with the row, so the rows follow the current car on each
        // resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView t77 = openMy(controller.get());
        assertEquals("车型选择 形象管理 账号管理 帮助 关于 退出", rows(t77));
        LoginManager.INS.setCarId(1079);
        controller.pause().resume();
        assertEquals("车型选择 车辆管理 形象管理 账号管理 帮助 关于 退出", rows(t77));
    }

    @Test
    public void aRecreatedMyViewListsEachRowOnceAndStillFollowsTheCar() throws Exception {
        loggedInUser();
        LoginManager.INS.setCarId(1078);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        openMy(main);
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("my");
        // Detaching and attaching the fragment recreates its view, and the rows must not be added
        // a second time.
        main.getSupportFragmentManager().beginTransaction().detach(my).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(my).commitNow();
        ListView list = main.findViewById(R.id.my_lv);
        assertEquals("车型选择 车辆管理 形象管理 账号管理 帮助 关于 退出", rows(list));
        LoginManager.INS.setCarId(1077);
        controller.pause().resume();
        assertEquals("车型选择 形象管理 账号管理 帮助 关于 退出", rows(list));
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndOpensLogin() throws Exception {
        loggedInUser();
        ListView list = openMy(openMain(1078));
        tap(list, "退出");
        // The dialog is picked by its message before its positive button is clicked.
        clickInDialog(waitForDialog("您将退出此次登录，是否确定"), cn.fenvatro.common.R.id.gowild_dialog_positive_button);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logout empties both the Authorization key and the refresh_teken key.
        assertTrue(SpUtils.getString("Authorization").isEmpty());
        assertTrue(SpUtils.getString("refresh_teken").isEmpty());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() throws Exception {
        AboutActivity about = launch(AboutActivity.class);
        // The version text is compared in full, including the text before 1.0.0.
        assertEquals("全息奔腾 1.0.0", ((TextView) about.findViewById(R.id.faw_regard_version)).getText().toString());
        click(about, R.id.faw_service);
        // The service link starts ProtocolActivity, whose WebView must load the current host's
        // user-protocol URL.
        ProtocolActivity agreement = launch(nextStarted());
        assertEquals(HostConfig.getHost().userProtocolUrl,
                shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aRefusedTokenSendsTheUserToLoginAndBackOnceOnlyWarns() throws Exception {
        loggedInUser();
        MainActivity main = openMain(1078);
        waitForPage(main, "empty");
        // The token is made invalid only after the empty page shows. The figure-management request
        // then fails, and the app toasts and opens login.
        SpUtils.putString("Authorization", "expired");
        ListView list = openMy(main);
        tap(list, "形象管理");
        waitUntil(() -> ShadowToast.showedToast("登录信息过期，请重新登录"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // After that, one back press only shows the exit-warning toast and does not finish the
        // activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
    }
}
