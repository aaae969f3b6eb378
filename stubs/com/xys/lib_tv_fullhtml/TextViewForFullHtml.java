/*
 * Stand-in for the lib_tv_fullhtml library's TextViewForFullHtml (not served by any registry):
 * a TextView that renders the HTML it is given and hands a tapped link's href to its UrlClickListener.
 */
package com.xys.lib_tv_fullhtml;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TextViewForFullHtml extends TextView {

    public interface UrlClickListener {
        void urlClick(String url);
    }

    private UrlClickListener urlClickListener;

    public TextViewForFullHtml(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlClickListener(UrlClickListener listener) {
        this.urlClickListener = listener;
    }

    /** Renders the html; each link calls the listener with its href. */
    public void loadContent(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (urlClickListener != null) {
                        urlClickListener.urlClick(span.getURL());
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
