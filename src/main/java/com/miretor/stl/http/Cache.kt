/*
 * String key-value store; put reports success as a Boolean.
 */
package com.miretor.stl.http

interface Cache {
    fun put(key: String?, value: String?): Boolean
    fun get(key: String?): String?
}
