/*
 * Auto-injection hook bound to the "addRouterIndex" target; its shoot method registers
 * ScoreRouterTarget with RouterRegistry and keeps no state.
 */
package com.bralavia.biz.score.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.biz.score.ScoreRouterTarget;

@AutoBowArrow(target = "addRouterIndex")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        RouterRegistry.register(ScoreRouterTarget.class);
    }
}
