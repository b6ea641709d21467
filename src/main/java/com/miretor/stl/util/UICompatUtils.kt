/*
 * Reads colours, strings and drawables through ContextCompat or the context, parses colour text,
 * and sets a view background; each call stands on its own.
 */
package com.miretor.stl.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat

object UICompatUtils {

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun getString(context: Context, stringRes: Int): String = context.getString(stringRes)

    @JvmStatic
    fun getDrawable(context: Context, drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)

    /**
     * -1 when the text is not a colour.
     */
    @JvmStatic
    fun parseColor(color: String?): Int {
        if (color.isNullOrEmpty()) return -1
        return try {
            // Trimmed because parseColor rejects surrounding spaces; it accepts forms such as
            // #RRGGBB, #AARRGGBB or names like red.
            Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            -1
        }
    }

    @JvmStatic
    fun setBackground(view: View?, drawable: Drawable?) {
        // A null view is ignored; a null drawable clears the background.
        view?.background = drawable
    }
}
