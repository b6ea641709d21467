/*
 * Receives messages as plain text, as an int code, or as a code paired with text or an int
 * argument.
 */
package com.miretor.btl.page

interface MessageSink {
    fun showMessage(msg: String)
    fun showCode(code: Int)
    fun showCodeMessage(code: Int, msg: String)
    fun showCodeArgs(code: Int, args: Int)
}
