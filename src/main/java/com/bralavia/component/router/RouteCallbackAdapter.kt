package com.bralavia.component.router

import androidx.fragment.app.FragmentActivity
import com.miretor.stl.router.ActivityResultCallback

/**
 * Supplies empty `onSuccess` and `onFailure` bodies, so subclasses override only the callbacks
 * they need.
 */
abstract class RouteCallbackAdapter<T : FragmentActivity> : ActivityResultCallback<T> {

    override fun onSuccess() {
    }

    override fun onFailure(e: Exception) {
    }
}
