/*
 * Activity lifecycle callbacks that pass each activity to ActivityTracker.setCurrentActivity when
 * it is created, started or resumed. Paused, stopped, destroyed and save-state events do nothing.
 * The companion holds at most one registered instance.
 */
package com.miretor.stl.router

import android.app.Activity
import android.app.Application
import android.os.Bundle

class RouterActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityTracker.setCurrentActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        ActivityTracker.setCurrentActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStarted(activity: Activity) {
        ActivityTracker.setCurrentActivity(activity)
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    companion object {
        var instance: RouterActivityCallbacks? = null
            private set

        /**
         * Registers only when no instance exists yet. Repeated calls return the same object, so
         * the callbacks are never registered twice.
         */
        fun install(application: Application): RouterActivityCallbacks {
            if (instance == null) {
                instance = RouterActivityCallbacks()
                application.registerActivityLifecycleCallbacks(instance)
            }
            return instance!!
        }

        /**
         * Clearing instance after unregistering lets a later install register a fresh object.
         */
        fun uninstall(application: Application) {
            if (instance != null) {
                application.unregisterActivityLifecycleCallbacks(instance)
                instance = null
            }
        }
    }
}
