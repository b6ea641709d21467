package com.bralavia.component.page.config

/**
 * The app's page colours, handed to AppConfig; 0 leaves PageColorTheme's default.
 */
interface ColorConfig {
    fun getBackgroundColor(): Int
    fun getDividerColor(): Int
    fun getTextColor(): Int
    fun getSubTextColor(): Int
    fun getHintColor(): Int
    fun getAccentColor(): Int
}
