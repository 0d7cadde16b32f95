/*
 * Uploads a picture and then a zip archive to Qiniu storage, one after the other, and reports the
 * result through an EventBus SaveReusltEvent. One lazily created instance holds a single
 * UploadManager, bound to the upload host that HostConfig gives when the instance is built.
 * updateAllFile starts the picture upload, and only that upload's success callback starts the zip
 * upload, so a picture failure posts false and the zip is never sent. picUrl and zipUrl are filled
 * in as each upload succeeds.
 */
package cn.fenvatro.hologram.qiniu;

import android.content.Context;

import cn.fenvatro.common.Logger;
import cn.fenvatro.hologram.event.SaveReusltEvent;
import cn.fenvatro.hologram.net.HostConfig;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QiNiuUpManager {
    private static final String TAG = QiNiuUpManager.class.getSimpleName();
    private UploadManager uploadManager;
    private static QiNiuUpManager sInstance;
    private boolean isCancel = false;
    private String picUrl;
    private String zipUrl;
    /**
     * Reset at the start of each updateAllFile call and set only in the zip success callback, so
     * it is true only after both files of the latest run were uploaded.
     */
    private boolean saveOk;
    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    private QiNiuUpManager() {

        // Files over the 1 MB put threshold are sent in 512 KB chunks and smaller ones in a single
        // request. The zone is fixed to the host read here, so a host change after the first
        // getInstance call is not picked up.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(20)           // 链接超时
                .responseTimeout(30)         // 服务器响应超时
                .zone(new FixedZone(new String[]{HostConfig.getHost().uploadHost}))
                .useHttps(false)
                .build();
        uploadManager = new UploadManager(config);
    }

    public static QiNiuUpManager getInstance() {
        // Double-checked creation: the outer check skips the lock once the instance exists, and
        // the inner one stops two threads that both saw null from building two managers.
        if (sInstance == null) {
            synchronized (QiNiuUpManager.class) {
                if (sInstance == null) {
                    sInstance = new QiNiuUpManager();
                }
            }
        }
        return sInstance;
    }

    public void updateAllFile(Context context, final FigureUpdateMsg figureUpdateMsg) {
        saveOk = false;
        final File upLoadFile = new File(figureUpdateMsg.getPicFilePath());
        Logger.d(TAG, "picFileName:" + figureUpdateMsg.getPicFileName() + "\n" +
                "baseUrl:" + figureUpdateMsg.getBaseUrl() + "\n" +
                "picFilePath:" + figureUpdateMsg.getPicFilePath() + "\n");
        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                        if (respInfo.isOK()) {
                            // The public URL is baseUrl, a slash and the upload key, so baseUrl B
                            // with key a.png gives B/a.png.
                            picUrl = figureUpdateMsg.getBaseUrl() + "/" + figureUpdateMsg.getPicFileName();
                            // The zip upload is chained here so that it starts only after the
                            // picture is stored. The picture's local file is deleted right after.
                            updateZipFile(figureUpdateMsg);
                            Logger.d(TAG, "update complete " + picUrl);
                            upLoadFile.delete();
                        } else {
                            Logger.d(TAG, "update error " + respInfo.error);
                            EventBus.getDefault().post(new SaveReusltEvent(false));
                        }
                    }
                };
        // Both uploads use the same token from the message, and each file name is used as its
        // storage key.
        uploadManager.put(upLoadFile, figureUpdateMsg.getPicFileName(), figureUpdateMsg.getToken(), upCompletionHandler, null);
    }

    private void updateZipFile(final FigureUpdateMsg figureUpdateMsg) {
        final File upLoadFile = new File(figureUpdateMsg.getZipFilePath());
        Logger.d(TAG, "zipFileName:" + figureUpdateMsg.getZipFileName() + "\n" +
                "baseUrl:" + figureUpdateMsg.getBaseUrl() + "\n" +
                "zipFilePath:" + figureUpdateMsg.getZipFilePath() + "\n");
        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                if (respInfo.isOK()) {
                    saveOk = true;
                    zipUrl = figureUpdateMsg.getBaseUrl() + "/" + figureUpdateMsg.getZipFileName();
                    Logger.d(TAG, "update complete " + zipUrl);
                    upLoadFile.delete();
                    // This is the only place a successful SaveReusltEvent is posted, and it
                    // happens after the local zip file is removed.
                    EventBus.getDefault().post(new SaveReusltEvent(true));
                } else {
                    Logger.d(TAG, "update error " + respInfo.error);
                    EventBus.getDefault().post(new SaveReusltEvent(false));
                }
            }
        };
        uploadManager.put(upLoadFile, figureUpdateMsg.getZipFileName(), figureUpdateMsg.getToken(), upCompletionHandler, null);
    }
}
