/*
 * Subclass that wires the injected fields of GenericDetailView and triggers its init. The
 * constructor fills app, util and task from their shared instances while a private
 * OnViewChangedNotifier is active, then puts the previous notifier back so that this registration
 * stays with this view. The first onFinishInflate, whether it comes from XML inflation or from
 * build, notifies that notifier, which calls onViewChanged and so the parent's init.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.task.BackgroundWebService;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GenericDetailView_
    extends GenericDetailView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GenericDetailView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views created in code have no inflater to call onFinishInflate, so build calls it itself.
     */
    public static GenericDetailView build(Context context, AttributeSet attrs) {
        GenericDetailView_ instance = new GenericDetailView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        app = FrameworkApp_.getInstance();
        util = Utils_.getInstance_(getContext());
        task = BackgroundWebService.getInstance_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public final <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public final void onFinishInflate() {
        // The flag makes a second onFinishInflate skip the notification, so init runs only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        init();
    }

}
