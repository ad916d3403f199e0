/*
 * Inflates the app_search_bar layout into a SearchBar created from XML and binds its two text
 * views, edit field, card and background. The constructor registers this view with its own
 * notifier. onFinishInflate inflates once and fires that notifier, and onViewChanged assigns the
 * fields.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewAppSearchBar_ extends SearchBar implements HasViews, OnViewChangedListener {

	private boolean inflated = false;
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public ViewAppSearchBar_(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The registration lands on this view's notifier, and the previous global notifier is put
		// back right after.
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
		// The flag keeps a repeated onFinishInflate from appending the layout a second time.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.app_search_bar, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public final void onViewChanged(final HasViews hasViews) {
		// titleText holds the view with id icon_search and subtitleText the view with id bt_clear,
		// so code using these fields acts on those two views.
		titleText = (TextViewPlus) hasViews.internalFindViewById(R.id.icon_search);
		subtitleText = (TextViewPlus) hasViews.internalFindViewById(R.id.bt_clear);
		searchField = (EditTextPlus) hasViews.internalFindViewById(R.id.et_pesquisa);
		card = (CardView) hasViews.internalFindViewById(R.id.cardView);
		background = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_container);
	}

}
