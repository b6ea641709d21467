/*
 * Tagged for the addRouterIndex target of AutoBowArrow; its shoot method hands EmployRouteIndex to
 * RouterRegistry.register.
 */
package com.bralavia.biz.employ.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.biz.employ.EmployRouteIndex;

@AutoBowArrow(target = "addRouterIndex")
public class RouterAutoBowArrow implements IAutoBowArrow
{

    @Override
    public void shoot()
    {
        RouterRegistry.register(EmployRouteIndex.class);
    }
}
