package com.miretor.stl.ui.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat

/**
 * Makes toasts (on the platform Toast) and runs their work on the main thread.
 */
object Toaster {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    /** A toast showing text until a view replaces its content. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun makeText(context: Context, text: String): ToastApi {
        val toast = Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT)
        return object : ToastApi {
            override fun setView(view: View) {
                toast.view = view
            }

            override fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) = toast.setGravity(gravity, xOffset, yOffset)

            override fun setDuration(duration: Long) {
                toast.duration = if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            }

            override fun show() = toast.show()

            override fun cancel() = toast.cancel()
        }
    }

    /** Toasts need the app's notifications on (a system setting on some devices). */
    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
