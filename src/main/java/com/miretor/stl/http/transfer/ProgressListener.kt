package com.miretor.stl.http.transfer

/**
 * Bytes moved so far of a body; total is -1 when its length is unknown.
 */
interface ProgressListener {
    fun onProgress(total: Long, current: Long)
}
