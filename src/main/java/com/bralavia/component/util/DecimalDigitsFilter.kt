/*
 * Input filter for unsigned decimal numbers that caps the digits after the point at precision, 2
 * by default. DigitsKeyListener first strips disallowed characters, then insertions that would
 * push the fraction past the cap are rejected by returning an empty string.
 */
package com.bralavia.component.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.DigitsKeyListener

class DecimalDigitsFilter : DigitsKeyListener(false, true) {
    private var precision = 2 //精度,用于小数点后的位数


    fun setPrecision(precision: Int): DecimalDigitsFilter {
        this.precision = precision

        return this
    }

    override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
    ): CharSequence {
        var src = source

        var enStart = start
        var enEnd = end
        // When the parent filter returns a replacement, that text becomes the whole source range.
        super.filter(src, start, end, dest, dstart, dend)?.also {
            enStart=0
            enEnd=it.length
            src = it
        }

        val curlen = enEnd - enStart
        if (curlen == 0) {
            return src
        }


        // A point inserted at position 0 is returned as "0.".
        if (src.toString() == "." && dstart == 0) {
            return "0."
        }

        // When the field holds exactly "0", any input other than a point is rejected, so text such
        // as "05" cannot form.
        if (src.toString() != "." && dest.toString() == "0") {
            return ""
        }
        val dLength = dest.length

        // 插入点之前已有小数点：限制小数位数
        for (i in 0 until dstart) {
            if (dest[i] == '.') {
                // Counts digits after the existing point once the edit is applied. Example: dest
                // "1.2", precision 2, typing "34" at the end gives 3-0-2+2 = 3, rejected; typing
                // "3" gives 2, accepted.
                return if (dLength - (dend - dstart) - (i + 1) + curlen > precision) {
                    ""
                } else {
                    SpannableStringBuilder(src, enStart, enEnd)
                }
            }
        }

        // 输入内容中带小数点：限制其后的位数
        var i=enStart
        while(i<enEnd){
            if (src[i] == '.') {
                // For input that carries its own point, counts the characters after it plus the
                // dest text after the replaced range.
                if (dLength - dend + (enEnd - (i + 1)) > precision) {
                    return ""
                }
                break
            }
            i++
        }
        return SpannableStringBuilder(src, enStart, enEnd)
    }
}
