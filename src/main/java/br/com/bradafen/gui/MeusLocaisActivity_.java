/*
 * Wires the saved-locations screen onto MeusLocaisActivity by injecting the app, preferences,
 * utilities and the background web-service runner, and then binding the list, search fields and
 * add button once the layout is set. onCreate installs its own view-change notifier around
 * super.onCreate, and setContentView then fires onViewChanged. That callback runs baseInit and
 * loadLocations, styles the header with a light grey background and a dark title, makes the left
 * text action close the screen, and sends add-button taps to AddLocalClickListener.
 */
package br.com.bradafen.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.EditTextPlus;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeusLocaisActivity_ extends MeusLocaisActivity implements HasViews, OnViewChangedListener {
    /**
     * Collects the listeners registered during onCreate and calls each of them every time a
     * content view is set.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Keeps the previous notifier so it can be restored after super.onCreate, while the
        // registration below goes to this screen's notifier.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        this.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = FrameworkApp_.getInstance();
        this.prefs = AppPrefsCripto_.getInstance_(this);
        this.util = Utils_.getInstance_(this);
        // All four dependencies are set before super.onCreate, so the parent's onCreate already
        // sees them.
        this.taskRunner = BackgroundWebService.getInstance_(this);
        if (savedInstanceState != null) {
            this.fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Setting the layout fires onViewChanged through the notifier.
        setContentView(R.layout.activity_meus_locais);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // None of these lookups is null-checked, and toolbar and addButton are dereferenced
        // directly below, so the layout must contain header and fab_inserir.
        this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recycleView);
        this.toolbar = (AppHeader) hasViews.internalFindViewById(R.id.header);
        this.emptyLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_pesquisa);
        this.searchField = (EditTextPlus) hasViews.internalFindViewById(R.id.edt_busca);
        this.locationText = (EditTextPlus) hasViews.internalFindViewById(R.id.edt_location);
        this.addButton = (FloatingActionButton) hasViews.internalFindViewById(R.id.fab_inserir);
        baseInit();
        // Locations are loaded after baseInit and before the header is styled.
        loadLocations();
        this.toolbar.titleText.setText("Meus locais");
        this.toolbar.leftActionText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MeusLocaisActivity_.this.finish();
            }
        });
        this.toolbar.setBackgroundColor("#ededed");
        this.toolbar.titleText.setTextColor(Color.parseColor("#1e1e1e"));
        this.toolbar.setLeftIconColor("#1e1e1e");
        // The left icon is hidden and its place is taken by the text action holding the chevron
        // glyph string.
        this.toolbar.leftIcon.setVisibility(View.GONE);
        this.toolbar.leftActionText.setText(getString(R.string.icon_chevron_thin_left));
        this.toolbar.leftActionText.setVisibility(View.VISIBLE);
        // Setting a listener replaces the one assigned above, so only this one stays attached.
        this.toolbar.leftActionText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MeusLocaisActivity_.this.finish();
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap builds a fresh AddLocalClickListener bound to this activity and
                // forwards the click to it.
                new AddLocalClickListener(MeusLocaisActivity_.this).onClick(v);
            }
        });
    }
}
