/*
 * Shows a generic dialog as a fragment that is configured through MessageDialogBuilder: the
 * builder collects the title, body text or list adapter, buttons, gravity and cancelability, then
 * build() creates the fragment, hands it the builder and shows it under DIALOG_TAG. When the view
 * is set up, initView reads the builder, inflates one button layout chosen by the button count (or
 * a default single confirm button), then fills the title and either a list or an HTML text body.
 * One-shot pre-draw listeners adjust gravity and text style once the views are measured, with
 * fitsInLines estimating line counts. Button and list-item callbacks return true to close the
 * dialog.
 */
package com.bralavia.component.page.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miretor.btl.page.Dismissible
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.base.R
import com.bralavia.component.page.BaseFragment
import com.bralavia.component.page.BizViewModel
import com.bralavia.component.page.config.PageColorTheme
import com.bralavia.component.page.config.PageSizeTheme
import com.bralavia.component.util.AppContext
import org.jetbrains.anko.textColor

/**
 * 通用弹框
 */
class DialogOptions : BaseFragment<BizViewModel>(), AdapterView.OnItemClickListener {

    private lateinit var titleView: TextView
    /**
     * Only one of the three button stubs is inflated per initView call, because a ViewStub can be
     * inflated just once.
     */
    private lateinit var singleBtnViewStub: ViewStub
    private lateinit var twoBtnViewStub: ViewStub
    private lateinit var threeBtnViewStub: ViewStub
    private lateinit var textContent: ViewStub
    private lateinit var listViewContent: ViewStub
    private lateinit var mViewLine: View

    private lateinit var mColorManager: PageColorTheme
    private lateinit var mFontSizeManager: PageSizeTheme

    /**
     * Set only by MessageDialogBuilder.build before the fragment is shown; when it is null,
     * initView removes the fragment instead of building content.
     */
    private var builder: MessageDialogBuilder? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_common
    }

    override fun bindView(rootView: View) {
        titleView = rootView.findViewById(R.id.dialog_title)
        singleBtnViewStub = rootView.findViewById(R.id.singleBtnViewStub)
        twoBtnViewStub = rootView.findViewById(R.id.twoBtnViewStub)
        threeBtnViewStub = rootView.findViewById(R.id.threeBtnViewStub)
        textContent = rootView.findViewById(R.id.textContent)
        listViewContent = rootView.findViewById(R.id.listViewContent)
        mViewLine = rootView.findViewById(R.id.view_dialog_line)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

        mColorManager = PageColorTheme.instance
        mFontSizeManager = PageSizeTheme.instance

        titleView.textColor = mColorManager.textColor
        titleView.textSize = mFontSizeManager.titleSize.toFloat()
        mViewLine.setBackgroundColor(mColorManager.dividerColor)

        if (builder == null) {
            // dismiss() does nothing before the fragment is resumed, so the fragment is removed.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        // Everything below reads the builder's fields directly inside run.
        builder!!.run {

            // A null or empty button array falls back to a single confirm button that just
            // dismisses.
            if (buttons == null || buttons!!.isEmpty()) {

                // 默认全部有一个确定按钮
                val allButton = singleBtnViewStub.inflate().findViewById<ShapeButton>(R.id.dialog_btn)
                allButton.text = "确定"
                allButton.textColor = mColorManager.accentColor
                allButton.textSize = mFontSizeManager.titleSize.toFloat()
                allButton.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(v: View) {
                        dismiss()
                    }
                })

            } else {  // 自定义按钮

                if (buttons?.size == 1) {
                    val btn = buttons!![0]
                    val allButton = singleBtnViewStub.inflate().findViewById<ShapeButton>(R.id.dialog_btn)

                    // A lone button defaults to the accent color unless the DialogButton supplies
                    // its own.
                    applyButton(btn, mColorManager.accentColor, allButton)
                    allButton.setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(v: View) {
                            // The button's onClick decides closing: true dismisses, false keeps
                            // the dialog open.
                            if (btn.onClick(this@DialogOptions)) dismiss()
                        }
                    })
                } else if (buttons?.size == 2) {

                    val rootView = twoBtnViewStub.inflate()
                    val btn1 = buttons!![0]
                    val leftButton = rootView.findViewById<ShapeButton>(R.id.dialog_btn_left)
                    // In the two-button layout the left button defaults to the secondary text
                    // color and the right one to the accent color.
                    applyButton(btn1, mColorManager.subTextColor, leftButton)
                    leftButton.setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(v: View) {
                            if (btn1.onClick(this@DialogOptions)) dismiss()
                        }
                    })

                    val btn2 = buttons!![1]
                    val rightBtn = rootView.findViewById<ShapeButton>(R.id.dialog_btn_right)
                    applyButton(btn2, mColorManager.accentColor, rightBtn)
                    rightBtn.setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(v: View) {
                            if (btn2.onClick(this@DialogOptions)) dismiss()
                        }
                    })

                } else if (buttons?.size == 3) {
                    val rootView = threeBtnViewStub.inflate()

                    val btn1 = buttons!![0]
                    val leftButton = rootView.findViewById<ShapeButton>(R.id.dialog_btn_left)
                    // With three buttons, left and center default to the secondary text color and
                    // only the right one gets the accent color.
                    applyButton(btn1, mColorManager.subTextColor, leftButton)
                    leftButton.setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(v: View) {
                            if (btn1.onClick(this@DialogOptions)) dismiss()
                        }
                    })

                    val btn2 = buttons!![1]
                    val centerBtn = rootView.findViewById<ShapeButton>(R.id.dialog_btn_center)
                    applyButton(btn2, mColorManager.subTextColor, centerBtn)
                    centerBtn.setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(v: View) {
                            if (btn2.onClick(this@DialogOptions)) dismiss()
                        }
                    })

                    val btn3 = buttons!![2]
                    val rightBtn = rootView.findViewById<ShapeButton>(R.id.dialog_btn_right)
                    applyButton(btn3, mColorManager.accentColor, rightBtn)
                    rightBtn.setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(v: View) {
                            if (btn3.onClick(this@DialogOptions)) dismiss()
                        }
                    })
                }
            }

            // TextUtils.isEmpty treats both null and "" as no title, which hides the title view.
            if (!TextUtils.isEmpty(titleText)) {
                titleView.visibility = View.VISIBLE

                //文字只有一行时，居中显示
                titleView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        titleView.viewTreeObserver.removeOnPreDrawListener(this)
                        if (titleView.lineCount == 1) {
                            titleView.gravity = Gravity.CENTER
                        } else {
                            titleView.gravity = Gravity.NO_GRAVITY
                        }
                        return false
                    }

                })
                titleView.text = HtmlUtil.fromHtml(titleText!!)
            } else {
                titleView.visibility = View.GONE
            }

            // A list adapter wins over contentText: when both are set, only the list is shown.
            if (listAdapter != null) {

                val listView = listViewContent.inflate().findViewById<ListView>(R.id.listView)
                listView.adapter = listAdapter

                // Rows are clickable only when a listener was given; onItemClick then forwards to
                // it.
                if (itemClickListener != null) {
                    listView.onItemClickListener = this@DialogOptions
                }

            } else if (contentText != null) {


                // The text stub is inflated only when there is body text and no list.
                val textView = textContent.inflate().findViewById<TextView>(R.id.textView)

                // 正文只有一行时居中显示
                textView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        textView.viewTreeObserver.removeOnPreDrawListener(this)

                        // Line counts here come from fitsInLines, which measures at a fixed font
                        // size rather than the size the view currently shows.
                        if (textView.fitsInLines(textView.text.toString(), 1)) {
                            textView.gravity = Gravity.CENTER
                        } else {
                            // The builder's gravity is combined with vertical centering; with the
                            // default gravity of 0 this is just CENTER_VERTICAL.
                            textView.gravity = Gravity.CENTER_VERTICAL or gravity
                        }

                        //只有在标题为空的情况下，正文才会可能变成标题样式，判断不超过两行时，字体改为加粗大号，颜色深色
                        if (TextUtils.isEmpty(titleText)) {
                            // Up to two lines with no title, the body takes the title size, main
                            // text color and bold face; otherwise it keeps body styling.
                            if (textView.fitsInLines(textView.text.toString(), 2)) {
                                textView.textSize = mFontSizeManager.titleSize.toFloat()
                                textView.textColor = mColorManager.textColor
                                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            } else {
                                textView.textSize = mFontSizeManager.bodySize.toFloat()
                                textView.textColor = mColorManager.subTextColor
                                textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                            }
                        }

                        return false
                    }
                })

                // contentText is turned into a String and parsed as HTML, so spans carried by a
                // Spanned value are replaced by whatever the markup produces.
                textView.text = HtmlUtil.fromHtml(contentText!!.toString())

                // LinkMovementMethod makes links in the parsed HTML clickable.
                textView.movementMethod = LinkMovementMethod.getInstance()
                // These are the initial body styles; the pre-draw listener above may override them
                // before the first draw when there is no title.
                textView.textSize = mFontSizeManager.bodySize.toFloat()
                textView.setTextColor(mColorManager.subTextColor)
            }
        }
    }

    //判断TextView内的文本是否不超过指定行数
    private fun TextView.fitsInLines(content: String, line: Int): Boolean {
        // Gravity and size are saved so the view can be restored after measuring; textSize returns
        // pixels, hence the restore with COMPLEX_UNIT_PX.
        val oGravity = gravity
        val oTextSize = textSize

        gravity = Gravity.LEFT
        textSize = mFontSizeManager.bodySize.toFloat()
        // This replaces the previous line's size, so measuring always uses the size_font_16
        // dimension in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, this@DialogOptions.resources.getDimensionPixelSize(R.dimen.size_font_16).toFloat())

        val paint = getPaint()
        // measuredWidth is valid only after layout, which is why this is called from pre-draw
        // listeners.
        val width = measuredWidth - paddingLeft - paddingRight
        // Splitting on newlines drops trailing empty pieces; an empty line in the middle measures
        // 0 and counts as one line.
        val lines = content.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var count = 0

        for (str in lines) {
            val temp = paint.measureText(str)
            if (temp <= width) count++
            else {
                // For example, width 300 and text width 750 gives 2.5, truncated to 2, plus 1 for
                // the remainder 150, so 3 lines.
                val widthInterval = temp / width
                count += widthInterval.toInt() + if (temp % width > 0) 1 else 0
            }
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, oTextSize)
        gravity = oGravity

        // Example: 3 counted lines fits a limit of 3 but not 2.
        return count <= line
    }

    /**
     * Sets the HTML-parsed label and title-sized text; a textColor of -1 means the button has no
     * color of its own, so the position's default is used.
     */
    private fun applyButton(btn: DialogButton, defaultColor: Int, btnView: ShapeButton) {
        btnView.text = HtmlUtil.fromHtml(btn.label())
        btnView.textSize = mFontSizeManager.titleSize.toFloat()
        if (btn.textColor() != -1) btnView.setTextColor(btn.textColor())
        else btnView.setTextColor(defaultColor)
    }

    /**
     * Reached only when initView attached this listener, which happens only with a non-null
     * builder and itemClickListener.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        builder!!.run {
            if (itemClickListener != null) {
                // The listener's result decides closing, as with buttons.
                if (itemClickListener!!.onItemClick(this@DialogOptions, parent, position)) {
                    dismiss()
                }
            }
        }
    }

    /**
     * Contract for dialog buttons; textColor returns -1 to ask for the layout's default color for
     * that position.
     */
    interface DialogButton {
        fun label(): String
        //返回true，则关闭弹框
        fun onClick(dialog: Dismissible): Boolean
        fun textColor(): Int = -1
        fun keepOpen(): Boolean = false
    }

    /**
     * Each setter returns the builder for chaining; nothing is shown until build is called.
     */
    class MessageDialogBuilder constructor(private val mActivity: FragmentActivity) {
        var contentText: CharSequence? = null
        var listAdapter: BaseAdapter? = null
        var itemClickListener: ItemClickListener? = null
        var titleText: String? = null
        var buttons: Array<out DialogButton>? = null
        /**
         * Applied to the fragment's isCancelable in build, after the page is shown.
         */
        private var cancelable = true
        /**
         * Used only for multi-line body text, combined with vertical centering.
         */
        var gravity = 0

        fun content(content: CharSequence): MessageDialogBuilder {
            this.contentText = content
            return this
        }

        fun cancelable(cancelable: Boolean): MessageDialogBuilder {
            this.cancelable = cancelable
            return this
        }

        /**
         * Sets the adapter and its click listener together, so a list never has an adapter without
         * a listener through this method.
         */
        fun listAdapter(adapter: BaseAdapter, onItemClickListener: ItemClickListener): MessageDialogBuilder {
            this@MessageDialogBuilder.listAdapter = adapter
            this@MessageDialogBuilder.itemClickListener = onItemClickListener
            return this
        }

        fun gravity(gravity: Int): MessageDialogBuilder {
            this.gravity = gravity
            return this
        }

        fun title(spanned: String): MessageDialogBuilder {
            this.titleText = spanned
            return this
        }

        /**
         * The string resource is resolved at once through the activity.
         */
        fun title(title: Int): MessageDialogBuilder {
            this.titleText = mActivity.getString(title)
            return this
        }

        /**
         * The vararg array is kept as given; its size picks the button layout, and only sizes 1 to
         * 3 get a custom button layout.
         */
        fun buttons(vararg btns: DialogButton): MessageDialogBuilder {
            this.buttons = btns
            return this
        }

        /**
         * The builder is attached before showing so initView finds it; the same builder object is
         * shared, so later changes to it are visible to the fragment.
         */
        fun build(): DialogOptions {
            val fragment = DialogOptions()
            fragment.builder = this
            fragment.showPageAs(mActivity, DIALOG_TAG)
            fragment.isCancelable = cancelable

            return fragment
        }
    }

    /**
     * Touching outside never closes the dialog; cancelable only controls the other cancel paths.
     * dialog can be null here, hence the safe call.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Returning true from onItemClick dismisses the dialog.
     */
    interface ItemClickListener {
        //返回true，则关闭弹框
        fun onItemClick(view: Dismissible, parent: AdapterView<*>?, position: Int): Boolean
    }

    interface CancelListener {
        fun onCancel(dialog: DialogInterface)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onContentReady() {}


    /**
     * Plain button with a label and optional color whose click always closes the dialog; the
     * default color of -1 means use the position's default.
     */
    open class CopyAction @JvmOverloads constructor(
        var text: String,
        var color: Int = -1
    ) : DialogButton {

        /**
         * Resolves the label from a string resource through the application context.
         */
        constructor(textId: Int) : this(AppContext.getContext().getString(textId))

        override fun label(): String {
            return text
        }
        //true 关闭，false 不关闭
        override fun onClick(dialog: Dismissible): Boolean {
            return true
        }

        override fun textColor(): Int {
            return color
        }

        override fun keepOpen(): Boolean {
            return false
        }
    }

    //默认确定按钮
    open class DialogButtonListener(textColor: Int = -1): CopyAction("确定", textColor) {
        /**
         * Confirm button labeled "确定"; clicking always closes the dialog.
         */
        override fun onClick(dialog: Dismissible): Boolean {
            return true
        }
    }

    /**
     * Cancel button labeled "取消"; clicking always closes the dialog.
     */
    open class CancelButton(textColor: Int = -1) : CopyAction("取消", textColor)  {
        override fun onClick(dialog: Dismissible): Boolean {
            return true
        }
    }

    companion object {

        @JvmStatic
        fun newBuilder(activity: FragmentActivity): MessageDialogBuilder {
            return MessageDialogBuilder(activity)
        }

        /**
         * Tag passed to showPageAs when the dialog is shown.
         */
        const val DIALOG_TAG = "通用弹框"
    }

}
