/*
 * Fluent contract for styling an Activity's status bar and toolbar. Most methods return
 * ToolbarStyler so calls can be chained. The two height getters return an Int for a given
 * Activity. applyPadding takes an Activity plus toolbar and main-content view ids and returns
 * nothing, so it ends a chain.
 */
package com.miretor.btl.page

import android.app.Activity
import android.view.View
import com.miretor.stl.intoolbar.statusbar.OnKeyboardListener

interface ToolbarStyler {

    fun withDefaults(): ToolbarStyler

    fun withFullScreen(): ToolbarStyler

    fun withTransparentStatusBar(light: Boolean): ToolbarStyler

    /**
     * Pairs the light flag with a Float alpha; withBackgroundAlpha and withAlpha follow the same
     * pattern.
     */
    fun withTransparentAlpha(light: Boolean, alpha: Float): ToolbarStyler

    fun withLightStatusBar(light: Boolean): ToolbarStyler

    fun withStatusBarColor(darkFont: Boolean, color: Int): ToolbarStyler

    fun withDarkText(darkText: Boolean): ToolbarStyler

    fun withFitSystemWindows(fit: Boolean): ToolbarStyler

    fun withTitleColor(color: Int): ToolbarStyler

    fun getToolbarHeight(activity: Activity): Int

    fun getStatusBarHeight(activity: Activity): Int

    /**
     * Attaches an OnKeyboardListener from the library's status bar package and stays chainable.
     */
    fun withConfig(listener: OnKeyboardListener): ToolbarStyler

    fun withBackground(color: Int): ToolbarStyler

    fun withBackgroundAlpha(color: Int, alpha: Float): ToolbarStyler

    fun withViewPadding(view: View, height: Int): ToolbarStyler

    fun withAlpha(light: Boolean, alpha: Float): ToolbarStyler

    /**
     * Returns Unit, so no further styling calls can follow it in the same chain.
     */
    fun applyPadding(activity: Activity, toolbarId: Int, mainContentId: Int)

    fun withImmersive(): ToolbarStyler
}
