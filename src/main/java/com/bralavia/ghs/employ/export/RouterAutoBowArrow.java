package com.bralavia.ghs.employ.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.ghs.employ.EmployRouter;

/**
 * Adds EmployRouter's routes to RouterRegistry when shoot is called.
 */
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        RouterRegistry.register(EmployRouter.class);
    }
}
