/*
 * Hooks the Tinker hot-patch framework into startup: attaching the base context installs MultiDex,
 * registers two crash listeners and initializes TinkerManager with this object as its listener,
 * and onCreate stores the application and runs the init task. After a patch installs, the process
 * is killed at once if the app is in the background, or else when ForegroundExitListener sees it
 * exit or leave the foreground.
 */
package com.bralavia.component.base

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.os.StrictMode
import androidx.multidex.MultiDex
import com.eastwood.common.autoinject.AutoTarget
import com.miretor.stl.tinker.TinkerManager
import com.miretor.stl.tinker.TinkerResultListener
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.crash.CrashHandler
import com.miretor.stl.util.crash.OnCrashListener
import com.miretor.stl.util.lifecycle.AppForegroundStateManager
import com.miretor.stl.util.lifecycle.AppForegroundStateManager.AppForegroundState
import com.bralavia.component.base.init.InitTask
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.cache.CacheManager
import com.tencent.tinker.entry.DefaultApplicationLike

class BaseApplicationLike(
        application: Application, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean,
        applicationStartElapsedTime: Long, applicationStartMillisTime: Long,
        tinkerResultIntent: Intent
) : DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent), TinkerResultListener {

    /**
     * One shared instance, so the same object that is added on patch success can remove itself
     * later.
     */
    private var foregroundListener: AppForegroundStateManager.AppStateListener = ForegroundExitListener()

    override fun onBaseContextAttached(base: Context?) {
        super.onBaseContextAttached(base)

        // Runs before any other setup here so that classes outside the main dex can be loaded by
        // the later calls.
        MultiDex.install(base)

        CrashHandler.getInstance().addListener(TinkerCrashHandler)
        CrashHandler.getInstance().addListener(RestartCrashHandler(base))

        TinkerManager.getInstance().init(AppContext.isDebugMode(), this, this)
    }

    override fun onCreate() {
        super.onCreate()

        val application: Application = application
        // Stored before onApplicationCreate so the init task runs with AppContext already holding
        // the application.
        AppContext.setApplication(application)

        onApplicationCreate()

        //解决Android 7.0以上 APP无法通过file://xxx的Uri访问文件的问题
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
    }

    /**
     * Killing a foreground app would close it in front of the user, so in that case the kill waits
     * for the listener; in the background it happens at once.
     */
    override fun onInstallPatchSuccess() {
        val manager: AppForegroundStateManager = AppForegroundStateManager.getInstance()
        if (manager.isForeground()) {
            AppForegroundStateManager.getInstance().addListener(foregroundListener)
        } else {
            LogUtil.debug("now app is in background, just restart process")
            Process.killProcess(Process.myPid())
        }
    }

    override fun onLoadResult(loadCode: Int, cost: Long) {
        LogUtil.debug("tinker patch install result,$loadCode cost,$cost")
    }

    /**
     * 应用完成初始化工作
     *
     */
    @AutoTarget(name = "onApplicationCreate")
    internal fun onApplicationCreate() {
        val task = InitTask()
        task.shoot()
    }

    /**
     * Ends the process the first time the app exits or reaches NOT_IN_FOREGROUND, removing itself
     * from the manager before the kill; any other state is ignored.
     */
    private class ForegroundExitListener : AppForegroundStateManager.AppStateListener {

        override fun onAppExit() {
            LogUtil.debug("now app is exit, just restart process")

            AppForegroundStateManager.getInstance().removeListener(this)
            Process.killProcess(Process.myPid())
        }

        override fun onStateChanged(newState: AppForegroundState) {
            if (AppForegroundState.NOT_IN_FOREGROUND == newState) {
                LogUtil.debug("now app is in background, just restart process")

                AppForegroundStateManager.getInstance().removeListener(this)
                Process.killProcess(Process.myPid())
            }
        }
    }

    private object TinkerCrashHandler : OnCrashListener {

        override fun uncaughtException(t: Thread?, e: Throwable?) {
            // The throwable may be null and is forwarded as is.
            TinkerManager.getInstance().onUncaughtException(e)
        }
    }

    private class RestartCrashHandler(private val context: Context?) : OnCrashListener {

        override fun uncaughtException(t: Thread?, e: Throwable?) {
            // context is the base context captured in onBaseContextAttached and may be null.
            LogUtil.error("uncaught exception", e)
            CacheManager.clearUpdateCache(context)

            // Only kills the process; nothing here starts it again.
            Process.killProcess(Process.myPid())
        }
    }
}
