package com.bralavia.component.page.loading

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bralavia.component.base.R

class LoadingDialog : Dialog {
    /**
     * Set on the first show, which inflates and fills the container layout; later views are put
     * in by setLoadingView.
     */
    private var shown = false

    private var loadingView: View? = null

    /**
     * Construct a LoadingDialog which uses the default theme <br></br>
     */
    constructor(context: Context) : super(context)

    /**
     * Construct a LoadingDialog which uses the designated theme.<br></br>
     */
    constructor(context: Context, themeResid: Int) : super(context, themeResid)

    /**
     * Construct a LoadingDialog with a specified Context, cancelable status
     * and cancel listener. <br></br>
     */
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    /**
     * Before the first show it only stores the view; once shown, the new view replaces the one on
     * screen.
     */
    fun setLoadingView(loadingView: View): LoadingDialog {
        this.loadingView = loadingView
        if (shown) initLayout()
        return this
    }

    private fun initLayout() {
        val view = LayoutInflater.from(context).inflate(R.layout.loading_container, null)
        val rootLayout = view.findViewById<FrameLayout>(R.id.fl_loading_root_view)
        val params = FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        // The loading view is centred at its own size inside the full root layout.
        rootLayout.addView(loadingView, params)
        setContentView(view)
    }

    override fun show() {
        if (!shown) {
            shown = true
            initLayout()
        }
        super.show()
    }
}
