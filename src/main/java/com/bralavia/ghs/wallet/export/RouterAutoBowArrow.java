/*
 * Registers WalletRouter's routes with ActivityTracker through the IAutoBowArrow hook, once for
 * every call to shoot.
 */
package com.bralavia.ghs.wallet.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.wallet.WalletRouter;

public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        // Each call to shoot registers WalletRouter's routes.
        ActivityTracker.addRouterIndex(WalletRouter.class);
    }
}
