package com.miretor.stl.zxing

/** Told the text of each code the scanner reads; true when handled, false lets the helper return it. */
interface OnScanResultCallback {
    fun onScanResult(result: String): Boolean
}
