/*
 * Receives one loaded page: its number, its rows, and whether more follow.
 */
package com.bralavia.component.page

interface PageCallback<T> {

    fun onPageResult(hasMore: Boolean, pageNumber: Int, dataSet: List<T>?)

}
