/*
 * Turns the page title into a drop-down menu. It validates the items, shows the selected item's
 * name as the title, builds a full-screen popup listing the items and replies at once with the
 * selected item's code. The popup and its adapter are kept in lateinit fields that showPopupWindow
 * assigns and that the title-area tap listener reads later, so that listener only works after
 * showPopupWindow has run. Every pick from the list replies again through the same callback and
 * renames the title. Both fields are overwritten on each call, so one handler instance tracks only
 * the latest menu.
 */
package com.bralavia.component.protocol.webview

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.miretor.btl.page.StatusLayout
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.DropDownPopupWindow
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.UICompatUtils
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageColorTheme
import com.bralavia.component.page.config.PageManager
import com.bralavia.component.page.config.PageSizeTheme
import com.bralavia.component.protocol.webview.param.MenuTitleParam
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.activity.BizWebViewActivity
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView
import com.bralavia.view.adapter.BaseItemAdapter
import android.content.Context

class TitleMenuHandler : BaseWebDispatcher<MenuTitleParam>() {

    /**
     * Rebuilt on every call; it is shown by the tap listener and dismissed by the item and
     * background click handlers.
     */
    private lateinit var mPopupWindowAll: DropDownPopupWindow

    /**
     * The adapter's items are assigned only when the empty layout is tapped, just before the popup
     * is shown.
     */
    private lateinit var mAdapter: MenuItemAdapter

    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: MenuTitleParam?): ProtocolCallback {
        // Everything below indexes into items, so a null or empty list, a selected index outside
        // it, or a host that is not a BizWebViewActivity, fails before any UI is touched.
        if (param?.items == null || param.items!!.isEmpty() || param.selected !in param.items!!.indices || web.getActivity() !is BizWebViewActivity) {
            return replyError(callBack)
        }

        val activity = web.getActivity() as BizWebViewActivity
        val statusLayout = activity.getStatusLayout()
        // This must run before the listener below is set, because it assigns mPopupWindowAll and
        // mAdapter, which the listener reads; touching them unassigned would throw
        // UninitializedPropertyAccessException.
        showPopupWindow(web, statusLayout, param, callBack)
        statusLayout.emptyLayout!!.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                // Turned off while the menu is open; DismissListener turns it back on when the
                // popup closes.
                statusLayout.setLoadingVisible(false)
                mAdapter.items = param.items
                mPopupWindowAll.showAsDropDown(statusLayout.emptyLayout!!)
            }
        })

        // The first reply uses the index already checked above; for example, items [A, B] with
        // selected 1 reply with B's code, or "" if B has none.
        val code = param.items!![param.selected].code ?: ""
        return replyParams(callBack, MenuTitleParam.TitleMenuResultInfo(0, code))
    }

    private fun showPopupWindow(web: BizWebViewCallback<*>, statusLayout: StatusLayout, param: MenuTitleParam, callBack: ProtocolCallback) {
        val activity = (web.getActivity()) as BizWebViewActivity
        // MenuItemAdapter later marks a row as current by comparing this title text with each
        // item's name. Two items with the same name would therefore both appear selected.
        statusLayout.setTitleText(param.items!![param.selected].name ?: "")
        statusLayout.setLoadingVisible(true)
        if (!PageManager.instance.isEmptyEnabled) {
            statusLayout.setEmptyRes(-1)
        }
        val popupFirstLayout = activity.layoutInflater.inflate(R.layout.title_menu_list_layout, null, false)
        this.mPopupWindowAll = DropDownPopupWindow(popupFirstLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The !! throws if the background drawable cannot be loaded.
        mPopupWindowAll.setBackgroundDrawable(UICompatUtils.getDrawable(activity, R.drawable.bg_stroke_gray)!!)
        mPopupWindowAll.animationStyle = R.style.PopupNoAnim
        // With the popup focusable and outside-touchable, touches outside it dismiss it and
        // trigger DismissListener.
        mPopupWindowAll.isFocusable = true
        mPopupWindowAll.isOutsideTouchable = true
        mPopupWindowAll.setOnDismissListener(DismissListener(statusLayout))
        val listView = popupFirstLayout.findViewById<ListView>(R.id.listView)
        val dividerColor = PageColorTheme.instance.dividerColor
        listView.divider = ColorDrawable(dividerColor)
        listView.dividerHeight = 1
        mAdapter = MenuItemAdapter(activity, statusLayout)
        listView.adapter = mAdapter
        // The popup fills the screen, so tapping the area around the list closes it.
        popupFirstLayout.setOnClickListener { mPopupWindowAll.dismiss() }
        // Each pick records its position in param.selected and sends another result on the same
        // callback, so one call can produce several replies. If getItem returns null, nothing is
        // sent and the popup stays open.
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            param.selected = position
            val item = mAdapter.getItem(position)
            if (item != null) {
                replyParams(callBack, MenuTitleParam.TitleMenuResultInfo(0, item.code ?: ""))
                statusLayout.setTitleText(item.name ?: "")
                mPopupWindowAll.dismiss()
            }
        }
    }

    /** Closing the menu puts the title's divider back. */
    class DismissListener(private val statusLayout: StatusLayout) : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            statusLayout.setLoadingVisible(true)
        }
    }

    /**
     * Each row shows the item's name at the theme's body size. The row whose name equals the
     * current title text gets the accent colour and a visible check image; every other row gets
     * the sub-text colour with the image gone.
     */
    class MenuItemAdapter(context: Context, private val iTitleBar: StatusLayout) : BaseItemAdapter<MenuTitleParam.TitleMenuItemInfo>(context, R.layout.title_menu_item_layout) {
        override fun bindView2(viewHolderFactory: ViewHolder, i: Int, info: MenuTitleParam.TitleMenuItemInfo?) {
            if (info != null) {
                val textView = viewHolderFactory.findView<TextView>(R.id.textView)
                textView.text = info.name
                textView.textSize = PageSizeTheme.instance.bodySize.toFloat()
                val imageView: View = viewHolderFactory.findView(R.id.imageView)
                // The !! throws if the status layout has no title view.
                if (StringUtil.isEqual(iTitleBar.titleView!!.text, info.name)) {
                    imageView.visibility = View.VISIBLE
                    textView.setTextColor(PageColorTheme.instance.accentColor)
                } else {
                    textView.setTextColor(PageColorTheme.instance.subTextColor)
                    imageView.visibility = View.GONE
                }
            }
        }
    }

}
