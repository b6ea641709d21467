/*
 * Optional lookup of a page's helper parts. Every getter defaults to null and recycle defaults to
 * an empty body, so an implementation overrides only the parts it actually provides.
 */
package com.miretor.btl.page

interface PageComponents {
    /**
     * Each part may be missing (null); callers must null-check it.
     */
    fun getPageController(): PageController? = null
    fun getProgressDisplay(): ProgressDisplay? = null
    fun getPageListener(): PageListener? = null
    fun getMessageDisplay(): MessageDisplay? = null
    fun getMessageSink(): MessageSink? = null
    fun getStatusLayout(): StatusLayout? = null
    fun getTaskRunner(): TaskRunner? = null
    fun getToolbarStyler(): ToolbarStyler? = null
    /**
     * The empty default body means implementations need not override it.
     */
    fun recycle() {}
}
