/*
 * Makes a ReviewFormView that inflates the review_form layout into itself once, then assigns
 * tvDescricaoForm, tvIcon and tvValor from it. The constructor registers this object as the
 * listener of its own notifier. onFinishInflate inflates the layout and fires that notifier, which
 * calls back onViewChanged. build constructs the view and calls onFinishInflate directly, so bind
 * can be used right after build returns.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReviewFormView_ extends ReviewFormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from adding the layout a second time when it is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ReviewFormView_(Context context)
    {
        super(context);
        init_();
    }

    public static ReviewFormView build(Context context)
    {
        ReviewFormView_ instance = new ReviewFormView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_()
    {
        // The static notifier is swapped for this view's own while registering, then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // Views must be attached to this before the notifier fires, because onViewChanged
            // finds them through findViewById.
            inflate(getContext(), R.layout.review_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        // Unlike the repeat button, no init() follows. The three fields are only assigned here.
        tvDescricaoForm = (TextView)hasviews.internalFindViewById(R.id.tv_descricao_form);
        tvIcon = (TextViewPlus)hasviews.internalFindViewById(R.id.tv_icon);
        tvValor = (TextViewPlus)hasviews.internalFindViewById(R.id.tv_valor);
    }
}
