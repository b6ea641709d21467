/*
 * Supplies page colors from the app's color configuration, with a fixed hex default for any color
 * that is not configured. The singleton reads the configuration from AppConfig once, when the
 * instance is first requested. Every color getter then checks that stored object on each call.
 */
package com.bralavia.component.page.config

import com.miretor.stl.util.UICompatUtils
import com.bralavia.component.base.config.AppConfig

/**
 * 颜色风格
 */
class PageColorTheme {

    /**
     * Stays null if AppConfig gives no color configuration, and then every getter returns its
     * default.
     */
    private var style: ColorConfig? = null

    companion object {

        @Volatile
        private var sInstance: PageColorTheme? = null

        @JvmStatic
        val instance: PageColorTheme
            get() {
                // Double-checked locking: loadStyle finishes before the volatile field is written,
                // so no thread sees an instance whose style is not loaded yet.
                if (sInstance == null) {
                    synchronized(PageColorTheme::class.java) {
                        if (sInstance == null) {
                            val theme = PageColorTheme()
                            theme.loadStyle()
                            sInstance = theme
                        }
                    }
                }
                return sInstance!!
            }
    }

    val backgroundColor: Int
        get() {
            // A configured value of 0 counts as not set. For example, getBackgroundColor()
            // returning 0 yields the parsed #F7F7F7, and every color below follows the same rule.
            return if (style != null && style!!.getBackgroundColor() != 0) {
                style!!.getBackgroundColor()
            } else UICompatUtils.parseColor("#F7F7F7")
        }

    val dividerColor: Int
        get() {
            return if (style != null && style!!.getDividerColor() != 0) {
                style!!.getDividerColor()
            } else UICompatUtils.parseColor("#EBEBEB")
        }

    val textColor: Int
        get() {
            return if (style != null && style!!.getTextColor() != 0) {
                style!!.getTextColor()
            } else UICompatUtils.parseColor("#333333")
        }

    val subTextColor: Int
        get() {
            return if (style != null && style!!.getSubTextColor() != 0) {
                style!!.getSubTextColor()
            } else UICompatUtils.parseColor("#666666")
        }

    val hintColor: Int
        get() {
            return if (style != null && style!!.getHintColor() != 0) {
                style!!.getHintColor()
            } else UICompatUtils.parseColor("#999999")
        }

    val accentColor: Int
        get() {
            return if (style != null && style!!.getAccentColor() != 0) {
                style!!.getAccentColor()
            } else UICompatUtils.parseColor("#F2A900")
        }

    private fun loadStyle() {
        style = AppConfig.instance.colorConfig
    }

}
