/*
 * Contract for analytics reporting: plain, described and parameterised events, error reports, page
 * show and hide timing through BuriedPageInfo, and page enter and leave tracking from PageBuried.
 * Methods that take a Context leave obtaining it to the caller.
 */
package com.bralavia.component.umeng.buried

import android.content.Context

interface BuriedService {
    fun onEvent(context: Context, eventId: String)

    fun onEvent(context: Context, eventId: String, eventDesc: String)

    fun onEvent(context: Context, eventId: String, eventParams: Map<String, Any?>)

    fun reportError(context: Context, e: Throwable)

    fun reportError(context: Context, error: String)

    /**
     * 页面进入显示
     */
    fun onPageResume(buriedName: BuriedPageInfo)

    /**
     * 页面离开
     */
    fun onPageStop(buriedName: BuriedPageInfo)

    /**
     * 页面埋点 【页面进入】
     */
    fun trackPageEnter(pageBuried: PageBuried)

    /**
     * 页面埋点 【页面离开】
     */
    fun trackPageLeave(pageBuried: PageBuried)

}
