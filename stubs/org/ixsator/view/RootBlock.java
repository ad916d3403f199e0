/*
 * Stand-in for the root view of the org.ixsator HTML renderer, of which the first commit holds only
 * BlockView (its other classes are absent, and a renderer is not rebuilt here). It shows the HTML
 * as Android's own Html.fromHtml renders it: the text with its basic styling; <style> and <head>
 * blocks are left out.
 */
package org.ixsator.view;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

public class RootBlock extends TextView {

    public RootBlock(Context context) {
        super(context);
    }

    public void setHtml(String html) {
        String body = html == null ? "" : html.replaceAll("(?is)<(style|head)[^>]*>.*?</\\1>", "");
        setText(Html.fromHtml(body, Html.FROM_HTML_MODE_COMPACT));
    }
}
