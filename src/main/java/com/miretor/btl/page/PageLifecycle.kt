package com.miretor.btl.page

/**
 * A page built by the page templates: onPageCreate runs once its view and view model are bound.
 * The helper getters are the page's own parts; a page without one returns null.
 */
interface PageLifecycle {
    fun onPageCreate()

    fun getResultSink(): PageResultSink? = null
    fun getPageStarter(): PageStarter? = null
    fun getPageLoader(): PageLoader? = null
    fun getPageObserver(): PageObserver? = null
    fun getPageFinisher(): PageFinisher? = null
    fun getPageConfig(): PageConfig? = null
    fun getPageInitializer(): PageInitializer? = null
    fun getPageReleasable(): PageReleasable? = null
}
