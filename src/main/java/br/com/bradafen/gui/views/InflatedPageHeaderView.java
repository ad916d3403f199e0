/*
 * Builds a PageHeaderView2 from code rather than from an XML layout. create() constructs the view,
 * registers it as a listener on its own OnViewChangedNotifier, then calls onFinishInflate. That
 * call inflates the header template into the view once and fires the notifier, so onViewChanged
 * copies the inflated children into the fields PageHeaderView2 inherits.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatedPageHeaderView extends PageHeaderView2 implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private InflatedPageHeaderView(Context context) {
        super(context);
        // This notifier is made current only while registering, so the view listens on its own
        // notifier alone; the notifier that was current before is then put back for other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PageHeaderView2 create(Context context) {
        InflatedPageHeaderView instance = new InflatedPageHeaderView(context);
        // A view built with new gets no onFinishInflate from a layout inflater, so create calls it
        // here to inflate and bind the children before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps the template from being inflated twice if Android also calls
        // onFinishInflate.
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.pageheader_template_b, this);
            // This must follow inflate so the lookups in onViewChanged find the new children; an
            // id absent from the layout leaves its field null.
            this.notifier.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        this.backgroundImage = (ImageView)hasViews.internalFindViewById(R.id.background_image);
        this.logo = (ImageView)hasViews.internalFindViewById(R.id.logo);
        this.htmlDetail = (HtmlDetailView)hasViews.internalFindViewById(R.id.view_html_detail);
        this.actionIcon = (TextViewPlus)hasViews.internalFindViewById(R.id.ico_action);
        this.actionsContainer = (LinearLayout)hasViews.internalFindViewById(R.id.actions_container);
        this.container = (FrameLayout)hasViews.internalFindViewById(R.id.fl_container);
    }
}
