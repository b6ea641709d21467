/*
 * Produces small HTML strings with font tags and a custom fs size tag, and renders them with
 * Html.fromHtml plus SizeTagHandler, which turns each fs range into an AbsoluteSizeSpan while
 * parsing. setLinkText renders through fromHtml, replaces every URLSpan with a ClickableSpan that
 * reports the URL to a listener, and installs LinkMovementMethod.
 */
package com.miretor.stl.util.html;

import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.xml.sax.XMLReader;

/**
 * Builds small HTML snippets (coloured, bold, sized text) and renders them into spans. A size is
 * written as a tag "fs&lt;px&gt;" that fromHtml turns into an absolute pixel size.
 */
public final class HtmlUtil {

    /**
     * The size follows the prefix with no separator, e.g. <fs14>, and handleTag parses it back.
     */
    private static final String SIZE_TAG = "fs";

    private HtmlUtil() {
    }

    public interface LinkClickListener {
        void onLinkClick(String url);
    }

    public interface LinkStyler {
        void updateDrawState(TextPaint paint);
    }

    /**
     * Renders the snippet; null gives empty text.
     */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            return new SpannableStringBuilder();
        }
        // Html passes every tag it does not know, fs tags included, to SizeTagHandler.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, new SizeTagHandler());
    }

    public static String colorText(String text, String color) {
        return colorText(text, color, false);
    }

    public static String colorText(String text, String color, boolean bold) {
        String body = bold ? "<b>" + safe(text) + "</b>" : safe(text);
        // color goes in as-is between single quotes, so it must be a value that font color
        // accepts, e.g. #FF5500.
        return "<font color='" + color + "'>" + body + "</font>";
    }

    /**
     * Coloured text at a pixel size.
     */
    public static String sizedText(String text, String color, int size) {
        // Both tags carry the size; e.g. sizedText("Hi", "#000000", 14) gives <fs14><font
        // color='#000000'>Hi</font></fs14>.
        return "<" + SIZE_TAG + size + ">" + colorText(text, color, false) + "</" + SIZE_TAG + size + ">";
    }

    /**
     * Coloured text at a pixel size, bold if asked.
     */
    public static String styledText(String text, String color, int size, boolean bold) {
        return "<" + SIZE_TAG + size + ">" + colorText(text, color, bold) + "</" + SIZE_TAG + size + ">";
    }

    /**
     * Shows the snippet in the view with its links clickable: a tap hands the link's address to
     * the listener, and the styler may restyle the link text.
     */
    public static void setLinkText(TextView textView, String html, final LinkClickListener listener,
                                   final LinkStyler styler) {
        if (textView == null) {
            return;
        }
        Spanned spanned = fromHtml(html);
        // A mutable copy, so link spans can be removed and replaced.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClick(span.getURL());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the default link colour and underline; the styler then changes
                    // the same paint.
                    super.updateDrawState(ds);
                    if (styler != null) {
                        styler.updateDrawState(ds);
                    }
                }
            }, start, end, flags);
        }
        textView.setText(builder);
        // Without this movement method the TextView does not pass taps on to ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static String safe(String text) {
        // null becomes "", so a builder never writes the word null into the markup.
        return text == null ? "" : text;
    }

    private static final class SizeTagHandler implements Html.TagHandler {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Only fs followed by more characters is handled; a bare fs, or a suffix that is not a
            // number, is ignored.
            if (!tag.startsWith(SIZE_TAG) || tag.length() == SIZE_TAG.length()) {
                return;
            }
            int size;
            try {
                size = Integer.parseInt(tag.substring(SIZE_TAG.length()));
            } catch (NumberFormatException e) {
                return;
            }
            if (opening) {
                // A zero-width mark records where the sized text starts; the closing tag turns it
                // into the span.
                output.setSpan(new SizeMark(), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
            } else {
                SizeMark[] marks = output.getSpans(0, output.length(), SizeMark.class);
                if (marks.length == 0) {
                    return;
                }
                // The last mark is the one closed; e.g. <fs14>Hi</fs14> marks offset 0 and closes
                // at 2, giving a 14-pixel span over 0–2.
                SizeMark mark = marks[marks.length - 1];
                int start = output.getSpanStart(mark);
                output.removeSpan(mark);
                if (start < output.length()) {
                    output.setSpan(new AbsoluteSizeSpan(size), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private static final class SizeMark {
    }
}
