/*
 * Concrete header used at run time: it inflates title2 into itself and assigns the @ViewById
 * fields of PageHeaderView by ID. The constructor swaps in this instance's own notifier just long
 * enough to register itself as listener, then restores the previous one, so the registration
 * reaches only notifier_. Because the view is built in code rather than from XML, create calls
 * onFinishInflate itself. viewsInflated_ makes inflation and binding happen once, even if
 * onFinishInflate runs again.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageHeaderViewImpl
  extends PageHeaderView
  implements HasViews, OnViewChangedListener
{
  private boolean viewsInflated_ = false;
  private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();

  private PageHeaderViewImpl(Context context)
  {
      super(context);
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static PageHeaderView create(Context context)
  {
    PageHeaderViewImpl view = new PageHeaderViewImpl(context);
    view.onFinishInflate();
    return view;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id)
  {
      return (T)findViewById(id);
  }

  @Override
  public void onFinishInflate()
  {
    if (!viewsInflated_) {
      viewsInflated_ = true;
      inflate(getContext(), R.layout.title2, this);
      notifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
      // Runs after inflation through notifier_; a field whose ID is not in title2 stays null.
      backgroundImage = (ImageView) hasViews.internalFindViewById(R.id.background_image);
      logoImage = (ImageView) hasViews.internalFindViewById(R.id.logo);
      htmlDetail = (HtmlDetailView) hasViews.internalFindViewById(R.id.view_html_detail);
      actionIcon = (TextViewPlus) hasViews.internalFindViewById(R.id.ico_action);
      alphaLayer = (FrameLayout) hasViews.internalFindViewById(R.id.fl_alpha);
  }
}
