/*
 * Initialises the share SDK with the app key from UmengConfig when the on_main_thread target
 * fires, then registers the credentials for the three share platforms.
 */
package com.bralavia.component.umeng.share.init;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.bralavia.component.umeng.UmengConfig;
import com.bralavia.component.util.AppContext;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

@AutoBowArrow(target = "on_main_thread")
public class ShareInit implements IAutoBowArrow {

    @Override
    public void shoot() {
        UMShareAPI.init(AppContext.getContext(), UmengConfig.getAppKey());
        // The debug flag picks which set of platform credentials is registered; both branches set
        // the same three platforms.
        if (AppContext.isDebug()) {
            PlatformConfig.setWeixin("YOUR_DEBUG_WEIXIN_APP_ID", "YOUR_DEBUG_WEIXIN_APP_SECRET");
            PlatformConfig.setSinaWeibo("YOUR_DEBUG_SINA_APP_KEY", "YOUR_DEBUG_SINA_APP_SECRET","http://sns.whalecloud.com");
            PlatformConfig.setQQZone("YOUR_DEBUG_QQ_APP_ID", "YOUR_DEBUG_QQ_APP_KEY");
        } else {
            //正式包
            PlatformConfig.setWeixin("YOUR_RELEASE_WEIXIN_APP_ID", "YOUR_RELEASE_WEIXIN_APP_SECRET");
            PlatformConfig.setSinaWeibo("", "", "");
            PlatformConfig.setQQZone("YOUR_RELEASE_QQ_APP_ID", "YOUR_RELEASE_QQ_APP_KEY");
        }
    }
}
