/*
 * Adapts an InToolBar to the StatusLayout interface by forwarding each call to a toolbar method.
 * The init block sets, once at construction, the back icon from PageManager, a title size of 17
 * and the shared image loader. The three layout properties expose the toolbar's left, right and
 * center wrappers. To see which toolbar feature a setter drives, read the call it forwards to
 * rather than its name.
 */
package com.bralavia.component.page.toolbar

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.miretor.btl.image.ImageLoader
import com.miretor.btl.page.StatusLayout
import com.miretor.stl.intoolbar.InToolBar
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageManager

internal class ToolBarAdapter(private val mInToolBar: InToolBar): StatusLayout {

    init {
        mInToolBar.setBackIcon(PageManager.instance.backIcon)
        mInToolBar.setTitleSize(17)
        mInToolBar.setImageLoader(ToolBarImageLoader)
    }

    override val titleView: TextView?
        get() = mInToolBar.titleView

    /**
     * contentLayout is the left wrapper, buttonLayout the right and emptyLayout the center one.
     */
    override val contentLayout: LinearLayout?
        get() = mInToolBar.leftWrapper

    override val buttonLayout: LinearLayout?
        get() = mInToolBar.rightWrapper

    override val emptyLayout: LinearLayout?
        get() = mInToolBar.centerWrapper

    override fun setTitleText(text: CharSequence) {
        mInToolBar.setBarTitle(text)
        // The four title setters reapply the PageManager text color after each title change, so a
        // page-wide color change shows up on the next title update.
        mInToolBar.setTitleColor(PageManager.instance.textColor)
    }

    override fun setTitleClick(text: CharSequence, clickListener: View.OnClickListener) {
        mInToolBar.setClickableTitle(text, clickListener)
        mInToolBar.setTitleColor(PageManager.instance.textColor)
    }

    override fun setTitleRes(layoutRes: Int) {
        // Resolves the string resource through the toolbar's own resources before setting it as
        // the title.
        mInToolBar.setBarTitle(mInToolBar.resources.getString(layoutRes))
        mInToolBar.setTitleColor(PageManager.instance.textColor)
    }

    override fun setMessageText(text: CharSequence) {
        mInToolBar.setBarTitle(text.toString())
        mInToolBar.setTitleColor(PageManager.instance.textColor)
    }

    override fun setIconRes(resId: Int) {
        // resId goes straight to setTitleColor; any later title text setter overwrites it with the
        // page text color.
        mInToolBar.setTitleColor(resId)
    }

    override fun setCustomView(view: View) {
        mInToolBar.setRootWrapper(view)
    }

    override fun addView(view: View) {
        // Hands the view to the center wrapper; setFooterView uses the right wrapper and
        // setCustomView the root wrapper.
        mInToolBar.setCenterWrapper(view)
    }

    override fun setFooterView(view: View) {
        mInToolBar.setRightWrapper(view)
    }

    override fun showStatus() {
        mInToolBar.setVisibility(View.VISIBLE)
    }

    override fun clear() {
        // GONE rather than INVISIBLE, so the toolbar takes no layout space while cleared;
        // showStatus makes it visible again.
        mInToolBar.setVisibility(View.GONE)
    }

    override fun setCustomViewClick(view: View, clickListener: View.OnClickListener) {
        mInToolBar.addMenuView(view, clickListener)
    }

    override fun setMessageClick(title: CharSequence, clickListener: View.OnClickListener) {
        mInToolBar.addMenuText(title.toString(), clickListener)
    }

    override fun setButtonClick(index: Int, clickListener: View.OnClickListener) {
        mInToolBar.addMenuIcon(index, clickListener)
    }

    override fun setButtonText(url: String, clickListener: View.OnClickListener) {
        // Any pending load for the same URL is cancelled before the menu image is added for it.
        ImageLoader.cancel(url)
        mInToolBar.addMenuImageUrl(url, clickListener)
    }

    override fun setSecondaryButton(base64: String, clickListener: View.OnClickListener) {
        mInToolBar.addMenuBase64(base64, clickListener)
    }

    override fun setVisible(visible: Boolean) {
        // Controls the back menu; setRetryVisible controls the right menu.
        mInToolBar.showBackMenu(visible)
    }

    override fun setRetryVisible(visible: Boolean) {
        mInToolBar.showRightMenu(visible)
    }

    override fun setClickListener(clickListener: View.OnClickListener) {
        mInToolBar.setLeftBackMenu(clickListener)
    }

    override fun setMessageRes(messageRes: Int) {
        // messageRes is used directly as the background color, and emptyRes in the next setter as
        // the menu widget color.
        mInToolBar.setBackgroundColor(messageRes)
    }

    override fun setEmptyRes(emptyRes: Int) {
        mInToolBar.setMenuWidgetColor(emptyRes)
    }

    override fun setStatusRes(statusRes: Int) {
        mInToolBar.setBackIcon(statusRes)
    }

    override fun setLoadingVisible(visible: Boolean) {
        // The visible flag here drives the toolbar divider.
        mInToolBar.showDivider(visible)
    }
}
