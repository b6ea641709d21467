/*
 * Contract a router configuration source implements to supply scheme, host, handler and URL
 * rewrites.
 */
package com.bralavia.component.router.config

import com.miretor.stl.router.UrlRouteApplier

interface RouterProvider {
    fun getScheme(): String

    fun getHost(): String

    fun getHandler(): UrlRouteApplier?

    fun rewriteUrl(url: String): String?
}
