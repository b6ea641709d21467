package com.bralavia.component.web

/**
 * Page and activity lifecycle of a web page, as its JS handlers listen to it.
 */
interface WebLifecycle {
    fun onStartPage() {}
    fun onFinishPage() {}
    fun onResumePage() {}
    fun onClosePage() {}

    /** True consumes the back press. */
    fun onBackPressed(): Boolean = false

    fun onResume() {}
    fun onStop() {}
    fun onPause() {}
    fun onDestroy() {}
}
