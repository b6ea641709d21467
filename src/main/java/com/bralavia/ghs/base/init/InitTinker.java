/*
 * Applies a hot patch at start-up outside debug mode, fetching the patch list for the installed
 * version name.
 */
package com.bralavia.ghs.base.init;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.util.AppUtils;
import com.bralavia.component.patch.PatchManager;
import com.bralavia.component.util.AppContext;

public class InitTinker implements IAutoBowArrow {
    private static final String BASE_PATCH_URL = "https://download.example/mobile/android/zgs/patch/$version/patch.json";

    @Override
    public void shoot() {
        if (AppContext.isDebugMode()) return;
        String version = AppUtils.getVersionName(AppContext.getContext());
        // Every $version placeholder in the base address is replaced, so each version name gets
        // its own patch list.
        String url = BASE_PATCH_URL.replace("$version", version);
        PatchManager.INSTANCE.applyPatch(url);
    }
}
