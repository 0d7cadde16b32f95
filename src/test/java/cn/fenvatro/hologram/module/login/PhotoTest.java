package cn.fenvatro.hologram.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import cn.fenvatro.hologram.AppTestBase;
import cn.fenvatro.hologram.MainActivity;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.helper.PathHelper;
import cn.fenvatro.hologram.manager.FigureManager;
import cn.fenvatro.hologram.manager.LoginManager;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PhotoTest extends AppTestBase {

    /** Opens the camera from the photo guide and answers it with this result, as the system would. */
    private static PhotoGuideActivity takePhoto(int cameraResult) throws Exception {
        PhotoGuideActivity guide = launch(PhotoGuideActivity.class);
        click(guide, R.id.photo_guide_btn);
        ShadowActivity.IntentForResult toPhoto = shadowOf(guide).getNextStartedActivityForResult();
        PhotoActivity photo = launch(toPhoto.intent);
        ShadowActivity.IntentForResult toCamera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        if (cameraResult == Activity.RESULT_OK) {
            try (FileOutputStream jpg = new FileOutputStream(PathHelper.getFigurePicPath())) {
                jpg.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
        }
        shadowOf(photo).receiveResult(toCamera.intent, cameraResult, null);
        assertTrue(photo.isFinishing());
        shadowOf(guide).receiveResult(toPhoto.intent, shadowOf(photo).getResultCode(), null);
        return guide;
    }

    @Test
    public void aPhotoTakenOpensHomeWhichSendsItToUnity() throws Exception {
        loggedInUser();
        LoginManager.INS.setCarId(1077);
        PhotoGuideActivity guide = takePhoto(Activity.RESULT_OK);
        assertEquals(PathHelper.getFigurePicPath(), FigureManager.INS.getPhotoPath());
        Intent home = nextStarted();
        assertEquals(PhotoGuideActivity.class.getSimpleName(), home.getStringExtra("jump_from"));
        assertTrue(guide.isFinishing());

        MainActivity main = launch(home);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        String[] sent = UnityPlayer.getSentMessages().get(0);
        assertEquals("DeviceManager", sent[0]);
        JSONObject message = JSONObject.parseObject(sent[2]);
        assertEquals("facePath", message.getString("module"));
        assertEquals(PathHelper.getFigurePicPath(), message.getJSONObject("data").getString("path"));
        assertEquals("2", message.getJSONObject("data").getString("sex"));
    }

    @Test
    public void aCancelledCameraKeepsTheGuide() throws Exception {
        loggedInUser();
        PhotoGuideActivity guide = takePhoto(Activity.RESULT_CANCELED);
        assertNull(FigureManager.INS.getPhotoPath());
        assertTrue(!guide.isFinishing());
    }
}
