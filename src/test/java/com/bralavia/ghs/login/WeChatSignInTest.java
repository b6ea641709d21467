/*
 * Takes a new WeChat account through sign-in. The login page's WeChat button leads to binding a
 * phone with an SMS code, then to basic info prefilled from the WeChat profile, then to the
 * personas page. The UMShareAPI account is set before the login page starts and cleared in
 * tearDown, so later tests see no WeChat account. awaitStarted captures the intent that each page
 * starts, and the test builds the next page from that intent. The results are then handed back by
 * hand from info to bind to login, to check that the chain ends with OK.
 */
package com.bralavia.ghs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.personas.InfoStepOneActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** WeChat sign-in of a new account: bind a phone, fill the basic info, then the personas page. */
@RunWith(RobolectricTestRunner.class)
public class WeChatSignInTest {

    @Before
    public void setUp() {
        ContentTestEnv.start();
    }

    @After
    public void tearDown() {
        UMShareAPI.get(RuntimeEnvironment.getApplication()).setAccount(SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * peekNextStartedActivity waits without consuming the intent, and getNextStartedActivity then
     * removes it, so the next call sees the page started after this one.
     */
    private static Intent awaitStarted(Activity from) {
        ShellTestEnv.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void newWeChatAccountBindsPhoneFillsInfoAndGoesToPersonas() throws InterruptedException {
        // nanoTime gives a fresh phone and uid on each run, so the server sees a new account. For
        // example, n = 123456789012 gives n % 100000000 = 56789012 and the phone 13956789012; the
        // %08d padding keeps it at 11 digits.
        long n = System.nanoTime();
        String phone = String.format("139%08d", n % 100000000L);
        Map<String, String> account = new HashMap<>();
        account.put("uid", "wx" + n);
        account.put("name", "小王");
        account.put("gender", "女");
        UMShareAPI.get(RuntimeEnvironment.getApplication()).setAccount(SHARE_MEDIA.WEIXIN, account);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.view_wx_login).performClick();

        // an account without a phone is sent to bind one
        Intent bindIntent = awaitStarted(login);
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.ev_login_phone)).setText(phone);
        TextView send = bind.findViewById(R.id.btn_send_sms);
        send.performClick();
        ShellTestEnv.await(() -> send.getText().toString().endsWith("重新获取"));
        ((EditText) bind.findViewById(R.id.ev_login_sms)).setText(ShellTestEnv.server.store().smsCode(phone));
        Thread.sleep(1100); // the page's buttons share a one-second click throttle (wall clock)
        bind.findViewById(R.id.btn_next).performClick();

        // the new user is signed in and fills the basic info, prefilled from WeChat
        Intent infoIntent = awaitStarted(bind);
        assertEquals(CompletionInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        assertTrue(UserHelper.getInstance().isLoggedIn());
        assertEquals(phone, UserHelper.getInstance().getPhone());
        CompletionInfoActivity info = Robolectric.buildActivity(CompletionInfoActivity.class, infoIntent).setup().get();
        assertEquals("小王", ((EditText) info.findViewById(R.id.ev_nick)).getText().toString());
        // The nickname is left as prefilled; the click submits the basic info to the server.
        info.findViewById(R.id.btn_next).performClick();

        // saved by the server, then the personas page; its end closes the chain with OK
        Intent personas = awaitStarted(info);
        assertEquals(InfoStepOneActivity.class.getName(), personas.getComponent().getClassName());
        // Cancelling the personas page still finishes the info page. Its result code is then
        // passed to bind, and bind's result code to login, the order in which the pages close.
        shadowOf(info).receiveResult(personas, Activity.RESULT_CANCELED, null);
        assertTrue(info.isFinishing());
        shadowOf(bind).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
        shadowOf(login).receiveResult(bindIntent, shadowOf(bind).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
