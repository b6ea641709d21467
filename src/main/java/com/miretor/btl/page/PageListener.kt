/*
 * Callbacks for a page's start, its failure with a message, and its end.
 */
package com.miretor.btl.page

interface PageListener {

    fun onPageStart()

    fun onPageError(msg: String)

    fun onPageEnd()
}
