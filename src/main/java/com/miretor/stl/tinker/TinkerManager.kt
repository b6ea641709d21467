package com.miretor.stl.tinker

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.listener.DefaultPatchListener
import com.tencent.tinker.lib.patch.UpgradePatch
import com.tencent.tinker.lib.reporter.DefaultLoadReporter
import com.tencent.tinker.lib.reporter.DefaultPatchReporter
import com.tencent.tinker.lib.service.DefaultTinkerResultService
import com.tencent.tinker.lib.service.PatchResult
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.TinkerLog
import com.tencent.tinker.lib.util.TinkerServiceInternals
import java.io.File

/**
 * Hot patches on Tinker: init installs Tinker for the application, installPatch hands a
 * downloaded patch file to it, and the listener hears the results. A crash soon after a start
 * that loaded a patch removes that patch, so a bad patch cannot keep the app from starting.
 */
class TinkerManager private constructor() {

    private var applicationLike: ApplicationLike? = null
    private var listener: TinkerResultListener? = null

    /**
     * Installs Tinker once; without debug, Tinker logs only its errors.
     */
    fun init(debug: Boolean, applicationLike: ApplicationLike, listener: TinkerResultListener) {
        this.listener = listener
        if (this.applicationLike != null) return
        this.applicationLike = applicationLike
        if (!debug) TinkerInstaller.setLogIml(ErrorsOnlyLog())
        val context = applicationLike.application
        TinkerInstaller.install(applicationLike, LoadReporter(context), DefaultPatchReporter(context),
            DefaultPatchListener(context), ResultService::class.java, UpgradePatch())
    }

    /**
     * The patch is applied in Tinker's own process; onInstallPatchSuccess follows when it took.
     */
    fun installPatch(file: File) {
        val context = applicationLike?.application ?: return
        TinkerInstaller.onReceiveUpgradePatch(context, file.absolutePath)
    }

    fun onUncaughtException(e: Throwable?) {
        val appLike = applicationLike ?: return
        val alive = SystemClock.elapsedRealtime() - appLike.applicationStartElapsedTime
        if (alive < QUICK_CRASH_MS && TinkerApplicationHelper.isTinkerLoadSuccess(appLike)) {
            Log.e(TAG, "crash soon after loading a patch, removing it", e)
            TinkerApplicationHelper.cleanPatch(appLike)
        }
    }

    private class LoadReporter(context: Context) : DefaultLoadReporter(context) {
        override fun onLoadResult(patchDirectory: File?, loadCode: Int, cost: Long) {
            super.onLoadResult(patchDirectory, loadCode, cost)
            getInstance().listener?.onLoadResult(loadCode, cost)
        }
    }

    /**
     * Runs in the app's process when a patch was applied. Unlike Tinker's default it does not
     * kill the app: the listener decides when to restart.
     */
    class ResultService : DefaultTinkerResultService() {
        override fun onPatchResult(result: PatchResult?) {
            if (result == null) return
            TinkerServiceInternals.killTinkerPatchServiceProcess(applicationContext)
            if (result.isSuccess) {
                deleteRawPatchFile(File(result.rawPatchFilePath))
                getInstance().listener?.onInstallPatchSuccess()
            }
        }
    }

    private class ErrorsOnlyLog : TinkerLog.TinkerLogImp {
        override fun v(tag: String?, msg: String?, vararg args: Any?) {}
        override fun i(tag: String?, msg: String?, vararg args: Any?) {}
        override fun w(tag: String?, msg: String?, vararg args: Any?) {}
        override fun d(tag: String?, msg: String?, vararg args: Any?) {}
        override fun e(tag: String?, msg: String?, vararg args: Any?) {
            Log.e(tag, if (args.isEmpty()) msg ?: "" else String.format(msg ?: "", *args))
        }

        override fun printErrStackTrace(tag: String?, tr: Throwable?, format: String?, vararg args: Any?) {
            Log.e(tag, if (args.isEmpty()) format ?: "" else String.format(format ?: "", *args), tr)
        }
    }

    companion object {
        private const val TAG = "TinkerManager"
        private const val QUICK_CRASH_MS = 10_000L
        private val instance = TinkerManager()

        @JvmStatic
        fun getInstance(): TinkerManager = instance
    }
}
