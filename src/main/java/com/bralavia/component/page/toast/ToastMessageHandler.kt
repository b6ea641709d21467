/*
 * Routes every message sink call to a single toast. Resource variants resolve their string through
 * the application context, and all paths end in showCodeMessage, which ignores the code and shows
 * only the text.
 */
package com.bralavia.component.page.toast

import android.content.Context
import com.miretor.btl.page.MessageSink
import com.bralavia.component.util.AppContext

class ToastMessageHandler : MessageSink {
    private val mContext: Context = AppContext.getContext()

    override fun showCodeMessage(code: Int, message: String) {
        com.bralavia.component.util.ToastUtil.show(message)
    }

    override fun showCodeArgs(code: Int, resource: Int) {
        val message = mContext.resources.getString(resource)
        showCodeMessage(code, message)
    }

    override fun showMessage(message: String) {
        // -1 marks a message that has no code; showCodeMessage ignores it anyway.
        showCodeMessage(-1, message)
    }

    override fun showCode(resource: Int) {
        val message = mContext.resources.getString(resource)
        showMessage(message)
    }
}
