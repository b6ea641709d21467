/*
 * Opens the share panel with a title, text, image and URL, limited to the one channel the page
 * names, if it names one. ShareHelper reports the outcome through a ShareListener. Completion
 * replies with data, failure replies with code 1, and cancel replies with code 99, each carrying
 * the channel name. handleCall returns complete(callBack) right after calling showShareDialog, and
 * the listener replies later on the same callBack. A null parameter shows a toast and replies with
 * an error.
 */
package com.bralavia.component.protocol.tools

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.protocol.tools.param.ShareParams
import com.bralavia.component.page.share.ShareHelper
import com.bralavia.component.umeng.share.callback.ShareListener
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.component.util.ToastUtil
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

/**
 * 拉起分享面板
 */
class ShareHandler : BaseWebDispatcher<ShareParams?>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        params: ShareParams?
    ): ProtocolCallback? {

        val param: ShareParams
        if (params == null) {
            ToastUtil.show("分享参数有误")
            return replyError(callBack)
        } else {
            param = params
        }

        // listOfNotNull turns a null shareChannel into an empty list and a set one into a
        // one-element list.
        val shareConfig = ShareConfig.newBuilder()
            .channels(listOfNotNull(param.shareChannel))
            .title(param.title)
            .text(param.message)
            .imageUrl(param.imageUrl)
            .url(param.url)
            .build()

        ShareHelper.showShareDialog(
            web.getActivity()!!,
            shareConfig,
            object : ShareListener {
                override fun onComplete(result: Boolean, shareChannel: String) {
                    // onComplete ignores its result flag, so the page gets the channel in a plain
                    // data reply whatever the flag is. This local map shadows that parameter.
                    val result = HashMap<String, String?>()
                    result["shareChannel"] = shareChannel
                    replyWithData(callBack, result)
                }

                override fun onFailure(shareChannel: String) {
                    val result = HashMap<String, String?>()
                    result["shareChannel"] = shareChannel
                    // PLATFORM_CLIENT_NOT_INSTALL is sent on every onFailure, whatever caused the
                    // failure.
                    replyCodeData(
                        callBack,
                        ErrorNum.PLATFORM_CLIENT_NOT_INSTALL,
                        result
                    )
                }

                override fun onCancel(shareChannel: String) {
                    val result = HashMap<String, String?>()
                    result["shareChannel"] = shareChannel
                    replyCodeData(
                        callBack,
                        ErrorNum.PLATFORM_USER_CANCEL,
                        result
                    )
                }
            })
        return complete(callBack)
    }

    /**
     * These are the reply codes the listener sends for failure and cancel, so the page tells
     * outcomes apart by these numbers. Success carries no code here because it goes through
     * replyWithData.
     */
    internal class ErrorNum {
        companion object {
            /**
             * 平台客户端未安装
             */
            const val PLATFORM_CLIENT_NOT_INSTALL = 1

            /**
             * 用户取消
             */
            const val PLATFORM_USER_CANCEL = 99
        }
    }
}
