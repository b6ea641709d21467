/*
 * Calling shoot adds UserInfoRouter to ActivityTracker's router index, so the routes that
 * interface declares can be opened.
 */
package com.bralavia.ghs.userinfo.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.userinfo.UserInfoRouter;

public class RouterAutoBowArrow implements IAutoBowArrow {

    /**
     * Registers the mine/material and mine/spreadid routes.
     */
    @Override
    public void shoot() {
        ActivityTracker.addRouterIndex(UserInfoRouter.class);
    }
}
