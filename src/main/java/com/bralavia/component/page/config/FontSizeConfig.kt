package com.bralavia.component.page.config

/**
 * The app's font sizes (sp), handed to AppConfig; 0 or less leaves PageSizeTheme's default.
 */
interface FontSizeConfig {
    fun getTitleSize(): Int
    fun getBodySize(): Int
    fun getCaptionSize(): Int
    fun getIconSize(): Int
}
