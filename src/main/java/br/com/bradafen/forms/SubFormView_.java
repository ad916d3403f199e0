/*
 * Subclass that AndroidAnnotations pairs with SubFormView to inflate sub_form_view and wire its
 * views. build constructs the view, whose constructor registers it with its own notifier through
 * init_, then calls onFinishInflate. That inflates the layout once and notifies the view, and
 * onViewChanged then fills the @ViewById fields, attaches the btnAdd and btnRepeat clicks and
 * finally calls init.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubFormView_ extends SubFormView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SubFormView_(Context context, String companyColor, boolean isRevision, boolean isChildren, String attendanceId)
    {
        super(context, companyColor, isRevision, isChildren, attendanceId);
        init_();
    }

    /**
     * Callers create the view here rather than with the constructor, because a view built in code
     * never gets onFinishInflate on its own, and without it the layout and fields would stay
     * empty.
     */
    public static SubFormView build(Context context, String companyColor, boolean isRevision, boolean isChildren, String attendanceId)
    {
        SubFormView_ view = new SubFormView_(context, companyColor, isRevision, isChildren, attendanceId);
        view.onFinishInflate();
        return view;
    }

    private void init_()
    {
        // Swaps in this view's notifier so that the registration lands on it, then restores the
        // previous notifier so other views are unaffected.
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
        // Guards against inflating twice, which would add a second copy of the layout.
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.sub_form_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        tvDescricaoForm = (TextView)hasViews.internalFindViewById(R.id.tv_descricao_form);
        tvError = (TextView)hasViews.internalFindViewById(R.id.tv_error);
        btnRemoveChildren = (TextViewPlus)hasViews.internalFindViewById(R.id.btn_remove_children);
        btnAdd = (ButtonPlus)hasViews.internalFindViewById(R.id.btn_add);
        viewLinha = hasViews.internalFindViewById(R.id.view_linha);
        llRepeatContainer = (LinearLayout)hasViews.internalFindViewById(R.id.ll_repeat_container);
        flRepeat = (FrameLayout)hasViews.internalFindViewById(R.id.fl_repeat);
        btnRepeat = (RepeatButtonView)hasViews.internalFindViewById(R.id.btn_repeat);
        recyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recycler_view);
        // Null checks cover layouts where the id is missing.
        if(btnAdd != null)
            btnAdd.setOnClickListener(new OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    addNew();
                }
            });
        if(btnRepeat != null)
            btnRepeat.setOnClickListener(new OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    addRepeatView();
                }
            });
        // Called last so that the @AfterViews code sees every bound field.
        init();
    }
}
