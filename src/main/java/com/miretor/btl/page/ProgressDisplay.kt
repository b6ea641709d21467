/*
 * Shows a progress indicator and sets its value as an int.
 */
package com.miretor.btl.page

interface ProgressDisplay {
    fun showProgress()
    fun setProgress(progress: Int)
}
