/*
 * Extends RouteInfo with an optional RouteApplier class, an array of RouteExecutor classes, a
 * target Activity class and a CodeProvider class, plus request and result codes that both default
 * to 0.
 */
package com.miretor.stl.router

import android.app.Activity
import kotlin.reflect.KClass

class RouteOptions : RouteInfo() {

    /**
     * 预启动中间件
     */
    var interceptor: KClass<out RouteApplier>? = null
    /**
     * 启动时中间件
     */
    var interceptors: Array<KClass<out RouteExecutor>>?=null

    var targetActivity: KClass<out Activity>?=null
    /**
     * 码处理器
     */
    var codeProvider: KClass<out CodeProvider>? = null
    /**
     * request code
     */
    var requestCode = 0
    /**
     * result code
     */
    var resultCode = 0
}
