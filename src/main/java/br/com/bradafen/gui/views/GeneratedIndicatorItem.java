/*
 * Builds an IndicatorItem from code and wires its three text views. create runs the private
 * constructor, which registers this object on its own notifier. It then calls onFinishInflate,
 * which inflates app_indicator_item once and notifies the listener. onViewChanged then looks up
 * circle, number and title by id. Instances must come from create, because only that path inflates
 * the layout.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.view.View;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneratedIndicatorItem extends IndicatorItem implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice if onFinishInflate is called again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();


    private GeneratedIndicatorItem(final Context context, final String color) {
        super(context, color);
        init_();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands on it, then restores the
        // previous one so other views are unaffected.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IndicatorItem create(final Context context, final String color) {
        final GeneratedIndicatorItem generatedIndicatorItem = new GeneratedIndicatorItem(context, color);
        // Needed because the view is built in code rather than from XML, so nothing else would
        // inflate it.
        generatedIndicatorItem.onFinishInflate();
        return generatedIndicatorItem;
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.app_indicator_item, this);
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
        // Runs after inflation; before it, the three fields are null and activate or deactivate
        // would fail.
        circle = (TextViewPlus) hasViews.internalFindViewById(R.id.tv_circle);
        number = (TextViewPlus) hasViews.internalFindViewById(R.id.tv_numero);
        title = (TextViewPlus) hasViews.internalFindViewById(R.id.tv_title);
    }
}
