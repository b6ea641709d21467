/*
 * Gives each page of InsideViewPager its inner scroll view.
 */
package com.miretor.stl.ui.widget.nested

interface InsideScrollViewProvider {
    fun getInsideScrollView(): IInsideScrollView
}
