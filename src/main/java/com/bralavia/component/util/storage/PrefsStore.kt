package com.bralavia.component.util.storage

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.fastjson.JSON
import com.bralavia.component.util.AppContext

/**
 * Small values kept across starts in a SharedPreferences file, each stored as JSON.
 */
class PrefsStore(private val name: String) {

    private fun prefs(): SharedPreferences =
        AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    /** The stored value, or null when the key holds none. */
    fun <T> get(key: String, type: Class<T>): T? {
        val text = prefs().getString(key, null) ?: return null
        return JSON.parseObject(text, type)
    }

    fun put(key: String, value: Any?) {
        prefs().edit().putString(key, JSON.toJSONString(value)).apply()
    }

    fun remove(key: String) {
        prefs().edit().remove(key).apply()
    }

    companion object {
        @JvmField
        val DEFAULT = PrefsStore("app_prefs")
    }
}
