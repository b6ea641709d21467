/*
 * Registers PromoteRouterTarget with RouterRegistry when the auto-inject hook named
 * "addRouterIndex" calls shoot.
 */
package com.bralavia.biz.promote.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.biz.promote.PromoteRouterTarget;

@AutoBowArrow(target = "addRouterIndex")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        RouterRegistry.register(PromoteRouterTarget.class);
    }

}
