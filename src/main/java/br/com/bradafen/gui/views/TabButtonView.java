/*
 * A tab button that shows a company name and switches its background between a selected drawable
 * and a selector drawable. body and nameText are bound by TabButtonViewInflated, which also
 * applies colours from the CompanyInfo kept here.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.widget.FrameLayout;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.item_tab_button)
public class TabButtonView extends FrameLayout {


    @ViewById FrameLayout body;
    @ViewById TextViewPlus nameText;

    private boolean selected;

    CompanyInfo info;

    public TabButtonView(Context context, CompanyInfo companyInfo) {
        super(context);

        this.info = companyInfo;
    }

    public void setNome(String nome) {
        // nameText is null until the layout is bound, so a name set before then is silently
        // dropped.
        if (nameText != null) {
            nameText.setText(nome);
        }
    }

    public void setTabSelected(boolean selected) {

        this.selected = selected;

        // body is used without a null check, so this must only be called after the layout is
        // bound.
        if (selected) {
            body.setBackgroundResource(R.drawable.pager_tab_strip_meus_exames_bg_selected);
        } else {
            body.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        }
    }
}
