/*
 * Single global entry point for analytics. Each call forwards unchanged to a UmengBuriedService
 * delegate, and the event and error overloads take their context from AppContext.getContext(), so
 * callers pass none.
 */
package com.bralavia.component.umeng.buried

import com.bralavia.component.umeng.buried.impl.UmengBuriedService
import com.bralavia.component.util.AppContext

/**
 * UMENG 友盟统计门面 代理实现
 */
object BuriedFacade {

    /**
     * Created once with the object; every facade method goes through this one instance.
     */
    private var delegate: BuriedService = UmengBuriedService()

    fun trackPageEnter(pageBuried: PageBuried) {
        delegate.trackPageEnter(pageBuried)
    }

    fun trackPageLeave(pageBuried: PageBuried) {
        delegate.trackPageLeave(pageBuried)
    }

    /**
     * Pair with onPageStop for the same page, passing the same BuriedPageInfo so the start and end
     * marks match.
     */
    fun onPageResume(buriedName: BuriedPageInfo) {
        delegate.onPageResume(buriedName)
    }

    fun onPageStop(buriedName: BuriedPageInfo) {
        delegate.onPageStop(buriedName)
    }

    fun onEvent(eventId: String) {
        delegate.onEvent(AppContext.getContext(), eventId)
    }

    fun onEvent(eventId: String, eventDesc: String) {
        delegate.onEvent(AppContext.getContext(), eventId, eventDesc)
    }

    fun onEvent(eventId: String, eventParams: Map<String, Any?>) {
        delegate.onEvent(AppContext.getContext(), eventId, eventParams)
    }

    fun reportError(error: String) {
        delegate.reportError(AppContext.getContext(), error)
    }

    fun reportError(e: Throwable) {
        delegate.reportError(AppContext.getContext(), e)
    }

}
