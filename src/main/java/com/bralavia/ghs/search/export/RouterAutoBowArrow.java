package com.bralavia.ghs.search.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.search.SearchRouter;

public class RouterAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        // Puts SearchRouter into the router (ActivityTracker) each time shoot is called.
        ActivityTracker.addRouterIndex(SearchRouter.class);
    }
}
