/*
 * Second step of changing the phone number: the user types the SMS code sent to the number
 * received as "change_mobile" and submits it together with that number to changeMobile. A
 * one-minute countdown keeps the resend link disabled; it starts in onCreate and again after each
 * accepted resend. mLeftTime and mTimer are shared between startVerifyTimer and its tick callback,
 * and onViewClicked reads the mMobile value set in onCreate.
 */
package cn.fenvatro.hologram.module.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ChangeMobileNextActivity extends BaseTitileBarActivity {

    private static final String TAG = ChangeMobileNextActivity.class.getSimpleName();

    @BindView(R.id.mobile_top_tip)
    FontTextView mTips;

    @BindView(R.id.mobile_input_et)
    EditText mMobileInputEt;
    @BindView(R.id.verifycur_resend)
    TextView mVerifycurResend;
    /**
     * Remaining countdown in milliseconds, lowered by 1000 on each tick.
     */
    private int mLeftTime;
    /**
     * Current countdown subscription, kept so that a restart can dispose it.
     */
    private Disposable mTimer;
    /**
     * Number from the previous screen. It is null or empty if the extra is missing, and then both
     * submit and resend are blocked.
     */
    private String mMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("更换手机号码");
        mMobile = getIntent().getStringExtra("change_mobile");
        if (!TextUtils.isEmpty(mMobile)) {
            mTips.setText("我们已经给你的手机号码" + mMobile + "发送了1条验证短信");
        }

        mVerifycurResend.setEnabled(false);
        startVerifyTimer();
    }

    @Override
    protected int onSetContentView() {
        return R.layout.activity_mobile_change_next;
    }

    @OnClick({R.id.mobile_change_next_btn, R.id.verifycur_resend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mobile_change_next_btn:
                String code = mMobileInputEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.makeToast(this, "请输入验证码");
                    return;
                }
                // Checked after the code, so an empty code is reported first even when the number
                // is missing too.
                if (TextUtils.isEmpty(mMobile)) {
                    ToastUtils.makeToast(this, "请输入手机号码");
                    return;
                }
                addDispose(NetWorkManager.getRequest().changeMobile(mMobile, code)
                        .compose(RxUtil.io2main())
                        .subscribe(response -> {
                            hideLoading();
                            if (response.isSuccess()) {
                                ToastUtils.makeToast(this, "手机号更换成功");
                            } else {
                                ToastUtils.makeToast(this, response.getDesc());
                            }
                            // The screen closes after any server response, successful or not. Only
                            // a failed request keeps it open for another try.
                            this.finish();
                        }, throwable -> {
                            hideLoading();
                            Logger.d(TAG, "verify error " + throwable.getMessage());
                            ToastUtils.makeToast(this, "手机号更换失败，请稍候再试");
                        }));
                break;
            case R.id.verifycur_resend:
                // With no number, a tap on resend does nothing and shows no toast.
                if (!TextUtils.isEmpty(mMobile)) {
                    addDispose(NetWorkManager.getRequest().verify(mMobile, "CAPTCHA_UPDATE_PHONE")
                            .compose(RxUtil.io2main())
                            .subscribe(response -> {
                                hideLoading();
                                if (response.isSuccess()) {
                                    // The countdown restarts only when the server accepts the
                                    // resend. A rejected resend leaves the link enabled.
                                    startVerifyTimer();
                                    ToastUtils.makeToast(this, "发送成功");
                                } else {
                                    ToastUtils.makeToast(this, response.getDesc());
                                }
                            }, throwable -> {
                                hideLoading();
                                Logger.d(TAG, "verify error " + throwable.getMessage());
                                ToastUtils.makeToast(this, !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "验证码发送失败，请稍后重试");
                            }));
                }
                break;
        }
    }

    private void startVerifyTimer() {
        mVerifycurResend.setEnabled(false);
        mLeftTime = 60000;
        // A resend restarts the countdown, so the previous one stops ticking.
        if (mTimer != null) {
            mTimer.dispose();
        }
        // interval with zero initial delay ticks at once, so the first tick lowers 60000 to 59000
        // and shows 59 immediately. The 60th tick, about 59 seconds later, reaches 0 and
        // re-enables the link. The interval does not stop at zero, so later ticks repeat that
        // branch until the subscription is disposed.
        mTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(RxUtil.io2main())
                .subscribe(aLong -> {
                    mLeftTime -= 1000;
                    if (mLeftTime <= 0) {
                        mVerifycurResend.setText("获取验证码");
                        mVerifycurResend.setEnabled(true);
                    } else {
                        // Integer division gives whole seconds, so 59000 becomes "59", followed by
                        // the captcha_send_delay string.
                        mVerifycurResend.setText(String.format("%s%s", Long.toString(mLeftTime / 1000), getString(R.string.captcha_send_delay)));
                    }
                });
        addDispose(mTimer);
    }
}
