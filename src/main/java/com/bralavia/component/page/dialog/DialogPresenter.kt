/*
 * Shows dialogs for the MessageDisplay contract by building them through DialogOptions on the held
 * activity. The plain message calls pass an empty title into showDialog. Button dialogs with one
 * or two labels attach CopyAction buttons. On click, each button posts an ActionEvent carrying the
 * matching action string under EVENT_NAME on EventBuses, then returns the superclass click result.
 * A null activity turns every call into a no-op.
 */
package com.bralavia.component.page.dialog

import androidx.fragment.app.FragmentActivity
import com.miretor.btl.page.Dismissible
import com.miretor.btl.page.MessageDisplay
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.bus.event.ActionEvent
import com.miretor.stl.util.StringUtil

class DialogPresenter(private val activity: FragmentActivity?) : MessageDisplay {
    override fun showMessage(content: CharSequence) {
        // Plain messages always get an empty title and are always cancelable.
        showDialog("", content, true)
    }

    override fun showMessageCancelable(content: CharSequence, cancelable: Boolean) {
        // Same as showMessage, except the caller decides whether the dialog can be cancelled.
        showDialog("", content, cancelable)
    }

    override fun showDialog(title: String, content: CharSequence, cancelable: Boolean) {
        // Without an activity no builder is made and the call returns silently.
        if (activity == null) {
            return
        }
        DialogOptions.newBuilder(activity)
            .title(title)
            .content(content)
            .cancelable(cancelable)
            .build()
    }

    /**
     * Only one or two labels produce a dialog; an empty array or three or more labels build
     * nothing. actions[i] pairs with labels[i], and a missing or empty action means the button
     * only runs the superclass click.
     */
    override fun showDialogWithButtons(
        title: String,
        content: CharSequence,
        labels: Array<String>,
        actions: Array<String>,
        cancelable: Boolean
    ) {
        if (activity == null) {
            return
        }
        if (labels != null && labels.isNotEmpty()) {
            if (labels.size == 1) {
                DialogOptions.newBuilder(activity)
                    .title(title)
                    .content(content)
                    .buttons(object : DialogOptions.CopyAction(labels[0]) {
                        override fun onClick(dialog: Dismissible): Boolean {
                            // An event is posted only if actions has a first entry and it is
                            // non-empty. For example, with actions = [] the button still closes
                            // through super, but nothing is posted.
                            if (actions != null && actions.isNotEmpty() && StringUtil.isNotEmpty(actions[0])) {
                                EventBuses.post(
                                    ActionEvent(
                                        DialogPresenter.EVENT_NAME,
                                        actions[0]
                                    )
                                )
                            }
                            // The returned value comes from CopyAction's own onClick; this
                            // override only adds the event posting in front of it.
                            return super.onClick(dialog)
                        }
                    })
                    .cancelable(cancelable)
                    .build()
            } else if (labels.size == 2) {
                DialogOptions.newBuilder(activity)
                    .title(title)
                    .content(content)
                    .buttons(object : DialogOptions.CopyAction(labels[0]) {
                        override fun onClick(dialog: Dismissible): Boolean {
                            // Unlike the single-button case, this needs at least two actions even
                            // for the first button. A one-element actions array therefore makes
                            // neither button post anything.
                            if (actions != null && actions.size >= 2 && StringUtil.isNotEmpty(actions[0])) {
                                EventBuses.post(
                                    ActionEvent(
                                        DialogPresenter.EVENT_NAME,
                                        actions[0]
                                    )
                                )
                            }
                            return super.onClick(dialog)
                        }
                    }, object : DialogOptions.CopyAction(labels[1]) {
                        override fun onClick(dialog: Dismissible): Boolean {
                            // Same size rule as the first button; only the index read differs.
                            if (actions != null && actions.size >= 2 && StringUtil.isNotEmpty(
                                    actions[1]
                                )
                            ) {
                                EventBuses.post(
                                    ActionEvent(
                                        EVENT_NAME,
                                        actions[1]
                                    )
                                )
                            }
                            return super.onClick(dialog)
                        }
                    })
                    .cancelable(cancelable)
                    .build()
            }
        }
    }

    companion object {
        /**
         * Name attached to every ActionEvent posted from these buttons; the action string travels
         * alongside it.
         */
        const val EVENT_NAME = "dialog_imp_event"
    }

}
