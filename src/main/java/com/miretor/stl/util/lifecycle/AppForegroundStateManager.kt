/*
 * Counts started and created activities through lifecycle callbacks that init() registers, and
 * turns those counts into events for listeners. The first start or the last stop calls changeTo(),
 * which reports an immediate state at once and may post the settle runnable on the main looper to
 * report the plain state later. Counters, flags and the posted runnable are shared by the
 * callbacks and release(), which unregisters, cancels and resets them all.
 */
package com.miretor.stl.util.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows whether any activity of the app is started. A change is told at once as an
 * *_IMMEDIATELY state, and again as the plain state when it has lasted DELAY_MS; leaving and
 * coming back within that time only gives the immediate states. When the last activity is
 * destroyed, listeners get onAppExit().
 */
class AppForegroundStateManager private constructor() : Application.ActivityLifecycleCallbacks {

    enum class AppForegroundState {
        IN_FOREGROUND, IN_FOREGROUND_IMMEDIATELY, NOT_IN_FOREGROUND, NOT_IN_FOREGROUND_IMMEDIATELY
    }

    interface AppStateListener {
        fun onAppExit() {}
        fun onStateChanged(state: AppForegroundState) {}
    }

    /**
     * Iteration works on a snapshot, so a listener may remove itself while being notified.
     */
    private val listeners = CopyOnWriteArrayList<AppStateListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var application: Application? = null
    /**
     * Number of started, not yet stopped activities; only the move from 0 to 1 and from 1 to 0
     * changes the state.
     */
    private var started = 0
    private var created = 0
    private var foreground = false
    /**
     * True while a settle is posted and not yet run; a further change while it is true cancels it
     * and posts nothing.
     */
    private var pending = false

    /**
     * Reads foreground when it runs, not when it was posted.
     */
    private val settle = Runnable {
        pending = false
        notifyState(if (foreground) AppForegroundState.IN_FOREGROUND else AppForegroundState.NOT_IN_FOREGROUND)
    }

    fun init(application: Application) {
        // A second init() with another application first unregisters from the old one; the
        // counters are kept.
        if (this.application === application) return
        this.application?.unregisterActivityLifecycleCallbacks(this)
        this.application = application
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Stops following the activities and forgets the listeners.
     */
    fun release() {
        application?.unregisterActivityLifecycleCallbacks(this)
        application = null
        handler.removeCallbacks(settle)
        pending = false
        listeners.clear()
        started = 0
        created = 0
        foreground = false
    }

    fun isForeground(): Boolean = foreground

    fun addListener(listener: AppStateListener) {
        // Adding the same listener twice leaves one entry, so it is told once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: AppStateListener) {
        listeners.remove(listener)
    }

    private fun notifyState(state: AppForegroundState) {
        for (l in listeners) l.onStateChanged(state)
    }

    /**
     * Example: a start at t=0 reports IN_FOREGROUND_IMMEDIATELY and posts settle for t=1000. A
     * stop at t=400 reports NOT_IN_FOREGROUND_IMMEDIATELY, removes settle and clears pending, so
     * no plain state follows. A later start posts settle afresh.
     */
    private fun changeTo(inForeground: Boolean) {
        foreground = inForeground
        handler.removeCallbacks(settle)
        notifyState(if (inForeground) AppForegroundState.IN_FOREGROUND_IMMEDIATELY else AppForegroundState.NOT_IN_FOREGROUND_IMMEDIATELY)
        if (pending) {
            pending = false
        } else {
            pending = true
            handler.postDelayed(settle, DELAY_MS)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        created++
    }

    override fun onActivityStarted(activity: Activity) {
        // Post-increment tests the old count, so only the first started activity reports.
        if (started++ == 0) changeTo(true)
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count at zero when a stop arrives for an activity started before
        // init() or release().
        if (started > 0 && --started == 0) changeTo(false)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The same guard as for stops; listeners are told of the exit once each time the created
        // count falls to zero.
        if (created > 0 && --created == 0) {
            for (l in listeners) l.onAppExit()
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        /**
         * The time a change must last before its plain state is reported, in milliseconds.
         */
        private const val DELAY_MS = 1000L
        private val instance = AppForegroundStateManager()

        @JvmStatic
        fun getInstance(): AppForegroundStateManager = instance
    }
}
