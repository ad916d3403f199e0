/*
 * Builds the audio field, inflates the image_form layout into it once, then looks up its views and
 * wires the repeat button. The constructor's init_ sets prefs and registers this object as a
 * view-change listener. build then calls onFinishInflate, which inflates the layout and notifies,
 * so onViewChanged assigns the grid, texts and button before bind runs.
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

public final class AudioFormViewV2_
        extends AudioFormViewV2
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a later onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AudioFormViewV2_(Context context, String companyColor) {
        super(context, companyColor);
        init_();

    }

    public static AudioFormViewV2 build(Context context, String companyColor) {
        AudioFormViewV2_ instance = new AudioFormViewV2_(context, companyColor);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is in place only while registering, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        prefs = AppPrefsCripto_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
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
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {

        gvImgGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_img_grid));
        tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tv_error));
        btnRepeat = (RepeatButtonView) hasViews.internalFindViewById(R.id.btn_repeat);

        // The repeat button runs addNewImage when clicked.
        if (btnRepeat != null) {
            btnRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNewImage();
                }
            });
        }
    }

}
