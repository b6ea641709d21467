/*
 * Base fragment for pages. It inflates a shared layout whose toolbar starts hidden, and its back
 * arrow hides the keyboard and then delegates to the host's back handling. It registers with
 * EventCenter in onPageCreate and unregisters in onDestroy. Toolbar and float-layer helpers are
 * created lazily once the root view exists. The loading and status-bar helper is borrowed from the
 * host, which must be a BizActivity.
 */
package com.bralavia.component.page;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.CallSuper;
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
import com.miretor.btl.page.impl.TempFragment;
import com.miretor.stl.event.EventCenter;
import com.miretor.stl.event.model.EmptyEvent;
import com.miretor.stl.intoolbar.InToolBar;
import com.miretor.stl.util.KeyboardUtil;
import com.bralavia.component.page.dialog.PageObserverImpl;
import com.bralavia.component.page.empty.PageConfigImpl;
import com.bralavia.component.page.finisher.PageFinisherImpl;
import com.bralavia.component.page.init.PageInitializerImpl;
import com.bralavia.component.page.loader.PageLoaderImpl;
import com.bralavia.component.page.result.PageResultSinkImpl;
import com.bralavia.component.page.title.PageStarterImpl;
import com.bralavia.component.umeng.buried.BuriedPage;
import com.bralavia.component.umeng.buried.BuriedPointManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BizFragment<VM extends BizViewModel> extends TempFragment<VM> implements BuriedPage {

    @Nullable
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    public void setLoadingVisible(boolean isVisible) {
        // getPageReleasable casts the host to BizActivity. The fragment must therefore be attached
        // to a BizActivity, or the call throws.
        if (getPageReleasable() != null) {
            getPageReleasable().configure(isVisible, 0.2f).apply();
        }
    }

    @Override
    protected ViewGroup createContentLayout() {
        View view = getLayoutInflater().inflate(R.layout.fragment_common_topbar_layout, null, false);
        InToolBar toolbar = (InToolBar) view.findViewById(R.id.fragment_common_title);
        toolbar.setLeftBackMenu(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A detached fragment ignores the tap. The keyboard is hidden before back so it
                // does not stay open over the previous screen.
                if (getActivity() != null) {
                    KeyboardUtil.hideSoftInput(getActivity());
                    getActivity().onBackPressed();
                }
            }
        });
        // The toolbar starts hidden.
        toolbar.setVisible(false);

        return (ViewGroup) view.findViewById(R.id.fragment_common_body_layout);
    }

    @Override
    @CallSuper
    public void onPageCreate() {
        // super runs first. The isRegistered check stops a second onPageCreate on the same
        // instance from registering twice.
        super.onPageCreate();

        //注册页面
        if (!EventCenter.isRegistered(this)) {
            EventCenter.register(this);
        }
    }

    @Override
    public View getContentView() {
        // Fragments expose no content view of their own.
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
        // Null until the root view exists, so the title helpers below check for it first.
        if (pageStarter == null && getPageRootView() != null) {
            InToolBar toolbar = (InToolBar) getPageRootView().findViewById(R.id.fragment_common_title);
            pageStarter = new PageStarterImpl(toolbar);
        }

        return pageStarter;
    }

    @Override
    public PageLoader getPageLoader() {
        if (pageRouter == null && getPageRootView() != null) {
            // Loader overlays go into the float layout of this fragment's own root view.
            pageRouter = new PageLoaderImpl(getActivity(), (ViewGroup) getPageRootView().findViewById(R.id.fragment_common_float_layout));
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
            pageFinisher = new PageFinisherImpl((ViewGroup) getPageRootView().findViewById(R.id.fragment_common_float_layout), this);
        }
        return pageFinisher;
    }

    @Override
    public PageReleasable getPageReleasable() {
        // Shares the host activity's helper, so loading shown from a fragment appears on the
        // activity's page.
        return ((BizActivity) getActivity()).getPageReleasable();
    }

    @Override
    public PageConfig getPageConfig() {
        if (pageConfig == null && getPageRootView() != null) {
            pageConfig = new PageConfigImpl((ViewGroup) getPageRootView().findViewById(R.id.fragment_common_float_layout));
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
    public void onRetryClick(View v) {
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
        // Unlike the activity key, this is built from toString, with the identity hash appended.
        return toString() + hashCode();
    }

    public void setTitleResource(int titleResId) {
        // Ignored while the root view is missing.
        if (getPageStarter() != null) {
            getPageStarter().setTitle(titleResId);
        }
    }

    public void setTitleText(CharSequence text) {
        if (getPageStarter() != null) {
            getPageStarter().setTitle(text.toString());
        }
    }

    public void resetTitle() {
        if (getPageStarter() != null) {
            getPageStarter().reset();
        }
    }

    public int getStatusBarHeight() {
        // Below API 23 the height is 0 without touching the helper, so API 22 gives 0. From 23 on
        // it is read from the host activity's helper.
        return Build.VERSION.SDK_INT < 23 ? 0 : getPageReleasable().getStatusBarHeight(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(EmptyEvent event) {

    }
}
