/*
 * Lazily collects the JS protocols registered with JsInjectRegistry and keeps the list in the
 * in-memory cache under CACHE_KEY.
 */
package com.bralavia.component.web.biz.jsbridge

import com.alibaba.fastjson.TypeReference
import com.miretor.stl.web.dispatch.bean.ProtocolBean
import com.miretor.stl.web.inject.JsInjectRegistry
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.cache.CacheManager
import kotlin.jvm.JvmStatic

/**
 * 默认协议集合
 */
object JsProtocolCache {

	private const val CACHE_KEY = "cache_js_protocol"

	@JvmStatic
	fun init() {
	}

	@JvmStatic
	fun getProtocols(): List<ProtocolBean> {
		var list : List<ProtocolBean>? = CacheManager.memoryCache.getValueOfType(CACHE_KEY, object : TypeReference<List<ProtocolBean>>() {}.type)
		// An empty cached list counts as a miss, so an empty collection result is collected again
		// on every call.
		if (list == null || list.isEmpty()) {
			list = JsInjectRegistry.getInstance().collectJsInjects(AppContext.getContext())
			CacheManager.memoryCache.put(CACHE_KEY, list)
		}
		return list
	}
}
