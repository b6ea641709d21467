package com.miretor.stl.util.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/**
 * The app's activities in the order they were created, kept from register(application) on.
 */
class ActivityStackManager private constructor() : Application.ActivityLifecycleCallbacks {

    private val stack = LinkedList<Activity>()
    private var registeredOn: Application? = null

    /**
     * Registering twice on the same application does nothing more.
     */
    fun register(application: Application) {
        if (registeredOn === application) return
        registeredOn?.unregisterActivityLifecycleCallbacks(this)
        registeredOn = application
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * The activity on top of the stack, or null when none lives.
     */
    fun getCurrentActivity(): Activity? = synchronized(stack) { stack.peekLast() }

    /**
     * Goes back to the activity at the given position, counted from the bottom of the stack, by
     * finishing every activity above it; false when no such position lies below the top.
     */
    fun isAtIndex(index: Int): Boolean {
        val above = synchronized(stack) {
            if (index < 0 || index >= stack.size - 1) return false
            stack.subList(index + 1, stack.size).toList()
        }
        above.forEach { it.finish() }
        return true
    }

    /**
     * Goes back to the nearest activity below the top that was opened for the url (its "url"
     * extra), finishing those above it; false when none was.
     */
    fun containsUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val above = synchronized(stack) {
            var found = -1
            for (i in stack.size - 2 downTo 0) {
                if (url == stack[i].intent?.getStringExtra("url")) {
                    found = i
                    break
                }
            }
            if (found < 0) return false
            stack.subList(found + 1, stack.size).toList()
        }
        above.forEach { it.finish() }
        return true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(stack) { stack.add(activity) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(stack) { stack.remove(activity) }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityStackManager()

        @JvmStatic
        fun getInstance(): ActivityStackManager = instance
    }
}
