/*
 * Sets up the invalid-code screen on top of InvalidCodeActivity. onCreate injects the app,
 * preference and utility singletons and restores the rotation flag before the superclass runs. It
 * then sets the layout, and the setContentView override triggers onViewChanged. That callback
 * makes the OK button finish the activity and then calls baseInit.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class CodigoInvalidoActivity_ extends InvalidCodeActivity
    implements HasViews, OnViewChangedListener {
    @Override
    public final <T extends View> T internalFindViewById(final int viewCode) {
        return findViewById(viewCode);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Makes this activity's notifier current for the listener registration and keeps the outer
        // one to restore after super.onCreate.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout runs onViewChanged right away through the override below.
        setContentView(br.com.bradafen.medicos.R.layout.actv_codigo_invalido);
    }

    @Override
    public final void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(final View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Although declared after the methods, this field is initialized when the instance is created,
     * so it exists before onCreate uses it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onViewChanged(final HasViews hasViews) {
        final View _button;
        // When the layout has no bt_ok view, no listener is attached, but baseInit still runs.
        if ((_button = hasViews.internalFindViewById(br.com.bradafen.medicos.R.id.bt_ok)) != null) {
            _button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    finish();
                }
            });
        }
        baseInit();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the flag that onCreate reads back under the same key when the activity is
        // recreated.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }
}
