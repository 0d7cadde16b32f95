/*
 * Account screen that sets its layout and title, then opens either the password screen or the
 * mobile-number screen, depending on which row is tapped.
 */
package cn.fenvatro.hologram.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;

public class AccountManageActivity extends BaseTitileBarActivity {

    private final static String TAG = AccountManageActivity.class.getSimpleName();

    @Override
    protected int onSetContentView() {
        return R.layout.account_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("账号管理");
    }

    /**
     * Both ids share one handler that branches on the tapped view's id. The password screen
     * receives this class's simple name under jump_from so it can tell who opened it; the mobile
     * screen receives no extras.
     */
    @OnClick({R.id.acc_pwd,R.id.acc_mobile})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.acc_pwd:
                Intent intent = new Intent(this, PasswordActivity.class);
                intent.putExtra("jump_from", TAG);
                startActivity(intent);
                break;
            case R.id.acc_mobile:
                startActivity(new Intent(this, ChangeMobileActivity.class));
                break;
            default:
                break;
        }
    }
}
