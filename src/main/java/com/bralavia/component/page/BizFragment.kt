/*
 * Provides a fragment base that inflates a shared layout holding a title bar, a body container and
 * a float layer, and builds its page helpers from the PageManager singleton. createContentLayout
 * inflates that layout and stores the title bar adapter, while each helper getter creates its
 * object on first call and reuses it afterwards; several of them need the page root view to exist
 * already. Visibility changes from setUserVisibleHint or setUserVisible and view creation in
 * onViewCreated both go through updateLoadingState, which acts only once the view exists and a
 * view model is set. observeViewModel registers the fragment on the event bus, which onDestroy
 * undoes, and ties view-model refresh and error signals to an optional pull-refresh layout.
 */
package com.bralavia.component.page

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.miretor.btl.common.ErrorInfo
import com.miretor.btl.page.MessageDisplay
import com.miretor.btl.page.MessageSink
import com.miretor.btl.page.PageController
import com.miretor.btl.page.PageListener
import com.miretor.btl.page.ProgressDisplay
import com.miretor.btl.page.StatusLayout
import com.miretor.btl.page.TaskRunner
import com.miretor.btl.page.ToolbarStyler
import com.miretor.btl.page.impl.BasePageFragment
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.bus.event.EventMarker
import com.miretor.stl.intoolbar.InToolBar
import com.miretor.stl.pullrefresh.PullRefreshLayout
import com.miretor.stl.util.KeyboardUtil
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageManager
import com.bralavia.component.page.config.PageSizeTheme
import com.bralavia.component.page.task.TaskGroupManager
import com.bralavia.component.page.toolbar.ToolBarAdapter
import com.bralavia.component.umeng.buried.BuriedFacade
import com.bralavia.component.umeng.buried.BuriedPageInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base fragment with a common title bar, a body container, a float layer
 * and status-bar handling.
 *
 * @param VM the [BizViewModel] subclass that backs this fragment.
 */
abstract class BizFragment<VM : BizViewModel> : BasePageFragment<VM>(), BuriedPageInfo {
    /** Whether this fragment's view has been created. */
    private var viewCreated = false
    /** Tracks user-visibility state for loading dispatch. */
    private var userVisible = false

    /**
     * Build the title bar and return the body container that holds the
     * fragment's content.
     */
    override fun createContentLayout(): ViewGroup {
        // Inflated without a parent; only the body container inside it is returned, and the title
        // bar remains reachable through mStatusLayout.
        val layout = layoutInflater.inflate(R.layout.fragment_common_topbar_layout, null, false)

        // Storing the adapter here lets getStatusLayout return it later instead of building a
        // second one.
        mStatusLayout = createTitleBar(layout)

        val bodyView =
            layout.findViewById<View>(R.id.fragment_common_body_layout)

        // Throws ClassCastException if the body id resolves to a view that is not a ViewGroup.
        return bodyView as ViewGroup
    }

    /** Set up the top title bar and wrap it as a [ToolBarAdapter]. */
    private fun createTitleBar(view: View): ToolBarAdapter {
        // The non-null assertion makes a layout without the title id fail here with a
        // NullPointerException.
        val viewGroup = view.findViewById<InToolBar>(R.id.fragment_common_title)!!
        viewGroup.setLeftBackMenu(View.OnClickListener {
            // The click can arrive after the fragment has been detached; the null check skips the
            // back action in that case.
            if (activity != null) {
                // The soft keyboard is closed before the back navigation runs.
                KeyboardUtil.hideSoftInput(activity)
                activity!!.onBackPressed()
            }
        })
        viewGroup.setBackgroundColor(PageManager.instance.backgroundColor)
        viewGroup.setBackIcon(PageManager.instance.backIcon)
        viewGroup.setTitleSize(PageSizeTheme.instance.titleSize)
        viewGroup.showRightMenu(false)
        return ToolBarAdapter(viewGroup)
    }

    override fun getTaskRunner(): TaskRunner {
        // Creates one TaskGroupManager keyed by getPageTag on the first call and returns that same
        // instance on later calls.
        if (mTaskRunner == null) {
            mTaskRunner = TaskGroupManager(getPageTag())
        }
        return mTaskRunner!!
    }

    override fun getStatusLayout(): StatusLayout {
        // Builds the title bar from the root view only if createContentLayout has not set it yet;
        // when both are null the assertion throws, so this must be called once the root view
        // exists.
        if (mStatusLayout == null && getPageRootView() != null) {
            mStatusLayout = createTitleBar(getPageRootView()!!)
        }
        return mStatusLayout!!
    }

    override fun getPageController(): PageController {
        // The controller, progress display and page listener all attach to the same
        // fragment_common_float_layout view.
        if (mPageController == null && getPageRootView() != null) {
            mPageController =
                PageManager.instance.createFragmentPage(activity, getPageRootView()!!.findViewById(R.id.fragment_common_float_layout))
        }
        return mPageController!!
    }

    override fun getMessageDisplay(): MessageDisplay {
        if (mMessageDisplay == null) {
            // Needs an attached activity; activity!! throws before attach or after detach.
            mMessageDisplay = PageManager.instance.createHostPage(activity!!)
        }
        return mMessageDisplay!!
    }

    override fun getProgressDisplay(): ProgressDisplay {
        if (mProgressDisplay == null && getPageRootView() != null) {
            mProgressDisplay = PageManager.instance.createPage(
                getPageRootView()!!.findViewById(R.id.fragment_common_float_layout),
                this
            )
        }
        return mProgressDisplay!!
    }

    override fun getToolbarStyler(): ToolbarStyler {
        // The host activity must be a BaseActivity, otherwise this cast throws.
        return (activity as BaseActivity<*>).getToolbarStyler()
    }

    override fun getPageListener(): PageListener {
        if (mPageListener == null && getPageRootView() != null) {
            mPageListener = PageManager.instance.createEmptyPage(
                getPageRootView()!!.findViewById(R.id.fragment_common_float_layout)
            )
        }
        return mPageListener!!
    }

    override fun getMessageSink(): MessageSink {
        if (mMessageSink == null) {
            // Takes the single provider held by PageManager rather than creating a per-page
            // object.
            mMessageSink = PageManager.instance.pageProvider
        }
        return mMessageSink!!
    }

    override fun getPageTag(): String {
        // Appends hashCode to the toString output, giving each fragment instance its own tag for
        // the task group.
        return this.toString() + this.hashCode()
    }

    val toolbarHeight: Int
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            0
        } else {
            getToolbarStyler()
                .getToolbarHeight(activity!!)
        }

    /** Set status-bar tint alpha for this fragment. */
    open fun applyStatusBarAlpha(enabled: Boolean) {
        // Passes enabled together with a fixed alpha of 0.2f, and withDefaults completes the
        // styler chain.
        getToolbarStyler()
            .withAlpha(enabled, 0.2f)
            .withDefaults()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The guard stops a repeated observeViewModel call from registering this fragment on the bus
        // twice.
        if (!EventBuses.isRegistered(this)) {
            EventBuses.register(this)
        }
        // Bus registration happens even without a view model; only the LiveData observers are
        // skipped.
        if (viewModel == null) {
            return
        }
        // The observers are bound to the fragment's own lifecycle; only a true value ends the
        // pull-down refresh, while false or null is ignored.
        requireViewModel().messageHost.refreshComplete
            .observe(this, Observer<Boolean> { b ->
                if (b == true) {
                    // The default getPullRefreshLayout returns null, so fragments that don't
                    // override it ignore these signals.
                    if (getPullRefreshLayout() == null) {
                        return@Observer
                    }
                    getPullRefreshLayout()!!.finishRefresh()
                }
            })
        requireViewModel().messageHost.failureEvent
            .observe(this, Observer<ErrorInfo> {
                //加载出错，结束刷新
                if (getPullRefreshLayout() == null) {
                    return@Observer
                }
                getPullRefreshLayout()!!.finishLoadMore(false)
            })
        requireViewModel().messageHost.errorEvent
            .observe(this, Observer<ErrorInfo> {
                //加载出错，结束刷新
                if (getPullRefreshLayout() == null) {
                    return@Observer
                }
                getPullRefreshLayout()!!.finishLoadMore(false)
            })
    }

    override fun onRetryClick(view: View) {
        // Retry reloads through the view model; without one the click does nothing.
        if (viewModel != null) {
            viewModel!!.loadData()
        }
    }

    open fun getPullRefreshLayout(): PullRefreshLayout? {
        return null
    }

    override fun onResume() {
        super.onResume()
        // BuriedFacade pairs this resume with the stop in onPause, using this fragment as the
        // BuriedPageInfo that supplies getPageName.
        BuriedFacade.onPageResume(this)
    }

    override fun onPause() {
        super.onPause()
        BuriedFacade.onPageStop(this)
    }

    /** Whether the status-bar padding view is shown above this page. */
    open fun isStatusPaddingVisible(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in observeViewModel.
        EventBuses.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmptyEvent(event: EventMarker) {

    }

    override fun getPageName(): String {
        // tag is the fragment tag, which can be null, giving a name such as "MyFragment-null".
        return this.javaClass.simpleName + "-" + tag
    }

    override fun getFragment(): FragmentActivity {
        // Returns the host activity and throws when the fragment is detached.
        return activity!!
    }

    fun setTitleRes(resId: Int) {
        getStatusLayout().setTitleRes(resId)
    }

    fun setTitle(title: CharSequence) {
        getStatusLayout().setTitleText(title.toString())
    }

    fun clearStatus() {
        getStatusLayout().clear()
    }

    protected open fun useSlideAnimation(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is set before updateLoadingState so a fragment already marked visible applies
        // padding and shows loading as soon as its view exists.
        viewCreated = true
        updateLoadingState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the flag cleared, later visibility changes do nothing until the view is created
        // again.
        viewCreated = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Both branches store the flag and then re-evaluate; hideLoading runs only if the view
        // exists and a view model is present.
        if (isVisibleToUser) {
            userVisible = true
            updateLoadingState()
        } else {
            userVisible = false
            updateLoadingState()
        }
    }

    /** Show or hide the status-bar padding view and apply the status-bar style. */
    protected open fun applyStatusPadding() {
        // Returns quietly when the fragment is not attached.
        val activity = activity ?: return
        // Searches the activity's layout, not the fragment's, and throws if the activity has no
        // status_padding_view.
        val statusView: View = activity.findViewById(R.id.status_padding_view)!!
        statusView.visibility = if (isStatusPaddingVisible()) View.VISIBLE else View.GONE

        // The visible case also pads and colours the padding view with statusBarColor; both cases
        // set fitSystemWindows from useSlideAnimation.
        if (isStatusPaddingVisible()) {
            getToolbarStyler()
                .withViewPadding(statusView, statusBarColor())
                .withFitSystemWindows(useSlideAnimation())
                .withDefaults()
        } else {
            getToolbarStyler()
                .withFitSystemWindows(useSlideAnimation())
                .withDefaults()
        }
    }

    /** Notify the view model of visibility changes once the view has been created. */
    private fun updateLoadingState() {
        // Example: setUserVisibleHint(true) before the view exists only stores true; onViewCreated
        // later calls this, and then padding and showLoading run.
        if (viewCreated && viewModel != null) {
            if (userVisible) {
                //更新状态栏padding的大小
                applyStatusPadding()
                viewModel!!.showLoading()
            } else {
                viewModel!!.hideLoading()
            }
        }
    }

    /** Status-bar background colour hook subclasses can override. */
    protected open fun statusBarColor(): Int {
        // Returns a colour resource id, not a resolved colour value.
        return R.color.color_white
    }

    fun setUserVisible(userVisible: Boolean) {
        // Sets visibility without going through the base setUserVisibleHint, then re-evaluates
        // loading the same way.
        this.userVisible = userVisible
        updateLoadingState()
    }
}
