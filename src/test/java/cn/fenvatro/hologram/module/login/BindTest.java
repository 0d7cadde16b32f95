package cn.fenvatro.hologram.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import cn.fenvatro.hologram.AppTestBase;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.setting.CarManageActivity;
import cn.fenvatro.hologram.module.setting.model.BindBean;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class BindTest extends AppTestBase {

    /**
     * Goes from BindGuideActivity through BindActivity to the scanner, answers the scan with this
     * content as the camera would, and hands the result back the way the system does.
     */
    private static BindGuideActivity scan(String from, String content) throws Exception {
        Intent guideIntent = new Intent(RuntimeEnvironment.getApplication(), BindGuideActivity.class);
        guideIntent.putExtra("jump_from", from);
        BindGuideActivity guide = launch(guideIntent);
        click(guide, R.id.next_scan);
        ShadowActivity.IntentForResult toBind = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, toBind.requestCode);
        BindActivity bind = launch(toBind.intent);
        click(bind, R.id.scan);
        ShadowActivity.IntentForResult toScanner = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), toScanner.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Intent scanned = new Intent("com.google.zxing.client.android.SCAN");
        scanned.putExtra("SCAN_RESULT", content);
        scanned.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(bind).receiveResult(toScanner.intent, Activity.RESULT_OK, scanned);
        assertTrue(bind.isFinishing());
        shadowOf(guide).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        return guide;
    }

    private static String qr(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
    }

    private static List<BindBean> bound() {
        return NetWorkManager.getRequest().getBindList("/api/device/" + LoginManager.INS.getCarId())
                .compose(ResponseTransformer.handleResult()).blockingFirst();
    }

    @Test
    public void aScannedCarIsBoundAndSetupGoesOnToThePhoto() throws Exception {
        loggedInUser();
        LoginManager.INS.setCarId(1078);
        BindGuideActivity guide = scan(null, qr("{\"vin\":\"LFP8C7PC0K1A00001\"}"));
        waitForToast("绑定成功");
        assertEquals(PhotoGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertEquals("{\"vin\":\"LFP8C7PC0K1A00001\"}", bound().get(0).deviceIdentity);
    }

    @Test
    public void bindingFromCarManagementReturnsThere() throws Exception {
        loggedInUser();
        LoginManager.INS.setCarId(1079);
        BindGuideActivity guide = scan(CarManageActivity.class.getSimpleName(), qr("{\"vin\":\"LFP8C7PC0K1A00002\"}"));
        waitForToast("绑定成功");
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void badCodesAndServerRefusalsAreToldToTheUser() throws Exception {
        loggedInUser();
        LoginManager.INS.setCarId(1078);
        scan(null, "not base64 !");
        waitForToast("二维码信息错误");
        scan(null, " ");
        waitForToast("二维码信息错误");
        scan(null, qr("no json here"));
        waitForToast("设备信息无效");
        assertTrue(bound().isEmpty());
    }
}
