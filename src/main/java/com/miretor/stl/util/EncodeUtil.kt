/*
 * URL-encodes text for form and query values; a space becomes "+", not "%20".
 */
package com.miretor.stl.util

import java.net.URLEncoder

object EncodeUtil {

    /**
     * URL-encodes as UTF-8; null gives "".
     */
    @JvmStatic
    fun encode(text: String?): String {
        if (text == null) return ""
        return URLEncoder.encode(text, "UTF-8")
    }
}
