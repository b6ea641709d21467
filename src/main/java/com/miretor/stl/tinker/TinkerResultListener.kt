package com.miretor.stl.tinker

/**
 * Hears how a hot patch went: installed (it takes effect on the next start), and how the patch
 * in use was loaded at start (Tinker's load code, with the time it took in ms).
 */
interface TinkerResultListener {
    fun onInstallPatchSuccess()

    fun onLoadResult(loadCode: Int, cost: Long)
}
