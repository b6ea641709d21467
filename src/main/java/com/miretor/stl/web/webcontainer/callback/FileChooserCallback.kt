/*
 * Interface for a file-picking helper: it takes the page's single or multiple file requests, is
 * cleared on release, and reports whether it consumed an activity result.
 */
package com.miretor.stl.web.webcontainer.callback

import android.content.Intent
import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback

interface FileChooserCallback {

    /**
     * 释放时调用
     */
    fun clear()

    fun showFileChooser(filePathCallback: ValueCallback<Array<Uri>>?)

    fun openFileChooser(uploadFile: ValueCallback<Uri>)

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
