package com.bralavia.component.page.config

import android.view.ViewGroup
import androidx.fragment.app.c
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
     * Null when AppConfig gives no page config; then every method uses the built-in defaults and
     * implementations.
     */
    private var factory: PageFactory? = null

    companion object {

        private var instance: PageManager? = null

        /**
         * Reads AppConfig once, inside the lock, on the first call; later config changes are not
         * seen.
         */
        fun getInstance(): PageManager {
            if (instance == null) {
                synchronized(PageManager::class.java) {
                    if (instance == null) {
                        instance = PageManager()
                        instance!!.loadFactory()
                    }
                }
            }
            return instance!!
        }
    }

    fun getPageProvider(): MessageSink {
        // Without a provider, every call creates a new ToastMessageHandler.
        return factory?.getPageProvider() ?: ToastMessageHandler()
    }

    fun getBackgroundColor(): Int {
        // Here and below, a factory value of 0 means unset and selects the default. The getter is
        // called twice, so it should return the same value both times.
        return if (factory != null && factory?.getBackgroundColor() != 0) {
            factory?.getBackgroundColor() ?: 0
        } else UICompatUtils.parseColor("#FFFFFF")
    }

    fun isEmptyEnabled(): Boolean {
        // Empty pages are enabled unless a factory turns them off.
        return factory?.isEmptyEnabled() ?: true
    }

    fun getTextColor(): Int {
        return if (factory != null && factory?.getTextColor() != 0) {
            factory?.getTextColor() ?: 0
        } else UICompatUtils.parseColor("#333333")
    }

    fun getBackIcon(): Int {
        return if (factory != null && factory?.getBackIcon() != 0) {
            factory?.getBackIcon() ?: 0
        } else R.drawable.ic_title_back
    }

    fun getEmptyIcon(): Int {
        return if (factory != null && factory?.getEmptyIcon() != 0) {
            factory?.getEmptyIcon() ?: 0
        } else R.drawable.ic_no_datas
    }

    fun getNetworkErrorIcon(): Int {
        return if (factory != null && factory?.getNetworkErrorIcon() != 0) {
            factory?.getNetworkErrorIcon() ?: 0
        } else R.drawable.ic_network_error
    }

    fun getErrorIcon(): Int {
        return if (factory != null && factory?.getErrorIcon() != 0) {
            factory?.getErrorIcon() ?: 0
        } else R.drawable.ic_mistake
    }

    fun getLoadingIcon(): Int {
        return if (factory != null && factory?.getLoadingIcon() != 0) {
            factory?.getLoadingIcon() ?: 0
        } else R.drawable.loading_info
    }

    fun getImageDefaultIcon(): Int {
        return if (factory != null && factory?.getImageDefaultIcon() != 0) {
            factory?.getImageDefaultIcon() ?: 0
        } else R.drawable.ic_image_default
    }

    fun reset() {
        // Does nothing without a factory.
        factory?.reset()
    }

    fun createEmptyPage(container: ViewGroup): PageListener {
        return factory?.createEmptyPage(container) ?: EmptyPageController(container)
    }

    fun createFragmentPage(activity: c?, container: ViewGroup): PageController {
        return factory?.createFragmentPage(activity, container)  ?: LoadingPresenter(activity, container)
    }

    fun createHostPage(activity: c?): MessageDisplay {
        return factory?.createHostPage(activity) ?: DialogPresenter(activity)
    }

    fun createPage(container: ViewGroup, listener: RetryListener? = null): ProgressDisplay {
        return factory?.createPage(container, listener) ?: ErrorPageController(container, listener)
    }

    /**
     * Same as createPage with no retry listener.
     */
    fun createDefaultPage(container: ViewGroup): ProgressDisplay {
        return createPage(container, null)
    }

    private fun loadFactory() {
        factory = AppConfig.config.getPageConfig()
    }

}
