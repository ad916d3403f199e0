/*
 * Opens a content screen on top of FrameworkActivity and decides from the launch extras what to
 * show. The nested builder packs the extras, restoreTabGroups copies them into inherited fields,
 * and onCreate wires preferences and helpers before the parent's onCreate and the layout
 * inflation. Inflating the layout fires the notifier, so onViewChanged binds the views and
 * listeners and then picks one route: an offline item, a pending action that starts another screen
 * and finishes this one, a URL, the barcode scanner, or a form. filterItems is moved to a
 * background executor, while refreshFragment and initCurrentFragment are posted to the UI thread.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.forms.FormDinamicoRealm;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.framework.view.NoScrollViewPager;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.gui.views.SearchBar;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.text.Collator;
import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConteudoActivity_
  extends FrameworkActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Fired by each setContentView overload below; onCreate makes it the current notifier while
   * registering this activity as its listener.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  /**
   * When the context is not an Activity, startForResult falls back to a plain startActivity, so no
   * result comes back.
   */
  public static ConteudoActivityBuilder builder(Context paramContext)
  {
    return new ConteudoActivityBuilder(paramContext);
  }
  
  /**
   * Results of startForResult are delivered to this fragment rather than to its host activity.
   */
  public static ConteudoActivityBuilder builder(androidx.fragment.app.Fragment paramFragment)
  {
    return new ConteudoActivityBuilder(paramFragment);
  }
  
  /**
   * Copies each known extra into an inherited field, but only when its key is present, so a
   * missing key leaves the field's current value as it is. Keys and fields are not named alike:
   * "actionOpenQrCode" fills showFooter, "formParameters" fills subtitle, "isFromNewMenuPrincipal"
   * fills forceRefresh. Runs from onCreate before the parent's onCreate, and again from setIntent.
   */
  private void restoreTabGroups()
  {
    Bundle localBundle = getIntent().getExtras();
    // An intent without extras leaves every field unchanged.
    if (localBundle != null)
    {
      if (localBundle.containsKey("query")) {
        queryString = localBundle.getString("query");
      }
      if (localBundle.containsKey("searchFormId")) {
        pendingFormId = localBundle.getString("searchFormId");
      }
      if (localBundle.containsKey("userDefaultSearch")) {
        title = localBundle.getString("userDefaultSearch");
      }
      if (localBundle.containsKey("actionConfirmation")) {
        description = localBundle.getString("actionConfirmation");
      }
      if (localBundle.containsKey("typeOfReader")) {
        barcodeType = localBundle.getString("typeOfReader");
      }
      if (localBundle.containsKey("actionSearch")) {
        pendingAction = ((ActionDTO)localBundle.getSerializable("actionSearch"));
      }
      if (localBundle.containsKey("storedAction")) {
        savedAction = ((ActionDTO)localBundle.getSerializable("storedAction"));
      }
      if (localBundle.containsKey("companyInfo")) {
        company = ((CompanyInfo)localBundle.getSerializable("companyInfo"));
      }
      if (localBundle.containsKey("offlineId")) {
        offlineAction = localBundle.getString("offlineId");
      }
      if (localBundle.containsKey("isOpenDownload")) {
        skipHeader = localBundle.getBoolean("isOpenDownload");
      }
      if (localBundle.containsKey("actionOpenQrCode")) {
        showFooter = localBundle.getBoolean("actionOpenQrCode");
      }
      if (localBundle.containsKey("notIsItegration")) {
        useAlternateConnection = localBundle.getBoolean("notIsItegration");
      }
      if (localBundle.containsKey("path")) {
        path = localBundle.getString("path");
      }
      if (localBundle.containsKey("formParameters")) {
        subtitle = localBundle.getString("formParameters");
      }
      if (localBundle.containsKey("isFromNewMenuPrincipal")) {
        forceRefresh = localBundle.getBoolean("isFromNewMenuPrincipal");
      }
    }
  }
  
  @Override
  final void filterItems()
  {
    // The parent's body runs on a background thread with zero delay; a Throwable is handed to the
    // default uncaught-exception handler instead of being swallowed by the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          ConteudoActivity_.super.filterItems();
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  @Override
  final void refreshFragment()
  {
    // Posted to the main thread, so background work such as the filterItems task can call this
    // without touching views off the UI thread.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        ConteudoActivity_.super.refreshFragment();
      }
    }, 0L);
  }
  
  @Override
  final void initCurrentFragment()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        ConteudoActivity_.super.initCurrentFragment();
      }
    }, 0L);
  }
  
  @Override
  public final <T extends View> T internalFindViewById(int paramInt)
  {
    // Used by onViewChanged for every lookup; an id missing from the layout yields null.
    return findViewById(paramInt);
  }
  
  /**
   * The order matters: the dependencies and extras are set before super.onCreate so the parent
   * sees them, and setContentView comes last because it triggers onViewChanged, where all of the
   * startup routing happens.
   */
  @Override
  public final void onCreate(Bundle paramBundle)
  {
    // replaceNotifier returns the previous notifier, which is put back after super.onCreate.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    prefsdeprecated = new UserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = FrameworkApp_.getInstance();
    prefs = AppPrefsCripto_.getInstance_(this);
    util = Utils_.getInstance_(this);
    apiService = BackgroundWebService.getInstance_(this);
    endpointPrefs = EndPointPrefsCripto_.getInstance_(this);
    restoreTabGroups();
    // Only a recreated activity has a saved bundle; this reads the flag written by
    // onSaveInstanceState, and a first launch keeps the field's default.
    if (paramBundle != null) {
      fromScreenOrientationChange = paramBundle.getBoolean("fromScreenOrientationChange");
    }
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
    // Ends in onViewChanged through the notifier.
    setContentView(R.layout.actv_conteudo);
  }
  
  @Override
  public final void onSaveInstanceState(Bundle paramBundle)
  {
    // Saves the flag that onCreate reads back when the activity is recreated, for example after
    // rotation.
    super.onSaveInstanceState(paramBundle);
    paramBundle.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
  }
  
  /**
   * Listener targets are null-checked, so a layout without them just skips the listener. After
   * binding, this method runs baseInit, styles the loader and refresh colours, then takes exactly
   * one launch route. Only the offline route returns before the refresh receiver is registered at
   * the end.
   */
  @Override
  public final void onViewChanged(HasViews paramHasViews)
  {
    messageText = ((TextViewPlus)paramHasViews.internalFindViewById(R.id.tvp_no_result));
    navigationView = ((AppHeader)paramHasViews.internalFindViewById(R.id.header));
    searchBar = ((SearchBar)paramHasViews.internalFindViewById(R.id.search_bar));
    swipeRefresh = ((SwipeRefreshLayoutPlus)paramHasViews.internalFindViewById(R.id.srl));
    viewPager = ((NoScrollViewPager)paramHasViews.internalFindViewById(R.id.viewPager));
    leftTabButton = ((ButtonPlus)paramHasViews.internalFindViewById(R.id.btp_todos));
    rightTabButton = ((ButtonPlus)paramHasViews.internalFindViewById(R.id.btp_favoritos));
    favoritesLayout = ((LinearLayout)paramHasViews.internalFindViewById(R.id.ll_tab_list));
    loadingLayout = ((LinearLayout)paramHasViews.internalFindViewById(R.id.ll_loading_container));
    tabLayout = ((LinearLayout)paramHasViews.internalFindViewById(R.id.ll_tab_list_graph));
    headerLayout = ((LinearLayout)paramHasViews.internalFindViewById(R.id.ll_header_container));
    emptyLayout = ((LinearLayout)paramHasViews.internalFindViewById(R.id.frag_content));
    coordinatorLayout = ((CoordinatorLayout)paramHasViews.internalFindViewById(R.id.layout_content));
    loadingText = ((TextViewPlus)paramHasViews.internalFindViewById(R.id.tvp_lable_carregando));
    loadingView = ((LoaderView)paramHasViews.internalFindViewById(R.id.viewloading));
    floatingContainer = ((FrameLayout)paramHasViews.internalFindViewById(R.id.bg_actions));
    floatingButtonLayout = ((LinearLayout)paramHasViews.internalFindViewById(R.id.ll_footer));
    // The header's left icon works as a back button.
    View headerLeftIcon = paramHasViews.internalFindViewById(R.id.header_left_icon);
    if (leftTabButton != null) {
      leftTabButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView)
        {
          ConteudoActivity_.this.changeTabs(paramAnonymousView);
        }
      });
    }
    if (rightTabButton != null) {
      rightTabButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView)
        {
          ConteudoActivity_.this.changeTabs(paramAnonymousView);
        }
      });
    }
    if (headerLeftIcon != null) {
      headerLeftIcon.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView)
        {
          ConteudoActivity_.this.onBackPressed();
        }
      });
    }
    // The viewPager view is looked up again under the ViewPager type to attach the listener; of
    // its callbacks, only page selection is forwarded, to onTabSelected.
    ViewPager pager = (ViewPager)paramHasViews.internalFindViewById(R.id.viewPager);
    if (pager != null) {
      pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
      {
        @Override
        public final void onPageScrollStateChanged(int paramAnonymousInt) {}
        
        @Override
        public final void onPageScrolled(int paramAnonymousInt1, float paramAnonymousFloat, int paramAnonymousInt2) {}
        
        @Override
        public final void onPageSelected(int paramAnonymousInt)
        {
          ConteudoActivity_.this.onTabSelected(paramAnonymousInt);
        }
      });
    }
    // Runs after all views are bound, so the parent's setup can use them.
    baseInit();
    // Guarantees a non-null company for the colour and name checks below.
    if (company == null) {
      company = new CompanyInfo();
    }
    // PRIMARY strength makes comparisons ignore case and accents, so "Médico" and "medico" compare
    // equal.
    collator.setStrength(Collator.PRIMARY);
    // The loader is shown, and then this thread sleeps for 800 ms; an interruption is only printed
    // and setup continues.
    showLoading(true);
    try
    {
      Thread.sleep(800L);
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
    // The web service gets this activity as its handler only when an action is pending.
    if (pendingAction != null) {
      apiService.setHandler(this);
    }
    if (activityStack == null) {
      activityStack = new ArrayList<>();
    }
    swipeRefresh.setEnabled(false);
    label = endpointPrefs.getAccess_token();
    // accessKey is set only for a non-empty company name, the Base64 of that name; otherwise it
    // keeps its earlier value.
    if ((company != null) && (company.getName() != null) && (!company.getName().isEmpty())) {
      accessKey = Utils.encodeBase64(company.getName());
    }
    // The file name comes from a string resource: a value of "X" loads "fonts/X.ttf" from assets.
    fontPrimary = Typeface.createFromAsset(getAssets(), "fonts/" + getString(R.string.font_name) + ".ttf");
    fontSecondary = Typeface.createFromAsset(getAssets(), "fonts/" + getString(R.string.font_icons_name) + ".ttf");
    context = this;
    if (loadingView != null)
    {
      // The company colour is used for the loader text and background only when it is not dark; a
      // dark or missing colour gives white text.
      if ((company != null) && (company.getColor() != null) && (!util.isColorDark(CommonHelper.parseHexColor(company.getColor()))))
      {
        loadingText.setTextColor(CommonHelper.parseHexColor(company.getColor()));
        Utils.loadingBackgroundColor(this, loadingView, company.getColor());
      }
      else
      {
        loadingText.setTextColor(getResources().getColor(R.color.white));
      }
    }
    // Any failure while parsing the configured colour is ignored, and the refresh spinner keeps
    // its default colours.
    try
    {
      if ((AppConfig.current != null) && (AppConfig.current.getColor() != null))
      {
        String color;
        if (AppConfig.current.getColor() != null) {
          color = AppConfig.current.getColor();
        } else {
          color = AppConfig.current.getColorBase();
        }
        swipeRefresh.setColorSchemeColors(CommonHelper.parseHexColor(color), CommonHelper.parseHexColor(color));
      }
    }
    catch (Exception localException) {}
    // Route priority: offline id, then a foreground pending action, a background pending action,
    // showFooter, a barcode reader type, and finally a form id or the query URL.
    if ((offlineAction != null) && (!offlineAction.isEmpty()))
    {
      loadContent();
      return;
    }
    // ActionDTO.isInBackground is static state, so this choice depends on what other code last set
    // there.
    if ((pendingAction != null) && (!ActionDTO.isInBackground))
    {
      String initialForm = "";
      String queryString = "";
      if (pendingAction.getParameters() != null)
      {
        // A parameter matches by name or by title; when several match, the last one wins. The
        // local queryString shadows the field of the same name.
        for (ParameterDTO parameter : pendingAction.getParameters())
        {
          if (((parameter.getName() != null) && (parameter.getName().equals("formParameters")))
              || ((parameter.getTitle() != null) && (parameter.getTitle().equals("formParameters")))) {
            subtitle = parameter.getValue();
          }
          if (((parameter.getName() != null) && (parameter.getName().equals("initialSearchForm")))
              || ((parameter.getTitle() != null) && (parameter.getTitle().equals("initialSearchForm")))) {
            initialForm = parameter.getValue();
          }
          if (((parameter.getName() != null) && (parameter.getName().equals("querystring")))
              || ((parameter.getTitle() != null) && (parameter.getTitle().equals("querystring")))) {
            queryString = parameter.getValue();
          }
        }
      }
      // An initial form takes precedence: LoadFormActivity_ is opened for result with request code
      // 465, and this screen still finishes below.
      if ((initialForm != null) && (!initialForm.isEmpty()))
      {
        LoadFormActivity_.newIntentBuilder(this).formId(initialForm).companyInfo(company).formParameters(subtitle)
            .queryString(queryString).extra("isFromNewMenuPrincipal", forceRefresh).pesquisa()
            .startForResult(465);
      }
      else
      {
        // A confirmation text turns the action into a dialog instead of a new screen.
        if (description != null)
        {
          String message = "";
          String noLabel = "";
          String yesLabel = "";
          // The parameter titled "actionConfirmation" is parsed; every other parameter copies the
          // action into ActionDTO's static fields. Example: "msg=Proceed?&btnYes=Yes&btnNo=No".
          // The first "=" is at 3, so substring(3, yesStart) is "=Proceed?" and its part after "="
          // is "Proceed?". The last "=" gives "=No", so noLabel is "No". The segment "&btnYes=Yes"
          // split on "&btnYes=" gives "Yes".
          for (int i = 0; i < pendingAction.getParameters().length; i++)
          {
            if ((description != null) && (pendingAction.getParameters()[i].getTitle().equals("actionConfirmation")))
            {
              // expected layout: ...=message&btnYes=yes&btnNo=no
              int messageStart = description.indexOf("=");
              int yesStart = description.indexOf("&btnYes=");
              int noStart = description.indexOf("&btnNo=");
              int lastEquals = description.lastIndexOf("=");
              int length = description.length();
              message = description.substring(messageStart, yesStart).split("=")[1];
              noLabel = description.substring(lastEquals, length).split("=")[1];
              yesLabel = description.substring(yesStart, noStart).split("&btnYes=")[1];
            }
            else
            {
              // These static fields are shared state: they outlive this activity, which finishes
              // right after.
              ActionDTO.activityPath = pendingAction.getPath();
              ActionDTO.activityFormIdParameter = initialForm;
              ActionDTO.contexto = context;
              ActionDTO.activityCompanyInfo = company;
              ActionDTO.activityActionConfirmation = description;
              ActionDTO.activityName = pendingAction.getName();
              for (ParameterDTO parameter : pendingAction.getParameters())
              {
                // The last parameter titled querystring or url, in any case, sets both the query
                // and the first parameter.
                if ((parameter.getTitle() != null) && ((parameter.getTitle().equalsIgnoreCase("querystring"))
                    || (parameter.getTitle().equalsIgnoreCase("url"))))
                {
                  ActionDTO.activityQuery = parameter.getValue();
                  ActionDTO.activityFirstParameter = parameter;
                }
              }
              ActionDTO.activityTitle = pendingAction.getTitle();
              ActionDTO.activityCompanyInfo = company;
            }
          }
          // The activity finishes before the dialog is requested, and the dialog is given this
          // activity as its context.
          finish();
          Utils.confimationMessage(context, "confirm_action", "", message, yesLabel, company, noLabel, true, false, null, null, "");
        }
        else
        {
          // Without a confirmation, the last querystring parameter becomes ActionDTO.activityQuery
          // before VueMotionActivity_ is started.
          if (pendingAction.getParameters() != null)
          {
            for (ParameterDTO parameter : pendingAction.getParameters())
            {
              if ((parameter.getTitle() != null) && (parameter.getTitle().equalsIgnoreCase("querystring"))) {
                ActionDTO.activityQuery = parameter.getValue();
              }
            }
          }
          VueMotionActivity_.Builder vueBuilder;
          // With a path, the parameter has the form "integration/<path>|?|<value>", for example
          // path "exam" and value "id=7" give "integration/exam|?|id=7". When the first parameter
          // has a title other than querystring, no screen is started here.
          if ((pendingAction.getPath() != null) && (!pendingAction.getPath().equals("")))
          {
            String value;
            if ((pendingAction.getFirstParameter().getTitle() != null) && (!pendingAction.getFirstParameter().getTitle().equals("")))
            {
              if (pendingAction.getFirstParameter().getTitle().equalsIgnoreCase("querystring"))
              {
                value = pendingAction.getFirstParameter().getTitle().equalsIgnoreCase("querystring")
                    ? pendingAction.getFirstParameter().getValue() : "";
                vueBuilder = VueMotionActivity_.intent(context).withNomeExame(navigationView.titleText.getText().toString())
                    .withParameter("integration/" + pendingAction.getPath() + "|?|" + value)
                    .withAction(pendingAction.getName());
                vueBuilder.withCompanyInfo(company).start();
              }
            }
            else
            {
              value = pendingAction.getFirstParameter().getValue();
              vueBuilder = VueMotionActivity_.intent(context).withNomeExame(navigationView.titleText.getText().toString())
                  .withParameter("integration/" + pendingAction.getPath() + "|?|" + value)
                  .withAction(pendingAction.getName());
              vueBuilder.withCompanyInfo(company).start();
            }
          }
          else
          {
            // Without a path, the exam name and category come from the first parameter's value and
            // title, or from the action itself when it has no first parameter.
            String category;
            if (pendingAction.getFirstParameter() != null)
            {
              vueBuilder = VueMotionActivity_.intent(context).withNomeExame(pendingAction.getFirstParameter().getValue())
                  .withAction(pendingAction.getName());
              category = pendingAction.getFirstParameter().getTitle();
            }
            else
            {
              vueBuilder = VueMotionActivity_.intent(context).withNomeExame(pendingAction.getValue())
                  .withAction(pendingAction.getName());
              category = pendingAction.getTitle();
            }
            vueBuilder.withCategory(category).withCompanyInfo(company).start();
          }
        }
        // The pending action is cleared once it has been used, then this screen closes.
        pendingAction = null;
        finish();
      }
    }
    else if ((pendingAction != null) && (ActionDTO.isInBackground))
    {
      // Background actions load the credential query string from the endpoint preferences instead
      // of opening a new screen.
      super.loadUrl(endpointPrefs.getQueryStringCredencialAuth());
      pendingAction = null;
    }
    else if (showFooter)
    {
      // showFooter comes from the "actionOpenQrCode" extra; this loads the queryString field.
      super.loadUrl(queryString);
    }
    else if ((barcodeType != null) && (!barcodeType.isEmpty()))
    {
      try
      {
        // Zero means the permission is granted. Otherwise, camera and storage permissions are both
        // requested under request code 0, and the scanner is not opened here.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
          super.openBarcodeScanner();
        } else {
          ActivityCompat.requestPermissions(this,
              new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" }, 0);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    else
    {
      try
      {
        // A form already stored in Realm under this formId opens at once; otherwise it is fetched,
        // and its id is recorded as initialSearchForm.
        if (pendingFormId != null)
        {
          FormDinamicoRealm localForm = (FormDinamicoRealm)FrameworkApp.getRealm(this)
              .where(FormDinamicoRealm.class).equalTo("formId", pendingFormId).findFirst();
          if (localForm != null)
          {
            super.openForm(localForm.getForm());
          }
          else
          {
            super.loadForm(pendingFormId, true);
            initialSearchForm = pendingFormId;
          }
        }
        else
        {
          super.loadUrl(queryString);
        }
        // The company colour also tints the tab bar and the header.
        if ((company != null) && (company.getColor() != null))
        {
          favoritesLayout.setBackgroundColor(CommonHelper.parseHexColor(company.getColor()));
          navigationView.setBackgroundColor(company.getColor());
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    // The receiver listens for local broadcasts with the action "refreshListReceiver".
    LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver, new IntentFilter("refreshListReceiver"));
  }
  
  @Override
  public final void setContentView(int paramInt)
  {
    // Each overload notifies after the content is set, so onViewChanged runs whichever way the
    // layout is supplied.
    super.setContentView(paramInt);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View paramView)
  {
    super.setContentView(paramView);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public final void setIntent(Intent paramIntent)
  {
    // The extras are read again; a field set from the old intent keeps its value if the new intent
    // lacks that key.
    super.setIntent(paramIntent);
    restoreTabGroups();
  }
  
  /**
   * Each method stores one extra under the key that restoreTabGroups reads and returns the builder
   * for chaining.
   */
  public static final class ConteudoActivityBuilder
    extends ActivityIntentBuilder<ConteudoActivityBuilder>
  {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentHost_;
    
    public ConteudoActivityBuilder(Context paramContext)
    {
      super(paramContext, ConteudoActivity_.class);
    }
    
    public ConteudoActivityBuilder(androidx.fragment.app.Fragment paramFragment)
    {
      // The fragment's activity serves as the context, and the fragment is kept so that results
      // are routed to it.
      super(paramFragment.getActivity(), ConteudoActivity_.class);
      fragmentHost_ = paramFragment;
    }
    
    /**
     * Flag extras can only be set to true; leaving one out means restoreTabGroups keeps the
     * field's default.
     */
    public final ConteudoActivityBuilder openDownload()
    {
      return super.extra("isOpenDownload", true);
    }
    
    public final ConteudoActivityBuilder companyInfo(CompanyInfo paramCompanyInfo)
    {
      return super.extra("companyInfo", paramCompanyInfo);
    }
    
    public final ConteudoActivityBuilder actionSearch(ActionDTO paramActionDTO)
    {
      return super.extra("actionSearch", paramActionDTO);
    }
    
    public final ConteudoActivityBuilder query(String paramString)
    {
      return super.extra("query", paramString);
    }
    
    public final ConteudoActivityBuilder openQrCode()
    {
      return super.extra("actionOpenQrCode", true);
    }
    
    public final ConteudoActivityBuilder searchFormId(String paramString)
    {
      return super.extra("searchFormId", paramString);
    }
    
    public final ConteudoActivityBuilder notIntegration()
    {
      return super.extra("notIsItegration", true);
    }
    
    public final ConteudoActivityBuilder userDefaultSearch(String paramString)
    {
      return super.extra("userDefaultSearch", paramString);
    }
    
    public final ConteudoActivityBuilder actionConfirmation(String paramString)
    {
      return super.extra("actionConfirmation", paramString);
    }
    
    public final ConteudoActivityBuilder typeOfReader(String paramString)
    {
      return super.extra("typeOfReader", paramString);
    }
    
    public final ConteudoActivityBuilder offlineId(String paramString)
    {
      return super.extra("offlineId", paramString);
    }
    
    public final ConteudoActivityBuilder path(String paramString)
    {
      return super.extra("path", paramString);
    }
    
    public final ConteudoActivityBuilder formParameters(String paramString)
    {
      return super.extra("formParameters", paramString);
    }
    
    /**
     * The launcher is chosen in order: the support fragment host, then the fragment_ field, then
     * an Activity context, then any other context.
     */
    @Override
    public final PostActivityStarter startForResult(int paramInt)
    {
      if (fragmentHost_ != null) {
        fragmentHost_.startActivityForResult(intent, paramInt);
      } else if (fragment_ != null) {
        fragment_.startActivityForResult(intent, paramInt, lastOptions);
      } else if ((context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)context, intent, paramInt, lastOptions);
      } else {
        // A non-Activity context cannot receive a result, so the request code is dropped here.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
  }
}
