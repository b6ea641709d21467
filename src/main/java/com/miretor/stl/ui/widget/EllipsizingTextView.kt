/*
 * Shortens its text after measuring so that it fits both the line limit and the measured height,
 * replacing the end of the last visible line with an ellipsis followed by a kept suffix. onMeasure
 * records whether the width is exact and calls ellipsize when either limit is exceeded. ellipsize
 * finds the last line that fits and works out how many pixels must go. measureTrimLength then
 * turns those pixels into a character count, stepping back in whole code points and never
 * splitting a character-style span.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.widget.TextView
import java.util.Collections

class EllipsizingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView( context, attrs ) {
    /**
     * Whether the latest measure pass got an EXACTLY width; setText uses it to decide whether to
     * request another layout.
     */
    private var exactWidth: Boolean = false

    /**
     * @return 省略的个数前的末端截断字符串长度
     */
    private var suffixLength: Int = 0
    /**
     * Mirrors the value passed to setMaxLines; 0 or below means the line limit is not checked.
     */
    private var maxLines: Int = 0
    /**
     * @return 省略的文本
     */
    private var ellipsizeText: CharSequence?

    init {
        ellipsizeText = defaultEllipsis
    }

    override fun setMaxLines( maxlines: Int ) {
        super.setMaxLines( maxlines )
        maxLines = maxlines
    }

    override fun onMeasure( widthMeasureSpec: Int, heightMeasureSpec: Int ) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec )
        exactWidth = MeasureSpec.getMode( widthMeasureSpec ) == MeasureSpec.EXACTLY
        val layout = layout ?: return
        if ( isExceedingMaxLines( layout ) || isHeightExceeded( layout ) ) ellipsize( layout )
    }

    override fun setText( text: CharSequence, type: BufferType ) {
        super.setText( text, type )
        if ( exactWidth ) {
            requestLayout()
        }
    }

    private fun isExceedingMaxLines( layout: Layout ): Boolean {
        val lineCount = layout.lineCount
        return lineCount > maxLines && maxLines > 0
    }

    private fun isHeightExceeded( layout: Layout ): Boolean {
        val height = layout.height
        val maxHeight = measuredHeight - paddingBottom - paddingTop
        return height > maxHeight
    }

    private fun ellipsize( layout: Layout ) {
        // An IndexOutOfBoundsException raised in these steps, for example by a suffixLength longer
        // than the text, is caught and ignored, leaving the text as far as it had got.
        try {
            val text = text

            if ( TextUtils.isEmpty( text ) ) {
                return
            }

            // The last suffixLength characters are re-appended after the ellipsis; with
            // suffixLength 4, "report_final.pdf" can end up as "report_f....pdf".
            val suffix = text.subSequence( text.length - suffixLength, text.length )
            val width = layout.width
            val maxWidth = width
            // findLastVisibleLine returns the first line that does not fit, so subtracting one
            // gives the last line that does; when every line fits it returns lineCount, and this
            // is the final line.
            val targetLine = findLastVisibleLine( layout ) - 1
            val lineWidth = layout.getLineWidth( targetLine )
            val preLineWidth = lineWidth.toInt()
            val lineEnd = layout.getLineEnd( targetLine )
            val add = Layout.getDesiredWidth( ellipsizeText, paint ) + Layout.getDesiredWidth( suffix, paint )
            // Width the target line would need once the ellipsis and suffix are added, plus one
            // pixel; a 180px line with a 12px ellipsis and a 20px suffix gives 213, which leaves
            // 13px to trim on a 200px layout.
            val targetWidth = ( preLineWidth + add.toInt() + 1 ).toInt()

            if ( targetWidth > maxWidth ) {
                // setText passes through the override above, so with an exact width another layout
                // pass re-checks the shortened text.
                setText( text.subSequence(
                        0,
                        lineEnd - measureTrimLength(
                                targetWidth - maxWidth,
                                text.subSequence( 0, lineEnd )
                        )
                ) )
                append( ellipsizeText )
                append( suffix )
            } else {
                setText( text.subSequence( 0, lineEnd ) )
                append( ellipsizeText )
                append( suffix )
            }
        } catch ( e: IndexOutOfBoundsException ) {
            // 忽略它
        }

    }

    private fun findLastVisibleLine( layout: Layout ): Int {
        val maxHeight = measuredHeight - paddingTop - paddingBottom
        val lineCount = layout.lineCount

        for ( index in 0..lineCount - 1 ) {
            val bottom = layout.getLineBottom( index )

            if ( maxHeight < bottom )
                return index
        }

        return layout.lineCount
    }

    /**
     * 在需要截断时查找 charSequence 的光学测量长度。
     * 如果 charSequence 的末尾包含一个非零宽度的
     * span－ cluster，那么该 span- cluster 也与 text 截断有关。
     * Note that the offset of the truncation is always a code point
     * boundary.

     * @param mustTrimWidth 必须由文本截断的宽度
     * *
     * @param charSequence 要被截断的文本
     * *
     * @return 在 charSequence 的末尾根据 mustTrimWidth 截断的数量
     */
    private fun measureTrimLength( mustTrimWidth: Int, charSequence: CharSequence? ): Int {
        if ( TextUtils.isEmpty( charSequence ) ) {
            return 0
        }

        charSequence ?: return 0
        val spanRanges = findSpanRanges( charSequence )
        val text = charSequence.toString()
        val len = charSequence?.length ?: 0
        var trimLength = text.codePointCount( 0, len )
        var offset = 0
        var measureLength = 0

        // Walks back one code point per step and measures the tail from offset to the end,
        // stopping once that tail is at least mustTrimWidth wide. With six 10px characters and
        // mustTrimWidth 25, the tail measures 10, 20, then 30, which stops at trimLength 3, so 3
        // characters are cut.
        while ( trimLength > 0 && mustTrimWidth > measureLength ) {
            trimLength--
            offset = text.offsetByCodePoints( 0, trimLength )

            val range = findRangeContaining( spanRanges, offset )

            // An offset inside a span moves to the span start, so the whole span is trimmed, and
            // trimLength is reset to the code points before it.
            if ( range != null ) {
                offset = range.lower
                // retrieve previous offset after range
                trimLength = text.codePointCount( 0, offset )
            }

            val subSequence = charSequence.subSequence( offset, charSequence.length )
            measureLength = Layout.getDesiredWidth( subSequence, paint ).toInt()
        }

        return charSequence.length - text.offsetByCodePoints( 0, trimLength )
    }

    private fun findRangeContaining( ranges: List<Range<Int>>?,
                                     offset: Int ): Range<Int>? {
        ranges ?: return null
        if ( ranges.isNotEmpty() ) {
            return ranges.firstOrNull { it.contains( offset ) }
        }
        return null
    }

    /**
     * 查找 charSequence 中所有的 spans 边界。
     * @param charSequence 要检查的 text
     * *
     * @return charSequence 中所有 spans 的 Range 的 List
     */
    private fun findSpanRanges( charSequence: CharSequence? ): List<Range<Int>> {
        val text = SpannableStringBuilder.valueOf( charSequence )
        val r = 0..text.length
        val spans = text.getSpans( r.start, r.endInclusive, CharacterStyle::class.java )

        if ( spans?.isNotEmpty() == true ) {
            val spanRanges = ArrayList<Range<Int>>()

            spans.forEach { span -> spanRanges.add( Range( text.getSpanStart( span ), text.getSpanEnd( span ) ) ) }

            return spanRanges
        }
        return Collections.EMPTY_LIST as MutableList<Range<Int>>
    }

    /**
     * suffixLength counts characters taken from the end of the current text each time ellipsizing
     * runs, so it should not exceed the text length.
     */
    fun setEllipsizeText( text: CharSequence, suffixLength: Int ) {
        ellipsizeText = text
        this.suffixLength = suffixLength
    }

    class Range<T : Comparable<T>>( val lower: T,
                                    val upper: T ) {

        init {
            if (lower > upper) throw IllegalArgumentException( "lower must be less than or equal to upper" )
        }

        /**
         * The range is half-open, so an offset equal to a span's end counts as outside that span.
         */
        operator fun contains( value: T ): Boolean = value >= lower && value < upper
    }

    companion object {
        private val defaultEllipsis = "..."
    }

}
