/*
 * Builds a GET request with string parameters. execute hands it to the engine together with a
 * callback, while parseAs returns the engine's Response2 for the given type straight to the
 * caller.
 */
package com.miretor.stl.http.request

import com.miretor.stl.http.Action
import com.miretor.stl.http.Method
import com.miretor.stl.http.RequestEngine
import com.miretor.stl.http.Response2
import com.miretor.stl.http.callback.TypedCallback
import java.lang.reflect.Type

class GetRequest(client: RequestEngine) : CacheRequest<GetRequest>(client) {

    override val method: Method
        get() = Method.GET

    override val action: Action
        get() = Action.REQUEST

    var params: MutableMap<String, String>? = null
        private set

    override fun <T> execute(callback: TypedCallback<T>) {
        httpClient.enqueue(this, callback)
    }

    fun <T> parseAs(type: Type): Response2<T> {
        return httpClient.execute<T>(this, type)
    }

    fun withParams(params: MutableMap<String, String>): GetRequest {
        // Stores the caller's map itself, so later addParam calls also change that map.
        this.params = params

        return this
    }

    fun addParam(key: String, value: String): GetRequest {
        if (params == null) {
            params = HashMap(1)
        }

        params!![key] = value

        return this
    }

}
