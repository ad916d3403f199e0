/*
 * Subclass of PageIndicatorView that inflates page_indicator_view into itself and assigns the
 * @ViewById fields by id. build() creates the view and calls onFinishInflate at once, so the child
 * views are bound before any setter runs. The constructor registers this instance as a listener on
 * its own notifier. Inflation then fires that notifier, and onViewChanged looks up the five child
 * views.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageIndicatorView_ extends PageIndicatorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice when build() and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public PageIndicatorView_(Context context, CompanyInfo companyInfo) {
        super(context,companyInfo);
        init_();
    }

    public static PageIndicatorView build(Context context,CompanyInfo companyInfo) {
        PageIndicatorView_ instance = new PageIndicatorView_(context,companyInfo);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The instance's notifier is swapped in only for the registration and the previous one is
        // restored, so this listener is held by onViewChangedNotifier_ and by no other notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.page_indicator_view, this);
            // The views exist only after inflate, so the notification must follow it;
            // onViewChanged then assigns the fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        tvDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_desc));
        tvPageNumber = ((TextView) hasViews.internalFindViewById(R.id.tv_page_number));
        ivLineLeft = ((ImageView) hasViews.internalFindViewById(R.id.iv_line_left));
        ivLineRight = ((ImageView) hasViews.internalFindViewById(R.id.iv_line_right));
        ivCircle = ((ImageView) hasViews.internalFindViewById(R.id.iv_circle));
    }

}
