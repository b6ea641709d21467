/*
 * Lays out a header above a content view and a footer below it, all shifted down by offset, and
 * drives one RefreshState machine from touches, RecyclerView scrolling and calls from pages and
 * headers. Touch moves go through track until a pull at the top sets dragging; onTouchEvent then
 * turns the distance into offset through moveTo. moveTo re-lays out and reports the move to the
 * header and pullListener. Every state change goes through changeState, which notifies the same
 * two. animateTo moves offset over 250 ms and then runs an end action that usually sets the next
 * state.
 */
package com.miretor.stl.pullrefresh

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miretor.stl.pullrefresh.api.DefaultRefreshHeaderCreator
import com.miretor.stl.pullrefresh.api.RefreshHeader
import com.miretor.stl.pullrefresh.api.RefreshKernel
import com.miretor.stl.pullrefresh.api.RefreshLayout
import com.miretor.stl.pullrefresh.api.ScrollBoundaryChecker
import com.miretor.stl.pullrefresh.constant.RefreshState
import com.miretor.stl.pullrefresh.header.TwoLevelHeader
import com.miretor.stl.pullrefresh.listener.OnLoadMoreListener
import com.miretor.stl.pullrefresh.listener.OnRefreshListener
import com.miretor.stl.pullrefresh.listener.OnRefreshLoadMoreListener
import com.miretor.stl.pullrefresh.listener.SimplePullListener

/**
 * Pull-to-refresh and load-more around one content view. Its children: a header (a view that is a
 * RefreshHeader; else the default creator's) and the content. Pulling the content down at its top moves
 * the header in; released past the header's height it refreshes until finishRefresh. Reaching the
 * bottom (a pull up, or a RecyclerView scrolled to its end) loads more until finishLoadMore; after
 * finishLoadMoreWithNoMoreData a footer says there is no more, until the next refresh. A TwoLevelHeader
 * adds the second floor: released past its floor line, the floor opens when its listener agrees.
 */
class PullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs), RefreshLayout {

    /**
     * The first RefreshHeader child added; a later RefreshHeader child is neither tracked nor used
     * as content.
     */
    private var header: RefreshHeader? = null
    private var content: View? = null
    /**
     * Added in init, so onViewAdded must skip it to keep it from becoming the content.
     */
    private val footer = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(0xFF999999.toInt())
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        visibility = GONE
    }
    /**
     * 48 dp in pixels; the content is shortened by this much while the footer is visible.
     */
    private val footerHeight = (48 * resources.displayMetrics.density).toInt()

    private var state = RefreshState.None
    /**
     * Pixels the header is pulled in and the content pushed down; 0 is at rest.
     */
    private var offset = 0
    /**
     * 0 until the first onMeasure, so a header added in onViewAdded is first initialized with
     * height 0 and again once onMeasure knows its height.
     */
    private var headerHeight = 0
    private var enableRefresh = true
    private var enableLoadMore = false
    /**
     * Set once setEnableLoadMore has been called; from then on, setting a load-more listener no
     * longer changes enableLoadMore.
     */
    private var loadMoreSet = false
    private var enableAutoLoadMore = true
    private var noMoreData = false
    private var maxDragRate = 2.5f
    /**
     * Half the finger's travel becomes offset: a 100 px drag moves the header 50 px.
     */
    private val dragRate = 0.5f

    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var pullListener: SimplePullListener? = null
    private var boundaryChecker: ScrollBoundaryChecker? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Moved to the point where dragging begins, so the pull is measured from there and not from
     * the touch-down.
     */
    private var downY = 0f
    private var dragging = false
    private var animator: ValueAnimator? = null
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * Handed to the header through onInitialized. A finishing state or None from the header also
     * animates offset back to 0 and ends in None.
     */
    private val kernel = object : RefreshKernel {
        override fun getRefreshLayout(): RefreshLayout = this@PullRefreshLayout

        override fun setState(state: RefreshState): RefreshKernel = apply {
            if (state == RefreshState.TwoLevelFinish || state == RefreshState.RefreshFinish || state == RefreshState.None) {
                changeState(state)
                animateTo(0) { changeState(RefreshState.None) }
            } else {
                changeState(state)
            }
        }

        override fun requestDrawBackgroundFor(header: RefreshHeader, color: Int): RefreshKernel = apply {
            // A color of 0 leaves the header's background untouched.
            if (color != 0) header.getView().setBackgroundColor(color)
        }

        // requestLayout leads to onMeasure, which measures the header again and re-initializes it
        // if its height changed.
        override fun requestRemeasureHeightFor(header: RefreshHeader): RefreshKernel = apply { requestLayout() }
    }

    init {
        addView(footer)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (header == null) {
            // Runs only when inflation supplied no RefreshHeader child; with no creator set, the
            // layout stays without a header.
            creator?.createRefreshHeader(context, this)?.let { setRefreshHeader(it) }
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child === footer) return
        if (child is RefreshHeader && header == null) {
            header = child
            child.onInitialized(kernel, headerHeight, (headerHeight * maxDragRate).toInt())
        } else if (content == null && child !is RefreshHeader) {
            content = child
            // Only RecyclerView content loads more while scrolling; other content loads more only
            // through the pull-up gesture in track.
            if (child is RecyclerView) {
                child.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        if (dy > 0 && enableAutoLoadMore && atBottom()) loadMore()
                    }
                })
            }
        }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        // Clearing these slots lets a replacement be taken up by onViewAdded, which fills only
        // empty slots.
        if (child === content) content = null
        if (child === header?.getView()) header = null
    }

    fun setRefreshHeader(header: RefreshHeader): PullRefreshLayout = apply {
        this.header?.let { removeView(it.getView()) }
        // Nulled directly as well, so onViewAdded accepts the new header even if the old one was
        // not a child.
        this.header = null
        addView(header.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setRefreshContent(view: View): PullRefreshLayout = apply {
        content?.let { removeView(it) }
        content = null
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnRefreshListener(listener: OnRefreshListener?): PullRefreshLayout = apply { refreshListener = listener }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?): PullRefreshLayout = apply {
        loadMoreListener = listener
        // A listener turns load more on and null turns it off, but only until setEnableLoadMore
        // has been called.
        if (!loadMoreSet) enableLoadMore = listener != null
    }

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?): PullRefreshLayout = apply {
        setOnRefreshListener(listener)
        setOnLoadMoreListener(listener)
    }

    /** Refresh, load more, every state change and every move of the header. */
    fun setPullListener(listener: SimplePullListener?): PullRefreshLayout = apply {
        pullListener = listener
        // The pull listener also becomes the refresh and load-more listener, replacing any set
        // before; null clears all three.
        setOnRefreshLoadMoreListener(listener)
    }

    fun setScrollBoundaryChecker(checker: ScrollBoundaryChecker?): PullRefreshLayout = apply { boundaryChecker = checker }

    fun setEnableAutoLoadMore(enabled: Boolean): PullRefreshLayout = apply { enableAutoLoadMore = enabled }

    /** How far (times the header height) the header can be pulled. */
    fun setMaxDragRate(rate: Float): PullRefreshLayout = apply { maxDragRate = rate }

    override fun setEnableRefresh(enabled: Boolean): RefreshLayout = apply { enableRefresh = enabled }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout = apply {
        enableLoadMore = enabled
        // Marks the choice as explicit so later listener changes keep it; updateFooter hides the
        // footer at once when disabling.
        loadMoreSet = true
        updateFooter()
    }

    override val layout: ViewGroup get() = this

    override fun getState(): RefreshState = state

    override fun autoRefresh(): Boolean {
        // Only from idle: during a pull, refresh, load or open floor it returns false.
        if (!enableRefresh || state != RefreshState.None) return false
        changeState(RefreshState.RefreshReleased)
        // With headerHeight still 0 and offset 0, animateTo runs startRefresh at once without
        // animating.
        animateTo(headerHeight) { startRefresh() }
        return true
    }

    override fun finishRefresh(): RefreshLayout = finishRefresh(true)

    override fun finishRefresh(success: Boolean): RefreshLayout = apply {
        // RefreshReleased is accepted too, so a refresh finished during the release animation
        // still ends; startRefresh then sees the new state and does nothing.
        if (state != RefreshState.Refreshing && state != RefreshState.RefreshReleased) return@apply
        // A refresh clears the no-more-data mark, so the footer hides and load more can run again.
        noMoreData = false
        updateFooter()
        // The header's answer is how many ms the finished state stays shown; without a header
        // there is no delay.
        val delay = header?.onFinish(this, success) ?: 0
        changeState(RefreshState.RefreshFinish)
        // After the delay, animateTo cancels any running animation before returning offset to 0
        // and the state to None.
        mainHandler.postDelayed({ animateTo(0) { changeState(RefreshState.None) } }, delay.toLong())
    }

    override fun finishLoadMore(): RefreshLayout = finishLoadMore(true)

    override fun finishLoadMore(success: Boolean): RefreshLayout = apply {
        if (state != RefreshState.Loading) return@apply
        // LoadFinish is passed through so listeners see it, and the layout is idle at once;
        // loading never moves offset, so nothing needs animating.
        changeState(RefreshState.LoadFinish)
        changeState(RefreshState.None)
        // Runs after the state is None, so the footer hides unless noMoreData keeps it shown.
        updateFooter()
    }

    override fun finishLoadMoreWithNoMoreData(): RefreshLayout = apply {
        noMoreData = true
        // While loading, finishLoadMore ends the load and shows the mark; otherwise only the
        // footer is updated.
        if (state == RefreshState.Loading) finishLoadMore(true) else updateFooter()
    }

    private fun startRefresh() {
        // finishRefresh may have ended the refresh while the release animation was running.
        if (state != RefreshState.RefreshReleased) return
        changeState(RefreshState.Refreshing)
        header?.onStartAnimator(this, headerHeight, (headerHeight * maxDragRate).toInt())
        refreshListener?.onRefresh(this)
    }

    private fun loadMore() {
        // Scroll events and every move of an upward drag call this, so these guards let only the
        // first call from idle start a load.
        if (!enableLoadMore || noMoreData || state != RefreshState.None || loadMoreListener == null) return
        changeState(RefreshState.Loading)
        updateFooter()
        loadMoreListener?.onLoadMore(this)
    }

    private fun updateFooter() {
        // Shown only while load more is enabled, and then while loading or after no more data;
        // otherwise collapsed so the content gets the full height.
        val show = enableLoadMore && (state == RefreshState.Loading || noMoreData)
        // The text is one of two fixed strings chosen by noMoreData.
        footer.text = if (noMoreData) "没有更多了" else "加载中..."
        footer.visibility = if (show) VISIBLE else GONE
        // Footer visibility changes the content height in onMeasure, so a new layout pass is
        // needed.
        requestLayout()
    }

    private fun changeState(newState: RefreshState) {
        // Repeated states are dropped, so the header and pullListener hear each transition once.
        if (newState == state) return
        val old = state
        state = newState
        header?.onStateChanged(this, old, newState)
        pullListener?.onStateChanged(this, old, newState)
    }

    /**
     * Null unless the header is a TwoLevelHeader with its floor enabled; every second-floor branch
     * depends on this.
     */
    private fun twoLevel(): TwoLevelHeader? = (header as? TwoLevelHeader)?.takeIf { it.twoLevelEnabled }

    /**
     * An enabled floor uses its own drag rate: with headerHeight 100 and rate 2.5, the pull stops
     * at 250 px.
     */
    private fun maxOffset(): Int = (headerHeight * (twoLevel()?.maxDragRate ?: maxDragRate)).toInt()

    private fun moveTo(value: Int, isDragging: Boolean) {
        offset = value
        requestLayout()
        val header = header ?: return
        // percent is offset over header height, so 1.0 is the refresh line; an unmeasured header
        // gets 0 rather than a division by zero.
        val percent = if (headerHeight > 0) value.toFloat() / headerHeight else 0f
        header.onMoving(isDragging, percent, value, headerHeight, maxOffset())
        pullListener?.onHeaderMoving(header, isDragging, percent, value, headerHeight, maxOffset())
    }

    private fun animateTo(target: Int, end: (() -> Unit)? = null) {
        // Listeners are removed before cancel because cancel also ends the animation, which would
        // otherwise run the old end action, such as startRefresh.
        animator?.removeAllListeners()
        animator?.cancel()
        // Already at the target: the end action runs at once, inside this call.
        if (offset == target) {
            end?.invoke()
            return
        }
        animator = ValueAnimator.ofInt(offset, target).setDuration(250).apply {
            // Animation frames reach the header through moveTo just as drags do, with isDragging
            // false.
            addUpdateListener { moveTo(it.animatedValue as Int, false) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                    end?.invoke()
                }
            })
            start()
        }
    }

    /**
     * A boundary checker replaces the default test that the content cannot scroll further up; with
     * no content, the layout counts as being at the top.
     */
    private fun atTop(): Boolean = content?.let { boundaryChecker?.canRefresh(it) ?: !it.canScrollVertically(-1) } ?: true

    private fun atBottom(): Boolean = content?.let { boundaryChecker?.canLoadMore(it) ?: !it.canScrollVertically(1) } ?: true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = track(ev)

    /** Follows a gesture until it pulls the header down (dragging) or pulls up at the bottom (load more). */
    private fun track(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                // A downward pull past the touch slop starts dragging only from idle at the top;
                // resetting downY starts the header at 0 instead of jumping by the slop.
                if (dy > touchSlop && enableRefresh && state == RefreshState.None && atTop()) {
                    dragging = true
                    downY = ev.y
                } else if (dy < -touchSlop && atBottom()) {
                    loadMore()
                }
            }
        }
        // True from onInterceptTouchEvent takes the rest of the gesture away from the content.
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Reached when no child consumed the event; returning true keeps the gesture coming here,
        // so a pull on empty space can still start a drag.
        if (!dragging) {
            // No child took the gesture: follow it here.
            track(event)
            return true
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Example: with downY 100 and the finger at 400, value is 150; the clamp to 0
                // keeps an upward drag from moving the header above rest.
                val value = ((event.y - downY) * dragRate).toInt().coerceIn(0, maxOffset())
                moveTo(value, true)
                val floor = twoLevel()
                // The floor is checked first: with floorRate 1.9 and height 100, over 190 gives
                // ReleaseToTwoLevel, 100 to 190 ReleaseToRefresh, and below 100 PullDownToRefresh.
                changeState(when {
                    floor != null && value > headerHeight * floor.floorRate -> RefreshState.ReleaseToTwoLevel
                    value >= headerHeight -> RefreshState.ReleaseToRefresh
                    else -> RefreshState.PullDownToRefresh
                })
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                release()
            }
        }
        return true
    }

    private fun release() {
        header?.onReleased(this, headerHeight, maxOffset())
        when (state) {
            RefreshState.ReleaseToRefresh -> {
                changeState(RefreshState.RefreshReleased)
                // Settles at exactly the header height, then startRefresh sets Refreshing and
                // calls the listener.
                animateTo(headerHeight) { startRefresh() }
            }
            RefreshState.ReleaseToTwoLevel -> {
                changeState(RefreshState.TwoLevelReleased)
                // The floor's listener decides, and with no listener it opens; opening animates
                // offset to the layout's full height.
                if (twoLevel()?.openTwoLevel(this) == true) {
                    animateTo(height) { changeState(RefreshState.TwoLevel) }
                } else {
                    animateTo(0) { changeState(RefreshState.None) }
                }
            }
            else -> animateTo(0) { changeState(RefreshState.None) }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        header?.getView()?.let {
            // An UNSPECIFIED height lets the header report its natural height, which becomes
            // headerHeight.
            it.measure(exactWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            // Re-initializing only on change avoids repeating it every pass; it also delivers the
            // real height after onViewAdded's call with 0.
            if (it.measuredHeight != headerHeight) {
                headerHeight = it.measuredHeight
                header?.onInitialized(kernel, headerHeight, maxOffset())
            }
        }
        val footerShown = footer.visibility == VISIBLE
        // The footer is measured at its fixed height even while hidden.
        footer.measure(exactWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY))
        // The content fills the layout minus the footer while the footer is shown, never less than
        // 0.
        content?.measure(exactWidth, MeasureSpec.makeMeasureSpec((height - if (footerShown) footerHeight else 0).coerceAtLeast(0), MeasureSpec.EXACTLY))
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        // The header sits right above the content's top, so at offset 0 it is above the layout's
        // top edge.
        header?.getView()?.let { it.layout(0, offset - it.measuredHeight, width, offset) }
        content?.let { it.layout(0, offset, width, offset + it.measuredHeight) }
        if (footer.visibility == VISIBLE) {
            // The footer sits right under the content and moves with offset like it.
            val bottom = offset + (content?.measuredHeight ?: 0) + footerHeight
            footer.layout(0, bottom - footerHeight, width, bottom)
        }
    }

    /**
     * Children added without params fill the layout.
     */
    override fun generateDefaultLayoutParams(): LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = LayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams): LayoutParams = LayoutParams(p)

    companion object {
        // Shared by every instance and read only in onFinishInflate, so it affects only layouts
        // inflated after it is set.
        private var creator: DefaultRefreshHeaderCreator? = null

        /** The header every layout without one of its own gets. */
        @JvmStatic
        fun setDefaultRefreshHeaderCreator(creator: DefaultRefreshHeaderCreator) {
            this.creator = creator
        }
    }
}
