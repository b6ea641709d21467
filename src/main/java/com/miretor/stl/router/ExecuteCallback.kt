/*
 * Receives a start notice, string messages and a finish notice.
 */
package com.miretor.stl.router

interface ExecuteCallback {
    fun onStart()

    fun onMessage(msg: String)

    fun onFinish()
}
