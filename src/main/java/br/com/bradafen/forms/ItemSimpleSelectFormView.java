/*
 * Row view for a single-select form option. Its annotation names item_simple_select_form as the
 * row's layout, and the class binds no views and adds nothing beyond RelativeLayout's two
 * constructors.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.item_simple_select_form)
public class ItemSimpleSelectFormView extends RelativeLayout {

    CompanyInfo companyColor;

    public ItemSimpleSelectFormView(Context context) {
        super(context);
    }

    public ItemSimpleSelectFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
