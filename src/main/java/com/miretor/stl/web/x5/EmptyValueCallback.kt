/*
 * Callback that receives a string value and discards it.
 */
package com.miretor.stl.web.x5

import com.tencent.smtt.sdk.ValueCallback

internal object EmptyValueCallback : ValueCallback<String?> {
    override fun onReceiveValue(s: String?) {
        ignoreValue(s)
    }

    private fun ignoreValue(s: String?) {

    }
}
