/*
 * Supplies text and icon sizes from the app's font-size configuration, which is read from
 * AppConfig once, when the singleton is first created. Fixed fallbacks cover any size that is
 * missing or not positive.
 */
package com.bralavia.component.page.config

import com.bralavia.component.base.config.AppConfig

/**
 * 字号风格
 */
class PageSizeTheme {

    /**
     * Null when AppConfig has no font-size configuration, so every size getter returns its
     * default.
     */
    private var style: FontSizeConfig? = null

    companion object {

        @Volatile
        private var sInstance: PageSizeTheme? = null

        @JvmStatic
        val instance: PageSizeTheme
            get() {
                if (sInstance == null) {
                    synchronized(PageSizeTheme::class.java) {
                        // loadStyle runs before the instance is published, so other threads never
                        // see it without its style.
                        if (sInstance == null) {
                            val theme = PageSizeTheme()
                            theme.loadStyle()
                            sInstance = theme
                        }
                    }
                }
                return sInstance!!
            }
    }

    val titleSize: Int
        get() {
            // Only values above zero are used, so a configured title size of 0 or -2 yields 16.
            // The other sizes follow the same rule with their own defaults.
            return if (style != null && style!!.getTitleSize() > 0) {
                style!!.getTitleSize()
            } else 16
        }

    val bodySize: Int
        get() {
            return if (style != null && style!!.getBodySize() > 0) {
                style!!.getBodySize()
            } else 14
        }

    val captionSize: Int
        get() {
            return if (style != null && style!!.getCaptionSize() > 0) {
                style!!.getCaptionSize()
            } else 12
        }

    val iconSize: Int
        get() {
            return if (style != null && style!!.getIconSize() > 0) {
                style!!.getIconSize()
            } else 16
        }

    private fun loadStyle() {
        style = AppConfig.instance.fontSizeConfig
    }

}
