package com.miretor.stl.router

import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * Also a RouteCallback, so implementers must supply onSuccess and onFailure as well.
 */
interface ActivityResultCallback<T:FragmentActivity> : RouteCallback {
    /**
     * call when onActivityResult resumed
     * @param activity caller
     * @param requestCode request code from request
     * @param resultCode result code
     * @param data bundle data from request
     */
    fun onResult(activity: T, requestCode: Int, resultCode: Int, data: Intent?)

}
