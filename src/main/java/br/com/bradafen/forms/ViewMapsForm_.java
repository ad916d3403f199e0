/*
 * Builds a ViewMapsForm whose children come from the view_maps_form layout, binds those children
 * to the inherited fields and wires their clicks. The constructor runs init_, which registers this
 * form as a listener on its own notifier and sets util. The form is not usable until
 * onFinishInflate has run. That call inflates the layout once and fires onViewChanged, which looks
 * up every view, attaches the listeners and only then calls init(), so init() always sees the
 * fields already set.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewMapsForm_
    extends ViewMapsForm
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation because onFinishInflate can be reached twice: once explicitly from build
     * and once from the framework. A second inflate would add a duplicate set of children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewMapsForm_(Context context, CompanyInfo companyInfo, boolean flag)
    {
        super(context, companyInfo, flag);
        init_();
    }

    public static ViewMapsForm build(Context context, CompanyInfo companyInfo, boolean flag)
    {
        ViewMapsForm_ form = new ViewMapsForm_(context, companyInfo, flag);
        // A form created in code is never inflated from XML, so the callback is invoked by hand;
        // without it every view field would stay null.
        form.onFinishInflate();
        return form;
    }

    private void init_()
    {
        // registerOnViewChangedListener adds to whichever notifier is current, so this form's
        // notifier is swapped in first. The previous one is restored afterwards so listeners
        // registered elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set during construction, before any inflation, so util is ready when init() runs.
        util = Utils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i)
    {
        // Looks up views in this form's own hierarchy, which is what onViewChanged searches
        // through.
        return findViewById(i);
    }

    @Override
    public final void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // Inflates with this form as the root, so the layout's views become its children.
            inflate(getContext(), br.com.bradafen.medicos.R.layout.view_maps_form, this);
            // Calls back into onViewChanged(this) through the listener registered in init_.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, including repeated ones.
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews views)
    {
        // An id absent from the layout leaves its field null. A view of a different class than the
        // cast throws ClassCastException.
        tvDescricaoForm = (TextView)views.internalFindViewById(br.com.bradafen.medicos.R.id.tv_descricao_form);
        tvError = (TextView)views.internalFindViewById(br.com.bradafen.medicos.R.id.tv_error);
        tvIcon = (TextViewPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.tv_icon);
        tvpAdd = (TextViewPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.tvp_add);
        tvpLocal = (TextViewPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.tvp_local);
        tvpLocation = (EditTextPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.tvp_location);
        viewLinha = views.internalFindViewById(br.com.bradafen.medicos.R.id.view_linha);
        imgAss = (ImageView)views.internalFindViewById(br.com.bradafen.medicos.R.id.img_ass);
        progressLocation = (ProgressBar)views.internalFindViewById(br.com.bradafen.medicos.R.id.progress_location);
        llContainer = (LinearLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.ll_container);
        llContainerLocation = (LinearLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.llContainerLocation);
        rlRevision = (RelativeLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.rl_revision);
        rlMap = (RelativeLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.rl_map);
        map = (ImageView)views.internalFindViewById(br.com.bradafen.medicos.R.id.map);
        flRepeat = (FrameLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.fl_repeat);
        btnRemoveChildren = (TextViewPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.btn_remove_children);
        btnRepeat = (RepeatButtonView)views.internalFindViewById(br.com.bradafen.medicos.R.id.btn_repeat);
        rlToRepeat = (RelativeLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.rl_to_repeat);
        llRepeatContainer = (LinearLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.ll_repeat_container);
        // The null checks keep a layout without one of these buttons from failing; such a button
        // simply gets no handler.
        if(tvpAdd != null)
            tvpAdd.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    clearField();
                }

            }
);
        if(imgAss != null)
            imgAss.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    addSignature();
                }

            }
);
        if(btnRepeat != null)
            btnRepeat.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    addRepeatView();
                }

            }
);
        // Runs last, so it can rely on every view field and click handler being in place.
        init();
    }
}
