/*
 * Startup hook that fetches four registered providers and calls load on each: app config first,
 * then regions, schools and categories. Each lookup depends on the bindings made in
 * MisAutoBowArrow.
 */
package com.bralavia.ghs.global.init;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.MisService;
import com.bralavia.ghs.global.data.AppConfigProvider;
import com.bralavia.ghs.global.data.CategoryProvider;
import com.bralavia.ghs.global.data.RegionProvider;
import com.bralavia.ghs.global.data.SchoolProvider;

public class InitGlobal implements IAutoBowArrow {

    @Override
    public void shoot() {
        MisService.getService(AppConfigProvider.class).load();
        MisService.getService(RegionProvider.class).load();
        MisService.getService(SchoolProvider.class).load();
        MisService.getService(CategoryProvider.class).load();
    }
}
