/*
 * Inflates the item_simple_select_form layout into this ItemSimpleSelectFormView subclass the
 * first time onFinishInflate runs, then signals its own view-changed notifier. The static build
 * methods construct an instance and trigger that inflation at once, so views created in code come
 * back already filled.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemSimpleSelectFormView_ extends ItemSimpleSelectFormView implements HasViews {

  /**
   * Set on the first onFinishInflate so the layout is inflated only once, even when build runs it
   * and the framework calls it again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ItemSimpleSelectFormView_(Context context) {
    super(context);
    init_();
  }

  public ItemSimpleSelectFormView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static ItemSimpleSelectFormView build(Context context) {
    ItemSimpleSelectFormView_ instance = new ItemSimpleSelectFormView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public static ItemSimpleSelectFormView build(Context context, AttributeSet attrs) {
    ItemSimpleSelectFormView_ instance = new ItemSimpleSelectFormView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // Swaps in this view's notifier and restores the previous one straight away, with no listener
    // registered in between.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.item_simple_select_form, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
}
