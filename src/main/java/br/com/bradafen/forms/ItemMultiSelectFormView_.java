/*
 * Subclass of ItemMultiSelectFormView that inflates item_multi_select_form into itself and binds
 * chItem. Each constructor calls init_, which registers this instance with its own notifier. build
 * then calls onFinishInflate, which inflates once and notifies, so onViewChanged assigns chItem
 * before the row is returned. No click handling is attached here, so callers wire the checkbox
 * themselves.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemMultiSelectFormView_ extends ItemMultiSelectFormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and chItem bound once per instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemMultiSelectFormView_(Context context) {
        super(context);
        init_();
    }

    public ItemMultiSelectFormView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Returns a row with chItem already bound; the constructor alone leaves chItem null.
     */
    public static ItemMultiSelectFormView build(Context context) {
        ItemMultiSelectFormView_ instance = new ItemMultiSelectFormView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ItemMultiSelectFormView build(Context context, AttributeSet attrs) {
        ItemMultiSelectFormView_ instance = new ItemMultiSelectFormView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Registers on this instance's notifier only, restoring the previous current notifier
     * afterwards.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * super.onFinishInflate runs on every call; only the first call inflates.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_multi_select_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout has no ch_item view.
        chItem = ((CheckBox) hasViews.internalFindViewById(R.id.ch_item));
    }

}
