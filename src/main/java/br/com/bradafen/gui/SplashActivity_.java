/*
 * Sets up the splash screen subclass, filling its shared objects before the parent's onCreate runs
 * and binding its views once the layout is set. onCreate installs this instance's
 * OnViewChangedNotifier, fills the preference, app, utility and web-service fields, restores the
 * orientation flag and calls the parent, then puts the previous notifier back and sets the layout.
 * Each setContentView overload then triggers onViewChanged, which binds the views, runs baseInit
 * and schedules the login screen.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_
  extends SplashActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public SplashActivity_() {}
  
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapping the notifier in first makes registerOnViewChangedListener attach this activity to
    // this instance's notifier; the old notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    prefsdeprecated = new UserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = FrameworkApp_.getInstance();
    app = FrameworkApp_.getInstance();
    prefs = AppPrefsCripto_.getInstance_(this);
    util = Utils_.getInstance_(this);
    prefs = AppPrefsCripto_.getInstance_(this);
    connectionTask = BackgroundWebService.getInstance_(this);
    // Restored before super.onCreate so the parent already sees fromScreenOrientationChange from a
    // recreated instance.
    restoreSavedInstanceState_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.actv_splash);
  }
  
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Saved under the same key restoreSavedInstanceState_ reads, so the flag survives recreation
    // such as a rotation.
    outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
  }
  
  private void restoreSavedInstanceState_(Bundle savedInstanceState)
  {
    if (savedInstanceState != null) {
      fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
    }
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    // logoImage is used without a null check, so the layout must contain R.id.iv_logo.
    logoImage = ((ImageView)hasViews.internalFindViewById(R.id.iv_logo));
    backgroundImage = ((ImageView)hasViews.internalFindViewById(R.id.logo_rodape));
    versionText = ((TextViewPlus)hasViews.internalFindViewById(R.id.lable_powered_by));
    baseInit();
    logoImage.setImageResource(R.drawable.splash);
    // The footer image is hidden (View.GONE) only when both it and the version text exist in the
    // layout.
    if ((backgroundImage != null) && (versionText != null)) {
      backgroundImage.setVisibility(8);
    }
    super.openLoginDelayed();
  }
  
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifying after the parent inflates the layout is what runs onViewChanged and binds the
    // fields.
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
}
