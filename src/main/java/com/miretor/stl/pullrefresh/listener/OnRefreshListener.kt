/*
 * Called as a refresh begins; the layout keeps refreshing until finishRefresh.
 */
package com.miretor.stl.pullrefresh.listener

import com.miretor.stl.pullrefresh.api.RefreshLayout

interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}
