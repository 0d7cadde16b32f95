/*
 * When started, checks the server for a newer app version and either opens the upgrade screen or
 * lets the launch continue, signalled by string events on EventBus. onCreate starts a
 * HandlerThread and registers a local receiver, and each start command schedules the check on that
 * thread after 500 ms. A newer versionCode posts intercept_jump and starts DownloadActivity. No
 * upgrade, a request error, or the cancel-download broadcast from DownloadActivity posts
 * continue_jump. onDestroy stops the thread and removes the receiver.
 */
package cn.fenvatro.hologram.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.fenvatro.common.Logger;
import cn.fenvatro.hologram.bean.UpgradeBean;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.utils.RxUtil;

import org.greenrobot.eventbus.EventBus;

public class UpdateService extends Service {

    private static final String TAG = UpdateService.class.getSimpleName();
    private Handler mHandler;
    private HandlerThread mHandlerThread = null;
    private OnUpdateCheckFinishCallback mOnUpdateCheckFinishCallback;
    private static final String UPDATE_REQUEST_MODLUE = "android";

    public interface OnUpdateCheckFinishCallback {
        void onUpdateCheckFinish(boolean requestOnce);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateProxy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread("UpdateService");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        registerConnectBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand");
        // START_NOT_STICKY means the system does not restart the service after killing it, so the
        // check runs only on explicit starts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNewEnv();
            }
        }, 500);
        return START_NOT_STICKY;
    }

    /**
     * 请求版本升级数据
     */
    private boolean requestNewEnv() {
        try {
            // The installed versionCode is sent with the request and is also the value the
            // returned versionCode must exceed.
            int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String module = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
            Logger.d(TAG, "requestNewEnv " + currentVersionCode);
            NetWorkManager.getRequest()
                    .upgrade(module, currentVersionCode)
                    .compose(ResponseTransformer.handleResult())
                    .compose(RxUtil.io2main())
                    .subscribe(upgradeBean -> {
                        // A null bean, or a server version equal to or lower than the installed
                        // one, counts as no upgrade.
                        if (upgradeBean != null && upgradeBean.versionCode > currentVersionCode) {
                            Logger.d(TAG, "requestNewEnv 有新的升级");
                            EventBus.getDefault().post("intercept_jump");
                            openUpdatePanel(this, upgradeBean);
                        } else {
                            continueJump();
                        }
                    }, e -> {
                        Logger.d(TAG, "requestNewEnv 升级信息获取失败 " + e.getMessage());
                        // 即使网络返回失败，也需要跳转
                        continueJump();
                    });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The return value is true on every path.
        return true;
    }

    private void continueJump() {
        Logger.d(TAG, "continueJump");
        EventBus.getDefault().post("continue_jump");
    }

    private void openUpdatePanel(Context context, UpgradeBean upgradeInfo) {
        Intent intent = new Intent(context, DownloadActivity.class);
        // A Service context has no task of its own, so NEW_TASK is required to start an activity
        // from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // UpgradeBean travels as a Serializable extra, which DownloadActivity reads back under the
        // same key.
        intent.putExtra("data", upgradeInfo);
        context.startActivity(intent);
    }

    /**
     * Forwards to the callback set through setOnUpdateCheckFinishCallback and does nothing when
     * none is set.
     */
    private void notifyCheckFinis(boolean requestOnce) {
        if (mOnUpdateCheckFinishCallback != null) {
            mOnUpdateCheckFinishCallback.onUpdateCheckFinish(requestOnce);
        }
    }

    public void setOnUpdateCheckFinishCallback(OnUpdateCheckFinishCallback mOnUpdateCheckFinishCallback) {
        this.mOnUpdateCheckFinishCallback = mOnUpdateCheckFinishCallback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandlerThread != null)
            mHandlerThread.quit();
        unregisterConnectBroadcast();
    }

    /**
     * Returned from onBind so that a local client can reach this service instance directly, for
     * example to set the callback.
     */
    public class UpdateProxy extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    private BroadcastConnect mBroadcast;

    private void registerConnectBroadcast() {
        // The null check keeps repeated calls from registering a second receiver. Unregistering
        // clears the field so the receiver can be registered again.
        if (null == mBroadcast) {
            mBroadcast = new BroadcastConnect();
            IntentFilter filter = new IntentFilter("cn.fenvatro.hologram.cancel.download");
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcast, filter);
        }
    }

    private void unregisterConnectBroadcast() {
        if (null != mBroadcast) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcast);
            mBroadcast = null;
        }
    }

    private class BroadcastConnect extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check repeats the filter, so only the cancel-download broadcast resumes
            // the launch.
            if ("cn.fenvatro.hologram.cancel.download".equals(intent.getAction())) {
                continueJump();
            }
        }
    }
}
