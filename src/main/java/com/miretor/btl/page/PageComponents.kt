package com.miretor.btl.page

interface PageComponents {
    /**
     * getListener is the only non-null accessor; callers must null-check every other component.
     */
    val controller: PageController?
    fun getProgress(): ProgressDisplay?
    fun getListener(): PageListener
    fun getMessageDisplay(): MessageDisplay?
    fun getMessageSink(): MessageSink?
    fun getStatusLayout(): StatusLayout?
    fun getTaskRunner(): TaskRunner?
    fun getToolBar(): ToolbarStyler?
    fun recycle()
}
