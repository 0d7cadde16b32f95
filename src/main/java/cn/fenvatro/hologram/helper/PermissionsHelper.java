/*
 * Requests storage and camera permissions and handles each result as it arrives. Granted
 * permissions are only logged. Any denial shows the same toast pointing to the app settings,
 * whether or not the user chose never to be asked again; only the log text differs. The
 * subscription is not kept, so nothing cancels it when the activity goes away.
 */
package cn.fenvatro.hologram.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.hologram.permissions.Permission;
import cn.fenvatro.hologram.permissions.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionsHelper {
    private static final String TAG = PermissionsHelper.class.getSimpleName();

    @SuppressLint("AutoDispose")
    public static void requestPermissions(Activity activity) {
        // The consumer's accept runs once for each emitted Permission, so every denied permission
        // shows its own toast.
        RxPermissions rxPermissions = new RxPermissions(activity);

        rxPermissions
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // `permission.name` is granted !
                            Log.d(TAG, permission.name + " is granted.");

                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                            Log.d(TAG, permission.name + " is denied. More info should be provided.");
                            // This toast and the one in the final branch carry identical text; the
                            // two denial cases are told apart only in the log.
                            ToastUtils.makeToast(activity, "请在应用管理中开启权限，否则无法使用APP部分功能");

                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            Log.d(TAG, permission.name + " is denied.");
                            ToastUtils.makeToast(activity, "请在应用管理中开启权限，否则无法使用APP部分功能");
                        }
                    }
                });
    }
}
