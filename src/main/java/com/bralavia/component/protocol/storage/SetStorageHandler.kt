/*
 * Stores a string from a web page in one of the CacheManager caches, under its key with the prefix
 * "#web_cache#_". GetStorageHandler reads it back using the same prefix and level mapping.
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
 * 设置缓存
 */
class SetStorageHandler : BaseWebDispatcher<StorageParam>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        param: StorageParam?
    ): ProtocolCallback? {

        // A null value is rejected, but an empty string passes this check and is stored.
        if (param == null || TextUtils.isEmpty(param.key) || param.value == null) {
            return fail(callBack)
        }

        // Uses the same level choice as the getter: 1 is logout, 2 is update, 3 is app, and
        // anything else is logoutCache. Example: a value written at level 5 reads back at level 1.
        var cache = CacheManager.logoutCache
        when (param.level) {
            1 -> cache = CacheManager.logoutCache
            2 -> cache = CacheManager.updateCache
            3 -> cache = CacheManager.appCache
        }
        cache.put(CACHE_PREFIX + param.key, param.value)
        return replySuccess(callBack)
    }

    companion object {
        private const val CACHE_PREFIX = "#web_cache#_"
    }

}
