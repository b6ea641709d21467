/*
 * Row click handler. Each throttled click passes the constructor's URL to Navigator.openIfValid.
 */
package com.bralavia.ghs.invitation

import android.view.View
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.bralavia.component.router.Navigator

class UrlClickListener(private val url: String?) : ThrottledClickListener() {
    override fun onThrottledClick(view: View) {
        Navigator.openIfValid(url)
    }
}
