/*
 * Shows a loading state with the call's message on the hosting page, and can clear it again after
 * a delay. Only a BaseActivity host is affected. With any other host or a null param, nothing is
 * shown, but the call still completes.
 */
package com.bralavia.component.protocol.tools

import com.miretor.stl.util.thread.ThreadUtils
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.protocol.tools.param.LoadingParam
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class LoadingHandler : BaseWebDispatcher<LoadingParam>() {

    override fun handleCall(
            web: BizWebViewCallback<BizWebView>,
            callBack: ProtocolCallback,
            param: LoadingParam?
    ): ProtocolCallback {
        if (param != null) {
            if (web.getActivity() is BaseActivity<*>) {
                val activity = (web.getActivity() as BaseActivity<*>?)!!
                activity.getPageController().showState(0, param.message ?: "")
                // duration is in seconds, so 3 becomes a 3000 ms delay before DismissLoadingTask
                // calls showEmpty. Zero or a negative value leaves the loading state in place.
                if (param.duration > 0) {
                    ThreadUtils.postDelayed(DismissLoadingTask(activity), param.duration * 1000L)
                }
            }
        }
        return complete(callBack)
    }

    private class DismissLoadingTask(private val activity: BaseActivity<*>) : Runnable {
        override fun run() {
            activity.getPageController().showEmpty()
        }
    }
}
