/*
 * Base callback whose every hook does nothing, so subclasses override only what they need.
 */
package com.miretor.stl.http.callback

import com.miretor.stl.http.Response2
import com.miretor.stl.http.exception.HttpException
import com.miretor.stl.http.request.AbstractRequest

/**
 * 简单回调
 */
abstract class SimpleCallback<T> : TypedCallback<T>() {

    override fun onStart() {

    }

    override fun onProgress(current: Long, total: Long) {}
    override fun onError(request: AbstractRequest<*>, t: HttpException) {}
    override fun onSuccess(request: AbstractRequest<*>, responseData: Response2<T>) {}
    override fun onComplete(request: AbstractRequest<*>, responseData: Response2<T>) {}
    override fun onFinish(canceled: Boolean) {}
    /**
     * Returns false unless a subclass overrides it; what false means is decided by the caller of
     * accept.
     */
    override fun accept(data: T): Boolean = false
}
