package com.miretor.stl.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {

    /**
     * The first item of the primary clip as text, or "" when the clipboard is empty.
     */
    @JvmStatic
    fun getText(context: Context?): String {
        val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return ""
        val clip = cm.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
    }

    /**
     * false when there is no clipboard to copy to.
     */
    @JvmStatic
    fun copy(context: Context?, text: String?): Boolean {
        val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        cm.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
        return true
    }
}
