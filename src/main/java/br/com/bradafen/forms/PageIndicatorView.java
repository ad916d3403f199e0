/*
 * Draws one step of a page indicator: a numbered circle with a description and a line on each
 * side, shown in the company color when active. The caller creates it with a CompanyInfo and then
 * sets the number, the description, first/last and the active state. The setters use child views
 * that are bound only after the layout is inflated, so they must be called after the view is
 * built.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.page_indicator_view)
public class PageIndicatorView extends RelativeLayout{


    @ViewById
    ImageView ivLineLeft;
    @ViewById
    ImageView ivLineRight;
    @ViewById
    TextView tvDesc;
    @ViewById
    TextView tvPageNumber;
    @ViewById
    ImageView ivCircle;

    /**
     * Supplies the highlight color; setActive(true) passes getColor() to Color.parseColor, which
     * throws IllegalArgumentException for a string it cannot parse.
     */
    private CompanyInfo companyInfo;


    public PageIndicatorView(Context context, CompanyInfo companyInfo) {
        super(context);
        this.companyInfo = companyInfo;
    }

    public void setActive(boolean active) {
        if (active) {
            // SRC_ATOP tints only the circle's drawn pixels with the company color, and the page
            // number is set to white against that filled circle.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.circle);
            drawable.setColorFilter(Color.parseColor(companyInfo.getColor()), PorterDuff.Mode.SRC_ATOP);
            ivCircle.setImageDrawable(drawable);
            tvDesc.setTextColor(Color.parseColor(companyInfo.getColor()));
            tvPageNumber.setTextColor(getContext().getResources().getColor(android.R.color.white));
        } else {
            ivCircle.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_empty));
            tvDesc.setTextColor(getContext().getResources().getColor(android.R.color.tertiary_text_light));
            tvPageNumber.setTextColor(getContext().getResources().getColor(android.R.color.tertiary_text_light));
        }
    }

    public void setDescription(String desc) {
        tvDesc.setText(desc);
    }

    public void setFirst(boolean first) {
        // INVISIBLE rather than GONE keeps the space of the line in the layout, so the first and
        // last steps keep the same size as the others.
        ivLineLeft.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
    }

    public void setLast(boolean last) {
        ivLineRight.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    public void setNumber(int number) {
        tvPageNumber.setText(String.valueOf(number));
    }
}
