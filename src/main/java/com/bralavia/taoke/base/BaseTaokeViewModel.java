package com.bralavia.taoke.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bralavia.component.page.BizViewModel;
import com.bralavia.taoke.base.api.TaokeApi;

/**
 * Base of the shopping view models: the shop API as {@code api}; the page's arguments, message host
 * and first load come from BizViewModel ({@code getArgs()}, {@code getMessageHost()},
 * {@code onCreate()}), a retry goes to {@code loadData()}.
 */
public class BaseTaokeViewModel extends BizViewModel {

    protected final TaokeApi api = new TaokeApi();

    /**
     * Retry of the page's load; view models that load nothing keep this empty one.
     */
    @Override
    public void loadData() {
    }

    /**
     * Key of this page in TKRefreshCache: one per view model, so each tab keeps its own refresh
     * time.
     */
    public String getPageKey() {
        return getOwner();
    }

    /**
     * Runs each time the page is resumed; pages that reload stale data override it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void checkRefresh() {
    }
}
