/*
 * Wraps the DialogOptions and BottomListDialog builders in one-call functions for the common
 * dialog shapes. The functions differ only in which builder setters they chain before build():
 * title, content, text gravity, buttons, or list items with a selection index. The offline notice
 * is the one stateful path. The object keeps the last such dialog in offlineDialog so that a new
 * notice replaces the old one.
 */
package com.bralavia.component.page.dialog

import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.miretor.btl.page.Dismissible
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.dialog.BottomListDialog.ItemClickListener
import com.bralavia.component.page.dialog.DialogOptions.DialogButton
import com.bralavia.component.page.dialog.DialogOptions.DialogButtonListener

/**
 * 弹窗工具函数, 包含了大部分常用的弹窗样式.
 */
object DialogHelper {

    @JvmStatic
    fun showTitledDialogAligned(
        activity: FragmentActivity, title: String, content: String, gravity: Int = Gravity.NO_GRAVITY, vararg btns: DialogButton
    ): DialogOptions {
        return DialogOptions.newBuilder(activity)
            .title(title)
            .content(content)
            .gravity(gravity)
            .buttons(*btns)
            .build()
    }

    @JvmStatic
    fun showTitledDialog(
        activity: FragmentActivity, title: String, content: String, vararg btns: DialogButton
    ): DialogOptions {
        return DialogOptions.newBuilder(activity)
            .title(title)
            .content(content)
            .buttons(*btns)
            .build()
    }

    /**
     * No gravity setter is chained, so content alignment is whatever DialogOptions applies by
     * default.
     */
    @JvmStatic
    fun showContentDialog(
        activity: FragmentActivity, content: String, vararg btns: DialogButton
    ): DialogOptions {
        return DialogOptions.newBuilder(activity)
            .content(content)
            .buttons(*btns)
            .build()
    }

    @JvmStatic
    fun showContentDialogAligned(
        activity: FragmentActivity, content: String, gravity: Int = Gravity.NO_GRAVITY, vararg btns: DialogButton
    ): DialogOptions {
        return DialogOptions.newBuilder(activity)
            .content(content)
            .gravity(gravity)
            .buttons(*btns)
            .build()
    }

    /**
     * The string resource is resolved through the activity before building, so the builder
     * receives plain text.
     */
    @JvmStatic
    fun showTitledDialogWithContentRes(
        activity: FragmentActivity, title: String, @StringRes contentId: Int, gravity: Int = Gravity.NO_GRAVITY, vararg btns: DialogButton
    ): DialogOptions {
        return DialogOptions.newBuilder(activity)
            .title(title)
            .content(activity.getString(contentId))
            .gravity(gravity)
            .buttons(*btns)
            .build()
    }

    @JvmStatic
    fun showHtmlDialog(
        activity: FragmentActivity, content: String, vararg btns: DialogButton
    ): DialogOptions {
        // The HTML content is wrapped by HtmlUtil.styledText in #333333 before it is shown.
        return DialogOptions.newBuilder(activity)
            .content(HtmlUtil.styledText(content, "#333333", 32, true))
            .buttons(*btns)
            .build()
    }

    /**
     * Any earlier offline notice still tracked is dismissed first, so repeated calls leave only
     * the newest one referenced.
     */
    @JvmStatic
    fun showOfflineNotice(
        activity: FragmentActivity, content: String, clickListener: View.OnClickListener
    ): DialogOptions {
        offlineDialog?.dismiss()
        offlineDialog = DialogOptions.newBuilder(activity)
            .title("下线提示")
            .gravity(Gravity.CENTER_VERTICAL)
            .content(content)
            .buttons(object : DialogButtonListener(){
                // Clears the tracked notice before forwarding, then calls clickListener with a
                // null View, so the listener must not rely on its argument.
                override fun onClick(dialog: Dismissible): Boolean {
                    offlineDialog = null
                    clickListener.onClick(null)
                    return true
                }
            })
            .build()
        // Marked not cancelable, so back presses and outside taps do not close the notice; it has
        // a single button.
        offlineDialog!!.isCancelable = false
        return offlineDialog!!
    }

    /**
     * The title row is shown, and the row at selectedIndex is drawn in the accent color with its
     * marker visible.
     */
    @JvmStatic
    fun showListDialogWithTitleAndSelection(
        activity: FragmentActivity, title: String, selectedIndex: Int, data: List<Any>, onItemClickListener: ItemClickListener
    ): BottomListDialog {
        return BottomListDialog.newBuilder(activity)
            .withTitle(title)
            .withItems(selectedIndex, data, onItemClickListener)
            .build()
    }

    @JvmStatic
    fun showListDialog(
        activity: FragmentActivity, title: String, data: List<Any>, onItemClickListener: ItemClickListener
    ): BottomListDialog {
        // Passing -1 as selectedIndex matches no adapter position, so no row is highlighted.
        return BottomListDialog.newBuilder(activity)
            .withTitle(title)
            .withItems(-1, data, onItemClickListener)
            .build()
    }

    /**
     * No title is set, so BottomListDialog leaves its title row as the layout declares.
     */
    @JvmStatic
    fun showSelectableListDialog(
        activity: FragmentActivity, selectedIndex: Int, data: List<Any>, onItemClickListener: ItemClickListener
    ): BottomListDialog {
        return BottomListDialog.newBuilder(activity)
            .withItems(selectedIndex, data, onItemClickListener)
            .build()
    }

    @JvmStatic
    fun showSelectableListDialogAligned(
        activity: FragmentActivity, selectedIndex: Int, data: List<Any>, gravity: Int, onItemClickListener: ItemClickListener
    ): BottomListDialog {
        // The order of withItems and withGravity does not matter, because both only write builder
        // fields that are read later.
        return BottomListDialog.newBuilder(activity)
            .withItems(selectedIndex, data, onItemClickListener)
            .withGravity(gravity)
            .build()
    }

    @JvmStatic
    fun showPlainListDialog(activity: FragmentActivity, data: List<Any>, onItemClickListener: ItemClickListener): BottomListDialog {
        return BottomListDialog.newBuilder(activity)
            .withItems(-1, data, onItemClickListener)
            .build()
    }

    @JvmStatic
    fun showPlainListDialogAligned(
        activity: FragmentActivity, data: List<Any>, gravity: Int, onItemClickListener: ItemClickListener
    ): BottomListDialog {
        return BottomListDialog.newBuilder(activity)
            .withItems(-1, data, onItemClickListener)
            .withGravity(gravity)
            .build()
    }

    /**
     * Held by a process-wide object, so it keeps the current offline notice across activities
     * until its button is clicked or a newer notice replaces it.
     */
    private var offlineDialog: DialogOptions? = null
}
