/*
 * Builds a screen from a page description fetched through ApiService, with a navigation bar, a
 * template header, a search bar, tabs of ConteudoFragment and floating footer buttons. Requests
 * start in loadUrl, loadPage, refreshPage, loadForm and onActivityResult. Each one sets
 * requestType before calling requestTask, and the ConnectionHandler callbacks branch on response
 * type, status code and requestType. State kept across calls includes url (basePath plus query),
 * page, reloading, responded, pageData and the static history list. Authentication failures (401,
 * 498) start a new login, and the success callback replays the interrupted request according to
 * requestType.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.ActivityTabPagerAdapter;
import br.com.bradafen.forms.FormDinamicoRealm;
import br.com.bradafen.forms.ws.FormDinamicoArquivarRequestDTO;
import br.com.bradafen.forms.ws.FormDinamicoNewResponseDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.NoScrollViewPager;
import br.com.bradafen.gui.profile.ConteudoFragment;
import br.com.bradafen.gui.profile.FavoritePatientsFragmentInjector;
import br.com.bradafen.gui.profile.PageFragment;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.InflatedPageHeaderView;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.gui.views.PageHeaderView;
import br.com.bradafen.gui.views.PageHeaderView2;
import br.com.bradafen.gui.views.PageHeaderViewImpl;
import br.com.bradafen.gui.views.SearchBar;
import br.com.bradafen.gui.views.TabButtonView;
import br.com.bradafen.gui.views.TabButtonViewInflated;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.PageHeaderDTO;
import br.com.bradafen.model.PageSearchDTO;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.model.ws.PageFooterDTO;
import br.com.bradafen.model.ws.PageNavigationDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import io.realm.Realm;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * {@link Activity} para carregar conteudos dinamicamente.
 */
@EActivity(R.layout.actv_conteudo)
public class PageContentActivity extends BaseActivity implements ConnectionHandler {

    /**
     * Gives the id, colors, auth type and offline flag used by every request and by the loading
     * overlay; refreshPage, showLoading and loadUrl dereference it without a null check.
     */
    @Extra
    CompanyInfo companyInfo;

    @ViewById(R.id.viewPagerExames)
    public NoScrollViewPager viewPager;

    /**
     * Prefix of every url that loadUrl builds; loadUrl replaces it with "integration/" plus the
     * action path when the static action is set.
     */
    @Extra
    String basePath;

    @ViewById(R.id.bt_examesDisponiveis)
    ButtonPlus firstTabButton;

    @ViewById(R.id.bt_ultimosExames)
    ButtonPlus secondTabButton;

    @ViewById(R.id.view_menu_tabs)
    LinearLayout tabsLayout;

    @ViewById
    LinearLayout loadingLayout;

    @ViewById
    LinearLayout floatingButtonLayout;

    @ViewById
    LinearLayout tabStrip;

    @Bean
    public EndPointPrefsCripto endPointPrefs;

    @ViewById
    LinearLayout containerLayout;

    @ViewById
    LinearLayout headerLayout;

    /**
     * Query part appended to basePath. It is replayed after re-authentication and on the refresh
     * broadcast, and is replaced by the "queryString" result of request code 465.
     */
    @Extra
    String searchUrl;

    @ViewById
    SearchBar searchView;

    @Bean
    ApiService requestTask;

    @Extra
    boolean galleryMode;

    /**
     * Static, so it is shared by every instance of this activity; loadUrl reads it once and then
     * clears it, so only the next load uses its path.
     */
    @Extra
    static ActionDTO action;

    /**
     * Stored in requestType before the delete request in onActivityResult; onConnectionSuccess
     * checks it when the response is a String.
     */
    public static int deleteState = 95412;
    /**
     * Stored in requestType before the archive request; a String response with status 200 then
     * shows the returned text as the success message.
     */
    public static int archiveState = 94613;
    String encodedName;

    /**
     * Stays false until a connection callback runs; onBackPressed ignores the back key until then,
     * so the user cannot leave while the first request is pending.
     */
    boolean responded = false;

    public ListagemResponseGenericDTO pageData = null;

    ActivityTabPagerAdapter tabAdapter;

    /**
     * Set by loadPage. While true, a listing response goes to the first tab instead of rebuilding
     * the screen, and a generic error does not navigate back; request code 465 resets it.
     */
    boolean reloading = false;
    /**
     * Tags the request in flight so the shared callbacks know what to replay or confirm; it is
     * overwritten by every new request, so only the latest one is remembered.
     */
    private int requestType = 0;
    private final int pageRequestType = 645;
    private final int galleryRequestType = 7486;
    private final int refreshRequestType = 789;

    /**
     * Static list shared by all instances. onBackPressed removes its last entry, and request codes
     * 741 and 735 refetch its last entry; when it is empty, get(size - 1) throws and the
     * surrounding catch only logs the error.
     */
    private static ArrayList<String> history = new ArrayList<String>();

    @ViewById
    FrameLayout floatingButtonFrame;

    @Extra
    boolean reloadFlag;

    @ViewById
    TextView titleView;

    @ViewById
    TextViewPlus loadingText;

    @ViewById
    TextViewPlus subtitle;

    @ViewById
    LoaderView loadingView;

    @ViewById
    AppHeader navigationView;

    @ViewById
    SwipeRefreshLayoutPlus refreshLayout;

    String url;

    String contentTemplate;

    /**
     * Reset to 1 by loadUrl and refreshPage and set by loadPage. After re-authentication, a value
     * above 1 replays loadPage(page) and any other value replays loadUrl.
     */
    private long page;

    /**
     * An empty value means no form. setupNavigation stores a form name here so that a successful
     * login can reload the form through loadForm.
     */
    private String initialSearchForm = "";

    @Extra
    String sourceUrl;

    /**
     * Sent after a successful delete or gallery removal, just before finish, so any receiver
     * registered for this action can reload its list.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("refreshListReceiver");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A null search hides the bar. Any exception, for example from parsing a bad hex color, is
     * only logged and skips the remaining setup, including making the bar visible.
     */
    private void setupSearch(PageSearchDTO search) {
        if (search != null) {
            try {
                if (search.getBackground() != null && !search.getBackground().isEmpty()) {
                    searchView.background.setBackgroundColor(CommonHelper.parseHexColor(search.getBackground()));
                }
                if (search.getColor() != null && !search.getColor().isEmpty()) {
                    searchView.titleText.setTextColor(CommonHelper.parseHexColor(search.getColor()));
                }

                // Search types other than "auto" search only when the title is tapped. For
                // example, searchUrl "/list", param "q" and text "abc" give "/list?q=abc", and
                // loadUrl then puts basePath in front. A null type installs no tap listener.
                if (search != null && search.getSearchType() != null && !search.getSearchType().equalsIgnoreCase("auto")) {
                    searchView.titleText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadUrl(searchUrl + "?" + search.getParamToSearch() + "=" + searchView.searchField.getText());
                        }
                    });
                }
                if (search.getColor() != null && !search.getColor().isEmpty()) {
                    searchView.subtitleText.setTextColor(CommonHelper.parseHexColor(search.getColor()));
                }
                // Tapping the subtitle only clears the field; it does not reload the list.
                searchView.subtitleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchView.searchField.setText("");
                    }
                });
                if (search.getHint() != null && !search.getHint().isEmpty()) {
                    searchView.searchField.setHint((search.getHint()));
                }

                searchView.searchField.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // In "auto" mode every edit that leaves more than two characters sends a
                        // request, so typing "abcd" loads once for "abc" and again for "abcd".
                        if (search.getSearchType() != null && search.getSearchType().equalsIgnoreCase("auto") && s.length() > 2) {
                            loadUrl(searchUrl + "?" + search.getParamToSearch() + "=" + searchView.searchField.getText());
                        }

                    }
                });
                searchView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            searchView.setVisibility(View.GONE);
        }

    }

    /**
     * Uses one of two layouts. When contentList is present, there is one ConteudoFragment tab per
     * content entry plus a button strip. Otherwise setupActions builds tabs from pageSections.
     */
    private void showPageContent(ListagemResponseGenericDTO dados) {
        if (dados.getPageContent() != null && dados.getPageContent().getContentList() != null) {
            viewPager.setVisibility(View.VISIBLE);

            // A limit of length - 1 keeps every tab alive; for example, 4 contents keep 3
            // offscreen pages. ViewPager raises values below 1 to 1.
            viewPager.setOffscreenPageLimit(dados.getPageContent().getContentList().length - 1);
            tabAdapter = new ActivityTabPagerAdapter(this, viewPager);
            PageContentDTO[] contents = dados.getPageContent().getContentList();
            // The strip is shown and emptied only when there are several contents; with one
            // content its previous state is left unchanged.
            if (contents.length > 1) {
                tabStrip.setVisibility(View.VISIBLE);
                tabStrip.removeAllViews();
            }
            for (int i = 0; i < contents.length; i++) {
                Bundle bundle = new Bundle();
                // The tab title is the key that findTabData later matches to pick that content's
                // groups or sections.
                bundle.putString("nomeTab", contents[i].getTitle());
                bundle.putSerializable("companyInfo", companyInfo);
                bundle.putInt("position", i);
                tabAdapter.addTab(contents[i].getTitle(), ConteudoFragment.class, bundle);

                LinearLayout.LayoutParams params;
                // Two or three tabs get width 0 with weight 1, so they split the strip equally.
                // Any other count wraps each button to its content, so the strip may be narrower
                // or wider than the screen.
                if (contents.length == 2 || contents.length == 3)
                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                else
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                TabButtonView tabButton = TabButtonViewInflated.create(this, companyInfo);
                tabButton.setNome(contents[i].getTitle());
                // The index is stored as the tag so the shared click listener can read it back and
                // move the pager to that page.
                tabButton.setTag(i);
                tabButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem((Integer) v.getTag());
                    }
                });
                // Only the first button starts as selected; this code does not change the
                // selection state of the buttons later.
                if (i == 0) {
                    tabButton.setTabSelected(true);
                }

                tabStrip.addView(tabButton, params);
            }
        } else {
            // Without a content list, the section actions decide the tabs. A null pageSections
            // leaves actions null, which gives a single list tab.
            Section sections = dados.getPageSections();
            viewPager.setVisibility(View.VISIBLE);
            ActionDTO[] actions = null;
            if (sections == null) {
                viewPager.setOffscreenPageLimit(1);
                tabAdapter = new ActivityTabPagerAdapter(this, viewPager);

            } else {

                // Keeps every action tab alive; for example, 2 actions give a limit of 1.
                viewPager.setOffscreenPageLimit(sections.getActions().length - 1);
                tabAdapter = new ActivityTabPagerAdapter(this, viewPager);
                actions = sections.getActions();
            }
            setupActions(actions);
        }

    }

    /**
     * Looks only at the first right-side action. An "initialSearchForm" parameter names a form to
     * load (the last match wins). A "querystring" parameter has its value overwritten with the
     * current searchUrl, so the action carries the active query. A found form is requested now and
     * remembered for replay after login.
     */
    private void setupNavigation(PageNavigationDTO pageNavigation) {
        if (pageNavigation != null) {
            if (pageNavigation.getRight() != null && pageNavigation.getRight().getActions() != null && pageNavigation.getRight().getActions().length > 0) {
                ActionDTO action = pageNavigation.getRight().getActions()[0];
                String formName = null;
                for (ParameterDTO parametro : action.getParameters()) {
                    if (parametro.getTitle() != null && parametro.getTitle().equalsIgnoreCase("initialSearchForm")) {
                        formName = parametro.getValue();
                    }
                    if (parametro.getTitle() != null && parametro.getTitle().equalsIgnoreCase("querystring")) {
                        parametro.setValue(searchUrl);
                    }
                }
                if (formName != null) {
                    loadForm(formName);
                    initialSearchForm = formName;
                }
            }
        }
    }

    /**
     * Rebuilds the tabs from section actions. Null actions give one list tab with the tab buttons
     * hidden. More than one action gives a list tab plus a favorites tab, whose "tipoObjeto" comes
     * from the second action's first parameter. Exactly one action adds no tab here.
     */
    private void setupActions(ActionDTO[] actions) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("companyInfo", companyInfo);

        // showPageContent always creates a new adapter before calling this method, so clearing
        // only affects that adapter.
        if (tabAdapter != null) {
            tabAdapter.clearTabs();
        }

        if (actions == null) {
            tabsLayout.setVisibility(View.GONE);
            tabAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, bundle);
            return;
        }
        if (actions.length > 1) {
            tabAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, bundle);

            tabsLayout.setVisibility(View.VISIBLE);

            Bundle bundleFavoritePatients = new Bundle();
            bundleFavoritePatients.putString("tipoObjeto", actions[1].getFirstParameter().getValue());
            tabAdapter.addTab(getString(R.string.lb_favoritos_caps), FavoritePatientsFragmentInjector.class, bundleFavoritePatients);

            setSelectedButton(firstTabButton);
        }
    }

    /**
     * Both buttons share this handler. Their tags must be numeric strings, because parseInt turns
     * the tag into the pager index.
     */
    @Click({R.id.bt_examesDisponiveis, R.id.bt_ultimosExames})
    public void changeTabs(View view) {
        setSelectedButton(view);
        String tabTag = (String) view.getTag();
        viewPager.setCurrentItem(Integer.parseInt(tabTag));
    }

    /**
     * Resets both tab buttons to the translucent text and default background, then highlights the
     * given view. The view must be a ButtonPlus because of the cast on the last line.
     */
    public void setSelectedButton(View view) {
        firstTabButton.setTextColor(getResources().getColor(R.color.semi_translucid_white));
        secondTabButton.setTextColor(getResources().getColor(R.color.semi_translucid_white));

        firstTabButton.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        secondTabButton.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        view.setBackgroundResource(R.drawable.pager_tab_strip_meus_exames_bg_selected);

        ((ButtonPlus) view).setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * In offline mode only the pull-to-refresh spinner stops and nothing is fetched. Otherwise
     * paging restarts at 1 and the last built url is fetched again, without the loading overlay.
     */
    public final void refreshPage() {
        try {
            if (companyInfo.getEnableOffline()) {

                refreshLayout.setRefreshing(false);

            } else {

                page = 1;
                this.requestType = pageRequestType;
                refreshLayout.setRefreshing(false);
                this.requestTask.fetchScreenList(url, companyInfo.getId(), encodedName, companyInfo.getId(), endPointPrefs.getAccess_token());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting reloading first makes the response go to the existing first tab through
     * PageFragment.loadContent instead of rebuilding headers and tabs. This request sends the
     * stored user and password with the page number.
     */
    public final void loadPage(long page) {
        reloading = true;
        try {
            this.page = page;
            this.requestType = pageRequestType;
            this.requestTask.setHandler(this);
            this.requestTask.fetchPagedList(url, page, endPointPrefs.getUsuario(), endPointPrefs.getSenha(), companyInfo.getId(), endPointPrefs.getAccess_token());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On each broadcast, reloads with the current searchUrl, which loadUrl appends to basePath;
     * onDestroy unregisters it.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (searchUrl != null) {
                loadUrl(searchUrl);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so the extra only affects this activity until it first comes to
        // the foreground.
        reloadFlag = false;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * When showing, the overlay is styled with the company color only if loadingView exists. A
     * light company color is used for the text and the loader tint; a dark one gets white text
     * instead. Hiding only sets the layout to GONE.
     */
    @Override
    public void showLoading(boolean show) {
        int visibility;
        if (show) {
            visibility = View.VISIBLE;
            if (loadingView != null) {
                loadingLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
                loadingView.setVisibility(View.VISIBLE);
                if (!util.isColorDark(CommonHelper.parseHexColor(companyInfo.getColor()))) {
                    loadingText.setTextColor(CommonHelper.parseHexColor(companyInfo.getColor()));
                    Utils.loadingBackgroundColor(this, loadingView, companyInfo.getColor());
                } else {
                    loadingText.setTextColor(getResources().getColor(R.color.white));
                }

            }

        } else {
            visibility = View.GONE;
        }

        loadingLayout.setVisibility(visibility);
    }

    /**
     * Back is ignored until a connection callback has set responded; after that, the last history
     * entry is dropped so that history follows the screens that are still open.
     */
    @Override
    public void onBackPressed() {
        if (responded) {
            if (history.size() > 0) {
                history.remove(history.size() - 1);
            }
            super.onBackPressed();
        }
    }

    /**
     * Sets responded first so that back and onNoConnection can close the screen whatever branch
     * follows. Each status code below returns early, and any other status falls through to the
     * timeout or generic message at the end.
     */
    @Override
    public void onConnectionError(int taskCode, int result, Object obj) {
        responded = true;
        // For 400, two or more login attempts force a logout. Dynamic form loads
        // (refreshRequestType) fail silently; other requests show the server message and actions
        // when a GenericResponseDTO is available, a fixed text otherwise, and then close the
        // activity.
        if (result == 400) {
            if (FrameworkApp.loginAttempts >= 2) {
                app.logout(new IntentParam[0]);
            }
            showLoading(false);
            if (obj instanceof GenericResponseDTO) {

                GenericResponseDTO message = (GenericResponseDTO) obj;
                if (taskCode != refreshRequestType) {
                    Utils.errorMessage(this, "", getString(R.string.msg_erro), message.message, getString(R.string.bt_ok), "", false, message.actions);
                    finish();
                }

                return;

            } else {
                if (taskCode != refreshRequestType) {
                    Utils.errorMessage(this, "", getString(R.string.msg_erro), "Falha na autenticação", getString(R.string.bt_ok), "", false);
                    finish();
                }

                return;
            }
        } else if (result == 404) {
            if (taskCode != refreshRequestType) {
                Utils.errorMessage(this, "", getString(R.string.msg_erro), "Falha na operação", getString(R.string.bt_ok), "", false);
            }
            showLoading(false);
            finish();
            return;

        } else if (result == 401) {
            if (FrameworkApp.loginAttempts < 2 && !prefs.isLogado()) {
                requestType = 3253;
            }
            FrameworkApp.loginAttempts = app.retryAuthentication(this, this.requestTask, FrameworkApp.loginAttempts, null);

            if (FrameworkApp.loginAttempts >= 2) {
                finish();
            }

            return;
        }
        else if (result == 411) {
            Utils.tratamento411(this, obj, requestTask, reloading);
            return;
        }
        else if (result == 413) {
            showLoading(false);
            if (obj instanceof GenericResponseDTO) {
                GenericResponseDTO message = (GenericResponseDTO) obj;

                Utils.errorMessage(this, "", getString(R.string.msg_erro), message.message, getString(R.string.bt_ok), "", false);
            }
            finish();
            return;
        } else if (result == 498) {
            if (FrameworkApp.loginAttempts >= 2) {
                app.logout(new IntentParam[0]);
                Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                showLoading(false);
                finish();
                return;
            }
            try {

                this.requestTask.setHandler(this);

                encodedName = Utils.encodeBase64(companyInfo.getName());

                if (companyInfo.getAuthType().equals("password")) {
                    // Missing stored credentials are replaced by an empty string so that
                    // decryptWithDefaultKey never receives null.
                    String user = "";
                    if (endPointPrefs.getUsuario() != null) {
                        user =endPointPrefs.getUsuario();
                    }
                    user =CryptoUtils.decryptWithDefaultKey(user);
                    String pwd = "";
                    if (endPointPrefs.getSenha() != null) {
                        pwd = endPointPrefs.getSenha();
                    }
                    pwd = CryptoUtils.decryptWithDefaultKey(pwd);

                    this.requestTask.registerLocalLogin(user, pwd, companyInfo.getId(), true, encodedName, endPointPrefs.getAccess_token(), endPointPrefs.getRefresh_token());
                } else {
                    String pinDecrypted = "";
                    if (endPointPrefs.getPin() != null) {
                        pinDecrypted = endPointPrefs.getPin();
                    }
                    pinDecrypted = CryptoUtils.decryptWithDefaultKey(pinDecrypted);

                    this.requestTask.registerLocalLogin(pinDecrypted, "", companyInfo.getId(), true, encodedName, endPointPrefs.getAccess_token(), endPointPrefs.getRefresh_token());
                }

                // Counts this re-registration in the shared FrameworkApp counter before returning.
                FrameworkApp.resultCount++;
                return;
            } catch (Exception e) {

                e.printStackTrace();
            }

            return;
        }

        // Any other failure is reported as a slow server (socket timeout or IllegalStateException)
        // or as a generic error. Unless a page load was running, onBackPressed then leaves the
        // screen.
        String title;
        String message;
        if (obj instanceof SocketTimeoutException || obj instanceof IllegalStateException) {
            title = getString(R.string.msg_erro);
            message = getString(R.string.msg_demora_servidor);

        } else {
            title = getString(R.string.msg_erro);
            message = getString(R.string.msg_erro_generico);
        }

        Utils.errorMessage(this, "", title, message, getString(R.string.bt_ok), "", false);

        if (!reloading) {
            try {
                onBackPressed();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        showLoading(false);

    }

    /**
     * The first if/else-if chain handles form, listing and authentication responses. The later
     * blocks are separate ifs, so a response can also match them: local-login replay, status 202
     * and 206 listings, delete, archive and gallery results. responded is set only at the end.
     */
    @Override
    public void onConnectionSuccess(int taskCode, int statusCode, Object obj) {
        Utils.checkFlagCredenciamentoRecente(reloading);
        // Caches the downloaded form with its hash and company id in Realm inside one transaction;
        // loadForm later reads that hash back for the same form id.
        if (obj instanceof FormDinamicoNewResponseDTO) {
            FormDinamicoNewResponseDTO response = (FormDinamicoNewResponseDTO) obj;

            FormDinamicoRealm formDinamicoRealm = new FormDinamicoRealm(response.getResult(), response.getHash(), companyInfo.getId());
            Realm realm = FrameworkApp.getRealm(this);
            realm.beginTransaction();
            realm.insertOrUpdate(formDinamicoRealm);
            realm.commitTransaction();
            showLoading(false);
        }
        else if (obj instanceof ListagemResponseGenericDTO && statusCode != 202 && statusCode != 206) {

            ListagemResponseGenericDTO object = (ListagemResponseGenericDTO) obj;

            Utils.saveLoginLocal(object, this);

            // During paging only the first tab receives the new data, together with the current
            // navigation title.
            if (reloading) {
                PageFragment tab = (PageFragment) tabAdapter.getItem(0);
                tab.loadContent(object, true, navigationView.titleText.getText().toString(), false);
            } else {

                // Without navigation data the bar is hidden and the screen is tracked by its
                // resource id. Otherwise the bar is bound and tracked as the screen name plus "::"
                // and the title when the title is not empty, for example "Name::Title".
                PageNavigationDTO navigation = object.getPageNavigation();
                if (navigation == null) {
                    navigationView.setVisibility(View.GONE);
                    app.trackScreenById(R.string.ConteudoActivity);
                } else {
                    navigationView.company = companyInfo;
                    navigationView.prefs = prefs;
                    // pageData still holds the previous response here (null on the first load); it
                    // is replaced after the search bar is set up.
                    navigationView.listing = pageData;
                    navigationView.currentPath = basePath;
                    navigationView.bind(navigation);
                    app.trackScreen(getString(R.string.ConteudoActivity)
                            + ((navigationView.titleText != null && !navigationView.titleText.getText().toString().isEmpty()) ? ("::" + navigationView.titleText.getText().toString()) : ""));

                }

                // Template "B" adds an inflated PageHeaderView2 and template "A" adds a
                // PageHeaderViewImpl. Any other template adds nothing but leaves the layout
                // visible. Headers are appended with addView, not replaced; only a null header
                // hides the layout.
                PageHeaderDTO header = object.getPageHeader();
                if (header != null) {
                    if (header.getTemplate() != null) {
                        if (header.getTemplate().equalsIgnoreCase("B")) {
                            PageHeaderView2 headerView = InflatedPageHeaderView.create(this);
                            headerView.bindHeader(header);
                            headerLayout.addView(headerView);
                        }
                        if (header.getTemplate().equalsIgnoreCase("A")) {
                            PageHeaderView headerView = PageHeaderViewImpl.create(this);
                            headerView.setHeader(header);
                            headerLayout.addView(headerView);
                        }

                    }
                } else {
                    headerLayout.setVisibility(View.GONE);
                }

                setupSearch(object.getPageSearch());

                if (object.getPageContent() != null) {
                    contentTemplate = object.getPageContent().getTemplate();
                }
                // Stored before showPageContent so that findTabData can serve the new tabs from
                // this response.
                pageData = object;
                showPageContent(object);
                PageFooterDTO footer = object.getPageFooter();

                if (footer != null) {
                    // Only a footer of type "fb" with actions builds floating buttons. The frame
                    // is cleared and hidden first, and getFloatingButtonGroup then fills it again
                    // in the company colors.
                    if (footer.getActions() != null && footer.getActions().length > 0 && footer.getType().equals("fb")) {

                        floatingButtonLayout.removeAllViews();
                        floatingButtonFrame.setVisibility(View.GONE);

                        ActionDTO.getFloatingButtonGroup(this, floatingButtonLayout, footer.getActions(), floatingButtonFrame, companyInfo.getColor(), true, this, companyInfo.getColorBaseFont());
                    }
                }

                // Runs after the content is built; it may start a dynamic form request that
                // changes requestType to refreshRequestType.
                setupNavigation(object.getPageNavigation());

                FrameworkApp.sdReasonFlag = false;

            }

            showLoading(false);
        }
        else if (obj instanceof AutenticacaoResponseGenericDTO) {

            try {
                FrameworkApp.loginAttempts = 0;

                FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) obj);
                showLoading(false);

                if (requestType == refreshRequestType && !initialSearchForm.equals("")) {
                    loadForm(initialSearchForm);
                }
                else if (requestType == pageRequestType && searchUrl != null && !searchUrl.equals("")) {
                    if (page > 1) {
                        loadPage(page);
                    } else {
                        loadUrl(searchUrl);
                    }
                }

                else if (requestType == 3253 || (requestType == pageRequestType && searchUrl == null) || searchUrl.equals("")) {
                    loadUrl(searchUrl);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After local login is registered again (the 498 path), the result is saved and the
        // interrupted form or query request is sent again.
        if (obj instanceof RegistrarLoginLocalResponseDTO) {
            app.saveRegistroLoginResult(obj);

            if (requestType == refreshRequestType && !initialSearchForm.equals("")) {
                loadForm(initialSearchForm);
            }

            if (requestType == pageRequestType && !searchUrl.equals("")) {
                loadUrl(searchUrl);
            }

        }

        // A 202 listing is passed to the app, with a flag that is true only when basePath equals
        // the pending action's path, and then the screen closes.
        if (obj instanceof ListagemResponseGenericDTO && statusCode == 202) {
            app.handleListagemSuccess(obj, this, this.basePath != null && !basePath.isEmpty() && FrameworkApp.pendingAction != null && FrameworkApp.pendingAction.getPath() != null
                    && this.basePath.equals(FrameworkApp.pendingAction.getPath()));
            showLoading(false);
            finish();
        }

        if (obj instanceof String) {
            // Delete result: the text "true" shows success and broadcasts a list refresh; any
            // other text shows an error. The screen closes in both cases.
            if (requestType == deleteState) {
                showLoading(false);

                String response = (String) obj;
                if (response.equals("true")) {
                    Utils.successMessage(this, "", getString(R.string.msg_sucesso), getString(R.string.msg_form_excluido_sucesso), getString(R.string.bt_ok), "", false, null);
                    sendRefreshBroadcast();
                }

                else {
                    Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_form_excluido_erro), getString(R.string.bt_ok), "", false, null);

                }
                finish();
            }

            // Archive result: only status 200 shows the returned text and closes; other statuses
            // only hide the overlay.
            if (requestType == archiveState) {
                showLoading(false);

                String response = (String) obj;
                if (statusCode == 200) {
                    Utils.successMessage(this, "", getString(R.string.msg_sucesso), response, getString(R.string.bt_ok), "", false, null);
                    finish();
                }

            }

        }

        // Checked by status and requestType alone, whatever the response type: a gallery delete
        // with 200 confirms, broadcasts a refresh and closes.
        if (statusCode == 200 && requestType == galleryRequestType) {
            showLoading(false);
            Utils.successMessage(this, "", getString(R.string.msg_sucesso), "Arquivo removido da galeria", getString(R.string.bt_ok), "", true, null);
            sendRefreshBroadcast();
            finish();

        }

        // 206 responses of any type are handed to FrameworkApp.handleListagemResult.
        if (statusCode == 206) {
            FrameworkApp.handleListagemResult(obj, this);
        }

        responded = true;
    }

    /**
     * The back call only leaves the screen if a response already came (see onBackPressed); finish
     * then closes the activity in every case after the message.
     */
    @Override
    public void onNoConnection() {
        showLoading(false);

        onBackPressed();
        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false);
        finish();

    }

    /**
     * Builds url as basePath plus the argument; for example, basePath "list/" and "?q=ab" give
     * "list/?q=ab", and an empty or null argument keeps basePath alone. In gallery mode the same
     * url is sent as a gallery delete instead of a page fetch, and success is then handled by the
     * galleryRequestType block.
     */
    final void loadUrl(String url) {
        this.showLoading(true);

        if (action != null) {
            this.basePath = "integration/" + action.getPath();
            action = null;
        }

        this.showLoading(true);
        this.requestTask.setHandler(this);

        this.url = "";
        this.url = this.url.concat(this.basePath);
        if (url != null && !url.equals("")) {
            this.url = this.url.concat(url);

        }

        try {
            page = 1;
            if (galleryMode) {
                this.requestType = galleryRequestType;
                this.requestTask.deleteGallery(this.url);
            } else {
                this.requestType = pageRequestType;
                this.requestTask.fetchScreenList(this.url, companyInfo.getId(), encodedName, companyInfo.getId(), endPointPrefs.getAccess_token());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the hash of the form cached in Realm under this formId, or null when none is cached,
     * so the response can refresh the cache. requestType becomes refreshRequestType, which makes
     * 400 and 404 errors silent.
     */
    private void loadForm(String idForm) {
        this.showLoading(true);

        if (idForm != null) {
            FormDinamicoRealm formRealm = (FormDinamicoRealm) FrameworkApp.getRealm(this).where(FormDinamicoRealm.class).equalTo("formId", idForm).findFirst();

            String hash = null;
            if (formRealm != null) {
                hash = formRealm.getHash();
            }
            this.requestTask.setHandler(this);

            this.requestType = refreshRequestType;

            this.requestTask.loadDynamicForm(idForm, companyInfo.getId(), hash, encodedName, endPointPrefs.getAccess_token());

        }

    }

    /**
     * Dialog cancellation needs no handling here.
     */
    @Override
    public void onDialogCanceled() {

    }

    /**
     * For each content whose title matches (ignoring case), copies its groups, or its sections
     * when there are no groups, into the top-level page content and returns the shared pageData
     * object itself. The last match wins. Without pageData, or on an exception such as a null
     * title, it returns null.
     */
    public final ListagemResponseGenericDTO findTabData(String title) {
        try {
            if (pageData != null && pageData.getPageContent() != null) {
                for (PageContentDTO content : pageData.getPageContent().getContentList()) {
                    if (content.getTitle().equalsIgnoreCase(title)) {
                        if (content.getGroupList() != null && content.getGroupList().length > 0) {
                            pageData.getPageContent().setGroupList(content.getGroupList());
                        } else if (content.getSectionList() != null && content.getSectionList().length > 0) {
                            pageData.getPageContent().setSectionList(content.getSectionList());
                        }
                    }
                }

                return pageData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Request code 465 returns a new query that restarts loading with the old views hidden;
     * cancelling it before any page arrived closes the screen. 5769 deletes and 357 archives the
     * attendance returned. 741 and 735 refetch the last history url and pass RESULT_OK to the
     * caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 465 && resultCode == Activity.RESULT_OK) {
            navigationView.setVisibility(View.GONE);
            tabsLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);

            reloading = false;
            // Reading the extra assumes data is present whenever the result is RESULT_OK.
            searchUrl = data.getStringExtra("queryString");

            try {
                loadUrl(searchUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 465 && resultCode == Activity.RESULT_CANCELED && pageData == null) {
            finish();
        }

        if (requestCode == 5769 && resultCode == Activity.RESULT_OK) {
            String attendanceId = data.getStringExtra("attendanceId");
            boolean isFormsAndNps = data.getBooleanExtra("isFormsAndNps", false);
            if (attendanceId != null) {
                showLoading(true);

                this.requestTask.setHandler(this);
                // requestType must be set before the request so that the String response is
                // treated as a delete result.
                requestType = deleteState;

                try {

                    this.requestTask.deleteForm(attendanceId, companyInfo.getId(), encodedName, isFormsAndNps, endPointPrefs.getAccess_token());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        if (requestCode == 357 && resultCode == Activity.RESULT_OK) {

            String attendanceId = data.getStringExtra("attendanceId");
            boolean attendanceStatus = data.getBooleanExtra("statusAttendance", false);
            boolean isFormsAndNps = data.getBooleanExtra("isFormsAndNps", false);
            if (attendanceId != null) {
                showLoading(true);

                this.requestTask.setHandler(this);
                requestType = archiveState;

                try {

                    // The archive request body carries the attendance id and the status flag
                    // returned by the called screen.
                    FormDinamicoArquivarRequestDTO params = new FormDinamicoArquivarRequestDTO();
                    params.setId(attendanceId);
                    params.setStatus(attendanceStatus);

                    this.requestTask.archiveForm(attendanceId, companyInfo.getId(), encodedName, params, isFormsAndNps, endPointPrefs.getAccess_token());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        if (requestCode == 741 && resultCode == Activity.RESULT_OK) {
            try {
                showLoading(true);
                this.requestTask.setHandler(this);
                // The refetched listing goes through onConnectionSuccess like a normal load, so it
                // rebuilds the screen unless reloading is true.
                this.requestTask.fetchScreenList(history.get(history.size() - 1), companyInfo.getId(), encodedName, companyInfo.getId(), endPointPrefs.getAccess_token());
                setResult(Activity.RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 741 && resultCode == Activity.RESULT_OK) {
            try {
                showLoading(true);
                this.requestTask.setHandler(this);
                this.requestTask.fetchScreenList(history.get(history.size() - 1), companyInfo.getId(), encodedName, companyInfo.getId(), endPointPrefs.getAccess_token());
                setResult(Activity.RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 735 && resultCode == Activity.RESULT_OK) {

            try {
                showLoading(true);

                this.requestTask.setHandler(this);
                this.requestTask.fetchScreenList(history.get(history.size() - 1), companyInfo.getId(), encodedName, companyInfo.getId(), endPointPrefs.getAccess_token());
                setResult(Activity.RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // resultCode 6 from any request, or any result of request code 789, refreshes the current
        // url with the pull spinner shown.
        if (resultCode == 6 || requestCode == 789) {
            refreshLayout.setRefreshing(true);
            refreshPage();
        }

    }

}
