/*
 * Inflates simple_text_form into the text field view, assigns every child view the parent class
 * uses, attaches click handlers to the clear and repeat controls, and then calls init. It follows
 * the same sequence as the other views: the constructor registers the view with its own notifier,
 * and build calls onFinishInflate, which inflates once and fires onViewChanged.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextFormView_
    extends TextFormView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The arguments go unchanged to TextFormView; init_ runs after the super constructor returns,
     * so the parent's fields are already set.
     */
    public TextFormView_(Context context, String placeHolder, boolean editable, boolean tamanhoDuplo) {
        super(context, placeHolder, editable, tamanhoDuplo);
        init_();
    }

    /**
     * Calling onFinishInflate here inflates the layout and assigns the views, because a view built
     * in code gets no such call from XML inflation.
     */
    public static TextFormView build(Context context, String placeHolder, boolean editable, boolean tamanhoDuplo) {
        TextFormView_ instance = new TextFormView_(context, placeHolder, editable, tamanhoDuplo);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to this view's own notifier, and the previously current notifier is
        // restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes repeated onFinishInflate calls skip inflation and notification, so
        // children are never added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.simple_text_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id, and findViewById returns null when the layout has no view
        // with that id.
        tvDescricaoForm = (TextView) hasViews.internalFindViewById(R.id.tv_descricao_form);
        tvError = (TextView) hasViews.internalFindViewById(R.id.tv_error);
        etText = (EditText) hasViews.internalFindViewById(R.id.et_text);
        tvIcon = (TextViewPlus) hasViews.internalFindViewById(R.id.tv_icon);
        tvIconClear = (TextViewPlus) hasViews.internalFindViewById(R.id.tv_icon_clear);
        btnRemoveChildren = (TextViewPlus) hasViews.internalFindViewById(R.id.btn_remove_children);
        viewLinha = hasViews.internalFindViewById(R.id.view_linha);
        tilSenha = (TextInputLayout) hasViews.internalFindViewById(R.id.til_senha);
        llRepeatContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_repeat_container);
        flRepeat = (FrameLayout) hasViews.internalFindViewById(R.id.fl_repeat);
        btnRepeat = (RepeatButtonView) hasViews.internalFindViewById(R.id.btn_repeat);
        // Without a clear icon no handler is attached; a click calls clearField on this view.
        if (tvIconClear!= null) {
            tvIconClear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextFormView_.this.clearField();
                }
            });
        }
        // Likewise, the repeat button gets a handler only when present, and its clicks call
        // addRepeatView.
        if (btnRepeat!= null) {
            btnRepeat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextFormView_.this.addRepeatView();
                }
            });
        }
        // init runs only after every view field above has been assigned.
        init();
    }

}
