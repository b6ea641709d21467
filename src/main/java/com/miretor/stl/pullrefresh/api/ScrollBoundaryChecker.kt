package com.miretor.stl.pullrefresh.api

import android.view.View

/** Decides whether the content is at its top (a pull may refresh) or bottom (a pull may load more). */
interface ScrollBoundaryChecker {
    fun canRefresh(content: View): Boolean
    fun canLoadMore(content: View): Boolean
}
