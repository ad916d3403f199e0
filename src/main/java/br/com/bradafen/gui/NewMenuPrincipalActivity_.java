/*
 * Builds the main menu screen on top of MainMenuActivity. onCreate sets up the app singleton,
 * preferences, utilities and the web-service helper, copies launch flags from the intent extras,
 * runs the parent onCreate and then inflates the layout. Inflating fires the view-changed
 * notifier, which calls onViewChanged. That method binds views into the parent's fields and
 * attaches tab handlers and the pager listener. It then runs startup: labels from stored app info,
 * an optional web-socket connection, profile and menu loading, a push-token check and two
 * broadcast receivers. setIntent re-reads the extras, and a nested builder launches this activity.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.profile.MenuFragment2;
import br.com.bradafen.gui.profile.MessageListFragment;
import br.com.bradafen.gui.profile.ProfileFragment2;
import br.com.bradafen.gui.views.CustomViewPager;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.tabelas.gui.ListaFragmentTabelas_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewMenuPrincipalActivity_ extends MainMenuActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds the listener registered during onCreate and is fired by every setContentView overload,
     * which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Wraps an Intent aimed at this activity; startForResult decides who launches it based on
     * which of the two fragment fields is set.
     */
    public static final class NewMenuPrincipalIntentBuilder extends ActivityIntentBuilder<NewMenuPrincipalIntentBuilder> {
        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public NewMenuPrincipalIntentBuilder(Context context) {
            super(context, NewMenuPrincipalActivity_.class);
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity through
         * ActivityCompat. Only the support-fragment branch drops lastOptions. A context that is
         * not an Activity falls back to startActivity, so requestCode is ignored and no result
         * comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            androidx.fragment.app.Fragment fragment = this.supportFragment;
            if (fragment != null) {
                fragment.startActivityForResult(this.intent, requestCode);
            } else {
                android.app.Fragment fragment2 = this.fragment;
                if (fragment2 != null) {
                    fragment2.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    Context context = this.context;
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, this.intent, requestCode, this.lastOptions);
                    } else {
                        context.startActivity(this.intent, this.lastOptions);
                    }
                }
            }
            return new PostActivityStarter(this.context);
        }
    }

    /**
     * Static entry point for callers, e.g. newIntentBuilder(context).startForResult(code) launches
     * this screen from any context.
     */
    public static NewMenuPrincipalIntentBuilder newIntentBuilder(Context context) {
        return new NewMenuPrincipalIntentBuilder(context);
    }

    /**
     * Copies optional extras into parent fields, and several keys differ from the field they set,
     * e.g. "forceSync" sets fromRegistration and "isFromActionHome" sets skipSyncCheck. A missing
     * key leaves the field unchanged, and null extras change nothing.
     */
    private void setupPages() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("actionFromPush")) {
                this.pendingAction = (ActionDTO) extras.getSerializable("actionFromPush");
            }
            if (extras.containsKey("companyToken")) {
                this.accessToken = extras.getString("companyToken");
            }
            if (extras.containsKey("companyRefreshToken")) {
                this.refreshToken = extras.getString("companyRefreshToken");
            }
            if (extras.containsKey("isAutomatico")) {
                this.fromNewLogin = extras.getBoolean("isAutomatico");
            }
            if (extras.containsKey("callLoginIntegraton")) {
                this.fromLoginLocal = extras.getBoolean("callLoginIntegraton");
            }
            if (extras.containsKey("forceSync")) {
                this.fromRegistration = extras.getBoolean("forceSync");
            }
            if (extras.containsKey("isFromActionHome")) {
                this.skipSyncCheck = extras.getBoolean("isFromActionHome");
            }
        }
    }

    /**
     * Posts the parent's badge update to the UI thread with zero delay, so callers such as
     * broadcast receivers can invoke it from any thread.
     */
    @Override
    public void setBadgeCount(final int count) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                NewMenuPrincipalActivity_.super.setBadgeCount(count);
            }
        }, 0);
    }

    @Override // org.androidannotations.api.view.HasViews
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Order matters: dependencies and intent flags are set before super.onCreate so the parent
     * sees them. The layout is set last, which triggers onViewChanged and the rest of startup.
     */
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration two lines down attaches to
        // it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        this.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = FrameworkApp_.getInstance();
        this.prefs = AppPrefsCripto_.getInstance_(this);
        this.util = Utils_.getInstance_(this);
        this.endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
        this.apiTask = BackgroundWebService.getInstance_(this);
        setupPages();
        // Restores the flag written under the same key in onSaveInstanceState, so a recreated
        // activity knows it came from a rotation.
        if (savedInstanceState != null) {
            this.fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires the notifier; all view binding and startup
        // logic therefore run inside this call.
        setContentView(R.layout.actv_menu_principal);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
    }

    /**
     * Binds each view id to a parent field, then attaches click listeners only to the views that
     * were found.
     */
    public void onViewChanged(HasViews hasViews) {
        this.localesRecycler = (RecyclerView) hasViews.internalFindViewById(R.id.rv_menu_places);
        this.localesPanel = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_locais_list);
        this.secondaryPanel = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_meus_locais);
        this.footerLayout = (LinearLayout) hasViews.internalFindViewById(R.id.btn_reload);
        this.menuRecycler = (RecyclerView) hasViews.internalFindViewById(R.id.rv_menu);
        this.logoImage = (ImageView) hasViews.internalFindViewById(R.id.imgLogoMenu);
        this.subtitleText = (TextViewPlus) hasViews.internalFindViewById(R.id.lable_apps);
        this.emptyMessage = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_no_result);
        this.inicioTab = (LinearLayout) hasViews.internalFindViewById(R.id.btp_inicio);
        this.contaTab = (LinearLayout) hasViews.internalFindViewById(R.id.btp_conta);
        this.tabelasTab = (LinearLayout) hasViews.internalFindViewById(R.id.btp_tabelas);
        this.mensagensTab = (LinearLayout) hasViews.internalFindViewById(R.id.btp_mensagens);
        this.tabApps = (LinearLayout) hasViews.internalFindViewById(R.id.btn_hamburger);
        this.tabSecondary = (LinearLayout) hasViews.internalFindViewById(R.id.ll_inicio_toten);
        this.viewPager = (CustomViewPager) hasViews.internalFindViewById(R.id.viewPagerMenu);
        this.headerView = hasViews.internalFindViewById(R.id.view1);
        this.menuBarOverlay = hasViews.internalFindViewById(R.id.view_show_menu_tabs);
        this.loadingText = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        this.tabelasIcon = (TextViewPlus) hasViews.internalFindViewById(R.id.table);
        this.contaIcon = (TextViewPlus) hasViews.internalFindViewById(R.id.user);
        this.mensagensIcon = (TextViewPlus) hasViews.internalFindViewById(R.id.msg);
        this.addLocalButton = (TextViewPlus) hasViews.internalFindViewById(R.id.btn_gerenciar_locais);
        this.inicioIcon = (TextViewPlus) hasViews.internalFindViewById(R.id.home);
        this.locaisIcon = (TextViewPlus) hasViews.internalFindViewById(R.id.burger);
        this.bottomBar = (LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container);
        this.loadingOverlay = (FrameLayout) hasViews.internalFindViewById(R.id.fl);
        this.headerFrame = (FrameLayout) hasViews.internalFindViewById(R.id.fr_backgroun_logo);
        this.contentFrame = (FrameLayout) hasViews.internalFindViewById(R.id.fl_tabs);
        this.titleText = (TextView) hasViews.internalFindViewById(R.id.countNotification);
        this.loadingView = (LoaderView) hasViews.internalFindViewById(R.id.viewloading);
        this.coordinatorLayout = (CoordinatorLayout) hasViews.internalFindViewById(R.id.cl_container);
        if (this.inicioTab != null) {
            this.inicioTab.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    NewMenuPrincipalActivity_.this.showTabInicio(view);
                }
            });
        }
        if (this.tabelasTab != null) {
            this.tabelasTab.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    NewMenuPrincipalActivity_.this.showTabTabelas(view);
                }
            });
        }
        if (this.contaTab != null) {
            this.contaTab.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    NewMenuPrincipalActivity_.this.showTabConta(view);
                }
            });
        }
        if (this.mensagensTab != null) {
            this.mensagensTab.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    NewMenuPrincipalActivity_.this.showTabMensagens(view);
                }
            });
        }
        if (this.tabApps != null) {
            this.tabApps.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    NewMenuPrincipalActivity_.this.showTabLocais(view);
                }
            });
        }
        // Tapping the subtitle label opens the locales list, the same action as the hamburger tab.
        if (this.subtitleText != null) {
            this.subtitleText.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    NewMenuPrincipalActivity_.this.showTabLocais(view);
                }
            });
        }
        // The reload footer re-runs loadMenu so the user can retry loading the menu.
        if (this.footerLayout != null) {
            this.footerLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    NewMenuPrincipalActivity_.this.loadMenu();
                }
            });
        }
        if (this.menuBarOverlay != null) {
            this.menuBarOverlay.setOnLongClickListener(new View.OnLongClickListener() {

                public boolean onLongClick(View view) {
                    MainMenuActivity activity = NewMenuPrincipalActivity_.this;
                    // Hides the tab bar when it is visible, otherwise asks whether to show it again
                    if (activity.contentFrame.getVisibility() == View.VISIBLE) {
                        activity.contentFrame.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.enter_bottom_to_top));
                        activity.contentFrame.setVisibility(View.GONE);
                        activity.menuBarOverlay.setVisibility(View.VISIBLE);
                        // Moves back to the first page before touch is disabled, so the pager is
                        // left on the first page while the bar is hidden.
                        if (activity.viewPager.getChildCount() > 0) {
                            activity.viewPager.setCurrentItem(0);
                        }
                        activity.viewPager.touchDisabled = true;
                        // Stores the hidden-bar state in preferences.
                        activity.prefs.setHideMenuBarActive(true);
                    } else {
                        // The "Sim" button runs MenuBarRestoreListener; "Não" has no listener and
                        // only closes the dialog, and setCancelable(false) blocks dismissing it
                        // with back.
                        MenuBarRestoreListener listener = new MenuBarRestoreListener(activity);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Aviso");
                        builder.setCancelable(false);
                        builder.setMessage(activity.getString(R.string.msg_deseja_exibir_menus))
                                .setPositiveButton("Sim", listener).setNegativeButton("N\u00e3o", null).show();
                    }
                    return true;
                }
            });
        }
        // The same view id as viewPager, looked up again as a plain ViewPager to attach the page
        // listener.
        ViewPager view_viewPager = (ViewPager) hasViews.internalFindViewById(R.id.viewPagerMenu);
        if (view_viewPager != null) {
            view_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                public void onPageScrollStateChanged(int state) {
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Maps the selected page's fragment type to the highlighted tab and the tracked
                // screen name. A fragment of any other type highlights Inicio without tracking.
                public void onPageSelected(int position) {
                    androidx.fragment.app.Fragment instantiateItem = NewMenuPrincipalActivity_.this.pagerAdapter.getItem(position);
                    if (instantiateItem instanceof MenuFragment2) {
                        NewMenuPrincipalActivity_.this.selectTab(NewMenuPrincipalActivity_.this.inicioTab, NewMenuPrincipalActivity_.this.inicioIcon);
                        NewMenuPrincipalActivity_.this.app.trackScreenById(R.string.Home);
                    } else if (instantiateItem instanceof ProfileFragment2) {
                        NewMenuPrincipalActivity_.this.selectTab(NewMenuPrincipalActivity_.this.contaTab, NewMenuPrincipalActivity_.this.contaIcon);
                        NewMenuPrincipalActivity_.this.app.trackScreenById(R.string.Conta);
                    } else if (instantiateItem instanceof MessageListFragment) {
                        NewMenuPrincipalActivity_.this.selectTab(NewMenuPrincipalActivity_.this.mensagensTab, NewMenuPrincipalActivity_.this.mensagensIcon);
                        NewMenuPrincipalActivity_.this.app.trackScreenById(R.string.Mensagens);
                    } else if (instantiateItem instanceof ListaFragmentTabelas_) {
                        NewMenuPrincipalActivity_.this.selectTab(NewMenuPrincipalActivity_.this.tabelasTab, NewMenuPrincipalActivity_.this.tabelasIcon);
                        NewMenuPrincipalActivity_.this.app.trackScreenById(R.string.Tabelas);
                    } else {
                        NewMenuPrincipalActivity_.this.selectTab(NewMenuPrincipalActivity_.this.inicioTab, NewMenuPrincipalActivity_.this.inicioIcon);
                    }
                }
            });
        }
        // Runs the parent's shared setup, then records the Home screen as the opening view.
        baseInit();
        this.app.trackScreenById(R.string.Home);
        // Company id carried by a push notification; null when the intent has no such extra.
        this.pushAppCompanyId = getIntent().getStringExtra("appCompanyIdPush");
        this.menuData = new ArrayList<>();
        try {
            // Loads the stored app info record for a fixed id from Realm. Any exception here is
            // caught below, and startup continues with the default labels already in the layout.
            AppInfoDTO appInfoDTO = new AppInfoRealm().getAppInfoById(FrameworkApp.getRealm(this), "32898B38-205D-48F9-902D-B9521D6F7D80");
            if (appInfoDTO != null) {
                if (appInfoDTO.getLabelChooseApps() == null || appInfoDTO.getLabelChooseApps().isEmpty()) {
                    this.subtitleText.setText(getString(R.string.lable_chooseApps));
                } else {
                    // Capitalises only the first letter and lowercases the rest, e.g. "MEUS
                    // LOCAIS" becomes "Meus locais".
                    this.subtitleText.setText(appInfoDTO.getLabelChooseApps().substring(0, 1).toUpperCase() + appInfoDTO.getLabelChooseApps().substring(1).toLowerCase());
                }
                if (appInfoDTO.getLabelAddApp() == null || appInfoDTO.getLabelAddApp().isEmpty()) {
                    this.addLocalButton.setText(getString(R.string.lable_addApp));
                } else {
                    this.addLocalButton.setText(appInfoDTO.getLabelAddApp());
                }
                // The socket is set up only when a URL is stored. Both listeners are registered
                // before connect() so the connect event reaches secondListener.
                if (!(appInfoDTO.getWebSocketUrl() == null || appInfoDTO.getWebSocketUrl().isEmpty())) {
                    try {
                        this.firstListener = new CallReceivedListener(this);
                        this.secondListener = new SocketRegisterListener(this);
                        this.app.getWebSocketClient().on("callReceived", this.firstListener);
                        this.app.getWebSocketClient().on("connect", this.secondListener);
                        this.app.getWebSocketClient().connect();
                    } catch (Exception e) {
                        new StringBuilder().append(e.getMessage());
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Replaces the shared static company info with an empty one, except when launched with the
        // local-login flag, which keeps the existing one.
        if (!this.fromLoginLocal) {
            MainMenuActivity.companyInfo = new CompanyInfo();
        }
        this.localesLayoutManager = new LocalesLayoutManager(this, this);
        try {
            this.titleText.setVisibility(View.GONE);
            // With a stored profile, its first entry becomes the global user data and the pager is
            // built. Otherwise refreshProfile is called and the pager is not built here.
            ArrayList<DadosUsuarioResponseDTO> profile = loadProfile();
            if (profile != null && profile.size() > 0) {
                FrameworkApp.userData = profile.get(0);
                setupPagerAdapter();
                setSelectedButton(this.inicioTab);
                // Online, the menu is fetched; offline, the locales list is loaded from what is
                // already stored.
                if (this.util.hasInternetConnection()) {
                    super.loadMenu();
                } else {
                    loadLocales(null, 600);
                }
                if (MainMenuActivity.companyInfo.getId() != null) {
                    MainMenuActivity.companyInfo.getId();
                } else {
                    MainMenuActivity.companyInfo.getId();
                }
                this.endPointPrefs.reloadPrefs();
            } else {
                refreshProfile();
            }
            // Skipped when launched from a home action. Otherwise it sets request code 6179 on
            // both the shared static field and the task. It asks Firebase for a token when the
            // user has not answered the notification prompt, or when push was registered for a
            // different user id.
            if (!this.skipSyncCheck) {
                try {
                    MainMenuActivity.pendingRequestCode = 6179;
                    this.apiTask.setRequestCode(6179);
                    if (!this.prefs.isRespondeuNotificacoes() || !this.prefs.getUserIdRegPush().equals(this.prefs.getUserId())) {
                        FirebaseInstanceId.getInstance().getInstanceId()
                                .addOnCompleteListener(new FirebaseTokenListener(this));
                    }
                } catch (Exception e3) {
                    new StringBuilder("Erro no registro do usu\u00e1rio para Push: ").append(e3.getMessage());
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        // The badge draws over titleText, which was hidden above.
        MainMenuActivity.badgeView = new com.readystatesoftware.viewbadger.BadgeView(this, this.titleText);
        // Two receivers are registered: one for unread-badge broadcasts and one for "change_local"
        // location changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.push_badge.action");
        this.badgeReceiver = new UnreadBadgeReceiver(this);
        registerReceiver(this.badgeReceiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("change_local");
        this.formReceiver = new FormPushReceiver(this);
        registerReceiver(this.formReceiver, filter2);
        // The hamburger tab gets tag 0 before updateTabApps runs and Inicio is highlighted.
        this.tabApps.setTag(0);
        updateTabApps();
        setSelectedButton(this.inicioTab);
        this.tabApps.setTag(0);
        this.tabApps.setTag(0);
        // On API 26 and above, hides the header view and lets the container fit system windows,
        // then requests a layout pass so the change takes effect.
        if (Build.VERSION.SDK_INT >= 26) {
            findViewById(R.id.view1).setVisibility(View.GONE);
            findViewById(R.id.container).setFitsSystemWindows(true);
            findViewById(R.id.container).requestLayout();
        }
    }

    /**
     * Each setContentView overload fires the notifier after setting content, so views are re-bound
     * whenever the content changes.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Keeps the fields in step with a replacement intent; only the keys present in the new extras
     * overwrite their fields.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        setupPages();
    }
}
