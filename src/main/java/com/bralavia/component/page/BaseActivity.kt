/*
 * Provides a common base for view-model-driven activities: createContentLayout inflates a layout
 * with a toolbar header and a body container, and the subclass content goes into that body. Page
 * helpers such as the task runner, page controller, progress view and empty view are built from
 * PageManager on first request and cached in base-class fields. Most of them sit over the body
 * container, so they need the root view to exist. Lifecycle callbacks pair the statistics calls,
 * register with EventBus and ActivityStack, run a debug-only network monitor while resumed, and
 * apply slide or fade transitions to every start and finish, while the view model's loading,
 * completion and error signals drive an optional pull-refresh view.
 */
package com.bralavia.component.page

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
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
import com.miretor.btl.page.impl.PageActivity
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.bus.event.EventMarker
import com.miretor.stl.intoolbar.InToolBar
import com.miretor.stl.pullrefresh.PullRefreshLayout
import com.miretor.stl.util.NetworkMonitor
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageColorTheme
import com.bralavia.component.page.config.PageManager
import com.bralavia.component.page.config.PageSizeTheme
import com.bralavia.component.page.permission.PermissionHelper
import com.bralavia.component.page.statusbar.StatusBarController
import com.bralavia.component.page.task.TaskGroupManager
import com.bralavia.component.page.toolbar.ToolBarAdapter
import com.bralavia.component.umeng.buried.BuriedFacade
import com.bralavia.component.umeng.buried.BuriedPageInfo
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.FontManager
import com.umeng.message.PushAgent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity<VM : BizViewModel> : PageActivity<VM>(), BuriedPageInfo {
    /**
     * Created in onCreate from getPageName2 and handed to BuriedFacade on every onStart and onStop
     * as the page's enter and leave record; as a lateinit, reading it before onCreate throws.
     */
    lateinit var mPageTrack: PageTracker

    // Network status listener
    private var networkMonitor: NetworkMonitor? = null

    /**
     * Inflates the shared top-bar layout, paints it with the theme background, stores the toolbar
     * wrapper in mStatusLayout and returns the inner body container, so the subclass content is
     * placed below the toolbar rather than replacing it.
     */
    override fun createContentLayout(): ViewGroup {
        val rootView =
            layoutInflater.inflate(R.layout.activity_common_topbar_layout, null, false)
        rootView.setBackgroundColor(PageColorTheme.instance.backgroundColor)

        // Initialize the header description
        mStatusLayout = setupTitleBar(rootView)

        return rootView.findViewById<ViewGroup>(R.id.activity_common_body_layout)!!
    }

    /**
     * Styles the InToolBar from PageManager and PageSizeTheme, makes its back button run
     * onBackPressed, installs it as the support action bar and wraps it in the ToolBarAdapter that
     * mStatusLayout holds.
     */
    private fun setupTitleBar(rootView: View): ToolBarAdapter {
        val mToolBar = rootView.findViewById<InToolBar>(R.id.activity_common_title)!!

        // Set the default background color
        mToolBar.setBackgroundColor(
            PageManager.instance.backgroundColor
        )

        // Set the back button
        mToolBar.setLeftBackMenu { onBackPressed() }
        mToolBar.setBackIcon(PageManager.instance.backIcon)

        // Set the title size
        mToolBar.setTitleSize(PageSizeTheme.instance.titleSize)

        // Bind to Activity and add ActionBar Handling
        setSupportActionBar(mToolBar)

        // Wrap it in a common interface
        return ToolBarAdapter(mToolBar)
    }

    /**
     * The page content is the first child of the body container, the view the subclass layout put
     * there; null while the root or the body has not been built.
     */
    override fun getContentView(): View? {
        return getPageRootView()
            ?.findViewById<ViewGroup>(R.id.activity_common_body_layout)
            ?.getChildAt(0)
    }

    /**
     * Class name followed by the instance hash, e.g. class com.x.HomeActivity with hash 12345
     * gives com.x.HomeActivity12345, so two open instances of one activity get distinct tags for
     * TaskGroupManager.
     */
    override fun getPageTag(): String {
        return javaClass.name + hashCode()
    }

    override fun getTaskRunner(): TaskRunner {
        if (mTaskRunner == null) {
            // Used to initialize the task group class
            mTaskRunner = TaskGroupManager(getPageTag())
        }
        return mTaskRunner!!
    }

    override fun getStatusLayout(): StatusLayout {
        // Normally already set by createContentLayout; this rebuilds the toolbar wrapper from an
        // existing root, and if neither is there the !! below throws, so it must not be called
        // before the root view exists.
        if (mStatusLayout == null && getPageRootView() != null) mStatusLayout = setupTitleBar(getPageRootView()!!)
        return mStatusLayout!!
    }

    /**
     * This and the getters below build their helper once, on the first call, and cache it in the
     * base-class field; the ones that need the body container throw like getStatusLayout when
     * called before the root view exists and nothing is cached.
     */
    override fun getPageController(): PageController {
        if (mPageController == null && getPageRootView() != null) {
            val pageController =
                PageManager.instance
                    .createFragmentPage(
                        this,
                        getPageRootView()!!
                            .findViewById(R.id.activity_common_body_layout)
                    )
            mPageController = pageController
        }
        return mPageController!!
    }

    override fun getMessageDisplay(): MessageDisplay {
        if (mMessageDisplay == null) {
            mMessageDisplay = PageManager.instance.createHostPage(getActivity())
        }
        return mMessageDisplay!!
    }

    override fun getProgressDisplay(): ProgressDisplay {
        if (mProgressDisplay == null && getPageRootView() != null) {
            mProgressDisplay =
                PageManager.instance
                    .createPage(
                        getPageRootView()!!.findViewById(R.id.activity_common_body_layout),
                        this
                    )
        }
        return mProgressDisplay!!
    }

    override fun getPageListener(): PageListener {
        if (mPageListener == null && getPageRootView() != null) {
            mPageListener =
                PageManager.instance
                    .createEmptyPage(getPageRootView()!!.findViewById<View>(R.id.activity_common_body_layout) as ViewGroup)
        }
        return mPageListener!!
    }

    override fun getMessageSink(): MessageSink {
        if (mMessageSink == null) {
            mMessageSink = PageManager.instance.pageProvider
        }
        return mMessageSink!!
    }

    override fun getToolbarStyler(): ToolbarStyler {
        if (mToolbarStyler == null) {
            mToolbarStyler = StatusBarController(this)
        }
        return mToolbarStyler!!
    }

    override fun getFragment(): FragmentActivity {
        return getActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // PageTracker is built before super.onCreate, so a subclass's getPageName2 must not depend
        // on state that super.onCreate or initView sets up.
        mPageTrack = PageTracker(this, getPageName2())
        // EventBus Link, before super.onCreate builds the page: events its initView posts (such as
        // home's INDEX_TAB_CHANGE for an opened home/tab link) reach this page.
        EventBuses.register(this)
        super.onCreate(savedInstanceState)

        // Send an activation event to PushAgent
        PushAgent.getInstance(this).onAppStart()

        // The styler returned by createLoadingView replaces the one getToolbarStyler cached, so
        // toggleLoading later acts on the configured full-screen styler.
        mToolbarStyler = createLoadingView()

        // Add it to the stack of Activity
        ActivityStack.register(this, this::class.java)
    }

    override fun onResume() {
        super.onResume()

        //Umeng Statistics
        BuriedFacade.onPageResume(this)

        //Start listening on the network status
        startNetworkListener()
    }

    override fun onStart() {
        super.onStart()

        // Start the page statistics
        BuriedFacade.trackPageEnter(mPageTrack)
    }

    override fun onPause() {
        super.onPause()

        // Pairs with onPageResume; because the monitor is stopped here and rebuilt on the next
        // resume, it runs only while the page is in the foreground.
        BuriedFacade.onPageStop(this)

        // Stop listening to network status
        stopNetworkListener()
    }

    override fun onStop() {
        super.onStop()

        // Pairs with trackPageEnter in onStart, using the same PageTracker.
        BuriedFacade.trackPageLeave(mPageTrack)
    }

    override fun onDestroy() {
        super.onDestroy()

        // EventBus Destruct
        EventBuses.unregister(this)

        ActivityStack.remove(this)

        //Destroy Interface Resources
        val rootView = getPageRootView() as ViewGroup
        // Releases drawables across the whole tree after super.onDestroy; the cast above expects
        // getPageRootView to still return a view at this point.
        clearViewBackgrounds(rootView)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    override fun finish() {
        super.finish()
        // overridePendingTransition takes effect when called right after finish or startActivity,
        // which is why this and the start overrides call super first and then apply the
        // transition.
        applyExitTransition()
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // All three start overrides go through the same entry-transition choice.
        isAutoRefresh()
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        isAutoRefresh()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        isAutoRefresh()
    }

    // Loading state switching
    fun toggleLoading(isLoading: Boolean) {
        // Applies the styler with alpha 0.2 while loading and then its defaults; nothing happens
        // before onCreate has set mToolbarStyler.
        mToolbarStyler?.withAlpha(isLoading, 0.2f)?.withDefaults()
    }

    // LoadingView Initialization
    protected open fun createLoadingView(): ToolbarStyler {
        // Subclasses may override this to configure the styler differently; whatever it returns
        // becomes mToolbarStyler in onCreate.
        return getToolbarStyler()
            .withFullScreen()
            .withDefaults()
    }

    protected fun resetPageState() {
        getStatusLayout().clear()
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped by FontManager before the activity attaches to it, so
        // resources and inflation use the returned context.
        super.attachBaseContext(FontManager.attachBaseContext(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after normal handling so PermissionHelper sees every result this activity
        // receives, whatever the request code.
        PermissionHelper.sharedInstance.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRetryClick(view: View) {
        // Retry reloads data through the view model; with no view model the click does nothing.
        if (getViewModel() == null) return
        getViewModel()!!.loadData()
    }

    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)

        // Update the toolbar title
        getStatusLayout().setTitleRes(titleId)
    }

    override fun setTitle(title: CharSequence) {
        super.setTitle(title)

        // Update the toolbar title
        getStatusLayout().setTitleText(title.toString())
    }

    // ============================================================================================
    // ● Jump Animation
    // ============================================================================================

    fun getStatusBarHeight(): Int {
        // Below API 23 the height is 0; from API 23 on it comes from the toolbar styler's
        // getToolbarHeight.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            0
        } else getToolbarStyler().getToolbarHeight(getActivity())
    }

    /**
     * Subclasses return false to keep the network monitor off for their page; outside debug mode
     * it stays off regardless.
     */
    protected open fun isNetworkMonitorEnabled() = true

    /**
     * Whether you need the sliding jump animation
     */
    open fun useSlideAnimation(): Boolean {
        return true
    }

    open fun applyExitTransition() {
        // Slides the closing page out to the right while the previous one comes in from the left,
        // the reverse of the entry slide.
        if (useSlideAnimation()) {
            // Add Exit Animation
            overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right)
        }
    }

    open fun isAutoRefresh() {
        // Called after every start call to pick the entry transition: slide in from the right, or
        // a fade in and out when useSlideAnimation returns false.
        if (useSlideAnimation()) {
            // Add entry dynamics
            overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left)
        } else {
            // When there is no sliding animation, the fade animation is added
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    // ============================================================================================
    // ● View Resource Cleanup
    // ============================================================================================

    private fun clearViewBackgrounds(viewGroup: ViewGroup) {
        // Walks the tree depth first: each ViewGroup loses its background and is then descended
        // into, leaf views lose their background, and ImageViews also drop their drawable, so the
        // destroyed page's views let go of those drawables.
        val count = viewGroup.childCount
        for (i in 0 until count) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                child.background = null
                clearViewBackgrounds(child)
            } else {
                child?.background = null
                if (child is ImageView) {
                    child.setImageDrawable(null)
                } else if (child is EditText) {
                    child.removeTextChangedListener(null)
                }
            }
        }
    }

    // ============================================================================================
    // ● Network Status Change Listener
    // ============================================================================================

    private fun startNetworkListener() {
        // Starts only in debug mode and only for pages that leave isNetworkMonitorEnabled true;
        // otherwise resume does nothing here.
        if (!AppContext.isDebugMode()) return
        if (!isNetworkMonitorEnabled()) return
        if (networkMonitor == null) {
            // Built again on each resume because stopNetworkListener clears it on pause.
            networkMonitor = NetworkMonitor(this).setListener(ActivityResumeCallback)
        }
        networkMonitor!!.start()
    }

    private fun stopNetworkListener() {
        if (networkMonitor != null) {
            networkMonitor!!.stop()
            networkMonitor = null
        }
    }

    /**
     * A single object shared by all activities, so any network change resets PageManager as a
     * whole, not just this page.
     */
    private object ActivityResumeCallback : NetworkMonitor.OnChangeListener {
        override fun onChange() {
            // Reset the page management class
            PageManager.instance.reset()
        }
    }

    // ============================================================================================
    // ● Additional binding operations
    // ============================================================================================

    override fun observeViewModel() {
        // The bindings below are added only after the base class has observed the view model, and
        // only when one exists.
        super.observeViewModel()
        if (this.getViewModel() == null) return

        // Data loading status monitoring
        requireViewModel().messageHost.loading.observe(
            this,
            Observer<Boolean> { isLoading ->
                if (isLoading == true) {
                    // Only a loading value of true starts the pull-refresh animation; false and
                    // null are ignored.
                    getPullRefreshLayout()?.autoRefresh()
                }
            })

        // A completed refresh and an error both end the pull-refresh animation with false; with
        // the default null from getPullRefreshLayout, all three observers do nothing.
        requireViewModel().messageHost.refreshComplete.observe(this, Observer<Boolean> { getPullRefreshLayout()?.finishRefresh(false) })

        requireViewModel().messageHost.errorEvent.observe(this, Observer<ErrorInfo> { getPullRefreshLayout()?.finishRefresh(false) })
    }

    //eventBus Stub processing
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmptyEvent(event: EventMarker) {
        // Stub
    }

    /**
     * Subclasses with a pull-refresh view return it here to connect it to the view model's
     * loading, completion and error signals.
     */
    open fun getPullRefreshLayout(): PullRefreshLayout? {
        return null
    }

    /**
     * Simple class name, a dash and the current title, e.g. LoginActivity titled Login gives
     * LoginActivity-Login.
     */
    override fun getPageName(): String {
        //Umeng Statistics
        return javaClass.simpleName + "-" + title
    }

    /**
     * Name given to PageTracker in onCreate, before super.onCreate runs.
     */
    abstract fun getPageName2(): String
}
