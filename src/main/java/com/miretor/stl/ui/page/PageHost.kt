package com.miretor.stl.ui.page

import android.app.Activity
import android.view.View

/**
 * A page as its helpers see it: its activity, its content and the tag it is known by.
 */
interface PageHost {
    /** Unique for this page instance. */
    fun getPageTag(): String = javaClass.name + hashCode()

    fun getHostActivity(): Activity?

    fun getContentView(): View? = null

    fun getPageName(): String = javaClass.simpleName
}
