/*
 * Builds a MenuCell from code, filling its injected helpers and views. The private constructor
 * swaps in this instance's notifier and registers itself. It also fills the app, prefs and utils
 * references before the views exist. create then calls onFinishInflate, which inflates cell_menu
 * once and notifies the listener, and onViewChanged binds cell, iconText and titleLabel by id.
 * Cells must be obtained through create, since only it triggers the inflation.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneratedMenuCell extends MenuCell implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private GeneratedMenuCell(final Context context, final Boolean enabled, final Boolean visible) {
        super(context, enabled, visible);
        init_();
    }

    /**
     * Registration happens while this instance's notifier is current, so the later
     * notifyViewChanged reaches onViewChanged; the previous notifier is restored afterwards.
     */
    private void init_() {
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These helpers are set before inflation, so they are available by the time the views are
        // bound.
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(getContext());
        utils = Utils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MenuCell create(final Context context, final Boolean enabled, final Boolean visible) {
        final GeneratedMenuCell generatedMenuCell = new GeneratedMenuCell(context, enabled, visible);
        // Called explicitly because a view made in code never gets onFinishInflate from an XML
        // inflater.
        generatedMenuCell.onFinishInflate();
        return generatedMenuCell;
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from adding the layout again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.cell_menu, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(final int id) {
        return findViewById(id);
    }

    @Override
    public final void onViewChanged(final HasViews hasViews) {
        // Maps the layout ids to the public fields; until this runs they are null.
        cell = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_cell);
        iconText = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_icon);
        titleLabel = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_title);
    }
}
