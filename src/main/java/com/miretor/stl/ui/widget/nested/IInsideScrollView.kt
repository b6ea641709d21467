/*
 * Reports how far the view below the header has scrolled its content.
 */
package com.miretor.stl.ui.widget.nested

interface IInsideScrollView {

    /**
     * 记录滚动距离
     */
    fun getInsideScrollY(): Int
}
