/*
 * Contract for list rows; MenuItemAdapter renders getText() as HTML row text.
 */
package com.bralavia.component.page.menu

/**
 * 需要在列表中显示的对象,都实现此接口
 */
interface ListDialogItem {
    fun getText(): String
}
