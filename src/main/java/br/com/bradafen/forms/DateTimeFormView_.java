/*
 * Turns a DateTimeFormView into a usable view by inflating R.layout.date_form into itself, filling
 * its view fields and attaching the click handlers. build creates the instance and forces
 * onFinishInflate. That call inflates the layout once and then notifies this instance's own
 * notifier, which calls onViewChanged. onViewChanged assigns the fields, wires the clear icon to
 * clearField and the repeat button to addRepeatView, and only then calls init().
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateTimeFormView_
    extends DateTimeFormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the fields are bound once, even if both
     * build and the framework call it.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Notifier owned by this instance; it holds the listener registered in init_ and calls it back
     * once the layout is inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DateTimeFormView_(Context context, String initLabel, boolean initIsRequired, ValueChangedListener valueChangedListener) {
        super(context, initLabel, initIsRequired, valueChangedListener);
        init_();
    }

    /**
     * The constructor alone does not inflate anything, so build calls onFinishInflate to return a
     * view whose child fields are already set.
     */
    public static DateTimeFormView build(Context context, String initLabel, boolean initIsRequired, ValueChangedListener valueChangedListener) {
        DateTimeFormView_ instance = new DateTimeFormView_(context, initLabel, initIsRequired, valueChangedListener);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration on the next line lands here and the old notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    // Inflates the layout only once, then binds the views.
    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.date_form, this);
            // This call runs onViewChanged, which assigns every view field below.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each lookup searches this view's children by id; a missing id yields null, and casting
        // null succeeds, so the field is simply left null.
        tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tv_error));
        tvObservacaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_observacao_form));
        tvDate = ((EditText) hasViews.internalFindViewById(R.id.tv_date));
        tvIcon = ((TextViewPlus) hasViews.internalFindViewById(R.id.tv_icon));
        tvIconClear = ((TextViewPlus) hasViews.internalFindViewById(R.id.tv_icon_clear));
        viewLinha = hasViews.internalFindViewById(R.id.view_linha);
        rlToRepeat = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_to_repeat));
        llRepeatContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_repeat_container));
        flRepeat = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_repeat));
        btnRemoveChildren = ((TextViewPlus) hasViews.internalFindViewById(R.id.btn_remove_children));
        btnRepeat = ((RepeatButtonView) hasViews.internalFindViewById(R.id.btn_repeat));
        {
            // The clear icon is looked up a second time to attach its listener; the null check
            // skips wiring when the layout lacks that id.
            View view = hasViews.internalFindViewById(R.id.tv_icon_clear);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateTimeFormView_.this.clearField();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_repeat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateTimeFormView_.this.addRepeatView();
                    }

                }
                );
            }
        }
        // init() runs last so it can rely on every field and listener above being set.
        init();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // assignment, not here.
        return ((T) findViewById(id));
    }

}
