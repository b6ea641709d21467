/*
 * Decides once, at class load, whether AppConfig.CHANNEL equals "publish".
 */
package com.bralavia.ghs.base.config;

import com.bralavia.ghs.AppConfig;
import com.miretor.stl.util.StringUtil;

public class Environment2 {

    /**
     * 是否为 publish 渠道
     */
    public static final boolean IS_PUBLISH = StringUtil.isEqual("publish", AppConfig.CHANNEL);
}
