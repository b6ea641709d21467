/*
 * Applies a route given as a url string, with an optional RouteCallback.
 */
package com.miretor.stl.router

import android.content.Context

interface UrlRouteApplier {
    fun applyRouter(context: Context, url: String, callback: RouteCallback?)
}
