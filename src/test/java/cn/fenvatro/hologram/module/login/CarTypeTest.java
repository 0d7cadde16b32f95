package cn.fenvatro.hologram.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import cn.fenvatro.hologram.AppTestBase;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.login.model.CarTypeBean;
import cn.fenvatro.hologram.net.HostConfig;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CarTypeTest extends AppTestBase {

    /** Opens the list and waits for the server's car types. */
    private static ListView open(String from) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarTypeActivity.class);
        intent.putExtra("jump_from", from);
        ListView list = launch(intent).findViewById(R.id.car_type_list);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        return list;
    }

    private static int positionOf(ListView list, int carId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CarTypeBean) list.getAdapter().getItem(i)).id == carId) {
                return i;
            }
        }
        throw new AssertionError("no car type " + carId);
    }

    private static List<CarTypeBean> serverTypes() {
        return NetWorkManager.getRequest().getCarType().compose(ResponseTransformer.handleResult()).blockingFirst();
    }

    @Test
    public void choosingInSetupStoresTheTypeAndGoesOnToBindingOrForT77ToThePhoto() throws Exception {
        loggedInUser();
        LoginManager.INS.init();
        ListView list = open(null);
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.car_type_iv);
        waitUntil(() -> thumbnail.getDrawable() != null);

        list.performItemClick(null, positionOf(list, 1078), 0);
        assertEquals(BindGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitForToast("设置成功");
        assertEquals(1078, LoginManager.INS.getCarId());
        assertTrue(serverTypes().stream().anyMatch(type -> type.id == 1078 && type.selected));

        ListView again = open(null);
        again.performItemClick(null, positionOf(again, 1077), 0);
        assertEquals(PhotoGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fromMyPageChoosingOnlyUpdatesAndBackResetsTheFigureWhenChanged() throws Exception {
        loggedInUser();
        NetWorkManager.getRequest().setCarType("/api/device-category/1078").blockingFirst();
        LoginManager.INS.init();
        LoginManager.INS.setCarId(1078);
        Posted posted = new Posted();
        ListView list = open("MainActivity");

        list.performItemClick(null, positionOf(list, 1078), 0);
        assertEquals("当前已选择该车型", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, positionOf(list, 1079), 0);
        waitForToast("设置成功");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        CarTypeActivity activity = (CarTypeActivity) list.getContext();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(posted.events.contains("reset_figure"));
        assertTrue(serverTypes().stream().anyMatch(type -> type.id == 1079 && type.selected));
    }

    @Test
    public void aChangeThatFailsKeepsTheStoredTypeAndCanBeTriedAgain() throws Exception {
        loggedInUser();
        LoginManager.INS.init();
        ListView list = open(null);
        String server = System.getProperty(HostConfig.SERVER_PROPERTY);
        System.setProperty(HostConfig.SERVER_PROPERTY, stoppedServer());
        list.performItemClick(null, positionOf(list, 1078), 0);
        waitForToast("网络异常，请稍后再试");
        assertEquals(0, LoginManager.INS.getCarId());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        System.setProperty(HostConfig.SERVER_PROPERTY, server);
        list.performItemClick(null, positionOf(list, 1078), 0);
        assertEquals(BindGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1078, LoginManager.INS.getCarId());
    }

    @Test
    public void backInSetupGoesToLoginWithoutResettingTheFigure() throws Exception {
        loggedInUser();
        Posted posted = new Posted();
        ListView list = open(null);
        ((CarTypeActivity) list.getContext()).onBackPressed();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(posted.events.contains("reset_figure"));
    }
}
