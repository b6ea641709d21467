/*
 * Reads a string that a web page stored through SetStorageHandler and returns it as {"data":
 * value} with code 0. The level picks which CacheManager cache is read, and the key gets the same
 * "#web_cache#_" prefix the setter adds. Both handlers must keep the prefix and the level mapping
 * in step.
 */
package com.bralavia.component.protocol.storage

import android.text.TextUtils
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.protocol.storage.param.StorageParam
import com.bralavia.component.util.cache.CacheManager
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

/**
 * 获取缓存
 */
class GetStorageHandler : BaseWebDispatcher<StorageParam>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        param: StorageParam?
    ): ProtocolCallback? {
        if (param == null || TextUtils.isEmpty(param.key)) {
            return fail(callBack)
        }
        // Levels 1, 2 and 3 select the logout, update and app caches. Any other level falls back
        // to logoutCache.
        var cache = CacheManager.logoutCache
        when (param.level) {
            1 -> cache = CacheManager.logoutCache
            2 -> cache = CacheManager.updateCache
            3 -> cache = CacheManager.appCache
        }
        val map = HashMap<String, String?>()
        // A missing entry is returned as an empty string rather than null.
        map["data"] = cache.getString(CACHE_PREFIX + param.key!!) ?: ""
        return replyCodeData(callBack, 0, map)
    }

    companion object {
        private const val CACHE_PREFIX = "#web_cache#_"
    }
}
