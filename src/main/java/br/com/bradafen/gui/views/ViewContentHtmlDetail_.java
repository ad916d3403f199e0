/*
 * Inflates view_html_detail into an HtmlDetailView. Once bound, it creates an org.ixsator
 * RootBlock in code and adds it to the ll_container layout as htmlView. The constructor registers
 * with a private notifier, and onFinishInflate inflates once and fires it, which runs
 * onViewChanged.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewContentHtmlDetail_ extends HtmlDetailView implements HasViews, OnViewChangedListener {

	private boolean inflated = false;
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public ViewContentHtmlDetail_(final Context context, final AttributeSet attrs) {
		super(context, attrs);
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
		// Because onViewChanged adds a new child, this guard also keeps more than one RootBlock
		// from being added.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_html_detail, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public final void onViewChanged(final HasViews hasViews) {
		contentLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_container);
		// htmlView is created here rather than found by id, so each binding pass adds exactly one
		// new RootBlock to contentLayout.
		htmlView = new org.ixsator.view.RootBlock(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		// The same params object, with match_parent width and wrap_content height, is given to
		// both this view and htmlView.
		setLayoutParams(params);
		htmlView.setLayoutParams(params);
		contentLayout.addView(htmlView);
	}

}
