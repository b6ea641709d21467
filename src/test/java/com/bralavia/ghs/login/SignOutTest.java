/*
 * Checks two ways a signed-in user ends up signed out: opening the login/logout route, and
 * confirming the notice that appears when a user info refresh finds the session refused. Before
 * each test, setUp starts the shell environment, registers the activity stack manager with the
 * application and calls shoot on RouterAutoBowArrow. signIn writes the session into both
 * UserHelper and HttpConfig. One resumed FragmentActivity serves as the current page for both
 * steps.
 */
package com.bralavia.ghs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralavia.component.http.config.HttpConfig;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.UserInfo;
import com.miretor.stl.util.lifecycle.ActivityStackManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The sign-out route, and the notice for a session the server refuses, which signs out. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Before
    public void setUp() {
        ShellTestEnv.start();
        ActivityStackManager.getInstance().register(RuntimeEnvironment.getApplication());
        new com.bralavia.ghs.login.export.RouterAutoBowArrow().shoot();
    }

    /**
     * Each call carries its own token ("t-route", then "t-gone"), so each step of the test acts on
     * its own session.
     */
    private static void signIn(String token) {
        UserInfo info = new UserInfo();
        info.userId = "10001";
        info.token = token;
        UserHelper.getInstance().saveUserInfo(info);
        HttpConfig.getInstance().updateSession(info.userId, info.token);
    }

    @Test
    public void logoutRouteAndConflictNoticeSignOut() {
        // setup() brings the activity up to resumed, so it is the page on screen when the route
        // runs and when the notice arrives.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity page = controller.get();
        signIn("t-route");
        // The assertion follows at once without waiting, so the logout route signs out before
        // openIfValid returns.
        Navigator.openIfValid(page, RouteUrl.toUrl("login/logout"));
        assertFalse(UserHelper.getInstance().isLoggedIn());

        // a session the server does not know (signed in elsewhere) gets the notice on the current page
        signIn("t-gone");
        // The refresh answers asynchronously, so the notice is polled for by its dialog tag.
        UserHelper.getInstance().refreshUserInfo();
        ShellTestEnv.await(() -> page.getSupportFragmentManager().findFragmentByTag("通用弹框") != null);
        Fragment notice = page.getSupportFragmentManager().findFragmentByTag("通用弹框");
        // The fragment is found before its view is created, so the view needs a second wait.
        ShellTestEnv.await(() -> notice.getView() != null);
        assertEquals("下线提示", ((TextView) notice.getView().findViewById(R.id.dialog_title)).getText().toString());
        // The user stays signed in while the notice is shown; only the button tap signs out.
        assertTrue(UserHelper.getInstance().isLoggedIn());
        notice.getView().findViewById(R.id.dialog_btn).performClick();
        assertFalse(UserHelper.getInstance().isLoggedIn());
        controller.destroy(); // no longer the current page of later tests
    }
}
