/*
 * A refresh header that shows nothing at runtime and ends a refresh at once. It keeps the kernel
 * passed to onInitialized. When onFinish is called, it uses that kernel to set the state to None
 * and then to RefreshFinish, and it returns 0 whatever the success flag is. Only in the layout
 * editor preview does dispatchDraw add anything to the normal child drawing: a dashed grey border
 * and a centred label giving the class name and the header height in dp.
 */
package com.miretor.stl.pullrefresh.header

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.miretor.stl.pullrefresh.R
import com.miretor.stl.pullrefresh.api.RefreshHeader
import com.miretor.stl.pullrefresh.api.RefreshKernel
import com.miretor.stl.pullrefresh.api.RefreshLayout
import com.miretor.stl.pullrefresh.constant.RefreshState
import com.miretor.stl.pullrefresh.component.RefreshComponentView
import com.miretor.stl.pullrefresh.util.DensityUtils

class FalsifyHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RefreshComponentView(context, attrs, 0), RefreshHeader {

    /**
     * Stays null until onInitialized runs, so a call to onFinish before that point changes no
     * state.
     */
    private var refreshKernel: RefreshKernel? = null

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {
        refreshKernel = kernel
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        refreshKernel?.let {
            it.setState(RefreshState.None)
            it.setState(RefreshState.RefreshFinish)
        }
        return 0
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // isInEditMode is true only inside the layout editor, so on a device the method draws just
        // the children.
        if (isInEditMode) {/*绘制虚线边框*/
            val space = DensityUtils.dp2px(5F)
            val context = context
            val paint = Paint()
            paint.style = Paint.Style.STROKE
            paint.color = 0xccCCCCCC.toInt()
            paint.strokeWidth = DensityUtils.dp2px(1f).toFloat()
            // The dash pattern is 5 dp drawn, then 5 dp blank, repeated, with a phase of 1 px.
            paint.pathEffect = DashPathEffect(floatArrayOf(space + 0f, space + 0f, space + 0f, space + 0f), 1f)
            // The border is inset by 5 dp from the left, top and right edges.
            canvas.drawRect(space + 0f, space + 0f, (width - space).toFloat(), (bottom - space).toFloat(), paint)/*绘制文字*/
            val textView = TextView(context)
            // Dividing by density turns pixels into dp: for example, a height of 150 px at density
            // 3 shows as 50.0.
            textView.text = context!!.getString(R.string.prl_component_falsify, javaClass.simpleName, height / resources.displayMetrics.density)
            textView.setTextColor(0xccCCCCCC.toInt())
            textView.gravity = Gravity.CENTER
            // The label is measured and laid out at exactly the header's size so that
            // Gravity.CENTER centres it over the whole area. It is never attached to the view tree
            // and is drawn straight onto the canvas.
            textView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            textView.layout(0, 0, width, height)
            textView.draw(canvas)
        }
    }
}
