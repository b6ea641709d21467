/*
 * Describes how a call is routed. create fixes the executing class and method name, and the
 * setters fill in module, callback and the sync, async and cache flags, each returning this for
 * chaining. Request2.create reads method and module from it.
 */
package com.miretor.stl.web.dispatch.bean

class ProtocolBean private constructor() {

    private var _executeClass: Class<*>? = null
    private var _callback: String? = null
    private var _method: String? = null
    private var _module: String? = null
    private var _sync: Boolean
    private var _async: Boolean
    private var _cache: Boolean

    val executeClass: Class<*>?
        get() = _executeClass


    /**
     * Defaults are synchronous, not asynchronous and not cached; sync and async are independent
     * flags, so both can be true at once.
     */
    init {
        this._sync = true
        this._async = false
        this._cache = false
    }

    val callback: String?
        get() = _callback

    val method: String?
        get() = _method

    val module: String?
        get() = _module

    val isSync: Boolean
        get() = _sync

    val isAsync: Boolean
        get() = _async

    val isCache: Boolean
        get() = _cache

    fun setCallback(callback: String): ProtocolBean? {
        _callback = callback
        return this
    }

    fun setModule(module: String): ProtocolBean? {
        _module = module
        return this
    }

    fun setSync(sync: Boolean): ProtocolBean? {
        _sync = sync
        return this
    }

    fun setAsync(async: Boolean): ProtocolBean? {
        _async = async
        return this
    }

    fun setCache(cache: Boolean): ProtocolBean? {
        _cache = cache
        return this
    }

    companion object {
        /**
         * Module and callback stay null until their setters run.
         */
        fun create(executeCls: Class<*>, method: String): ProtocolBean? {
            val protocolBean = ProtocolBean()
            protocolBean._executeClass = executeCls
            protocolBean._method = method
            return protocolBean
        }
    }
}
