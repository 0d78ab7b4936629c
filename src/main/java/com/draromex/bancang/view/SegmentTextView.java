/*
 * TextView that shows one string with chosen substrings made clickable and coloured.
 * setSegmentText attaches each segment's ClickableSpan and a colour span to a SpannableString,
 * then installs LinkMovementMethod so taps reach the spans.
 */
package com.draromex.bancang.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 分段可点击文本
 */
public class SegmentTextView extends AppCompatTextView {

    public SegmentTextView(Context context) {
        super(context);
    }

    public SegmentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the first occurrence of each segment's text is styled, and text that is absent is
     * skipped: in "read terms and terms", the segment "terms" spans 5 to 10 only.
     */
    public void setSegmentText(String text, ClickableSegment... segments) {
        SpannableString ss = new SpannableString(text);
        for (ClickableSegment s : segments) {
            int start = text.indexOf(s.text);
            if (start < 0) continue;
            int end = start + s.text.length();
            ss.setSpan(s.span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 颜色放在点击样式之后，盖过默认的链接色
            ss.setSpan(new ForegroundColorSpan(s.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(ss);
        // Without this movement method, ClickableSpans ignore taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * One segment: the substring to find, its colour as an ARGB int, and the span that handles its
     * click.
     */
    public static class ClickableSegment {
        public String text;
        public int color;
        public ClickableSpan span;

        public ClickableSegment(String text, int color, ClickableSpan span) {
            this.text = text;
            this.color = color;
            this.span = span;
        }
    }
}
