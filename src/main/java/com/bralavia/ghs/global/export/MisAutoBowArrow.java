package com.bralavia.ghs.global.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.b;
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
        b.a(AppConfigProvider.class, AgreementProvider.class);
        b.a(RegionProvider.class, AreaProvider.class);
        b.a(DialogHost.class, UpdateChecker.class);
        b.a(RouteManager.class, SpreadManager.class);
        b.a(ISpreadIdService.class, SpreadManager.class);
        b.a(UpdateDialogs.class, LoginConflictHandler.class);
        b.a(SchoolProvider.class, com.bralavia.ghs.global.SchoolProvider.class);
        b.a(CategoryProvider.class, JobCategoryProvider.class);
        b.a(PoiService.class, ApiClient.class);
    }
}
