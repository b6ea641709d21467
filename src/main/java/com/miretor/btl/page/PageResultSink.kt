package com.miretor.btl.page

/** Told when a page closes, by its tag. */
interface PageResultSink {
    fun onPageClosed(pageTag: String)
}
