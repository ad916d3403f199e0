/*
 * Inflates the barcode_view_form layout into a BarcodeFormView, binds the form's fields to its
 * child views, and makes a tap on the barcode text call startBarcodeScan. The constructor
 * registers this view as a listener on its own notifier. onFinishInflate inflates the layout and
 * fires that notifier, which calls onViewChanged to do the binding. build runs the constructor and
 * then onFinishInflate, so the views it returns already have their fields bound.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BarcodeFormView_
        extends BarcodeFormView
        implements HasViews, OnViewChangedListener
{

    public BarcodeFormView_(Context context, String numberBarCodeLength) {
        super(context, numberBarCodeLength);
        init_();
    }

    public static BarcodeFormView build(Context context, String numberBarCodeLength) {
        BarcodeFormView_ instance = new BarcodeFormView_(context, numberBarCodeLength);
        instance.onFinishInflate();
        return instance;
    }

    private boolean alreadyInflated = false;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void init_() {
        // Swaps in this view's notifier so the static register call attaches this listener to it,
        // then restores the previous notifier so registration elsewhere is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // Inflates the layout and binds the fields at most once, even if onFinishInflate is called
        // again after build.
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.barcode_view_form, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        et_numero_ficha = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_numero_ficha));
        tvp_codigo_barras = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_codigo_barras));
        tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
        tv_error = ((TextView) hasViews.internalFindViewById(R.id.tv_error));
        // A layout without this id leaves the field null, so the click listener is attached only
        // when the view exists.
        if (tvp_codigo_barras != null) {
            tvp_codigo_barras.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startBarcodeScan();
                }

            });
        }
    }

}
