/*
 * Mutable holder for a dialog's visibility flag, title, message, optional button labels, optional
 * button actions and cancelable flag.
 */
package com.miretor.btl.page.model

class DialogModel(var show: Boolean, var title: String, var message: String, var buttons: Array<String>?, var buttonActions: Array<String>?, var isCancelable: Boolean) {
    /**
     * This shorter constructor leaves buttonActions null.
     */
    constructor(show: Boolean, title: String, message: String, buttons: Array<String>?, cancelable: Boolean) : this(show, title, message, buttons, null, cancelable) {}

}
