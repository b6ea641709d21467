/*
 * Wraps a runtime-permission library behind one shared helper: each request goes through
 * requestPermissionsWithRationale, which passes RationaleDialog as the rationale and reports
 * grants and denials to a PermissionCallback. When a denial is permanent, a second dialog offers
 * the system settings page; its button saves a SettingsReturnCallback and the denied list in
 * fields, and onActivityResult, when called with REQUEST_CODE, hands them back so the whole
 * request runs again. That state lives in the shared instance, so the settings launch and the
 * matching onActivityResult call must go through the same helper.
 */
package com.bralavia.component.page.permission

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.ehang.stl.permissions.Action
import com.ehang.stl.permissions.Permissions
import com.ehang.stl.permissions.Rationale
import com.ehang.stl.permissions.RequestExecutor
import com.ehang.stl.permissions.names.PermissionNames
import com.miretor.btl.page.Dismissible
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.dialog.DialogOptions

class PermissionHelper {
    // 打开设置页时使用的请求码
    private val REQUEST_CODE = 8008

    interface PermissionCallback {
        fun onGranted(permissions: List<String>)
        fun onDenied(permissions: List<String>)
    }

    interface SettingsReturnCallback {
        fun onSettingsReturn(permissions: List<String>?)
    }

    companion object {
        private var instance: PermissionHelper? = null

        /**
         * Created on first read; every later read returns that same object, which also holds the
         * pending settings state.
         */
        @JvmStatic
        val sharedInstance: PermissionHelper
            get() {
                if (instance == null) {
                    instance = PermissionHelper()
                }
                return instance!!
            }
    }

    /**
     * Passes showFinishButton false, so leaving the settings dialog reports onDenied instead of
     * finishing the activity.
     */
    fun requestPermissions(activity: FragmentActivity, permissionGroup: Array<String>, callback: PermissionCallback) {
        requestPermissionsWithRationale(activity, permissionGroup, false, callback)
    }

    /**
     * The only wrapper that passes true: after a permanent denial of the default group, exiting
     * the settings dialog finishes the activity without calling onDenied.
     */
    fun requestDefaultGroup(activity: FragmentActivity, callback: PermissionCallback) {
        requestPermissionsWithRationale(activity, PermissionList.DEFAULT_GROUP, true, callback)
    }

    fun requestSecondGroup(activity: FragmentActivity, callback: PermissionCallback) {
        requestPermissions(activity, PermissionList.SECOND_GROUP, callback)
    }

    fun requestThirdGroup(activity: FragmentActivity, callback: PermissionCallback) {
        requestPermissions(activity, PermissionList.THIRD_GROUP, callback)
    }

    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        return Permissions.hasPermissions(context, *permissions)
    }

    /**
     * callback may be null, in which case results are dropped but the dialogs still appear. Each
     * call starts a new library request, and a return from settings calls this method again with
     * the same arguments.
     */
    fun requestPermissionsWithRationale(activity: FragmentActivity, permissionGroup: Array<String>, showFinishButton: Boolean, callback: PermissionCallback?) {
        Permissions.from(activity)
                .runtime()
                .permission(*permissionGroup)
                .rationale(RationaleDialog())
                .onGranted(Action<List<String>> { permissions -> callback?.onGranted(permissions) })
                .onDenied(Action<List<String>> { permissions ->
                    // 被永久拒绝时引导用户去设置页开启权限
                    if (Permissions.hasAlwaysDeniedPermission(activity, permissions)) {
                        // On a permanent denial the settings dialog comes first: its exit button
                        // reports onDenied, unless it finishes the activity.
                        showSettingsDialog(activity, permissions, object : SettingsReturnCallback {
                            override fun onSettingsReturn(permissions: List<String>?) {
                                // Re-requests the full original group, not just the denied list
                                // passed in; if it is still permanently denied, the settings
                                // dialog appears again.
                                requestPermissionsWithRationale(activity, permissionGroup, showFinishButton, callback)
                            }
                        }, showFinishButton, Runnable { callback?.onDenied(permissions) })
                    } else {
                        callback?.onDenied(permissions)
                    }
                }).start()
    }

    /**
     * Lists the missing permissions by their display names, joined with commas and styled, then
     * offers two buttons: exit cancels the pending request through executor and finishes the
     * activity, and retry asks the library to execute it. The context must be a FragmentActivity,
     * or the cast throws ClassCastException.
     */
    inner class RationaleDialog : Rationale<List<String>> {
        override fun showRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
            val names = PermissionNames.toNames(context, permissions)
            val joinedString = TextUtils.join(",", names)
            val colorString = HtmlUtil.styledText(joinedString, "#ff5d26", 32, true)
            val dialogMessage = "当前应用缺少必要权限:${colorString}<br>若想继续操作，请点击重新允许。"
            DialogOptions.newBuilder(context as FragmentActivity)
                    .content(dialogMessage)
                    .buttons(RationaleExitListener(executor, context), RationaleRetryListener(executor, "重新允许"))
                    .cancelable(false)
                    .build()
        }
    }

    class RationaleExitListener(private val executor: RequestExecutor, private val context: Context) : DialogOptions.DialogButtonListener() {

        override fun onClick(dialog: Dismissible): Boolean {
            executor.cancel()
            (context as FragmentActivity).finish()
            return super.onClick(dialog)
        }
    }

    class RationaleRetryListener(private val executor: RequestExecutor, label: String) : DialogOptions.CopyAction(label) {

        override fun onClick(dialog: Dismissible): Boolean {
            executor.execute()
            return super.onClick(dialog)
        }
    }


    /**
     * Set only when the 去设置 button is clicked and cleared by onActivityResult; a second settings
     * launch before the result arrives overwrites the first pair.
     */
    private var resultCallback: SettingsReturnCallback? = null
    private var pendingPermissions: List<String>? = null
    private fun showSettingsDialog(activity: FragmentActivity, permissions: List<String>?, callback: SettingsReturnCallback, showFinishButton: Boolean, onExit: Runnable) {
        val names: MutableList<String> = PermissionNames.toNames(activity as Context, permissions)
        val joinedString = TextUtils.join(",", names)
        val colorString = HtmlUtil.styledText(joinedString, "#ff5d26", 32, true)
        val dialogMessage: String = "当前应用缺少必要权限：${colorString}<br>请点击\"去设置\"-\"权限\"-打开所需权限。最后点击两次后退按钮，即可返回。"
        DialogOptions.newBuilder(activity)
                .content(dialogMessage)
                .buttons(ExitOnConfirmListener(showFinishButton, activity, onExit),
                        object : DialogOptions.CopyAction("去设置") {
                            override fun onClick(dialog: Dismissible): Boolean {
                                // Saved before the settings page opens so onActivityResult can
                                // find them; the request code ties that result back to this
                                // dialog.
                                resultCallback = callback
                                pendingPermissions = permissions
                                Permissions.from(activity)
                                        .runtime()
                                        .setting()
                                        .start(REQUEST_CODE)
                                return super.onClick(dialog)
                            }
                        })
                .cancelable(false)
                .build()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.debug("PermissionsUtil onActivityResult %s %s %s", requestCode, resultCode, data)
        // 从设置页返回后重新申请权限
        if (requestCode == REQUEST_CODE) {
            // The saved state is cleared before the callback runs, so it is used only once.
            val savedCallback = resultCallback
            val savedPermissions = pendingPermissions
            resultCallback = null
            pendingPermissions = null
            // Runs after the fields are cleared, so a re-request that ends on the settings dialog
            // again can store a fresh pair without it being wiped.
            savedCallback?.onSettingsReturn(savedPermissions)
        }
    }

    /**
     * finishAfter is the showFinishButton of the request, so only requests made with true, such as
     * requestDefaultGroup, close the activity here, and this button then does so without calling
     * onDenied.
     */
    class ExitOnConfirmListener(private val finishAfter: Boolean, private val activity: FragmentActivity, private val onExit: Runnable) : DialogOptions.DialogButtonListener() {

        override fun onClick(dialog: Dismissible): Boolean {
            // When false, the click dismisses the dialog and runs onExit.
            if (finishAfter) {
                activity.finish()
            } else {
                onExit.run()
            }
            return super.onClick(dialog)
        }
    }
}
