/*
 * Lets a header scroll out before the list below it moves. On layout it finds the header by id and
 * the first IInsideScrollView child of its content. It sizes that child to this view's height
 * minus the header's and records the header top. Touch interception and nested pre-scroll compare
 * the tracked offset with that top. Until the top is reached, this view takes vertical drags;
 * after that, or once the inner view has scrolled, the inner view does the scrolling.
 */
package com.miretor.stl.ui.widget.nested

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.widget.NestedScrollView

/**
 * 支持拦截子View的scrollY事件
 */
class FixedHeadNestedScrollView : NestedScrollView {

    /**
     * Stays non-null once found, so the setup block in onLayout runs only until then.
     */
    private var insideScrollView : View? = null
    private var fixedHeadView : View? = null

    /**
     * -1 means no header; set it with setFixedHeadViewId before a layout pass.
     */
    private var fixedHeadViewId = -1

    private var headTop = 0 //头部的top

    private var scrollingParentHelper: NestedScrollingParentHelper? = null
    /**
     * Own copy of the offset, updated in onScrollChanged; it hides View.scrollY inside this class,
     * so getScrollY() is used where the view's own value is wanted.
     */
    private var scrollY = 0
    private var touchSlop = 10

    // 是否是第一次拦截的事件
    private var firstMove = true
    // 判断是否是垂直方向滑动
    private var isVerticalGesture = true
    // 是否是点击
    private var isTap = false
    private var downY = -1f // 记录按下事件的Y坐标
    private var downX = -1f
    private var onTouchDispatchListener: FixedHeadNestedScrollView.OnTouchDispatchListener? = null

    constructor(context: Context) : super(context) {
        initScrollHelper()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initScrollHelper()
    }

    /**
     * 获取InsideScrollView的滚动滑动距离
     */
    fun getInsiderScrollY(): Int {
        return if (insideScrollView == null) 0 else (insideScrollView as IInsideScrollView).getInsideScrollY()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        if (insideScrollView == null) {
            if (fixedHeadViewId != -1) {
                fixedHeadView = findViewById<View>(fixedHeadViewId)
            }
            //没有设置，可能头部不是固定的
            if (fixedHeadView == null) {
                return
            }
            //有头部，则找到子View
            insideScrollView = findInsideScrollChild()
            if (insideScrollView == null) {
                throw RuntimeException("找不到实现IInsideScrollView接口的View")
            }

            //需要手动设置内部View高度
            val headView : View = fixedHeadView!!
            var headHeight = 0
            // Before the header's first layout its height is 0, so it is measured with unspecified
            // specs (0, 0) to get its natural height.
            if (headView.height > 0) {
                headHeight = headView.height
            } else {
                headView.measure(0, 0)
                headHeight = headView.measuredHeight
            }
            // Example: a 1000 px view and a 300 px header give a 700 px inner view, which fills
            // the viewport once the header is out of view.
            insideScrollView!!.layoutParams.height = this.height - headHeight
            insideScrollView!!.requestLayout()
        }
        //记录头部top,后续使用时scrollY和headTop比较
        fixedHeadView?.let {
            headTop = fixedHeadView!!.top
        }
    }

    private fun findInsideScrollChild(): View? {
        // Searches only the direct children of the single content child, which must be a
        // ViewGroup; the first match wins.
        val viewGroup : ViewGroup = getChildAt(0) as ViewGroup
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val index: Int = i
            if (viewGroup.getChildAt(index) is IInsideScrollView) {
                return viewGroup.getChildAt(index)
            }
        }
        return null
    }



    private fun initScrollHelper() {
        scrollingParentHelper = NestedScrollingParentHelper(this)
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }


    interface OnTouchDispatchListener {
        fun onEvent(event: MotionEvent?)
    }

    fun setOnTouchDispatchListener(onTouchDispatchListener: OnTouchDispatchListener){
        this.onTouchDispatchListener = onTouchDispatchListener
    }

    fun setFixedHeadViewId(viewId : Int){
        this.fixedHeadViewId = viewId
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The listener sees every event before normal dispatch, including ones this view later
        // intercepts.
        if(onTouchDispatchListener != null) {
            onTouchDispatchListener!!.onEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 头部未滚出之前，拦截垂直方向的拖动事件，点击和水平拖动不拦截
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                firstMove = true
                isTap = false

                return super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                if (firstMove) {
                    val deltaX = Math.abs(downX - ev.x)
                    val deltaY = Math.abs(downY - ev.y)
                    // 拖动大于认为可识别的拖动事件
                    if (Math.abs(deltaX) >= touchSlop || Math.abs(deltaY) >= touchSlop) {
                        // X方向在一定大小范围内，才认为是垂直拖动，否则当时水平拖动，不做处理
                        isVerticalGesture = deltaX / deltaY <= 1.3
                        firstMove = false
                    } else {
                        // 没有超过最小触发移动距离，等待后续远动判断
                        return super.onInterceptTouchEvent(ev)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 判断是否是点击满足
                if (Math.abs(downX - ev.x) < touchSlop && Math.abs(downY - ev.y) < touchSlop) {
                    // isTap stays set until the next ACTION_DOWN, so the up event of a tap is not
                    // intercepted.
                    isTap = true
                }
                // 复原标志位
                isVerticalGesture = true
                downY = -1f
                downX = downY
            }
        }

        // Example: with headTop 300, scrollY 120 intercepts a vertical drag; scrollY 300 does not.
        return !isTap && isVerticalGesture && this.scrollY < this.headTop
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return false
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        this.scrollY = t
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        scrollingParentHelper!!.onNestedScrollAccepted(child, target, axes)
    }
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        var mdy = dy

        //内部View已滚动，或向上滑动且scrollY已到达headTop时，不改变自身scrollY，只负责让子View被拖动
        if (getInsiderScrollY() > 0 || dy >= 0 && this.scrollY >= this.headTop) {
            mdy = 0
        }
        scrollTo(0, getScrollY() + mdy)
        // Only the y slot is written; whatever is not consumed is scrolled by the inner view.
        consumed[1] = mdy
    }

    /**
     * Leftover scroll from the child is ignored.
     */
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
    }

    override fun onStopNestedScroll(target: View) {
        scrollingParentHelper!!.onStopNestedScroll(target)
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        // Accepts every nested scroll, on any axis.
        return true
    }

    override fun getNestedScrollAxes(): Int{
        return scrollingParentHelper!!.getNestedScrollAxes()
    }
}
