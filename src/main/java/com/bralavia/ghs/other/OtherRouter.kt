package com.bralavia.ghs.other

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme

/**
 * 其他模块路由代理类
 */
@RouterHost("app.example")
@RouterScheme("ghs")
interface OtherRouter {
    /**
     * 设置页
     */
    @Activity(SettingActivity::class)
    @Path("other/setting")
    fun openSetting()

    /**
     * 关于
     */
    @Activity(AboutActivity::class)
    @Path("other/about")
    fun openAbout()
}
