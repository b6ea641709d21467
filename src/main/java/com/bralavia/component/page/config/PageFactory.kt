/*
 * Declares the hooks an app implements to customise page colors, icons, messaging and page
 * controllers. PageManager asks it first and uses its own defaults when a getter returns 0 or a
 * create method returns null.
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

/**
 * 页面提供者
 */
interface PageFactory {

    fun getPageProvider(): MessageSink?

    fun getBackgroundColor(): Int

    fun getTextColor(): Int

    fun getBackIcon(): Int

    fun isEmptyEnabled(): Boolean

    fun getEmptyIcon(): Int

    fun getNetworkErrorIcon(): Int

    fun getErrorIcon(): Int

    fun getLoadingIcon(): Int

    fun getImageDefaultIcon(): Int

    fun createEmptyPage(container: ViewGroup): PageListener

    fun createFragmentPage(activity: FragmentActivity?, container: ViewGroup): PageController

    fun createHostPage(activity: FragmentActivity?): MessageDisplay

    fun createPage(container: ViewGroup, listener: RetryListener?): ProgressDisplay

    /**
     * PageManager.reset only forwards here, so nothing happens when no factory is configured.
     */
    fun reset()

}
