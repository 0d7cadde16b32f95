package cn.fenvatro.hologram.module.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenvatro.hologram.AppTestBase;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.login.BindGuideActivity;
import cn.fenvatro.hologram.net.NetWorkManager;

import org.junit.Test;

public class CarManageTest extends AppTestBase {

    @Test
    public void boundCarsAreListedByVinUnbindRefreshesAndBindOpensTheGuide() throws Exception {
        loggedInUser();
        LoginManager.INS.setCarId(1078);
        NetWorkManager.getRequest().bind("/api/device/bind/1078", "{\"vin\":\"LFP8C7PC0K1A00077\"}").blockingFirst();
        CarManageActivity activity = launch(CarManageActivity.class);
        ListView list = activity.findViewById(R.id.car_bind_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("LFP8C7PC0K1A00077", ((TextView) row.findViewById(R.id.bind_list_tv)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.visble_bind_list).getVisibility());

        row.findViewById(R.id.bind_list_btn).performClick();
        waitForToast("解绑成功");
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.visble_bind_list).getVisibility());

        click(activity, R.id.bind_car);
        Intent bind = nextStarted();
        assertEquals(BindGuideActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("CarManageActivity", bind.getStringExtra("jump_from"));
    }
}
