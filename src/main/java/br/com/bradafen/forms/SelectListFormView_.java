/*
 * Builds ready-to-use SelectListFormView instances. The constructor runs init_, which attaches
 * this view to its own OnViewChangedNotifier and assigns task, prefs and utils. build then calls
 * onFinishInflate, which inflates the layout once and fires the notifier, so onViewChanged binds
 * the four child views. Callers need build, not the bare constructor, so the views exist before
 * bind runs.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.task.BackgroundWebService;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectListFormView_
    extends SelectListFormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectListFormView_(Context context, String companyColor, String appCompanyId) {
        super(context, companyColor, appCompanyId);
        init_();
    }

    public static SelectListFormView build(Context context, String companyColor, String appCompanyId) {
        SelectListFormView_ instance = new SelectListFormView_(context, companyColor, appCompanyId);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The global notifier is swapped only while registering, so this view listens on its own
        // notifier, and the previous one is put back afterwards.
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
            inflate(getContext(), R.layout.select_list_form_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // These ids must exist in select_list_form_view, or the fields stay null and bind fails on
        // them.
        sSelector = ((Spinner) hasViews.internalFindViewById(R.id.s_selector));
        viewLinha = ((View) hasViews.internalFindViewById(R.id.view_linha));
        tvArrow = ((TextView) hasViews.internalFindViewById(R.id.tv_arrow));
        tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
    }

}
