/*
 * Runs app start-up when the application is created. A channel process gets only push setup. Other
 * processes initialize once, and only after every listed permission is granted. The first pass
 * that has permissions fills caches, runs each module's registration and the main-thread setup,
 * sets the shared INITIAL flag, then queues the rest of the setup on a background task group. The
 * private AutoTarget-tagged methods each group one stage's initializers.
 */
package com.bralavia.component.base.init

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.AutoTarget
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.btl.image.ImageLoader
import com.miretor.stl.logger.control.LogSwitch
import com.miretor.stl.task.SimpleTaskListener
import com.miretor.stl.glide.ImageOptions
import com.miretor.stl.glide.impl.GlideImageManager
import com.miretor.stl.util.lifecycle.ActivityStackManager
import com.miretor.stl.util.thread.ThreadUtils
import com.bralavia.component.http.interceptor.HttpInit
import com.bralavia.component.pack.init.PackageInit
import com.bralavia.component.page.config.PageManager
import com.bralavia.component.page.permission.PermissionHelper
import com.bralavia.component.page.permission.PermissionList
import com.bralavia.component.router.init.RouterInit
import com.bralavia.component.umeng.UmengSDKInit
import com.bralavia.component.umeng.push.UPushInitInChannel
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.cache.CacheManager
import com.bralavia.component.util.init.InitUtil
import com.bralavia.component.util.task.TaskScheduler
import com.bralavia.component.web.init.WebLibInit
import com.bralavia.ghs.base.init.ApiConfigInit
import com.bralavia.ghs.base.init.EventInit
import com.bralavia.ghs.base.init.ForegroundInitial
import com.bralavia.ghs.config.InitCopCenter
import com.bralavia.ghs.global.export.MisAutoBowArrow
import com.bralavia.view.init.InitViews

@AutoBowArrow(target = "onApplicationCreate")
class InitTask : IAutoBowArrow {

    companion object {
        /**
         * Lives in the companion, so it is shared by every InitTask instance. It is set only after
         * main-thread setup, so a call made while permissions are missing leaves it false and a
         * later call can still run.
         */
        private var INITIAL = false
    }

    override fun shoot() {
        if (ThreadUtils.isChannelProcess(AppContext.getContext())) {
            onChannelProcess()
        } else {
            initAfterGrantPermission()
        }
    }

    /**
     * Public, and can be called more than once: it returns at once after a full pass has set
     * INITIAL, and does nothing at all while any listed permission is missing.
     */
    fun initAfterGrantPermission() {
        if (INITIAL) {
            return
        }

        val hasPermissions = PermissionHelper.sharedInstance.hasPermissions(AppContext.getContext(), *PermissionList.permissions)

        if (hasPermissions) {
            // Caches are filled before any other step in this pass.
            CacheManager.initCaches(AppContext.getContext())
            onAddMisImpl()
            initMainThread()
            // Set before the background task is queued, so a repeat call returns early even while
            // background setup is still running.
            INITIAL = true

            // The rest of setup runs in the default task group under the name initAsync; its
            // result is unused, so compute returns null.
            TaskScheduler.runTaskInDefaultGroup("initAsync", object : SimpleTaskListener<Any?>() {
                @Throws(Exception::class)
                override fun compute(): Any? {
                    initBackgroundThread()
                    return null
                }
            })
        }
    }

    private fun initMainThread() {
        // Component center setup runs before every other main-thread initializer.
        onInitComponent()
        onMainThread()
    }

    private fun initBackgroundThread() {
        ActivityStackManager.getInstance().register(AppContext.getApplication())

        // 初始化 Log 工具
        LogSwitch.setEnabled(AppContext.isDebugMode())

        // 初始化 图片加载 框架
        val imageLoader = ImageLoader.builder().withImageDisplayLoader(GlideImageManager(AppContext.getContext()))
        // Images that fail to load show the page manager's default icon.
        imageLoader.withDisplayOption(ImageOptions.obtain().setError(PageManager.instance.imageDefaultIcon))

        onBackgroundThread()
    }

    @AutoTarget(name = "on_main_thread")
    private fun onMainThread() {
        // The calls run in this order, so logging is set up before the network, event, router and
        // later initializers.
        AppConfigInit().shoot()
        // 初始化网络框架
        ApiConfigInit().shoot()
        // 初始化事件
        EventInit().shoot()
        // 初始化页面路由
        RouterInit().shoot()
        // 初始化前后台切换
        ForegroundInitial().shoot()
        InitUtil().shoot()
        // 初始化Web
        WebLibInit().shoot()
        // 初始化全局View
        InitViews().shoot()

        HttpInit().init()
        // The Umeng SDK is initialized last, after HTTP setup.
        onUmengInit()
    }

    @AutoTarget(name = "addMisIndex")
    private fun onAddMisImpl() {
        // Runs before initMainThread, so every module's registration here has finished before any
        // main-thread initializer runs.
        MisAutoBowArrow().shoot()
        com.bralavia.ghs.guide.export.MisAutoBowArrow().shoot()
        com.bralavia.ghs.home.tab.export.MisAutoBowArrow().shoot()
        com.bralavia.ghs.message.export.MisAutoBowArrow().shoot()
        com.bralavia.ghs.organization.export.MisAutoBowArrow().shoot()
        com.bralavia.ghs.xuekao.export.MisAutoBowArrow().shoot()
        com.bralavia.ghs.score.export.MisAutoBowArrow().shoot()
    }

    @AutoTarget(name = "on_background_thread")
    private fun onBackgroundThread() {
        PackageInit().shoot()
    }

    @AutoTarget(name = "on_channel_process")
    private fun onChannelProcess() {
        // This is the only setup a channel process gets; it never reaches the permission check or
        // INITIAL.
        UPushInitInChannel().shoot()
    }

    @AutoTarget(name = "init_component")
    private fun onInitComponent() {
        InitCopCenter().shoot()
    }

    @AutoTarget(name = "init_umeng_sdk")
    private fun onUmengInit() {
        UmengSDKInit().shoot()
    }

}
