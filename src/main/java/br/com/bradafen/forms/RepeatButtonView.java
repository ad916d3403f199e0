/*
 * A dashed-border add button for repeated form fields. It is colored from the static
 * MainMenuActivity.companyInfo color base, or from a fixed hex color when that is missing. init
 * runs after the child views are bound; setAsRemoveView later turns the button into a red
 * remove-style icon with no background and marks it as a child.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.repeat_button_form)
public class RepeatButtonView extends ConstraintLayout {

    @ViewById TextViewPlus tvpIcon;
    public boolean isChildren = false;

    public RepeatButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @AfterViews
    void init(){

        CompanyInfo pInfo = null;

        Drawable d = (GradientDrawable)getResources().getDrawable(R.drawable.square_dash);
        // mutate() gives this view its own drawable state, so setting the stroke does not change
        // other users of square_dash.
        d.mutate();
        if(MainMenuActivity.companyInfo != null && MainMenuActivity.companyInfo.getColorBase() != null){
            pInfo = MainMenuActivity.companyInfo;
            ((GradientDrawable) d).setStroke(3, CommonHelper.parseHexColor(pInfo.getColorBase()),5,5);
        }else{
            ((GradientDrawable) d).setStroke(3, CommonHelper.parseHexColor("#2494d8"),5,5);
        }

        setBackgroundDrawable(d);
        // The same color rule applies to the icon: the company color base when present, otherwise
        // the fixed fallback.
        if(pInfo != null && pInfo.getColorBase() != null){
            tvpIcon.setTextColor(CommonHelper.parseHexColor(pInfo.getColorBase()));
        }else{
            tvpIcon.setTextColor(CommonHelper.parseHexColor("#2494d8"));
        }



    }

    public void setAsRemoveView(){
        // The icon glyph and color change to mark the button as a remove control on a child field.
        tvpIcon.setText("\ue92a");
        tvpIcon.setTextColor(Color.RED);
        setBackgroundColor(Color.WHITE);
        setBackgroundDrawable(null);

        isChildren = true;
    }
}
