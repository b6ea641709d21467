/*
 * Adds LoginPage to the RouterRegistry index inside shoot(), which the @AutoBowArrow annotation
 * ties to the "addRouterIndex" target.
 */
package com.bralavia.biz.login.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterRegistry;
import com.bralavia.biz.login.LoginPage;

@AutoBowArrow(target = "addRouterIndex")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        RouterRegistry.addIndex(LoginPage.class);
    }
}
