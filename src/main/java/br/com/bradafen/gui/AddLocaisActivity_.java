/*
 * Adds dependency setup and view binding to the add-location screen, then styles that screen and
 * starts the first location search. onCreate calls init_. init_ installs this activity's
 * view-change notifier, fills the app, prefs, util and location task fields, reads the company
 * extra and the saved rotation flag, and runs the base onCreate. setContentView then fires the
 * notifier, and onViewChanged binds every view field, attaches the listeners, styles the header
 * and calls searchLocations. setIntent re-reads the company extra whenever the intent is replaced.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddLocaisActivity_
  extends AddLocationActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  
  private void init_(Bundle paramBundle)
  {
    // replaceNotifier installs viewChangedNotifier_ and returns the previous notifier, which is
    // put back once super.onCreate has run.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
    this.prefsdeprecated = new UserPrefs_(this);
    // Registers this activity on whichever notifier is current, which at this point is
    // viewChangedNotifier_; setContentView's notify call therefore reaches onViewChanged.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.app = FrameworkApp_.getInstance();
    this.prefs = AppPrefsCripto_.getInstance_(this);
    this.util = Utils_.getInstance_(this);
    this.locationTask = BackgroundWebService.getInstance_(this);
    // companyInfo is filled before super.onCreate runs and is left unchanged when the extra is
    // missing.
    readCompanyInfo();
    // The bundle is non-null only on re-creation; the key matches the one written in
    // onSaveInstanceState.
    if (paramBundle != null) {
      this.fromScreenOrientationChange = paramBundle.getBoolean("fromScreenOrientationChange");
    }
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
    // Every view field is still null until this call, because binding happens in onViewChanged,
    // which this call triggers.
    setContentView(R.layout.activity_add_location);
  }
  
  private void readCompanyInfo()
  {
    Bundle localBundle = getIntent().getExtras();
    // Both the extras and the key are checked, so a plain launch without extras leaves companyInfo
    // unset.
    if ((localBundle != null) && (localBundle.containsKey("companyInfo"))) {
      this.companyInfo = ((CompanyInfo)localBundle.getSerializable("companyInfo"));
    }
  }
  
  /**
   * Gives onViewChanged its lookup through the HasViews interface; it returns null for an id that
   * is not in the current layout.
   */
  public final <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }
  
  public final void onCreate(Bundle paramBundle)
  {
    init_(paramBundle);
  }
  
  public final void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    // Writes the flag under the same key that init_ reads, so it survives rotation.
    paramBundle.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
  }
  
  public final void onViewChanged(HasViews paramHasViews)
  {
    // Binds each widget from activity_add_location; a missing id leaves that field null.
    this.locationList = ((RecyclerView)paramHasViews.internalFindViewById(R.id.recycleView));
    this.contentView = ((AppHeader)paramHasViews.internalFindViewById(R.id.header));
    this.container = ((LinearLayout)paramHasViews.internalFindViewById(R.id.ll_pesquisa));
    this.nameField = ((EditTextPlus)paramHasViews.internalFindViewById(R.id.edt_busca));
    this.locationField = ((EditTextPlus)paramHasViews.internalFindViewById(R.id.edt_location));
    this.submitButton = ((ButtonPlus)paramHasViews.internalFindViewById(R.id.btn_recomenda));
    this.listContainer = ((FrameLayout)paramHasViews.internalFindViewById(R.id.lable_localizadas));
    this.emptyLayout = ((RelativeLayout)paramHasViews.internalFindViewById(R.id.lable_nao_localizadas));
    this.locationLabel = ((TextViewPlus)paramHasViews.internalFindViewById(R.id.icon2));
    this.clearLocationButton = ((TextViewPlus)paramHasViews.internalFindViewById(R.id.icon3));
    this.clearNameButton = ((TextViewPlus)paramHasViews.internalFindViewById(R.id.icon6));
    this.locationProgress = ((TextViewPlus)paramHasViews.internalFindViewById(R.id.icon4));
    this.loadingText = ((TextViewPlus)paramHasViews.internalFindViewById(R.id.tvp_lable_carregando));
    this.gpsIcon = ((ImageView)paramHasViews.internalFindViewById(R.id.icon10));
    this.loadingOverlay = ((FrameLayout)paramHasViews.internalFindViewById(R.id.fl));
    this.loadingView = ((LoaderView)paramHasViews.internalFindViewById(R.id.viewloading));
    this.messageText = ((TextViewPlus)paramHasViews.internalFindViewById(R.id.lable_nao_encontrado));
    if (this.submitButton != null) {
      this.submitButton.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView)
        {
          AddLocationActivity activity = AddLocaisActivity_.this;
          // Ignore taps while the loading overlay is shown
          if (activity.loadingOverlay.getVisibility() != View.VISIBLE)
          {
            // Leaves this screen for the recommend screen and finishes it, so Back does not return
            // here.
            activity.startActivity(new Intent(activity.getApplicationContext(), RecomendarActivity_.class));
            activity.finish();
          }
        }
      });
    }
    // Runs only after all fields are bound, because the rest of this method uses them directly.
    baseInit();
    this.app.trackScreen(R.string.AdicionarInstituicao);
    // The page index is reset to 0 before the first search is issued.
    this.pageIndex = 0;
    this.contentView.titleText.setText(super.getAddLabel());
    this.contentView.setBackgroundColor("#2494d8");
    this.contentView.titleText.setTextColor(getResources().getColor(R.color.white));
    this.contentView.rightIcon.setVisibility(View.GONE);
    this.contentView.setLeftIconColor("#FFFFFF");
    this.contentView.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
    this.contentView.leftIconText.setVisibility(View.VISIBLE);
    this.contentView.leftIconText.setText(getString(R.string.icon_chevron_thin_left));
    this.contentView.leftIconText.setOnClickListener(new AddLocationActivity$3(this));
    // Both result areas start hidden and the loading state is shown before searchLocations is
    // called.
    this.locationList.setVisibility(View.GONE);
    this.emptyLayout.setVisibility(View.GONE);
    showLoading(true);
    this.loadingOverlay.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
    // An alpha of 0.6 makes the tinted overlay partly see-through over the form.
    this.loadingOverlay.setAlpha(0.6F);
    searchLocations();
    // The watchers on the name and location fields are attached after the initial search has been
    // started.
    this.nameField.addTextChangedListener(new AddLocationActivity$1(this));
    this.locationField.addTextChangedListener(new AddLocationActivity$2(this));
    this.submitButton.setVisibility(View.VISIBLE);
    this.messageText.setVisibility(View.VISIBLE);
    this.messageText.setTextColor(getResources().getColor(R.color.verde_04));
    this.submitButton.setText(getString(R.string.title_recomendar_bradafen));
    // Glide loads the busy drawable into gpsIcon by its resource id.
    Glide.with(this).load(Integer.valueOf(R.drawable.busy)).into(this.gpsIcon);
  }
  
  /**
   * Each of the three overloads notifies the listener after the base call, so any later content
   * change binds the views again.
   */
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }
  
  public final void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }
  
  public final void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }
  
  /**
   * Keeps companyInfo in step with an intent that arrives after creation.
   */
  public final void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    readCompanyInfo();
  }
}
