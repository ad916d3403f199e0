/*
 * Runs a per-company settings screen: the header shows the company name and colors, one row opens
 * credentials, another deletes the entry after confirmation when online, and a switch controls
 * push notifications. Extras are copied into inherited fields before super.onCreate. Setting the
 * layout then fires onViewChanged, which binds views, attaches listeners and applies company
 * theming. The "isCompanyOwner" extra hides the delete row, and "enablePushNotification"
 * pre-checks the switch. The notifier swap wraps super.onCreate for the same reason as on other
 * screens: listeners registered there must reach this activity.
 */
package br.com.bradafen.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocaisConfiguracaoActivity_
  extends LocalSettingsActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives listeners during onCreate; setContentView triggers it so view binding happens after
   * inflation.
   */
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  
  // Copies the launching intent's extras into the activity's fields.
  private void injectExtras()
  {
    // Keys missing from the bundle leave their fields unchanged, which also holds when setIntent
    // re-injects.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("companyInfo")) {
        this.companyInfo = ((CompanyInfo)extras.getSerializable("companyInfo"));
      }
      if (extras.containsKey("isCompanyOwner")) {
        // An owner flag of true later hides the delete row.
        this.blockDelete = extras.getBoolean("isCompanyOwner");
      }
      if (extras.containsKey("enablePushNotification")) {
        // The "enablePushNotification" flag fills fromList, which pre-checks the push switch.
        this.fromList = extras.getBoolean("enablePushNotification");
      }
    }
  }
  
  @Override
  public final <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  @Override
  public final void onCreate(Bundle bundle)
  {
    // Scopes listener registration to this activity until the previous notifier is restored after
    // super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    this.prefsdeprecated = new UserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.app = FrameworkApp_.getInstance();
    this.prefs = AppPrefsCripto_.getInstance_(this);
    this.utils = Utils_.getInstance_(this);
    this.pushTask = BackgroundWebService.getInstance_(this);
    this.utils = Utils_.getInstance_(this);
    // Extras must be in place before super.onCreate and before onViewChanged reads companyInfo.
    injectExtras();
    if (bundle != null) {
      this.fromScreenOrientationChange = bundle.getBoolean("fromScreenOrientationChange");
    }
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call fires onViewChanged, so every binding below depends on this layout's ids.
    setContentView(br.com.bradafen.medicos.R.layout.actv_locais_configuracao);
  }
  
  @Override
  public final void onSaveInstanceState(Bundle bundle)
  {
    super.onSaveInstanceState(bundle);
    bundle.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
  }
  
  @Override
  public final void onViewChanged(HasViews views)
  {
    this.titleView = ((TextViewPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.pg_titulo));
    this.credentialsLayout = ((LinearLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.credenciais_acesso));
    this.pushSwitch = ((Switch)views.internalFindViewById(br.com.bradafen.medicos.R.id.switch_push));
    this.statusView = ((AppHeader)views.internalFindViewById(br.com.bradafen.medicos.R.id.header));
    this.loadingOverlay = ((FrameLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.fl));
    this.progressLayout = ((LinearLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.ll_loading_container));
    this.contentLayout = ((LinearLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.excluir_local));
    this.titleLabel = ((TextViewPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.icon1));
    this.nameLabel = ((TextViewPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.icon2));
    this.descriptionLabel = ((TextViewPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.icon3));
    this.loadingIndicator = ((LoaderView)views.internalFindViewById(br.com.bradafen.medicos.R.id.viewloading));
    this.loadingTextView = ((TextViewPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.tvp_lable_carregando));
    // Listeners are attached only when the layout supplies the view.
    if (this.credentialsLayout != null) {
      this.credentialsLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          Utils.getCredencial(LocaisConfiguracaoActivity_.this);
        }
      });
    }
    if (this.contentLayout != null) {
      this.contentLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          LocalSettingsActivity activity = LocaisConfiguracaoActivity_.this;
          // Deleting needs a connection; otherwise only an error dialog is shown.
          if (activity.utils.hasInternetConnection())
          {
            // Confirming runs the delete listener; the "No" button has no listener and just
            // dismisses.
            DeleteLocalConfirmListener confirmListener = new DeleteLocalConfirmListener(activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("");
            builder.setMessage(activity.getString(br.com.bradafen.medicos.R.string.msg_deseja_excluir))
              .setPositiveButton(activity.getString(br.com.bradafen.medicos.R.string.bt_sim), confirmListener)
              .setNegativeButton(activity.getString(br.com.bradafen.medicos.R.string.bt_nao), null)
              .show();
            return;
          }
          Utils.errorMessage(activity, "", activity.getString(br.com.bradafen.medicos.R.string.msg_erro),
            activity.getString(br.com.bradafen.medicos.R.string.msg_aparelho_sem_conexao),
            activity.getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
        }
      });
    }
    // Base setup runs before tracking and handler wiring; retryCount starts at 0 on every binding.
    baseInit();
    this.app.trackScreen(br.com.bradafen.medicos.R.string.ConfigurarEndpoint);
    this.retryCount = 0;
    this.pushTask.setHandler(this);
    // Assumes the "companyInfo" extra was passed; the header and token read it without a null
    // check.
    this.statusView.titleText.setText(this.companyInfo.getName());
    this.statusView.leftIcon.setOnClickListener(new CloseSettingsClickListener(this));
    // A missing or empty company color leaves the labels and header with their layout colors.
    if ((this.companyInfo.getColor() != null) && (!this.companyInfo.getColor().equals("")))
    {
      this.titleLabel.setTextColor(Utils.parseColor(this.companyInfo.getColor()));
      this.nameLabel.setTextColor(Utils.parseColor(this.companyInfo.getColor()));
      this.descriptionLabel.setTextColor(Utils.parseColor(this.companyInfo.getColor()));
      this.statusView.setBackgroundColor(this.companyInfo.getColor());
    }
    // The header text color falls back to "#FFF" when the company gives no base font color.
    String str;
    if ((this.companyInfo != null) && (this.companyInfo.getColorBaseFont() != null)) {
      str = this.companyInfo.getColorBaseFont();
    } else {
      str = "#FFF";
    }
    // Visibility 0 is VISIBLE and 8 is GONE: a text arrow replaces the icon, so the save listener
    // on the text is the one the user can reach.
    this.statusView.leftActionText.setVisibility(0);
    this.statusView.leftIcon.setVisibility(8);
    this.statusView.leftActionText.setText(getResources().getString(br.com.bradafen.medicos.R.string.icon_arrow_left));
    this.statusView.leftActionText.setTextColor(Utils.parseColor(str));
    this.statusView.titleText.setTextColor(Utils.parseColor(str));
    this.statusView.subtitleText.setTextColor(Utils.parseColor(str));
    this.statusView.leftActionText.setOnClickListener(new SaveSettingsClickListener(this));
    this.registerRequest = new RegisterUserRequestDTO();
    this.token = this.companyInfo.getName();
    if (this.blockDelete) {
      this.contentLayout.setVisibility(8);
    }
    // An auth type of "none" hides the credentials row; getAuthType must not return null here.
    if ((this.companyInfo.getAuthType().equals("none")) && (!this.companyInfo.getAuthType().equals(""))) {
      this.credentialsLayout.setVisibility(8);
    }
    if (this.fromList) {
      this.pushSwitch.setChecked(true);
    }
    // The switch colors match its state, including a state pre-set from the extra.
    if (this.pushSwitch.isChecked()) {
      super.applySwitchColors(true);
    } else {
      super.applySwitchColors(false);
    }
    try
    {
      // Reads a per-user value from the "PREFENCIAS_MENU" preferences, defaulting to ""; any
      // exception is printed and pendingToken stays unchanged.
      this.pendingToken = getSharedPreferences("PREFENCIAS_MENU", 0).getString(this.prefs.getUserId(), "");
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    // Attached last, so the setChecked call above does not fire the change listener.
    this.pushSwitch.setOnCheckedChangeListener(new PushSwitchCheckedListener(this));
    this.pushSwitch.setOnTouchListener(new PushSwitchTouchListener(this));
  }
  
  @Override
  public final void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    // Every overload notifies after inflation so onViewChanged sees the new views.
    this.viewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.viewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setIntent(Intent intent)
  {
    // Re-injects so fields follow the replacement intent's extras.
    super.setIntent(intent);
    injectExtras();
  }
}
