/*
 * Makes a RepeatButtonView that fills itself with the repeat_button_form layout, looks up its
 * tvpIcon view and then runs init(). The constructor registers this object as the listener of its
 * own notifier. onFinishInflate inflates the layout and fires that notifier, which calls back
 * onViewChanged. build is for creating the view from code: it constructs the view and calls
 * onFinishInflate itself.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RepeatButtonView_ extends RepeatButtonView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call, from build and again from the framework,
     * does not add the layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RepeatButtonView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public static RepeatButtonView build(Context context, AttributeSet attrs)
    {
        RepeatButtonView_ instance = new RepeatButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_()
    {
        // Registration goes to whichever notifier is current, so this one is swapped in for the
        // call and the caller's notifier is put back afterwards.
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
            // Attaching to this makes the layout's views children of this view, so findViewById in
            // internalFindViewById can reach them.
            inflate(getContext(), R.layout.repeat_button_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        // init() runs only after tvpIcon is assigned, so it can use the icon view.
        tvpIcon = (TextViewPlus)hasviews.internalFindViewById(R.id.tvp_icon);
        init();
    }
}
