/*
 * Builds ready-to-use SimpleSelectFormView instances, taking a CompanyInfo and a registration
 * company token. The constructor assigns the task, prefs and utils beans through init_, with the
 * view registered on its own OnViewChangedNotifier. build then calls onFinishInflate, which
 * inflates simple_select_form once and fires the notifier. onViewChanged then assigns the fifteen
 * child-view fields and only afterwards calls init(), so init can rely on every view field being
 * set.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.AutocompleteTextPlus;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.flexbox.FlexboxLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleSelectFormView_
    extends SimpleSelectFormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that later calls skip the inflate and notify steps.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SimpleSelectFormView_(Context context, CompanyInfo companyInfo, String registrationCompanyToken) {
        super(context, companyInfo, registrationCompanyToken);
        init_();
    }

    /**
     * Inflation happens here rather than in the constructor, so callers must use build to get a
     * view with its children bound.
     */
    public static SimpleSelectFormView build(Context context, CompanyInfo companyInfo, String registrationCompanyToken) {
        SimpleSelectFormView_ instance = new SimpleSelectFormView_(context, companyInfo, registrationCompanyToken);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swapping the global notifier ties the registration to this instance's notifier;
        // restoring the previous one keeps other views' registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        task = BackgroundWebService.getInstance_(getContext());
        prefs = AppPrefsCripto_.getInstance_(getContext());
        utils = Utils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating into this view, then notifying, is the order that lets onViewChanged find
            // the child views by id.
            inflate(getContext(), R.layout.simple_select_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        llCheckboxContainer = ((FlexboxLayout) hasViews.internalFindViewById(R.id.ll_checkbox_container));
        tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tv_error));
        sSelector = ((Spinner) hasViews.internalFindViewById(R.id.s_selector));
        rgRadioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.rg_radio_group));
        etAutocomplete = ((AutocompleteTextPlus) hasViews.internalFindViewById(R.id.et_autocomplete));
        viewLinha = ((View) hasViews.internalFindViewById(R.id.view_linha));
        llSeek = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_seek));
        rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl));
        tvArrow = ((TextView) hasViews.internalFindViewById(R.id.tv_arrow));
        tvSearch = ((TextView) hasViews.internalFindViewById(R.id.tv_search));
        imgLoading = ((ImageView) hasViews.internalFindViewById(R.id.img_loading));
        chipGroup = ((FrameLayout) hasViews.internalFindViewById(R.id.chip_group));
        flSelect = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_select));
        mShimmerViewContainer = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.mShimmerViewContainer));
        // init runs last, after every field above is assigned, so any view it touches is already
        // bound.
        init();
    }

}
