/*
 * Contract for switching a page between content, loading, empty, retry and error views, or to a
 * state chosen by an int type with a string, code or message.
 */
package com.miretor.btl.page

interface PageController {

    fun showContent()
    fun showLoading()
    fun showEmpty()
    fun showRetry()
    fun showError()
    fun showState(type: Int, state: String)
    fun showStateWithCode(type: Int, state: String, code: Int)
    fun showStateMessage(type: Int, msg: String)

    /**
     * Type constants for the showState methods; their values 0 and 1 equal PageState.TYPE_LOADING
     * and TYPE_ERROR.
     */
    companion object {
        const val STATE_LOADING = 0
        const val STATE_ERROR = 1
    }
}
