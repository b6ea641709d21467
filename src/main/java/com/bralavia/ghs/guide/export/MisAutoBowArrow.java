/*
 * Registers DefaultSplashLauncher with MisService as the SplashLauncher implementation when shoot
 * runs, so getService lookups can return it.
 */
package com.bralavia.ghs.guide.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.bralavia.ghs.guide.DefaultSplashLauncher;
import com.bralavia.ghs.guide.launch.SplashLauncher;

public class MisAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        // 闪屏
        com.eastwood.common.mis.MisService.register(SplashLauncher.class, DefaultSplashLauncher.class);
    }
}
