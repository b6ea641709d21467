package com.bralavia.ghs.wiki.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.Router;
import com.bralavia.ghs.wiki.WikiRouter;

public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        // Each call to shoot passes WikiRouter to Router.open.
        Router.open(WikiRouter.class);
    }
}
