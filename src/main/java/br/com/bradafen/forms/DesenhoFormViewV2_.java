/*
 * Makes a DesenhoFormViewV2 usable by inflating R.layout.image_form into itself and filling the
 * grid, text and repeat-button fields. init_ registers this instance with its own notifier and
 * fills prefs while that notifier is current. build then forces onFinishInflate, which inflates
 * the layout once and triggers onViewChanged. onViewChanged assigns the fields and wires the
 * repeat button to addNewImage; no init method is called afterwards.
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

public final class DesenhoFormViewV2_
    extends DesenhoFormViewV2
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DesenhoFormViewV2_(Context context, String companyColor) {
        super(context, companyColor);
        init_();
    }

    /**
     * Inflates right away so the fields are non-null before a caller runs bind.
     */
    public static DesenhoFormViewV2 build(Context context, String companyColor) {
        DesenhoFormViewV2_ instance = new DesenhoFormViewV2_(context, companyColor);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // prefs is set in the constructor, before any bind call, because bindContent uses it to
        // build drawing URLs.
        prefs = AppPrefsCripto_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    // Inflates the layout only once, then binds the views.
    @Override
    public final void onFinishInflate() {
        // Guards against inflating the layout and adding its children a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.image_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        gvImgGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_img_grid));
        tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tv_error));
        btnRepeat = ((RepeatButtonView) hasViews.internalFindViewById(R.id.btn_repeat));
        {
            // The listener is attached only when the layout contains btn_repeat.
            View view = hasViews.internalFindViewById(R.id.btn_repeat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DesenhoFormViewV2_.this.addNewImage();
                    }

                }
                );
            }
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // assignment.
        return ((T) findViewById(id));
    }

}
