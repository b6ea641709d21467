/*
 * Base activity for pages. It wraps content in a shared layout made of a toolbar, a body and a
 * float layer. Its page helpers are created lazily, and the toolbar or float-layer ones are built
 * only once the root view exists. It registers with EventCenter from onCreate to onDestroy and
 * reports resume and pause to BuriedPointManager. In debug builds it runs a shake detector only
 * while resumed, which posts "event_shake". It also applies slide or fade animations whenever it
 * starts another activity or finishes.
 */
package com.bralavia.component.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.miretor.btl.page.PageConfig;
import com.miretor.btl.page.PageFinisher;
import com.miretor.btl.page.PageInitializer;
import com.miretor.btl.page.PageLoader;
import com.miretor.btl.page.PageObserver;
import com.miretor.btl.page.PageReleasable;
import com.miretor.btl.page.PageResultSink;
import com.miretor.btl.page.PageStarter;
import com.miretor.btl.page.impl.TempActivity;
import com.miretor.stl.event.EventCenter;
import com.miretor.stl.event.model.EmptyEvent;
import com.miretor.stl.intoolbar.InToolBar;
import com.miretor.stl.util.ShakeDetector;
import com.bralavia.component.page.dialog.PageObserverImpl;
import com.bralavia.component.page.empty.PageConfigImpl;
import com.bralavia.component.page.finisher.PageFinisherImpl;
import com.bralavia.component.page.init.PageInitializerImpl;
import com.bralavia.component.page.loader.PageLoaderImpl;
import com.bralavia.component.page.release.PageReleasableImpl;
import com.bralavia.component.page.result.PageResultSinkImpl;
import com.bralavia.component.page.title.PageStarterImpl;
import com.bralavia.component.umeng.buried.BuriedPage;
import com.bralavia.component.umeng.buried.BuriedPointManager;
import com.bralavia.component.util.AppContext;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BizActivity<VM extends BizViewModel> extends TempActivity<VM> implements BuriedPage {

    /**
     * Built on first resume in debug builds and set back to null on every pause.
     */
    private ShakeDetector shakeDetector = null;

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first. The page then registers with EventCenter, and pageReleasable
        // is replaced by the builder-made helper. createPageHelper goes through getPageReleasable,
        // which first creates a PageReleasableImpl if the field is still null.
        super.onCreate(savedInstanceState);

        //注册页面
        EventCenter.register(this);

        //初始化页面清理助手
        pageReleasable = createPageHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //设置页面曝光
        BuriedPointManager.onPageResume(this);

        //开始摇一摇
        observeResult();
    }

    @Override
    protected void onPause() {
        super.onPause();

        BuriedPointManager.onPagePause(this);

        // The detector is stopped and dropped, so the next resume builds a new one.
        stopShakeDetection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //卸载页面
        EventCenter.unregister(this);
    }

    public void setLoadingVisible(boolean isVisible) {
        // Does nothing while pageReleasable is null.
        if (pageReleasable != null) {
            pageReleasable.configure(isVisible, 0.2f).apply();
        }
    }

    protected PageReleasable createPageHelper() {
        return getPageReleasable().newBuilder().build();
    }

    @Override
    protected ViewGroup createContentLayout() {

        // Inflated without a parent. Only the body container is returned, and the helper getters
        // below find the title bar and float layout by id under getPageRootView.
        View view = getLayoutInflater().inflate(R.layout.activity_common_topbar_layout, null, false);

        InToolBar toolbar = (InToolBar) view.findViewById(R.id.activity_common_title);
        // The toolbar back arrow behaves like the system back key.
        toolbar.setLeftBackMenu(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bindToolBar(toolbar);

        return (ViewGroup) view.findViewById(R.id.activity_common_body_layout);
    }

    protected void resetTitle() {
        getPageStarter().reset();
    }

    @Override
    public View getContentView() {
        // Returns null until the root view exists. Otherwise it returns the first child of the
        // body container, which is null if the body is empty.
        if (getPageRootView() == null) {
            return null;
        }

        return ((ViewGroup) getPageRootView().findViewById(R.id.activity_common_body_layout)).getChildAt(0);
    }

    @Override
    public PageResultSink getResultSink() {
        if (resultSink == null) {
            // Created once and keyed by this page's getPageKey.
            resultSink = new PageResultSinkImpl(getPageKey());
        }
        return resultSink;
    }

    @Override
    public PageStarter getPageStarter() {
        // The toolbar, float-layer and config helpers stay null until the root view exists, so
        // callers must null-check them.
        if (pageStarter == null && getPageRootView() != null) {
            InToolBar toolbar = (InToolBar) getPageRootView().findViewById(R.id.activity_common_title);
            pageStarter = new PageStarterImpl(toolbar);
        }

        return pageStarter;
    }

    @Override
    public PageLoader getPageLoader() {
        if (pageRouter == null && getPageRootView() != null) {
            // Loader overlays are placed in the float layout, not in the body.
            pageRouter = new PageLoaderImpl(getActivity(), (ViewGroup) getPageRootView().findViewById(R.id.activity_common_float_layout));
        }

        return pageRouter;
    }

    @Override
    public PageObserver getPageObserver() {
        if (pageObserver == null) {
            pageObserver = new PageObserverImpl(getActivity());
        }
        return pageObserver;
    }

    @Override
    public PageFinisher getPageFinisher() {
        if (pageFinisher == null && getPageRootView() != null) {
            pageFinisher = new PageFinisherImpl((ViewGroup) getPageRootView().findViewById(R.id.activity_common_float_layout), this);
        }
        return pageFinisher;
    }

    @Override
    public PageConfig getPageConfig() {
        if (pageConfig == null && getPageRootView() != null) {
            pageConfig = new PageConfigImpl((ViewGroup) getPageRootView().findViewById(R.id.activity_common_float_layout));
        }
        return pageConfig;
    }

    @Override
    public PageInitializer getPageInitializer() {
        if (pageInitializer == null) {
            pageInitializer = new PageInitializerImpl();
        }
        return pageInitializer;
    }

    @Override
    public PageReleasable getPageReleasable() {
        if (pageReleasable == null) {
            pageReleasable = new PageReleasableImpl(this);
        }
        return pageReleasable;
    }

    @Override
    public void onRetryClick(View view) {
        // With no view model the retry click is ignored.
        if (getViewModel() == null) {
            return;
        }
        getViewModel().retry();
    }

    @Override
    public void setTitle(int resId) {
        super.setTitle(resId);

        // Updates the activity title and, once the root view exists, the toolbar title as well.
        if (getPageStarter() != null) {
            getPageStarter().setTitle(resId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        if (getPageStarter() != null) {
            getPageStarter().setTitle(title.toString());
        }
    }

    @Override
    public String getPageKey() {
        // The class name plus the decimal identity hash, for example com.a.B with hash 42 gives
        // "com.a.B42", so two instances of one page get different keys.
        return getClass().getName() + hashCode();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow finish or startActivity immediately to affect
        // that transition, hence the calls after super.
        applyExitTransition();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyEnterTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        applyEnterTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        applyEnterTransition();
    }

    @Override
    public String getPageName() {
        // For example "OrderActivity-Orders" when the title is "Orders".
        return getClass().getSimpleName() + "-" + getTitle();
    }

    protected boolean useSlideTransition() {
        return true;
    }

    protected boolean isShakeEnabled() {
        return true;
    }

    protected void applyEnterTransition() {
        if (useSlideTransition()) {
            // Slide in from the right on entry; with slide turned off, entry fades instead.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    protected void applyExitTransition() {
        if (useSlideTransition()) {
            // With slide turned off, exit keeps the system default animation; there is no fade
            // branch here.
            overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
        }
    }

    private void observeResult() {

        // Shake detection runs only in debug builds and only when the subclass has not turned it
        // off.
        if (!AppContext.isDebug() || !isShakeEnabled()) {
            return;
        }

        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(this).setOnShakeListener(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake() {
                    // EventInit receives this event and opens the debug page.
                    EventCenter.post("event_shake");
                }
            });
        }

        shakeDetector.start();
    }

    private void stopShakeDetection() {
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(EmptyEvent event) {

    }
}
