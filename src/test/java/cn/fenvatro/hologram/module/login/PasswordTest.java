package cn.fenvatro.hologram.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.fenvatro.hologram.AppTestBase;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestBase {

    private static PasswordActivity open(String from) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class);
        intent.putExtra("jump_from", from);
        return launch(intent);
    }

    private static void submit(PasswordActivity activity, String current, String password, String repeat) {
        ((EditText) activity.findViewById(R.id.pwd_cur_et)).setText(current);
        ((EditText) activity.findViewById(R.id.pwd_new_et)).setText(password);
        ((EditText) activity.findViewById(R.id.pwd_repeat_et)).setText(repeat);
        click(activity, R.id.pwd_confifrm_btn);
    }

    @Test
    public void changingThePasswordFromAccountNeedsTheCurrentOneAndThenRoutesByCarType() throws Exception {
        String mobile = loggedInUser();
        NetWorkManager.getRequest().setCarType("/api/device-category/1077").blockingFirst();
        PasswordActivity activity = open("AccountManageActivity");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.origin_pwd_cl).getVisibility());

        submit(activity, "password999", "changed-pass", "changed-pass");
        waitForToast("原密码错误");
        submit(activity, "password123", "changed-pass", "changed-pass");
        assertEquals("cn.fenvatro.hologram.MainActivity", nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(NetWorkManager.getRequest().login(mobile, "changed-pass").blockingFirst().isSuccess());
    }

    @Test
    public void emptyShortAndMismatchedInputIsRefusedBeforeAnyRequest() throws Exception {
        loggedInUser();
        PasswordActivity fromAccount = open("AccountManageActivity");
        submit(fromAccount, "", "abcdefgh", "abcdefgh");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(fromAccount, "short", "abcdefgh", "abcdefgh");
        assertEquals("请输入8-20位长度的密码", ShadowToast.getTextOfLatestToast());
        submit(fromAccount, "password123", "abcdefgh", "abcdefgX");
        assertEquals("两次输入密码需要保持一致", ShadowToast.getTextOfLatestToast());

        PasswordActivity fromLogin = open("LoginActivity");
        assertEquals(View.GONE, fromLogin.findViewById(R.id.origin_pwd_cl).getVisibility());
        submit(fromLogin, "", "abcdefg", "abcdefg");
        assertEquals("请输入8-20位长度的密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLogsOut() throws Exception {
        loggedInUser();
        PasswordActivity activity = open("LoginActivity");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(SpUtils.getString("Authorization").isEmpty());
    }
}
