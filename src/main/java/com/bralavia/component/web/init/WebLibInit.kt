package com.bralavia.component.web.init

import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.web.x5.X5WebManager
import com.bralavia.component.util.AppContext
import com.bralavia.component.web.biz.jsbridge.JsProtocolCache

/**
 * Web set-up at start: the X5 core, and the cache of the JS bridge table the pages' calls are looked up in.
 */
class WebLibInit : IAutoBowArrow {
    override fun shoot() {
        X5WebManager.getOrCreate().initX5(AppContext.getApplication(), AppContext.isDebugMode())
        JsProtocolCache.init()
    }
}
