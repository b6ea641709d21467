package com.miretor.stl.router

import android.os.Bundle

/**
 * One opening of a route: its parameters by index (name, value, declared type) and the extras
 * the router made of them.
 */
open class RouteInfo {
    var url: String? = null
    var paramNames: Array<String?>? = null
    var paramValues: Array<Any?>? = null
    var paramTypes: Array<Class<*>?>? = null
    var extras: Bundle = Bundle()
}
