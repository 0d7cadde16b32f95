/*
 * Collects a mobile number and either a password or an SMS code; switchMode toggles which input is
 * shown. sendCode asks the server to text a login code. login sends the request for the current
 * mode, unwraps the envelope with ResponseTransformer and stores the tokens and mobile in SpUtils
 * and LoginManager. It then either opens PasswordActivity, after a code login, or fetches car
 * types to pick the next screen. Every subscription is passed to addDispose.
 */
package cn.fenvatro.hologram.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.hologram.MainActivity;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;
import cn.fenvatro.hologram.bean.UserInfo;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.login.model.CarTypeBean;
import cn.fenvatro.hologram.module.login.model.LoginBean;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.utils.RxUtil;
import cn.fenvatro.hologram.utils.SpUtils;

/**
 * Login by mobile and password, which then routes by the user's car type, or by mobile and SMS
 * code, which then opens PasswordActivity to set a password.
 */
public class LoginActivity extends BaseTitileBarActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText mMobileEt;
    private EditText mPwdEt;
    private EditText mCodeEt;
    private View mCodeLl;
    private TextView mSwitchTv;
    /**
     * Starts false, which login() treats as password mode; each switchMode call flips it.
     */
    private boolean mCodeLogin;

    @Override
    protected int onSetContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("登录");
        mMobileEt = findViewById(R.id.login_mobile_et);
        mPwdEt = findViewById(R.id.login_pwd_et);
        mCodeEt = findViewById(R.id.login_code_et);
        mCodeLl = findViewById(R.id.login_code_ll);
        mSwitchTv = findViewById(R.id.login_switch);
        mSwitchTv.setOnClickListener(v -> switchMode());
        findViewById(R.id.login_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
    }

    private void switchMode() {
        // The flag and both visibilities change together, so the input shown is always the one
        // login() reads.
        mCodeLogin = !mCodeLogin;
        mPwdEt.setVisibility(mCodeLogin ? View.GONE : View.VISIBLE);
        mCodeLl.setVisibility(mCodeLogin ? View.VISIBLE : View.GONE);
        mSwitchTv.setText(mCodeLogin ? "密码登录" : "验证码登录");
    }

    private void sendCode() {
        String mobile = mMobileEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.makeToast(this, "请输入手机号码");
            return;
        }
        // "CAPTCHA_LOGIN" is sent as the type query alongside the mobile.
        addDispose(NetWorkManager.getRequest().verify(mobile, "CAPTCHA_LOGIN")
                .compose(RxUtil.io2main())
                .subscribe(response -> {
                    // This call reads the raw envelope, so both success and refusal land in this
                    // branch; only transport errors reach the error branch.
                    ToastUtils.makeToast(this, response.isSuccess() ? "发送成功" : response.getDesc());
                }, throwable -> {
                    Logger.d(TAG, "verify error " + throwable.getMessage());
                    ToastUtils.makeToast(this, "验证码发送失败，请稍后重试");
                }));
    }

    private void login() {
        String mobile = mMobileEt.getText().toString().trim();
        // The secret is read from whichever input the current mode shows, so the same empty check
        // serves both the code and the password.
        String secret = (mCodeLogin ? mCodeEt : mPwdEt).getText().toString().trim();
        // The mobile is checked before the secret, so an empty form reports the missing mobile
        // first.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.makeToast(this, "请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(secret)) {
            ToastUtils.makeToast(this, mCodeLogin ? "请输入验证码" : "请输入密码");
            return;
        }
        showLoading("登录中");
        // The mode at tap time picks the endpoint. handleResult turns a refused login into an
        // ApiException whose message is the server's desc, and the error branch shows that
        // message.
        addDispose((mCodeLogin ? NetWorkManager.getRequest().loginByCode(mobile, secret)
                : NetWorkManager.getRequest().login(mobile, secret))
                .compose(ResponseTransformer.handleResult())
                .compose(RxUtil.io2main())
                .subscribe(loginBean -> {
                    hideLoading();
                    setUserinfo(loginBean, mobile);
                    // mCodeLogin is read again when the answer arrives; it is not captured when
                    // the request is sent.
                    if (mCodeLogin) {
                        Intent intent = new Intent(this, PasswordActivity.class);
                        // The caller's simple class name goes in "jump_from".
                        intent.putExtra("jump_from", TAG);
                        startActivity(intent);
                    } else {
                        checkCarType();
                    }
                }, throwable -> {
                    hideLoading();
                    Logger.d(TAG, "login error " + throwable.getMessage());
                    // A throwable with no message falls back to the generic failure text.
                    ToastUtils.makeToast(this, !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "登录失败，请稍后重试");
                }));
    }

    /**
     * Stored as InitActivity stores a login, with the mobile kept under "mobile".
     */
    private void setUserinfo(LoginBean result, String mobile) {
        // Saved under fixed keys for later launches and also set in LoginManager for the running
        // process. These keys must match wherever they are read back, including the refresh token
        // key as it is spelled here.
        SpUtils.putString("Authorization", result.access_token);
        SpUtils.putString("refresh_teken", result.refresh_token);
        SpUtils.putInt("uid", result.uid);
        SpUtils.putString("mobile", mobile);
        UserInfo userInfo = new UserInfo();
        userInfo.token = result.access_token;
        userInfo.refreshToken = result.refresh_token;
        userInfo.uid = result.uid;
        userInfo.phone = mobile;
        LoginManager.INS.setUserInfo(userInfo);
    }

    /**
     * Routes as InitActivity does: the selected car type opens MainActivity, none opens
     * CarTypeActivity, each as a fresh task; an empty list or an error keeps the login screen.
     */
    private void checkCarType() {
        addDispose(NetWorkManager.getRequest().getCarType()
                .compose(ResponseTransformer.handleResult())
                .compose(RxUtil.io2main())
                .subscribe(carTypeBeans -> {
                    // An empty list is treated like a network failure and leaves the user on this
                    // screen.
                    if (carTypeBeans.isEmpty()) {
                        ToastUtils.makeToast(this, R.string.net_wrong);
                        return;
                    }
                    // CarTypeActivity is the default. The first selected type, if any, switches
                    // the target to MainActivity and stores its id and installDesc in
                    // LoginManager.
                    Class<?> next = CarTypeActivity.class;
                    for (CarTypeBean item : carTypeBeans) {
                        if (item.selected) {
                            LoginManager.INS.setCarId(item.id);
                            LoginManager.INS.setCarDesc(item.installDesc);
                            next = MainActivity.class;
                            // Only the first selected type counts.
                            break;
                        }
                    }
                    // NEW_TASK with CLEAR_TASK removes the earlier screens from the back stack, so
                    // pressing back on the next screen leaves the app.
                    startActivity(new Intent(this, next).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }, throwable -> {
                    Logger.d(TAG, "car type error " + throwable.getMessage());
                    ToastUtils.makeToast(this, R.string.net_wrong);
                }));
    }
}
