/*
 * Hosts the bottom-tab home screen. start launches the activity with a tab index and an optional
 * action URL, while the static selectTab posts an INDEX_TAB_CHANGE event that onEventMainThread
 * turns into a tab switch. initView builds the HomeTabManager, runs module setup, shows dialogs,
 * loads routes and follows the action URL. Resume and pause keep the current tab fragment's
 * visibility in step, and back steps through tab reset and a double-press exit.
 */
package com.bralavia.ghs.home.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.eastwood.common.mis.MisService;
import com.miretor.btl.page.ToolbarStyler;
import com.miretor.stl.bus.EventBuses;
import com.miretor.stl.bus.event.ActionEvent;
import com.miretor.stl.router.ActivityTracker;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.lifecycle.ActivityStackManager;
import com.miretor.stl.util.lifecycle.AppForegroundStateManager;
import com.bralavia.component.customer.InitCustomer;
import com.bralavia.component.location.init.LocationInit;
import com.bralavia.component.page.permission.PermissionHelper;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.util.ToastUtil;
import com.bralavia.ghs.course.init.InitCourse;
import com.bralavia.ghs.global.data.DialogHost;
import com.bralavia.ghs.global.data.RouteManager;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.base.HomeBaseActivity;
import com.bralavia.ghs.home.tab.base.HomeBaseFragment;
import com.bralavia.ghs.home.tab.base.HomeTab;
import com.bralavia.ghs.home.tab.view.HomeTabLayout;
import com.bralavia.ghs.organization.init.InitOrganization;
import com.bralavia.ghs.promote.init.InitPromote;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends HomeBaseActivity<HomeViewModel> {

    private HomeTabLayout tabLayout;
    private HomeTabManager tabManager;
    private String actionUrl;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0;

    /**
     * "current_tab" is read back in initView and onNewIntent, and "actionUrl" in readArguments.
     * CLEAR_TOP brings an existing instance forward. The fade applies only when started from an
     * Activity with animation requested.
     */
    public static void start(Context context, int currentTabIndex, boolean animationUpEnabled, String actionUrl) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        intent.putExtra("current_tab", currentTabIndex);
        intent.putExtra("actionUrl", actionUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        boolean fromActivity = context instanceof Activity;
        if (!fromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // overridePendingTransition must be called on the starting activity right after
        // startActivity, so the fade needs an Activity context.
        if (fromActivity && animationUpEnabled) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // An absent "actionUrl" leaves actionUrl null, so initView routes nothing.
        actionUrl = arguments.getString("actionUrl");
    }

    /**
     * Needs no reference to the activity: the index travels as the event parameter and is read
     * back as an Integer.
     */
    public static void selectTab(int index) {
        ActionEvent event = new ActionEvent("INDEX_TAB_CHANGE");
        event.setParams(index);
        EventBuses.post(event);
    }

    @Override
    public void bindView(View containerView2) {
        tabLayout = (HomeTabLayout) findViewById(R.id.tab_bottom_layout);
    }

    /**
     * Once home is ready its popup is asked for.
     */
    @Override
    public void onContentReady() {
        super.onContentReady();
        Navigator.open(this,"home/popup");
    }

    @Override
    public void initView(View savedView, Bundle savedInstanceState) {
        stopNetworkListener();
        setTitle("首页控制器");
        // The tabs bring their own title bars.
        resetPageState();

        // tabManager must exist before onNewIntent, onResume, onPause or onEventMainThread use it;
        // the starting tab comes from "current_tab", defaulting to 0.
        tabManager = new HomeTabManager(this, tabLayout, getLifecycle());
        tabManager.selectTab(getIntent().getIntExtra("current_tab", 0));
        initModules();

        // Asks the DialogHost service to show its dialogs on this activity, with both flags off.
        MisService.getService(DialogHost.class).show(getActivity(), false, false);

        // Loads routes with a null callback, so nothing here waits for the result.
        MisService.getService(RouteManager.class).loadRoute((RouteManager.RouteCallback) null);

        // The action URL comes from readArguments and is routed only when non-empty.
        if(StringUtil.isNotEmpty(actionUrl)){
            Navigator.openIfValid(this,actionUrl);
        }

        // Configures and initialises TaokeManager each time initView runs.
        com.bralavia.taoke.TaokeManager.getInstance()
                .config("YOUR_APP_KEY", "YOUR_PID")
                .init();
    }

    /**
     * On grant, location setup starts; a denial is ignored and not retried.
     */
    private void stopNetworkListener() {
        PermissionHelper.getSharedInstance().requestThirdGroup(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                startLocation();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without "current_tab" selects tab 0.
        tabManager.selectTab(intent.getIntExtra("current_tab", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the activity ActivityStackManager reports as current with ActivityTracker each
        // time home resumes.
        ActivityTracker.setCurrentActivity(ActivityStackManager.getInstance().getCurrentActivity());
        // The current fragment is marked visible here and invisible in onPause, but only when it
        // is a HomeBaseFragment.
        if (startNetworkListener().getCurrentFragment() instanceof HomeBaseFragment) {
            ((HomeBaseFragment) startNetworkListener().getCurrentFragment()).setUserVisible(true);
        }
        // The shopping module's "guess you like" reads the clipboard whenever home comes back.
        new com.bralavia.taoke.search.GuessLoader().loadGuess(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (startNetworkListener().getCurrentFragment() instanceof HomeBaseFragment) {
            ((HomeBaseFragment) startNetworkListener().getCurrentFragment()).setUserVisible(false);
        }
    }

    /**
     * Returns tabManager, which is null until initView has run.
     */
    public HomeTabManager startNetworkListener() {
        return tabManager;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Order of checks: an auto-refreshing HomeTab swallows back, a non-default tab is reset to
        // tab 0, and on tab 0 a first press shows a toast. Presses at 10000 ms and 11500 ms are
        // 1500 ms apart, not over 2000, so the second reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tabManager != null) {
                Fragment fragment = tabManager.getCurrentFragment();
                if (fragment instanceof HomeTab && ((HomeTab) fragment).isAutoRefresh()) {
                    return true;
                }
                if (!tabManager.isOnDefaultTab()) {
                    tabManager.resetToDefaultTab();
                    return true;
                }
                long now = System.currentTimeMillis();
                if (now - lastBackPressTime > 2000) {
                    lastBackPressTime = now;
                    ToastUtil.show("再按一次退出程序");
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        AppForegroundStateManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public boolean useSlideAnimation() {
        return false;
    }

    @Override
    public void observeViewModel() {

    }

    @Override
    protected ToolbarStyler createLoadingView() {
        return getToolbarStyler().withFitSystemWindows(true).withDefaults();
    }

    /**
     * Runs on the main thread; null events and other actions are ignored, and the parameter must
     * be an Integer for the cast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
        if (event == null) return;

        if ("INDEX_TAB_CHANGE".equals(event.action)) {
            tabManager.selectTab((Integer) event.getParams());
        }
    }

    /**
     * Runs the course, organization, promote and customer setup tasks in that order.
     */
    private void initModules() {
        new InitCourse().shoot();
        new InitOrganization().shoot();
        new InitPromote().shoot();
        new InitCustomer().shoot();
    }

    private void startLocation() {
        new LocationInit().shoot();
    }
}
