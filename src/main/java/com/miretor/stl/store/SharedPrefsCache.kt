/*
 * Stores byte arrays as strings in SharedPreferences, with one preferences file per path and one
 * entry per key. Writes, removals and clears call commit, which is synchronous, and return its
 * result.
 */
package com.miretor.stl.store

import android.content.Context
import android.content.SharedPreferences

/**
 * @description: SharedPreferences 缓存实现类
 */
class SharedPrefsCache(private val mContext: Context) :ByteCache {
    private fun getPreferences(path: String) : SharedPreferences {
        return mContext.getSharedPreferences(path, Context.MODE_PRIVATE)
    }

    @Synchronized
    override fun read(path: String, key: String) : ByteArray? {
        val pref = getPreferences(path)
        // The bytes are rebuilt with the default charset, which is the same charset write used to
        // decode them into a string.
        return pref.getString(key, null)?.toByteArray()
    }

    @Synchronized
    override fun write(path: String, key: String, data: ByteArray?) : Boolean {
        val editor = getPreferences(path).edit()
        // With null data nothing is put, but commit still runs and its result is returned.
        data?.let {
            editor.putString(key, String(data))
        }
        return editor.commit()
    }

    @Synchronized
    override fun remove2(path: String, key: String) : Boolean {
        return getPreferences(path).edit().remove(key).commit()
    }

    @Synchronized
    override fun clear2(path: String) : Boolean {
        return getPreferences(path).edit().clear().commit()
    }
}
