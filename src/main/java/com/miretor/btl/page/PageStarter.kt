package com.miretor.btl.page

/** The page's title bar. */
interface PageStarter {
    fun setTitle(resId: Int)
    fun setTitle(title: String)
    /** Back to the title bar's initial state. */
    fun reset()
}
