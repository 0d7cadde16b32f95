/*
 * Shows the upgrade prompt for an UpgradeBean passed in the "data" extra and handles the outcome:
 * download and install, continue the launch, or quit the app. If the user skips an optional
 * upgrade, or an optional download fails or is cancelled, the local cancel-download broadcast is
 * sent so the launch can go on. The same events on a forced upgrade end the process instead.
 * forceUpgrade is copied from the bean when the prompt is built, and the back key and the download
 * callbacks read it later.
 */
package cn.fenvatro.hologram.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.common.view.FawAlertDialog;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.bean.UpgradeBean;

import java.io.File;

public class DownloadActivity extends FragmentActivity implements DialogInterface.OnDismissListener{
    private static final String TAG = DownloadActivity.class.getSimpleName();
    private Handler mHandler = new Handler();
    private UpgradeBean mUpgradeInfo;
    private boolean forceUpgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without a "data" extra no prompt is shown and mUpgradeInfo stays null.
        if (bundle != null && bundle.containsKey("data")) {
            UpgradeBean upgradeInfo = (UpgradeBean) bundle.getSerializable("data");
            showDialog(upgradeInfo);
            mUpgradeInfo = upgradeInfo;
        }
    }

    @Override
    public void onBackPressed() {
        // Only an optional upgrade can be left by back; like "next time", the launch goes on.
        if (!forceUpgrade && !isFinishing()) {
            cancelAndJump();
            super.onBackPressed();
        }
    }

    /**
     * 弹出升级弹窗
     */
    private void showDialog(UpgradeBean upgradeBean) {
        if (upgradeBean == null) {
            return ;
        }
        forceUpgrade = upgradeBean.forceUpgrade;
        // On a forced upgrade the second button is labelled cancel and quits the app. On an
        // optional one it reads next time and lets the launch go on.
        int negativeStringId = R.string.next_upgrade;
        if (upgradeBean.forceUpgrade){
            negativeStringId = R.string.cancel;
        }
        // The prompt never closes on an outside touch, and the back key can cancel it only when
        // the upgrade is optional.
        new FawAlertDialog.Builder(this)
                .setMessage(!TextUtils.isEmpty(upgradeBean.versionDesc) ? upgradeBean.versionDesc : "有新版本可以升级")
                .setPositiveButton(R.string.upgrade_now,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownload(upgradeBean.downloadUrl);
                            }
                        })
                .setNegativeButton(negativeStringId,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (upgradeBean.forceUpgrade) {
                            exitApp();
                        } else {
                            cancelAndJump();
                            if (dialog != null) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setCancelable(!upgradeBean.forceUpgrade).show();
    }

    /**
     * finishAffinity closes this task's activities, and System.exit follows 300 ms later through
     * mHandler, which was created on the main thread.
     */
    private void exitApp() {
        finishAffinity();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 300);
    }

    private void cancelAndJump() {
        // The action matches the filter that UpdateService registers with LocalBroadcastManager,
        // where it leads to a continue_jump event.
        Intent intent = new Intent();
        intent.setAction("cn.fenvatro.hologram.cancel.download");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void startDownload(String url) {
        // DownloadDialog extends the framework DialogFragment, so it is shown with
        // getFragmentManager rather than the support manager of FragmentActivity.
        final DownloadDialog downloadDialog = new DownloadDialog();
        downloadDialog.setDownloadApkURL(url);
        downloadDialog.setOnDownloadDialogListener(new DownloadDialog.OnDownloadDialogListener() {

            @Override
            public void onDownloadDialogState(int state) {
                downloadDialog.dismiss();
                // FAIL and CANCEL end the same way apart from the message: close this screen, then
                // quit on a forced upgrade or resume the launch on an optional one.
                switch (state) {
                    case DownloadDialog.OnDownloadDialogListener.FAIL:
                        ToastUtils.showCustom(DownloadActivity.this,"升级包下载失败，将在下次进入程序重新下载", false);
                        finish();
                        if (forceUpgrade) {
                            exitApp();
                        } else {
                            cancelAndJump();
                        }
                        break;
                    case DownloadDialog.OnDownloadDialogListener.CANCEL:
                        ToastUtils.showCustom(DownloadActivity.this,"下载已取消，应用将退出", false);
                        finish();
                        if (forceUpgrade) {
                            exitApp();
                        } else {
                            cancelAndJump();
                        }
                        break;
                }
            }

            @Override
            public void onDownloadFinish(String fileSavePath) {
                // exitApp runs right after the installer is started, and it also runs when
                // installApk returned early because the file was missing.
                installApk(fileSavePath);
                exitApp();
            }
        });
        downloadDialog.show(getFragmentManager(), "DownloadDialog");
    }

    private void installApk(String fileSavePath) {
        File file = new File(fileSavePath);
        if (!file.exists()) {
            Logger.e(TAG,"installApk error " + fileSavePath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);/* 调用系统安装程序 */
        // From Android 7.0 a file URI handed to another app throws, so the APK is shared through
        // the FileProvider authority with read permission granted. Older versions get a plain file
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.d(TAG, "installApk provider");
            Uri apkUri = FileProvider.getUriForFile(this, "cn.fenvatro.hologram.myProvider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //和下面相同
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            Logger.d(TAG, "installApk provider end");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Finishes the activity whenever it is used as a dismiss listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
