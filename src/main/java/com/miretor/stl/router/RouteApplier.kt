/*
 * Applies a RouteInfo within a Context, optionally reporting through a RouteCallback.
 */
package com.miretor.stl.router

import android.content.Context

interface RouteApplier {
    fun applyRouter(context: Context, routeInfo: RouteInfo, callback: RouteCallback?)
}
