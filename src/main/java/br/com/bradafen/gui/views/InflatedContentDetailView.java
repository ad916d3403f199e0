/*
 * Builds ContentDetailView instances with their child views in place. create runs the private
 * constructor, which registers the view with its own notifier, and then calls onFinishInflate.
 * That inflates view_content_detail into the view once and fires the notifier, which makes
 * onViewChanged look up the children and assign the inherited fields. The inherited fields stay
 * null until that notification.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.view.View;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatedContentDetailView extends ContentDetailView implements HasViews, OnViewChangedListener {
    /**
     * Keeps the layout from being inflated twice if onFinishInflate is called more than once.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private InflatedContentDetailView(Context context) {
        super(context);
        init_();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_content_detail, this);
            viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ContentDetailView create(Context context) {
        InflatedContentDetailView view = new InflatedContentDetailView(context);
        view.onFinishInflate();
        return view;
    }

    private void init_() {
        // Makes viewChangedNotifier the current global notifier just long enough for
        // registerOnViewChangedListener to attach this view to it, then restores the previous
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }


    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Ids differ from field names: errorMessage comes from tvp_msg_erro_template and
        // cellContainer from rl_cell_unidades.
        title = hasViews.internalFindViewById(R.id.field_title);
        subtitle = hasViews.internalFindViewById(R.id.field_subtitle);
        errorMessage = hasViews.internalFindViewById(R.id.tvp_msg_erro_template);
        separator = hasViews.internalFindViewById(R.id.tv_separador);
        actionList = hasViews.internalFindViewById(R.id.ll_action_list);
        fieldList = hasViews.internalFindViewById(R.id.ll_field_list);
        cellContainer = hasViews.internalFindViewById(R.id.rl_cell_unidades);
        cardView = hasViews.internalFindViewById(R.id.cardView);
    }

}
