/*
 * Tracks activities in a registry keyed by their class, so it holds at most one instance per class
 * and a later register for the same class replaces the earlier entry. Activities register
 * themselves and call remove when they end. Lookups, the previous-activity query and the bulk
 * finish helpers all read this one shared map, a LinkedHashMap whose iteration follows
 * first-registration order.
 */
package com.bralavia.component.page

import android.app.Activity
import java.util.HashMap
import java.util.LinkedHashMap

object ActivityStack {
    var activities: HashMap<Class<*>, Activity>? = LinkedHashMap()

    fun register(activity: Activity, clz: Class<*>) {
        activities!![clz] = activity
    }

    /**
     * 使用示例：
     * ```
     * ActivityStack.isActive(clz);
     * ```
     */
    @JvmStatic
    fun <T : Activity> isActive(clz: Class<T>): Boolean {
        val activity = getActivity(clz)
        return activity != null && !activity.isFinishing() && !activity.isDestroyed()
    }

    /**
     * 使用示例：
     * ```
     * ActivityStack.finishActivity(clz);
     * ```
     */
    @JvmStatic
    fun <T : Activity> finishActivity(clz: Class<T>): Boolean{
        val activity = getActivity(clz)
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish()
            return true
        }

        return false
    }

    fun <T : Activity?> getActivity(clazz: Class<T>): T? {
        if (activities.isNullOrEmpty()) {
            return null
        }

        return activities!![clazz] as T?
    }

    fun <T : Activity> getPreviousActivity(): T? {
        // Takes the second-to-last value in insertion order: with A, B, C registered it returns B,
        // and fewer than two entries give null. Re-registering an existing class keeps its
        // original position in the LinkedHashMap.
        val entries = activities?.values ?: return null
        if (entries.isEmpty() || entries.size == 1) {
            return null
        }
        val array: Array<Activity> = entries.toTypedArray()
        val previousActivity = array[entries.size - 2]
        return activities!![previousActivity.javaClass] as T?
    }

    @JvmStatic
    fun remove(activity: Activity) {
        activities?.let {
            // The entry is removed only when this exact instance is stored, so an older instance
            // cannot evict a newer one registered for the same class.
            if (it.containsValue(activity)) {
                it.remove(activity.javaClass)
            }
        }
    }

    /**
     * 结束所有Activity
     */
    @JvmStatic
    fun finishAll() {
        activities?.let {
            if (it.size > 0) {
                for ((_, value) in it) {
                    if (!value.isFinishing()) {
                        value.finish()
                    }
                }
            }
        }
        activities?.clear()
    }

    /**
     * 结束除了指定Activity外的所有Activity
     */
    @JvmStatic
    fun finishAllExcept(activity: Activity) {
        activities?.let {
            if (it.size > 0) {
                for ((_, value) in it) {
                    if (activity != value) {
                        if (!value.isFinishing()) {
                            value.finish()
                        }
                    }
                }
            }
        }
        // Everything else is cleared; the excepted activity stays tracked under its key.
        activities?.values?.retainAll { value -> value == activity }
    }
}
