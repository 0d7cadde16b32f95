package cn.fenvatro.hologram.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.fenvatro.hologram.AppTestBase;
import cn.fenvatro.hologram.MainActivity;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.utils.SpUtils;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensHomeForTheSelectedCarType() throws Exception {
        String mobile = loggedInUser();
        NetWorkManager.getRequest().setCarType("/api/device-category/1078").blockingFirst();
        SpUtils.remove("Authorization");

        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_mobile_et, mobile);
        type(login, R.id.login_pwd_et, "password123");
        click(login, R.id.login_btn);

        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
        assertTrue(!SpUtils.getString("Authorization").isEmpty());
        assertEquals(mobile, SpUtils.getString("mobile"));
        assertEquals(1078, LoginManager.INS.getCarId());
    }

    @Test
    public void codeLoginGoesOnToSetAFirstPasswordThatThenRoutesByCarType() throws Exception {
        String mobile = newMobile();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_switch);
        type(login, R.id.login_mobile_et, mobile);
        click(login, R.id.login_send_code);
        waitUntil(() -> server().lastCode(mobile) != null);
        type(login, R.id.login_code_et, server().lastCode(mobile));
        click(login, R.id.login_btn);

        Intent setPassword = nextStarted();
        assertEquals(PasswordActivity.class.getName(), setPassword.getComponent().getClassName());
        assertEquals("LoginActivity", setPassword.getStringExtra("jump_from"));
        PasswordActivity password = launch(setPassword);
        type(password, R.id.pwd_new_et, "newpassword1");
        type(password, R.id.pwd_repeat_et, "newpassword1");
        click(password, R.id.pwd_confifrm_btn);
        assertEquals(CarTypeActivity.class.getName(), nextStarted().getComponent().getClassName());

        SpUtils.remove("Authorization");
        LoginActivity again = launch(LoginActivity.class);
        type(again, R.id.login_mobile_et, mobile);
        type(again, R.id.login_pwd_et, "newpassword1");
        click(again, R.id.login_btn);
        assertEquals(CarTypeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersText() throws Exception {
        String mobile = loggedInUser();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_mobile_et, mobile);
        type(login, R.id.login_pwd_et, "wrong-password");
        click(login, R.id.login_btn);
        waitForToast("手机号或密码错误");
        assertTrue(!login.isFinishing());
    }
}
