/*
 * Runs a password screen that either sets a password right after login, with the current-password
 * row hidden, or changes an existing one. The confirm button checks the three fields, sends a
 * change request, and on success loads the car-type list. The first entry marked selected is
 * copied into LoginManager and the main screen opens; otherwise car selection opens. Each eye icon
 * flips its own flag, which drives both its icon and its field's input type. Leaving through back
 * or the title bar's left button removes the stored "Authorization" entry.
 */
package cn.fenvatro.hologram.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.hologram.MainActivity;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.login.model.CarTypeBean;
import cn.fenvatro.hologram.module.login.model.RequestPwd;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.Response;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.utils.RxUtil;
import cn.fenvatro.hologram.utils.SpUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PasswordActivity extends BaseTitileBarActivity {

    private static final String TAG = "PasswordActivity";
    @BindView(R.id.pwd_cur_tv)
    FontTextView mPwdCurTv;
    @BindView(R.id.pwd_cur_et)
    EditText mPwdCurEt;
    @BindView(R.id.pwd_cur_iv)
    ImageView mPwdCurIv;
    @BindView(R.id.pwd_new_tv)
    FontTextView mPwdNewTv;
    @BindView(R.id.pwd_new_et)
    EditText mPwdNewEt;
    @BindView(R.id.pwd_new_iv)
    ImageView mPwdNewIv;
    @BindView(R.id.pwd_repeat_tv)
    FontTextView mPwdRepeatTv;
    @BindView(R.id.pwd_repeat_et)
    EditText mPwdRepeatEt;
    @BindView(R.id.pwd_repeat_iv)
    ImageView mPwdRepeatIv;
    @BindView(R.id.pwd_confifrm_btn)
    Button mPwdConfifrmBtn;
    @BindView(R.id.origin_pwd_cl)
    ConstraintLayout mConstraintLayout;

    /**
     * Visibility flags for the current, new and repeat fields; each starts false, meaning masked,
     * and flips on every tap of its eye icon.
     */
    private boolean mCurOpen;
    private boolean mNewOpen;
    private boolean mRpOpen;
    /**
     * Set once in onCreate and read in onViewClicked to decide whether the old password is checked
     * and sent.
     */
    private boolean mFromLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("设置密码");
        // A missing "jump_from" extra yields null, equals(null) is false, so mFromLogin stays
        // false and the current-password row is shown.
        mFromLogin = LoginActivity.class.getSimpleName().equals(getIntent().getStringExtra("jump_from"));
        mConstraintLayout.setVisibility(mFromLogin ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, matching what onLeftClick does for the title-bar
        // button.
        clearToken();
    }

    private void clearToken() {
        SpUtils.remove("Authorization");
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        clearToken();
    }

    @Override
    protected int onSetContentView() {
        return R.layout.pwd_activity;
    }

    @OnClick({R.id.pwd_cur_iv, R.id.pwd_new_iv, R.id.pwd_repeat_iv, R.id.pwd_confifrm_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pwd_cur_iv:
                // Flag first, then icon, then input type, so icon and masking always reflect the
                // same new state.
                mCurOpen = !mCurOpen;
                mPwdCurIv.setImageResource(mCurOpen ? R.mipmap.eye_open : R.mipmap.eye_close);
                setEyeType(mPwdCurEt, mCurOpen);
                break;
            case R.id.pwd_new_iv:
                mNewOpen = !mNewOpen;
                mPwdNewIv.setImageResource(mNewOpen ? R.mipmap.eye_open : R.mipmap.eye_close);
                setEyeType(mPwdNewEt, mNewOpen);
                break;
            case R.id.pwd_repeat_iv:
                mRpOpen = !mRpOpen;
                mPwdRepeatIv.setImageResource(mRpOpen ? R.mipmap.eye_open : R.mipmap.eye_close);
                setEyeType(mPwdRepeatEt, mRpOpen);
                break;
            case R.id.pwd_confifrm_btn:
                // Values are trimmed, so a field holding only spaces counts as empty in the next
                // check.
                String origin = mPwdCurEt.getText().toString().trim();
                String newPwd = mPwdNewEt.getText().toString().trim();
                String reP = mPwdRepeatEt.getText().toString().trim();
                // Checks run in order (empty, too short, mismatch); the first failure shows a
                // toast and returns before any request. The current password is ignored whenever
                // mFromLogin is true.
                if ((!mFromLogin && TextUtils.isEmpty(origin))
                        || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(reP)) {
                    ToastUtils.makeToast(PasswordActivity.this, "请输入密码");
                    return;
                }
                // && binds tighter than ||, so only the old-password length test depends on
                // mFromLogin; e.g. from login with an empty current field and new and repeat both
                // "abcdefgh", this passes.
                if (!mFromLogin && origin.length() < 8 || newPwd.length() < 8 || reP.length() < 8) {
                    ToastUtils.makeToast(PasswordActivity.this, "请输入8-20位长度的密码");
                    return;
                }
                if (!newPwd.equals(reP)) {
                    ToastUtils.makeToast(PasswordActivity.this, "两次输入密码需要保持一致");
                    return;
                }
                RequestPwd requestPwd = new RequestPwd();
                // From login the old password is sent as an empty string rather than the possibly
                // empty field text.
                requestPwd.oldPassword = mFromLogin ? "" : origin;
                requestPwd.password = newPwd;
                // The request subscription goes to addDispose; the first consumer handles a server
                // reply, the second a transport or parsing error.
                addDispose(NetWorkManager.getRequest().changePwd(requestPwd).compose(RxUtil.io2main()).subscribe(new Consumer<Response<String>>() {
                    @Override
                    public void accept(Response<String> stringResponse) throws Exception {
                        // A reply that is not a success shows the server's getDesc text and leaves
                        // this screen open for another attempt.
                        if (stringResponse.isSuccess()) {
                            // 修改成功，先获取车辆列表,再进行车辆适配
                            addDispose(NetWorkManager.getRequest().getCarType()
                                    .compose(ResponseTransformer.handleResult())
                                    .compose(RxUtil.io2main())
                                    .subscribe(new Consumer<List<CarTypeBean>>() {
                                        @Override
                                        public void accept(List<CarTypeBean> carTypeBeans) throws Exception {
                                            // A null or empty list opens car selection, and this
                                            // screen closes as on the other paths.
                                            if (carTypeBeans == null || carTypeBeans.size() == 0) {
                                                goCarSelect();
                                                finish();
                                            } else {
                                                // Set only when a selected entry is found; decides
                                                // between the main screen and car selection below.
                                                boolean hasCar = false;
                                                // 遍历车辆列表，查找当前用户已选的车辆
                                                for (int i = 0; i < carTypeBeans.size(); i++) {
                                                    CarTypeBean type = carTypeBeans.get(i);
                                                    // Entries not marked selected are logged and
                                                    // skipped; the loop breaks at the first selected
                                                    // one, so later selected entries are never used.
                                                    if (!type.selected) {
                                                        Logger.d(TAG, "car type " + type.categoryName);
                                                        continue;
                                                    }
                                                    // Car id and description are stored before
                                                    // navigation, so the next screen can read them.
                                                    LoginManager.INS.setCarId(type.id);
                                                    LoginManager.INS.setCarDesc(type.installDesc);
                                                    hasCar = true;
                                                    Logger.d(TAG, "current carId " + type.id);
                                                    break;
                                                }
                                                // 有已选车辆时跳转首页，否则进入选车页
                                                if (hasCar) {
                                                    startActivity(new Intent(PasswordActivity.this, MainActivity.class));
                                                } else {
                                                    goCarSelect();
                                                }
                                                // Runs after either navigation so this screen leaves
                                                // the back stack.
                                                finish();
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // A failed car-type request opens car selection
                                            // without calling finish.
                                            goCarSelect();
                                            Logger.d(TAG, "car type error " + throwable.getMessage());
                                        }
                                    }));
                        } else {
                            ToastUtils.makeToast(PasswordActivity.this, stringResponse.getDesc());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d("motify error", throwable.getMessage());
                        // The generic toast is shown for any thrown error; the fields keep their
                        // text so the user can resend.
                        ToastUtils.makeToast(PasswordActivity.this, "密码修改失败，请稍后重试");
                    }
                }));
                break;
        }
    }

    private void goCarSelect() {
        // Only starts the activity; callers decide whether to finish this one.
        startActivity(new Intent(PasswordActivity.this, CarTypeActivity.class));
    }

    /**
     * 设置眼睛状态
     *
     * @param editText EditText
     * @param isOpen   true 显示
     */
    public void setEyeType(EditText editText, boolean isOpen) {
        // Open applies the visible-password variation; closed applies the text class with the
        // password variation so characters are masked.
        if (isOpen) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        }

    }
}
