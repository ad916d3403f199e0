/*
 * Builds a TabButtonView in code by inflating item_tab_button into itself, binding body and
 * nameText, and colouring them from the CompanyInfo. create runs the sequence: the constructor
 * registers this view with its own notifier, onFinishInflate inflates once and fires it, and
 * onViewChanged binds the views and applies the company colours.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Carrega uma view a partir de um XML definido pelo EViewGroup
 */
public final class TabButtonViewInflated extends TabButtonView implements HasViews, OnViewChangedListener {

	private boolean inflated = false;
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public static TabButtonView create(Context context, CompanyInfo info) {
        TabButtonViewInflated views = new TabButtonViewInflated(context, info);
        views.onFinishInflate();
        return views;
    }

	private TabButtonViewInflated(Context context, CompanyInfo info) {
		// super stores info before anything else, and onViewChanged reads it later.
		super(context, info);
		// Registering between the two replaceNotifier calls attaches this listener only to this
		// view's notifier and restores the previous global one.
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final <T extends View> T internalFindViewById(final int id) {
		return (T)findViewById(id);
	}

	@Override
	public final void onFinishInflate() {
		// inflate appends children, so the flag stops a second call from adding a duplicate
		// layout.
		if (!inflated) {
			inflated = true;
			// inflate the ViewGroup
			inflate(getContext(), R.layout.item_tab_button, this);
			// notify the listeners
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public final void onViewChanged(final HasViews hasViews) {
		body = (FrameLayout)hasViews.internalFindViewById(R.id.fl_body);
		nameText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_nome);


        // The company colour string is passed to Utils.parseColor as it is. The text colour falls
        // back to "#FFF" when getColorBaseFont returns null.
        body.setBackgroundColor(Utils.parseColor(info.getColor()));
        nameText.setTextColor(Utils.parseColor(info.getColorBaseFont() != null ?
                info.getColorBaseFont() : "#FFF"));
	}
}
