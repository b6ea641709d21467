package com.bralavia.ghs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.config.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** SMS sign-in on the login page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SmsSignInTest {
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        ShellTestEnv.start();
        UserHelper.getInstance().clearUserData();
    }

    @Test
    public void wrongCodeLeavesTheFormOnScreen() {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.ev_login_phone)).setText(PHONE);
        TextView send = page.findViewById(R.id.btn_send_sms);
        send.performClick();
        ShellTestEnv.await(() -> send.getText().toString().endsWith("重新获取"));
        ((EditText) page.findViewById(R.id.ev_login_sms)).setText("000000");
        page.findViewById(R.id.btn_login).performClick();
        ShellTestEnv.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // the business error of the sign-in is a message: no error page covers the form
        View errorPage = page.findViewById(R.id.btn_empty_ok);
        assertTrue(errorPage == null || !errorPage.isShown());
        assertTrue(page.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void inputChecksCountdownAndSignIn() throws InterruptedException {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = page.findViewById(R.id.ev_login_phone);
        EditText sms = page.findViewById(R.id.ev_login_sms);
        TextView send = page.findViewById(R.id.btn_send_sms);
        View login = page.findViewById(R.id.btn_login);

        // the code can be asked for at 11 digits; sign-in needs a code too
        phone.setText(PHONE.substring(0, 10));
        assertFalse(send.isEnabled());
        phone.setText(PHONE);
        assertTrue(send.isEnabled());
        assertFalse(login.isEnabled());
        sms.setText("123456");
        assertTrue(login.isEnabled());

        // no code asked for yet: refused before any request
        login.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先获取短信验证码", ShadowToast.getTextOfLatestToast());

        // the code request starts the 60 s countdown, which gives the button back at its end
        send.performClick();
        ShellTestEnv.await(() -> send.getText().toString().endsWith("重新获取"));
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", send.getText().toString());
        assertTrue(send.isEnabled());

        // a wrong code is refused by the server and shown
        sms.setText("000000");
        login.performClick();
        ShellTestEnv.await(() -> !"请先获取短信验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserHelper.getInstance().isLoggedIn());

        // the right code signs in, keeps the session and closes the page with OK (a second tap
        // within a second of the first is dropped by the button's throttle, on the wall clock)
        Thread.sleep(1100);
        sms.setText(ShellTestEnv.server.store().smsCode(PHONE));
        login.performClick();
        ShellTestEnv.await(page::isFinishing);
        assertTrue(UserHelper.getInstance().isLoggedIn());
        assertNotEquals("", UserHelper.getInstance().getToken());
        assertEquals(PHONE, UserHelper.getInstance().getPhone());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
