/*
 * Tests how MainActivity handles messages from Unity after a server figure has been sent for
 * loading: changeFace success or failure, zipPath, photoPath and the load timeout. loadedHome logs
 * in, creates a figure for the car, opens home and waits for the unZipAndCreateHuman message.
 * UnityPlayer.getSentMessages and lastToUnity show what the app sent back.
 */
package cn.fenvatro.hologram;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.fenvatro.hologram.utils.SpUtils;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class UnityTest extends AppTestBase {

    private static MainActivity loadedHome(int carId) throws Exception {
        loggedInUser();
        serverFigure(carId);
        MainActivity main = openMain(carId);
        waitForUnity("unZipAndCreateHuman");
        return main;
    }

    @Test
    public void aBuiltFaceEndsTheLoadAndAsksUnityForTheZipWhichIsKept() throws Exception {
        MainActivity main = loadedHome(1077);
        View placeholder = main.findViewById(R.id.placeholder_iv);
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        // A success hides the placeholder, stores sex, and asks Unity for the zip with the car's
        // type, T77 for car 1077.
        main.MessageFromUnity("{\"module\":\"changeFace\",\"data\":{\"state\":\"success\",\"sex\":\"3\"}}");
        assertEquals(View.INVISIBLE, placeholder.getVisibility());
        assertEquals("3", SpUtils.getString("sex"));
        JSONObject saveZip = waitForUnity("saveZip");
        assertEquals("T77", saveZip.getString("carType"));

        main.MessageFromUnity("{\"module\":\"zipPath\",\"data\":{\"path\":\"/unity/figure.zip\"}}");
        assertEquals("/unity/figure.zip", SpUtils.getString("figure_zip"));
        // Storing the zip path sends nothing new, so the last message to Unity is still saveZip.
        assertEquals("saveZip", lastToUnity().getString("module"));

        main.MessageFromUnity("{\"module\":\"photoPath\",\"data\":{\"path\":\"/unity/shot.jpg\"}}");
        // The photoPath message sends a second saveZip, found by searching the third field of each
        // sent message.
        assertEquals(2, UnityPlayer.getSentMessages().stream().filter(m -> m[2].contains("saveZip")).count());
    }

    @Test
    public void eachFailureCodeHasItsToast() throws Exception {
        MainActivity main = loadedHome(1078);
        String[][] codes = {
                {"-1", "图片加载失败，请重试！"}, {"-10007", "照片中未识别出人脸，请重新设置！"}, {"4", "脸部区域太小，请重新设置！"},
                {"-2", "形象构建失败，请重试！"}, {"-10006", "请按照教程使用有效照片！"}, {"-3", "形象构建数据异常，请重试！"},
                {"99", "照片中未识别出人脸，请重新设置！"}};
        // Each code gets its own toast, and the last code, 99, gets the same toast as -10007.
        for (String[] code : codes) {
            main.MessageFromUnity("{\"module\":\"changeFace\",\"data\":{\"state\":\"failure\",\"code\":\"" + code[0] + "\"}}");
            assertEquals(code[1], ShadowToast.getTextOfLatestToast());
        }
        // A failure without a code gets the image-load toast, and no message follows the load
        // request to Unity.
        main.MessageFromUnity("{\"module\":\"changeFace\",\"data\":{\"state\":\"failure\"}}");
        assertEquals("图片加载失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertEquals("unZipAndCreateHuman", lastToUnity().getString("module"));
    }

    @Test
    public void aLoadWithoutAnAnswerForThirtySecondsIsGivenUp() throws Exception {
        MainActivity main = loadedHome(1078);
        View placeholder = main.findViewById(R.id.placeholder_iv);
        // Idling 27 s leaves the placeholder up, and 3 s more reach 30 s, which hides it and shows
        // the load-failed toast.
        ShadowLooper.idleMainLooper(27, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals("形象加载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        click(main, R.id.save_btn); // the given-up load no longer counts as loading
        assertEquals("保存前请先编辑形象", ShadowToast.getTextOfLatestToast());
    }
}
