/*
 * Lets AssignatureFormViewV2 be built in code, with its layout, child views, preferences and click
 * handler wired by AndroidAnnotations. The constructor registers this object as a view-change
 * listener and loads the preferences singleton. build then calls onFinishInflate, which inflates
 * image_form once and triggers onViewChanged, where the child views are looked up and the repeat
 * button is hooked to addNewImage. Until that has run the views are null, so bind must come after
 * build.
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

public final class AssignatureFormViewV2_ extends AssignatureFormViewV2
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AssignatureFormViewV2_(Context context, String companyColor) {
        super(context, companyColor);
        init_();
        
    }

    public static AssignatureFormViewV2 build(Context context, String companyColor) {
        AssignatureFormViewV2_ instance = new AssignatureFormViewV2_(context, companyColor);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This object's notifier is active only while the listener is registered, so the
        // registration lands on it; the previous notifier is restored afterwards.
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
        btnRepeat = ((RepeatButtonView) hasViews.internalFindViewById(R.id.btn_repeat));
        // A layout without the repeat button leaves the field null, and no handler is set.
        if (btnRepeat!= null) {
            btnRepeat.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    AssignatureFormViewV2_.this.addNewImage();
                }
            });
        }
    }

}
