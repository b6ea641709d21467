/*
 * Gives view-model-driven fragments the same helper wiring as BaseActivity without a layout or
 * toolbar of their own: the page root serves as the content layout, and the controller, progress
 * and empty helpers are built over it once it exists. Those getters return null until then and try
 * again on each later call. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy, records resume and pause for statistics, and refreshes its view on every resume.
 */
package com.bralavia.component.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.miretor.btl.page.MessageDisplay
import com.miretor.btl.page.MessageSink
import com.miretor.btl.page.PageController
import com.miretor.btl.page.PageListener
import com.miretor.btl.page.ProgressDisplay
import com.miretor.btl.page.StatusLayout
import com.miretor.btl.page.TaskRunner
import com.miretor.btl.page.ToolbarStyler
import com.miretor.btl.page.impl.PageFragment
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.bus.event.EventMarker
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageManager
import com.bralavia.component.page.statusbar.StatusBarController
import com.bralavia.component.page.task.TaskGroupManager
import com.bralavia.component.umeng.buried.BuriedFacade
import com.bralavia.component.umeng.buried.BuriedPageInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment<VM : BizViewModel> : PageFragment<VM>(), BuriedPageInfo {

    override fun createContentLayout(): ViewGroup? {
        // Returns the page root instead of inflating (null before it exists: the layout is then
        // the root). Helper getters create their objects only once the root exists, and answer
        // null before.
        return getPageRootView() as ViewGroup?
    }

    /**
     * The fragment has no toolbar wrapper or separate content view of its own, so both answer
     * null.
     */
    override fun getStatusLayout(): StatusLayout? {
        return null
    }

    override fun getContentView(): View? {
        return null
    }

    /**
     * Class name plus instance hash, as in BaseActivity, so each fragment instance gets its own
     * task group.
     */
    override fun getPageTag(): String {
        return javaClass.name + hashCode()
    }

    override fun getFragment(): FragmentActivity {
        // Throws when the fragment is not attached to an activity.
        return activity!!
    }

    override fun getTaskRunner(): TaskRunner {
        if (mTaskRunner == null) {
            // Used to initialize the task group class
            mTaskRunner = TaskGroupManager(getPageTag())
        }
        return mTaskRunner!!
    }

    override fun getPageController(): PageController? {
        // Unlike BaseActivity, these getters return null rather than throw while the page root is
        // missing, leaving the field unset so a later call builds it.
        if (mPageController == null && createContentLayout() != null) {
            val pageController =
                PageManager.instance.createFragmentPage(activity, createContentLayout()!!)
            mPageController = pageController
        }
        return mPageController
    }

    override fun getMessageDisplay(): MessageDisplay {
        if (mMessageDisplay == null) {
            mMessageDisplay = PageManager.instance.createHostPage(activity)
        }
        return mMessageDisplay!!
    }

    override fun getProgressDisplay(): ProgressDisplay? {
        if (mProgressDisplay == null && createContentLayout() != null) {
            mProgressDisplay = PageManager.instance.createPage(createContentLayout()!!, this)
        }
        return mProgressDisplay
    }

    override fun getPageListener(): PageListener? {
        if (mPageListener == null && createContentLayout() != null) {
            mPageListener = PageManager.instance.createEmptyPage(createContentLayout()!!)
        }
        return mPageListener
    }

    override fun getMessageSink(): MessageSink? {
        if (mMessageSink == null) {
            mMessageSink = PageManager.instance.pageProvider
        }
        return mMessageSink!!
    }

    override fun getToolbarStyler(): ToolbarStyler? {
        if (mToolbarStyler == null) {
            mToolbarStyler = StatusBarController(this)
        }
        return mToolbarStyler!!
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists; the styler built here replaces any that getToolbarStyler
        // cached earlier, and toggleLoading acts on it.
        mToolbarStyler = createToolbarStyler()
    }

    fun toggleLoading(isLoading: Boolean) {
        mToolbarStyler?.withAlpha(isLoading, 0.2f)?.withDefaults()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The dialog style is set before super.onCreate so the base class's creation steps already
        // run with it.
        setStyle(STYLE_NORMAL, R.style.DefaultDialogStyle)

        super.onCreate(savedInstanceState)

        // The check skips a second registration, which greenrobot EventBus rejects, e.g. when a
        // subclass registered before calling super.onCreate.
        if (!EventBuses.isRegistered(this)) {
            EventBuses.register(this)
        }
    }

    override fun onRetryClick(view: View) {
        if (getViewModel() == null) return
        getViewModel()!!.loadData()
    }

    override fun onResume() {
        super.onResume()

        //Umeng Statistics
        BuriedFacade.onPageResume(this)

        // refreshView runs on every resume, after the statistics call, so returning to the
        // fragment redraws it.
        refreshView()
    }

    override fun onPause() {
        super.onPause()

        BuriedFacade.onPageStop(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // EventBus Destruct
        EventBuses.unregister(this)
    }

    // EventBus Stub
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmptyEvent(event: EventMarker) {
        //　Stub
    }

    /**
     * Simple class name, a dash and the fragment tag; an untagged HomeFragment gives
     * HomeFragment-null.
     */
    override fun getPageName(): String {
        //Umeng Statistics
        return javaClass.simpleName + "-" + tag
    }
}
