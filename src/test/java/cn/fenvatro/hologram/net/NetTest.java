package cn.fenvatro.hologram.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.fenvatro.hologram.AppTestBase;
import cn.fenvatro.hologram.bean.RequestFigure;
import cn.fenvatro.hologram.event.SaveReusltEvent;
import cn.fenvatro.hologram.module.figure.model.FigureInfo;
import cn.fenvatro.hologram.module.figure.model.QiniuBean;
import cn.fenvatro.hologram.module.login.model.CarTypeBean;
import cn.fenvatro.hologram.net.Exception.ApiException;
import cn.fenvatro.hologram.qiniu.FigureUpdateMsg;
import cn.fenvatro.hologram.qiniu.QiNiuUpManager;
import cn.fenvatro.hologram.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.TestObserver;

public class NetTest extends AppTestBase {

    @Test
    public void successGivesTheDataAndARefusalGivesAnApiExceptionWithTheServersCodeAndText() throws Exception {
        loggedInUser();
        List<CarTypeBean> types = NetWorkManager.getRequest().getCarType()
                .compose(ResponseTransformer.handleResult()).blockingFirst();
        assertTrue(types.stream().anyMatch(type -> type.id == 1077));

        TestObserver<Object> refused = NetWorkManager.getRequest().unbind("/api/device/unbind/999999")
                .compose(ResponseTransformer.handleResult()).test();
        refused.awaitTerminalEvent();
        refused.assertError(error -> error instanceof ApiException
                && ((ApiException) error).getCode() != Response.SUCCESS
                && !((ApiException) error).getDisplayMessage().isEmpty());
    }

    @Test
    public void aRefusedTokenPostsTokenError() throws Exception {
        SpUtils.putString("Authorization", "not-a-token");
        Posted posted = new Posted();
        NetWorkManager.getRequest().getCarType().test().awaitTerminalEvent();
        assertTrue(posted.events.contains("token_error"));
    }

    @Test
    public void aFigureUploadedThroughQiniuIsAddedListedAndDownloadable() throws Exception {
        loggedInUser();
        QiniuBean qiniu = NetWorkManager.getRequest().getQiniuToken()
                .compose(ResponseTransformer.handleResult()).blockingFirst();
        byte[] pic = bytes(40 * 1024);
        byte[] zip = bytes(1536 * 1024); // past the put threshold: the chunked upload
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        FigureUpdateMsg msg = new FigureUpdateMsg();
        msg.setToken(qiniu.token);
        msg.setBaseUrl(qiniu.baseUrl);
        msg.setPicFilePath(write(new File(dir, "shot.jpg"), pic));
        msg.setPicFileName("shot-" + System.nanoTime() + ".jpg");
        msg.setZipFilePath(write(new File(dir, "figure.zip"), zip));
        msg.setZipFileName("figure-" + System.nanoTime() + ".zip");
        Posted posted = new Posted();

        QiNiuUpManager.getInstance().updateAllFile(RuntimeEnvironment.getApplication(), msg);
        waitUntil(() -> !posted.events.isEmpty());

        assertTrue(((SaveReusltEvent) posted.events.get(0)).result);
        assertArrayEquals(pic, server().storedFile(msg.getPicFileName()));
        assertArrayEquals(zip, server().storedFile(msg.getZipFileName()));
        RequestFigure request = new RequestFigure();
        request.thumbnail = QiNiuUpManager.getInstance().getPicUrl();
        request.downloadUrl = QiNiuUpManager.getInstance().getZipUrl();
        FigureInfo added = NetWorkManager.getRequest().addFigure(1077, request)
                .compose(ResponseTransformer.handleResult()).blockingFirst();
        List<FigureInfo> listed = NetWorkManager.getRequest().getFigures(1077)
                .compose(ResponseTransformer.handleResult()).blockingFirst();
        assertEquals(added.id, listed.get(listed.size() - 1).id);
        assertArrayEquals(zip, NetWorkManager.getRequest().downloadFigure(added.downloadUrl).execute().body().bytes());
        assertArrayEquals(pic, NetWorkManager.getRequest().downloadFigure(added.thumbnail).execute().body().bytes());
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    private static String write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getPath();
    }
}
