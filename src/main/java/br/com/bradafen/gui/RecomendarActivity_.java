/*
 * Shows a recommendation screen whose right button shares a fixed message and whose left button
 * closes it. onCreate sets up the collaborators and the saved flag, then setContentView notifies
 * onViewChanged. That method binds the views, calls baseInit, chooses white text when the base
 * green is dark, and sets the left button's border, title and content text.
 */
package br.com.bradafen.gui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecomendarActivity_
        extends RecommendActivity2
        implements HasViews, OnViewChangedListener
{

    /**
     * setContentView notifies this, which is what calls onViewChanged for this activity.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public < T extends View > T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    /**
     * Same ordering as the other screens: the notifier becomes current for registration, the
     * collaborators are set before super.onCreate, and the layout is inflated last. No intent
     * extras are read here.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        if (savedInstanceState!= null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange", false);
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        setContentView(R.layout.actv_recomendar);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    public void onViewChanged(HasViews hasViews) {
        logoText = ((TextViewPlus) hasViews.internalFindViewById(R.id.img_logo));
        titleText = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_title));
        contentText = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_conteudo));
        rightButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_direito));
        leftButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_esquerdo));
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {

                // The screen closes right after the text is handed to CommonHelper.shareText.
                public void onClick(View view) {
                    RecommendActivity2 activity = RecomendarActivity_.this;
                    // The two literals never match, so the bradafen message is always used.
                    CommonHelper.shareText(activity, "",
                            activity.getString("bradaFenMedicos".equalsIgnoreCase("mobileX")
                            ? R.string.msg_pos_compartilhamento_mobileX
                            : R.string.msg_pos_compartilhamento_bradafen));
                    activity.finish();
                }

            });
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    RecomendarActivity_.this.finish();
                }

            });
        }
        // baseInit runs before the colour logic and the texts are applied.
        baseInit();
        int color = getResources().getColor(R.color.verde_04);
        // Inverts perceived brightness using the 0.299/0.587/0.114 luma weights. For example, a
        // colour of (0,128,0) gives 0.587*128/255 ≈ 0.295, so darkness ≈ 0.705, which reaches the
        // 0.7 threshold. White gives 0 and black gives 1.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness >= 0.7 ){
            isActive = true;
        } else {
            isActive = false;
        }

        // White logo and title text only when the base colour counts as dark; otherwise the
        // layout's text colours stay.
        if (isActive){
            logoText.setTextColor(getResources().getColor(R.color.white));
            titleText.setTextColor(getResources().getColor(R.color.white));
        }


        try {
            ((GradientDrawable)leftButton.getBackground()).setStroke(3, getResources().getColor(R.color.verde_04));
            String title = "";
            // Always false, so the bradafen title and message are always shown.
            if ("bradaFenMedicos".equalsIgnoreCase("mobileX")){
                title = getResources().getString(R.string.title_recomendar_mobilex);
                contentText.setText(getString(R.string.msg_recomendar_mobileX));
            } else {
                title = getResources().getString(R.string.title_recomendar_bradafen);
                contentText.setText(getString(R.string.msg_recomendar_bradafen));
            }
            titleText.setText(title);

        } catch (Exception e){

        }
    }

    /**
     * Each overload notifies after inflating, so onViewChanged finds the new views; calling one
     * again reruns that method.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

}
