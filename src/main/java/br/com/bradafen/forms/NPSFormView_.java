/*
 * Inflates R.layout.nps_form_view into the view and fills the parent's @ViewById fields. build
 * constructs the instance and calls onFinishInflate, which inflates once and then notifies the
 * listeners registered on this instance's notifier. This class registers itself, so onViewChanged
 * looks up each child view by id. Create it through build, because the constructor alone leaves
 * the child view fields null.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.AutocompleteTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.flexbox.FlexboxLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NPSFormView_ extends br.com.bradafen.forms.NPSFormView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NPSFormView_(Context context, String color) {
        super(context, color);
        init_();
    }

    public static br.com.bradafen.forms.NPSFormView build(Context context, String color) {
        br.com.bradafen.forms.NPSFormView_ instance = new br.com.bradafen.forms.NPSFormView_(context, color);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes a second onFinishInflate call skip inflation, so the layout is never
        // added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.nps_form_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous
        // one, so the registration attaches to this view alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in the inflated layout; a missing id leaves that field null.
        tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tv_error));
        sSelector = ((Spinner) hasViews.internalFindViewById(R.id.s_selector));
        rgRadioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.rg_radio_group));
        swSwitch = ((Switch) hasViews.internalFindViewById(R.id.sw_switch));
        etAutocomplete = ((AutocompleteTextPlus) hasViews.internalFindViewById(R.id.et_autocomplete));
        viewLinha = hasViews.internalFindViewById(R.id.view_linha);
        llSeek = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_seek));
        rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl));
        tvArrow = ((TextView) hasViews.internalFindViewById(R.id.tv_arrow));
        valueSlider = ((TextViewPlus) hasViews.internalFindViewById(R.id.value_slider));
        llCheckboxContainer = ((FlexboxLayout) hasViews.internalFindViewById(R.id.ll_checkbox_container));
    }

}
