package com.miretor.stl.adapter.auto

/** Asked for the next page when a load-more list shows its loading footer. */
fun interface LoadMoreListener {
    fun onLoadMore()
}
