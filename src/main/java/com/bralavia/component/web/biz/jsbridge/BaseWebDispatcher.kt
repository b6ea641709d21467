/*
 * Base class for JS bridge handlers. dispatch saves the callback and, when the host is a
 * BizWebViewActivity, binds a listener that forwards page lifecycle events to the overridable
 * hooks. It then stores the container in mWeb and hands the call to the subclass's handleCall.
 * Subclasses answer through the reply helpers, which all funnel through executeWithResult into
 * execute. dispatch must run before onActivityResult, dispatchCall or dispatchEvent, because those
 * read mWeb.
 */
package com.bralavia.component.web.biz.jsbridge

import android.content.Intent
import com.miretor.stl.web.dispatch.bean.JsCall
import com.miretor.stl.web.dispatch.handler.BaseDispatchHandler
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.miretor.stl.web.webcontainer.WebContainer
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.WebLifecycle
import com.bralavia.component.web.biz.activity.BizWebViewActivity
import com.bralavia.component.web.biz.viewmodel.ResultParams
import com.bralavia.component.web.widget.BizWebView

abstract class BaseWebDispatcher<P> : BaseDispatchHandler<P>() {

    /**
     * Set only in dispatch; reading it before the first dispatch throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mWeb: BizWebViewCallback<BizWebView>
    private var pendingCallBack: ProtocolCallback? = null

    /**
     * 维护web页面生命周期
     */
    private fun createWebListener() : WebLifecycle {
        // Each call builds a new listener whose methods just forward to this dispatcher's
        // protected hooks.
        return object: WebLifecycle {
            override fun onStartPage() {
                this@BaseWebDispatcher.onStartPage()
            }

            override fun onFinishPage() {
                this@BaseWebDispatcher.onFinishPage()
            }

            override fun onResumePage() {
                this@BaseWebDispatcher.onResumePage()
            }

            override fun onClosePage() {
                this@BaseWebDispatcher.onClosePage()
            }

            /**
             * Passes through the subclass's back-press decision, which is false by default.
             */
            override fun onBackPressed() : Boolean {
                return this@BaseWebDispatcher.onBackPressed()
            }
        }
    }

    /**
     * js调用入口
     */
    override fun dispatch(webInterface: WebContainer<*>, iCallBack: ProtocolCallback, o: P): ProtocolCallback {
        pendingCallBack = iCallBack
        // Lifecycle hooks fire only when the host activity is a BizWebViewActivity; other hosts
        // never get them.
        if (webInterface.getActivity() is BizWebViewActivity) {
            (webInterface.getActivity() as BizWebViewActivity).bindLifecycle(createWebListener())
        }
        // Unchecked cast: a container that is not a BizWebViewCallback fails here with
        // ClassCastException.
        mWeb = webInterface as BizWebViewCallback<BizWebView>
        // A null from handleCall falls back to the incoming callback, so dispatch never returns
        // null.
        return handleCall(mWeb, iCallBack, o) ?: iCallBack
    }

    /**
     * 处理web返回结果
     */
    open fun onWebResult(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, requestCode: Int, resultCode: Int, intent: Intent?) {

    }

    protected abstract fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: P?): ProtocolCallback?

    /**
     * 页面生命周期
     */
    protected open fun onStartPage() {}
    protected open fun onFinishPage() {}
    protected open fun onResumePage() {}
    protected open fun onClosePage() {}
    protected open fun onBackPressed() = false


    override fun onActivityResult(webInterface: WebContainer<*>, iCallBack: ProtocolCallback, requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(webInterface, iCallBack, requestCode, resultCode, intent)
        // Uses mWeb from the most recent dispatch, not the webInterface passed to this call.
        onWebResult(mWeb, iCallBack, requestCode, resultCode, intent)
    }

    /**
     * 以下方法供子类调用
     */
    protected fun dispatchCall(webCall: JsCall): Boolean {
        return mWeb.dispatchCall(webCall)
    }

    protected fun dispatchEvent(vararg event: Any): Boolean {
        val call = JsCall.create("", *event)
        return mWeb.dispatchCall(call)
    }

    protected fun replySuccess(callBack: ProtocolCallback): ProtocolCallback {
        return replyCode(callBack, CODE_SUCCESS)
    }

    protected fun replyWithData(callBack: ProtocolCallback, data: Map<out String?, Any?>): ProtocolCallback {
        return replyCodeData(callBack, CODE_SUCCESS, data)
    }

    protected fun replyCodeData(callBack: ProtocolCallback, resultCode: Int, data: Map<out String?, Any?>): ProtocolCallback {
        // resultCode goes in first and data is merged after it, so a "resultCode" key in data
        // wins. For example, data {"resultCode": 5} sends 5, not 0.
        val result = HashMap<String?, Any?>()
        result["resultCode"] = resultCode
        result.putAll(data)
        return executeWithResult(callBack, result)
    }

    protected fun replyError(callBack: ProtocolCallback): ProtocolCallback {
        return replyCode(callBack, CODE_ERROR)
    }

    protected fun replyErrorMessage(callBack: ProtocolCallback, message: String): ProtocolCallback {
        return replyCodeMessage(callBack, CODE_ERROR, message)
    }

    /**
     * Only the code is set, so resultMessage stays null in the reply.
     */
    protected fun replyCode(callBack: ProtocolCallback, result: Int): ProtocolCallback {
        val params = ResultParams()
        params.resultCode = result
        return executeWithResult(callBack, params)
    }

    protected fun replyCodeMessage(callBack: ProtocolCallback, result: Int, message: String): ProtocolCallback {
        return executeWithResult(callBack, ResultParams(result, message))
    }

    protected fun replyCancel(callBack: ProtocolCallback): ProtocolCallback {
        return replyCode(callBack, CODE_CANCEL)
    }

    protected fun replyParams(callBack: ProtocolCallback, params: ResultParams): ProtocolCallback {
        return executeWithResult(callBack, params)
    }

    /**
     * 复写Call的接口，提供和业务对齐的回调
     */
    override fun complete(iCallBack: ProtocolCallback): ProtocolCallback {
        return execute(iCallBack)
    }

    /**
     * Every reply helper ends here, and the result object goes to execute unchanged.
     */
    override fun executeWithResult(iCallBack: ProtocolCallback, result: Any): ProtocolCallback {
        return execute(iCallBack, result)
    }

    companion object {

        /**
         * Values written into resultCode: 0 for success, 1 for error, 99 for cancel.
         */
        const val CODE_SUCCESS = 0
        const val CODE_ERROR = 1
        const val CODE_CANCEL = 99
    }
}
