/*
 * Receives the hit-test extra string when an element in the web view is long-pressed.
 */
package com.miretor.stl.web.webcontainer.callback

interface LongClickListener {

    fun onLongClickResult(extra: String)
}
