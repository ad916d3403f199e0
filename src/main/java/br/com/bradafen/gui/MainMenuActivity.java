/*
 * Main screen that shows the selected locale's menu in a tabbed pager and keeps it in step with
 * the API and the local Realm cache. loadMenu sends the cached per-locale hashes, and
 * onConnectionSuccess stores the returned locales and their hashes. loadLocales then reads the
 * chosen locale back from Realm, copies it into the static companyInfo through setCompanyFromLocal
 * and rebuilds the tabs with setupPages. onConnectionError retries logins, falls back to cached
 * data and shows errors, while pendingRequestCode, errorState and the FrameworkApp statics carry
 * state across these callbacks.
 */
package br.com.bradafen.gui;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.HospitalAdapter;
import br.com.bradafen.adapters.TabPagerAdapter;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoRealm;
import br.com.bradafen.forms.services.FormRetornoInterface;
import br.com.bradafen.forms.services.ItemAlarmeRealm;
import br.com.bradafen.forms.services.UseTermsRealm;
import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.profile.MenuFragment;
import br.com.bradafen.gui.profile.MenuFragment2;
import br.com.bradafen.gui.profile.MenuPageFragmentViews;
import br.com.bradafen.gui.profile.MessageListFragment;
import br.com.bradafen.gui.profile.ProfileFragment2;
import br.com.bradafen.gui.views.CustomViewPager;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.Alarm;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.RegisterUserPushResponseDTO;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.TermsOfUseDTO;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.realmobjects.LocaisUsuarioRealm;
import br.com.bradafen.model.realmobjects.PathRealm;
import br.com.bradafen.model.realmobjects.ProfileUsuarioRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.ListaLocaisResponseDTO;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;
import br.com.bradafen.model.ws.contents.ProfileUsuarioResponseDTO;
import br.com.bradafen.tabelas.gui.ListaFragmentTabelas_;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.realm.RealmList;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_menu_principal)
public class MainMenuActivity extends BaseActivity implements FormRetornoInterface, ConnectionHandler {
    private static MainMenuActivity instance;

    public static MainMenuActivity getInstance() {
        return instance;
    }
    /**
     * Static and shared with the listeners, the form receiver and other screens.
     * setCompanyFromLocal overwrites its fields in place and publishes it as AppConfig.current.
     */
    public static CompanyInfo companyInfo;
    public static com.readystatesoftware.viewbadger.BadgeView badgeView;
    /**
     * Set by showCallReceivedMessage. While it is true, the call listener ignores new events and
     * onRestart reopens the call screen with the stored session values.
     */
    public static boolean callReceived = false;
    BroadcastReceiver badgeReceiver, formReceiver;
    public static boolean loggedMenuShown = false;
    @ViewById
    LinearLayout tabApps, tabSecondary;
    /**
     * pushAppCompanyId is passed to every tab as appCompanyIdPush. encodedAppName holds the Base64
     * of the app or company name that is sent with push registration.
     */
    String pushAppCompanyId, encodedAppName;
    @ViewById
    CustomViewPager viewPager;
    @ViewById
    LoaderView loadingView;
    boolean pushEnabled;
    TabPagerAdapter pagerAdapter;
    @Bean
    ApiService apiTask;
    @ViewById
    View headerView, menuBarOverlay;
    @ViewById
    TextViewPlus loadingText, tabelasIcon, contaIcon, mensagensIcon, addLocalButton, inicioIcon;
    @ViewById
    public TextViewPlus locaisIcon;
    @ViewById
    CoordinatorLayout coordinatorLayout;
    Snackbar snackbar;
    com.github.nkzawa.emitter.Emitter.Listener firstListener, secondListener;
    @ViewById
    LinearLayout bottomBar;
    @ViewById
    FrameLayout loadingOverlay, headerFrame, contentFrame;
    /**
     * Intent extra injected by AndroidAnnotations; when true, checkOfflineSync never shows the
     * offline-sync reminder.
     */
    @Extra
    boolean skipSyncCheck;
    AlertDialog deleteAccountDialog;
    /**
     * These intent tokens are copied into endPointPrefs after a locale list succeeds or a 204
     * arrives, and only when accessToken is non-empty.
     */
    @Extra
    String accessToken, refreshToken;

    /**
     * Checked after the menu loads; only an action named alarme, in any case, is run, through
     * runPendingAction.
     */
    @Extra
    public static ActionDTO pendingAction;

    @Extra
    public boolean fromNewLogin, fromLoginLocal, fromRegistration;

    String callSessionId, callSessionToken;
    @ViewById
    TextView titleText;
    public static boolean isResumed = false;
    private LinearLayoutManager listLayoutManager;
    /**
     * Used as a scratch list. loadLocales and the locale click handlers overwrite it with Realm
     * query results, and showTabLocais refills it with member locales and prepends the owned ones
     * for the adapter.
     */
    ArrayList<ListagemLocaisUsuarioResponseDTO> memberLocales;
    private ArrayList<ListagemLocaisUsuarioResponseDTO> ownerLocales;
    private View currentTabView;

    LinearLayoutManager localesLayoutManager;
    /**
     * setCompanyFromLocal and the locale click handler replace its contents with a single entry,
     * and the menu logic reads only index 0.
     */
    public ArrayList<ListagemLocaisUsuarioResponseDTO> menuData;
    List<Group> menuGroups;

    /**
     * Static flag set by setupPages: true when the home tab uses MenuPageFragmentViews for group
     * content, false when it uses MenuFragment2.
     */
    public static boolean groupContentMode = false;

    @Bean
    public EndPointPrefsCripto endPointPrefs;
    @ViewById
    RelativeLayout localesPanel, secondaryPanel;

    @ViewById
    LinearLayout footerLayout;

    @ViewById
    public static RecyclerView localesRecycler;
    @ViewById
    RecyclerView menuRecycler;
    public String template;
    @ViewById
    ImageView logoImage;
    @ViewById
    TextViewPlus subtitleText, emptyMessage;
    @ViewById
    LinearLayout inicioTab, contaTab, tabelasTab, mensagensTab;

    /**
     * Records which request the activity is waiting for. The callbacks compare it with
     * requestCodeProfile, requestCodeMenu and requestCodeLocales, and a 204 reply with request
     * code 0 falls back to it.
     */
    public static int pendingRequestCode;
    boolean menuLoaded = false;
    HospitalAdapter localesAdapter;
    boolean errorState = false;
    /**
     * Maps each appCompanyId to the hash last returned for it. loadMenu reloads the map from the
     * PREFENCIAS_MENU preference and sends it with fetchUserLocales, and removeStaleLocals uses
     * its keys.
     */
    private HashMap<String, String> menuHashes = new HashMap<>();
    /**
     * Request codes passed to ApiService.setRequestCode and kept in pendingRequestCode, so the
     * connection callbacks can tell replies apart.
     */
    public static int requestCodeLocales = 32164, requestCodeProfile = 32226, requestCodeRelogin = 3253, requestCodeMenu = 3413;

    /**
     * Delay in milliseconds before setupPages moves to the messages tab for a pending notification
     * state.
     */
    public static int delayMillis = 1500;
    /**
     * Makes loadLocales ask for the user profile at most once. The login paths reset it to false,
     * so the profile is fetched again after re-authentication.
     */
    boolean profileRequested = false;

    // -------- Access Level --------------------------
    private final String authenticatedLevel = "authenticated", publicLevel = "public";
    /**
     * Publish level of the current locale, set in setCompanyFromLocal; filterItemByPublishLevel
     * compares each menu item's level against it.
     */
    int publishLevel;

    /**
     * Removes the item at indexItem when the current publishLevel is too low. Level 4 items need
     * publishLevel 4, level 2 items need 2 or 4, and items with any other level stay. For example,
     * with publishLevel 2 a level-2 item is kept and a level-4 item is dropped. Exactly one of
     * groupList and sectionList is expected to be non-null.
     */
    private void filterItemByPublishLevel(int itemPublishLevel, Group groupList, int indexItem, Section sectionList) {
        if (itemPublishLevel == 4) {
            if (this.publishLevel != 4) {
                removeItem(groupList, sectionList, indexItem);
            }
        } else if (itemPublishLevel == 2) {
            if (this.publishLevel != 2 && this.publishLevel != 4) {
                removeItem(groupList, sectionList, indexItem);
            }
        }
    }

    /**
     * Plays one 600 ms full turn around the vertical axis as tap feedback on a tab label.
     */
    private static void spinView(View view) {
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "rotationY", 0.0f, 360f);
        oa1.setDuration(600);
        oa1.start();
    }

    private static void removeItem(Group groupList, Section sectionList, int indexItem) {
        if (groupList != null) {
            groupList.removeItem(indexItem);
        } else {
            sectionList.removeItem(indexItem);
        }
    }

    /**
     * Shown only for locales without offline mode. The indefinite snackbar stays until it is
     * dismissed or its refresh action calls loadMenu. A null companyInfo ends in the catch and
     * shows nothing.
     */
    private void showErrorSnackbar(String errorMessage) {
        try {
            if (!companyInfo.getEnableOffline()) {
                ViewGroup vg = findViewById(android.R.id.content);
                // Anchored on the first child of the content root, so the snackbar appears over
                // the activity layout.
                snackbar = Snackbar.make((ViewGroup) vg.getChildAt(0), errorMessage, Snackbar.LENGTH_INDEFINITE);
                View snackbarView = snackbar.getView();
                TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setMaxLines(5);
                snackbar.setActionTextColor(getResources().getColor(R.color.azul_ceu));
                snackbar.setAction(getString(R.string.lb_atualizar), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMenu();
                    }
                });
                snackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes from Realm every cached locale whose appCompanyId, taken from the keys of
     * menuHashes, is missing from the fresh API list; the comparison ignores case. For example,
     * cached keys A and B with result [a] delete only B. An empty result deletes all locales of
     * the user. The method relies on menuHashes as loaded by the last loadMenu.
     */
    private void removeStaleLocals(ArrayList<ListaLocaisResponseDTO> result, LocaisUsuarioRealm localesRealmObject) {
        if (result.size() > 0) {
            for (Map.Entry<String, String> stringStringEntry : menuHashes.entrySet()) {
                Map.Entry entry = (Map.Entry) stringStringEntry;
                String key = (String) entry.getKey();
                boolean isStaleLocal = true;
                for (ListaLocaisResponseDTO localesResponseObject : result) {
                    if (localesResponseObject.getAppCompanyId().equalsIgnoreCase(key)) {
                        isStaleLocal = false;
                    }
                }
                if (isStaleLocal) {
                    localesRealmObject.deleteLocal(FrameworkApp.getRealm(this), key, FrameworkApp.userData.getUserId());
                }
            }
        } else {
            localesRealmObject.deleteAllLocais(FrameworkApp.getRealm(this), FrameworkApp.userData.getUserId());
        }
    }

    /**
     * Negative indexes are ignored. Otherwise the pager moves to the page and an open locale panel
     * is closed.
     */
    private void showTabAt(int tabIndex) {
        if (tabIndex >= 0) {
            try {
                viewPager.setCurrentItem(tabIndex);
                if (localesPanel.getVisibility() == View.VISIBLE) {
                    hideLocalesPanel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the pager with tabs in a fixed order: Início first, then Tabelas and Mensagens only
     * when logged in, then Conta. Every tab gets the same Bundle with the push company id and
     * companyInfo. The class of the home fragment depends on the first entry of menuData.
     */
    private void setupPages() {
        if (pagerAdapter == null) {
            setupPagerAdapter();
        }
        Bundle args = new Bundle();
        args.putString("appCompanyIdPush", pushAppCompanyId);
        args.putSerializable("companyInfo", companyInfo);
        // A pager that already has tabs is replaced with a fresh adapter, so repeated refreshes do
        // not append duplicate tabs.
        if (pagerAdapter != null && pagerAdapter.tabs.size() > 0) {
            pagerAdapter = new TabPagerAdapter(this, viewPager);
        }
        if (menuData.size() > 0) {
            args.putSerializable("warning", menuData.get(0).getWarnings());
            // A locale with actions opens straight into MenuPageFragmentViews, with its first
            // action passed as actionDefault.
            if (menuData.size() > 0 && menuData.get(0).getActions() != null) {
                args.putSerializable("actionDefault", (Serializable) menuData.get(0).getActions().get(0));
                pagerAdapter.addTab(getString(R.string.lb_inicio_caps), MenuPageFragmentViews.class, args);
            } else {
                args.putSerializable("menuId", menuData.get(0).getId());
                if (menuData == null || menuData.size() <= 0) {
                    loadMenu();
                } else {
                    // One specific menu id is excluded here and, like a locale without a menu,
                    // takes the group-content branch below.
                    if (menuData.get(0).getMenu() != null && !menuData.get(0).getId().equalsIgnoreCase("c35e13a3-d9e4-4dc2-a52c-453544cacda3")) {
                        // A missing page content, group list, first group or template, or a
                        // template equal to menu, selects the classic MenuFragment2. Only a first
                        // group with some other template uses MenuPageFragmentViews.
                        if (menuData.get(0).getMenu().getPageContent() == null ||
                                menuData.get(0).getMenu().getPageContent().getGroupList() == null ||
                                menuData.get(0).getMenu().getPageContent().getGroupList().length <= 0 ||
                                menuData.get(0).getMenu().getPageContent().getGroupList()[0] == null ||
                                menuData.get(0).getMenu().getPageContent().getGroupList()[0].getTemplate() == null ||
                                ("menu".equals(menuData.get(0).getMenu().getPageContent().getGroupList()[0].getTemplate()))) {
                            groupContentMode = false;
                            pagerAdapter.addTab(getString(R.string.lb_inicio_caps), MenuFragment2.class, args);
                        } else {
                            groupContentMode = true;
                            pagerAdapter.addTab(getString(R.string.lb_inicio_caps), MenuPageFragmentViews.class, args);
                        }
                    } else {
                        showLoading(false);
                        groupContentMode = true;
                        pagerAdapter.addTab(getString(R.string.lb_inicio_caps), MenuPageFragmentViews.class, args);
                    }
                }
            }
        } else {
            // With no locale data the home tab still exists, backed by MenuFragment2.
            pagerAdapter.addTab(getString(R.string.lb_inicio_caps), MenuFragment2.class, args);
        }

        if (prefs.isLogado()) {
            pagerAdapter.addTab(getString(R.string.lb_tabelas_caps), ListaFragmentTabelas_.class, args);
            tabelasTab.setVisibility(View.VISIBLE);
        }

        if (prefs.isLogado()) {
            pagerAdapter.addTab(getString(R.string.lb_mensagem_caps), MessageListFragment.class, args);
            mensagensTab.setVisibility(View.VISIBLE);
            try {
                // With a pending notification state the pager moves to position 2 after
                // delayMillis. For a logged-in user the tabs are added as Início, Tabelas and
                // Mensagens, so position 2 is the messages tab.
                if (FrameworkApp.pendingState) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(2);
                        }
                    }, delayMillis);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loggedMenuShown = true;
        } else {
            tabApps.setVisibility(View.GONE);
        }
        if(!"bradaFenMedicos".equalsIgnoreCase("biritibaMirimTotem")) {
            pagerAdapter.addTab(getString(R.string.lb_conta_caps), ProfileFragment2.class, args);
        }else{
            contaTab.setVisibility(View.GONE);
        }
    }

    /**
     * Reapplies the icons and highlight of the last tab recorded by changeIconTab, defaulting to
     * Início, after the locale panel closes.
     */
    private void restoreSelectedTab() {
        if (currentTabView == null) {
            currentTabView = inicioTab;
        }
        changeIconTab(currentTabView);
        setSelectedButton(currentTabView);
    }

    /**
     * Used after network failures: it drops the current pages by building a new, empty adapter and
     * marks Início as selected.
     */
    private void resetToHome() {
        setupPagerAdapter();
        setSelectedButton(inicioTab);
    }

    /**
     * Returns whether the stored terms of use for the current company count as accepted. Only a
     * first menu entry that has terms, together with a terms record in Realm, can yield false.
     * Alert level authenticated requires acceptance only when the user is logged in; every other
     * level, including an empty one, requires it. The accepted version is compared after removing
     * dots: terms 1.2.1 against an accepted 1.2.0 gives 121 > 120, so the result is false. Any
     * exception counts as accepted.
     */
    private boolean checkTermsAccepted() {
        try {
            if (menuData.size() > 0) {
                if (menuData.get(0).getTermsOfUse() != null) {
                    boolean showTerms = true;
                    UseTermsRealm useTermsRealm = new UseTermsRealm();
                    TermsOfUseDTO termsOfUse = useTermsRealm.getByAppCompanyId(FrameworkApp.getRealm(this), companyInfo.getId());
                    if (termsOfUse != null) {
                        if (termsOfUse.getAlertLevel() != null && !termsOfUse.getAlertLevel().isEmpty()) {
                            if (termsOfUse.getAlertLevel().toLowerCase().equals(authenticatedLevel)) {
                                showTerms = prefs.isLogado();
                            } else if (termsOfUse.getAlertLevel().toLowerCase().equals(publicLevel)) {
                                showTerms = true;
                            }
                        } else {
                            showTerms = true;
                        }
                        if (showTerms) {
                            // The lookup is keyed by the terms version itself. No stored value
                            // means the method returns false.
                            String userAcceptedVersion = endPointPrefs.find(termsOfUse.getVersion());
                            if (userAcceptedVersion != null && !userAcceptedVersion.isEmpty()) {
                                int newVersion = Integer.parseInt(termsOfUse.getVersion().replace(".", ""));
                                int localVersion = Integer.parseInt(userAcceptedVersion.replace(".", ""));
                                return newVersion <= localVersion;
                            } else {
                                return false;
                            }
                        } else {
                            return true;
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Runs the pending ActionDTO as if it were tapped. The action is wrapped in a one-action Item,
     * the listener from getListener is invoked with a throwaway View, and then the FrameworkApp
     * holder, label and state are cleared. Setting pendingLabel to an empty string makes the next
     * loadLocales(null, ...) skip the last-locale branch, which needs a null label.
     */
    private void runPendingAction() {
        try {
            Item mItem = new Item();
            RealmList<ActionRealm> actions = new RealmList<>();
            actions.add(new ActionRealm(pendingAction));
            mItem.setActions(actions);
            mItem.setDetails(new RealmList<>());
            ActionRealm first = (ActionRealm) mItem.getActions().first();
            ActionDTO dto = first.getDTO();
            dto.getListener(this, mItem).onClick(new View(this));
            FrameworkApp.actionHolder = null;
            FrameworkApp.pendingLabel = "";
            FrameworkApp.pendingState = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the next occurrence of every active alarm stored for the current user and company;
     * inactive alarms are left alone.
     */
    private void scheduleAlarms() {
        try {
            ItemAlarmeRealm mItemAlarmRealm = new ItemAlarmeRealm();
            List<Alarm> allAlarmes = mItemAlarmRealm.listAll(FrameworkApp.getRealm(this), FrameworkApp.userData.getUserId(), companyInfo.getId());
            if (allAlarmes.size() > 0) {
                for (Alarm mAlarme : allAlarmes) {
                    if (mAlarme.isActive()) {
                        mAlarme.scheduleAlarmNextOccurrence(this);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the cached endpoints of the logged-in user, or of the device id when logged out, and
     * then sets the locale switcher tab visible.
     */
    public void updateTabApps() {
        try {
            LocaisUsuarioRealm localesRealmObject = new LocaisUsuarioRealm();
            int total = 0;
            if (prefs.isLogado()) {
                total = localesRealmObject.getTotalEndPoint(FrameworkApp.getRealm(this), prefs.getUserId());
            } else {
                total = localesRealmObject.getTotalEndPoint(FrameworkApp.getRealm(this), app.getDeviceInfo().getDeviceId());
            }
            if (total > 1) {
                tabApps.setVisibility(View.VISIBLE);
            } else {
                tabApps.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    public void setBadgeCount(int count) {
        if (count > 0) {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setTextSize(10);
            badgeView.show();
        } else {
            badgeView.setText(String.valueOf(count));
            badgeView.setTextSize(10);
            badgeView.setVisibility(View.GONE);
        }
    }

    // Mostra a chamada de vídeo recebida, para o usuário atender ou recusar
    public void showCallReceivedMessage(String sessionId, String sessionToken) {
        // The flag is set before VideoCallMessageActivity_ starts, so events that arrive meanwhile
        // are ignored by the call listener, and onRestart can reopen this screen.
        callReceived = true;
        Intent callMessage = new Intent(this, VideoCallMessageActivity_.class);
        callMessage.putExtra("sessionId", sessionId);
        callMessage.putExtra("sessionToken", sessionToken);
        startActivity(callMessage);
    }

    /**
     * Shared by the tab click handlers: it updates the icons, highlights the tab and spins its
     * label. Any exception is printed and ignored.
     */
    public void selectTab(View tabView, TextViewPlus tabLabel) {
        try {
            changeIconTab(tabView);
            setSelectedButton(tabView);
            spinView(tabLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the given locale current. menuData becomes just this entry, and its id, auth settings,
     * colors, name and offline flag are copied into the static companyInfo, along with the push
     * flag and publish level. endPointPrefs is reloaded before checkTermsAccepted, because that
     * check reads the accepted version from those prefs and needs menuData and the company id
     * already set. The locale must have an appStyle; a null one throws NullPointerException to the
     * caller.
     */
    public void setCompanyFromLocal(ListagemLocaisUsuarioResponseDTO localesUsuarioDTO) {
        menuData.clear();
        menuData.add(localesUsuarioDTO);
        companyInfo.setId(localesUsuarioDTO.getId());
        companyInfo.setAuthType(localesUsuarioDTO.getAuthType());
        companyInfo.setAuthAction(localesUsuarioDTO.getAuthAction());
        companyInfo.setAuthPath(localesUsuarioDTO.getAuthPath());
        pushEnabled = localesUsuarioDTO.isEnablePushNotification();
        companyInfo.setColor(localesUsuarioDTO.getAppStyle().getColorBase());
        companyInfo.setColorBaseTextDefault(localesUsuarioDTO.getAppStyle().getColorBaseTextDefault());
        companyInfo.setColorBaseFont(localesUsuarioDTO.getAppStyle().getColorBaseFont());
        companyInfo.setColorBase(localesUsuarioDTO.getAppStyle().getColorBase());
        companyInfo.setName(localesUsuarioDTO.getName());
        companyInfo.setAuthconfiguration(localesUsuarioDTO.getAppStyle().getAuthconfiguration());
        companyInfo.setEnableOffline(localesUsuarioDTO.getEnableOffline());
        endPointPrefs.reloadPrefs();
        companyInfo.setAcceptTermsOfUse(checkTermsAccepted());
        companyInfo.setTermsOfUse(localesUsuarioDTO.getTermsOfUse());
        publishLevel = localesUsuarioDTO.getPublishLevel();
        // AppConfig.current then refers to the same object, so later field changes show through
        // it.
        AppConfig.current = companyInfo;
    }

    /**
     * Rebuilds the screen from a locale in the Realm cache; the only network call is a one-time
     * profile fetch. appCompanyId picks the locale. Null means it is resolved from the last used
     * locale, a pending notification label, or the first owned or listed locale.
     * endpointResponseCode is the HTTP code that led here, and values of 400 or more skip the
     * profile fetch. Returns true when a locale was found.
     */
    public boolean loadLocales(String appCompanyId, int endpointResponseCode) {
        try {
            LocaisUsuarioRealm localesRealmObject = new LocaisUsuarioRealm();
            if (appCompanyId == null) {
                // Last-locale branch, used only when an id was saved and pendingLabel is null. If
                // that locale is not found, it falls back to the first owned locale and then to
                // any listed locale.
                if (!prefs.getIdLastLocale().equals("") && FrameworkApp.pendingLabel == null) {
                    appCompanyId = prefs.getIdLastLocale();
                    memberLocales = localesRealmObject.getLocalById(FrameworkApp.getRealm(this), appCompanyId, FrameworkApp.userData.getUserId());
                    if (memberLocales.size() == 0) {
                        memberLocales = localesRealmObject.getLocalOwner(FrameworkApp.getRealm(this), FrameworkApp.userData.getUserId());
                    }
                    if (memberLocales.size() == 0) {
                        memberLocales = localesRealmObject.getListaLocais(FrameworkApp.getRealm(this), FrameworkApp.userData.getUserId());
                    }
                } else if (FrameworkApp.pendingLabel != null && !FrameworkApp.pendingLabel.equals("")) {
                    // A notification label names the locale to open. If that locale is not cached,
                    // an error dialog is shown, the pending action is discarded, and the same
                    // fallback to owned and then listed locales applies.
                    appCompanyId = FrameworkApp.pendingLabel;
                    memberLocales = localesRealmObject.getLocalById(FrameworkApp.getRealm(this), appCompanyId, FrameworkApp.userData.getUserId());
                    if (memberLocales.size() == 0) {
                        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_carregar_menu), getString(R.string.bt_ok), "", false, null);
                        FrameworkApp.actionHolder = null;
                        FrameworkApp.pendingLabel = "";
                        FrameworkApp.pendingState = false;
                    }
                    if (memberLocales.size() == 0) {
                        memberLocales = localesRealmObject.getLocalOwner(FrameworkApp.getRealm(this), FrameworkApp.userData.getUserId());
                    }
                    if (memberLocales.size() == 0) {
                        memberLocales = localesRealmObject.getListaLocais(FrameworkApp.getRealm(this), FrameworkApp.userData.getUserId());
                    }
                } else {
                    memberLocales = localesRealmObject.getLocalOwner(FrameworkApp.getRealm(this), FrameworkApp.userData.getUserId());
                    if (memberLocales.size() == 0) {
                        memberLocales = localesRealmObject.getListaLocais(FrameworkApp.getRealm(this), FrameworkApp.userData.getUserId());
                    }
                    // Logged-out users have their locales cached under the device id, so the
                    // lookup key depends on login state.
                    if (prefs.isLogado()) {
                        memberLocales = localesRealmObject.getLocalOwner(FrameworkApp.getRealm(this), prefs.getUserId());
                        if (memberLocales.size() == 0) {
                            memberLocales = localesRealmObject.getListaLocais(FrameworkApp.getRealm(this), prefs.getUserId());
                        }
                    } else {
                        memberLocales = localesRealmObject.getLocalOwner(FrameworkApp.getRealm(this), app.getDeviceInfo().getDeviceId());
                        if (memberLocales.size() == 0) {
                            memberLocales = localesRealmObject.getListaLocais(FrameworkApp.getRealm(this), app.getDeviceInfo().getDeviceId());
                        }
                    }
                }
            } else {
                // An explicit id is looked up only under prefs.getUserId(), with no fallback; a
                // miss leads to the empty state below.
                memberLocales = localesRealmObject.getLocalById(FrameworkApp.getRealm(this), appCompanyId, prefs.getUserId());
            }
            if (memberLocales.size() > 0) {
                ListagemLocaisUsuarioResponseDTO currentCompany = memberLocales.get(0);
                // Only the first match is used. It becomes menuData[0] and companyInfo before the
                // menu is filtered and themed.
                setCompanyFromLocal(currentCompany);
                if (menuData != null && menuData.size() > 0) {
                    if (menuData.get(0).getMenu() != null) {
                        if (menuData.get(0).getMenu().getPageContent() != null) {
                            // Unpublished items are removed before menuGroups is copied, so the
                            // copy holds only the items visible at the current publish level. The
                            // loading overlay is restyled and hidden.
                            if (menuData.get(0).getMenu().getPageContent().getGroupList() != null && menuData.get(0).getMenu().getPageContent().getGroupList().length > 0) {
                                filterUnpublishedMenu();
                                Group groupList[] = menuData.get(0).getMenu().getPageContent().getGroupList();
                                menuGroups = new ArrayList<>(Arrays.asList(groupList));
                                loadingOverlay.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
                                loadingOverlay.setAlpha(0.6f);
                                loadingOverlay.setVisibility(View.GONE);
                                applyAppTheme();
                            }
                        }
                    }
                }
                if (menuData != null && menuData.size() > 0) {
                    if (menuData.get(0).getMenu() != null) {
                        if (menuData.get(0).getMenu().getPageContent() != null) {
                            if (menuData.get(0).getMenu().getPageContent().getTemplate() != null) {
                                template = menuData.get(0).getMenu().getPageContent().getTemplate();
                                menuRecycler.setLayoutManager(listLayoutManager);
                                // Templates menu_b and menu_c use a two-column grid with nested
                                // scrolling turned off. Every other template, and any missing
                                // menu, page content or template, falls back to listLayoutManager.
                                if (template.equals("menu_b")) {
                                    menuRecycler.setLayoutManager(new GridLayoutManager(this, 2));
                                    menuRecycler.setNestedScrollingEnabled(false);
                                } else if (template.equals("menu_c")) {
                                    menuRecycler.setLayoutManager(new GridLayoutManager(this, 2));
                                    menuRecycler.setNestedScrollingEnabled(false);
                                } else {
                                    menuRecycler.setLayoutManager(listLayoutManager);
                                }
                            } else {
                                menuRecycler.setLayoutManager(listLayoutManager);
                            }
                        } else {
                            menuRecycler.setLayoutManager(listLayoutManager);
                        }
                    } else {
                        menuRecycler.setLayoutManager(listLayoutManager);
                    }
                } else {
                    menuRecycler.setLayoutManager(listLayoutManager);
                }
                endPointPrefs.reloadPrefs();
                // Clearing the query list does not affect menuData, which keeps its own reference
                // to the first element.
                memberLocales.clear();
                refreshPages();
                updateTabApps();
                menuLoaded = true;
                if (prefs.isLogado()) {
                    if (!profileRequested) {
                        // While logged in, the profile is requested once per activity, and only
                        // when the caller passed a code below 400.
                        if (endpointResponseCode < 400) {
                            profileRequested = true;
                            apiTask.setRequestCode(requestCodeProfile);
                            apiTask.fetchUserData(prefs.getUserId(), "");
                        }
                    }
                }
                // Terms acceptance is recomputed here; onConnectionSuccess shows the terms dialog
                // right after when it ends up false.
                companyInfo.setAcceptTermsOfUse(checkTermsAccepted());
                checkOfflineSync();
                return true;
            } else {
                // No cached locale: the menu is hidden behind the empty message, and the stored
                // hash string for this user or device is blanked, so the next loadMenu sends an
                // empty hash map.
                menuRecycler.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
                SharedPreferences menuShared = getSharedPreferences("PREFENCIAS_MENU", 0);
                SharedPreferences.Editor editor = menuShared.edit();
                if (prefs.isLogado()) {
                    editor.putString(prefs.getUserId(), "");
                } else {
                    editor.putString(app.getDeviceInfo().getDeviceId(), "");
                }
                editor.commit();
                refreshPages();
            }
        } catch (Exception e) {
            // On an exception the method returns false without the offline check and without
            // hiding the loader.
            e.printStackTrace();
            return false;
        }
        // Reached only from the empty-state branch; the found branch has already returned true.
        checkOfflineSync();
        showLoading(false);
        return false;
    }

    /**
     * Asks for the user profile and sends the stored profile hash. A 204 reply for this request
     * code makes onConnectionSuccess reload the locales from the cache.
     */
    public void refreshProfile() {
        if (prefs.isLogado()) {
            pendingRequestCode = requestCodeProfile;
            showLoading(true);
            apiTask.setHandler(this);
            apiTask.setRequestCode(requestCodeProfile);
            apiTask.fetchUserData(prefs.getUserId(), prefs.getHashProfile());
        }
    }

    /**
     * Keeps up to four pages on each side of the current one alive, and starts a new, empty
     * TabPagerAdapter.
     */
    public void setupPagerAdapter() {
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new TabPagerAdapter(this, viewPager);
    }

    /**
     * Sets each bottom tab icon to its on or off glyph for the chosen tab. Any other id leaves the
     * icons unchanged but is still recorded as currentTabView for restoreSelectedTab.
     */
    public void changeIconTab(View target) {
        switch (target.getId()) {
            case R.id.btp_conta:
                inicioIcon.setText(R.string.icon_home_off);
                contaIcon.setText(R.string.icon_user_on);
                mensagensIcon.setText(R.string.icon_msg_off);
                tabelasIcon.setText(R.string.icon_tabelas_off);
                break;
            case R.id.btp_inicio:
                inicioIcon.setText(R.string.icon_home_on);
                contaIcon.setText(R.string.icon_user_off);
                mensagensIcon.setText(R.string.icon_msg_off);
                tabelasIcon.setText(R.string.icon_tabelas_off);
                break;
            case R.id.btp_mensagens:
                inicioIcon.setText(R.string.icon_home_off);
                contaIcon.setText(R.string.icon_user_off);
                mensagensIcon.setText(R.string.icon_msg_on);
                tabelasIcon.setText(R.string.icon_tabelas_off);
                break;
            case R.id.btp_tabelas:
                inicioIcon.setText(R.string.icon_home_off);
                contaIcon.setText(R.string.icon_user_off);
                mensagensIcon.setText(R.string.icon_msg_off);
                tabelasIcon.setText(R.string.icon_tabelas_on);
                break;
        }
        currentTabView = target;
    }

    /**
     * Reads the cached profile of the prefs user from Realm and makes its first entry
     * FrameworkApp.userData. Returns the list from the lookup, or an empty list when the lookup
     * throws.
     */
    ArrayList<DadosUsuarioResponseDTO> loadProfile() {
        ArrayList<DadosUsuarioResponseDTO> profileList = new ArrayList<>();
        try {
            ProfileUsuarioRealm localProfileRealm = new ProfileUsuarioRealm();
            profileList = localProfileRealm.getProfileById(FrameworkApp.getRealm(this), prefs.getUserId());
            if (profileList != null && profileList.size() > 0) {
                FrameworkApp.userData = profileList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profileList;
    }

    /**
     * Required by FormRetornoInterface; this screen does nothing when a form is submitted.
     */
    @Override
    public void enviarForm(FormDinamicoDTO formulario, String label, Activity activity, boolean errorState, String checkin) {
    }

    /**
     * Starts a locale-list request. It marks requestCodeMenu as pending, shows the loader, and
     * reads the hash map stored per user or per device in PREFENCIAS_MENU. The map is sent with
     * the endpoint access token, or with an empty token when endPointPrefs is missing. The reply
     * is handled in onConnectionSuccess or onConnectionError.
     */
    void loadMenu() {
        apiTask.setHandler(this);
        showLoading(true);
        pendingRequestCode = requestCodeMenu;
        apiTask.setRequestCode(requestCodeMenu);
        try {
            SharedPreferences menuShared = getSharedPreferences("PREFENCIAS_MENU", 0);
            String jsonPreferences = "";
            if (prefs.isLogado()) {
                jsonPreferences = menuShared.getString(prefs.getUserId(), "");
            } else {
                jsonPreferences = menuShared.getString(app.getDeviceInfo().getDeviceId(), "");
            }

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement mJson = parser.parse(jsonPreferences);
            // Gson returns a raw HashMap here. A null result is replaced by an empty map, so
            // removeStaleLocals and the request can iterate it.
            menuHashes = gson.fromJson(mJson, HashMap.class);

            if (menuHashes == null) {
                menuHashes = new HashMap<>();
            }

            if (endPointPrefs != null) {
                apiTask.fetchUserLocales(this, menuHashes, endPointPrefs.getAccess_token());
            } else {
                apiTask.fetchUserLocales(this, menuHashes, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies filterItemByPublishLevel to every item of every group, and every entry of every
     * section, in the first menu, editing the arrays held by menuData in place. Indexes run from
     * the last item down, so removing one does not shift the items still to be visited. With items
     * 0 to 3, removing 3 and then 1 still leaves 0 and 2 at the right indexes.
     */
    public void filterUnpublishedMenu() {
        try {
            Section sectionList[] = null;
            Group groupList[] = null;
            if (menuData.get(0) != null && menuData.get(0).getMenu() != null && menuData.get(0).getMenu().getPageContent() != null) {
                if (menuData.get(0).getMenu().getPageContent().getGroupList() != null) {
                    groupList = menuData.get(0).getMenu().getPageContent().getGroupList();
                }
                if (menuData.get(0).getMenu().getPageContent().getSectionList() != null) {
                    sectionList = menuData.get(0).getMenu().getPageContent().getSectionList();
                }
                if (groupList != null) {
                    for (Group group : groupList) {
                        for (int z = group.getItemsList().length - 1; z >= 0; z--) {
                            filterItemByPublishLevel(group.getItemsList()[z].getPublishLevel(), group, z, null);
                        }
                    }
                }
                if (sectionList != null) {
                    for (Section section :sectionList) {
                        for (int x = section.getSections().length - 1; x >= 0; x--) {
                            filterItemByPublishLevel(section.getSections()[x].getPublishLevel(), null, x, section);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the first locale's base color, twice, and the position top into
     * FrameworkApp.pendingParams, and its primary logo into pendingText. It then re-applies the
     * locale with setCompanyFromLocal and Base64-encodes the company name. Without locales a fixed
     * default color is used.
     */
    public void applyAppTheme() {
        menuRecycler.setClickable(true);
        try {
            if (menuData.size() > 0) {
                FrameworkApp.pendingParams = new String[]{menuData.get(0).getAppStyle().getColorBase(), menuData.get(0).getAppStyle().getColorBase(), "top"};
                FrameworkApp.pendingText = menuData.get(0).getLogoPrimary();
                setCompanyFromLocal(menuData.get(0));
                encodedAppName = Utils.encodeBase64(companyInfo.getName());
            } else {
                FrameworkApp.pendingParams = new String[]{"#2494d8", "#2494d8", "top"};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void refreshPages() {
        setupPages();
    }

    /**
     * Closes the locale picker: it animates the panel out, hides it and the add button, and
     * unfreezes and re-enables the menu list. It resets the tabApps tag to 0, so the next locale
     * tab click opens the panel again, and restores the previous tab's highlight.
     */
    public void hideLocalesPanel() {
        try {
            Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.shrink_from_bottomright_to_topleft);
            localesPanel.startAnimation(bottomUp);
            addLocalButton.setVisibility(View.GONE);
            tabApps.setTag(0);
            menuRecycler.setLayoutFrozen(false);
            localesPanel.setVisibility(View.GONE);
            menuRecycler.setEnabled(true);
            locaisIcon.setText(R.string.icon_locais_empty);
            restoreSelectedTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reminds the user to sync when the current locale allows offline use but the stored date of
     * the last offline form sync is empty. A null date shows nothing.
     */
    void checkOfflineSync() {
        if(!skipSyncCheck) {
            endPointPrefs.reloadPrefs();
            String lastOfflineDate = endPointPrefs.getDataHoraUltimaSincFormsOffline();
            if (companyInfo.getEnableOffline() && lastOfflineDate != null && lastOfflineDate.isEmpty()) {
                Utils.infoMessage(this, "", null, getString(R.string.msg_precisa_sinceronizar_para_navegar_offline), getString(R.string.bt_ok), "", false, false);
            }
        }
    }

    /**
     * Only RESULT_OK for request 9832 is acted on: it opens a non-cancelable password dialog for
     * deleting the account. Confirming logs in again with the stored user and the typed password
     * under request code 3143. onConnectionSuccess then waits one second and sends deleteAccount
     * with code 9143. A 401 on either code shows the invalid-password message instead.
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 9832) {
                AlertDialog.Builder delAccount = new AlertDialog.Builder(this);
                View delAccountView = LayoutInflater.from(this).inflate(R.layout.dialog_del_account, null);
                delAccountView.findViewById(R.id.btn01).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditTextPlus password = deleteAccountDialog.findViewById(R.id.et_password);
                        // An empty password keeps the dialog open with an error on its field; the
                        // early return skips the dismiss at the end.
                        if (TextUtils.isEmpty(password.getText().toString())) {
                            TextInputLayout passwordWrapper = deleteAccountDialog.findViewById(R.id.til_senha);
                            passwordWrapper.setError(getString(R.string.msg_informe_senha));
                            password.requestFocus();
                            return;
                        } else {
                            try {
                                showLoading(true);
                                apiTask.setHandler(MainMenuActivity.this);
                                profileRequested = false;
                                apiTask.setRequestCode(3143);
                                apiTask.login(CryptoUtils.decryptWithDefaultKey(prefs.getUsuario())
                                        , password.getText().toString()
                                        , "password", prefs.getMnemonico(), prefs.getRefresh_token());
                                // Login attempts count toward the retry limit in
                                // onConnectionError, which logs the user out after two.
                                FrameworkApp.loginAttempts++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        deleteAccountDialog.dismiss();
                    }
                });
                delAccountView.findViewById(R.id.btn02).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteAccountDialog.dismiss();
                    }
                });
                delAccount.setCancelable(false);
                deleteAccountDialog = delAccount.setView(delAccountView).show();
            }
        }
    }

    /**
     * With errorState set, back collapses an expanded add panel on page 0, or else steps the pager
     * one page left; on page 0 it sends the task to the background. Without errorState, back
     * closes a visible snackbar first, and otherwise moves the task back before the default
     * handling.
     */
    @Override
    public void onBackPressed() {
        try {
            if (errorState) {
                if (!MenuFragment.isExpanded) {
                    if (viewPager.getChildCount() > 0) {
                        if (viewPager.getCurrentItem() == 0) {
                            moveTaskToBack(true);
                        } else if (viewPager.getCurrentItem() == 1) {
                            viewPager.setCurrentItem(0);
                        } else if (viewPager.getCurrentItem() == 2) {
                            viewPager.setCurrentItem(1);
                        } else if (viewPager.getCurrentItem() == 3) {
                            viewPager.setCurrentItem(2);
                        } else if (viewPager.getCurrentItem() == 4) {
                            viewPager.setCurrentItem(3);
                        }
                    }
                } else {
                    if (pagerAdapter != null) {
                        MenuFragment2 page = (MenuFragment2) pagerAdapter.getItem(0);
                        page.collapseAddPanel();
                    }
                }
            } else {
                if (snackbar != null && snackbar.isShown()) {
                    snackbar.dismiss();
                    return;
                }
                moveTaskToBack(true);
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Método para tratar erros de conexão
    @Override
    public void onConnectionError(int requestCode, int errorCode, Object result) {
        // Any error sets errorState, which changes how the back button behaves. A failed profile
        // request, unless the error is 498 or 401 or the result is an IllegalStateException, falls
        // back to the cached profile and then asks for the menu.
        errorState = true;
        if (pendingRequestCode == requestCodeProfile) {
            if (errorCode != 498 && errorCode != 401 && !(result instanceof IllegalStateException)) {
                ArrayList<DadosUsuarioResponseDTO> profileList = loadProfile();
                if (profileList.size() > 0) {
                    FrameworkApp.userData = profileList.get(0);
                }
                loadMenu();
                showLoading(false);
            }
        }
        // A failed menu request, an empty menuData or a timeout rebuilds the screen from the Realm
        // cache. Passing errorCode means an error of 400 or more does not start a new profile
        // request.
        if (pendingRequestCode == requestCodeMenu || menuData.size() == 0 || (result instanceof SocketTimeoutException)) {
            loadLocales(null, errorCode);
        }
        switch (errorCode) {
            case 400:
                // After two failed login attempts, a 400 logs the user out before the message is
                // shown. Logged-out users always get the generic message; logged-in users see the
                // server's message when the result carries one.
                if (FrameworkApp.loginAttempts >= 2) {
                    app.logout(new IntentParam[0]);
                }
                if (!prefs.isLogado()) {
                    Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false, null);
                } else {
                    if (result instanceof ErrorMessageDTO) {
                        Utils.errorMessage(this, "", getString(R.string.msg_erro), ((ErrorMessageDTO) result).getErrorMessage(), getString(R.string.bt_ok), "", false, null);
                    } else if (result instanceof GenericResponseDTO) {
                        Utils.errorMessage(this, "", getString(R.string.msg_erro), ((GenericResponseDTO) result).message, getString(R.string.bt_ok), "", false, null);
                    } else {
                        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false, null);
                    }
                }
                break;
            case 401:
                // When logged in with a refresh token that is null or non-empty, the app logs in
                // again. It uses the refresh_token grant when a refresh token is present and the
                // stored decrypted password otherwise, and logs out after two attempts.
                if (prefs.isLogado() && (prefs.getRefresh_token() == null || !prefs.getRefresh_token().isEmpty())) {
                    // Codes 3143 and 9143 belong to the account deletion flow. There a 401 shows
                    // the server's error description and selects the account tab.
                    if (requestCode != 9143 && requestCode != 3143) {
                        if (FrameworkApp.loginAttempts >= 2) {
                            app.logout(new IntentParam[0]);
                            Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false, null);
                        } else {
                            try {
                                apiTask.setHandler(this);
                                profileRequested = false;
                                String usuarioAutenticacao = "";
                                String senhaAutenticacao = "";
                                if (!prefs.getUsuario().isEmpty()) {
                                    usuarioAutenticacao = CryptoUtils.decryptWithDefaultKey(prefs.getUsuario());
                                }
                                if (!prefs.getSenha().isEmpty()) {
                                    senhaAutenticacao = CryptoUtils.decryptWithDefaultKey(prefs.getSenha());
                                }
                                apiTask.login(usuarioAutenticacao, senhaAutenticacao
                                        , (prefs.getRefresh_token() != null && !prefs.getRefresh_token().isEmpty() ? "refresh_token" : "password")
                                        , prefs.getMnemonico(), prefs.getRefresh_token());
                                FrameworkApp.loginAttempts++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showLoading(false);
                        AutenticacaoResponseGenericDTO errorResponse = (AutenticacaoResponseGenericDTO) result;
                        if (errorResponse != null && errorResponse.error_description != null) {
                            Utils.errorMessage(this, "action_del_account_invalid_pwd", getString(R.string.msg_erro), errorResponse.error_description, getString(R.string.bt_ok), "", false);
                        }
                        showTabConta(contaTab);
                    }
                } else {
                    // Otherwise the session is rebuilt with authenticate under requestCodeRelogin,
                    // unless two attempts have already failed.
                    if (FrameworkApp.loginAttempts >= 2) {
                        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false, null);
                    } else {
                        showLoading(true);
                        pendingRequestCode = requestCodeRelogin;
                        apiTask.setRequestCode(requestCodeRelogin);
                        apiTask.setHandler(this);
                        apiTask.authenticate();
                        FrameworkApp.loginAttempts++;
                    }
                    break;
                }
                break;
            case 405:
                Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                break;
            case 411:
                Utils.tratamento411(this, result, apiTask, false);
                break;
            case 498:
                // A 498 retries a password login with the stored credentials and counts it in
                // resultCount, so the third 498 logs the user out. resultCount is reset when a
                // RegistrarLoginLocalResponseDTO succeeds.
                if (FrameworkApp.resultCount >= 2) {
                    app.logout(new IntentParam[0]);
                } else {
                    Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_login_automatico), getString(R.string.bt_ok), "", false, null);
                    util.showToast(getString(R.string.msg_login_automatico), false);
                    try {
                        apiTask.setHandler(this);
                        apiTask.login(CryptoUtils.decryptWithDefaultKey(prefs.getUsuario()),
                                CryptoUtils.decryptWithDefaultKey(prefs.getSenha()), "password",
                                prefs.getMnemonico(), prefs.getRefresh_token());
                        FrameworkApp.resultCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // For other codes, an IllegalStateException or UnknownHostException clears the
                // pages and anything else just hides the loader. In both cases a generic snackbar
                // with a refresh action follows, unless offline mode is enabled.
                if (result instanceof IllegalStateException || (result instanceof UnknownHostException)) {
                    resetToHome();
                } else {
                    showLoading(false);
                }
                showErrorSnackbar(getString(R.string.msg_erro_generico));
                break;
        }
    }

    /**
     * Dispatches on the status code and the result type. The checks for status 200 are independent
     * ifs: profile, locale list, account deletion, login and push registration results. A 204 has
     * no body and reloads from the cache, while 206 and 202 go to FrameworkApp and the app object.
     * errorState is set at the end of every call, so back handling after any reply uses the
     * page-stepping branch.
     */
    @Override
    public void onConnectionSuccess(int requestCode, int statusCode, Object result) {

        try {
            // Código 200 = resposta OK //
            if (statusCode == 200) {
                if (result instanceof ProfileUsuarioResponseDTO) {
                    try {
                        ProfileUsuarioResponseDTO resultPrimary = (ProfileUsuarioResponseDTO) result;
                        DadosUsuarioResponseDTO resp = resultPrimary.getResult();
                        Gson gson = new Gson();
                        String dadosJson = gson.toJson(resp);
                        ProfileUsuarioRealm localProfileRealm = new ProfileUsuarioRealm();
                        // The profile is cached as JSON with its user id and e-mail, and its hash
                        // is kept for the next refreshProfile; a com.update.profile broadcast is
                        // then sent.
                        localProfileRealm.insetOrUpdate(FrameworkApp.getRealm(this), dadosJson, resp.getUserId(), resp.getEmail());
                        prefs.setHashProfile(resultPrimary.getHash());
                        prefs.setUserId(resp.getUserId());
                        FrameworkApp.userData = resp;
                        // The menu is requested only if loadLocales has not yet succeeded once.
                        if(!menuLoaded) {
                            loadMenu();
                        }
                        try {
                            Intent i = new Intent();
                            i.setAction("com.update.profile");
                            sendBroadcast(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception gPrimary) {
                        // A profile that fails to process clears userData and resets the pages.
                        FrameworkApp.userData = null;
                        resetToHome();
                    }
                }

                // Locale list reply, where order matters. Stale cached locales are deleted using
                // the old menuHashes. The new locales are written to Realm with their terms of
                // use, and the new appCompanyId-to-hash map is saved under the user id. Only then
                // does loadLocales read the cache back.
                if (result instanceof ArrayList) {
                    ArrayList<ListaLocaisResponseDTO> resultList = (ArrayList<ListaLocaisResponseDTO>) result;
                    try {
                        SharedPreferences menuShared = getSharedPreferences("PREFENCIAS_MENU", MODE_PRIVATE);
                        SharedPreferences.Editor editor = menuShared.edit();
                        editor.commit();
                        LocaisUsuarioRealm localesRealmObject = new LocaisUsuarioRealm();
                        PathRealm pathRealm = new PathRealm();
                        FormDinamicoEmbarcadoRealm formRealm = new FormDinamicoEmbarcadoRealm();
                        Gson gson = new Gson();
                        Map<String, String> locales = new HashMap<>();
                        removeStaleLocals(resultList, localesRealmObject);
                        // An empty list also empties menuData. removeStaleLocals has already
                        // deleted every cached locale, so loadLocales shows the empty state.
                        if (resultList != null && resultList.size() == 0) {
                            menuData.clear();
                        }
                        for (ListaLocaisResponseDTO result2 : resultList) {
                            ListagemLocaisUsuarioResponseDTO resp = result2.getAppCompany();
                            if (resp != null) {
                                String dadosJson = gson.toJson(resp);
                                localesRealmObject.insetOrUpdate(FrameworkApp.getRealm(this), dadosJson, resp.getId(), prefs.getUserId(), resp.getName(), resp.isCompanyOwner(), resp.getLogoSecondary(), resp.getAppStyle().getColorBase(), resp.getAuthType());
                                StringBuilder debug = new StringBuilder().append(resp.getId()).append(" isOwner:").append(resp.isCompanyOwner()).append(" CompanyName:").append(resp.getName()).append(" isEnable: ").append(resp.isEnable()).append(" isAssociated:").append(resp.isAssociated()).append(resp.isEnablePushNotification());
                            }
                            // The hash is stored even when getAppCompany is null, so such an entry
                            // is kept in the map but not cached in Realm.
                            locales.put(result2.getAppCompanyId(), result2.getHash());
                            if (result2.getAppCompany() != null) {
                                if (result2.getAppCompany().getTermsOfUse() != null) {
                                    try {
                                        TermsOfUseDTO termsOfUseDTO = result2.getAppCompany().getTermsOfUse();
                                        if (termsOfUseDTO != null) {
                                            if (termsOfUseDTO != null) {
                                                UseTermsRealm localProfileRealm = new UseTermsRealm();
                                                localProfileRealm.newOrUpdate(FrameworkApp.getRealm(this), termsOfUseDTO);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        String hashJson = gson.toJson(locales);
                        editor.putString(prefs.getUserId(), hashJson);
                        editor.commit();
                        loadLocales(null, 0);
                        if (accessToken != null && !accessToken.isEmpty()) {
                            endPointPrefs.setAccess_token(accessToken);
                            endPointPrefs.setRefresh_token(refreshToken);
                        }
                        Toast.makeText(this, getString(R.string.msg_menu_atualizado), Toast.LENGTH_SHORT).show();
                        updateTabApps();
                        if (pendingAction != null) {
                            if (pendingAction.getName().equalsIgnoreCase("alarme")) {
                                runPendingAction();
                            }
                        }
                        scheduleAlarms();
                        // The terms check done in loadLocales decides whether the terms dialog
                        // appears.
                        if(!companyInfo.isAcceptTermsOfUse()) {
                            app.showTermsDialog(this);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // Code 9143 is the account deletion reply: the session, the endpoint prefs and the
                // application data are wiped, and the server message is shown.
                if (requestCode == 9143) {
                    try {
                        prefs.setUserId("");
                        prefs.setToken("");
                        prefs.setLogado(false);
                        endPointPrefs.deleteAll();
                        Utils.clearApplicationData(this);
                        HashMap<String, Object> params = (HashMap<String, Object>) result;
                        Utils.successMessage(getApplicationContext(), "del_account", "", params.get("message").toString(), getString(R.string.bt_ok), "", false, null);
                        showLoading(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Code 3143 is the re-login that confirms the password. After one second the
                // deletion request is sent with 9143 for the user in FrameworkApp.userData.
                if (requestCode == 3143) {
                    try {
                        showLoading(true);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                apiTask.setHandler(MainMenuActivity.this);
                                apiTask.setRequestCode(9143);
                                apiTask.deleteAccount(FrameworkApp.userData.getUserId());
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Check para verificar se a resposta é uma autenticação
                if (result instanceof AutenticacaoResponseGenericDTO) {
                    // A successful login resets the attempt counter, saves the tokens and marks
                    // the user logged in. It then resumes the request that was pending, either the
                    // profile refresh or the locale list.
                    if (requestCode != 9143) {
                        FrameworkApp.loginAttempts = 0;
                        try {
                            AutenticacaoResponseGenericDTO auth = (AutenticacaoResponseGenericDTO) result;
                            FrameworkApp.saveAuthData(auth);
                            prefs.setLogado(true);
                            showLoading(false);
                            if (pendingRequestCode == requestCodeProfile) {
                                if(!"bradaFenMedicos".equalsIgnoreCase("biritibaMirimTotem")) {
                                    refreshProfile();
                                }
                            }
                            if (pendingRequestCode == requestCodeLocales) {
                                loadMenu();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (result instanceof SocketTimeoutException) {
                    resetToHome();
                }

                // Push registration reply to FirebaseTokenListener's request. It stores the
                // registration id and the user, and sets back the registered-user marker that the
                // listener cleared.
                if (result instanceof RegisterUserPushResponseDTO) {
                    RegisterUserPushResponseDTO registerUserPushResp = (RegisterUserPushResponseDTO) result;
                    prefs.setRegistrationId(registerUserPushResp.getRegistrationId());
                    prefs.setAceitouReceberNotificacoes(true);
                    prefs.setUserIdRegPush(prefs.getUserId());
                    try {
                        String username = "";
                        if (!prefs.getUsuario().isEmpty()) {
                            username = CryptoUtils.decryptWithDefaultKey(prefs.getUsuario());
                        }
                        prefs.setUserRegisteredForPushNotification(username);
                    } catch (Exception e) {
                    }
                }
            }
            // A 204 carries no body. A request code of 0 is replaced by pendingRequestCode, and
            // menu, profile or 6179 replies rebuild the screen from the Realm cache.
            if (statusCode == 204) {
                if (requestCode == 0) {
                    if (pendingRequestCode > 0) {
                        requestCode = pendingRequestCode;
                    }
                }

                if (requestCode == requestCodeMenu || requestCode == requestCodeProfile || requestCode ==6179) {
                    loadLocales(null, 0);
                }
                if (pendingAction != null) {
                    if (pendingAction.getName().equalsIgnoreCase("alarme")) {
                        runPendingAction();
                    }
                }
                if (accessToken != null && !accessToken.isEmpty()) {
                    endPointPrefs.setAccess_token(accessToken);
                    endPointPrefs.setRefresh_token(refreshToken);
                }
                scheduleAlarms();
                if(!companyInfo.isAcceptTermsOfUse()) {
                    app.showTermsDialog(this);
                }
            } else if (statusCode == 206) {
                FrameworkApp.handleListagemResult(result, this);
            } else if (statusCode == 200 && result instanceof RegistrarLoginLocalResponseDTO) {
                // Reached only with status 200, after the 200 block above, for a local-login
                // registration result; it also resets the 498 retry counter.
                showLoading(false);
                app.saveRegistroLoginResult(result);
                FrameworkApp.resultCount = 0;
            } else if (result instanceof ListagemResponseGenericDTO && statusCode == 202) {
                app.handleListagemSuccess(result, this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loader is hidden whatever the outcome, which undoes any showLoading(true) from a
        // request started above.
        showLoading(false);
        errorState = true;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws when a receiver was never registered; the catch still lets
        // onDestroy reach super.onDestroy.
        try {
            unregisterReceiver(badgeReceiver);
            unregisterReceiver(formReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDialogCanceled() {
    }

    @Override
    public void onNoConnection() {
        // Hides the loader and shows the no-connection snackbar, which is not shown for
        // offline-enabled locales.
        showLoading(false);
        showErrorSnackbar(getString(R.string.msg_aparelho_sem_conexao));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A call screen opened earlier is shown again whenever the activity restarts while
        // callReceived is set.
        if (callReceived) {
            showCallReceivedMessage(callSessionId, callSessionToken);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Static flag that other classes can read. After an error the loader is hidden on return
        // to this screen.
        isResumed = true;
        if (errorState) {
            showLoading(false);
        }
    }

    /**
     * Resets all five tab backgrounds to the normal selector and then highlights one. A click on
     * the lable_apps label highlights tabApps instead.
     */
    public void setSelectedButton(View tabButton) {
        inicioTab.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        tabelasTab.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        contaTab.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        mensagensTab.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        tabApps.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        if (tabButton.getId() == R.id.lable_apps) {
            tabButton = tabApps;
        }
        tabButton.setBackgroundResource(R.drawable.pager_tab_strip_meus_exames_bg_selected);
    }

    @Override
    public void showLoading(boolean visible) {
        // The loader colors come from one fixed default color. When that color is not dark the
        // loader and its text use it; otherwise they use white.
        if (visible) {
            loadingOverlay.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
            int defaultColor = Utils.parseColor("#2494d8");
            boolean isDefaultColorDark = util.isColorDark(defaultColor);
            if (!isDefaultColorDark) {
                Utils.loadingBackgroundColor(this, loadingView, "#2494d8");
                loadingText.setTextColor(Utils.parseColor("#2494d8"));
            } else {
                Utils.loadingBackgroundColor(this, loadingView, "#FFFFFF");
                loadingText.setTextColor(getResources().getColor(R.color.white));
            }
            loadingOverlay.setVisibility(View.VISIBLE);
        } else {
            loadingOverlay.setVisibility(View.GONE);
        }
    }

    @Click(R.id.btp_conta)
    public void showTabConta(View v) {
        // Each tab handler highlights the tab first and then looks its page up by label, so it
        // works whatever tabs setupPages added.
        selectTab(v, contaIcon);
        if (pagerAdapter != null) {
            showTabAt(pagerAdapter.findTabPosition(getString(R.string.lb_conta_caps)));
        }
    }

    @Click(R.id.btp_inicio)
    public void showTabInicio(View v) {
        try {
            selectTab(v, inicioIcon);
            if (pagerAdapter != null) {
                showTabAt(pagerAdapter.findTabPosition(getString(R.string.lb_inicio_caps)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggle for the locale picker: a tabApps tag of 0 means closed, and the click opens the
     * panel; any other tag closes it. Opening lists the cached locales of the current user with
     * the owned ones first. Each row gets a select handler and a settings handler, the menu behind
     * is frozen, and the add-locale button is wired.
     */
    @Click({R.id.lable_locales, R.id.btp_locales})
    public void showTabLocais(View target) {
        app.trackScreenById(R.string.Endpoints);
        addLocalButton.setVisibility(View.VISIBLE);
        setSelectedButton(target);
        locaisIcon.setText(R.string.icon_locais_full);
        inicioIcon.setText(R.string.icon_home_off);
        contaIcon.setText(R.string.icon_user_off);
        mensagensIcon.setText(R.string.icon_msg_off);
        tabelasIcon.setText(R.string.icon_tabelas_off);
        // The panel stays hidden while it is filled, and is shown with the grow animation at the
        // end.
        localesPanel.setVisibility(View.GONE);
        if (tabApps.getTag().equals(0)) {
            spinView(locaisIcon);
            try {
                addLocalButton.setTextColor(Utils.parseColor("#FFFFFF"));
                addLocalButton.setTextColor(Utils.parseColor(companyInfo.getColorBaseFont() != null ? companyInfo.getColorBaseFont() : "#FFF"));
                GradientDrawable gdDefault = new GradientDrawable();
                // Masking drops the alpha byte so the color formats as #RRGGBB for setButtonTheme;
                // an opaque 0xFF123456 becomes #123456.
                int whiteValue = getResources().getColor(R.color.white) & 0x00ffffff;
                String colorWhite = String.format("#%06X", whiteValue);
                addLocalButton.setBackground(gdDefault);
                localesRecycler.setVisibility(View.VISIBLE);
                localesRecycler.setHasFixedSize(true);
                localesRecycler.setLayoutManager(localesLayoutManager);
                if (companyInfo.getColor() != null) {
                    gdDefault.setColor(Utils.parseColor(companyInfo.getColor()));
                } else {
                    gdDefault.setColor(getResources().getColor(R.color.verde_04));
                }
                Utils.setButtonTheme(gdDefault, colorWhite);
                try {
                    LocaisUsuarioRealm localesRealmObject = new LocaisUsuarioRealm();
                    if (memberLocales != null) {
                        memberLocales.clear();
                    }
                    List<String[]> localesList = localesRealmObject.getLocaleBasicInformation(FrameworkApp.getRealm(this), FrameworkApp.userData.getUserId());
                    if (ownerLocales == null) {
                        ownerLocales = new ArrayList<>();
                    } else {
                        ownerLocales.clear();
                    }
                    // Each row holds the id, secondary logo, name, color, auth type and an owner
                    // flag, which counts only when it equals the text true.
                    for (int x = 0; x <= localesList.size() - 1; x++) {
                        ListagemLocaisUsuarioResponseDTO resp = new ListagemLocaisUsuarioResponseDTO();
                        resp.setId(localesList.get(x)[0]);
                        resp.setLogoSecondary(localesList.get(x)[1]);
                        resp.setName(localesList.get(x)[2]);
                        resp.setColor(localesList.get(x)[3]);
                        resp.setAuthType(localesList.get(x)[4]);
                        if (localesList.get(x)[5].equals("true")) {
                            resp.setCompanyOwner(true);
                        } else {
                            resp.setCompanyOwner(false);
                        }
                        if (!resp.isCompanyOwner()) {
                            memberLocales.add(resp);
                        } else {
                            ownerLocales.add(resp);
                        }
                    }
                    // Each owned locale is inserted at index 0, which places the owned ones before
                    // the members in reverse order. Owned A and B with member M give B, A, M, and
                    // the adapter position is the index in this list.
                    if (ownerLocales.size() > 0) {
                        for (int x = 0; x < ownerLocales.size(); x++) {
                            memberLocales.add(0, ownerLocales.get(x));
                        }
                    }
                    if (memberLocales != null && memberLocales.size() > 0) {
                        localesAdapter = new HospitalAdapter(memberLocales,
                                new View.OnClickListener() {
                            // Troca o local selecionado e recarrega o menu
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The tag holds the row position in memberLocales. The locale
                                    // is reloaded from Realm by id, replacing the list, before it
                                    // becomes the current company.
                                    int position = (Integer) view.getTag();
                                    LocaisUsuarioRealm localesRealmObject = new LocaisUsuarioRealm();
                                    memberLocales = localesRealmObject.getLocalById(FrameworkApp.getRealm(MainMenuActivity.this), memberLocales.get(position).getId(), FrameworkApp.userData.getUserId());
                                    if (memberLocales.size() > 0) {
                                        hideLocalesPanel();
                                        menuData.clear();
                                        menuData.add(memberLocales.get(0));
                                        String previousColor = companyInfo.getColor();
                                        try {
                                            if (snackbar != null && snackbar.isShown()) {
                                                snackbar.dismiss();
                                            }
                                            setCompanyFromLocal(menuData.get(0));
                                            pushEnabled = menuData.get(0).isEnablePushNotification();
                                            String colorBase = menuData.get(0).getAppStyle().getColorBase();
                                            publishLevel = menuData.get(0).getPublishLevel();
                                            Animation fadeIn = AnimationUtils.loadAnimation(MainMenuActivity.this, R.anim.fadein);
                                            fadeIn.setDuration(400);
                                            if (logoImage != null) {
                                                logoImage.startAnimation(fadeIn);
                                            }
                                            // Inserting CC after # turns #RRGGBB into #CCRRGGBB,
                                            // the previous color at partial alpha. ArgbEvaluator
                                            // fades it channel by channel to the new base color
                                            // over 900 ms.
                                            String translucentColor = previousColor.replace("#", "#CC");
                                            try {
                                                ObjectAnimator colorFade = ObjectAnimator.ofInt(headerFrame, "backgroundColor",
                                                        Utils.parseColor(translucentColor), Utils.parseColor(colorBase));
                                                if (colorFade != null) {
                                                    colorFade.setDuration(900);
                                                    colorFade.setEvaluator(new ArgbEvaluator());
                                                    colorFade.setRepeatMode(ValueAnimator.REVERSE);
                                                    colorFade.start();
                                                }
                                            } catch (Exception e) {
                                            }
                                            util.isColorDark(Utils.parseColor(colorBase));
                                            String name = menuData.get(0).getName();
                                            if (menuData != null && menuData.get(0).getMenu().getPageContent().getGroupList().length > 0) {
                                                menuGroups = new ArrayList<>(Arrays.asList(menuData.get(0).getMenu().getPageContent().getGroupList()));
                                                menuGroups.remove(name);
                                            }
                                            // After the switch, the theme and tabs are rebuilt,
                                            // the FrameworkApp pending work is reset, and
                                            // connectivity, offline sync and terms are checked.
                                            applyAppTheme();
                                            refreshPages();
                                            localesAdapter.notifyDataSetChanged();
                                            FrameworkApp.pendingAction = null;
                                            FrameworkApp.counter = 0;
                                            FrameworkApp.pendingFlag = false;
                                            FrameworkApp.pendingSync = false;
                                            ActionDTO.isInBackground = false;
                                            if (!util.hasInternetConnection()) {
                                                onNoConnection();
                                            }
                                            checkOfflineSync();
                                            if (!companyInfo.isAcceptTermsOfUse()) {
                                                app.showTermsDialog(MainMenuActivity.this);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        filterUnpublishedMenu();
                                        setSelectedButton(inicioTab);
                                        endPointPrefs.reloadPrefs();
                                        // Saved as the last locale, so the next loadLocales(null,
                                        // ...) opens this locale first when no pending label is
                                        // set.
                                        prefs.setIdLastLocale(memberLocales.get(0).getId());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, MainMenuActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideLocalesPanel();
                                try {
                                    LocaisUsuarioRealm localesRealmObject = new LocaisUsuarioRealm();
                                    // The settings button reloads the tapped locale and opens
                                    // LocaisConfiguracaoActivity_. It passes a separate
                                    // CompanyInfo with the locale's id, name, auth fields and
                                    // color, plus its push and owner flags; the static companyInfo
                                    // is left unchanged.
                                    int position = (int) v.getTag();
                                    memberLocales = localesRealmObject.getLocalById(FrameworkApp.getRealm(MainMenuActivity.this), memberLocales.get(position).getId(), FrameworkApp.userData.getUserId());
                                    Intent localConfig = new Intent(MainMenuActivity.this, LocaisConfiguracaoActivity_.class);
                                    CompanyInfo companyInfo = new CompanyInfo();
                                    companyInfo.setName(memberLocales.get(0).getName());
                                    companyInfo.setAuthType(memberLocales.get(0).getAuthType());
                                    companyInfo.setColor(memberLocales.get(0).getAppStyle().getColorBase());
                                    companyInfo.setId(memberLocales.get(0).getId());
                                    companyInfo.setAuthAction(memberLocales.get(0).getAuthAction());
                                    companyInfo.setAuthPath(memberLocales.get(0).getAuthPath());

                                    localConfig.putExtra("companyInfo", companyInfo);
                                    localConfig.putExtra("enablePushNotification", memberLocales.get(0).isEnablePushNotification());
                                    localConfig.putExtra("isCompanyOwner", memberLocales.get(0).isCompanyOwner());

                                    startActivityForResult(localConfig, 6544);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        localesRecycler.setAdapter(localesAdapter);
                        // Returning true consumes the touch events that reach the RecyclerView
                        // itself, so its own onTouchEvent does not handle them.
                        localesRecycler.setOnTouchListener(new View.OnTouchListener() {
                            @SuppressLint("ClickableViewAccessibility")
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Animation topDown = AnimationUtils.loadAnimation(MainMenuActivity.this, R.anim.grow_from_topleft_to_bottomright);
                localesPanel.startAnimation(topDown);
                // While the panel is open the menu list is disabled and its layout frozen, and the
                // tag value 1 makes the next click close the panel.
                menuRecycler.setEnabled(false);
                menuRecycler.setLayoutFrozen(true);
                tabApps.setTag(1);
                localesPanel.setVisibility(View.VISIBLE);
                addLocalButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Adding a locale needs a connection. The current companyInfo is passed along, and the
            // result comes back with request code 987.
            addLocalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(View v) {
                    if (MainMenuActivity.this.util.hasInternetConnection()) {
                        hideLocalesPanel();
                        Intent addNeLocal = new Intent(MainMenuActivity.this, AddLocaisActivity_.class);
                        addNeLocal.putExtra("companyInfo", companyInfo);
                        startActivityForResult(addNeLocal, 987);
                    } else {
                        Utils.errorMessage(MainMenuActivity.this, "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false, null);
                    }
                }
            });
        } else {
            hideLocalesPanel();
        }
    }

    @Click(R.id.btp_mensagens)
    public void showTabMensagens(View v) {
        selectTab(v, mensagensIcon);
        if (pagerAdapter != null) {
            showTabAt(pagerAdapter.findTabPosition(getString(R.string.lb_mensagem_caps)));
        }
    }

    @Click(R.id.btp_tabelas)
    public void showTabTabelas(View v) {
        selectTab(v, tabelasIcon);
        if (pagerAdapter != null) {
            showTabAt(pagerAdapter.findTabPosition(getString(R.string.lb_tabelas_caps)));
        }
    }
}
