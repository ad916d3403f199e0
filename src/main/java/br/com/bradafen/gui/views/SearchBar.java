/*
 * A search header with a title, subtitle, an input field inside a card, and a background view that
 * can be recolored from a hex string.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.app_search_bar)
public class SearchBar extends RelativeLayout {

    @ViewById
    public TextViewPlus
            titleText,
            subtitleText;

    @ViewById
    public EditTextPlus searchField;

    @ViewById
    public CardView card;

    @ViewById
    public RelativeLayout background;

    Context context;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Overloads View.setBackgroundColor(int) with a String. It colors only the inner background
     * view and ignores null or empty values.
     */
    public void setBackgroundColor(String color) {
        if (color != null && !color.isEmpty())
            background.setBackgroundColor(Utils.parseColor(color));
    }
}
