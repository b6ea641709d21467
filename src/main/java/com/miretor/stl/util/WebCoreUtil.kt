package com.miretor.stl.util

object WebCoreUtil {

    /**
     * The web view marks which core renders it only while debug logging is on.
     */
    @JvmStatic
    fun shouldShowCoreLabel(): Boolean = LogUtil.isEnabled()
}
