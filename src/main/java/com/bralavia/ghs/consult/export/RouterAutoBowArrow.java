package com.bralavia.ghs.consult.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.consult.ConsultRouter;

/**
 * Registers ConsultRouter with the router when shoot() runs.
 */
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        ActivityTracker.addRouterIndex(ConsultRouter.class);
    }
}
