/*
 * Wires the deprecated AssignatureFormView in the same way, registering the view-change listener
 * and loading the preferences singleton during construction. build, or the first onFinishInflate,
 * inflates image_form and binds the grid, description and error views. Instead of a repeat button,
 * it hooks the delete icon to clearField when the layout has one.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class AssignatureFormView_
    extends AssignatureFormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice; super.onFinishInflate still runs on every call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AssignatureFormView_(Context context, String companyColor) {
        super(context, companyColor);
        init_();
    }

    public static AssignatureFormView build(Context context, String companyColor) {
        AssignatureFormView_ instance = new AssignatureFormView_(context, companyColor);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration happens while this object's notifier is active and the previous notifier is
        // put back afterwards, so the listener is tied only to this view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        prefs = AppPrefsCripto_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.image_form, this);
            onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        gvImgGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_img_grid));
        tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tv_error));
        {
            // The delete icon is looked up anew here and not kept in a field; a layout without it
            // gets no handler.
            View view = hasViews.internalFindViewById(R.id.iv_delete);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        AssignatureFormView_.this.clearField();
                    }
                });
            }
        }
    }

}
