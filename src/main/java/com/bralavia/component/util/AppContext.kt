package com.bralavia.component.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

/**
 * @describe 全局application context
 *
 */
object AppContext {
    @JvmStatic
    fun initialize() {
    }

    @JvmStatic
    fun reset() {
    }

    @JvmStatic
    fun flush() {
    }

    @SuppressLint("StaticFieldLeak")
    @JvmStatic
    lateinit var application: Application
    @JvmStatic
    var isDebugMode: Boolean = false
    @JvmStatic
    fun getContext(): Context = application.applicationContext
    @JvmStatic
    fun getString(res: Int): String {
        return getContext().getString(res)
    }
}
