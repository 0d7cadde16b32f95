/*
 * Lets the user enter a new phone number and request a verification SMS for it before moving to
 * the code-entry screen. onCreate attaches a text watcher that shows the clear icon only while the
 * field has text. onViewClicked handles that icon and the next button. On next, a non-blank
 * trimmed number is sent to the verify request with the "CAPTCHA_UPDATE_PHONE" purpose. A
 * successful response passes the number to ChangeMobileNextActivity under the "change_mobile"
 * extra and then finishes this activity, so it is not kept behind the next screen.
 */
package cn.fenvatro.hologram.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.utils.RxUtil;

public class ChangeMobileActivity extends BaseTitileBarActivity {

    private static final String TAG = ChangeMobileActivity.class.getSimpleName();
    @BindView(R.id.mobile_top_tip)
    FontTextView mMobileTopTip;
    @BindView(R.id.mobile_input_et)
    EditText mMobileInputEt;
    @BindView(R.id.delete_btn)
    ImageView mDeleteBtn;
    @BindView(R.id.origin_pwd_cl)
    RelativeLayout mOriginPwdCl;
    @BindView(R.id.mobile_change_next_btn)
    Button mMobileChangeNextBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("更换手机号码");
        // The watcher only toggles the clear icon. INVISIBLE rather than GONE keeps the icon's
        // space in the layout while it is hidden.
        mMobileInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mDeleteBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int onSetContentView() {
        return R.layout.activity_mobile_change;
    }

    @OnClick({R.id.delete_btn, R.id.mobile_change_next_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete_btn:
                // setText fires onTextChanged with a length of 0, which hides the clear icon
                // again.
                mMobileInputEt.setText("");
                break;
            case R.id.mobile_change_next_btn:
                // Trimming strips surrounding spaces before sending, and input made only of spaces
                // counts as empty, so it gets the prompt instead of a request.
                String mobile = mMobileInputEt.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.makeToast(this, "请输入手机号码");
                    return;
                }
                addDispose(NetWorkManager.getRequest().verify(mobile, "CAPTCHA_UPDATE_PHONE")
                        .compose(RxUtil.io2main())
                        .subscribe(response -> {
                            hideLoading();
                            // A response that arrives but is not successful keeps the user on this
                            // screen and shows the server's description; only success navigates.
                            if (response.isSuccess()) {
                                ToastUtils.makeToast(this, "发送成功");
                                Intent intent = new Intent(this, ChangeMobileNextActivity.class);
                                intent.putExtra("change_mobile", mobile);
                                startActivity(intent);
                                this.finish();
                            } else {
                                ToastUtils.makeToast(this, response.getDesc());
                            }
                        }, throwable -> {
                            hideLoading();
                            Logger.d(TAG, "verify error " + throwable.getMessage());
                            // Shows the exception's message when it has one and otherwise the
                            // fixed retry text, so a null or empty message never gives a blank
                            // toast.
                            ToastUtils.makeToast(this, !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "验证码发送失败，请稍后重试");
                        }));
                break;
        }
    }
}
