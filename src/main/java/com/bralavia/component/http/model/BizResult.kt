package com.bralavia.component.http.model

/**
 * 通用http请求反馈接口定义
 *
 * @param <D> 表示反馈的数据类型
 * @param <E> 表示反馈的错误类型
 */
interface BizResult<D, E> {
    val isSuccess: Boolean
    val error: E?
    val data: D?
    val code: Int
    /**
     * The message for a failed request, by the implementation's own rules.
     */
    val errorMsg: String?
}
