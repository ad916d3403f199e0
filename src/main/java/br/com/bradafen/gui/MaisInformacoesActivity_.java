/*
 * Builds the more-information screen on MaisInformacoesActivity. onCreate wires the injected
 * helpers and reads the companyName and bgColor extras, then inflating actv_mais_informacoes fires
 * onViewChanged, which binds the header and rows and configures them. The header title comes from
 * companyName and its background from the bgColor string, and the header's left icon closes the
 * screen. The shared web-service instance reports back to this activity once the views are bound.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaisInformacoesActivity_
    extends MaisInformacoesActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Same order as the login screen: notifier swap and init_ before super.onCreate, the previous
     * notifier restored, then setContentView triggers onViewChanged.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_mais_informacoes);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        connectionTask = BackgroundWebService.getInstance_(this);
        readExtras();
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
    }

    /**
     * Present keys overwrite extraTitle and extraBody; missing keys keep prior values, so both
     * stay null when the screen opens without extras, and they are passed to the header as they
     * are.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("companyName")) {
                extraTitle = extras_.getString("companyName");
            }
            if (extras_.containsKey("bgColor")) {
                extraBody = extras_.getString("bgColor");
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Every overload notifies so onViewChanged rebinds after any content change.
     */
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    /**
     * The back icon is optional in the layout and wired only when found. baseInit runs after
     * binding, then the header gets its title, chevron icon and the bgColor value, and the
     * subtitle is hidden (8).
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = ((TextViewPlus) hasViews.internalFindViewById(R.id.field_title));
        firstRow = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_action_list));
        secondRow = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_field_list));
        infoView = ((AppHeader) hasViews.internalFindViewById(R.id.header));
        bodyText = ((TextViewPlus) hasViews.internalFindViewById(R.id.header_subtitle));
        {
            View view = hasViews.internalFindViewById(R.id.header_left_icon);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MaisInformacoesActivity_.this.finish();
                    }

                }
                );
            }
        }
        baseInit();
        infoView.titleText.setText(extraTitle);
        bodyText.setVisibility(8);
        infoView.leftIcon.setImageResource(R.drawable.ic_chevron_left);
        infoView.setBackgroundColor(extraBody);
        // The handler is registered last, after the views are bound, so web-service replies reach
        // a screen whose fields are already set.
        connectionTask.setHandler(this);
    }

}
