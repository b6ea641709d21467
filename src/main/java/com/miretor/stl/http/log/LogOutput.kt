/*
 * Receives HttpLog's tag, message and format arguments when logging is on.
 */
package com.miretor.stl.http.log

interface LogOutput {

    fun debug(tag: String, message: String, vararg args: Any?)

    fun error(tag: String, message: String, vararg args: Any?)

}
