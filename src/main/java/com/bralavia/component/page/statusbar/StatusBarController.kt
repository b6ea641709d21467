/*
 * Wraps a StatusBarHelper to implement ToolbarStyler for either an activity or a dialog fragment.
 * Each fluent setter forwards to the helper and returns this, so calls can be chained. Both
 * constructors create the helper and apply the same defaults, but only on API 23 and above. Below
 * API 23 the helper stays null and every setter that uses it does nothing. withImmersive commits
 * the helper on the main thread, posting the commit there when called from another thread.
 */
package com.bralavia.component.page.statusbar

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.miretor.btl.page.ToolbarStyler
import com.miretor.stl.intoolbar.statusbar.OnKeyboardListener
import com.miretor.stl.intoolbar.statusbar.StatusBarHelper
import com.miretor.stl.util.thread.ThreadUtils
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageManager
import com.bralavia.component.util.AppContext

internal class StatusBarController: ToolbarStyler {

    /**
     * Null below API 23, which is why each use goes through a safe call.
     */
    private var statusBar: StatusBarHelper? = null

    constructor(activity: Activity) {
        // Below API 23 the object still serves as a styler, but its helper-backed setters become
        // no-ops.
        if (Build.VERSION.SDK_INT < 23) {
            return
        }
        statusBar = StatusBarHelper.create(activity)
        // Defaults run in this order: fit system windows per the page config's isEmptyEnabled
        // flag, then a transparent bar, white title color and light bar.
        withFitSystemWindows(PageManager.instance.isEmptyEnabled)
        withTransparentStatusBar(true)
        withTitleColor(R.color.color_white)
        withLightStatusBar(true)
    }

    constructor(dialogFragment: DialogFragment) {
        // Same API gate and defaults as the activity constructor, but the helper is built for the
        // dialog fragment.
        if (Build.VERSION.SDK_INT < 23) {
            return
        }
        statusBar = StatusBarHelper.create(dialogFragment)
        withFitSystemWindows(PageManager.instance.isEmptyEnabled)
        withTransparentStatusBar(true)
        withTitleColor(R.color.color_white)
        withLightStatusBar(true)
    }

    override fun withDefaults(): ToolbarStyler {
        statusBar?.reset()
        return this
    }

    override fun withBackground(color: Int): ToolbarStyler {
        // autoDarkMode(false) runs only if statusBar exists and backgroundColor returns non-null.
        statusBar?.backgroundColor(color)?.autoDarkMode(false)
        return this
    }

    override fun withFullScreen() : ToolbarStyler {
        statusBar?.fullScreen()
        return this
    }

    override fun withViewPadding(view: View, paddingTop: Int): ToolbarStyler {
        // paddingTop is treated as a color resource id: it is resolved through the app context
        // with ContextCompat.getColor, and the resulting color goes to viewColor for the view.
        statusBar?.viewColor(view, ContextCompat.getColor(AppContext.getContext(), paddingTop))
        return this
    }

    override fun withDarkText(isDarkText: Boolean): ToolbarStyler {
        statusBar?.run {
            if (isDarkText) {
                darkText()
            } else {
                lightText()
            }
        }
        return this
    }

    override fun applyPadding(activity: Activity, viewId: Int, color: Int) {
        // Does not use the helper, so it works below API 23 too, and returns silently when the id
        // is not found in the activity.
        val view = activity.findViewById<View>(viewId) ?: return
        view.setBackgroundColor(color)
    }

    override fun withTitleColor(color: Int): ToolbarStyler {
        // Delegates with a fixed alpha of 0.0f.
        return withBackgroundAlpha(color, 0.0f)
    }

    /**
     * 设置透明度和颜色
     */
    override fun withBackgroundAlpha(color: Int, alpha: Float): ToolbarStyler {
        statusBar?.statusBarColor(color, alpha)
        return this
    }

    override fun withTransparentStatusBar(isAd: Boolean): ToolbarStyler {
        // Passes the flag on with the fixed value 18 as the color argument.
        return withStatusBarColor(isAd, 18)
    }

    override fun withStatusBarColor(hasBg: Boolean, color: Int): ToolbarStyler {
        statusBar?.statusBarMode(hasBg, color)
        return this
    }

    /**
     * 设置键盘监听
     */
    override fun withConfig(onKeyboardListener: OnKeyboardListener): ToolbarStyler {
        statusBar?.setOnKeyboardListener(onKeyboardListener)
        return this
    }

    override fun withFitSystemWindows(with: Boolean): ToolbarStyler {
        // Delegates with a fixed alpha of 1.0f.
        return withAlpha(with, 1.0f)
    }

    override fun withAlpha(with: Boolean, alpha: Float): ToolbarStyler {
        statusBar?.fitsSystemWindows(with, alpha)
        return this
    }

    override fun withLightStatusBar(lightBar: Boolean): ToolbarStyler {
        // Delegates with a fixed alpha of 1.0f.
        return withTransparentAlpha(lightBar, 1.0f)
    }

    override fun withTransparentAlpha(lightBar: Boolean, alpha: Float): ToolbarStyler {
        statusBar?.lightStatusBar(lightBar, alpha)
        return this
    }

    override fun withImmersive(): ToolbarStyler {
        // Does nothing when the helper was never created; otherwise commits the settings made by
        // the earlier calls.
        statusBar?.let { sb ->
            // the bar may only be applied on the main thread
            if (!ThreadUtils.isMainThread()) {
                ThreadUtils.runOnMainThread(Runnable { sb.commit() })
            } else {
                sb.commit()
            }
        }
        return this
    }

    override fun getToolbarHeight(activity: Activity): Int {
        // Both height queries are static on StatusBarHelper, so they work even when statusBar is
        // null.
        return StatusBarHelper.getToolbarHeight(activity)
    }

    override fun getStatusBarHeight(activity: Activity): Int {
        return StatusBarHelper.getStatusBarHeight(activity)
    }
}
