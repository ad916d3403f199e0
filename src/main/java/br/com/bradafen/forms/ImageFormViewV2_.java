/*
 * Concrete ImageFormViewV2 that inflates the image_form layout into itself, injects the prefs
 * instance and wires the annotated view fields and the repeat-button click. build creates the view
 * and calls onFinishInflate at once; the first call inflates and notifies the listener registered
 * in init_, so onViewChanged assigns the views before any bind uses them.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageFormViewV2_
		extends ImageFormViewV2
		implements HasViews, OnViewChangedListener {

	/**
	 * Guards against inflating the layout twice when onFinishInflate runs again.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ImageFormViewV2_(Context context, String companyColor) {
		super(context, companyColor);
		init_();
	}

	/**
	 * Calls onFinishInflate directly because a view built in code is never inflated from XML.
	 */
	public static ImageFormViewV2 build(Context context, String companyColor) {
		ImageFormViewV2_ instance = new ImageFormViewV2_(context, companyColor);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		// Installs this view's notifier only while registering the listener and getting prefs,
		// then restores the previous one.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		prefs = AppPrefsCripto_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.image_form, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		gvImgGrid = (GridView) hasViews.internalFindViewById(R.id.gv_img_grid);
		tvDescricaoForm = (TextView) hasViews.internalFindViewById(R.id.tv_descricao_form);
		tvError = (TextView) hasViews.internalFindViewById(R.id.tv_error);
		btnRepeat = (RepeatButtonView) hasViews.internalFindViewById(R.id.btn_repeat);
		// The repeat click is wired only if the layout contains btn_repeat.
		if (btnRepeat!= null) {
			btnRepeat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Routes the repeat-button click to addNewImage.
					addNewImage();
				}
			});
		}
	}

}
