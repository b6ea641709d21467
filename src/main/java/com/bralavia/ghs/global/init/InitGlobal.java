package com.bralavia.ghs.global.init;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.b;
import com.bralavia.ghs.global.data.AppConfigProvider;
import com.bralavia.ghs.global.data.CategoryProvider;
import com.bralavia.ghs.global.data.RegionProvider;
import com.bralavia.ghs.global.data.SchoolProvider;

public class InitGlobal implements IAutoBowArrow {

    @Override
    public void shoot() {
        b.b(AppConfigProvider.class).load();
        b.b(RegionProvider.class).load();
        b.b(SchoolProvider.class).load();
        b.b(CategoryProvider.class).load();
    }
}
