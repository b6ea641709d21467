/*
 * Holds strings under random UUID keys until each is read once; acquire and release count active
 * users, and the map is emptied when that count returns to zero.
 */
package com.miretor.stl.web.dispatch

import java.util.UUID

object ResultStore {
    private val results = HashMap<String, String>()
    private var callCount = 0

    @Synchronized
    fun put2(value: String): String {
        var key = generateKey()
        // Regenerates on a collision so an existing entry is never overwritten.
        while (results.containsKey(key)) {
            key = generateKey()
        }
        results[key] = value
        return key
    }

    private fun generateKey(): String = UUID.randomUUID().toString()

    @Synchronized
    fun take(key: String): String? {
        var ret: String? = null
        try {
            ret = results[key]
        } catch (t: Exception) {
        }
        results.remove(key)
        return ret
    }

    @Synchronized
    fun acquire() {
        ++callCount
    }


    @Synchronized
    fun release() {
        --callCount
        if (callCount == 0) {
            results.clear()
        }
    }
}
