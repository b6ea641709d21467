/*
 * A serializable page of results holding a nullable item list, page numbers defaulting to 1 and 0,
 * and a hasNext flag. The factories set only the list and hasNext.
 */
package com.bralavia.component.page

import java.io.Serializable

open class PagedList<T>: Serializable {

    @JvmField
    var page: Long = 1L
    @JvmField
    var nextPage: Long = 0L
    @JvmField
    var hasNext: Boolean = false
    @JvmField
    var list: ArrayList<T>? = null

    companion object {
        @JvmStatic
        fun <T> makePagedList(list: ArrayList<T>?, hasNext: Boolean): PagedList<T> =
            PagedList<T>().apply {
                this.list = list
                this.hasNext = hasNext
            }

        @JvmStatic
        fun <T> makePagedList(hasNext: Boolean): PagedList<T> = PagedList<T>().apply { this.hasNext = hasNext }
    }

}
