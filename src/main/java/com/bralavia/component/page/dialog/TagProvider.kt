/*
 * Declares one accessor for a dialog tag, which may be null.
 */
package com.bralavia.component.page.dialog

interface TagProvider {
    /**
     * @return 对话框的tag
     */
    fun getTag(): String?
}
