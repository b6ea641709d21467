/*
 * Registers ConsultRoutes with RouterRegistry when shoot() is called, under the AutoBowArrow
 * target "addRouterIndex".
 */
package com.bralavia.biz.consult.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.biz.consult.ConsultRoutes;

@AutoBowArrow(target = "addRouterIndex")
public class RouterAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        RouterRegistry.register(ConsultRoutes.class);
    }

}
