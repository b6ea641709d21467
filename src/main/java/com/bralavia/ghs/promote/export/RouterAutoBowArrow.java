package com.bralavia.ghs.promote.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.ghs.promote.PromoteRouter;

/**
 * Registers PromoteRouter with RouterRegistry when shoot is called.
 */
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        RouterRegistry.register(PromoteRouter.class);
    }
}
