package com.bralavia.ghs.base.qrcode.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.base.qrcode.ScannerRoute;

public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        // Registers ScannerRoute so "scanner/showscan" can be opened through the router.
        ActivityTracker.addRouterIndex(ScannerRoute.class);
    }
}
