/*
 * Inflates view_loging into a LoaderView and starts its Lottie loading animation. The constructor
 * registers with a private notifier, and onFinishInflate inflates once and fires it. onViewChanged
 * binds the animation view, builds a tint filter and starts playback, so the animation runs as
 * soon as the view is inflated.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import br.com.bradafen.medicos.R;

import com.airbnb.lottie.LottieAnimationView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewLoading_ extends LoaderView implements HasViews, OnViewChangedListener {

	private boolean inflated = false;
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public ViewLoading_(final Context context, final AttributeSet attrs) {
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
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_loging, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public final void onViewChanged(final HasViews hasViews) {
        loaderAnimation = (LottieAnimationView) hasViews.internalFindViewById(R.id.lottieLoad);
        // SRC_ATOP keeps the drawn shape and replaces its colour with verde_04. This method only
        // creates filterColor and does not apply it to the animation.
        filterColor = new PorterDuffColorFilter(getResources().getColor(R.color.verde_04), PorterDuff.Mode.SRC_ATOP);

        // animationFile is read here, so it must hold the animation name before onFinishInflate
        // runs.
        loaderAnimation.setAnimation(animationFile);
        // -1: repeat without end
        loaderAnimation.setRepeatCount(-1);
        // At half speed, each loop takes twice the animation's own duration.
        loaderAnimation.setSpeed(0.5f);
        loaderAnimation.playAnimation();
	}

}
