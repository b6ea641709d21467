/*
 * Builds a POST request that carries parameters of any value type, an optional body, or both. Like
 * GetRequest, it goes to the engine with a callback through execute, or returns a Response2
 * through parseAs.
 */
package com.miretor.stl.http.request

import com.miretor.stl.http.Action
import com.miretor.stl.http.Method
import com.miretor.stl.http.RequestEngine
import com.miretor.stl.http.Response2
import com.miretor.stl.http.callback.TypedCallback
import java.lang.reflect.Type

class PostRequest(client: RequestEngine) : CacheRequest<PostRequest>(client) {

    override val method: Method
        get() = Method.POST

    override val action: Action
        get() = Action.REQUEST

    var params: MutableMap<String, Any>? = null
        private set
    var body: Any? = null
        private set

    override fun <T> execute(callback: TypedCallback<T>) {
        httpClient.enqueue(this, callback)
    }

    fun <T> parseAs(type: Type): Response2<T> {
        return httpClient.execute<T>(this, type)
    }

    fun withParams(params: MutableMap<String, Any>): PostRequest {
        // The map is kept, not copied, so addParam writes into the caller's map.
        this.params = params

        return this
    }

    fun addParam(key: String, value: Any): PostRequest {
        // The map starts with capacity 1, and a repeated key overwrites the earlier value.
        if (params == null) {
            params = HashMap<String, Any>(1)
        }

        params!![key] = value

        return this
    }

    fun withBody(body: Any): PostRequest {
        this.body = body

        return this
    }

}
