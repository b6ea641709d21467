package com.bralavia.component.router.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.component.router.RouterIndex;

/**
 * Registers RouterIndex with RouterRegistry when the "addRouterIndex" target runs.
 */
@AutoBowArrow(target = "addRouterIndex")
public class RouterAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        RouterRegistry.register(RouterIndex.class);
    }
}
