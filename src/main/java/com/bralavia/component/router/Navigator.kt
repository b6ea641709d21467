/*
 * Gives static entry points for navigation. Route paths are expanded into full URLs through
 * `RouteUrl` and opened by `ActivityTracker`. Ready-made URLs are opened only when they are
 * non-empty. Result-returning launches go to `ActivityResultRouter`, and plain Activity classes or
 * intents are started directly. Shorter overloads fill in a default and call the longer ones.
 */
package com.bralavia.component.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.miretor.stl.router.ActivityResultCallback
import com.miretor.stl.router.ActivityResultRouter
import com.miretor.stl.router.ActivityTracker
import com.miretor.stl.router.RouteCallback
import com.miretor.stl.util.StringUtil
import kotlin.jvm.JvmStatic

object Navigator {

    @JvmStatic
    fun open(routerPath: String) {
        ActivityTracker.open(RouteUrl.toUrl(routerPath))
    }

    @JvmStatic
    fun open(context: Context, routerPath: String) {
        ActivityTracker.open(context, RouteUrl.toUrl(routerPath))
    }

    @JvmStatic
    fun openIfValid(url: String?) {
        // A null or empty URL is ignored without any error, and the `!!` depends on this check
        // having passed.
        if (StringUtil.isNotEmpty(url)) {
            ActivityTracker.open(url!!)
        }
    }

    @JvmStatic
    fun openIfValid(context: Context, url: String?) {
        if (StringUtil.isNotEmpty(url)) {
            ActivityTracker.open(context, url!!)
        }
    }

    @JvmStatic
    fun openWithCallback(context: Context, url: String?, callback: RouteCallback) {
        if (StringUtil.isNotEmpty(url)) {
            ActivityTracker.open(context, url!!, callback)
        }
    }

    @JvmStatic
    fun openWithCallback(url: String?, callback: RouteCallback) {
        if (StringUtil.isNotEmpty(url)) {
            ActivityTracker.open(url!!, callback)
        }
    }

    @JvmStatic
    fun openWithCallback(activity: Activity, url: String?, callback: ActivityResultCallback<*>) {
        if (StringUtil.isNotEmpty(url)) {
            ActivityTracker.open(activity, url!!, callback as RouteCallback)
        }
    }

    @JvmStatic
    fun startActivityForResult(activity: FragmentActivity, clazz: Class<out Activity>, callback: ActivityResultCallback<FragmentActivity>) {
        startActivityForResult(activity, Intent(activity, clazz), callback)
    }

    @JvmStatic
    fun startActivityForResult(activity: FragmentActivity, intent: Intent, callback: ActivityResultCallback<FragmentActivity>) {
        // Uses the fixed request code 10000. Callers that must tell several results apart should
        // call the overload that takes their own code.
        startActivityForResult(activity, intent, 10000, callback)
    }

    @JvmStatic
    fun startActivityForResult(activity: FragmentActivity, intent: Intent, requestCode: Int, callback: ActivityResultCallback<FragmentActivity>) {
        ActivityResultRouter.startActivityForResult2(activity, intent, requestCode, callback)
    }

    @JvmStatic
    fun startActivity(context: Context, clazz: Class<out Activity>) {
        startActivity(context, Intent(context, clazz))
    }

    @JvmStatic
    fun startActivity(context: Context, intent: Intent) {
        // An Activity context can start the intent unchanged. Any other context has no task to
        // launch into, so `FLAG_ACTIVITY_NEW_TASK` is added; Android rejects such starts without
        // it. The flag is added to the caller's own Intent object.
        if (context is Activity) {
            context.startActivity(intent)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
