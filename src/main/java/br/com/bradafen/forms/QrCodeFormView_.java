/*
 * Concrete subclass through which QrCodeFormView instances are made. build() creates one and calls
 * onFinishInflate at once. That call inflates qrcode_view_form into the view, binds every
 * @ViewById field by id, and attaches the click listeners for the scan icon and the add button.
 * QrCodeFormView creates its repeated children through this build(), so each child's fields,
 * including btnRepeat and btnRemoveChildren, are set before the parent calls the child's bind or
 * uses those buttons.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QrCodeFormView_ extends QrCodeFormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation and field binding happen only once, even if both build() and the framework
     * call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public QrCodeFormView_(Context context, String companyColor, boolean isChildren) {
        super(context, companyColor, isChildren);
        init_();
    }

    public static QrCodeFormView build(Context context, String companyColor, boolean isChildren) {
        QrCodeFormView_ instance = new QrCodeFormView_(context, companyColor, isChildren);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers against this instance's own notifier and then restores the previous one, so
        // only this view's inflation triggers its onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated views as children of this view, so
            // findViewById in onViewChanged can find them.
            inflate(getContext(), R.layout.qrcode_view_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each lookup expects its id to exist with the cast type; a missing id leaves the field
        // null, and a different type throws ClassCastException.
        et_numero_ficha = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_numero_ficha));
        tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
        tv_error = ((TextViewPlus) hasViews.internalFindViewById(R.id.tv_error));
        viewLinha = ((View) hasViews.internalFindViewById(R.id.view_linha));
        tvpCodigoBarras = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_codigo_barras));
        tvpValueReview = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_value_review));
        rlToRepeat = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_to_repeat));
        llRepeatContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_repeat_container));
        flRepeat = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_repeat));
        btnRemoveChildren = ((TextViewPlus) hasViews.internalFindViewById(R.id.btn_remove_children));
        btnRepeat = ((RepeatButtonView) hasViews.internalFindViewById(R.id.btn_repeat));
        // The null checks let a layout that lacks these views inflate without failing; each
        // listener forwards the click to the matching method annotated with @Click in
        // QrCodeFormView.
        if (tvpCodigoBarras!= null) {
            tvpCodigoBarras.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QrCodeFormView_.this.startBarcodeScan();
                }

            });
        }
        if (btnRepeat!= null) {
            btnRepeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QrCodeFormView_.this.addRepeatView();
                }

            });
        }
    }

}
