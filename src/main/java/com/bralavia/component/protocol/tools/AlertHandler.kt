/*
 * Shows a native titled dialog for a web page's alert call and later reports which button was
 * tapped through the protocol callback. handleCall checks the message and turns the highlight
 * string into a button index. It then colors each button from the page theme, gives each button a
 * click action that sends its own index, and attaches a dismiss listener. The replied flag links
 * the click actions and the dismiss listener: each call resets it, a button click sets it, and the
 * listener replies cancel only while it is still false. Zero to three buttons show a dialog, and
 * any other count replies an error.
 */
package com.bralavia.component.protocol.tools

import android.app.Dialog
import android.text.TextUtils
import com.miretor.btl.page.Dismissible
import com.miretor.btl.page.impl.dialog.DialogDismissListener
import com.miretor.stl.util.StringUtil
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.page.dialog.DialogHelper
import com.bralavia.component.page.dialog.DialogOptions
import com.bralavia.component.page.config.PageColorTheme
import com.bralavia.component.protocol.tools.param.AlertParam
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class AlertHandler : BaseWebDispatcher<AlertParam>() {
    /** Set once a button has answered the page, so the dismissal that follows sends nothing. */
    private var replied = false

    /**
     * Returns callBack right after the dialog is shown, so the page's real answer arrives later
     * from a button click or the dismiss listener.
     */
    override fun handleCall(
            web: BizWebViewCallback<BizWebView>,
            callBack: ProtocolCallback,
            param: AlertParam?
    ): ProtocolCallback {
        // The flag lives on the handler instance, so it must be reset here; otherwise a tap in an
        // earlier dialog would suppress the cancel reply for this one.
        replied = false
        // param is asserted non-null here, and a null or empty message replies an error before any
        // dialog is built.
        if (TextUtils.isEmpty(param!!.message)) {
            return replyError(callBack)
        }
        val title = param.title
        val message = param.message!!
        val buttons = param.buttons
        var highlightId = -1
        if (StringUtil.isNotEmpty(param.highlight)) {
            // A non-numeric highlight falls back to -1. With two buttons, "1" gives 1, while "5"
            // fails the size check and stays -1. A negative number passes the check but matches no
            // branch below, so the default colors apply.
            val indexId = StringUtil.toInt(param.highlight, -1)
            if (indexId < buttons.size) {
                highlightId = indexId
            }
        }
        val activity = web.getActivity()!!
        var options: DialogOptions? = null
        // The highlighted button gets the accent color; without a highlight the last button does
        if (buttons.size == 1) {
            // With a single button, it gets the accent color only when highlight is 0, and subText
            // in every other case.
            val color: Int = if (highlightId == 0) {
                PageColorTheme.instance.accentColor
            } else {
                PageColorTheme.instance.subTextColor
            }
            options = DialogHelper.showTitledDialog(
                    activity, title ?: "", message, object : DialogOptions.CopyAction(buttons[0], color) {
                override fun onClick(dialog: Dismissible): Boolean {
                    // The index is sent before the base action runs, so a dismissal caused by this
                    // click finds replied already set and sends no cancel.
                    sendButtonIndex(callBack, 0)
                    return super.onClick(dialog)
                }
            })
        } else if (buttons.size == 2) {
            // With two or three buttons and no matching highlight, the last button is accent and
            // the rest are subText. For example, highlight "0" with three buttons moves the accent
            // to the first button.
            var firstColor = PageColorTheme.instance.subTextColor
            var secondColor = PageColorTheme.instance.accentColor
            if (highlightId == 0) {
                firstColor = PageColorTheme.instance.accentColor
                secondColor = PageColorTheme.instance.subTextColor
            } else if (highlightId == 1) {
                firstColor = PageColorTheme.instance.subTextColor
                secondColor = PageColorTheme.instance.accentColor
            }
            options = DialogHelper.showTitledDialog(
                    activity, title ?: "", message, object : DialogOptions.CopyAction(buttons[0], firstColor) {
                override fun onClick(dialog: Dismissible): Boolean {
                    sendButtonIndex(callBack, 0)
                    return super.onClick(dialog)
                }
            }, object : DialogOptions.CopyAction(buttons[1], secondColor) {
                override fun onClick(dialog: Dismissible): Boolean {
                    sendButtonIndex(callBack, 1)
                    return super.onClick(dialog)
                }
            })
        } else if (buttons.size == 3) {
            var firstColor = PageColorTheme.instance.subTextColor
            var secondColor = PageColorTheme.instance.subTextColor
            var thirdColor = PageColorTheme.instance.accentColor
            if (highlightId == 0) {
                firstColor = PageColorTheme.instance.accentColor
                secondColor = PageColorTheme.instance.subTextColor
                thirdColor = PageColorTheme.instance.subTextColor
            } else if (highlightId == 1) {
                firstColor = PageColorTheme.instance.subTextColor
                secondColor = PageColorTheme.instance.accentColor
                thirdColor = PageColorTheme.instance.subTextColor
            } else if (highlightId == 2) {
                firstColor = PageColorTheme.instance.subTextColor
                secondColor = PageColorTheme.instance.subTextColor
                thirdColor = PageColorTheme.instance.accentColor
            }
            options = DialogHelper.showTitledDialog(
                    activity, title ?: "", message, object : DialogOptions.CopyAction(buttons[0], firstColor) {
                override fun onClick(dialog: Dismissible): Boolean {
                    sendButtonIndex(callBack, 0)
                    return super.onClick(dialog)
                }
            }, object : DialogOptions.CopyAction(buttons[1], secondColor) {
                override fun onClick(dialog: Dismissible): Boolean {
                    sendButtonIndex(callBack, 1)
                    return super.onClick(dialog)
                }
            }, object : DialogOptions.CopyAction(buttons[2], thirdColor) {
                override fun onClick(dialog: Dismissible): Boolean {
                    sendButtonIndex(callBack, 2)
                    return super.onClick(dialog)
                }
            })
        } else if (buttons.isEmpty()) {
            // With no buttons, the plain DialogButtonListener never sends an index, so the dismiss
            // listener is the only way the page gets an answer.
            options = DialogHelper.showTitledDialog(
                    activity, title ?: "", message, DialogOptions.DialogButtonListener()
            )
        }
        // More than three buttons leaves options null, so no dialog is shown and an error is
        // replied instead.
        if (options == null) {
            return replyError(callBack)
        }
        options.setDismissListener(object : DialogDismissListener {
            override fun onDismiss(dialog: Dialog) {
                // A dismissal without a button tap replies cancel.
                if (!replied) replyCancel(callBack)
            }
        })
        return callBack
    }

    /**
     * Marks the call as answered and replies with a map such as {"buttonIndex": 1} for the second
     * button.
     */
    private fun sendButtonIndex(callback: ProtocolCallback, index: Int) {
        replied = true
        val data = HashMap<String, Any>()
        data["buttonIndex"] = index
        replyWithData(callback, data)
    }
}
