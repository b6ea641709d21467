package com.miretor.stl.pullrefresh.api

/** Told when the user releases a pull on the second floor: true opens it. */
interface PullHeaderListener {
    fun onTwoLevel(refreshLayout: RefreshLayout): Boolean
}
