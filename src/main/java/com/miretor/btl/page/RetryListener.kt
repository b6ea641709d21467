/*
 * Click callback for a retry action that receives the clicked View.
 */
package com.miretor.btl.page

import android.view.View

interface RetryListener {
    fun onRetryClick(view: View)
}
