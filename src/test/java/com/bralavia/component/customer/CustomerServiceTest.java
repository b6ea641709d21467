/*
 * Checks the customer-service route against sign-in state. The test boots the shell, registers
 * routes, the customer module and the event subscribers, and starts from a signed-out user with no
 * chat open. It opens the route before and after saving a user, then logs out. After each step it
 * drains the main looper and reads CustomerHelper.isChatting. The event subscribers and the
 * current activity are reset in finally, so later tests start clean.
 */
package com.bralavia.component.customer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.init.RouterInit;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.UserInfo;
import com.bralavia.ghs.base.init.EventInit;
import com.miretor.stl.bus.EventBuses;
import com.miretor.stl.router.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** consult/customerService opens the chat for a signed-in user only; signing out leaves it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void routeOpensChatForSignedInUserAndSignOutLeavesIt() {
        ShellTestEnv.start();
        new RouterInit().shoot();
        new InitCustomer().shoot();
        EventInit events = new EventInit();
        // Kept in a variable so the same subscriber object can be unregistered at the end.
        events.shoot();
        UserHelper.getInstance().clearUserData();
        // Clears any chat a previous test left open, so the first assertion tests the gate and not
        // old state.
        CustomerHelper.exitChat(RuntimeEnvironment.getApplication());
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The route opens from a live page set as the current activity; finally clears it so no
        // later test sees this page.
        ActivityTracker.setCurrentActivity(page);
        try {
            // signed out: the route stops at the sign-in gate
            Navigator.open("consult/customerService");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(CustomerHelper.isChatting());

            UserInfo user = new UserInfo();
            user.userId = "1";
            user.token = "t1";
            // Saving user info is what counts as signed in for the second open.
            UserHelper.getInstance().saveUserInfo(user);
            Navigator.open("consult/customerService");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(CustomerHelper.isChatting());

            UserHelper.getInstance().logout();
            // The chat is closed in reaction to the logout, which only shows after the main looper
            // is drained.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(CustomerHelper.isChatting());
        } finally {
            // Without this, the subscribers would keep reacting to sign-in events in later tests.
            EventBuses.unregister(events);
            ActivityTracker.setCurrentActivity(null);
        }
    }
}
