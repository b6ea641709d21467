/*
 * Contract for showing text to the user, either as a plain message or as a titled dialog.
 */
package com.miretor.btl.page

interface MessageDisplay {
    fun showMessage(msg: CharSequence)
    /**
     * Same as showMessage, but with an explicit cancelable flag.
     */
    fun showMessageCancelable(msg: CharSequence, cancelable: Boolean)

    fun showDialog(title: String, msg: CharSequence, cancelable: Boolean)
    /**
     * Button labels and action strings come in two separate arrays.
     */
    fun showDialogWithButtons(
        title: String, msg: CharSequence, buttons: Array<String>, actions: Array<String>, cancelable: Boolean,
    )
}
