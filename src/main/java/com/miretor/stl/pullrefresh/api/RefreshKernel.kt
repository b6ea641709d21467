package com.miretor.stl.pullrefresh.api

import com.miretor.stl.pullrefresh.constant.RefreshState

/** What a header may ask of its layout. */
interface RefreshKernel {
    fun getRefreshLayout(): RefreshLayout
    fun setState(state: RefreshState): RefreshKernel
    /** Paints the area behind the header (0: none). */
    fun requestDrawBackgroundFor(header: RefreshHeader, color: Int): RefreshKernel
    /** Measures the header again (its height changed). */
    fun requestRemeasureHeightFor(header: RefreshHeader): RefreshKernel
}
