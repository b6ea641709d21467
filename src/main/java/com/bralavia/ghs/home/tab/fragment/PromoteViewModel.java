/*
 * Adapts the shared template view model to the promote tab by choosing its refresh cache and cache
 * key.
 */
package com.bralavia.ghs.home.tab.fragment;

import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.home.tab.base.BaseTemplateViewModel;

public class PromoteViewModel extends BaseTemplateViewModel {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so this value replaces any the base assigns there.
        refreshCache = RefreshCache.promote;
    }

    @Override
    protected String cacheKey() {
        return "apiHomePromote";
    }
}
