package com.miretor.btl.page

/** Runs the page's closing work before it goes away. */
interface PageCloser {
    fun closePage()
}
