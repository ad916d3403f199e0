/*
 * Subclass of ItemImgFormViewV2 that inflates item_image_form into itself and copies the layout's
 * views into the parent's fields. Each constructor calls init_, which registers this instance with
 * its own notifier. build then calls onFinishInflate, which inflates once and fires that notifier,
 * and onViewChanged does the lookups. The parent's bind and setDeleteListener need the fields
 * filled, so instances should come from build.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemImgFormViewV2_ extends ItemImgFormViewV2
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps onFinishInflate from inflating the layout a second time when it runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemImgFormViewV2_(Context context) {
        super(context);
        init_();
    }

    public ItemImgFormViewV2_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Returns an instance whose view fields are already bound, ready for setRevision and bind.
     */
    public static ItemImgFormViewV2 build(Context context) {
        ItemImgFormViewV2_ instance = new ItemImgFormViewV2_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same as the single-argument build, but passes the attributes to the layout constructor.
     */
    public static ItemImgFormViewV2 build(Context context, AttributeSet attrs) {
        ItemImgFormViewV2_ instance = new ItemImgFormViewV2_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps in this instance's notifier only for the registration, then restores the previous one.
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
     * Inflation and binding happen at most once; super.onFinishInflate runs on every call.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_image_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Only looks up views: no listeners are attached here, so delete handling depends on
     * setDeleteListener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        ivDelete = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete));
        tvItemImgDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_item_img_desc));
        ivItemImg = ((ImageView) hasViews.internalFindViewById(R.id.iv_item_img));
        card = ((CardView) hasViews.internalFindViewById(R.id.card));
        flItemImgDesc = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_item_img_desc));
        flRepeat = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_repeat));
        iconCenter = ((TextViewPlus) hasViews.internalFindViewById(R.id.icon_center));
    }

}
