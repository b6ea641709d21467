package com.miretor.stl.ui.widget

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field with @-mentions: addFriend puts "@name " at the cursor as one coloured unit, deleting
 * into a mention removes all of it, and getAtFriendText() gives the text with each mention as
 * <at id="userId">@name</at>.
 */
class RichEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    /** A mentioned user. */
    class XlpsFriend {
        var mUserId: String? = null
        var mUserName: String? = null
    }

    private class MentionSpan(val friend: XlpsFriend, color: Int) : ForegroundColorSpan(color)

    var mentionColor = 0xFF3A7BF7.toInt()

    /** What is left of a mention a deletion cut into: its start and length, removed after the edit. */
    private var leftover: IntArray? = null

    init {
        addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (count == 0 || after != 0 || s !is Spannable) return
                for (span in s.getSpans(start, start + count, MentionSpan::class.java)) {
                    val a = s.getSpanStart(span)
                    val b = s.getSpanEnd(span)
                    s.removeSpan(span)
                    val overlap = minOf(b, start + count) - maxOf(a, start)
                    if (overlap < b - a) {
                        val prev = leftover
                        leftover = if (prev == null) intArrayOf(minOf(a, start), b - a - overlap)
                        else intArrayOf(minOf(prev[0], a, start), prev[1] + b - a - overlap)
                    }
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val cut = leftover ?: return
                leftover = null
                s.delete(cut[0], minOf(cut[0] + cut[1], s.length))
            }
        })
    }

    fun addFriend(friend: XlpsFriend) {
        val editable = text ?: return
        val mention = "@" + (friend.mUserName ?: "")
        val at = selectionStart.coerceAtLeast(0)
        editable.insert(at, "$mention ")
        editable.setSpan(MentionSpan(friend, mentionColor), at, at + mention.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSelection(at + mention.length + 1)
    }

    fun getFriends(): List<XlpsFriend> {
        val editable = text ?: return emptyList()
        return editable.getSpans(0, editable.length, MentionSpan::class.java)
            .sortedBy { editable.getSpanStart(it) }.map { it.friend }
    }

    fun getAtFriendText(): String {
        val editable = text ?: return ""
        val out = StringBuilder()
        var last = 0
        for (span in editable.getSpans(0, editable.length, MentionSpan::class.java).sortedBy { editable.getSpanStart(it) }) {
            val start = editable.getSpanStart(span)
            val end = editable.getSpanEnd(span)
            out.append(editable, last, start)
            out.append("<at id=\"").append(span.friend.mUserId ?: "").append("\">").append(editable, start, end).append("</at>")
            last = end
        }
        out.append(editable, last, editable.length)
        return out.toString()
    }
}
