package com.bralavia.component.umeng.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import android.widget.EditText;
import android.widget.TextView;

import com.bralavia.component.base.init.InitTask;
import com.bralavia.component.umeng.push.client.PushManager;
import com.bralavia.ghs.HomeTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.init.EventInit;
import com.bralavia.ghs.guide.SplashActivity;
import com.bralavia.ghs.home.tab.HomeActivity;
import com.bralavia.ghs.login.LoginActivity;
import com.bralavia.ghs.login.R;
import com.bralavia.ghs.wallet.CouponActivity;
import com.miretor.stl.bus.EventBuses;
import com.miretor.stl.bus.event.ActionEvent;
import com.miretor.stl.util.lifecycle.ActivityStackManager;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Push: signing in binds the user's alias at the push service, signing out removes it; a clicked message opens its route. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final List<String> actions = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onAction(ActionEvent event) {
        actions.add(event.action);
    }

    @Test
    public void signInBindsTheAliasAndSignOutRemovesIt() {
        ShellTestEnv.start();
        UserHelper.getInstance().clearUserData();
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        EventInit events = new EventInit();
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
            assertEquals("10001", agent.getAlias("PUSH_UID"));

            UserHelper.getInstance().logout();
            assertNull(agent.getAlias("PUSH_UID"));
        } finally {
            EventBuses.unregister(this);
            EventBuses.unregister(events);
        }
    }

    /** W4: a click on a message with a route url goes through the splash, as the app's start does, to the route's screen. */
    @Test
    public void notificationClickOpensTheRouteThroughTheSplash() {
        HomeTestEnv.signIn("13800000001");
        new com.bralavia.ghs.guide.export.MisAutoBowArrow().shoot();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // read once per process: fresh, as at a start, and put back afterwards
        Object pushManager = ReflectionHelpers.getStaticField(PushManager.class, "instance");
        Object initial = ReflectionHelpers.getStaticField(InitTask.class, "INITIAL");
        List<ActivityController<?>> opened = new CopyOnWriteArrayList<>();
        try {
            ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
            // the app's start, the storage permission granted earlier: InitTask runs at once (its last step on a worker)
            ReflectionHelpers.setStaticField(InitTask.class, "INITIAL", false);
            new InitTask().shoot();
            ShellTestEnv.await(() -> ReflectionHelpers.getField(ActivityStackManager.getInstance(), "registeredOn") == app);
            String url = "ghs://app.example/wallet/coupon";
            Intent click = new Intent(app, PushNotifyClickActivity.class)
                    .putExtra("body", "{\"title\":\"优惠券到账\",\"extra\":{\"url\":\"" + url + "\"}}");
            opened.add(Robolectric.buildActivity(PushNotifyClickActivity.class, click).setup());
            Intent splash = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
            assertEquals(url, splash.getData().toString());

            ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class, splash).setup();
            opened.add(start);
            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(start.get().isFinishing());

            opened.add(Robolectric.buildActivity(HomeActivity.class, home).setup());
            // home routes the link once its tabs are up (it also opens its own popups)
            boolean[] routed = new boolean[1];
            ShellTestEnv.await(() -> {
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    routed[0] |= next.getComponent() != null && next.getComponent().getClassName().equals(CouponActivity.class.getName());
                }
                return routed[0];
            });
        } finally {
            for (ActivityController<?> c : opened) {
                c.pause().stop().destroy();
            }
            ReflectionHelpers.setStaticField(PushManager.class, "instance", pushManager);
            ReflectionHelpers.setStaticField(InitTask.class, "INITIAL", initial);
        }
    }
}
