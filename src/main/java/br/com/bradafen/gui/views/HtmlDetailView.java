/*
 * A LinearLayout built from view_html_detail with contentLayout injected. htmlView is
 * package-visible and not assigned in this class, so getHTMLView returns null until package code
 * sets it.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import br.com.bradafen.medicos.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.ixsator.view.RootBlock;

@EViewGroup(R.layout.view_html_detail)
public class HtmlDetailView extends LinearLayout {

    @ViewById
    LinearLayout contentLayout;

    RootBlock htmlView;

    public HtmlDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootBlock getHTMLView() {
        return htmlView;
    }

}
