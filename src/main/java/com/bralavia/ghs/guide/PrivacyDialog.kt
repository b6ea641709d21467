/*
 * Shows a consent dialog that cannot be cancelled. Its body text holds two HTML anchor links, and
 * its two buttons report the user's choice to a Listener supplied by the host. bindView finds the
 * three views, initView fills in the text and wires up the links and buttons, and withListener
 * must be called before any button is pressed if the host is to hear the choice. Each button calls
 * the listener, if one is set, and then dismisses the dialog.
 */
package com.bralavia.ghs.guide

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.TextView

import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.bralavia.component.page.BaseFragment
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.home.R

class PrivacyDialog : BaseFragment<BizViewModel>() {

    /**
     * Callbacks for the two buttons. The dialog dismisses itself after either one, so the host
     * only has to react to the choice.
     */
    interface Listener {
        fun onLeftClick()
        fun onRightClick()
    }

    private lateinit var mTvContent: TextView
    private lateinit var mDialogBtnLeft: ShapeButton
    private lateinit var mDialogBtnRight: ShapeButton
    /**
     * Null until withListener sets it. A click with no listener set still dismisses the dialog.
     */
    private var listener: Listener? = null

    override fun bindView(rootView: View) {
        mTvContent = findViewById<TextView>(R.id.tv_content)
        mDialogBtnLeft = findViewById<ShapeButton>(R.id.dialog_btn_left)
        mDialogBtnRight = findViewById<ShapeButton>(R.id.dialog_btn_right)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_privacy
    }

    override fun observeViewModel() {
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        // Turns off back-press and outside-touch dismissal, so the dialog closes only through one
        // of the two buttons.
        isCancelable = false
        // The two anchors are built first and joined by a connector. The assignment below then
        // replaces spanText with the full notice and places that anchor string inside its second
        // sentence.
        var spanText = ""
        spanText += String.format("<a href='%s'>《服务协议》</a>", "https://m.vendor.example/regprotocol")
        spanText += "和"
        spanText += String.format("<a href='%s'>《隐私政策》</a>", "https://m.vendor.example/userprotocol")
        spanText = "请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于：为了向你提供教育资讯，内容分享等服务，我们需要搜集你的设备，位置等相关信息。\n" +
                "你可阅读${spanText}了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。"
        mTvContent.let {
            // HtmlUtil gets the HTML text and two callbacks: one is called with the URL of the
            // tapped link, and the other styles the paint used for the links.
            com.miretor.stl.util.html.HtmlUtil.setLinkText(mTvContent, spanText,
                    object : com.miretor.stl.util.html.HtmlUtil.LinkClickListener {
                        override fun onLinkClick(url: String?) {
                            // Sends the tapped URL out with the generic VIEW action, so whichever
                            // app handles that kind of link displays it.
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            val content_url = Uri.parse(url)
                            intent.data = content_url
                            startActivity(intent)

                        }

                    }, object : com.miretor.stl.util.html.HtmlUtil.LinkStyler {
                override fun updateDrawState(ds: TextPaint) {
                    // Only the paint color is changed here. Every other attribute of ds is left as
                    // it arrives.
                    ds.color = resources.getColor(R.color.color_02)
                }

            })
        }
        mDialogBtnLeft.let {
            it.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View) {
                    // The listener runs before dismiss, so the host receives the choice while the
                    // dialog is still attached.
                    listener?.onLeftClick()
                    dismiss()
                }

            })
        }

        mDialogBtnRight.let {
            it.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View) {
                    // Same order as the left button: report the choice first, then dismiss.
                    listener?.onRightClick()
                    dismiss()
                }

            })
        }
    }

    /**
     * Returns this so it can be chained. The listener is a plain field and is not saved in the
     * fragment's state: the host sets it again on a dialog the system made again.
     */
    fun withListener(p: Listener): PrivacyDialog {
        this.listener = p;
        return this;
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
