/*
 * Binds the recommendation screen on top of RecommendActivity: the right button opens an email
 * composer with a ready-made invitation text, and the left button closes the screen. onCreate
 * installs a local OnViewChangedNotifier, fills the prefs and helper fields, restores
 * fromScreenOrientationChange and then sets the layout. The setContentView overrides call
 * onViewChanged, which binds the logo, text and button fields and their listeners before baseInit
 * runs.
 */
package br.com.bradafen.gui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HabilitarPushActivity_
    extends RecommendActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap surrounds registration and super.onCreate so this activity's listener
        // is collected; the previous notifier is restored before setContentView triggers
        // onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_recomendar);
    }

    /**
     * Runs before super.onCreate; on a fresh launch the Bundle is null and
     * fromScreenOrientationChange keeps its default.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        if (savedInstanceState!= null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The superclass saves its state first, then the flag is added so
        // restoreSavedInstanceState_ can read it back on recreation.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        logoImage = ((ImageView) hasViews.internalFindViewById(R.id.img_logo));
        titleText = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_titulo));
        contentText = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_conteudo));
        rightButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_direito));
        leftButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_esquerdo));
        // Each listener is attached only when its button exists in the layout.
        if (rightButton!= null) {
            rightButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Context context = HabilitarPushActivity_.this;
                    // A SENDTO intent with a mailto Uri and an empty address lets the user choose
                    // the recipient; the subject is empty and the body carries the invitation
                    // text.
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "", null));
                    intent.putExtra("android.intent.extra.SUBJECT", "");
                    intent.putExtra("android.intent.extra.TEXT",
                            "Conhe\u00e7a o Vitalis!\n\n"
                            + "Uma solu\u00e7\u00e3o inovadora de mobilidade que deixar\u00e1 a sua institui\u00e7\u00e3o a um passo dos seus clientes!\n\n"
                            + "http://www.vitalis.example");
                    intent.setFlags(335544320);
                    // Wrapping the intent in a chooser shows the app picker, titled Send email...,
                    // on every tap.
                    context.startActivity(Intent.createChooser(intent, "Send email..."));
                }

            }
            );
        }
        if (leftButton!= null) {
            leftButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HabilitarPushActivity_.this.finish();
                }

            }
            );
        }
        // baseInit runs after the logo, text and button fields are bound.
        baseInit();
    }

}
