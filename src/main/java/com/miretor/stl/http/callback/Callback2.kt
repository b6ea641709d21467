package com.miretor.stl.http.callback

import com.miretor.stl.http.Response2
import com.miretor.stl.http.exception.HttpException
import com.miretor.stl.http.request.AbstractRequest

/**
 * http 请求回调
 */
interface Callback2<T> {

    /**
     * 请求开始
     */
    fun onStart()

    /**
     * 进度
     *
     * @param current 当前进度
     * @param total   总进度
     */
    fun onProgress(current: Long, total: Long)

    /**
     * 发生错误
     *
     * @param request   失败请求
     * @param exception 异常
     */
    fun onError(request: AbstractRequest<*>, exception: HttpException)

    /**
     * 成功
     *
     * @param request  成功请求
     * @param response 结果
     */
    fun onSuccess(request: AbstractRequest<*>, response: Response2<T>)

    /**
     * 一次请求完成
     *
     * @param request  请求
     * @param response 返回结果
     */
    fun onComplete(request: AbstractRequest<*>, response: Response2<T>)

    /**
     * 请求完成
     *
     * @param canceled 是否被取消
     */
    fun onFinish(canceled: Boolean)
}
