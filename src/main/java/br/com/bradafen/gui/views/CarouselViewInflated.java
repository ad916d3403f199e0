/*
 * Builds a CarouselView in code by inflating its layout into itself and then binding the indicator
 * field. create drives the sequence: the constructor registers this view with its own notifier,
 * onFinishInflate inflates once and fires that notifier, and the notifier calls onViewChanged to
 * look up the indicator.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.view.View;

import br.com.bradafen.adapters.genericadapters.indicators.WCViewPagerIndicator;
import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Carrega uma view a partir de um XML definido pelo EViewGroup
 */
public final class CarouselViewInflated extends CarouselView implements HasViews, OnViewChangedListener {

	/**
	 * Guards against inflating a second time if the framework calls onFinishInflate again.
	 */
	private boolean inflated = false;
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public static CarouselView create(Context context) {
        CarouselViewInflated views = new CarouselViewInflated(context);
        // The view is built in code, not parsed from XML, so the framework would not call
        // onFinishInflate; create calls it itself.
        views.onFinishInflate();
        return views;
    }

	private CarouselViewInflated(Context context) {
		super(context);
		// Swaps in this instance's notifier so the registration lands on it, then restores the
		// previous global notifier so other views under construction keep theirs.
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
		if (!inflated) {
			inflated = true;
			// inflate the ViewGroup
			inflate(getContext(), R.layout.carrossel_c_view, this);
			// notify the listeners
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public final void onViewChanged(final HasViews hasViews) {
		indicator = (WCViewPagerIndicator)hasViews.internalFindViewById(R.id.wcview_pager);
	}
}
