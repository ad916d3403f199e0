/*
 * Row view for a multi-select form option. It exposes a single public CheckBox, chItem, which a
 * subclass fills from the item_multi_select_form layout.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_multi_select_form)
public class ItemMultiSelectFormView extends RelativeLayout {

    /**
     * Null until the row has been inflated and bound.
     */
    @ViewById
    public CheckBox chItem;

    CompanyInfo companyColor;


    public ItemMultiSelectFormView(Context context) {
        super(context);
    }

    public ItemMultiSelectFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
