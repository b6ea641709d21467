/*
 * Reads webFolder and webStartPage from the page arguments. resolveUrl builds a file URL from them
 * when a folder is set, and otherwise returns the given url.
 */
package com.bralavia.component.web.biz.viewmodel

import android.text.TextUtils
import com.bralavia.component.page.BizViewModel

class WebViewModel : BizViewModel() {

    var webFolder: String? = null
    var webStartPage: String? = null

    override fun onCreate() {
        super.onCreate()
        webFolder = getArgs().getString("webFolder")
        webStartPage = getArgs().getString("webStartPage")
    }

    override fun loadData() {

    }

    fun resolveUrl(url: String) : String {
        var url = url
        if (!TextUtils.isEmpty(webFolder)) {
            // Appends the missing trailing slash to the field itself, so later calls see it
            // already there, e.g. "a/b" becomes "a/b/".
            if (webFolder!!.lastIndexOf("/") != webFolder!!.length - 1) {
                webFolder += "/"
            }
            if (webFolder!!.startsWith("file://")) {
                url = webFolder!! + webStartPage!!
            } else {
                url = "file://$webFolder$webStartPage"
            }
        } else {
            if (TextUtils.isEmpty(url)) {
                url = ""
            }
        }
        return url
    }
}
