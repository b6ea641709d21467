/*
 * Hosts the five-tab home screen: it builds a HomeTabManager over the tab layout, selects the
 * starting tab from the KEY_TAB_INDEX extra, and switches tabs again when a new intent or an
 * INDEX_TAB_CHANGE event arrives. Other code switches tabs either through start, which relaunches
 * this activity with CLEAR_TOP, or through postTabChange, whose event reaches onEventMainThread.
 * When HomeViewModel publishes a popup, its image is loaded and a dialog is queued in DialogQueue.
 * The back key is offered first to the current fragment, then returns to tab 0, then needs a
 * second press within two seconds to exit.
 */
package com.bralavia.biz.home;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.eastwood.common.autoinject.AutoTarget;
import com.miretor.btl.image.ImageCallback;
import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.page.Dismissible;
import com.miretor.btl.page.PageReleasable;
import com.miretor.btl.page.impl.TempDialogFragment;
import com.miretor.stl.event.EventCenter;
import com.miretor.stl.event.model.TabChangeEvent;
import com.miretor.stl.util.ActivityUtils;
import com.miretor.stl.util.StringUtils;
import com.miretor.stl.util.lifecycle.ActivityMonitor;
import com.miretor.stl.util.lifecycle.AppForegroundStateManager;
import com.bralavia.biz.global.mis.DistrictDataStore;
import com.bralavia.biz.home.data.model.PopupInfo;
import com.bralavia.biz.home.base.BackPressHandler;
import com.bralavia.biz.home.base.BaseIndexFragment;
import com.bralavia.biz.home.view.HomePopupDialog;
import com.bralavia.biz.home.view.HomeTabLayout;
import com.bralavia.biz.promote.init.InitPromote;
import com.bralavia.component.base.dialog.DialogQueue;
import com.bralavia.component.base.dialog.DialogRequest;
import com.bralavia.component.base.dialog.Priority;
import com.bralavia.component.customer.InitCustomer;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BizActivity<HomeViewModel> {

    /**
     * 存储当前tab下标
     */
    public static final String KEY_TAB_INDEX = "current_tab";

    /**
     * Assigned in bindView, which must run before initView hands it to HomeTabManager.
     */
    private HomeTabLayout tabLayout;
    /**
     * Null until initView runs, which is why onKeyDown checks it before use.
     */
    private HomeTabManager tabManager;

    /**
     * Starting at 0 means the first back press is always more than 2000 ms after it, so it only
     * shows the exit toast.
     */
    private long lastBackPressTime = 0; //上次点击退出的时间

    /**
     * The tab index travels as the KEY_TAB_INDEX extra and is read back in initView or
     * onNewIntent.
     */
    public static void start(Context context, int tabIndex, boolean needAnim) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        intent.putExtra(KEY_TAB_INDEX, tabIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        boolean isActivity = context instanceof Activity;
        // Android requires NEW_TASK when an activity is started from a context that is not itself
        // an activity, such as an application context.
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so the fade runs only when the caller
        // is one and asked for it.
        if (isActivity && needAnim) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Switches tabs without starting the activity; onEventMainThread matches the same
     * "INDEX_TAB_CHANGE" type and reads data as the index.
     */
    public static void postTabChange(int tabIndex) {
        TabChangeEvent tabChangeEvent = new TabChangeEvent("INDEX_TAB_CHANGE");
        tabChangeEvent.data = tabIndex;
        EventCenter.post(tabChangeEvent);
    }

    @Override
    public void initObservers() {
        getViewModel().popupLiveData.observe(this, new Observer<PopupInfo>() {
            @Override
            public void onChanged(@Nullable final PopupInfo popupInfo) {
                // Nothing is shown without an image URL, repeating the check the view model makes
                // before publishing.
                if (popupInfo == null || StringUtils.isEmpty(popupInfo.imageUrl)) {
                    return;
                }

                // The dialog is queued only from onLoaded, so a popup whose image never loads is
                // never shown; the bitmap itself is unused, and the dialog is built from the URL.
                ImageLoader.load(popupInfo.imageUrl, new ImageCallback() {
                    @Override
                    public void onLoaded(@NonNull Bitmap bitmap) {
                        // The provider builds the dialog only when the queue calls create, not at
                        // enqueue time.
                        final DialogRequest dialogRequest = DialogRequest.create(Priority.DEFAULT, new DialogRequest.DialogProvider() {
                            @Override
                            public Dismissible create(final DialogRequest dialogRequest) {
                                HomePopupDialog popupDialog = HomePopupDialog.newBuilder(getActivity())
                                        .setImageUrl(popupInfo.imageUrl)
                                        .setLinkUrl(popupInfo.linkUrl)
                                        .setTitle(popupInfo.title)
                                        .build();
                                // Releasing the request on dismissal hands it back to DialogQueue;
                                // the request is captured from the enclosing final variable.
                                popupDialog.setDismissCallback(new TempDialogFragment.DismissCallback() {
                                    @Override
                                    public void onDismissed() {
                                        DialogQueue.getInstance().release(dialogRequest);
                                    }
                                });
                                return popupDialog;
                            }
                        });

                        DialogQueue.getInstance().enqueue(dialogRequest);
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void bindView(View view) {
        tabLayout = (HomeTabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitle("首页控制器");
        resetTitle();

        tabManager = new HomeTabManager(this, tabLayout, getLifecycle());

        int tabIndex = getIntent().getIntExtra(KEY_TAB_INDEX, 0);
        tabManager.selectTab(tabIndex);

        stopShakeDetection();

        // Starts a load of DistrictDataStore with this activity and a false flag as soon as the
        // home page is set up.
        com.eastwood.common.mis.b.b(DistrictDataStore.class).load(getActivity(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing extra falls back to tab 0, the same default initView uses.
        int tabIndex = intent.getIntExtra(KEY_TAB_INDEX, 0);
        tabManager.selectTab(tabIndex);
    }

    @Override
    protected boolean useSlideTransition() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records whatever ActivityMonitor reports as current, not necessarily this instance.
        ActivityUtils.setCurrentActivity(ActivityMonitor.getInstance().getCurrentActivity());
        // Tells the visible fragment it is shown; onPause sends the matching false, so both calls
        // must stay paired.
        if (observeResult().getCurrentFragment() instanceof BaseIndexFragment) {
            ((BaseIndexFragment) observeResult().getCurrentFragment()).onUserVisible(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (observeResult().getCurrentFragment() instanceof BaseIndexFragment) {
            ((BaseIndexFragment) observeResult().getCurrentFragment()).onUserVisible(false);
        }
    }

    /**
     * Returns the same tabManager field; it is null before initView.
     */
    public HomeTabManager observeResult() {
        return tabManager;
    }

    /**
     * 监听底部Tab下Fragment的返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Three stages in order: the fragment may consume the key, then any tab other than tab 0
        // returns to it, then a double press within 2000 ms is needed to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && tabManager != null) {

            Fragment currentFragment = tabManager.getCurrentFragment();
            if (currentFragment instanceof BackPressHandler) {
                boolean isStopPress = ((BackPressHandler) currentFragment).handleBackPress();
                // A true from handleBackPress stops all further back handling, including the tab
                // reset and exit check.
                if (isStopPress) {
                    return true;
                }
            }
            // currentTab in HomeTabManager is never changed from 0, so this sends the user back to
            // the first tab.
            if (!tabManager.isOnCurrentTab()) {
                tabManager.selectCurrentTab();
                return true;
            }
            // Example: a press at 10000 ms with lastBackPressTime 0 gives 10000 > 2000, so it
            // records 10000 and shows the toast; a press at 11500 gives 1500, falls through to
            // super and exits.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.show("再按一次退出程序");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Released here because the home activity is the last screen to close when the user backs
        // out.
        AppForegroundStateManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected PageReleasable createPageHelper() {
        // Disables page animations to match useSlideTransition returning false.
        return newPageHelper()
                .setAnimated(false)
                .build();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TabChangeEvent event) {
        // Only INDEX_TAB_CHANGE events are acted on; every other TabChangeEvent type is ignored.
        if (event == null) {
            return;
        } else if ("INDEX_TAB_CHANGE".equals(event.type)) {
            tabManager.selectTab((Integer) event.data);
        }
    }

    @AutoTarget(name = "init_in_home_act")
    private void stopShakeDetection() {
        // Runs the promote and customer initialisers once, when the home view is first set up.
        new InitPromote().shoot();
        new InitCustomer().shoot();
    }
}
