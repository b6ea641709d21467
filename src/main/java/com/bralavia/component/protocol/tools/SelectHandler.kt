/*
 * Shows a bottom list dialog of the page's items and reports what the user does. Picking an item
 * replies with {"selectIndex": index}. The cancel button, or a dismissal with no earlier reply,
 * replies with {"cancel": true}. A local replied flag, set by the item and cancel listeners, keeps
 * the dismiss listener from sending a second reply when the dialog is dismissed after one of them.
 * handleCall returns callBack right away, and the reply comes later from a listener.
 */
package com.bralavia.component.protocol.tools

import android.app.Dialog
import com.miretor.btl.page.Dismissible
import com.miretor.btl.page.impl.dialog.DialogDismissListener
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.page.dialog.BottomListDialog
import com.bralavia.component.page.dialog.DialogHelper
import com.bralavia.component.protocol.tools.param.SelectParam
import com.bralavia.component.util.MapUtil
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class SelectHandler : BaseWebDispatcher<SelectParam?>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        selectParam: SelectParam?
    ): ProtocolCallback? {

        val items = selectParam?.items
        // A null list, or one with fewer than two items, fails the call without showing a dialog.
        // Example: ["A"] fails, while ["A", "B"] shows the dialog.
        if (items == null || items.size < 2) {
            return fail(callBack)
        }
        val title = selectParam?.title ?: ""
        var replied = false
        DialogHelper
            .showListDialog(
                web.getActivity()!!,
                title,
                items,
                object : BottomListDialog.ItemClickListener {
                    override fun onItemSelected(
                        dialog: Dismissible,
                        which: Int,
                        item: String
                    ) {
                        val data = HashMap<String, Any?>()
                        data["selectIndex"] = which
                        // The flag is set before replying, so a dismissal that follows sends
                        // nothing more.
                        replied = true
                        replyWithData(callBack, data)
                    }
                })
            .setOnCancelButtonListener(object : BottomListDialog.CancelListener {
                override fun onCancel() {
                    replied = true
                    replyWithData(callBack, MapUtil().add("cancel", true))
                }
            })
            .setDismissListener(object : DialogDismissListener {
                override fun onDismiss(dialog: Dialog) {
                    // This replies only if neither the item listener nor the cancel listener has
                    // replied yet.
                    if (!replied) replyWithData(callBack, MapUtil().add("cancel", true))
                }
            })
        return callBack
    }
}
