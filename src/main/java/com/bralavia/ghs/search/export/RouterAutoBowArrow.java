package com.bralavia.ghs.search.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.ghs.search.SearchRouter;

public class RouterAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        // Puts SearchRouter into RouterRegistry each time shoot is called.
        RouterRegistry.register(SearchRouter.class);
    }
}
