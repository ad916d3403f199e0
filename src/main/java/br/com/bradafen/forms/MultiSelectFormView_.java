/*
 * Builds a MultiSelectFormView subclass from a context, company and title, injects its service
 * singletons, inflates the multi_select_form layout once, then binds its child views to fields
 * before calling the parent's init. Control runs from the constructor to init_, then
 * onFinishInflate, the notifier, and onViewChanged. Build calls onFinishInflate itself so the
 * returned view is ready to use.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.task.BackgroundWebService;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.ChipGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiSelectFormView_
    extends MultiSelectFormView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MultiSelectFormView_(Context context, CompanyInfo mCompany, String title) {
        super(context, mCompany, title);
        init_();
    }

    public static MultiSelectFormView build(Context context, CompanyInfo mCompany, String title) {
        MultiSelectFormView_ instance = new MultiSelectFormView_(context, mCompany, title);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers this view with the notifier installed just above, so the notifyViewChanged
        // call in onFinishInflate reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned here in the constructor, before any inflation, so they are already set by the
        // time init runs.
        task = BackgroundWebService.getInstance_(getContext());
        prefs = AppPrefsCripto_.getInstance_(getContext());
        utils = Utils_.getInstance_(getContext());
        // Puts the previous notifier back so listeners registered later by other views do not land
        // in this view's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating twice when build has already called this method and the
        // framework calls it again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.multi_select_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDescricaoForm = hasViews.internalFindViewById(R.id.tv_descricao_form);
        tvError = hasViews.internalFindViewById(R.id.tv_error);
        llCheckboxContainer = hasViews.internalFindViewById(R.id.ll_checkbox_container);
        cslListaExtensa = hasViews.internalFindViewById(R.id.csl_lista_extensa);
        chipGroup = hasViews.internalFindViewById(R.id.chip_group);
        mShimmerViewContainer = hasViews.internalFindViewById(R.id.mShimmerViewContainer);
        tvSearch = hasViews.internalFindViewById(R.id.tv_search);
        viewLinha = hasViews.internalFindViewById(R.id.view_linha);
        // Runs only after every field above is bound, so init can use those views; a field whose
        // id is not found in the layout is left null by findViewById.
        init();
    }
}
