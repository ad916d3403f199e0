/*
 * Inflates the app_header layout into an AppHeader created from XML, then binds its icons, labels,
 * containers and action bars. The constructor registers this view with its own notifier and sets
 * prefs. When the framework calls onFinishInflate after parsing, the layout is inflated once and
 * the notifier calls onViewChanged. onViewChanged fills the fields and hides the view1 view.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewAppHeader_ extends AppHeader implements HasViews, OnViewChangedListener {

    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public ViewAppHeader_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // replaceNotifier returns the global notifier in use, so registering between the two swaps
        // ties this listener to this view's notifier alone.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // prefs is set in the constructor, so it is available before any child view is bound.
        prefs = AppPrefsCripto_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(final int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // inflate appends children, so without the flag a repeated call would add a second header
        // inside this one.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.app_header, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(final HasViews hasViews) {
        // Each field is bound to exactly the id given here. For example, rightIcon comes from
        // header_center_icon and rightDotsIcon from iv_topbar, so any change to the layout ids
        // must be mirrored in these lines.
        leftIcon = (ImageView) hasViews.internalFindViewById(R.id.header_left_icon);
        rightIcon = (ImageView) hasViews.internalFindViewById(R.id.header_center_icon);
        leftDotsIcon = (ImageView) hasViews.internalFindViewById(R.id.header_right_icon);
        rightDotsIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_topbar);
        divider = hasViews.internalFindViewById(R.id.view1);
        titleText = (TextViewPlus) hasViews.internalFindViewById(R.id.header_title);
        subtitleText = (TextViewPlus) hasViews.internalFindViewById(R.id.header_subtitle);
        leftIconText = (TextViewPlus) hasViews.internalFindViewById(R.id.header_left_label);
        leftActionText = (TextViewPlus) hasViews.internalFindViewById(R.id.header_left_text_icon);
        rightActionText = (TextViewPlus) hasViews.internalFindViewById(R.id.header_right_label);
        dotsText = (TextViewPlus) hasViews.internalFindViewById(R.id.header_right_text_icon);
        container = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_container);
        leftBackground = (RelativeLayout) hasViews.internalFindViewById(R.id.rl);
        rightBackground = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_back);
        rightActions = (LinearLayout) hasViews.internalFindViewById(R.id.actions_container_right);
        leftActions = (LinearLayout) hasViews.internalFindViewById(R.id.actions_container_left);

        // On Android O (API 26) and later, the header also sets fitsSystemWindows and requests a
        // new layout so system window insets apply to it. view1 is hidden on every version.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById(R.id.view1).setVisibility(View.GONE);
            setFitsSystemWindows(true);
            requestLayout();
        } else {
            findViewById(R.id.view1).setVisibility(View.GONE);
        }

    }

}
