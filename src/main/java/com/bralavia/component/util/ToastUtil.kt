/*
 * Shows centered toasts through a CustomToast subclass that uses the component's toast layout.
 * When notifications are enabled for the app, one toast built on the application context is cached
 * and reused; otherwise each call builds a fresh toast on the top activity, or the application
 * context if there is none.
 */
package com.bralavia.component.util

import android.content.Context
import android.view.Gravity
import com.miretor.stl.ui.toast.CustomToast
import com.miretor.stl.ui.toast.Toaster
import com.miretor.stl.util.UICompatUtils
import com.miretor.stl.util.lifecycle.ActivityStackManager
import com.bralavia.component.base.R

/**
 * 功能说明: Toast工具
 */
object ToastUtil {

    private var toastView: CustomToast? = null

    @JvmStatic
    fun show(textId: Int) {
        show(UICompatUtils.getString(AppContext.getContext(),textId))
    }

    @JvmStatic
    fun show(text: String) {
        getToastView().showToast(text, -1, Gravity.CENTER, 0)
    }

    private fun getToastView(): CustomToast {
        var context = AppContext.getContext()
        val hasPermission = Toaster.isNotificationEnabled(context)
        if(!hasPermission){
            // 如果没有很显示 toast 权限，则使用当前栈顶的界面作为上下文
            context = ActivityStackManager.getInstance().getCurrentActivity() ?: context
        }
        if(hasPermission){
            // Double-checked creation under the class lock, so concurrent callers build only one
            // cached toast.
            if (toastView == null) {
               synchronized(ToastUtil::class.java){
                   if (toastView == null){
                       toastView = createToastView(context)
                   }
               }
            }
        }else{
            // This toast is not stored, so it does not outlive the activity it was built on.
            synchronized(ToastUtil::class.java){
                return createToastView(context)
            }
        }
        return toastView!!
    }

    private fun createToastView(context: Context):CustomToast{
        // The same context is passed as both appContext and baseContext.
        val message = ToastView(context, context)
        return message
    }

    private class ToastView(private val appContext:Context, baseContext: Context) : CustomToast(baseContext) {

        override fun getTextViewId(): Int = R.id.toast_text
        override fun getLayoutId(): Int = R.layout.view_toast_layout
        override fun getImageViewId(): Int = -1
    }
}
