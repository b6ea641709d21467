/*
 * Handles the result returned after the sign-in button opens item.url. It reads a scanned code
 * from the result and navigates to it only if it looks like a link, otherwise it shows an
 * invalid-code toast.
 */
package com.bralavia.ghs.invitation

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.miretor.stl.util.StringUtil
import com.bralavia.component.router.Navigator
import com.bralavia.component.router.RouteCallbackAdapter
import com.bralavia.component.util.ToastUtil

class ScanResultCallback : RouteCallbackAdapter<FragmentActivity>() {
    override fun onResult(requestActivity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK is handled. Any other result code, such as a cancelled scan, does
        // nothing.
        when (resultCode) {
            Activity.RESULT_OK -> {
                val qrResult = data?.getStringExtra("qrResult")
                when {
                    StringUtil.isEmpty(qrResult) -> ToastUtil.show("无效的签到二维码")
                    qrResult!!.startsWith("http://") || qrResult.startsWith("https://") || qrResult.startsWith("ghs://") -> {
                        Navigator.openIfValid(requestActivity, qrResult)
                    }
                    else -> {
                        ToastUtil.show("无效的签到二维码")
                    }
                }
            }
        }
    }
}
