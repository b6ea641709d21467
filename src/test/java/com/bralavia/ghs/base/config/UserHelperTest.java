/*
 * Drives UserHelper through a refused save, a save without a token, a full session, a cleared
 * memory cache and a logout, and checks isLoggedIn, the stored fields, the HTTP session and the
 * logout event after each step. The test object subscribes to the event bus only between register
 * and unregister, so the actions list holds only events posted during logout.
 */
package com.bralavia.ghs.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralavia.component.http.config.HttpConfig;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.data.UserInfo;
import com.miretor.stl.bus.EventBuses;
import com.miretor.stl.bus.event.ActionEvent;
import com.miretor.stl.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** UserHelper's session: what it accepts, where it keeps it, and what signing out clears. */
@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {
    /**
     * Collects the action of each ActionEvent delivered while this test is registered on the bus.
     */
    private final List<String> actions = new ArrayList<>();

    @Subscribe
    public void onAction(ActionEvent event) {
        actions.add(event.action);
    }

    @Before
    public void setUp() {
        ShellTestEnv.start();
        // Clearing first makes the opening isLoggedIn checks start from no session.
        UserHelper.getInstance().clearUserData();
    }

    @Test
    public void sessionKeptAcrossMemoryAndClearedBySignOut() {
        UserHelper helper = UserHelper.getInstance();
        UserInfo noId = new UserInfo();
        noId.token = "t1";
        // A user with a token but no userId is refused, and nothing is stored.
        assertFalse(helper.saveUserInfo(noId));
        assertFalse(helper.isLoggedIn());

        UserInfo info = new UserInfo();
        info.userId = "u9";
        info.telephone = "13812345678";
        assertTrue(helper.saveUserInfo(info));
        // an id without a token is no session
        assertFalse(helper.isLoggedIn());
        info.token = "t9";
        helper.saveUserInfo(info);
        assertTrue(helper.isLoggedIn());
        // The masked phone keeps the first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", helper.getMaskedPhone());

        // kept on disk too: a cleared memory cache still answers
        CacheManager.clearMemoryCaches();
        assertEquals("t9", helper.getToken());

        // A session is put into HttpConfig first, so the check after logout shows that logout
        // emptied it.
        HttpConfig.getInstance().updateSession("u9", "t9");
        EventBuses.register(this);
        helper.logout();
        // Idling the main looper delivers the logout event before the subscriber is removed.
        shadowOf(Looper.getMainLooper()).idle();
        EventBuses.unregister(this);
        assertFalse(helper.isLoggedIn());
        assertEquals("", helper.getUserId());
        assertTrue(StringUtil.isEmpty(HttpConfig.getInstance().getSessionIv()));
        assertTrue(actions.contains(UserHelper.EVENT_USER_LOGOUT));
    }
}
