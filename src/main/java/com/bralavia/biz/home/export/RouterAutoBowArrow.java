/*
 * Makes the home module's route table known to RouterRegistry: shoot() registers HomeRouterIndex
 * when it is called.
 */
package com.bralavia.biz.home.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.biz.home.HomeRouterIndex;

/**
 * 注册本模块的路由表，由addRouterIndex()触发
 */
@AutoBowArrow(target = "addRouterIndex")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        RouterRegistry.register(HomeRouterIndex.class);
    }
}
