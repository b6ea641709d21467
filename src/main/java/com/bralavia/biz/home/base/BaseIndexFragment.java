/*
 * Base for the home tab fragments: it tracks whether the fragment's view exists and turns
 * visibility hints into onShow and onHide calls on a BaseIndexViewModel. setUserVisibleHint
 * forwards to onUserVisible, which does nothing before onViewCreated has run or after
 * onDestroyView, so hints that arrive while there is no view are dropped. On each accepted change
 * it first updates the activity's status bar padding, which subclasses steer through
 * observeResult(), and then notifies the view model.
 */
package com.bralavia.biz.home.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.miretor.btl.page.PageStateLayer;
import com.bralavia.biz.home.R;
import com.bralavia.component.page.BizFragment;
import com.bralavia.component.page.state.FloatPageStateLayer;

public abstract class BaseIndexFragment<VM extends BaseIndexViewModel> extends BizFragment<VM> implements IndexPage {
    /**
     * True only between onViewCreated and onDestroyView. It guards onUserVisible against hints
     * that arrive while no view exists.
     */
    private boolean viewCreated = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onUserVisible(isVisibleToUser);
    }

    /**
     * Subclasses return false when they draw their own header under the status bar. The value
     * picks which branch updateStatusPadding takes.
     */
    protected boolean observeResult() {
        return true;
    }

    @Override
    public PageStateLayer getPageStateLayer() {
        // Built on the first request over the fragment_common_float_layout container, then reused
        // on later calls.
        if (pageStateLayer == null) {
            pageStateLayer = new FloatPageStateLayer((ViewGroup) getContentView().findViewById(R.id.fragment_common_float_layout), this);
        }
        return pageStateLayer;
    }

    // 根据observeResult()显示或隐藏状态栏占位View
    private void updateStatusPadding() {
        // The padding view is looked up through the activity, so a fragment with no activity
        // returns here.
        if (getActivity() == null) {
            return;
        }
        View statusPadding = getActivity().findViewById(R.id.status_padding_view);
        statusPadding.setVisibility(observeResult() ? View.VISIBLE : View.GONE);
        // When true, the padding view is shown and used as a white status bar view. When false, it
        // is hidden and the helper stops fitting system windows.
        if (observeResult()) {
            getStatusBarHelper().statusBarView(statusPadding, R.color.color_white).apply();
        } else {
            getStatusBarHelper().fitsSystemWindows(false).apply();
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * 页面可见性变化时通知ViewModel
     *
     * @param isVisible
     */
    public void onUserVisible(boolean isVisible) {
        // A hint that arrives before onViewCreated or after onDestroyView, or while there is no
        // view model, fires neither onShow nor onHide.
        if (!viewCreated || getViewModel() == null) {
            return;
        }
        updateStatusPadding();
        if (isVisible) {
            ((BaseIndexViewModel) getViewModel()).onShow();
        } else {
            ((BaseIndexViewModel) getViewModel()).onHide();
        }
    }
}
