/*
 * Signs a user in through the login screen and checks the alias bound at the push agent. The SMS
 * code is read from the test server's store, and the test waits for the "event_update_nick"
 * action, which follows the profile refresh. It then checks that logout clears the alias. The test
 * subscribes itself to EventBuses to collect action names, and both it and the EventInit
 * subscriber are unregistered at the end.
 */
package com.bralavia.component.umeng.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.init.EventInit;
import com.bralavia.ghs.login.LoginActivity;
import com.bralavia.ghs.login.R;
import com.miretor.stl.bus.EventBuses;
import com.miretor.stl.bus.event.ActionEvent;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Push: signing in binds the user's alias at the push service, signing out removes it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The await loop reads this list while events are being added, and a copy-on-write list
     * tolerates that.
     */
    private final List<String> actions = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onAction(ActionEvent event) {
        actions.add(event.action);
    }

    @Test
    public void signInBindsTheAliasAndSignOutRemovesIt() {
        ShellTestEnv.start();
        // Starts signed out, since the user data is process-wide and another test may have left a
        // session.
        UserHelper.getInstance().clearUserData();
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        EventInit events = new EventInit();
        // EventInit is shot before this test registers, and it is unregistered in the finally
        // block as well.
        events.shoot();
        EventBuses.register(this);
        try {
            LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) page.findViewById(R.id.ev_login_phone)).setText("13800000001");
            TextView send = page.findViewById(R.id.btn_send_sms);
            send.performClick();
            // the code's answer has arrived: the countdown runs
            ShellTestEnv.await(() -> send.getText().toString().endsWith("重新获取"));
            ((EditText) page.findViewById(R.id.ev_login_sms)).setText(ShellTestEnv.server.store().smsCode("13800000001"));
            page.findViewById(R.id.btn_login).performClick();
            // the profile refresh the sign-in starts has answered too
            ShellTestEnv.await(() -> actions.contains("event_update_nick"));
            // "10001" is the user id the test server returns for this phone number.
            assertEquals("10001", agent.getAlias("PUSH_UID"));

            // Logout clears the alias synchronously, so the assertion runs without an await.
            UserHelper.getInstance().logout();
            assertNull(agent.getAlias("PUSH_UID"));
        } finally {
            EventBuses.unregister(this);
            EventBuses.unregister(events);
        }
    }
}
