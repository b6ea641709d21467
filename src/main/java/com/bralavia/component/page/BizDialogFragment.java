/*
 * Base dialog fragment for pages. Its style is set before creation, and it registers with
 * EventCenter once and unregisters in onDestroy. The root view itself serves as the content
 * layout, so the loader, finisher and config helpers attach there lazily once the view exists. It
 * has no toolbar or title helper. It also reports resume and pause to BuriedPointManager and
 * forwards retries to the view model.
 */
package com.bralavia.component.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.miretor.btl.page.impl.TempDialogFragment;
import com.miretor.stl.event.EventCenter;
import com.miretor.stl.event.model.EmptyEvent;
import com.bralavia.component.page.dialog.PageObserverImpl;
import com.bralavia.component.page.empty.PageConfigImpl;
import com.bralavia.component.page.finisher.PageFinisherImpl;
import com.bralavia.component.page.init.PageInitializerImpl;
import com.bralavia.component.page.loader.PageLoaderImpl;
import com.bralavia.component.page.release.PageReleasableImpl;
import com.bralavia.component.page.result.PageResultSinkImpl;
import com.bralavia.component.umeng.buried.BuriedPage;
import com.bralavia.component.umeng.buried.BuriedPointManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BizDialogFragment<VM extends BizViewModel> extends TempDialogFragment<VM> implements BuriedPage {

    @Nullable
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    protected PageReleasable getCleaner() {
        // Subclasses override this to supply a helper. The default null leaves pageReleasable
        // empty after onViewCreated, so setLoadingVisible does nothing until the field is set
        // again.
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super and overwrites any helper that getPageReleasable created earlier.
        pageReleasable = getCleaner();
    }

    public void setLoadingVisible(boolean isVisible) {
        if (pageReleasable != null) {
            // Uses the field directly, not getPageReleasable, so nothing is created on demand
            // here.
            pageReleasable.configure(isVisible, 0.2f).apply();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the style is in place when the dialog is built.
        setStyle(STYLE_NORMAL, R.style.DefaultDialogStyle);
        super.onCreate(savedInstanceState);

        //注册页面
        if (!EventCenter.isRegistered(this)) {
            // The isRegistered check stops a second registration of the same instance, which
            // greenrobot EventBus rejects with an exception.
            EventCenter.register(this);
        }
    }

    @Override
    protected ViewGroup getContentLayout() {
        // Before the view exists this returns null, so the helpers that depend on it stay null
        // too.
        if (getPageRootView() == null) {
            return null;
        }

        return (ViewGroup) getPageRootView();
    }

    @Override
    public View getContentView() {
        // No separate content view; the root view is the content layout.
        return null;
    }

    @Override
    public PageResultSink getResultSink() {
        if (resultSink == null) {
            resultSink = new PageResultSinkImpl(getPageKey());
        }
        return resultSink;
    }


    @Override
    public PageStarter getPageStarter() {
        // A dialog has no toolbar, so callers get null here.
        return null;
    }

    @Override
    public PageLoader getPageLoader() {
        if (pageRouter == null && getContentLayout() != null) {
            pageRouter = new PageLoaderImpl(getActivity(), getContentLayout());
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
        if (pageFinisher == null && getContentLayout() != null) {
            pageFinisher = new PageFinisherImpl(getContentLayout(), this);
        }
        return pageFinisher;
    }

    @Override
    public PageConfig getPageConfig() {
        if (pageConfig == null && getContentLayout() != null) {
            pageConfig = new PageConfigImpl(getContentLayout());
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
            // Created on demand when neither getCleaner nor an earlier call has supplied one.
            pageReleasable = new PageReleasableImpl(this);
        }
        return pageReleasable;
    }

    @Override
    public void onRetryClick(View view) {
        if (getViewModel() != null) {
            getViewModel().retry();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //设置页面曝光
        BuriedPointManager.onPageResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        BuriedPointManager.onPagePause(this);
    }

    @Override
    public String getPageName() {
        // Uses the fragment tag, for example "PayDialog-null" when the dialog was shown without a
        // tag.
        return getClass().getSimpleName() + "-" + getTag();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //卸载页面
        EventCenter.unregister(this);
    }

    @Override
    public String getPageKey() {
        return getClass().getName() + hashCode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(EmptyEvent event) {

    }
}
