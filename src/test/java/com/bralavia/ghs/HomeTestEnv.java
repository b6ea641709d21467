package com.bralavia.ghs;

import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.UserProfile;
import com.miretor.stl.router.RouterActivityCallbacks;
import com.miretor.stl.util.lifecycle.ActivityStackManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The home area's route tables and services, as RouterInit and InitTask register them, and a seeded user's sign-in. */
public final class HomeTestEnv {

    public static void signIn(String phone) {
        ContentTestEnv.signIn(phone);
        // pages open routes from the activity on top, which RouterInit's router and InitTask's stack follow
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new RouterActivityCallbacks());
        ActivityStackManager.getInstance().register(RuntimeEnvironment.getApplication());
        // as at a fresh start no activity is on it (the stack is process-wide; earlier tests' activities live on)
        ReflectionHelpers.<List<?>>getField(ActivityStackManager.getInstance(), "stack").clear();
        new com.bralavia.ghs.home.tab.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.home.tab.export.MisAutoBowArrow().shoot();
        new com.bralavia.ghs.userinfo.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.wallet.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.other.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.message.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.message.export.MisAutoBowArrow().shoot();
        // the mine tab and the profile page read the profile the app asks for after a sign-in
        AtomicReference<UserProfile> profile = new AtomicReference<>();
        UserHelper.getInstance().requestUserInfo(profile::set);
        ShellTestEnv.await(() -> profile.get() != null);
    }
}
