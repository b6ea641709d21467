/*
 * Event whose provider builds a dialog when DialogQueue polls it; a null result releases the event
 * at once, otherwise the dialog is stored here so release can dismiss it.
 */
package com.bralavia.component.base.dialog

import com.miretor.btl.page.Dismissible

class DialogEvent private constructor(priority: Priority, var provider: DialogProvider) : PendingEvent(priority = priority) {
    /**
     * 弹窗提供者
     */
    interface DialogProvider {
        fun provide(event: DialogEvent): Dismissible?
    }

    var dialog: Dismissible? = null

    companion object Factory {

        @JvmStatic
        fun create(priority: Priority, provider: DialogProvider): DialogEvent {
            return DialogEvent(priority, provider)
        }
    }
}
