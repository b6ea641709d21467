package com.bralavia.ghs.userinfo.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.ghs.userinfo.UserInfoRouter;

public class RouterAutoBowArrow implements IAutoBowArrow {

    /**
     * Registers the mine/material and mine/spreadid routes.
     */
    @Override
    public void shoot() {
        RouterRegistry.register(UserInfoRouter.class);
    }
}
