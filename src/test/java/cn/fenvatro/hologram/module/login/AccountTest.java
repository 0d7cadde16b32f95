package cn.fenvatro.hologram.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvatro.hologram.AppTestBase;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.net.NetWorkManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
    private final TestScheduler mClock = new TestScheduler();

    @After
    public void realTime() {
        RxJavaPlugins.reset();
    }

    /** The countdown subscribes on an io thread; waits for its first tick, due at once. */
    private void waitForCountdownStart(TextView resend) throws Exception {
        waitUntil(() -> {
            mClock.triggerActions();
            ShadowLooper.idleMainLooper();
            return "59秒后重新获取".equals(resend.getText().toString());
        });
    }

    @Test
    public void accountRowsOpenPasswordAndMobileChange() throws Exception {
        AccountManageActivity account = launch(AccountManageActivity.class);
        click(account, R.id.acc_pwd);
        Intent password = nextStarted();
        assertEquals(PasswordActivity.class.getName(), password.getComponent().getClassName());
        assertEquals("AccountManageActivity", password.getStringExtra("jump_from"));
        ShadowLooper.idleMainLooper();
        click(account, R.id.acc_mobile);
        assertEquals(ChangeMobileActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theMobileIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        String old = loggedInUser();
        String mobile = newMobile();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> mClock);
        ChangeMobileActivity first = launch(ChangeMobileActivity.class);
        click(first, R.id.mobile_change_next_btn);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) first.findViewById(R.id.mobile_input_et)).setText(mobile);
        click(first, R.id.mobile_change_next_btn);
        Intent nextIntent = nextStarted();
        assertEquals(mobile, nextIntent.getStringExtra("change_mobile"));
        assertTrue(first.isFinishing());

        ChangeMobileNextActivity next = launch(nextIntent);
        assertEquals("我们已经给你的手机号码" + mobile + "发送了1条验证短信",
                ((TextView) next.findViewById(R.id.mobile_top_tip)).getText().toString());
        TextView resend = next.findViewById(R.id.verifycur_resend);
        waitForCountdownStart(resend);
        mClock.advanceTimeBy(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals("58秒后重新获取", resend.getText().toString());
        assertFalse(resend.isEnabled());
        mClock.advanceTimeBy(58, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals("获取验证码", resend.getText().toString());
        assertTrue(resend.isEnabled());

        click(next, R.id.verifycur_resend);
        waitForCountdownStart(resend);
        mClock.advanceTimeBy(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals("58秒后重新获取", resend.getText().toString());
        String code = server().lastCode(mobile);

        click(next, R.id.mobile_change_next_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) next.findViewById(R.id.mobile_input_et)).setText(code);
        click(next, R.id.mobile_change_next_btn);
        waitForToast("手机号更换成功");
        assertTrue(next.isFinishing());
        assertTrue(NetWorkManager.getRequest().login(mobile, "password123").blockingFirst().isSuccess());
        assertFalse(NetWorkManager.getRequest().login(old, "password123").blockingFirst().isSuccess());
    }
}
