/*
 * Hooks into ViewPump inflation: after the rest of the chain builds a view, a TextView whose
 * initial text contains the str_rmb string resource, or is made up only of non-Chinese characters,
 * gets FontManager.applyFont. Other views, and text views with empty text, are returned unchanged.
 */
package com.bralavia.component.util.init

import android.widget.TextView
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.UICompatUtils
import com.bralavia.component.base.R
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.FontManager
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor
import java.util.regex.Pattern

class PriceTextInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val response = chain.proceed(chain.request())
        val view = response.view
        if (view is TextView) {
            val viewText = view.text.toString()
            if (StringUtil.isNotEmpty(viewText)) {
                if (StringUtil.contains(viewText as CharSequence, UICompatUtils.getString(AppContext.getContext(), R.string.str_rmb) as CharSequence?) || isNonChinese(
                        viewText
                    )
                ) {
                    FontManager.applyFont(view)
                }
            }
        }
        return response
    }

    private fun isNonChinese(txt: String): Boolean {
        if (StringUtil.isEmpty(txt)) return false
        // The class excludes U+4E00 to U+9FA5, and matches() needs the whole text to fit it, so
        // "12.50" returns true and "12元" returns false.
        val regex = "[^\\u4e00-\\u9fa5]+"
        return Pattern.compile(regex)
            .matcher(txt).matches()
    }
}
