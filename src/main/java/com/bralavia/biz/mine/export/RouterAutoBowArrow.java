/*
 * Registers UserInfoRouteTarget with RouterRegistry when shoot runs; the annotation binds this
 * class to the addRouterIndex target.
 */
package com.bralavia.biz.mine.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.biz.mine.UserInfoRouteTarget;

/**
 * 路由自动射箭手
 */
@AutoBowArrow(target = "addRouterIndex")
public class RouterAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        RouterRegistry.register(UserInfoRouteTarget.class);
    }
}
