/*
 * Base callback that turns parsed BizResponse answers into UI feedback on an optional MessageHost.
 * The parent BizResponseCallback routes each finished request to onSuccess, onBusinessError or
 * onError. This class unwraps the data field for subclasses, shows a placeholder toast at start,
 * hides loading, shows error states and builds dialogs from error buttons sent by the server.
 * Subclasses choose error interception, the placeholder, loading visibility and silent mode. With
 * a null host, every UI step is skipped and only the data hooks run.
 */
package com.bralavia.component.http

import com.alibaba.fastjson.TypeReference
import com.miretor.btl.common.ErrorInfo
import com.miretor.btl.common.MessageHost
import com.miretor.btl.common.Toast2
import com.miretor.stl.http.exception.HttpException
import com.miretor.stl.http.request.AbstractRequest
import com.miretor.stl.http.util.CacheKeys
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.bralavia.component.http.model.BizResponse
import java.lang.reflect.Type

/**
 * view may be null; DefaultBizCallback passes null.
 */
abstract class BizCallback<T>(private val view: MessageHost?) : BizResponseCallback<BizResponse<T>>() {

    init {
        // Builds the BizResponse<T> type from this callback's runtime class and passes it to
        // type2, the type answers are parsed into.
        val type: Type = object : TypeReference<BizResponse<T>>(CacheKeys.getSuperTypeArgument(this.javaClass)) {}.type
        type2 = type
    }

    /**
     * Returning true stops all further handling of that business error.
     */
    protected abstract fun interceptError(code: Int, response: BizResponse<*>?): Boolean

    protected abstract fun getPlaceholder(): Toast2?

    protected abstract fun isLoadingVisible(): Boolean

    /**
     * When true, the start placeholder, the text messages and all business-error display are
     * suppressed, but onError still shows its error state.
     */
    protected open fun isSilentMode(): Boolean = false

    /**
     * 处理接口错误
     */
    override fun onBusinessError(code: Int, request: AbstractRequest<*>, data: BizResponse<T>?) {
        // Interception is checked even when there is no host.
        val interceptorResult = interceptError(code, data)
        if (interceptorResult) {
            return
        }

        if (view != null) {
            showError(code, data)
        }
    }

    /**
     * 请求成功, 接口正常返回
     *
     * @param data
     */
    protected abstract fun onSuccessData(data: T?)

    open fun onResponseData(data: T?) {}

    override fun onSuccess(request: AbstractRequest<*>, data: BizResponse<T>?) {
        view?.dismissDialog()
        // Subclasses get only the inner data; a null response and null data both arrive as null.
        onSuccessData(data?.data)
    }

    override fun onData(data: BizResponse<T>?) {
        onResponseData(data?.data)
    }

    override fun onStart() {
        val placeholder = getPlaceholder()
        if (!isSilentMode() && view != null && placeholder != null) {
            view.showToast(placeholder)
        }
    }

    /**
     * Loading is hidden even in silent mode; the error state and message are shown only when a
     * response exists.
     */
    protected fun showError(code: Int, response: BizResponse<T>?) {
        if (isLoadingVisible()) {
            view?.hideLoading()
        }
        if (!isSilentMode() && response != null) {
            val errorInfo = ErrorInfo(code, response.errorMsg)
            view?.showError(errorInfo)

            showErrorMessage(response)
        }
    }

    /**
     * 显示错误信息
     */
    private fun showErrorMessage(response: BizResponse<T>?) {
        if (response == null) return
        val errorMsg = response.errorMsg
        // tip 0 shows errorMsg as plain text, tip 1 shows a button dialog, and any other tip or a
        // null error shows nothing more.
        if (response.error != null && response.error!!.tip == 0) {
            // 默认展示，errorMsg
            if (StringUtil.isNotEmpty(errorMsg)) {
                view?.showText(errorMsg!!)
            }
        } else if (response.error != null && response.error!!.tip == 1) {
            val buttons = response.error?.buttons
            if (buttons != null && buttons.isNotEmpty()) {
                // These arrays run in parallel: a missing title becomes 确定, a type 0 button gets
                // an empty target, and any other type gets its url. For example [{title null, type
                // 0}, {title Go, type 1, url u}] gives titles [确定, Go] and targets [empty, u].
                val titles = Array(buttons.size) { "" }
                val targets = Array(buttons.size) { "" }

                for (i in buttons.indices) {
                    titles[i] = buttons[i].title ?: "确定"
                    targets[i] = if (buttons[i].type == 0) {
                        ""
                    } else {
                        buttons[i].url ?: ""
                    }
                }
                // The dialog is sent through requestPermissions with an empty title.
                view?.requestPermissions("", errorMsg ?: "", titles, targets)
            } else {
                // 设置默认button
                view?.requestPermissions("", errorMsg ?: "", arrayOf(), arrayOf())
            }
        }
    }

    override fun onError(request: AbstractRequest<*>, t: HttpException) {
        LogUtil.error("request url=${request.url}", t)

        // With loading visible, only the dialog is hidden. Otherwise errorCode -1 shows status -1
        // and any other code shows status -2, so the -32 from BizResponseCallback.onComplete takes
        // the -2 branch.
        if (isLoadingVisible()) {
            view?.hideDialog()
        } else if (view != null) {
            if (t.errorCode == -1) {
                if (!isSilentMode()) {
                    view.showText("网络不太给力，请稍后再试")
                }
                // 展示网络错误状态页面
                val status = ErrorInfo(-1, "网络错误")
                view.showError(status)

                LogUtil.error("网络错误提示，url - ${request.url}")
            } else {
                if (!isSilentMode()) {
                    view.showText("服务异常，请稍后再试")
                }
                // 展示网络错误状态页面
                val status = ErrorInfo(-2, "网络错误")
                view.showError(status)
            }
        }
    }

    /**
     * Runs only for requests that were not cancelled: progress is set visible, and the host cache
     * is cleared if a placeholder is configured.
     */
    override fun onFinish(canceled: Boolean) {
        if (view != null && !canceled) {
            view.setProgressVisible(true)

            if (getPlaceholder() != null) {
                view.clearCache()
            }
        }
    }

}
