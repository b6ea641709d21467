/*
 * Process-wide holder for the Application and a debug flag, kept in an object so any code can
 * reach a Context. setApplication must run before getApplication, getContext or getString, because
 * reading the lateinit field earlier throws.
 */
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
    private lateinit var application: Application
    /**
     * Stays false until setDebugMode changes it.
     */
    private var debugMode: Boolean = false

    @JvmStatic
    fun setApplication(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun getApplication(): Application = application

    @JvmStatic
    fun isDebugMode(): Boolean = debugMode

    @JvmStatic
    fun setDebugMode(debugMode: Boolean) {
        this.debugMode = debugMode
    }

    @JvmStatic
    fun getContext(): Context = application.applicationContext
    @JvmStatic
    fun getString(res: Int): String {
        return getContext().getString(res)
    }
}
