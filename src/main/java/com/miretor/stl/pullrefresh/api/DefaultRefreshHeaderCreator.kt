package com.miretor.stl.pullrefresh.api

import android.content.Context

/** Makes the header of a PullRefreshLayout that declares none. */
fun interface DefaultRefreshHeaderCreator {
    fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader
}
