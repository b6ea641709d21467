/*
 * Registers SearchRouterIndex with RouterRegistry when shoot is called, so the router can resolve
 * this module's routes.
 */
package com.bralavia.biz.search.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.biz.search.SearchRouterIndex;

@AutoBowArrow(target= "addRouterIndex")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        // The class object is passed, not an instance, so the registry decides when and how the
        // index is used.
        RouterRegistry.addIndex(SearchRouterIndex.class);
    }
}
