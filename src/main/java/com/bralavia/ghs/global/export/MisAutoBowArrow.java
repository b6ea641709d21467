/*
 * Binds global interfaces to their implementing classes in the MisService registry, so other
 * modules can look up a service by its interface alone. shoot makes all the bindings in one pass.
 * InitGlobal later looks up four of these interfaces, so these registrations have to be in place
 * before it runs. One implementation, SpreadManager, is bound to two interfaces.
 */
package com.bralavia.ghs.global.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.MisService;
import com.bralavia.ghs.global.AgreementProvider;
import com.bralavia.ghs.global.ApiClient;
import com.bralavia.ghs.global.AreaProvider;
import com.bralavia.ghs.global.JobCategoryProvider;
import com.bralavia.ghs.global.LoginConflictHandler;
import com.bralavia.ghs.global.SpreadManager;
import com.bralavia.ghs.global.UpdateChecker;
import com.bralavia.ghs.global.data.AppConfigProvider;
import com.bralavia.ghs.global.data.CategoryProvider;
import com.bralavia.ghs.global.data.DialogHost;
import com.bralavia.ghs.global.data.ISpreadIdService;
import com.bralavia.ghs.global.data.PoiService;
import com.bralavia.ghs.global.data.RegionProvider;
import com.bralavia.ghs.global.data.RouteManager;
import com.bralavia.ghs.global.data.SchoolProvider;
import com.bralavia.ghs.global.data.UpdateDialogs;

public class MisAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        MisService.register(AppConfigProvider.class, AgreementProvider.class);
        MisService.register(RegionProvider.class, AreaProvider.class);
        MisService.register(DialogHost.class, UpdateChecker.class);
        // SpreadManager serves both RouteManager and ISpreadIdService.
        MisService.register(RouteManager.class, SpreadManager.class);
        MisService.register(ISpreadIdService.class, SpreadManager.class);
        MisService.register(UpdateDialogs.class, LoginConflictHandler.class);
        // The class is written with its full package because the simple name SchoolProvider is
        // already imported for the interface being registered.
        MisService.register(SchoolProvider.class, com.bralavia.ghs.global.SchoolProvider.class);
        MisService.register(CategoryProvider.class, JobCategoryProvider.class);
        MisService.register(PoiService.class, ApiClient.class);
    }
}
