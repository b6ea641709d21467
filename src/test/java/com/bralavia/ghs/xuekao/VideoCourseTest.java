package com.bralavia.ghs.xuekao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.UserProfile;
import com.bralavia.ghs.config.HttpRouterHandler;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.fragment.MineFragment;
import com.miretor.stl.router.ActivityTracker;
import com.miretor.stl.security.SecurityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The Mine tab's video-course item signs in to the course platform and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseTest {

    @Before
    public void setUp() {
        // the server encrypts the course password with the app's key, as the app's own server does
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("ghs.server.aesKey", SecurityUtil.getAESKey(app));
        System.setProperty("ghs.server.aesIv", SecurityUtil.getAESIV(app));
        ContentTestEnv.signIn("13800000001");
        new com.bralavia.ghs.xuekao.export.MisAutoBowArrow().shoot();
    }

    @After
    public void tearDown() {
        System.clearProperty("ghs.server.aesKey");
        System.clearProperty("ghs.server.aesIv");
    }

    @Test
    public void videoItemSignsInAndOpensCoursePage() {
        UserProfile[] profile = new UserProfile[1];
        UserHelper.getInstance().requestUserInfo(p -> profile[0] = p);
        ShellTestEnv.await(() -> profile[0] != null);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as RouterInit and the router's activity callbacks set them at start
        ActivityTracker.setCurrentActivity(host);
        ActivityTracker.register("https", new HttpRouterHandler());
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        mine.getViewModel().showLoading(); // as the home tabs do when Mine is shown
        View item = mine.getView().findViewById(R.id.mine_item_course_video);
        assertEquals(View.VISIBLE, item.getVisibility());

        item.performClick();
        ShellTestEnv.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals("https://xuekao.apphost.example/xuekao/page", page.getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the loading is hidden 800 ms later
    }
}
