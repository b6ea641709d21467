package com.bralavia.ghs;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The manifest's Application. As in every Tinker app, it only loads a patch if one is installed and
 * hands each lifecycle call to its delegate, BaseApplicationLike, which holds the app's start.
 */
public class GhsApplication extends TinkerApplication {

    public GhsApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.bralavia.component.base.BaseApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
