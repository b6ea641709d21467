/*
 * Resolves a relative link against a reference URL. resolveUrl collapses doubled slashes and keeps
 * the reference's origin (protocol, host, optional port). A root-relative link is appended
 * straight to that origin; otherwise leading ./ and ../ segments are walked against the
 * reference's directory. getOrigin and getDirectory split a URL into those two parts and return
 * empty strings for unparseable input, and getBaseUrl joins them again.
 */
package com.bralavia.component.protocol

import com.miretor.stl.util.StringUtil
import java.net.URL

object UrlResolver {

    private val SLASH = "/"
    private val CURRENT_DIR = "./"
    private val PARENT_DIR = "../"

    fun resolveUrl(referencePath_: String, relativePath: String): String {
        var url = relativePath
        var referencePath = referencePath_
        // Doubled slashes are collapsed, so a link like //host/a becomes /host/a and is treated as
        // a path on the reference origin.
        url = StringUtil.replace(url, "//", "/")
        if (StringUtil.endsWith(referencePath, SLASH)) {
            referencePath = StringUtil.removeEnd(referencePath, SLASH)
        }

        val url_origin = getOrigin(referencePath)

        if (StringUtil.startsWith(url, SLASH)) {
            return url_origin + url
        }

        var srcPath = getDirectory(referencePath_)
        var urlPath = url
        val buffer = StringBuilder()
        while (StringUtil.startsWithAny(urlPath, CURRENT_DIR, PARENT_DIR)) {
            if (StringUtil.startsWith(urlPath, CURRENT_DIR)) {
                urlPath = StringUtil.removeStart(urlPath, CURRENT_DIR)
            } else if (StringUtil.startsWith(urlPath, PARENT_DIR)) {
                urlPath = StringUtil.removeStart(urlPath, PARENT_DIR)
                val lastIndex = StringUtil.lastIndexOf(srcPath, SLASH)
                srcPath = StringUtil.substring(srcPath, 0, lastIndex, "")
            }
        }
        // A slash is inserted only when srcPath does not already end with one; an empty directory
        // yields origin + / + link.
        buffer.append(url_origin).append(srcPath).append(if (StringUtil.endsWith(srcPath, SLASH)) "" else SLASH).append(urlPath)
        return buffer.toString()
    }

    fun getOrigin(url: String?): String {
        try {
            val u = URL(url)
            // java.net.URL reports -1 when no explicit port is given, so in that case the origin
            // carries no port.
            return if (u.port < 0)
                u.protocol + "://" + u.host
            else
                u.protocol + "://" + u.host + ":" + u.port
        } catch (e: Exception) {
            // Any parse failure, including a null or relative url, yields an empty origin.
            return ""
        }

    }

    fun getDirectory(url: String?): String {
        if (StringUtil.isEmpty(url)) {
            return ""
        }
        val url_origin = getOrigin(url)
        if (StringUtil.isEmpty(url_origin)) {
            return ""
        }
        val url_path = StringUtil.removeStart(url, url_origin)
        // The directory is the path up to, but not including, its last slash; /x.html gives an
        // empty string.
        val idx = StringUtil.lastIndexOf(url_path, SLASH)
        if (idx >= 0) {
            return StringUtil.substring(url_path, 0, idx, "")
        }
        return ""
    }

    fun getBaseUrl(url: String): String {
        return if (!StringUtil.isEmpty(url)) getOrigin(url) + getDirectory(url) else url
    }
}
