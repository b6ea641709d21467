/*
 * Collects status bar settings for one window through chained setters and applies them only in
 * commit(). commit() sets the bar colour (blended towards black), the layout and light-bar system
 * UI flags, and fitsSystemWindows on the content's first child. When a keyboard listener is set,
 * it also installs a layout watcher on the decor view. The setters share the fields below, so a
 * later call overrides an earlier one, and nothing reaches the window until commit(). The
 * companion holds the factories and the size lookups.
 */
package com.miretor.stl.intoolbar.statusbar

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * Status bar settings of one window, collected by the calls and applied together by commit().
 */
class StatusBarHelper private constructor(private val window: Window?) {

    private var color = Color.TRANSPARENT
    /**
     * Used only through blend(): 0 keeps the colour, and values outside 0..1 are clamped at
     * commit.
     */
    private var alpha = 0f
    private var fullScreen = false
    private var darkText = false
    /**
     * While true, each colour set through statusBarColor picks darkText from that colour's
     * brightness. darkText(), lightText() and lightStatusBar() turn it off, so a later colour
     * keeps their choice.
     */
    private var autoDarkMode = true
    private var fitsSystemWindows = false
    private var keyboardListener: OnKeyboardListener? = null
    /**
     * Installed at most once per helper by watchKeyboard, and left on the decor view.
     */
    private var keyboardWatcher: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Restores the field defaults; the keyboard listener and any watcher already installed stay as
     * they are.
     */
    fun reset(): StatusBarHelper = apply {
        color = Color.TRANSPARENT; alpha = 0f; fullScreen = false; darkText = false; autoDarkMode = true
        fitsSystemWindows = false
    }

    fun backgroundColor(color: Int): StatusBarHelper = statusBarColor(color, 0f)

    /** Colour of the bar, blended towards black by alpha (0: as given, 1: black). */
    fun statusBarColor(color: Int, alpha: Float): StatusBarHelper = apply {
        this.color = color
        this.alpha = alpha
        // Example: white (255,255,255) weighs 255 > 186, so the text turns dark; a mid grey of 128
        // gives light text.
        if (autoDarkMode) darkText = isLight(color)
    }

    /** A coloured bar (hasBg) or a transparent one the page draws under. */
    fun statusBarMode(hasBg: Boolean, color: Int): StatusBarHelper = apply {
        fullScreen = !hasBg
        // Transparent has zero alpha, which isLight treats as not light, so in auto mode the text
        // turns light.
        statusBarColor(if (hasBg) color else Color.TRANSPARENT, 0f)
    }

    fun autoDarkMode(enabled: Boolean): StatusBarHelper = apply { autoDarkMode = enabled }

    fun fullScreen(): StatusBarHelper = apply { fullScreen = true }

    fun darkText(): StatusBarHelper = apply { darkText = true; autoDarkMode = false }

    fun lightText(): StatusBarHelper = apply { darkText = false; autoDarkMode = false }

    /** Light bar (dark text) or dark bar (light text), the bar's colour dimmed by alpha. */
    fun lightStatusBar(light: Boolean, alpha: Float): StatusBarHelper = apply {
        darkText = light
        autoDarkMode = false
        this.alpha = alpha
    }

    fun fitsSystemWindows(fits: Boolean, alpha: Float): StatusBarHelper = apply {
        fitsSystemWindows = fits
        this.alpha = alpha
    }

    /** Paints a view (a padding view under a transparent bar) in the given colour. */
    fun viewColor(view: View, color: Int): StatusBarHelper = apply {
        view.setBackgroundColor(color)
        // The height is set only when the view already has layout params.
        view.layoutParams?.let {
            it.height = getStatusBarHeight(view.context)
            view.layoutParams = it
        }
    }

    fun setOnKeyboardListener(listener: OnKeyboardListener?): StatusBarHelper = apply { keyboardListener = listener }

    /** Applies the collected settings to the window. */
    fun commit() {
        // A helper built without a window does nothing.
        val window = window ?: return
        // statusBarColor takes effect only with the draws-system-bar-backgrounds flag set and the
        // translucent-status flag cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = blend(color, alpha)
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (fullScreen) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The light-bar flag exists from API 23 and is skipped below that.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Replaces the decor's whole visibility flags, so flags set elsewhere are cleared.
        window.decorView.systemUiVisibility = flags
        val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // Only the first child of the content frame gets the setting.
        content?.getChildAt(0)?.fitsSystemWindows = fitsSystemWindows
        watchKeyboard(window)
    }

    private fun watchKeyboard(window: Window) {
        // Nothing is watched without a listener at commit time, and a second commit adds no second
        // watcher.
        if (keyboardListener == null) return
        if (keyboardWatcher != null) return
        val decor = window.decorView
        var shown = false
        keyboardWatcher = ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            decor.getWindowVisibleDisplayFrame(frame)
            // The part of the root below the visible frame counts as keyboard height, and more
            // than a quarter of the root counts as open. Example: root 2000 and frame bottom 1200
            // give 800 > 500, so open with height 800.
            val height = decor.rootView.height - frame.bottom
            val popup = height > decor.rootView.height / 4
            // Reports only changes of state, so repeated layouts with the keyboard open call the
            // listener once; closing reports height 0.
            if (popup != shown) {
                shown = popup
                // The listener is read at each layout, so setting it to null later stops the
                // reports.
                keyboardListener?.onKeyboardChange(popup, if (popup) height else 0)
            }
        }
        decor.viewTreeObserver.addOnGlobalLayoutListener(keyboardWatcher)
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity): StatusBarHelper = StatusBarHelper(activity.window)

        /**
         * Uses the dialog's window, or the host activity's window when there is no dialog; with
         * neither, commit does nothing.
         */
        @JvmStatic
        fun create(fragment: DialogFragment): StatusBarHelper =
            StatusBarHelper(fragment.dialog?.window ?: (fragment.activity as Activity?)?.window)

        @JvmStatic
        fun getStatusBarHeight(context: android.content.Context): Int {
            // Looks up the system dimen by name, giving 0 when the platform has none.
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }

        @JvmStatic
        fun getStatusBarHeight(activity: Activity): Int = getStatusBarHeight(activity as android.content.Context)

        /** Height of the action bar in the activity's theme. */
        @JvmStatic
        fun getToolbarHeight(activity: Activity): Int {
            val value = android.util.TypedValue()
            // Gives 0 when the theme does not define actionBarSize.
            return if (activity.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                android.util.TypedValue.complexToDimensionPixelSize(value.data, activity.resources.displayMetrics)
            } else 0
        }

        /**
         * Weighted RGB brightness using integer division; a fully transparent colour is never
         * light.
         */
        private fun isLight(color: Int): Boolean =
            Color.alpha(color) > 0 && (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 186

        private fun blend(color: Int, alpha: Float): Int {
            // Alpha is clamped and the colour's own alpha is kept; for example, alpha 0.25 turns
            // red 200 into 150.
            val keep = 1f - alpha.coerceIn(0f, 1f)
            return Color.argb(Color.alpha(color), (Color.red(color) * keep).toInt(), (Color.green(color) * keep).toInt(), (Color.blue(color) * keep).toInt())
        }
    }
}
