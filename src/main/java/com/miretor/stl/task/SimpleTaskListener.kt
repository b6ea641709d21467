/*
 * Gives empty defaults for every TaskCallback method, so subclasses override only what they need;
 * postProgress delivers progress to onProgress on the main thread and logs any exception it
 * throws.
 */
package com.miretor.stl.task

import com.miretor.stl.logger.Logger

abstract class SimpleTaskListener<T> : TaskCallback<T> {
    override fun onResult(result: T) {}
    override fun onException(t: Throwable) {}
    override fun onTaskStart() {}
    override fun onTaskFinish() {}
    open fun onProgress(progress: Any) {}
    protected fun postProgress(p: Any) {
        ThreadUtil.runOnMainThread {
            try { onProgress(p) } catch (t: Throwable) { Logger.getInstance().logException(t) }
        }
    }

    override fun onCancelled() {}
}
