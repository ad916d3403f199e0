/*
 * Supplies the view lookups, the click wiring and the preference injection that the annotations on
 * AudiosFormView declare. The constructor injects prefs at once, but the views are found only when
 * onFinishInflate inflates the layout and notifies onViewChanged, so gvImgGrid, tvDescricaoForm
 * and tvError stay null until then; build runs both steps in order.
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

@Deprecated
public final class AudiosFormView_ extends br.com.bradafen.forms.AudiosFormView
		implements HasViews, OnViewChangedListener {

	/**
	 * Guards onFinishInflate so the layout is inflated and the views are bound only once.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public AudiosFormView_(Context context, String companyColor) {
		super(context, companyColor);
		init_();
	}

	private void init_() {
		// This instance's notifier is swapped in while listeners are registered, and the previous
		// notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
        prefs = AppPrefsCripto_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static AudiosFormView build(Context context, String companyColor) {
		AudiosFormView_ instance = new AudiosFormView_(context, companyColor);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public final void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.image_form, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		// Views are found by id; the delete icon is optional and is wired to clearField only when
		// it exists.
		gvImgGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_img_grid));
		tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
		tvError = ((TextView) hasViews.internalFindViewById(R.id.tv_error));
		View view_clearField = hasViews.internalFindViewById(R.id.iv_delete);
		if (view_clearField != null) {
			view_clearField.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					clearField();
				}
			});
		}
	}

}
