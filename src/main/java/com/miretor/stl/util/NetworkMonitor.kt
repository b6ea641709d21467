/*
 * Relays connectivity-change broadcasts to one listener. start() registers a single receiver on
 * the stored context and stop() unregisters it; a repeated call to either does nothing. onReceive
 * reads the listener when a broadcast arrives, so the listener can be swapped while running.
 */
package com.miretor.stl.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Tells its listener each time the connectivity changes, between start() and stop().
 */
class NetworkMonitor(context: Context) {

    interface OnChangeListener {
        fun onChange()
    }

    /**
     * Prefers the application context so the registration does not hold an activity.
     */
    private val context: Context = context.applicationContext ?: context
    private var listener: OnChangeListener? = null
    private var receiver: BroadcastReceiver? = null

    fun setListener(listener: OnChangeListener?): NetworkMonitor {
        this.listener = listener
        return this
    }

    @Suppress("DEPRECATION")
    fun start() {
        if (receiver != null) return
        val r = object : BroadcastReceiver() {
            // The sticky broadcast delivered on registering is not a change.
            override fun onReceive(context: Context, intent: Intent) {
                if (!isInitialStickyBroadcast) listener?.onChange()
            }
        }
        receiver = r
        context.registerReceiver(r, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun stop() {
        val r = receiver ?: return
        // Cleared first so a second stop() returns early instead of unregistering twice.
        receiver = null
        context.unregisterReceiver(r)
    }
}
