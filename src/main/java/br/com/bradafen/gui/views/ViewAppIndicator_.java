/*
 * Inflates the app_indicator layout into a PageIndicator created from XML and binds its item row,
 * cursor, end marker, overlay and progress bar. The constructor registers this view with a private
 * notifier. onFinishInflate inflates once and fires that notifier, which calls onViewChanged to
 * fill the fields.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewAppIndicator_ extends PageIndicator implements HasViews, OnViewChangedListener {

	private boolean inflated = false;
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public ViewAppIndicator_(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Registering between the two replaceNotifier calls ties the listener to this view's
		// notifier only and leaves the global one as it was.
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
		// inflate appends children, so the flag keeps a repeated call from duplicating the
		// indicator layout.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.app_indicator, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public final void onViewChanged(final HasViews hasViews) {
		items = (LinearLayout) hasViews.internalFindViewById(R.id.ll_page_indicator);
		cursor = hasViews.internalFindViewById(R.id.v_line);
		endMarker = hasViews.internalFindViewById(R.id.v_line2);
		overlay = (FrameLayout) hasViews.internalFindViewById(R.id.fr_container);
		// The progress bar is looked up by the platform id android.R.id.progress, not by an app
		// id.
		progress = (ProgressBar) hasViews.internalFindViewById(android.R.id.progress);
	}

}
