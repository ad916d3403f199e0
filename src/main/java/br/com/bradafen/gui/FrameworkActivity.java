/*
 * Shows a listing screen described by the server, with a navigation bar, header, search bar,
 * tabbed content and floating footer actions, read either from the network through ApiService or
 * from locally stored offline data. Network replies come back through the ConnectionHandler
 * callbacks onConnectionSuccess and onConnectionError, which branch on result type and response
 * code to build the page, retry authentication, cache or open dynamic forms, start file downloads
 * or report errors. The pendingRequest field records which request to repeat once
 * re-authentication succeeds. Offline search works on groupsPerTab, a per-tab copy of the groups
 * saved while tabs are built. filterItems writes filtered groups into pageResponse and
 * restoreTabGroups writes the saved copies back, and each then refreshes the visible fragment.
 */
package br.com.bradafen.gui;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.ActivityTabPagerAdapter;
import br.com.bradafen.forms.FormDinamicoActivity_;
import br.com.bradafen.forms.FormDinamicoRealm;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoAnswersRealm;
import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.forms.ws.FormDinamicoNewResponseDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.NoScrollViewPager;
import br.com.bradafen.gui.profile.ConteudoFragment;
import br.com.bradafen.gui.profile.PageFavoritesFragment;
import br.com.bradafen.gui.profile.PageFavoritesFragmentInjector;
import br.com.bradafen.gui.profile.PageFragment;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.InflatedPageHeaderView;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.gui.views.PageHeaderView;
import br.com.bradafen.gui.views.PageHeaderView2;
import br.com.bradafen.gui.views.PageHeaderViewImpl;
import br.com.bradafen.gui.views.SearchBar;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.PageHeaderDTO;
import br.com.bradafen.model.PageSearchDTO;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.realmobjects.ParameterRealm;
import br.com.bradafen.model.realmobjects.PathRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.ListaResponseDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.model.ws.PageFooterDTO;
import br.com.bradafen.model.ws.PageNavigationDTO;
import br.com.bradafen.model.ws.PageResultDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.FileStorage;
import br.com.bradafen.utils.TextNormalizer;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.EOFException;
import java.io.File;
import java.net.SocketTimeoutException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.realm.ImportFlag;
import io.realm.Realm;
import io.realm.RealmList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.PageSelected;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_conteudo)
public class FrameworkActivity extends BaseActivity implements ConnectionHandler {

    /**
     * Static, so it is shared by every instance. It is set true when a full (non-paginated)
     * listing is rendered and false on a 411 error. On a 202 success a true value triggers a swipe
     * refresh and PageFragment.refreshActivePage before this screen finishes.
     */
    public static boolean contentLoaded;

    /**
     * Query text that loadUrl appends to the path to build currentUrl. It is replaced by the
     * "queryString" extra returned from a successful form result (request 465), and
     * applyInitialSearch copies it into any "querystring" parameter of the first right-hand
     * navigation action.
     */
    @Extra
    String queryString;

    /**
     * With the value "OPEN_LIST_OFFLINE_FORM", loadContent builds the list from a stored file plus
     * locally saved form answers. Any other value is looked up as a stored path id. reloadPage
     * goes to the network only when this is null or empty, or when the company has offline mode
     * disabled.
     */
    @Extra
    String offlineAction;

    /**
     * When non-null, a dynamic form that has just been downloaded is opened right after it is
     * cached in Realm.
     */
    @Extra
    String pendingFormId;

    @Extra
    String title;

    @Extra
    String description;

    @ViewById
    LoaderView loadingView;

    @ViewById
    FrameLayout floatingContainer;

    @Extra
    boolean skipHeader;

    @Extra
    boolean showFooter;

    /**
     * Selects fetchScreenList instead of fetchIntegrationList in loadUrl. In reloadPage it only
     * takes effect when currentPage is non-zero.
     */
    @Extra
    boolean useAlternateConnection;

    /**
     * Holds the button most recently created in setupTabs. Click handling uses the clicked view,
     * not this field.
     */
    Button tabButton;

    /**
     * Listing currently on screen. filterItems and restoreTabGroups replace its group lists in
     * place, and refreshFragment hands it to the visible fragment, so those edits are what the
     * user sees.
     */
    ListagemResponseGenericDTO pageResponse;

    /**
     * Given to the navigation view by showNavigation. In onConnectionSuccess it is assigned only
     * after showNavigation has already read it, while loadContent assigns it before.
     */
    public ListagemResponseGenericDTO listingResponse = null;

    /**
     * Recreated by setupContent on every full render, so tabs from an earlier response are
     * discarded with it.
     */
    ActivityTabPagerAdapter tabAdapter;

    /**
     * Supplies the colors, the company id sent with every request, and the offline switch read by
     * reloadPage.
     */
    @Extra
    CompanyInfo company;


    /**
     * True from loadPageNumber until the next loadUrl or reloadPage. While true, a successful
     * listing is handed to the current fragment instead of rebuilding tabs, a 404 is not shown
     * inline, and generic errors skip onBackPressed. On a 411 the value is saved to prefs.
     */
    boolean paginating = false;

    // backup de histórico de navegação
    private static ArrayList<String> pageHistory = new ArrayList<String>();
    /**
     * loadUrl appends every non-null query here. The list is static and shared by all instances.
     */
    private static ArrayList<String> searchHistory = new ArrayList<String>();

    /**
     * "barcode" limits the scanner to one-dimensional formats and "qrcode" to QR only; any other
     * value allows all formats. The comparisons ignore case and dereference the field, so it must
     * be non-null when openBarcodeScanner runs.
     */
    @Extra
    String barcodeType;

    /**
     * Id of the form named by an "initialSearchForm" navigation parameter. The empty string means
     * there is none. When it is non-empty, an authentication success for request 789 reloads it
     * through loadForm(id, false).
     */
    String initialSearchForm = "";

    @Bean
    public EndPointPrefsCripto endpointPrefs;


    public static Typeface fontPrimary;
    public static Typeface fontSecondary;


    public static boolean active;

    @ViewById
    public NoScrollViewPager viewPager;

    String accessKey;

    @ViewById
    LinearLayout floatingButtonLayout;

    /**
     * openBarcodeScanner casts this to Activity, and onBackPressed and the download dialogs use it
     * to start screens and show messages.
     */
    Context context;

    private String fileType;

    /**
     * Page number of the last list request. loadUrl and reloadPage reset it to 1. After
     * re-authentication, a value above 1 repeats loadPageNumber and otherwise loadUrl runs again.
     */
    private long pageNumber;

    /**
     * Set by reloadPage and cleared at the end of setupContent. While it is set, setupTabs returns
     * the pager to selectedTab, and tabs record it in their bundles when a search is active.
     */
    private boolean pullToRefresh;

    String label;


    @Bean
    ApiService apiService;

    @Extra
    String subtitle;

    /**
     * Current page reported by the last full content. It is 0 before any content arrives. A 404
     * seen while it is 0 is shown inline; otherwise it opens an error dialog and the screen
     * closes.
     */
    int currentPage;

    /**
     * Becomes true after the first success or error callback. onBackPressed only trims pageHistory
     * once it is true.
     */
    boolean ready = false;

    /**
     * Static so the delayed download runnable and later instances use the same builder and
     * manager.
     */
    private static NotificationCompat.Builder notificationBuilder;
    private static NotificationManager notificationManager;
    boolean downloadSucceeded;

    /**
     * Seconds since the epoch at construction, cast to int, so each instance posts its download
     * progress under its own id. For example, 5,000,999 ms gives id 5000.
     */
    private int notificationId = (int) (System.currentTimeMillis() / 1000);


    /**
     * Marks what the last request was for: initialRequest for list loads, 465 for a form reloaded
     * by the initial search, 789 for another form load, and 3253 after a 401 while logged out with
     * fewer than 2 attempts. The error handler reads it to stay silent for form loads, and the
     * authentication success branches read it to repeat the right call.
     */
    private int pendingRequest = 0;
    /**
     * Marker stored in pendingRequest by every list load, compared in the authentication success
     * branches to repeat that load.
     */
    final private int initialRequest = 645;

    @Extra
    boolean forceRefresh;

    /**
     * Base of currentUrl. When pendingAction is set, loadUrl replaces this with that action's path
     * and then clears pendingAction.
     */
    @Extra
    String path;

    /**
     * Template name of the last full content, recorded on each non-paginated success.
     */
    String contentTemplate;

    Button selectedButton;

    @ViewById
    TextViewPlus messageText;

    @ViewById
    AppHeader navigationView;

    @ViewById
    SearchBar searchBar;

    @ViewById
    SwipeRefreshLayoutPlus swipeRefresh;

    @ViewById
    ButtonPlus leftTabButton;

    @ViewById
    ButtonPlus rightTabButton;

    @ViewById
    LinearLayout favoritesLayout;

    @ViewById
    LinearLayout loadingLayout;

    @ViewById
    LinearLayout tabLayout;

    @ViewById
    LinearLayout headerLayout;

    @ViewById
    LinearLayout emptyLayout;

    /**
     * Built by loadUrl. loadPageNumber saves it to prefs together with the page, so a later 456
     * result can reload the same page through prefs.getUrlAtual.
     */
    String currentUrl;

    /**
     * When true, onBackPressed removes the second-to-last history entry instead of the last. Each
     * listing success resets it to false.
     */
    boolean skipHistoryEntry = false;

    @ViewById
    CoordinatorLayout coordinatorLayout;

    @ViewById
    TextViewPlus loadingText;

    @Extra
    static ActionDTO savedAction;

    /**
     * Static action whose path overrides path on the next loadUrl, which then clears it. A
     * successful form result (465) reads its path and may close the top tracked activity. A
     * cancelled form result clears it.
     */
    @Extra
    static ActionDTO pendingAction;

    /**
     * Also used to deep-copy groups by a toJson/fromJson round trip, so the saved copies in
     * groupsPerTab are separate objects from the displayed ones.
     */
    Gson gson = new Gson();
    Collator collator = Collator.getInstance(new Locale("pt", "BR"));


    /**
     * Static list filled by registerActivity. A successful form result finishes and removes its
     * last entry unless the pending action's path contains "VALIDARCLIENTE".
     */
    public static List<Activity> activityStack;

    /**
     * Creates the list on first use and appends without checking for duplicates, so registering
     * one activity twice gives two entries.
     */
    public static void registerActivity(Activity a) {
        if (activityStack == null)
            activityStack = new ArrayList<Activity>();
        activityStack.add(a);
    }


    BroadcastReceiver receiver = null;







    /**
     * Template "B" (case ignored) inflates a PageHeaderView2 and binds the header. "A" creates a
     * PageHeaderView and sets it. Any other template leaves the layout empty after clearing. A
     * null template keeps the current views, and a null header hides the layout.
     */
    private void showHeader(PageHeaderDTO pageHeader) {
        if (pageHeader != null) {

            if (pageHeader.getTemplate() != null) {
                // The layout is cleared before adding, so repeated loads never stack two headers.
                headerLayout.removeAllViews();
                if (pageHeader.getTemplate().equalsIgnoreCase("B")) {
                    PageHeaderView2 j = InflatedPageHeaderView.create(this);
                    j.bindHeader(pageHeader);
                    headerLayout.addView(j);
                }

                if (pageHeader.getTemplate().equalsIgnoreCase("A")) {
                    PageHeaderView k = PageHeaderViewImpl.create(this);
                    k.setHeader(pageHeader);
                    headerLayout.addView(k);
                }
            }

        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Background and text colors fall back to the company base color when the search DTO gives
     * none or an empty string. Any exception while styling is printed and skips the final
     * setVisibility, so the bar is not made visible. A null DTO hides the bar.
     */
    private void setupSearchBar(PageSearchDTO pageSearch) {
        if (pageSearch != null) {
            try {
                if (pageSearch.getBackground() != null && !pageSearch.getBackground().isEmpty()) {
                    searchBar.background.setBackgroundColor(CommonHelper.parseHexColor(pageSearch.getBackground()));
                } else {
                    searchBar.background.setBackgroundColor(CommonHelper.parseHexColor(company.getColorBase()));
                }
                if (pageSearch.getColor() != null && !pageSearch.getColor().isEmpty()) {
                    searchBar.titleText.setTextColor(CommonHelper.parseHexColor(pageSearch.getColor()));
                } else {
                    searchBar.titleText.setTextColor(CommonHelper.parseHexColor(company.getColorBase()));
                }
                // The subtitle takes its color from the same color attribute as the title.
                if (pageSearch.getColor() != null && !pageSearch.getColor().isEmpty()) {
                    searchBar.subtitleText.setTextColor(CommonHelper.parseHexColor(pageSearch.getColor()));
                } else {
                    searchBar.subtitleText.setTextColor(CommonHelper.parseHexColor(company.getColorBase()));
                }
                // Clearing the field fires the text watcher, so one second later the empty text
                // restores the unfiltered groups through searchRunnable.
                searchBar.subtitleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchBar.searchField.setText("");
                    }
                });
                if (pageSearch.getHint() != null && !pageSearch.getHint().isEmpty()) {
                    searchBar.searchField.setHint(pageSearch.getHint());
                }
                searchBar.searchField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Debounce: each keystroke cancels the pending search and schedules it
                        // again 1000 ms later. Typing "abc" quickly runs one search, one second
                        // after "c", using the latest text.
                        searchText = s.toString();
                        handler.removeCallbacks(searchRunnable);
                        handler.postDelayed(searchRunnable, 1000);
                    }
                });
                searchBar.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            searchBar.setVisibility(View.GONE);
        }
    }

    /**
     * Without sections, the offscreen limit equals the number of content entries (1 when there are
     * none), so all tabs stay alive. For example, 3 entries give a limit of 3. With sections, the
     * limit is the action count minus one. Exceptions while building tabs are printed and the
     * pager stays visible.
     */
    private void setupContent(Section section, PageContentDTO pageContent) {
        viewPager.setVisibility(View.VISIBLE);

        if (section == null) {
            if (pageContent != null && pageContent.getContentList() != null && pageContent.getContentList().length > 0) {
                viewPager.setOffscreenPageLimit(pageContent.getContentList().length);
            } else {
                viewPager.setOffscreenPageLimit(1);
            }
            try {
                tabAdapter = new ActivityTabPagerAdapter(this, viewPager);
                setupTabs(null, pageContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                viewPager.setOffscreenPageLimit(section.getActions().length - 1);
                tabAdapter = new ActivityTabPagerAdapter(this, viewPager);
                setupTabs(section.getActions(), pageContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared only after the tabs are built, so setupTabs could still restore the selected tab
        // for this refresh, and a later render does not.
        pullToRefresh = false;
    }

    /**
     * A null navigation hides the bar and tracks the screen by its resource string alone.
     * Otherwise the bar is bound and the tracked name is that string followed by "::" and the
     * title text when the title is non-empty, for example "…::Exames".
     */
    private void showNavigation(PageNavigationDTO pageNavigation) {
        if (pageNavigation == null) {
            navigationView.setVisibility(View.GONE);
            app.trackScreenById(R.string.ConteudoActivity);
        } else {
            // These fields are set before bind so they are already in place when it runs.
            navigationView.company = company;
            navigationView.prefs = prefs;
            navigationView.listing = listingResponse;
            navigationView.currentPath = path;

            navigationView.bind(pageNavigation);
            String format = getString(R.string.ConteudoActivity) +
                    (navigationView.titleText != null && !navigationView.titleText.getText().toString().isEmpty() ?
                            "::" + navigationView.titleText.getText().toString() : "");
            app.trackScreen(format);
        }
    }


    String searchText = "";

    /**
     * Builds the pager tabs in three cases. With a non-empty content list, one button and one
     * ConteudoFragment is made per entry. With an empty or missing content list, a single list tab
     * is made. With sections, a list tab and a favorites tab are made. groupsPerTab is rebuilt at
     * the same time, but only when the page has a search bar, so its indexes match the tab
     * positions.
     */
    private void setupTabs(ActionDTO[] section, PageContentDTO contentList) {
        // Cleared first so that the saved entry at index i always belongs to tab i of this build.
        groupsPerTab.clear();
        Bundle bundle;
        if (section == null) {
            // Default bundle for position 0, used by the single-tab branches.
            bundle = new Bundle();
            bundle.putSerializable("companyInfo", company);
            bundle.putString("TAG", "conteudoFragment");
            bundle.putInt("position", 0);
            // Old buttons and adapter tabs are removed before new ones are added for a rebuilt
            // page.
            if (tabLayout.getChildCount() > 0) {
                tabLayout.removeAllViews();
                tabAdapter.clearTabs();
            }

            if (contentList != null && contentList.getContentList() != null) {
                if (contentList.getContentList().length > 0) {
                    tabLayout.setVisibility(View.VISIBLE);
                    tabLayout.setBackgroundColor(CommonHelper.parseHexColor(company.getColor()));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    for (int i = 0; i < contentList.getContentList().length; i++) {
                        bundle = new Bundle();
                        bundle.putSerializable("companyInfo", company);
                        bundle.putString("TAG", "conteudoFragment");
                        bundle.putInt("position", i);
                        tabButton = new Button(this);
                        // The tag holds the index as a string; tabClickListener parses it back to
                        // choose the pager page.
                        tabButton.setId(i);
                        tabButton.setTag(String.valueOf(i));
                        tabButton.setText(contentList.getContentList()[i].getTitle());
                        tabButton.setBackgroundColor(CommonHelper.parseHexColor(company.getColor()));
                        tabButton.setTextColor(getResources().getColor(R.color.white));
                        tabButton.setOnClickListener(tabClickListener);
                        tabButton.setLayoutParams(params);
                        // Replaces the white text color set just above with the company font
                        // color, or "#FFF" when none is given.
                        tabButton.setTextColor(Utils.parseColor(company.getColorBaseFont() != null ? company.getColorBaseFont() : "#FFF"));
                        tabLayout.addView(tabButton);
                        // Saved only when the page has a search. The JSON round trip gives
                        // independent Group objects, so later filtering of the displayed list does
                        // not change the saved copy.
                        if (pageResponse != null) {
                            if (pageResponse.getPageSearch() != null) {
                                if (pageResponse.getPageContent() != null) {
                                    if (pageResponse.getPageContent().getContentList() != null) {
                                        String s = gson.toJson(pageResponse.getPageContent().getContentList()[i].getGroupList());
                                        groupsPerTab.add(gson.fromJson(s, Group[].class));
                                    }
                                }
                            }

                        }
                        // Only the first button starts selected. Tabs other than the first get
                        // firstTab=false, and the first tab's bundle has no such key.
                        if (i == 0) {
                            setSelectedButton(tabButton);
                        } else {
                            bundle.putBoolean("firstTab", false);
                        }
                        // The pull-to-refresh flag goes into the bundle only while search text is
                        // active.
                        if (!searchText.isEmpty()) {
                            bundle.putBoolean("isPullToRefresh", pullToRefresh);
                        }
                        tabAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, bundle);
                    }
                    // Applies the active search again after a rebuild, for example after a
                    // pull-to-refresh.
                    if (!searchText.isEmpty()) {
                        filterItems();
                    }
                } else {
                    favoritesLayout.setVisibility(View.GONE);
                    tabAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, bundle);
                }
            } else {
                // Without a content list, the page's own group list is saved as the only entry,
                // index 0.
                if (pageResponse != null) {
                    if (pageResponse.getPageSearch() != null) {
                        if (pageResponse.getPageContent() != null) {
                            String s = gson.toJson(pageResponse.getPageContent().getGroupList());
                            groupsPerTab.add(gson.fromJson(s, Group[].class));
                        }
                    }
                }

                favoritesLayout.setVisibility(View.GONE);
                if (!searchText.isEmpty()) {
                    filterItems();
                    bundle.putBoolean("isPullToRefresh", pullToRefresh);
                }
                tabAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, bundle);
            }
        } else if (section.length > 0) {
            bundle = new Bundle();
            bundle.putSerializable("companyInfo", company);
            bundle.putString("TAG", "conteudoFragment");
            bundle.putInt("position", 0);
            tabAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, bundle);
            favoritesLayout.setVisibility(View.VISIBLE);
            favoritesLayout.setBackgroundColor(CommonHelper.parseHexColor(company.getColor()));
            // Reads the value of the first parameter of the first section action for the favorites
            // tab.
            bundle.putString("tipoObjeto", section[0].getFirstParameter().getValue());
            bundle.putString("TAG", "conteudoFragmentFavorito");
            tabAdapter.addTab(getString(R.string.lb_favoritos_caps), PageFavoritesFragmentInjector.class, bundle);


            if (pageResponse != null) {
                if (pageResponse.getPageSearch() != null) {
                    if (pageResponse.getPageContent() != null) {
                        Group[] pageGroupList = null;
                        PageContentDTO contentDTO = null;

                        // pega a lista de grupos -> tab 1
                        if (pageResponse.getPageContent().getContentList() != null && pageResponse.getPageContent().getContentList().length > 0) {
                            contentDTO = pageResponse.getPageContent().getContentList()[0];
                            pageGroupList = contentDTO.getGroupList();
                        } else if (pageResponse.getPageContent().getGroupList() != null && pageResponse.getPageContent().getGroupList().length > 0) {
                            contentDTO = pageResponse.getPageContent();
                            pageGroupList = contentDTO.getGroupList();
                        }
                        if (pageGroupList != null && pageGroupList.length > 0) {
                            List<Group> groupsPerPage = new ArrayList<>();
                            // Each group is copied through JSON, then given a clone of the
                            // original item array. The clone is a shallow array copy, so the items
                            // themselves are shared; filtering only replaces arrays and never
                            // edits items.
                            for (Group s : pageGroupList) {
                                String t = gson.toJson(s);
                                Group g = gson.fromJson(t, Group.class);
                                g.setItemsList(s.getItemsList().clone());
                                groupsPerPage.add(g);
                            }
                            Group[] g = new Group[groupsPerPage.size()];
                            groupsPerTab.add(groupsPerPage.toArray(g));
                        }
                    }
                }
            }
        }
        // After a pull-to-refresh, returns the pager to the tab that was selected before the
        // rebuild.
        if (pullToRefresh && selectedTab >= 0) {
            viewPager.setCurrentItem(selectedTab);
        }
    }

    /**
     * Only the first action on the navigation's right side is checked. A parameter titled
     * "initialSearchForm" gives the form id, and the last match wins. A "querystring" parameter is
     * overwritten with the current queryString. A found id loads the form as a reload
     * (pendingRequest 465) and is remembered in initialSearchForm.
     */
    private void applyInitialSearch(PageNavigationDTO pageNavigation) {
        if (pageNavigation != null && pageNavigation.getRight() != null && pageNavigation.getRight().getActions() != null && pageNavigation.getRight().getActions().length > 0) {
            ActionDTO top = pageNavigation.getRight().getActions()[0];
            String id = null;
            if (top.getParameters() != null) {
                for (ParameterDTO p : top.getParameters()) {
                    if (p.getTitle() != null && p.getTitle().equalsIgnoreCase("initialSearchForm")) {
                        id = p.getValue();
                    }
                    if (p.getTitle() != null && p.getTitle().equalsIgnoreCase("querystring")) {
                        p.setValue(queryString);
                    }
                }
            }

            if (id != null) {
                loadForm(id, true);
                initialSearchForm = id;
            }
        }
    }

    /**
     * Parses the button's tag into a position, marks the button, and moves the pager. Any
     * exception, such as a non-numeric tag, is printed and ignored.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                selectedButton = (Button) v;
                int position = Integer.parseInt(v.getTag().toString());
                selectedTab = position;
                setSelectedButton(v);
                System.gc();
                viewPager.setCurrentItem(selectedTab);
                selectedButton.setTextColor(Utils.parseColor(company.getColorBaseFont() != null ? company.getColorBaseFont() : "#FFF"));


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private int selectedTab = 0;

    Handler handler = new Handler();
    /**
     * Filters only when the page's search type is "offline" (case ignored) and text was typed; in
     * every other case the saved groups of the current tab are restored and the fragment
     * refreshed.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (pageResponse != null && pageResponse.getPageSearch().getSearchType() != null && pageResponse.getPageSearch().getSearchType().equalsIgnoreCase("offline") &&
                    searchText.length() > 0) {
                filterItems();
            } else {
                restoreTabGroups();
            }
        }
    };

    /**
     * Saved group arrays indexed by tab position, filled by setupTabs and read by filterItems and
     * restoreTabGroups.
     */
    List<Group[]> groupsPerTab = new ArrayList<Group[]>();


    //restaura listas originais de grupos de acordo com a aba atual
    private void restoreTabGroups() {
        if (groupsPerTab.size() > selectedTab) {
            if (pageResponse != null) {
                if (pageResponse.getPageContent() != null) {
                    if (pageResponse.getPageContent().getContentList() != null) {
                        pageResponse.getPageContent().getContentList()[selectedTab].setGroupList(groupsPerTab.get(selectedTab).clone());
                    } else {
                        pageResponse.getPageContent().setGroupList(groupsPerTab.get(selectedTab).clone());
                    }
                }
            }
        }
        refreshFragment();
    }

    /**
     * Configures the ZXing scanner with formats from barcodeType, the first camera, and the beep
     * turned off, then starts it under request code 7400, which onActivityResult handles.
     */
    final void openBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(
                (Activity) context);

        integrator.setDesiredBarcodeFormats( (barcodeType.equalsIgnoreCase("barcode") ? IntentIntegrator.ONE_D_CODE_TYPES :
                ( barcodeType.equalsIgnoreCase("qrcode") ? Collections.singleton(IntentIntegrator.QR_CODE) : IntentIntegrator.ALL_CODE_TYPES))  );
        integrator.setPrompt("Aponte para o c\u00f3digo de barras");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        startActivityForResult(integrator.createScanIntent(),
                7400);
    }



    /**
     * Keeps the button strip, selectedTab and lazy fragment set-up in step with swipes. With more
     * than 2 characters of search, the filter runs 100 ms later; otherwise the saved groups are
     * restored. Typing "ab" and then switching tabs therefore shows the full list, while the
     * debounced watcher filters on any non-empty text.
     */
    @PageSelected(R.id.viewPager)
    final void onTabSelected(int position) {
        setSelectedButton((View) tabLayout.getChildAt(position));
        selectedTab = position;
        initCurrentFragment();

        if (pageResponse != null) {
            if (pageResponse.getPageSearch() != null) {
                if (!searchText.isEmpty() && searchText.length() > 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            filterItems();
                        }
                    }, 100);
                } else {
                    restoreTabGroups();
                }
            }
        }
    }

    /**
     * Saves the page and currentUrl to prefs so a later 456 result can repeat this request.
     * pendingRequest is set so a re-authentication repeats this page through pageNumber.
     */
    public final void loadPageNumber(long currentPage) {
        paginating = true;
        try {
            prefs.setPaginaAtual(currentPage);
            prefs.setUrlAtual(currentUrl);
            pageNumber = currentPage;
            pendingRequest = initialRequest;
            apiService.fetchPagedList(currentUrl, currentPage, endpointPrefs.getUsuario(), endpointPrefs.getSenha(), company.getId(), endpointPrefs.getAccess_token());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online, it restarts at page 1 and stops the refresh spinner as soon as the request is sent,
     * not when the reply arrives. With an offline action and offline mode enabled, it posts
     * loadContent to a new Handler instead.
     */
    final public void reloadPage() {
        try {
            pullToRefresh = true;
            if (offlineAction == null || offlineAction.isEmpty() || !company.getEnableOffline()) {
                pageNumber = 1;
                pendingRequest = initialRequest;
                if (currentPage != 0 && useAlternateConnection)
                    apiService.fetchScreenList(currentUrl, endpointPrefs.getUsuario(), endpointPrefs.getSenha(), company.getId(), endpointPrefs.getAccess_token());
                else
                    apiService.fetchIntegrationList(currentUrl, endpointPrefs.getUsuario(), endpointPrefs.getSenha(), company.getId(), endpointPrefs.getAccess_token());
                paginating = false;
                swipeRefresh.setRefreshing(false);
            } else {
                new Handler().postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        loadContent();
                    }
                }, 500);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders an offline page. For the offline form list, a stored "FormListOffline" JSON page is
     * used as the template, and its groups are replaced by one template "C" group with an item for
     * each locally saved answer of the user and company. Other offline actions read a stored path
     * by id. The page parts are then shown as in the online flow. When no page is found, an error
     * message screen opens and this activity finishes.
     */
    public final void loadContent() {
        try {
            ListagemResponseGenericDTO listResponseDto = null;
            if (offlineAction != null && offlineAction.equals("OPEN_LIST_OFFLINE_FORM")) {
                String valor = FileStorage.readFile(this, "FormListOffline");
                listResponseDto = new Gson().fromJson(valor, ListagemResponseGenericDTO.class);

                FormDinamicoEmbarcadoAnswersRealm answerList = new FormDinamicoEmbarcadoAnswersRealm();
                List<FormDinamicoEmbarcadoAnswersRealm> lista =
                        answerList.getFormularioLista(FrameworkApp.getRealm(this), FrameworkApp.getUserData().getUserId(), company.getId(), false);
                Group group = new Group();
                group.setTemplate("C");
                group.setTitle("");
                List<Item> itemList = new ArrayList<>();
                for (FormDinamicoEmbarcadoAnswersRealm dto : lista) {
                    FormDinamicoDTO answer = dto.getDTO().getResult();
                    Item i = new Item();
                    Detail detail;
                    RealmList<Detail> details = new RealmList<>();
                    detail = new Detail();
                    detail.setOrder(0);
                    // Each answer item has one detail: HTML with the last update time and the
                    // title.
                    detail.setValue("<h4>" + answer.getLastUpdate() + "</h4><br><h3>" + answer.getTitle() + "</h3>");
                    details.add(detail);
                    i.setDetails(details);
                    ActionRealm action;
                    ActionRealm deleteAction;
                    ParameterRealm param;
                    ParameterRealm paramRemove;
                    RealmList<ActionRealm> actions = new RealmList<>();
                    // Each item gets an open action and a delete action, each with a "querystring"
                    // parameter whose value is left unset.
                    action = new ActionRealm();
                    action.setName("open-frm-submissionform-add");
                    action.setOfflineId("OPEN_FORM_ANSWER");
                    action.setPermissionLevel(2);
                    action.setIcon("E934");
                    action.setOrder(0);
                    RealmList<ParameterRealm> actionParams = new RealmList<>();
                    param = new ParameterRealm();
                    param.setTitle("querystring");
                    actionParams.add(param);
                    action.setParameters(actionParams);
                    deleteAction = new ActionRealm();
                    deleteAction.setName("delete-offline-form-answer");
                    deleteAction.setPermissionLevel(2);
                    deleteAction.setIcon("E937");
                    deleteAction.setOrder(1);
                    RealmList<ParameterRealm> deleteParams = new RealmList<>();
                    paramRemove = new ParameterRealm();
                    paramRemove.setTitle("querystring");
                    deleteParams.add(paramRemove);
                    deleteAction.setParameters(deleteParams);
                    // The delete action is added to the list before the open action, even though
                    // their order fields are 1 and 0.
                    actions.add(deleteAction);
                    actions.add(action);
                    i.setActions(actions);
                    itemList.add(i);

                    dto.getDTO().getResult();
                }
                group.setItemsList(itemList.toArray(new Item[itemList.size()]));
                listResponseDto.getPageContent().setGroupList(new Group[]{group});
            } else {
                ListaResponseDTO dto = new PathRealm().getPathById(FrameworkApp.getRealm(this), company.getId(), offlineAction, FrameworkApp.getUserData().getUserId());
                if (dto != null) {
                    listResponseDto = dto.getContent();
                }
            }

            if (listResponseDto != null) {
                pageResponse = listResponseDto;
                listingResponse = listResponseDto;
                if (listResponseDto.getPageNavigation() != null) {
                    showNavigation(listResponseDto.getPageNavigation());
                }
                if (listResponseDto.getPageHeader() != null) {
                    showHeader(listResponseDto.getPageHeader());
                }
                if (listResponseDto.getPageSearch() != null) {
                    setupSearchBar(listResponseDto.getPageSearch());
                }
                if (listResponseDto.getPageContent() != null) {
                    this.setupContent(listResponseDto.getPageSections(), listResponseDto.getPageContent());
                }
                if (listResponseDto.getPageFooter() != null) {
                    PageFooterDTO footer = listResponseDto.getPageFooter();
                    if (footer != null) {
                        if (footer.getActions() != null) {
                            if (footer.getActions().length > 0) {
                                try {
                                    floatingButtonLayout.setVisibility(View.VISIBLE);
                                    ActionDTO.getFloatingButtonGroup(this, floatingButtonLayout, footer.getActions(), floatingContainer, company.getColor(), true, this, company.getColorBaseFont());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // A 404 result message is shown inline only when the page carries no content.
                if (listResponseDto.getPageResult() != null && listResponseDto.getPageResult().getCode() == 404) {
                    if (listResponseDto.getPageContent() == null) {
                        try {
                            if (listResponseDto.getPageResult().getMessage() != null) {
                                messageText.setText(Html.fromHtml(listResponseDto.getPageResult().getMessage()));
                            }
                            messageText.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Opens the shared message screen with error texts and a right-hand button, then
                // finishes this screen.
                Intent i = new Intent(this, MensagemActivity_.class);
                i.putExtra("titulo", getString(R.string.msg_erro));
                i.putExtra("mensagem", getString(R.string.msg_tela_not_found));
                i.putExtra("textoDireito", "Ok");
                i.putExtra("typeMessage", "error");
                i.putExtra("icon", "e954");
                i.putExtra("action_direito", 456);
                startActivity(i);
                finish();
            }

            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }

            showLoading(false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread because filterItems calls it from a background thread. Only a visible
     * fragment that is a PageFragment is reloaded, with the current pageResponse and navigation
     * title.
     */
    @UiThread
    void refreshFragment() {
        System.gc();
        if (tabAdapter.getItem(tabAdapter.viewPager.getCurrentItem()) instanceof PageFragment) {
            ((PageFragment) tabAdapter.getItem(tabAdapter.viewPager.getCurrentItem())).loadContent(pageResponse, true, navigationView.titleText.getText().toString(), true);
        }
    }

    /**
     * Both side buttons carry their target page as a string tag. A non-numeric tag throws
     * NumberFormatException from parseInt.
     */
    @Click({R.id.rightTabButton, R.id.leftTabButton})
    public void changeTabs(View v) {

        int position = Integer.parseInt((String) v.getTag());

        System.gc();
        viewPager.setCurrentItem(position);
    }

    /**
     * Views of each list fragment are built once, on first selection, guarded by its loaded flag.
     * Any fragment that is not a favorites fragment is cast to PageFragment.
     */
    @UiThread
    void initCurrentFragment() {
        if (!(tabAdapter.getItem(selectedTab) instanceof PageFavoritesFragment) && !((PageFragment) tabAdapter.getItem(selectedTab)).loaded) {
            ((PageFragment) tabAdapter.getItem(selectedTab)).loaded = true;
            ((PageFragment) tabAdapter.getItem(selectedTab)).initViews();
        }
    }

    /**
     * The checks below are independent, so one result can match several. A 456 result reloads the
     * saved URL and page. A successful form (465) reloads with the returned query, and a cancelled
     * one finishes. A "refresh" extra reloads for result 6, request 789 or result 668, or for any
     * other non-465 request with a non-zero result. For example, request 100, RESULT_OK and
     * refresh=true reloads through the second branch. Scanner and form-delete results are handled
     * last.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Points the static ActionDTO.context at this activity before any result is handled.
        ActionDTO.context = this;
        //refresh para qualquer tela
        boolean refresh = false;
        if (data != null) {
            refresh = data.getBooleanExtra("refresh", false);
        }

        if (resultCode == 456) {
            currentUrl = prefs.getUrlAtual();
            loadPageNumber(prefs.getPaginaAtual());
        }
        // form dinamico
        if (requestCode == 465 && resultCode == RESULT_OK) {
            // The old page is hidden while the page for the returned query loads.
            navigationView.setVisibility(View.GONE);
            favoritesLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            paginating = false;
            queryString = data.getStringExtra("queryString");
            try {
                if (pendingAction != null) {
                    if (ActionDTO.isAuthAction) {
                        // The preferences file name joins the user id and company id; mode 0 is
                        // private. commit writes synchronously before loading continues.
                        SharedPreferences prefs = getSharedPreferences(FrameworkApp.userData.getUserId() + company.getId(), 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("queryStringCredencialAuth", queryString);
                        editor.commit();
                    }
                    path = pendingAction.getPath();
                    // The top tracked activity is closed and removed unless the action path
                    // contains "VALIDARCLIENTE".
                    if (!path.contains("VALIDARCLIENTE") && activityStack != null && activityStack.size() > 0) {
                        activityStack.get(activityStack.size() - 1).finish();
                        activityStack.remove(activityStack.size() - 1);
                    }
                }
                loadUrl(queryString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 465 && resultCode == 0) {
            pendingAction = null;
            finish();
        }
        boolean wasRefreshed = false;

        if (resultCode == 6 && refresh) {
            wasRefreshed = true;
        } else if (requestCode == 789 && refresh) {
            wasRefreshed = true;
        }
        if (wasRefreshed || (resultCode == 668 && refresh)) {
            swipeRefresh.setRefreshing(true);
            reloadPage();
        } else if (requestCode != 465 && !wasRefreshed && resultCode != 0) {
            if (refresh) {
                swipeRefresh.setRefreshing(true);
                reloadPage();
            }
        }

        // A successful scan loads its contents as the query; a cancelled or failed scan closes
        // this screen.
        if (requestCode == 7400) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null)
                    return;
                try {

                    // The scan was started under 7400, so the result is parsed by passing the
                    // integrator a fixed request code of its own with RESULT_OK.
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(49374, Activity.RESULT_OK, data);
                    if (scanResult != null && scanResult.getContents() != null) {
                        loadUrl(scanResult.getContents());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        }

        // Deletes the form whose id is returned as "attendanceId". The request code is set to
        // PageContentActivity.deleteState so onConnectionSuccess recognises the reply and shows
        // the outcome.
        if (requestCode == 5769 && resultCode == Activity.RESULT_OK) {
            String baseUrl = data.getStringExtra("attendanceId");
            boolean historyForm = data.getBooleanExtra("isFormsAndNps", false);

            if (baseUrl != null) {
                showLoading(true);
                apiService.setHandler(this);
                apiService.setRequestCode(PageContentActivity.deleteState);
                try {
                    apiService.deleteForm(baseUrl, company.getId(), accessKey, historyForm, endpointPrefs.getAccess_token());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * After an "open-goto" action, back goes to the main menu with CLEAR_TOP and skips the normal
     * back handling. Otherwise the history is trimmed once the screen is ready, and the default
     * back runs. Any exception is swallowed, and the default back then does not run.
     */
    @Override
    public void onBackPressed() {
        try {
            if (ActionDTO.activityName != null && ActionDTO.activityName.equals("open-goto")) {
                ActionDTO.activityName = null;
                Intent i = new Intent(context, NewMenuPrincipalActivity_.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            } else {
                if (ready && pageHistory.size() > 0) {
                    if (skipHistoryEntry) {
                        pageHistory.remove(pageHistory.size() - 2);
                    } else {
                        pageHistory.remove(pageHistory.size() - 1);
                    }
                }

                super.onBackPressed();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Looks up a cached copy of the form by formId and sends its hash, or null when none is
     * cached. A reload marks pendingRequest 465, otherwise 789. With a null id the loading overlay
     * is shown and no request is sent.
     */
    final void loadForm(String formId, boolean isReload) {
        showLoading(true);
        if (formId != null) {
            String hash = null;
            FormDinamicoRealm existingForm = FrameworkApp.getRealm(this).where(FormDinamicoRealm.class).equalTo("formId", formId).findFirst();
            if (existingForm != null) {
                hash = existingForm.getHash();
            }
            apiService.setHandler(this);
            pendingRequest = isReload ? 465 : 789;
            apiService.loadDynamicForm(formId, company.getId(), hash, accessKey, endpointPrefs.getAccess_token());
        }

    }


    /**
     * Opens the form screen in search mode with the current query and company. Its result arrives
     * under request code 465.
     */
    final void openForm(FormDinamicoDTO formDinamicoDTO) {
        FormDinamicoActivity_.intent(this).queryString(queryString).formulario(formDinamicoDTO).companyInfo(company).isPesquisa(true).startForResult(465);
    }

    final void loadUrl(String queryString) {
        showLoading(true);
        // A pending action's path takes precedence over the path extra and is used only once.
        if (pendingAction != null) {
            path = pendingAction.getPath();
            pendingAction = null;
        }
        apiService.setHandler(this);
        currentUrl = "";

        if (path != null) {
            currentUrl = currentUrl.concat(path);
        }

        if (queryString != null && !queryString.equals("") && !queryString.contains("http://") && !queryString.contains("https://")) {
            //query para gallery nao usa pipe
            if (!currentUrl.endsWith("gallery/")) {
                currentUrl = currentUrl.concat("|?|");
            }

            currentUrl = currentUrl.concat(queryString);
        } else if (queryString != null) {
            currentUrl = currentUrl.concat(queryString);
        }

        // Marks this as a list load so a successful re-authentication repeats it.
        pendingRequest = initialRequest;
        try {
            pageNumber = 1;
            if (queryString != null) {
                searchHistory.add(queryString);
            }
            if (useAlternateConnection) {
                apiService.fetchScreenList(currentUrl, endpointPrefs.getUsuario(), endpointPrefs.getSenha(), company.getId(), endpointPrefs.getAccess_token());
            } else {
                apiService.fetchIntegrationList(currentUrl, endpointPrefs.getUsuario(), endpointPrefs.getSenha(), company.getId(), endpointPrefs.getAccess_token());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loading overlay stays up for 401 and 411 because both go on to retry. An EOFException
     * only marks the screen ready. 400 logs out after two attempts and, except for form loads
     * (789), shows the message and closes. 404 is shown and closes unless a form request is
     * pending. 401 retries authentication and closes after two attempts. 500 closes silently. Any
     * other code shows a timeout or generic message, goes back unless paginating, and closes.
     */
    @Override
    public void onConnectionError(int requestCode, int responseCode, Object result) {
        if (responseCode != 401 && responseCode != 411) {
            showLoading(false);
        }
        ready = true;
        if (!(result instanceof EOFException)) {

            if (responseCode == 400) {
                if (FrameworkApp.loginAttempts >= 2) {
                    app.logout(new IntentParam[0]);
                }
                if (result instanceof GenericResponseDTO) {
                    GenericResponseDTO r = (GenericResponseDTO) result;
                    if (requestCode != 789) {
                        Utils.errorMessage(this, "", getString(R.string.msg_erro), r.message, getString(R.string.bt_ok), "", false, r.actions);
                        finish();
                    }
                } else {
                    if (requestCode != 789) {
                        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false, new ActionDTO[0]);
                        finish();
                    }
                }

            } else if (responseCode == 404) {
                if (pendingRequest != 789 && pendingRequest != 465) {
                    if (responseCode > 0) {

                        Utils.errorMessage(this, "", getString(R.string.msg_erro), result.toString(), getString(R.string.bt_ok), "", false, null);

                        if (pendingRequest != 465) {
                            finish();
                        }
                    }

                }


            } else if (responseCode == 401) {
                // Marks pendingRequest 3253 so the next authentication success reloads the query.
                if (FrameworkApp.loginAttempts < 2 && !prefs.isLogado()) {
                    pendingRequest = 3253;
                }
                // retryAuthentication returns the new attempt count; reaching 2 ends this screen.
                FrameworkApp.loginAttempts = app.retryAuthentication(this, apiService, FrameworkApp.loginAttempts, null);
                if (FrameworkApp.loginAttempts >= 2) {
                    finish();
                }
            } else {

                // A 411 is delegated to Utils.tratamento411 with the paginating state, which is
                // also saved to prefs for the retry.
                if (responseCode == 411) {
                    contentLoaded = false;
                    prefs.setPaginacao(paginating);
                    Utils.tratamento411(this, result, apiService, paginating);
                } else if (responseCode == 500) {
                    showLoading(false);
                    finish();
                } else {
                    // Timeouts and IllegalStateException show the slow-server text. Otherwise a
                    // message appears for positive codes, or when both codes are zero.
                    if (result instanceof SocketTimeoutException || result instanceof IllegalStateException) {
                        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_demora_servidor), getString(R.string.bt_ok), "", false, null);
                    } else if (responseCode > 0 || (responseCode == 0 && requestCode == 0)) {
                        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false, null);
                    }
                    if (!paginating) {
                        try {
                            onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                }
            }
        }

    }

    /**
     * First branches on the result type. The 204, 206 and delete-request checks after that run
     * whatever the type was, and every path ends by hiding the loader and marking the screen
     * ready.
     */
    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object result) {

        Utils.checkFlagCredenciamentoRecente(paginating);

        if (result instanceof FormDinamicoNewResponseDTO) {
            FormDinamicoNewResponseDTO dto = (FormDinamicoNewResponseDTO) result;

            // The downloaded form is stored with its hash and company id through
            // copyToRealmOrUpdate. The write is skipped when the Realm is closed, but the form can
            // still be opened.
            FormDinamicoRealm item = new FormDinamicoRealm(dto.getResult(), dto.getHash(), company.getId());
            Realm realm = FrameworkApp.getRealm(this);
            if (!realm.isClosed()) {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(item, new ImportFlag[0]);
                realm.commitTransaction();
            }
            if (pendingFormId != null) {
                openForm(dto.getResult());
            }
            showLoading(false);

        } else if (result instanceof ListagemResponseGenericDTO) {
            // A 202 is delegated to the app, with a flag that is true only when the current path
            // equals the app's pending action path. This screen then returns 456 when prefs say
            // paging was active, or 6 otherwise, and finishes. The caller's onActivityResult
            // reloads its saved page for 456, and for 6 when the refresh extra is set.
            if (responseCode == 202) {
                app.handleListagemSuccess(result, this,
                        path != null && !path.isEmpty() && FrameworkApp.pendingAction != null && FrameworkApp.pendingAction.getPath() != null
                                && path.equals(FrameworkApp.pendingAction.getPath()));
                if (contentLoaded) {
                    swipeRefresh.setRefreshing(true);
                    PageFragment.refreshActivePage();
                }
                setResult(!prefs.isPaginacao() ? 6 : 456);
                finish();
            } else if (responseCode != 206) {
                ListagemResponseGenericDTO response = (ListagemResponseGenericDTO) result;
                PageResultDTO pageResult = response.getPageResult();
                showNavigation(response.getPageNavigation());

                if (pageResult != null) {
                    // An access token inside the page result is saved as a local login.
                    if (pageResult.getAccess_token() != null) {
                        Utils.saveLoginLocal(response, this);
                    }
                }

                pageResponse = response;

                // A 404 on a fresh load is shown inline, with the header, when no page has been
                // loaded yet (currentPage 0). Otherwise it becomes an error dialog and the screen
                // closes.
                if (pageResult != null && pageResult.getCode() == 404 && !paginating) {
                    if (currentPage == 0) {
                        try {
                            showHeader(response.getPageHeader());
                            if (response.getPageResult().getMessage() != null) {
                                messageText.setText(Html.fromHtml(pageResult.getMessage()));
                            }
                            messageText.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.errorMessage(this, "", getString(R.string.msg_erro), pageResult.getMessage(), getString(R.string.bt_ok), "", false, null);
                        finish();
                    }
                } else {
                    // While paging, the response goes to the visible fragment and the tabs stay as
                    // they are.
                    if (paginating) {
                        if (tabAdapter.getItem(tabAdapter.viewPager.getCurrentItem()) instanceof PageFragment) {
                            ((PageFragment) tabAdapter.getItem(tabAdapter.viewPager.getCurrentItem())).loadContent(response, true, navigationView.titleText.getText().toString(), false);
                        }
                    } else {
                        showHeader(response.getPageHeader());
                        setupSearchBar(response.getPageSearch());

                        contentLoaded = true;
                        PageContentDTO pageContent = response.getPageContent();
                        if (pageContent != null) {
                            contentTemplate = pageContent.getTemplate();
                            currentPage = (int) pageContent.getCurrentPage();
                            // Only the first file entry is used, and only when its value is
                            // non-empty. The saved name is title, time in ms, then "." and type
                            // when a type is given. For example, "laudo", 123 and "pdf" give
                            // "laudo123.pdf".
                            if (pageContent.getFileList() != null) {
                                if (pageContent.getFileList()[0].getValue() != null && !pageContent.getFileList()[0].getValue().isEmpty()) {
                                    String filename = pageContent.getFileList()[0].getTitle();
                                    File file = null;
                                    if (pageContent.getFileList()[0].getType() != null && !pageContent.getFileList()[0].getType().isEmpty()) {
                                        String fileType = pageContent.getFileList()[0].getType();
                                        file = downloadsFile(filename + System.currentTimeMillis() + "." + fileType);
                                    } else {
                                        file = downloadsFile(filename + System.currentTimeMillis());
                                    }


                                    // Without storage permission it asks for it and does not
                                    // download in this pass.
                                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 64657);
                                    } else {
                                        String downloadUrl = pageContent.getFileList()[0].getValue();
                                        fileType = pageContent.getFileList()[0].getType();
                                        // A value containing an http or https URL goes to
                                        // util.DownloadManager. Any other value goes to
                                        // util.downloadFile 5 s later, behind an ongoing progress
                                        // notification.
                                        if (pageContent.getFileList()[0].getValue().contains("http://") || pageContent.getFileList()[0].getValue().contains("https://")) {
                                            util.DownloadManager(this, downloadUrl, "", "");
                                        } else {
                                            // This renamed filename only feeds the notification
                                            // text; the file was already created with the earlier
                                            // name.
                                            filename = filename + System.currentTimeMillis();
                                            String extension = fileType;
                                            notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
                                            notificationBuilder = new NotificationCompat.Builder(this, "1");
                                            notificationBuilder.setContentTitle(getString(R.string.msg_download_em_andamento))
                                                    .setSmallIcon(android.R.drawable.stat_sys_download)
                                                    .setProgress(0, 0, true)
                                                    .setOngoing(true);
                                            notificationBuilder.setOnlyAlertOnce(true);
                                            notificationBuilder.setContentText(filename + "." + extension);
                                            // From Android O on, posting needs a channel; "1" is
                                            // the id the builder was given.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                NotificationChannel channel = new NotificationChannel("1", getString(R.string.app_name),
                                                        NotificationManager.IMPORTANCE_DEFAULT);
                                                notificationManager.createNotificationChannel(channel);
                                            }

                                            notificationManager.notify(notificationId, notificationBuilder.build());
                                            File finalFile = file;
                                            // The download runs in a runnable on the main thread
                                            // after 5000 ms. Whatever the outcome, a dialog is
                                            // shown and the screen finishes.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    downloadSucceeded = util.downloadFile(getApplicationContext(), downloadUrl, finalFile, notificationManager, notificationId, 2, "open-download", "", FrameworkActivity.this);

                                                    if (downloadSucceeded) {
                                                        showLoading(false);
                                                        Utils.successMessage(context, "download_folder", getString(R.string.msg_sucesso), getString(R.string.msg_success_download), getString(R.string.bt_open_folder), getString(R.string.bt_ok), false, null);
                                                    } else {
                                                        Utils.errorMessage(context, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false, null);
                                                    }
                                                    finish();
                                                }
                                            }, 5000);
                                        }
                                    }
                                }
                            }
                        }
                        // The new listing is stored, and the tabs are built from it. The initial
                        // search runs last so it sees the new navigation.
                        listingResponse = response;
                        setupContent(response.getPageSections(), pageContent);
                        applyInitialSearch(response.getPageNavigation());
                    }
                }
                skipHistoryEntry = false;

                // Footer actions become floating buttons in the company colors; a failure is
                // printed and the rest of the page stays.
                if (response.getPageFooter() != null) {
                    if (response.getPageFooter().getActions() != null) {
                        if (response.getPageFooter().getActions().length > 0) {
                            try {
                                floatingButtonLayout.setVisibility(View.VISIBLE);
                                ActionDTO.getFloatingButtonGroup(this, floatingButtonLayout, response.getPageFooter().getActions(), floatingContainer, company.getColor(), true, this, company.getColorBaseFont());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } else if (result instanceof AutenticacaoResponseGenericDTO) {
            // Saves the new credentials and resets the attempt counter, then repeats what was
            // pending. A 789 reply with an initial search form loads that form. A list load
            // repeats the saved page when pageNumber is above 1, otherwise the query. The 3253
            // marker reloads the query.
            try {
                FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) result);
                FrameworkApp.loginAttempts = 0;
                showLoading(false);
                if (requestCode == 789 && !initialSearchForm.equals("")) {
                    loadForm(initialSearchForm, false);
                } else if (pendingRequest == initialRequest) {
                    if (pageNumber > 1) {
                        loadPageNumber(pageNumber);
                    } else {
                        loadUrl(queryString);
                    }
                } else if (pendingRequest == 3253) {
                    loadUrl(queryString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result instanceof RegistrarLoginLocalResponseDTO) {
            // After a local login is registered, the pending form or list load runs again; if
            // neither is pending, the loader is just hidden.
            app.saveRegistroLoginResult(result);
            FrameworkApp.resultCount = 0;
            if (pendingRequest == 789 && !initialSearchForm.equals("")) {
                loadForm(initialSearchForm, false);
            } else if (pendingRequest == initialRequest) {
                loadUrl(queryString);
            } else {
                showLoading(false);
            }
        }

        // A 204 only hides the loader.
        if (responseCode == 204) {
            showLoading(false);
        }

        if (responseCode == 206) {
            FrameworkApp.handleListagemResult(result, this);
        }

        // The delete reply is cast to String. "true" shows success, and anything else shows an
        // error; the screen finishes in both cases.
        if (requestCode == PageContentActivity.deleteState) {
            showLoading(false);
            if (((String) result).equals("true")) {
                Utils.successMessage(this, "", getString(R.string.msg_sucesso), getString(R.string.msg_form_excluido_sucesso), getString(R.string.bt_ok), "", false, null);
            } else {
                Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_form_excluido_erro), getString(R.string.bt_ok), "", false, null);
            }
            finish();
        }

        showLoading(false);
        ready = true;
    }


    /**
     * Replaces path separators with '_' so the title cannot create subfolders. For example, "a/b"
     * becomes "a_b" inside the public Downloads folder.
     */
    private static File downloadsFile(String name) {
        String fileName = name.replace(File.separatorChar, '_').replace('/', '_');
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
    }

    /**
     * Resets every tab to the normal background, then marks v as selected. The white text is at
     * once replaced by the company font color or "#FFF". A null v only resets. Every child must be
     * a Button.
     */
    public void setSelectedButton(View v) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((Button) tabLayout.getChildAt(i)).setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        }
        if (v != null) {
            v.setBackgroundResource(R.drawable.pager_tab_strip_meus_exames_bg_selected);
            Button bt = ((Button) v);
            bt.setTextColor(getResources().getColor(android.R.color.white));
            bt.setTextColor(Utils.parseColor(company.getColorBaseFont() != null ? company.getColorBaseFont() : "#FFF"));
        }
    }


    // Broadcast
    BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (queryString != null) {
                loadUrl(queryString);
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is swallowed here.
            unregisterReceiver(reloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 opens the scanner only when exactly two permissions were both granted;
        // otherwise the screen closes. All other request codes are ignored.
        switch (requestCode) {
            case 0:
                if (grantResults.length == 2 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openBarcodeScanner();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The screen goes back first, then the no-connection message is shown.
     */
    @Override
    public void onNoConnection() {
        showLoading(false);
        onBackPressed();
        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false, null);
    }

    @Override
    public void onDialogCanceled() {

    }

    /**
     * When the company color is present and not dark, the loading text and loader are tinted with
     * it; otherwise the text is white. The overlay background is always the fixed loading color.
     */
    @Override
    public void showLoading(boolean b) {
        if (b) {
            if (company != null && company.getColor() != null && !util.isColorDark(CommonHelper.parseHexColor(company.getColor()))) {
                loadingText.setTextColor(CommonHelper.parseHexColor(company.getColor()));
                Utils.loadingBackgroundColor(this, loadingView, company.getColor());
            } else {
                loadingText.setTextColor(getResources().getColor(R.color.white));
            }
            loadingLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
            loadingView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a background thread. It matches the typed text, lowercased and normalized, against
     * the saved groups of the current tab. A group whose title matches is kept whole. Otherwise
     * the group keeps only items with a non-"http" detail that matches. For example, "Cardio"
     * keeps a "Cardiologia" group whole and keeps only the "Dr. Cardiologista" item of a "Clinica"
     * group. Results go into the selected tab's content, and any exception silently leaves the
     * display unchanged.
     */
    @Background
    void filterItems() {
        try {
            String search = searchBar.searchField.getText().toString();

            // The tab's own content is used when a content list exists, otherwise the page
            // content.
            PageContentDTO contentDTO = pageResponse.getPageContent().getContentList() != null ? pageResponse.getPageContent().getContentList()[selectedTab] : pageResponse.getPageContent();
            List<Group> groupsPerPage = new ArrayList<>();
            // se o grupo tem o texto pesquisado no título -> adicionar grupo inteiro na tab e continuar o for no próximo grupo
            for (Group g : groupsPerTab.get(viewPager.getCurrentItem()).clone()) {
                // normaliza o título e o texto pesquisado
                String title = TextNormalizer.normalize(g.getTitle().toLowerCase());
                // This local hides the searchText field; both hold text from the same search
                // field.
                String searchText = TextNormalizer.normalize(search.toLowerCase());
                if (title.startsWith(searchText) || title.contains(searchText)) {
                    Group groupClone = g.clone();
                    groupsPerPage.add(groupClone);
                } else {
                    if (g.getItemsList() != null && g.getItemsList().length > 0) {
                        // se o grupo tem itens
                        boolean addGroup = false;
                        List<Item> foundItems = new ArrayList<>();
                        // para cada item, verifica os detalhes
                        for (Item item : g.getItemsList()) {
                            if (item != null) {
                                if (item.getDetails() != null && item.getDetails().size() > 0) {
                                    // para cada detalhe
                                    for (Detail d : item.getDetails()) {
                                        if (!d.getValue().startsWith("http")) {
                                            String detail = TextNormalizer.normalize(d.getValue().toLowerCase());
                                            if (detail.startsWith(searchText) || detail.contains(searchText)) {
                                                // The contains check keeps an item from being added
                                                // twice when several of its details match.
                                                if (!foundItems.contains(item)) {
                                                    foundItems.add(item);
                                                }
                                                addGroup = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (addGroup) {
                            Group groupClone = g.clone();
                            groupClone.setItemsList(foundItems);
                            groupsPerPage.add(groupClone);
                        }
                    }
                }
            }
            // The filtered list replaces the displayed groups, and refreshFragment redraws them on
            // the UI thread.
            contentDTO.setGroupList(groupsPerPage);
            refreshFragment();
        } catch (Exception e) {

        }
    }


}
