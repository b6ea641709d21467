/*
 * Shows a bottom-anchored, full-width list dialog whose rows come from a builder and whose choice
 * is reported back through ItemClickListener. BottomListDialogBuilder collects the title, rows,
 * selected index, text gravity and listener. Its build() stores itself in the new fragment's
 * config and shows it at once. bindView wires the cancel button, and initView reads config to fill
 * the title, size the list and attach ItemAdapter. onItemClick turns the tapped row into a tag
 * string before dismissing, and rows are rendered from the same three item kinds: String,
 * TagProvider and Map with a "value" key.
 */
package com.bralavia.component.page.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miretor.btl.page.Dismissible
import com.miretor.stl.util.DensityUtil
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.ScreenUtil
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.base.R
import com.bralavia.component.page.BaseFragment
import com.bralavia.component.page.BizViewModel
import com.bralavia.component.page.config.PageSizeTheme
import com.bralavia.component.page.config.PageColorTheme
import com.bralavia.view.adapter.BaseItemAdapter
import com.bralavia.view.adapter.BaseItemAdapter.ViewHolder

class BottomListDialog : BaseFragment<BizViewModel>(), AdapterView.OnItemClickListener {

    /**
     * Receives the dialog as a Dismissible plus the tapped position and the tag derived in
     * onItemClick; the dialog dismisses itself right after this returns.
     */
    interface ItemClickListener {
        fun onItemSelected(dismissible: Dismissible, position: Int, tag: String)
    }

    interface CancelListener {
        fun onCancel()
    }

    class BottomListDialogBuilder(private val activity: FragmentActivity) {
        /**
         * Row drawn in the accent color with its marker shown; a value such as -1 matches no
         * position, so no row is marked.
         */
        var selectedIndex = 0
        var gravity = Gravity.CENTER
        var title: String? = null
        var items: List<Any>? = null
        var itemClickListener: ItemClickListener? = null
        fun withTitle(title: String): BottomListDialogBuilder {
            this.title = title
            return this
        }

        fun withGravity(gravity: Int): BottomListDialogBuilder {
            this.gravity = gravity
            return this
        }

        fun withItems(
            selectedIndex: Int,
            data: List<Any>,
            onItemClickListener: ItemClickListener
        ): BottomListDialogBuilder {
            this.selectedIndex = selectedIndex
            this.items = data
            this.itemClickListener = onItemClickListener
            return this
        }

        /**
         * config is assigned before showPageAs so initView can find it when the fragment's views
         * are set up; callers get back an instance that is already being shown.
         */
        fun build(): BottomListDialog {
            val dlg = BottomListDialog()
            dlg.config = this
            dlg.showPageAs(activity, DIALOG_TAG)
            dlg.isCancelable = true
            return dlg
        }
    }

    private lateinit var listView: ListView
    private lateinit var topTitle: View
    private lateinit var titleView: TextView

    private lateinit var adapter: ItemAdapter

    /**
     * Set only by the builder; a fragment recreated by the system starts with null here, which
     * initView treats as a signal to remove itself.
     */
    private var config: BottomListDialogBuilder? = null
    private var cancelListener: CancelListener? = null
    override fun getLayoutId(): Int = R.layout.dialog_common_bottom_list

    override fun onContentReady() {}

    /**
     * Anchors the window to the screen bottom, spans the full screen width and applies the
     * DialogBottomAnim style; when there is no dialog window nothing is changed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        if (window != null) {
            val wlp = window.attributes
            wlp.windowAnimations = R.style.DialogBottomAnim
            wlp.gravity = Gravity.BOTTOM
            wlp.width = ScreenUtil.getScreenWidth(context!!)
        }
    }

    /**
     * The cancel button notifies cancelListener, if any, then dismisses; no item callback fires on
     * this path.
     */
    override fun bindView(rootView: View) {
        listView = findViewById(R.id.list_view) as ListView
        topTitle = findViewById(R.id.top)
        titleView = findViewById(R.id.title) as TextView
        val cancel = rootView.findViewById<View>(R.id.cancel)
        cancel.setOnClickListener {
            if (cancelListener != null) {
                cancelListener!!.onCancel()
            }
            dismiss()
        }
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        // A recreated dialog has no builder config and no listeners, so it closes itself.
        val cfg = config ?: run {
            // dismiss() does nothing before the fragment is resumed, so the fragment is removed.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        // The title row is made visible only for a non-empty title; otherwise its visibility stays
        // as the layout declares.
        if (!TextUtils.isEmpty(cfg.title)) {
            topTitle.visibility = View.VISIBLE
            titleView.text = cfg.title
            titleView.textSize = PageSizeTheme.instance.titleSize.toFloat()
            titleView.setTextColor(PageColorTheme.instance.subTextColor)
        }
        adapter = ItemAdapter(context!!)
        adapter.items = cfg.items as MutableList<Any>
        // Worked example: 8 items at density 3.0 give a row height of 49*3+0.5 truncated to 147
        // px, and a list height of 147*5.5 = 808.5, truncated to 808 px. Any exception in this
        // block leaves the list's layout params unchanged.
        try {
            // more than 6 items: limit the list to 5.5 rows so it scrolls
            val height =
                if (cfg.items!!.size <= 6) RelativeLayout.LayoutParams.WRAP_CONTENT else (getItemHeight(
                    context
                ) * 5.5).toInt()
            listView.layoutParams =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height)
        } catch (e: Exception) {
        }
        listView.adapter = adapter
        // Without a listener onItemClick is never attached, so tapping a row neither reports nor
        // dismisses.
        if (cfg.itemClickListener != null) listView.onItemClickListener = this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Tag rule: a String is its own tag, and a TagProvider gives getTag() or "" when that is null.
     * A Map gives its "value" entry as text, which is "null" when the key is missing, and any
     * other type gives "". The listener runs before dismiss().
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
        val cfg = config!!
        if (cfg.itemClickListener != null) {
            val item = adapter.getItem(position)
            val tag = when (item) {
                is String -> item.toString()
                is TagProvider -> item.getTag() ?: ""
                is Map<*, *> -> "${item["value"]}"
                else -> ""
            }
            cfg.itemClickListener!!.onItemSelected(this, position, tag)
            dismiss()
        }
    }

    /**
     * Returns this so it can be chained onto the instance returned by build().
     */
    fun setOnCancelButtonListener(onCancelButtonListener: CancelListener): BottomListDialog {
        cancelListener = onCancelButtonListener
        return this
    }

    /**
     * Converts a 49dp row to pixels, rounding to nearest by adding 0.5 before truncation; with no
     * context it returns WRAP_CONTENT instead.
     */
    private fun getItemHeight(context: Context?): Int {
        if (context == null) {
            return RelativeLayout.LayoutParams.WRAP_CONTENT
        }
        val scale = context.resources.displayMetrics.density
        return (49 * scale + 0.5f).toInt()
    }

    private inner class ItemAdapter(context: Context) :
        BaseItemAdapter<Any>(context, R.layout.item_dialog_common_bottom_list) {
        /**
         * String and TagProvider text is parsed as HTML, while Map text is shown raw; an item of
         * any other type only logs an error and leaves the row's text as it was.
         */
        override fun bindView2(holder: ViewHolder, position: Int, item: Any?) {
            val currentMode = holder.findView<View>(R.id.currentMode)
            val bottomLine = holder.findView<View>(R.id.bottom_line)
            val txtView = holder.findView<TextView>(R.id.text)

            if (item != null) {
                if (item is String) {
                    txtView.text = HtmlUtil.fromHtml(item.toString())
                } else if (item is TagProvider) {
                    txtView.text = HtmlUtil.fromHtml(item.getTag())
                } else if (item is Map<*, *>) {
                    txtView.text = "${item["value"]}"
                } else {
                    LogUtil.error("传入数据类型不符, 请数据模型实现ListDialogItem接口")
                }
                val cfg = config!!
                txtView.gravity = cfg.gravity
                txtView.textSize = PageSizeTheme.instance.titleSize.toFloat()
                bottomLine.visibility = if (adapter.getSize() - 1 == position) View.GONE else View.VISIBLE
                // left-aligned items get a start padding
                if (cfg.gravity == Gravity.START or Gravity.CENTER_VERTICAL) {
                    txtView.setPadding(DensityUtil.dp2px(16f), 0, 0, 0)
                }
                // Both branches set visibility and color, so a recycled row never keeps the
                // highlight of its previous position.
                if (cfg.selectedIndex == position) {
                    currentMode.visibility = View.VISIBLE
                    txtView.setTextColor(PageColorTheme.instance.accentColor)
                } else {
                    currentMode.visibility = View.GONE
                    txtView.setTextColor(PageColorTheme.instance.textColor)
                }
            }
        }
    }

    companion object {
        /**
         * Fragment tag passed to showPageAs when the builder shows the dialog.
         */
        const val DIALOG_TAG = "底部弹出框"

        @JvmStatic
        fun newBuilder(activity: FragmentActivity) = BottomListDialogBuilder(activity)
    }
}
