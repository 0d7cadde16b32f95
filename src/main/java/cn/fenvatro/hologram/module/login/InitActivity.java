/*
 * Launch screen that decides where the app goes next. onCreate starts UpdateService. If the
 * privacy terms were accepted before ("is_accept"), it posts a delayed message to MyHandler;
 * otherwise it shows the terms dialog, whose agree button routes at once. Routing sends a user
 * with no saved "Authorization" token to LoginActivity and everyone else through checkCarType,
 * which picks MainActivity or CarTypeActivity from the server's car list. The "intercept_jump" and
 * "continue_jump" events can hold and release the delayed routing, but only on the path where
 * mHandler exists.
 */
package cn.fenvatro.hologram.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.base.BaseActivity;
import cn.fenvatro.common.view.FawAlertDialog;
import cn.fenvatro.hologram.MainActivity;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.bean.UserInfo;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.login.model.CarTypeBean;
import cn.fenvatro.hologram.module.login.model.LoginBean;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.service.UpdateService;
import cn.fenvatro.hologram.utils.CustomClickableSpan;
import cn.fenvatro.hologram.utils.RxUtil;
import cn.fenvatro.hologram.utils.SpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 初始化Activity
 */
public class InitActivity extends BaseActivity {
    private static final String TAG = InitActivity.class.getSimpleName();
    private static final int WHAT_GOTO_NEXT = 1;
    /**
     * Created only when the terms were already accepted; it stays null on the dialog path.
     */
    private Handler mHandler;
    /**
     * Set when the car list has a selected entry; nothing here resets it to false.
     */
    private boolean isSelected;

    @Override
    protected int onSetContentView() {
        return R.layout.init_page;

    }

    /**
     * 无头部View
     *
     * @return
     */
    @Override
    protected int onSetTopbarView() {
        return 0;
    }

    /**
     * 无头部View，高度无需设置
     *
     * @return
     */
    @Override
    protected int onSetTopBarHeight() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, UpdateService.class));
        if (SpUtils.getBoolean("is_accept")) {
            mHandler = new MyHandler();
            // Routing runs 1500 ms after creation unless an "intercept_jump" event removes the
            // message first.
            mHandler.sendEmptyMessageDelayed(WHAT_GOTO_NEXT, 1500);
        } else {
            showPrivacyDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen left during the delay routes nowhere.
        if (mHandler != null) {
            // A null token removes every pending message and callback, including a routing message
            // not yet delivered.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // On the dialog path there is no handler, so both events are ignored there.
        if (mHandler == null) {
            return;
        }
        if ("intercept_jump".equals(msg)) {
            mHandler.removeMessages(WHAT_GOTO_NEXT);
        } else if ("continue_jump".equals(msg)) {
            // This check avoids queuing a second routing message while one is pending, for example
            // when "continue_jump" arrives before the 1500 ms delay has passed.
            if (!mHandler.hasMessages(WHAT_GOTO_NEXT)) {
                mHandler.sendEmptyMessage(WHAT_GOTO_NEXT);
            }
        }
    }

    private void checkCarType() {
        NetWorkManager
                .getRequest()
                .getCarType()
                .compose(ResponseTransformer.handleResult())
                .compose(RxUtil.io2main())
                .subscribe(carTypeBeen -> {
                    // A missing or empty list counts as having no car and sends the user to log
                    // in, not to car selection.
                    if (carTypeBeen == null || carTypeBeen.size() == 0) {
                        goLogin();
                        return;
                    }
                    // The first selected entry wins: its id and install description go to
                    // LoginManager and the loop stops, so later selected entries are ignored.
                    for (int i = 0; i < carTypeBeen.size(); i++) {
                        CarTypeBean item = carTypeBeen.get(i);
                        if (item.selected) {
                            isSelected = true;
                            LoginManager.INS.setCarId(item.id);
                            LoginManager.INS.setCarDesc(item.installDesc);
                            Logger.d(TAG, "current carId " + item.id);
                            break;
                        } else {
                            Logger.d(TAG, "car type " + item.categoryName);
                        }
                    }
                    Logger.d(TAG, "checkCarType " + isSelected);
                    if (isSelected) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(this, CarTypeActivity.class));
                        finish();
                    }

                }, throwable -> {
                    // Any failure of the car request falls back to the login screen.
                    Logger.d(TAG, "car type error " + throwable.getMessage());
                    goLogin();
                });
    }

    private void setUserinfo(LoginBean result) {
        UserInfo userInfo = new UserInfo();
        // The tokens and uid are written both to SpUtils, where routing later reads
        // "Authorization", and to the UserInfo held by LoginManager.
        SpUtils.putString("Authorization", result.access_token);
        SpUtils.putString("refresh_teken", result.refresh_token);
        SpUtils.putInt("uid", result.uid);
        userInfo.token = result.access_token;
        userInfo.refreshToken = result.refresh_token;
        userInfo.uid = result.uid;
        userInfo.phone = "10000000000";
        LoginManager.INS.setUserInfo(userInfo);
    }

    private boolean yunTest() {
        return false;
    }

    private void onLoginSuccess(LoginBean result) throws Exception {
        setUserinfo(result);
        checkCarType();
    }

    private void onLoginError(Throwable throwable) throws Exception {
        hideLoading();
        Logger.d(TAG, "login error " + throwable.getMessage());
    }

    private void goLogin() {
        startActivity(new Intent(InitActivity.this, LoginActivity.class));
        finish();
    }

    private void showPrivacyDialog() {
        // The spans assume that protocol_msg contains 《. The first span covers 6 characters from
        // the first 《 and the second covers 7 from the last, with 1 and 2 passed to
        // CustomClickableSpan. Without 《, indexOf returns -1 and both span ranges are invalid.
        SpannableStringBuilder spannableStrS = new SpannableStringBuilder(getString(R.string.protocol_msg));
        int start = spannableStrS.toString().indexOf("《");
        spannableStrS.setSpan(new CustomClickableSpan(this, 1), start, start + 6, 0);
        start = spannableStrS.toString().lastIndexOf("《");
        spannableStrS.setSpan(new CustomClickableSpan(this, 2), start, start + 7, 0);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_protocol, null);
        TextView tvContent = contentView.findViewById(R.id.tv_protocol_msg);
        tvContent.setText(spannableStrS, TextView.BufferType.SPANNABLE);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        new FawAlertDialog.Builder(this)
                .setContentView(contentView)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // Routing is decided before "is_accept" is saved; the flag makes the next
                    // launch skip this dialog and take the delayed path.
                    if (TextUtils.isEmpty(SpUtils.getString("Authorization"))) {
                        goLogin();
                    } else {
                        checkCarType();
                    }
                    SpUtils.putBoolean("is_accept", true);
                })
                .setNegativeButton("不同意并退出", (dialog, which) -> {
                    dialog.dismiss();
                    // Declining finishes the activity without saving the flag, so the dialog
                    // appears again on the next launch.
                    finish();
                }).show();
    }

    /**
     * Created in onCreate with the default constructor, so it uses the main thread's looper and
     * handleMessage runs on the main thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_GOTO_NEXT) {
                // Same rule as the dialog's agree button: an empty saved token means login,
                // otherwise the car check.
                if (TextUtils.isEmpty(SpUtils.getString("Authorization"))) {
                    goLogin();
                } else {
                    checkCarType();
                }
            }
        }
    }

}
