/*
 * Executes a RouteInfo within a Context, optionally reporting through an ExecuteCallback.
 */
package com.miretor.stl.router

import android.content.Context

interface RouteExecutor {
    fun execute(context: Context, routeInfo: RouteInfo, callback: ExecuteCallback?)
}
