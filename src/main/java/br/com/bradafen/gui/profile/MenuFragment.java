/*
 * Shows the menu of the user's active local, built from Realm-cached data, and keeps that cache in
 * step with the server. loadLocals picks the local, copies its settings into the static
 * companyInfo, filters items by publish level, picks a layout manager from the page template and
 * calls setupAdapter. The tap listener that setupAdapter installs may route through a login screen
 * before performAction runs an item's first action. Requests sent through the ApiService bean
 * report back through the ConnectionHandler callbacks: successes store tokens, profiles and the
 * refreshed local list and then reload the menu, while errors retry logins up to a counter before
 * logging out. Static fields carry the active local, the template and the pending tapped item
 * across instances and callbacks.
 */
package br.com.bradafen.gui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.GroupAdapter;
import br.com.bradafen.adapters.HospitalAdapter;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.ResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.AddLocaisActivity_;
import br.com.bradafen.gui.LocaisLoginActivity_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.NewMenuPrincipalActivity_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.realmobjects.LocaisUsuarioRealm;
import br.com.bradafen.model.realmobjects.ProfileUsuarioRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.ListaLocaisResponseDTO;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ProfileUsuarioResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.fragment_menu)
public class MenuFragment extends androidx.fragment.app.Fragment implements ConnectionHandler {

    /**
     * Last tapped item that needed login, together with its view holder. Both are static so that
     * onActivityResult and the connection callbacks can run its action once login succeeds, even
     * on another instance.
     */
    private static Item pendingItem;
    private static GroupAdapter.ItemViewHolder pendingHolder;
    /**
     * Compared with the result code, not the request code, in onActivityResult; a match shows the
     * loading overlay.
     */
    private final int refreshRequestCode = 956;
    /**
     * Per-user, per-local preference file picked in loadLocals. Re-login in onConnectionError
     * reads pin and refresh_token from it, and a successful local login writes CompanyToken into
     * it.
     */
    public static SharedPreferences prefs;
    boolean hasLoaded = false;
    public boolean enablePushNotification;
    /**
     * Static settings of the active local: id, auth type, colors, name and offline flag.
     * loadLocals overwrites them, and they are passed as an extra to the login and add-local
     * screens. This field must be set before loadLocals or toggleLoading run, because both
     * dereference it.
     */
    public static CompanyInfo companyInfo;

    /**
     * While true, menu taps are ignored by the adapter listener; collapseAddPanel sets it back to
     * false.
     */
    public static boolean isExpanded;
    Activity activity;
    /**
     * Instância do Realm
     */
    private io.realm.Realm realmInstance;
    private AutenticacaoResponseGenericDTO authResponse;
    @Bean
    ApiService authTask;
    @ViewById
    public static RecyclerView sharedRecycler;
    /**
     * Applied by loadLocals when the page has no template, and by the template branch for every
     * name other than menu_b.
     */
    LinearLayoutManager defaultLayoutManager;
    LinearLayoutManager alternateLayoutManager;
    @ViewById
    TextViewPlus titleText, addLocalButton, emptyMessageText, subtitleText, statusText, footerText;
    @ViewById
    ViewGroup container;
    @ViewById
    View emptyView;
    @ViewById
    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    /**
     * Groups of the active local's menu, rebuilt in loadLocals and handed to the GroupAdapter. The
     * tap listener reads permission levels from the first group only.
     */
    List<Group> groups;
    GroupAdapter adapter;
    @ViewById
    AppHeader emptyStateView;
    @ViewById
    FrameLayout backgroundLayout, overlayLayout, loadingLayout;
    @ViewById
    LinearLayout buttonLayout, toolbarLayout;
    @ViewById
    RelativeLayout animatedLayout, panelLayout;
    @ViewById
    LoaderView loadingView;
    @ViewById
    SwipeRefreshLayoutPlus refreshLayout;
    Handler handler = new Handler();
    /**
     * Reloads the menu and, if the tutorial has not been viewed yet, shows it anchored to the
     * host's locaisIcon. Any exception is only printed, including a ClassCastException when the
     * host is not a MainMenuActivity.
     */
    Runnable tutorialRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                loadLocals();
                if (!appPrefs.isVisualizouTutorial()) {
                    if (getActivity() != null) {
                        utils.showTutorial(getContext(), ((MainMenuActivity) getActivity()).locaisIcon);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Page template name of the active local, kept static. setupAdapter chooses between its two
     * adapter constructions by whether this is null, and loadLocals sets it only when the page
     * defines a template.
     */
    public static String template;
    @App
    FrameworkApp app;
    @Bean
    Utils utils;
    /**
     * Automatic re-login attempts made in onConnectionError. The class only ever increments it; at
     * two or more, the next auth error logs the user out.
     */
    int loginRetryCount;
    @ViewById
    ImageView logoImage;
    @Bean
    AppPrefsCripto appPrefs;
    /**
     * Id of an explicitly chosen local. When non-null and non-empty, loadLocals uses it instead of
     * the last-used id stored in appPrefs.
     */
    public static String selectedLocalId;
    /**
     * Scratch result of the Realm lookups in loadLocals. Only its first entry is copied into
     * localsList, and it is cleared after the menu is built.
     */
    private ArrayList<ListagemLocaisUsuarioResponseDTO> currentLocals;
    public static int userPublishLevel;
    private String encodedCompanyName;
    HospitalAdapter listAdapter;
    /**
     * After loadLocals it holds at most the one active local. It must be non-null before
     * loadLocals runs, because it is cleared without a check.
     */
    ArrayList<ListagemLocaisUsuarioResponseDTO> localsList;
    String menuHash;

    /**
     * Maps each local id to the menu hash saved in PREFENCIAS_MENU for the user. onActivityResult
     * reloads it before a refresh, and removeStaleLocals treats its keys as the locals cached
     * before that refresh.
     */
    private HashMap<String, String> menuPreferences = new HashMap<>();

    /**
     * Deletes from Realm, for the current user, every local whose id is a key of menuPreferences
     * but matches no getAppCompanyId in the fresh server list. The comparison ignores case.
     * Example: keys {A, B} and a server list holding only a delete only B. With an empty map
     * nothing is deleted.
     */
    private void removeStaleLocals(ArrayList<ListaLocaisResponseDTO> companyItemList,
                                   LocaisUsuarioRealm realmLogic) {
        // Passo 1: Iterar sobre as chaves do menuPreferences
        for (Map.Entry<String, String> entry : menuPreferences.entrySet()) {
            String key = entry.getKey();

            // Flag para indicar se a chave deve ser removida (não encontrada no companyItemList)
            boolean shouldRemove = true;

            // Passo 2: Verificar se a chave existe na lista companyItemList
            for (ListaLocaisResponseDTO item : companyItemList) {
                if (item.getAppCompanyId().equalsIgnoreCase(key)) {
                    shouldRemove = false; // Encontrou, não vai remover

                    break;
                }
            }

            // Passo 3: Remover o local do Realm se a chave não foi encontrada no companyItemList
            if (shouldRemove) {
                realmLogic.deleteLocal(getRealmInstance(), key, FrameworkApp.userData.getUserId());

            }
        }


    }

    /**
     * With true, it shows the overlay and tints the loader with the local's color when that color
     * is light; a missing or dark color gives a white loader and white status text. With false, it
     * hides the overlay and the host's loader, so the host must be a MainMenuActivity.
     */
    private void toggleLoading(boolean isLoading) {
        if (isLoading) {
            if (loadingLayout != null) {
                loadingLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
                loadingLayout.setVisibility(View.VISIBLE);
                if (companyInfo.getColor() != null && !utils.isColorDark(Utils.parseColor(companyInfo.getColor()))) {
                    Utils.loadingBackgroundColor(getContext(), loadingView, companyInfo.getColor());
                } else {
                    Utils.loadingBackgroundColor(getContext(), loadingView, "#FFFFFF");
                    statusText.setTextColor(getResources().getColor(R.color.white));

                }
            }
        } else {
            if (loadingLayout != null)
                loadingLayout.setVisibility(View.GONE);
            ((MainMenuActivity) getActivity()).showLoading(false);
        }
    }

    /**
     * Builds and binds the GroupAdapter, runs any globally queued action, and hides the host's
     * loader. Both branches install the same tap rule. Level-1 items run at once. Other items are
     * saved as pending, and they open the login screen instead of running when the local's auth
     * type is neither none nor empty and no username is stored.
     */
    private void setupAdapter() {
        adapter = template != null ? new GroupAdapter(getContext(), groups, (item, holder) -> {
            if (!isExpanded) {
                //Se for Nivel 1 pula validação de login.
                if (groups.get(0).getItemsList()[holder.getPosition()].getPermissionLevel() != 1) {

                    pendingItem = item;
                    pendingHolder = holder;

                    if (!companyInfo.getAuthType().equals("none") && !companyInfo.getAuthType().equals("")) {
                        getContext().getSharedPreferences((FrameworkApp.userData.getUserId() + companyInfo.getId()), Context.MODE_PRIVATE);

                        if (appPrefs.getUsuario().equals("") || (appPrefs.getSenha().equals("") && appPrefs.getUsuario().equals(""))) {
                            Intent intent = new Intent(getContext(), LocaisLoginActivity_.class);
                            intent.putExtra("companyInfo", companyInfo);
                            intent.putExtra("enablePushNotification", enablePushNotification);
                            // The login screen reports back to onActivityResult under this request
                            // code, where result code 156 runs the saved pending item.
                            startActivityForResult(intent, 64892);
                            return;
                        }

                    }
                }
                performAction(item, holder);
            }

        }) : new GroupAdapter(getContext(), groups, (item, holder) -> {
            if (!isExpanded) {

                //Se for Nivel 1 pula validação de login.
                if (groups.get(0).getItemsList()[holder.getPosition()].getPermissionLevel() != 1) {

                    pendingItem = item;
                    pendingHolder = holder;

                    if (!companyInfo.getAuthType().equals("none") && !companyInfo.getAuthType().equals("")) {
                        getContext().getSharedPreferences((FrameworkApp.userData.getUserId() + companyInfo.getId()), Context.MODE_PRIVATE);

                        if (appPrefs.getUsuario().equals("") || (appPrefs.getSenha().equals("") && appPrefs.getUsuario().equals(""))) {
                            Intent intent = new Intent(getContext(), LocaisLoginActivity_.class);
                            intent.putExtra("companyInfo", companyInfo);
                            intent.putExtra("enablePushNotification", enablePushNotification);
                            startActivityForResult(intent, 64892);
                            return;
                        }
                    }
                }
                performAction(item, holder);

            }
        });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // An action queued in FrameworkApp.actionHolder runs only after the adapter is bound, so
        // its listener acts on a ready menu.
        if (FrameworkApp.actionHolder != null) {
            runPendingAction();
        }
        ((MainMenuActivity) getActivity()).showLoading(false);
    }

    /**
     * Wraps the queued action in a throwaway Item with a single ActionRealm and empty details,
     * then fires its listener with a new View. The queue, label and state are cleared only after
     * the click succeeds. If the listener throws, they stay set and the next setupAdapter tries
     * again.
     */
    private void runPendingAction() {
        try {

            Item pendingItem = new Item();
            io.realm.RealmList<ActionRealm> actions = new io.realm.RealmList<>();
            actions.add(new ActionRealm(FrameworkApp.actionHolder));
            pendingItem.setActions(actions);
            pendingItem.setDetails(new io.realm.RealmList<>());

            ((ActionRealm) pendingItem.getActions().get(0)).getDTO().getListener(getContext(), pendingItem).onClick(new View(getContext()));
            FrameworkApp.actionHolder = null;
            FrameworkApp.pendingLabel = "";
            FrameworkApp.pendingState = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recuperar uma instância do realm
     *
     * @return Instância do Realm
     */
    private io.realm.Realm getRealmInstance() {

        realmInstance = FrameworkApp.getRealm(getContext());

        return realmInstance;
    }

    /**
     * Looks up the cached profile under the logged-in user id, or under the device id when not
     * logged in. The first entry's result, or the entry itself when it has no result, becomes
     * FrameworkApp.userData. An empty list comes back when nothing is cached or the lookup throws.
     */
    final ArrayList<DadosUsuarioResponseDTO> loadUserProfile() {

        ArrayList<DadosUsuarioResponseDTO> userList = new ArrayList<>();

        try {
            ProfileUsuarioRealm userProfileLogic = new ProfileUsuarioRealm();

            if (appPrefs.isLogado()) {
                userList = userProfileLogic.getProfileById(getRealmInstance(), appPrefs.getUserId());
            } else {
                userList = userProfileLogic.getProfileById(getRealmInstance(), app.getDeviceInfo().getDeviceId());
            }

            if (userList.size() > 0) {
                FrameworkApp.userData = userList.get(0).getResult() != null ? userList.get(0).getResult() : userList.get(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return userList;

    }


    /**
     * Only the item's first action is used; its listener gets the tapped row's view as the clicked
     * view.
     */
    public final void performAction(Item item, GroupAdapter.ItemViewHolder holder) {
        ((ActionRealm) item.getActions().get(0)).getDTO().getListener(getContext(), item).onClick(holder.itemView);
    }

    /**
     * Picks the active local from Realm, applies it to the screen and returns true, or shows the
     * empty state and returns false. With no explicit pick, it tries the last-used id; with an
     * explicit pick, it tries that id. Each id lookup falls back to an owned local and then to any
     * listed local. With neither id, it looks up owned and then listed locals. A null activity or
     * any exception returns false.
     */
    public final boolean loadLocals() {

        try {
            if (getActivity() != null) {
                getActivity().getSharedPreferences("count_permissions", Context.MODE_PRIVATE).getInt("count_permissions", 0);
                LocaisUsuarioRealm localsLogic = new LocaisUsuarioRealm();
                // The last-used id wins only while no explicit selection exists; an empty stored
                // id means none was saved.
                if (!appPrefs.getIdLastLocale().equals("") && selectedLocalId == null) {
                    String lastLocaid = appPrefs.getIdLastLocale();

                    currentLocals = localsLogic.getLocalById(getRealmInstance(), lastLocaid, FrameworkApp.userData.getUserId());

                    if (currentLocals.size() == 0) {
                        currentLocals = localsLogic.getLocalOwner(getRealmInstance(), FrameworkApp.userData.getUserId());
                    }

                    if (currentLocals.size() == 0) {
                        currentLocals = localsLogic.getListaLocais(getRealmInstance(), FrameworkApp.userData.getUserId());
                    }
                } else if (selectedLocalId != null && !selectedLocalId.equals("")) {
                    String local = selectedLocalId;

                    currentLocals = localsLogic.getLocalById(getRealmInstance(), local, FrameworkApp.userData.getUserId());

                    if (currentLocals.size() == 0) {
                        // A selected local missing from the cache shows an error and drops the
                        // queued action, so setupAdapter will not run it against the fallback
                        // local found below.
                        Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.msg_erro_carregar_menu), getString(R.string.bt_ok), "", false);
                        FrameworkApp.actionHolder = null;
                        FrameworkApp.pendingLabel = "";
                        FrameworkApp.pendingState = false;
                    }

                    if (currentLocals.size() == 0) {
                        currentLocals = localsLogic.getLocalOwner(getRealmInstance(), FrameworkApp.userData.getUserId());
                    }

                    if (currentLocals.size() == 0) {
                        currentLocals = localsLogic.getListaLocais(getRealmInstance(), FrameworkApp.userData.getUserId());
                    }
                } else {
                    currentLocals = localsLogic.getLocalOwner(getRealmInstance(), FrameworkApp.userData.getUserId());

                    if (currentLocals.size() == 0) {
                        currentLocals = localsLogic.getListaLocais(getRealmInstance(), FrameworkApp.userData.getUserId());
                    }
                    // When logged in, this lookup under the preference user id replaces whatever
                    // the userData-based lookup just found. When not logged in, the device id is
                    // tried only if nothing was found yet.
                    if (appPrefs.isLogado()) {
                        currentLocals = localsLogic.getLocalOwner(getRealmInstance(), appPrefs.getUserId());

                        if (currentLocals.size() == 0) {
                            currentLocals = localsLogic.getListaLocais(getRealmInstance(), appPrefs.getUserId());
                        }
                    } else {
                        if (currentLocals.size() == 0) {
                            currentLocals = localsLogic.getListaLocais(getRealmInstance(), app.getDeviceInfo().getDeviceId());
                        }
                    }


                }

                // Only the first match becomes active. Its id, auth type, push flag, color, name,
                // publish level and offline flag are copied into companyInfo and the fields before
                // the menu is built.
                if (currentLocals.size() > 0) {
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    localsList.clear();
                    localsList.add(currentLocals.get(0));
                    companyInfo.setId(localsList.get(0).getId());
                    companyInfo.setAuthType(localsList.get(0).getAuthType());
                    enablePushNotification = localsList.get(0).isEnablePushNotification();
                    companyInfo.setColor(localsList.get(0).getAppStyle().getColorBase());
                    companyInfo.setName(localsList.get(0).getName());
                    userPublishLevel = localsList.get(0).getPublishLevel();
                    companyInfo.setEnableOffline(localsList.get(0).getEnableOffline());
                    if (localsList != null && localsList.size() > 0 && localsList.get(0).getMenu().getPageContent().getGroupList() != null && localsList.get(0).getMenu().getPageContent().getGroupList().length > 0) {


                        try {
                            // Items published for level 1 or level 2 are removed unless the user's
                            // publish level equals theirs, and other levels always stay. Example:
                            // a level-2 user loses level-1 items but keeps level-2 and level-0
                            // items. An exception here is printed and ends the filtering.
                            for (Group group : localsList.get(0).getMenu().getPageContent().getGroupList()) {
                                for (int i = 0; i < group.getItemsList().length; i++) {
                                    Item item = group.getItemsList()[i];

                                    if (item.getPublishLevel() == 1) {
                                        if (userPublishLevel != 1) {
                                            group.removeItem(i);
                                        }
                                    } else if (item.getPublishLevel() == 2) {
                                        if (userPublishLevel != 2) {
                                            group.removeItem(i);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Without a template the default linear layout is used. Otherwise the name
                        // is stored statically before choosing a layout.
                        if (localsList.get(0).getMenu().getPageContent().getTemplate() == null) {
                            recyclerView.setLayoutManager(defaultLayoutManager);
                        } else {

                            template = localsList.get(0).getMenu().getPageContent().getTemplate();
                            if (template.equals("menu_c".toLowerCase())) {
                                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                                recyclerView.setNestedScrollingEnabled(false);
                            }
                            // menu_b keeps its three-column grid. For every other template name,
                            // this else branch installs the default linear layout manager.
                            if (template.equals("menu_b".toLowerCase())) {
                                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                                recyclerView.setNestedScrollingEnabled(false);
                            } else {
                                recyclerView.setLayoutManager(defaultLayoutManager);
                            }

                        }

                        // Copies the group array into a resizable list that the adapter receives.
                        groups = new ArrayList<>(Arrays.asList(localsList.get(0).getMenu().getPageContent().getGroupList()));

                        // The overlay is prepared as a translucent layer and then hidden, ready
                        // for toggleLoading to show it.
                        loadingLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));

                        loadingLayout.setAlpha(0.6f);
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.setClickable(true);

                        try {
                            if(localsList.size() > 0) {
                                // Stores the local's base color twice plus "top" for shared use;
                                // the add-local button later paints the background with the first
                                // entry. pendingText keeps the primary logo that is loaded below.
                                FrameworkApp.pendingParams = new String[]{localsList.get(0).getAppStyle().getColorBase(), localsList.get(0).getAppStyle().getColorBase(), "top"};
                                FrameworkApp.pendingText = localsList.get(0).getLogoPrimary();
                                companyInfo.setName(localsList.get(0).getName());
                                companyInfo.setAuthType(localsList.get(0).getAuthType());
                                companyInfo.setColor(localsList.get(0).getAppStyle().getColorBase());
                                companyInfo.setColorBaseFont(localsList.get(0).getAppStyle().getColorBaseFont());
                                companyInfo.setColorBaseTextDefault(localsList.get(0).getAppStyle().getColorBaseTextDefault());
                                companyInfo.setId(localsList.get(0).getId());
                                companyInfo.setEnableOffline(localsList.get(0).getEnableOffline());
                                // Base64 of the local's name, sent with local login requests in
                                // onConnectionError.
                                encodedCompanyName = Utils.encodeBase64(companyInfo.getName());
                            }else{
                                FrameworkApp.pendingParams = new String[]{"#2494d8", "#2494d8", "top"};
                            }


                            // Tints the swipe-to-refresh spinner with the local's base color when
                            // both the color and the view exist.
                            if (companyInfo.getColor() != null && refreshLayout != null) {

                                refreshLayout.setColorSchemeColors(Utils.parseColor(companyInfo.getColor()), Utils.parseColor(companyInfo.getColor()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        utils.putGradientBackGround(backgroundLayout, 0);

                        if (localsList.size() > 0) {

                            Utils.carregarLogoApp(FrameworkApp.pendingText, logoImage);
                        }

                    }
                    // Also reached when the menu has no groups; the adapter then uses whatever
                    // groups held before.
                    setupAdapter();

                    // The file name is the user id, or the device id when not logged in, followed
                    // by the local id; for example, user u1 and local 7 give u17.
                    if (appPrefs.isLogado()) prefs = getActivity().getSharedPreferences((appPrefs.getUserId() + localsList.get(0).getId()), Context.MODE_PRIVATE);
                    else prefs = getActivity().getSharedPreferences((app.getDeviceInfo().getDeviceId() + localsList.get(0).getId()), Context.MODE_PRIVATE);


                    // Clears only the lookup list, while localsList still holds the active local.
                    currentLocals.clear();

                    return true;
                } else {
                    // No local found: the menu and background are hidden, and the empty message is
                    // shown with the default logo.
                    toggleLoading(false);
                    logoImage.setImageResource(R.drawable.logo_app);
                    recyclerView.setVisibility(View.GONE);
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.verde_04));
                    emptyStateView.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    emptyMessageText.setVisibility(View.VISIBLE);
                    // When online, the add-local button collapses the panel and opens the
                    // add-local screen with request code 987, whose result reaches
                    // onActivityResult. When offline, it only shows a no-connection error.
                    addLocalButton.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(View v) {

                            if (utils.hasInternetConnection()) {

                                backgroundLayout.setBackgroundColor(Utils.parseColor(FrameworkApp.pendingParams[0]));
                                collapseAddPanel();
                                Intent intent = new Intent(getContext(), AddLocaisActivity_.class);
                                intent.putExtra("companyInfo", companyInfo);
                                startActivityForResult(intent, 987);
                            } else {
                                Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false);
                            }


                        }
                    });

                    toggleLoading(false);
                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Plays the shrink animation on the add panel, hides the title and subtitle and the empty
     * view, and unfreezes and re-enables the list. Clearing isExpanded lets menu taps through
     * again. Failures, such as views not injected yet, are only printed.
     */
    public final void collapseAddPanel() {

        try {
            Animation shrinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shrink_from_bottomleft_to_topright);
            animatedLayout.startAnimation(shrinkAnimation);

            titleText.setVisibility(View.INVISIBLE);
            subtitleText.setVisibility(View.INVISIBLE);

            emptyView.setVisibility(View.GONE);

            logoImage.setClickable(true);
            recyclerView.setLayoutFrozen(false);
            isExpanded = false;
            animatedLayout.setVisibility(View.GONE);
            recyclerView.setEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles three returns. A result code equal to refreshRequestCode shows the loader. Login
     * (64892) with result 156 runs the pending item. Add-local (987) or 6544 with OK or 6846
     * reloads the saved hashes and asks the server for the user's locals, and that reply reaches
     * onConnectionSuccess.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == refreshRequestCode) {
            toggleLoading(true);
        }
        if (requestCode == 64892) {
            if (resultCode == 156) {
                performAction(pendingItem, pendingHolder);
            }
        }
        if (requestCode == 987 || requestCode == 6544) {
            if (resultCode == Activity.RESULT_OK || resultCode == 6846) {
                authTask.setHandler(this);
                try {
                    SharedPreferences menuPrefs = getActivity().getSharedPreferences("PREFENCIAS_MENU", Context.MODE_PRIVATE);
                    String menuJSON = menuPrefs.getString(appPrefs.getUserId(), "");
                    // When the stored JSON maps to null, an empty map is used instead, so
                    // removeStaleLocals then has nothing to delete.
                    menuPreferences = new Gson().fromJson(new JsonParser().parse(menuJSON), HashMap.class);
                    if (menuPreferences == null) {
                        menuPreferences = new HashMap<>();
                    }
                    authTask.fetchUserLocales(getContext(), menuPreferences, menuHash);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


    }


    /**
     * Stops the refresh spinner, then acts only while attached, according to the status. 400 and
     * 411 are ignored. 401 retries the user login. 413 and 498 redo the local login and then the
     * user login. Other statuses show errors and may close the host activity.
     */
    @Override
    public void onConnectionError(int requestCode, int httpStatus, Object result) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        try {
            if (result instanceof AutenticacaoResponseGenericDTO) {
                authResponse = (AutenticacaoResponseGenericDTO) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Nothing is shown unless the activity field is set and the fragment is still added.
        if (activity != null && isAdded()) {
            switch (httpStatus) {
                case 400:
                case 411:
                    break;
                // Retries with the decrypted stored username and password plus the mnemonic and
                // refresh token, then returns so the reply drives the next step. If decryption or
                // the call throws, control falls through to the break with no message.
                case 401:

                    if (loginRetryCount >= 2) {
                        FrameworkApp.getInstance().logout(new IntentParam[0]);
                        Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);


                    } else {
                        try {
                            authTask.setHandler(this);
                            authTask.login(CryptoUtils.decryptWithDefaultKey(appPrefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(appPrefs.getSenha()), "password", appPrefs.getMnemonico(), appPrefs.getRefresh_token());
                            loginRetryCount++;
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    break;
                // Both a local login and a user login are sent, and each counts as a retry.
                // Example: from 0, the local login makes the count 1 and the user login makes it
                // 2, so the next such error logs out. From 1, the local login reaches 2 and the
                // check below logs out at once.
                case 413:
                case 498:
                    // Refaz o login no local e em seguida o login automático do usuário
                    if (loginRetryCount >= 2) {
                        FrameworkApp.getInstance().logout(new IntentParam[0]);
                        Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);


                    } else {
                        // Password locals resend the decrypted stored credentials. Other locals
                        // send the decrypted pin from the per-local prefs as the username with an
                        // empty password. Both send the stored refresh token.
                        if (companyInfo.getAuthType().equals("password")) {
                            try {
                                authTask.setHandler(this);
                                authTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(appPrefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(appPrefs.getSenha()), companyInfo.getId(), true, encodedCompanyName, menuHash, prefs.getString("refresh_token", ""));
                                loginRetryCount++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                authTask.setHandler(this);
                                authTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(prefs.getString("pin", "")), "", companyInfo.getId(), true, encodedCompanyName, menuHash, prefs.getString("refresh_token", ""));
                                loginRetryCount++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (loginRetryCount >= 2) {
                        FrameworkApp.getInstance().logout(new IntentParam[0]);
                        return;
                    }
                    utils.showToast(getString(R.string.msg_login_automatico), false);
                    try {
                        authTask.setHandler(this);
                        authTask.login(CryptoUtils.decryptWithDefaultKey(appPrefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(appPrefs.getSenha()), "password", appPrefs.getMnemonico(), appPrefs.getRefresh_token());
                        loginRetryCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Shows any server message as a toast, and a slow-server error on a timeout or
                // IllegalStateException. Unless the error is a ProtocolException, it then shows a
                // certificate or generic error and finishes the host; a certificate failure also
                // logs out through NewMenuPrincipalActivity_.
                default:

                    if (ResponseDTO.hasMessageText(result)) {
                        ResponseDTO r = (ResponseDTO) result;
                        utils.showToast(r.message, false);
                    }

                    if (result instanceof SocketTimeoutException || result instanceof java.lang.IllegalStateException) {
                        Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.msg_demora_servidor), getString(R.string.bt_ok), "", false);

                    }

                    if (!(result instanceof ProtocolException)) {
                        if (result instanceof SSLPeerUnverifiedException) {
                            Utils.errorMessage(getContext(), getString(R.string.invalid_certificate), getString(R.string.msg_erro), getString(R.string.msg_erro_certificado), getString(R.string.bt_ok), "", false);
                            ((NewMenuPrincipalActivity_) getActivity()).logout(null, true);
                        } else {
                            Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);

                        }

                        ((Activity) getContext()).finish();
                    }


                    break;
            }

        }
    }

    /**
     * Acts only while attached. A 200 reply is handled by its type. A local login stores
     * CompanyToken and reruns the pending item. An authentication saves the user id and token and
     * reruns it. A profile is cached. A locals list replaces the cache and reloads the menu. A 204
     * only reloads from the cache.
     */
    @Override
    public void onConnectionSuccess(int requestCode, int httpStatus, Object restResponse) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (activity != null && isAdded()) {
            if (httpStatus == 200) {
                if (!hasLoaded) {

                    hasLoaded = true;

                }
                if (restResponse instanceof RegistrarLoginLocalResponseDTO) {
                    RegistrarLoginLocalResponseDTO response = ((RegistrarLoginLocalResponseDTO) restResponse);
                    if (response != null) {
                        try {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("CompanyToken", response.getAccess_token());
                            // commit writes synchronously, so the token is on disk before the
                            // pending action runs.
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    if (pendingItem != null && pendingHolder != null) {
                        performAction(pendingItem, pendingHolder);
                    }
                }
                if (restResponse instanceof AutenticacaoResponseGenericDTO) {
                    AutenticacaoResponseGenericDTO authResponse = (AutenticacaoResponseGenericDTO) restResponse;
                    FrameworkApp.saveAuthData(authResponse);


                    try {
                        // The user id and token go into appPrefs before the pending item runs, so
                        // its action can use the new login.
                        appPrefs.setUserId(((AutenticacaoResponseGenericDTO) restResponse).userId);
                        appPrefs.setToken(((AutenticacaoResponseGenericDTO) restResponse).access_token);
                        toggleLoading(false);
                        if (pendingItem != null && pendingHolder != null) {
                            performAction(pendingItem, pendingHolder);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (restResponse instanceof ProfileUsuarioResponseDTO) {
                    try {
                        ProfileUsuarioResponseDTO userResponse = (ProfileUsuarioResponseDTO) restResponse;
                        DadosUsuarioResponseDTO user = userResponse.getResult();

                        ProfileUsuarioRealm profileLogic = new ProfileUsuarioRealm();
                        String companyJson = new Gson().toJson(user);
                        // The profile is stored as its Gson JSON, keyed by user id and email. Its
                        // hash is kept in appPrefs, and it becomes the in-memory userData.
                        profileLogic.insetOrUpdate(getRealmInstance(), companyJson, user.getUserId(), user.getEmail());
                        appPrefs.setHashProfile(userResponse.getHash());
                        FrameworkApp.userData = user;
                    } catch (Exception e) {

                    }

                }
                if (restResponse instanceof ArrayList<?>) {

                    // The cast treats any ArrayList reply as a list of ListaLocaisResponseDTO.
                    ArrayList<ListaLocaisResponseDTO> entityResponse = (ArrayList<ListaLocaisResponseDTO>) restResponse;
                    try {
                        SharedPreferences menuPrefs = getActivity().getSharedPreferences("PREFENCIAS_MENU", Context.MODE_PRIVATE);
                        SharedPreferences.Editor companyEntityEditor = menuPrefs.edit();
                        companyEntityEditor.commit();
                        LocaisUsuarioRealm profileLogic = new LocaisUsuarioRealm();
                        Gson gson = new Gson();
                        HashMap<String, String> hashItems = new HashMap<>();
                        // Stale locals are removed first, using the hashes loaded in
                        // onActivityResult, and only then are the fresh ones upserted.
                        removeStaleLocals((ArrayList<ListaLocaisResponseDTO>) (ArrayList<?>) restResponse, profileLogic);
                        for (ListaLocaisResponseDTO companyItem : entityResponse) {
                            ListagemLocaisUsuarioResponseDTO companyEntity = companyItem.getAppCompany();

                            if (companyEntity != null) {
                                String companyJson = gson.toJson(companyEntity);
                                // Each company present is upserted as JSON under the current user
                                // together with its owner flag, logo, color and auth type. Entries
                                // without a company still record their hash below.
                                profileLogic.insetOrUpdate(getRealmInstance(), companyJson, companyEntity.getId(), FrameworkApp.userData.getUserId(), companyEntity.getName(),
                                        companyEntity.isCompanyOwner(), companyEntity.getLogoSecondary(), companyEntity.getAppStyle().getColorBase(), companyEntity.getAuthType());

                                new StringBuilder().append(companyEntity.getId()).append(" isOwner:").append(companyEntity.isCompanyOwner())
                                        .append(" CompanyName:").append(companyEntity.getName()).append(" isEnable: ").append(companyEntity.isEnable())
                                        .append(" isAssociated:").append(companyEntity.isAssociated()).append(companyEntity.isEnablePushNotification());

                            }

                            hashItems.put(companyItem.getAppCompanyId(), companyItem.getHash());
                        }



                        // The new map of local id to hash replaces the user's entry in
                        // PREFENCIAS_MENU and becomes menuPreferences on the next refresh. The
                        // menu is then rebuilt from Realm.
                        String menuHashItems = gson.toJson(hashItems);
                        companyEntityEditor.putString(FrameworkApp.userData.getUserId(), menuHashItems);


                        companyEntityEditor.commit();
                        loadLocals();
                        Toast.makeText(getContext(), getString(R.string.msg_menu_atualizado), Toast.LENGTH_SHORT).show();
                    } catch (java.lang.IllegalStateException e) {
                        e.printStackTrace();


                    }


                }
            }
            // A 204 carries no body, so the menu is rebuilt from the data already cached.
            if (httpStatus == 204) {
                loadLocals();

            }
        }


    }

    @Override
    public void onDialogCanceled() {
    }

    @Override
    public void onNoConnection() {

        // Acts only while attached: it stops the spinner and shows the no-connection error.
        if (activity != null && isAdded()) {

            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false);
        }
    }

    /**
     * For request 64857, only the fifth entry of the results is checked. If that permission was
     * denied, a warning dialog with a permissions button and an OK button appears. Shorter result
     * arrays are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 64857) {
            if (grantResults.length > 4) {
                if (grantResults[4] != PackageManager.PERMISSION_GRANTED) {
                    Utils.infoMessage(getContext(), "", getString(R.string.lb_aviso), getString(R.string.msg_permissoes_negadas), getString(R.string.bt_permissoes), getString(R.string.bt_ok), true, false);
                }
            }
        }
    }

    /**
     * Refreshes FrameworkApp.pendingFlag from the isLoggedIn flag in the preference file named by
     * the user id, or by the device id when not logged in. A missing flag reads as false, and
     * failures are only printed.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (appPrefs.isLogado()) FrameworkApp.pendingFlag = getContext().getSharedPreferences((FrameworkApp.userData.getUserId()), Context.MODE_PRIVATE).getBoolean("isLoggedIn", false);
            else FrameworkApp.pendingFlag = getContext().getSharedPreferences((app.getDeviceInfo().getDeviceId()), Context.MODE_PRIVATE).getBoolean("isLoggedIn", false);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
