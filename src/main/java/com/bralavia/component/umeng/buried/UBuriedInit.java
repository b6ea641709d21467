/*
 * Starts the analytics SDK when the auto-inject framework fires the on_main_thread target. It uses
 * the app key and push secret from UmengConfig and passes the package name as the channel.
 */
package com.bralavia.component.umeng.buried;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.bralavia.component.umeng.UmengConfig;
import com.bralavia.component.util.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

@AutoBowArrow(target = "on_main_thread")
public class UBuriedInit implements IAutoBowArrow {

    @Override
    public void shoot() {
        UMConfigure.init(AppContext.getContext(), UmengConfig.getAppKey(),
                AppContext.getApplication().getPackageName(), UMConfigure.DEVICE_TYPE_PHONE, UmengConfig.getPushSecret());
        // In manual page mode, page visits are recorded only where the code reports them itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        //设置日志加密
        UMConfigure.setEncryptEnabled(true);
    }
}
