/*
 * Sends every page-related request to the app's PageFactory when AppConfig supplies one, and
 * otherwise to built-in defaults. The factory is read once, when the singleton is first created.
 * Color and icon getters treat 0 from the factory as not set, and in that case substitute a fixed
 * color or a drawable from the base module's resources. The create methods fall back to the
 * default controller classes when the factory is absent or returns null.
 */
package com.bralavia.component.page.config

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.miretor.btl.page.MessageDisplay
import com.miretor.btl.page.MessageSink
import com.miretor.btl.page.PageController
import com.miretor.btl.page.PageListener
import com.miretor.btl.page.ProgressDisplay
import com.miretor.btl.page.RetryListener
import com.miretor.stl.util.UICompatUtils
import com.bralavia.component.base.R
import com.bralavia.component.base.config.AppConfig
import com.bralavia.component.page.dialog.DialogPresenter
import com.bralavia.component.page.empty.EmptyPageController
import com.bralavia.component.page.error.ErrorPageController
import com.bralavia.component.page.toast.ToastMessageHandler
import com.bralavia.component.page.loading.LoadingPresenter

/**
 * 页面管理
 */
class PageManager {

    /**
     * Null when AppConfig has no page configuration, and then every member below uses its default.
     */
    private var factory: PageFactory? = null

    companion object {

        @Volatile
        private var sInstance: PageManager? = null

        @JvmStatic
        val instance: PageManager
            get() {
                // loadFactory completes before the volatile field is written, so other threads
                // never see a manager without its factory.
                if (sInstance == null) {
                    synchronized(PageManager::class.java) {
                        if (sInstance == null) {
                            val manager = PageManager()
                            manager.loadFactory()
                            sInstance = manager
                        }
                    }
                }
                return sInstance!!
            }
    }

    val pageProvider: MessageSink
        get() {
            // With no factory, or a factory that returns null, a new ToastMessageHandler is built
            // on every access.
            return factory?.getPageProvider() ?: ToastMessageHandler()
        }

    val backgroundColor: Int
        get() {
            // The factory getter runs twice, once for the check and once for the value. For
            // example, a factory returning 0 gives the parsed #FFFFFF, while any other value is
            // returned as is. The color and icon getters below work the same way.
            return if (factory != null && factory?.getBackgroundColor() != 0) {
                factory?.getBackgroundColor() ?: 0
            } else UICompatUtils.parseColor("#FFFFFF")
        }

    val isEmptyEnabled: Boolean
        get() {
            // Without a factory, empty pages are enabled.
            return factory?.isEmptyEnabled() ?: true
        }

    val textColor: Int
        get() {
            return if (factory != null && factory?.getTextColor() != 0) {
                factory?.getTextColor() ?: 0
            } else UICompatUtils.parseColor("#333333")
        }

    val backIcon: Int
        get() {
            return if (factory != null && factory?.getBackIcon() != 0) {
                factory?.getBackIcon() ?: 0
            } else R.drawable.ic_title_back
        }

    val emptyIcon: Int
        get() {
            return if (factory != null && factory?.getEmptyIcon() != 0) {
                factory?.getEmptyIcon() ?: 0
            } else R.drawable.ic_no_datas
        }

    val networkErrorIcon: Int
        get() {
            return if (factory != null && factory?.getNetworkErrorIcon() != 0) {
                factory?.getNetworkErrorIcon() ?: 0
            } else R.drawable.ic_network_error
        }

    val errorIcon: Int
        get() {
            return if (factory != null && factory?.getErrorIcon() != 0) {
                factory?.getErrorIcon() ?: 0
            } else R.drawable.ic_mistake
        }

    val loadingIcon: Int
        get() {
            return if (factory != null && factory?.getLoadingIcon() != 0) {
                factory?.getLoadingIcon() ?: 0
            } else R.drawable.loading_info
        }

    val imageDefaultIcon: Int
        get() {
            return if (factory != null && factory?.getImageDefaultIcon() != 0) {
                factory?.getImageDefaultIcon() ?: 0
            } else R.drawable.ic_image_default
        }

    fun reset() {
        factory?.reset()
    }

    fun createEmptyPage(container: ViewGroup): PageListener {
        return factory?.createEmptyPage(container) ?: EmptyPageController(container)
    }

    fun createFragmentPage(activity: FragmentActivity?, container: ViewGroup): PageController {
        // A null activity is passed on unchanged, to either the factory or LoadingPresenter.
        return factory?.createFragmentPage(activity, container)  ?: LoadingPresenter(activity, container)
    }

    fun createHostPage(activity: FragmentActivity?): MessageDisplay {
        return factory?.createHostPage(activity) ?: DialogPresenter(activity)
    }

    fun createPage(container: ViewGroup, listener: RetryListener? = null): ProgressDisplay {
        return factory?.createPage(container, listener) ?: ErrorPageController(container, listener)
    }

    /**
     * Same as calling createPage without a retry listener.
     */
    fun createDefaultPage(container: ViewGroup): ProgressDisplay {
        return createPage(container, null)
    }

    private fun loadFactory() {
        factory = AppConfig.instance.pageConfig
    }

}
