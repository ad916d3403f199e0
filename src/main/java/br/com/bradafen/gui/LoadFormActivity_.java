/*
 * Runs the form-loading screen. A builder packs launch options into intent extras, and onCreate
 * wires shared singletons and copies those extras into inherited fields. Setting the layout then
 * fires onViewChanged, which binds the views, themes the loader with the company color and picks
 * one flow: screen download, loading a single form, or sending pending offline answers. If none
 * applies, it shows an error and finishes with a cancelled result. The notifier swap must wrap
 * super.onCreate, and setContentView must come after it, because that call is what triggers the
 * view binding.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoAnswersRealm;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadFormActivity_
  extends FormLoadActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listeners registered while onCreate runs; each setContentView overload calls it so
   * onViewChanged runs only once the views exist.
   */
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  
  /**
   * Callers chain the builder's extra setters on this, then start the activity.
   */
  public static LoadFormIntentBuilder newIntentBuilder(Context context)
  {
    return new LoadFormIntentBuilder(context);
  }
  
  // Copies the launching intent's extras into the activity's fields.
  private void injectExtras()
  {
    // A key missing from the bundle leaves its field untouched, so re-injecting from setIntent
    // only overwrites keys the new intent carries; an intent with no extras changes nothing.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("formId")) {
        // The "formId" value lands in loginExtra, which onViewChanged lowercases and passes to
        // loadForm.
        this.loginExtra = extras.getString("formId");
      }
      if (extras.containsKey("serviceId")) {
        this.serviceId = extras.getString("serviceId");
      }
      if (extras.containsKey("valuesToEdit")) {
        // Key and field names differ here and below; the key "valuesToEdit" fills formIdentifier.
        this.formIdentifier = extras.getString("valuesToEdit");
      }
      if (extras.containsKey("attendanceId")) {
        this.attendanceId = extras.getString("attendanceId");
      }
      if (extras.containsKey("queryString")) {
        this.queryString = extras.getString("queryString");
      }
      if (extras.containsKey("checkin")) {
        this.checkin = extras.getString("checkin");
      }
      if (extras.containsKey("formParameters")) {
        // The "formParameters" extra fills queryStringOverride, not queryString.
        this.queryStringOverride = extras.getString("formParameters");
      }
      if (extras.containsKey("hashFormParameters")) {
        this.hashFormParameters = extras.getString("hashFormParameters");
      }
      if (extras.containsKey("formAnswers")) {
        this.extraText = extras.getString("formAnswers");
      }
      if (extras.containsKey("offlineId")) {
        // The "offlineId" value is compared by onViewChanged against the SYNC_SINGLE_FORM_ANSWER
        // and SYNC_ALL_FORM_ANSWER markers.
        this.formGroup = extras.getString("offlineId");
      }
      if (extras.containsKey("isFromNewMenuPrincipal")) {
        this.fromMenuPrincipal = extras.getBoolean("isFromNewMenuPrincipal");
      }
      if (extras.containsKey("isEdit")) {
        this.isEdit = extras.getBoolean("isEdit");
      }
      if (extras.containsKey("isFormOfflineSync")) {
        // The "isFormOfflineSync" flag is stored as blockBack.
        this.blockBack = extras.getBoolean("isFormOfflineSync");
      }
      if (extras.containsKey("msgLoading")) {
        this.loadingMessage = extras.getString("msgLoading");
      }
      if (extras.containsKey("hasChangeStatus")) {
        this.action = ((ActionDTO)extras.getSerializable("hasChangeStatus"));
      }
      if (extras.containsKey("companyInfo")) {
        this.companyInfo = ((CompanyInfo)extras.getSerializable("companyInfo"));
      }
      if (extras.containsKey("syncTelasOffline")) {
        // The "syncTelasOffline" flag is stored as fromNewMenu, which outranks every other flow in
        // onViewChanged.
        this.fromNewMenu = extras.getBoolean("syncTelasOffline");
      }
      if (extras.containsKey("isPesquisa")) {
        this.isPesquisa = extras.getBoolean("isPesquisa");
      }
    }
  }
  
  /**
   * View lookups made through the notifier resolve against this activity's content view.
   */
  @Override
  public final <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  @Override
  public final void onCreate(Bundle bundle)
  {
    // Makes this activity's notifier current so the listener registration below, and any made in
    // super.onCreate, attach to it; the previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    this.prefsdeprecated = new UserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.app = FrameworkApp_.getInstance();
    this.prefs = AppPrefsCripto_.getInstance_(this);
    this.util = Utils_.getInstance_(this);
    this.formTask = BackgroundWebService.getInstance_(this);
    this.endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
    // Extras are injected before super.onCreate so the base class already sees them.
    injectExtras();
    if (bundle != null) {
      // Restores the flag written in onSaveInstanceState; on a first launch the bundle is null and
      // the field keeps its default.
      this.fromScreenOrientationChange = bundle.getBoolean("fromScreenOrientationChange");
    }
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the notifier is restored; the overridden setContentView notifies and so calls
    // onViewChanged.
    setContentView(br.com.bradafen.medicos.R.layout.actv_load_form);
  }
  
  @Override
  public final void onSaveInstanceState(Bundle bundle)
  {
    super.onSaveInstanceState(bundle);
    // Written into the same bundle that onCreate reads on recreation.
    bundle.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
  }
  
  @Override
  public final void onViewChanged(HasViews views)
  {
    this.loadingContainer = ((LinearLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.ll_loading_container));
    this.titleText = ((TextViewPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.tvp_lable_carregando));
    this.messageText = ((TextViewPlus)views.internalFindViewById(br.com.bradafen.medicos.R.id.tvp_msg_loading));
    this.messageLayout = ((LinearLayout)views.internalFindViewById(br.com.bradafen.medicos.R.id.ll_msg_loading));
    this.loadingView = ((LoaderView)views.internalFindViewById(br.com.bradafen.medicos.R.id.viewloading));
    // Guarantees a non-null companyInfo, since getName and getId are called on it below without
    // checks.
    baseInit();
    if (this.companyInfo == null) {
      this.companyInfo = new CompanyInfo();
    }
    this.formTask.setHandler(this);
    // Only with a loader view and a company color: a light color tints the title and the loader
    // background, while a dark one turns the title white and leaves the loader as is.
    if ((this.loadingView != null) && (this.companyInfo != null) && (this.companyInfo.getColor() != null)) {
      if (!this.util.isColorDark(CommonHelper.parseHexColor(this.companyInfo.getColor()))) {
        this.titleText.setTextColor(CommonHelper.parseHexColor(this.companyInfo.getColor()));
        Utils.loadingBackgroundColor(this, this.loadingView, this.companyInfo.getColor());
      } else {
        this.titleText.setTextColor(getResources().getColor(br.com.bradafen.medicos.R.color.white));
      }
    }
    // A bare "?" query string is treated as no query string.
    if ((this.queryString != null) && (this.queryString.equals("?"))) {
      this.queryString = null;
    }
    this.deviceId = Utils.encodeBase64(this.companyInfo.getName());
    if (this.loadingView != null) {
      // The static instance is set only when the loader view was found.
      instance = this;
    }
    // The order of these checks sets priority: screen sync first, then a non-empty formId, then
    // the offline answer markers.
    if (this.fromNewMenu) {
      showLoading(true);
      super.downloadScreens();
      return;
    }
    if ((this.loginExtra != null) && (!this.loginExtra.isEmpty())) {
      // Opens Realm before loading; the id is lowercased, so "ABC" loads "abc".
      this.realmInstance = FrameworkApp.getRealm((Context) this);
      showLoading(true);
      super.loadForm(this.loginExtra.toLowerCase());
      return;
    }
    if (((this.formGroup != null) && (this.formGroup.equals("SYNC_SINGLE_FORM_ANSWER"))) || ((this.formGroup != null) && (this.formGroup.equals("SYNC_ALL_FORM_ANSWER")))) {
      showLoading(false);
      if (((this.formGroup != null) && (this.formGroup.equals("SYNC_SINGLE_FORM_ANSWER"))) || ((this.formGroup != null) && (this.formGroup.equals("SYNC_ALL_FORM_ANSWER")))) {
        new FormDinamicoEmbarcadoAnswersRealm();
        // Fetches the pending answers for the current user and company; with 3 pending and
        // totalForms still 0, sentCount and totalForms both become 3, while a nonzero totalForms
        // is kept.
        this.pendingAnswers = FormDinamicoEmbarcadoAnswersRealm.getFormularioLista(FrameworkApp.getRealm((Context) this), FrameworkApp.getUserData().getUserId(), this.companyInfo.getId(), true);
        this.sentCount = this.pendingAnswers.size();
        if (this.totalForms == 0) {
          this.totalForms = this.pendingAnswers.size();
        }
        // Nothing left to send: go straight to the screen download.
        if (this.totalForms == 0) {
          super.downloadScreens();
          return;
        }
        // Starts sending with the first pending answer.
        super.sendNextAnswer();
      }
      return;
    }
    // Reached when no flow applies. Toast duration 1 is LENGTH_LONG and result 0 is
    // RESULT_CANCELED.
    Toast.makeText(this, getString(br.com.bradafen.medicos.R.string.msg_erro_form_pesquisa), 1).show();
    setResult(0, null);
    finish();
  }
  
  @Override
  public final void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    // Notifies after the views are inflated; all three overloads do this, so view binding runs
    // whichever one is used.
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
    // Re-reads extras so fields follow the replacement intent; keys absent from it keep their
    // earlier values.
    super.setIntent(intent);
    injectExtras();
  }
  
  /**
   * Each setter stores one extra under the exact key injectExtras reads; the flag-only setters
   * always store true.
   */
  public static final class LoadFormIntentBuilder
    extends ActivityIntentBuilder<LoadFormIntentBuilder>
  {
    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;
    
    public LoadFormIntentBuilder(Context context)
    {
      super(context, LoadFormActivity_.class);
    }
    
    public final LoadFormIntentBuilder formOfflineSync()
    {
      return super.extra("isFormOfflineSync", true);
    }
    
    public final LoadFormIntentBuilder companyInfo(CompanyInfo companyInfo)
    {
      return super.extra("companyInfo", companyInfo);
    }
    
    public final LoadFormIntentBuilder action(ActionDTO action)
    {
      return super.extra("hasChangeStatus", action);
    }
    
    public final LoadFormIntentBuilder formId(String formId)
    {
      return super.extra("formId", formId);
    }
    
    public final LoadFormIntentBuilder edit(boolean edit)
    {
      return super.extra("isEdit", edit);
    }
    
    public final LoadFormIntentBuilder syncTelasOffline()
    {
      return super.extra("syncTelasOffline", true);
    }
    
    public final LoadFormIntentBuilder serviceId(String serviceId)
    {
      return super.extra("serviceId", serviceId);
    }
    
    public final LoadFormIntentBuilder pesquisa()
    {
      return super.extra("isPesquisa", true);
    }
    
    public final LoadFormIntentBuilder attendanceId(String attendanceId)
    {
      return super.extra("attendanceId", attendanceId);
    }
    
    public final LoadFormIntentBuilder queryString(String queryString)
    {
      return super.extra("queryString", queryString);
    }
    
    public final LoadFormIntentBuilder checkin(String checkin)
    {
      return super.extra("checkin", checkin);
    }
    
    public final LoadFormIntentBuilder formParameters(String formParameters)
    {
      return super.extra("formParameters", formParameters);
    }
    
    public final LoadFormIntentBuilder hashFormParameters(String hashFormParameters)
    {
      return super.extra("hashFormParameters", hashFormParameters);
    }
    
    public final LoadFormIntentBuilder formAnswers(String formAnswers)
    {
      return super.extra("formAnswers", formAnswers);
    }
    
    public final LoadFormIntentBuilder offlineId(String offlineId)
    {
      return super.extra("offlineId", offlineId);
    }
    
    public final LoadFormIntentBuilder msgLoading(String msgLoading)
    {
      return super.extra("msgLoading", msgLoading);
    }
    
    @Override
    public final PostActivityStarter startForResult(int requestCode)
    {
      // Prefers a support fragment, then a platform fragment, then an Activity context; any other
      // context uses plain startActivity, where no result can come back.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
        this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
  }
}
