/*
 * Loads a server-defined content page and builds this screen from the response. loadContent builds
 * a request path from the fragment arguments and asks ApiService for it; the results come back
 * through the ConnectionHandler callbacks onConnectionSuccess, onConnectionError and
 * onNoConnection. A full listing sets up the navigation header, page header, search bar, tab pager
 * and footer actions, while a later page is handed to the first pager page instead. The
 * requestType field records which request is in flight, so that after a new login the success
 * handler can repeat a form load, a page request or a full reload. Static fields such as backStack
 * and requestCode are shared by all instances.
 */
package br.com.bradafen.gui.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.ActivityTabPagerAdapter;
import br.com.bradafen.forms.FormDinamicoActivity_;
import br.com.bradafen.forms.FormDinamicoRealm;
import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.forms.ws.FormDinamicoNewResponseDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.NoScrollViewPager;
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
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.model.ws.PageNavigationDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.WarningDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.actv_conteudo)
public class ContentFragment extends Fragment implements ConnectionHandler {

    /**
     * Marks list requests from loadContent, requestPage and refresh; after a new login, the
     * success handler compares requestType with it to pick the call to repeat.
     */
    private final int defaultRequestType = 645;
    public static int defaultCodeA = 6571;
    /**
     * Copied into the static requestCode whenever loadForm sends a form request.
     */
    public static int defaultCodeB = 1478;
    /**
     * Static, so a value set by one instance's loadForm is seen by all instances;
     * onActivityResult's parameter of the same name hides it inside that method.
     */
    public static int requestCode;
    public static Typeface boldTypeface;
    public static Typeface regularTypeface;
    @Bean
    Utils utils;
    @App
    FrameworkApp app;
    @ViewById
    FrameLayout floatingButtonContainer;
    /**
     * Holds the last tab button made by buildTabs; each loop pass replaces it with a new button.
     */
    Button contentButton;
    @ViewById
    AppHeader tabsView;
    @Bean
    AppPrefsCripto userPrefs;
    @ViewById
    LinearLayout footerLayout;

    String userDefaultSearch;
    /**
     * Taken from the arguments, a default action parameter or a finished search form; loadContent
     * appends it to path.
     */
    String query;
    String template;
    String searchFormId;
    String formPath;
    /**
     * Built by loadContent and reused by requestPage and refresh, so later pages and reloads go to
     * the same endpoint.
     */
    String requestPath;
    String actionConfirmation;
    String path;
    ActionDTO defaultAction;
    ListagemResponseGenericDTO listing;
    WarningDTO warning;
    CompanyInfo companyInfo;
    @ViewById
    public NoScrollViewPager viewPager;
    @ViewById
    ButtonPlus previousButton;
    @ViewById
    ButtonPlus nextButton;

    @ViewById
    LoaderView loadingView;
    @ViewById
    LinearLayout actionsLayout;
    @ViewById
    LinearLayout loadingLayout;
    @ViewById
    LinearLayout tabsLayout;
    @ViewById
    LinearLayout emptyLayout;
    @ViewById
    LinearLayout headerLayout;
    @ViewById
    LinearLayout loginRequiredLayout;
    @ViewById
    SearchBar searchBar;
    @ViewById
    TextView titleView;
    @ViewById
    TextViewPlus loadingText;
    @ViewById
    TextViewPlus headerTextB;
    @ViewById
    TextViewPlus headerTextA;
    @ViewById
    SwipeRefreshLayoutPlus refreshLayout;

    /**
     * Set to the last button clicked through tabClickListener.
     */
    Button selectedTab;
    /**
     * When true, goBack removes the second-to-last backStack entry instead of the last one; every
     * listing success resets it to false.
     */
    boolean skipLastEntry = false;
    /**
     * goBack does nothing unless this is true; onConnectionError sets it, and so does the end of
     * onConnectionSuccess.
     */
    boolean connectionErrored = false;
    ActivityTabPagerAdapter pagerAdapter;
    /**
     * Holds the last full listing and stays null until the first one arrives; onActivityResult
     * finishes the activity if the search form is cancelled while this is still null.
     */
    ListagemResponseGenericDTO currentListing = null;
    /**
     * True while a requestPage call is outstanding. The success handler then appends to the first
     * pager page instead of rebuilding the screen, and the error handler skips goBack.
     */
    boolean loadingMore = false;
    /**
     * Taken from the page content; refresh calls fetchIntegrationList when it is 0 and otherwise
     * calls fetchPagedList for page 1.
     */
    int currentPage;
    /**
     * The page of the last list request; after a new login, a value above 1 repeats requestPage
     * and anything else causes a full reload.
     */
    private long requestedPage;
    /**
     * Kind of request in flight: defaultRequestType for lists, 789 for a dynamic form, or 3253
     * after a 401 retry for a logged-out user; 0 before any request. The callbacks' parameter of
     * the same name is a different value.
     */
    private int requestType = 0;
    /**
     * Static list shared by all instances; goBack removes entries from it. With skipLastEntry set,
     * the index size - 2 needs at least two entries.
     */
    private static ArrayList<String> backStack = new ArrayList<String>();
    @Bean
    ApiService contentTask;
    /**
     * Form id taken from the first right-side navigation action; a non-empty value makes the login
     * success handlers retry loadForm with it.
     */
    String pendingSearch = "";
    io.realm.Realm realm;

    @Bean
    public EndPointPrefsCripto endPointPrefs;

    /**
     * Shows or hides the loading overlay. When showing, the loader is tinted with the company
     * color if that color is light; otherwise the loader is white and the loading text is made
     * white too. The inner catch lets the overlay still appear if the color cannot be read or
     * parsed. The outer catch swallows any other failure, such as views that are not yet bound.
     */
    private void setLoading(boolean isEnabled) {
        try {
            if (isEnabled) {
                loadingLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
                loadingView.setVisibility(View.VISIBLE);
                try {
                    if (!utils.isColorDark(CommonHelper.parseHexColor(companyInfo.getColor()))) {
                        Utils.loadingBackgroundColor(getActivity(), loadingView, companyInfo.getColor());
                    } else {
                        Utils.loadingBackgroundColor(getActivity(), loadingView, "#FFFFFF");
                        loadingText.setTextColor(getResources().getColor(R.color.white));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadingLayout.setVisibility(View.VISIBLE);
            } else {
                // The layout and the loader are both hidden, so a later setLoading(true) has to
                // make both visible again.
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds tabs and pager pages. With no actions, it makes one button and one page for each
     * content item, or a single list page when there are no items. With more than one action, it
     * adds a list page and a favorites page and shows actionsLayout. With exactly one action,
     * nothing is added.
     */
    private void buildTabs(ActionDTO actions[], PageContentDTO pageContent) {
        if (actions == null) {
            // Buttons and adapter tabs are cleared together, so button index i keeps matching
            // pager position i.
            if (tabsLayout.getChildCount() > 0) {
                tabsLayout.removeAllViews();
                pagerAdapter.clearTabs();
            }
            Bundle b = null;
            int i = 0;
            if (pageContent != null && pageContent.getContentList() != null) {
                if (pageContent.getContentList().length > 0) {
                    tabsLayout.setVisibility(View.VISIBLE);
                    tabsLayout.setBackgroundColor(CommonHelper.parseHexColor(companyInfo.getColor()));
                    // One params object is shared by every button; weight 1 gives each button an
                    // equal share of the row.
                    LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    par.weight = 1;

                    for (i = 0; i < pageContent.getContentList().length; i++) {
                        b = new Bundle();
                        b.putSerializable("companyInfo", companyInfo);
                        b.putString("TAG", "conteudoFragment");
                        // Each page gets its own Bundle with its index. The button id and tag
                        // carry the same index, and the click handlers parse the tag to select the
                        // matching pager page.
                        b.putInt("position", i);
                        contentButton = new Button(getActivity());
                        contentButton.setId(i);
                        contentButton.setTag(String.valueOf(i));
                        contentButton.setText(pageContent.getContentList()[i].getTitle());
                        contentButton.setBackgroundColor(CommonHelper.parseHexColor(companyInfo.getColor()));
                        contentButton.setTextColor(getResources().getColor(R.color.white));
                        contentButton.setOnClickListener(tabClickListener);
                        contentButton.setLayoutParams(par);
                        // Replaces the white set a few lines above with the company's base font
                        // color, or "#FFF" when that color is null.
                        contentButton.setTextColor(Utils.parseColor(companyInfo.getColorBaseFont() != null ? companyInfo.getColorBaseFont() : "#FFF"));
                        tabsLayout.addView(contentButton);
                        pagerAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, b);

                        // Only the first button is selected at first; when i is 0 it is the only
                        // child, so selectTab resets nothing else.
                        if (i == 0) {
                            selectTab(contentButton);
                        }
                    }
                } else {
                    // The content list exists but is empty: a single list page without a position
                    // is added and the action bar is hidden.
                    b = new Bundle();
                    b.putSerializable("companyInfo", companyInfo);
                    b.putString("TAG", "conteudoFragment");
                    actionsLayout.setVisibility(View.GONE);
                    pagerAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, b);
                }
            } else {
                // Same single list page as above, used when there is no page content or no content
                // list at all.
                b = new Bundle();
                b.putSerializable("companyInfo", companyInfo);
                b.putString("TAG", "conteudoFragment");
                actionsLayout.setVisibility(View.GONE);
                pagerAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, b);
            }
        } else {
            if (actions.length > 1) {
                // Both tabs share this one Bundle, including tipoObjeto as read from
                // ConteudoFragment.lastFavoriteType at this moment.
                Bundle b = new Bundle();
                b.putSerializable("companyInfo", companyInfo);
                b.putString("TAG", "conteudoFragment");
                b.putString("tipoObjeto", ConteudoFragment.lastFavoriteType);
                pagerAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, b);
                actionsLayout.setVisibility(View.VISIBLE);
                pagerAdapter.addTab(getString(R.string.lb_favoritos_caps), PageFavoritesFragmentInjector.class, b);
            }
        }
    }

    /**
     * Handles the two fixed action views. Each view's tag must be a numeric string, so a tag of
     * "1" moves the pager to page 1; a missing or non-numeric tag makes parseInt throw.
     */
    @Click({R.id.action_first, R.id.action_second})
    public final void onTabClicked(View v) {
        selectTab(v);
        viewPager.setCurrentItem(Integer.parseInt((String) v.getTag()));
    }

    /**
     * Copies the launch arguments into fields, so getArguments() must not be null. If
     * actionDefault is present, its path replaces the argument path, and its parameters override
     * fields by title, compared case-insensitively: initialSearchForm sets searchFormId, and
     * userDefaultSearch, actionConfirmation and querystring set their own fields. Other titles are
     * ignored, and for duplicate titles the last one wins.
     */
    final void loadArguments() {
        this.path = getArguments().getString("path");
        this.query = getArguments().getString("query");
        this.searchFormId = getArguments().getString("searchFormId");
        this.userDefaultSearch = getArguments().getString("userDefaultSearch");
        this.actionConfirmation = getArguments().getString("actionConfirmation");
        this.companyInfo = (CompanyInfo) getArguments().getSerializable("companyInfo");
        this.defaultAction = (ActionDTO) getArguments().getSerializable("actionDefault");
        this.warning = (WarningDTO) getArguments().getSerializable("warning");

        if (this.defaultAction != null) {
            this.path = this.defaultAction.getPath();
            // getParameters() must return a non-null array when a default action is set, or the
            // loop throws.
            for (ParameterDTO param : this.defaultAction.getParameters()) {
                if (param.getTitle() != null && param.getTitle().equalsIgnoreCase("initialSearchForm")) {
                    this.searchFormId = param.getValue();
                } else if (param.getTitle() != null && param.getTitle().equalsIgnoreCase("userDefaultSearch")) {
                    this.userDefaultSearch = param.getValue();
                } else if (param.getTitle() != null && param.getTitle().equalsIgnoreCase("actionConfirmation")) {
                    this.actionConfirmation = param.getValue();
                } else if (param.getTitle() != null && param.getTitle().equalsIgnoreCase("querystring")) {
                    this.query = param.getValue();
                }
            }
        }

    }

    /**
     * Click handler for the buttons made in buildTabs. It records the clicked button, resets the
     * tab styles, highlights the clicked tab and moves the pager to the index in its tag; for
     * example, tag "2" selects page 2.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.getId();
            selectedTab = (Button) v;
            selectTab(previousButton);
            selectTab(v);
            viewPager.setCurrentItem(Integer.parseInt((String) v.getTag()));
            // Applies the base font color again, falling back to "#FFF", on the button just
            // selected.
            selectedTab.setTextColor(Utils.parseColor(companyInfo.getColorBaseFont() != null ? companyInfo.getColorBaseFont() : "#FFF"));

        }
    };

    /**
     * Asks for one more page of the current list. loadingMore is set before the call, so a listing
     * that comes back is appended to the first pager page. The page and type are stored so that a
     * new login can repeat this same request. requestPath is only built by loadContent, so
     * loadContent must run first.
     */
    public final void requestPage(long page) {
        this.loadingMore = true;
        try {
            requestedPage = page;
            requestType = defaultRequestType;
            contentTask.fetchPagedList(requestPath, page, this.endPointPrefs.getUsuario(), this.endPointPrefs.getSenha(), companyInfo.getId(), this.endPointPrefs.getAccess_token());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets every button in tabsLayout to the unselected text color and background, then
     * highlights currentSelection; passing null only resets. Every child of tabsLayout, and
     * currentSelection itself, must be a Button or the cast throws.
     */
    public final void selectTab(View currentSelection) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            Button b = ((Button) tabsLayout.getChildAt(i));
            b.setTextColor(getResources().getColor(R.color.semi_translucid_white));
            b.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        }
        if (currentSelection != null) {
            currentSelection.setBackgroundResource(R.drawable.pager_tab_strip_meus_exames_bg_selected);
            ((Button) currentSelection).setTextColor(Utils.parseColor(companyInfo.getColorBaseFont() != null ? companyInfo.getColorBaseFont() : "#FFF"));
        }
    }

    final void openForm(FormDinamicoDTO formulario) {
        // Opens the dynamic form in search mode with the current query; request code 465 sends the
        // result back to onActivityResult.
        FormDinamicoActivity_.intent(this).companyInfo(this.companyInfo).queryString(this.query).formulario(formulario).isPesquisa(true).startForResult(465);
    }

    /**
     * Adds a header view from a template: "B" uses InflatedPageHeaderView and "A" uses
     * PageHeaderViewImpl, compared case-insensitively. Any other template, or a null one, adds
     * nothing and leaves the layout visible. Only a null header hides the layout.
     */
    final void addHeader(PageHeaderDTO header) {
        if (header != null) {
            if (header.getTemplate() != null) {

                if (header.getTemplate().equalsIgnoreCase("B")) {
                    PageHeaderView2 headerView = InflatedPageHeaderView.create(getContext());
                    headerView.bindHeader(header);
                    headerLayout.addView(headerView);
                }
                if (header.getTemplate().equalsIgnoreCase("A")) {
                    PageHeaderView headerView = PageHeaderViewImpl.create(getContext());
                    headerView.setHeader(header);
                    headerLayout.addView(headerView);
                }

            }
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the pager, creates a new adapter and passes the section actions (or null) to
     * buildTabs. Without sections, the offscreen limit is the number of content items, or 1 when
     * there are none. With sections, it is the number of actions minus one; for example, 3 actions
     * keep 2 pages offscreen.
     */
    final void setupPager(Section pageSections, PageContentDTO pageContent) {
        viewPager.setVisibility(View.VISIBLE);
        ActionDTO tags[] = null;
        if (pageSections == null) {
            if (pageContent != null && pageContent.getContentList() != null && pageContent.getContentList().length > 0) {
                viewPager.setOffscreenPageLimit(pageContent.getContentList().length);
            } else {
                viewPager.setOffscreenPageLimit(1);
            }
            try {
                pagerAdapter = new ActivityTabPagerAdapter(getActivity(), viewPager);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // getActions() must be non-null when sections are present, because its length is read
            // here.
            viewPager.setOffscreenPageLimit(pageSections.getActions().length - 1);
            try {
                pagerAdapter = new ActivityTabPagerAdapter(getActivity(), viewPager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tags = pageSections.getActions();
        }
        this.buildTabs(tags, pageContent);
    }

    /**
     * A null navigation hides the header and tracks the plain screen name. Otherwise the header
     * gets the company, prefs, current listing and path before bind, and the tracked name gains a
     * "::" plus title suffix when the bound title is non-empty.
     */
    final void setupNavigation(PageNavigationDTO pageNavigation) {

        if (pageNavigation == null) {
            tabsView.setVisibility(View.GONE);
            this.app.trackScreen(R.string.ConteudoActivity);
            return;
        }
        tabsView.company = this.companyInfo;
        tabsView.prefs = this.userPrefs;
        tabsView.listing = currentListing;
        tabsView.currentPath = path;
        tabsView.bind(pageNavigation);

        // For example, a header title of "Exams" is tracked as the screen name followed by
        // "::Exams"; an empty title adds nothing.
        this.app.trackScreen(getString(R.string.ConteudoActivity) + (tabsView.titleText != null && !tabsView.titleText.getText().toString().isEmpty() ? "::" + tabsView.titleText.getText().toString() : ""));
    }

    final void loadContent(String date) {
        this.setLoading(true);
        // The handler must be set before the request so that the callbacks come back to this
        // fragment.
        contentTask.setHandler(this);
        requestPath = "";
        if (this.path != null) {
            requestPath = requestPath.concat(this.path);
        }
        // A relative query is joined to the path with the "|?|" separator
        if (this.query != null && !this.query.equals("") && !this.query.contains("http://") && !this.query.contains("https://")) {
            requestPath = requestPath.concat("|?|");
            requestPath = requestPath.concat(this.query);

        } else if (this.query != null) {
            requestPath = requestPath.concat(this.query);
        }
        // Marks the request as a list load so that a later login success repeats it.
        requestType = defaultRequestType;
        if (date != null) {
            requestPath = requestPath.concat(date);
        }

        try {
            // Resets the page so that a repeat after login does a full reload rather than
            // requestPage.
            requestedPage = 1;
            // When both path and query are empty, no request is sent and the loading overlay stays
            // visible.
            if (!requestPath.isEmpty()) {
                contentTask.fetchIntegrationList(requestPath, this.endPointPrefs.getUsuario(), this.endPointPrefs.getSenha(), companyInfo.getId(), this.endPointPrefs.getAccess_token());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only once connectionErrored is set. It removes the last backStack entry, or the
     * second-to-last when skipLastEntry is true, and then triggers the activity's back handling.
     * With an empty backStack it only goes back.
     */
    public final void goBack() {
        if (this.connectionErrored) {
            if (backStack.size() > 0) {
                if (this.skipLastEntry) {
                    backStack.remove(backStack.size() - 2);
                } else {
                    backStack.remove(backStack.size() - 1);
                }

            }
            this.getActivity().onBackPressed();
        }
    }

    /**
     * Looks up a cached form by formId in Realm and sends its hash, or null when nothing is
     * cached, with the form request. Setting requestType to 789 stops the 400 and 404 error
     * dialogs for this request and lets a login success retry it. A null formId shows the loader
     * but sends nothing.
     */
    final void loadForm(String formId) {
        try {
            setLoading(true);
            if (formId != null) {
                FormDinamicoRealm result = (FormDinamicoRealm) FrameworkApp.getRealm(getContext()).where(FormDinamicoRealm.class).equalTo("formId", formId).findFirst();
                String hash = null;

                if (result != null) {
                    hash = result.getHash();
                }
                contentTask.setHandler(this);
                requestType = 789;
                requestCode = defaultCodeB;
                contentTask.loadDynamicForm(formId, companyInfo.getId(), hash, formPath, this.endPointPrefs.getAccess_token());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the first page of the current request path. The swipe indicator is stopped straight
     * away. currentPage decides the call: 0 uses the integration list, anything else uses the
     * paged list for page 1. loadingMore is cleared, so the result rebuilds the whole screen
     * instead of being appended.
     */
    public final void refresh() {
        try {
            requestedPage = 1;
            requestType = defaultRequestType;
            refreshLayout.setRefreshing(false);
            if (currentPage == 0) {
                contentTask.fetchIntegrationList(requestPath, this.endPointPrefs.getUsuario(), this.endPointPrefs.getSenha(), companyInfo.getId(), this.endPointPrefs.getAccess_token());
            } else {
                contentTask.fetchPagedList(requestPath, 1L, this.endPointPrefs.getUsuario(), this.endPointPrefs.getSenha(), companyInfo.getId(), this.endPointPrefs.getAccess_token());
            }
            loadingMore = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the search form (code 465). When it returns OK, the old navigation, actions and
     * pager are hidden and the list is reloaded with the form's queryString. When it is cancelled
     * before any listing has loaded, the activity finishes because there is nothing to show.
     * Separately, a result code of 6 from any request starts a refresh with the indicator showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 465 && resultCode == Activity.RESULT_OK) {
            this.tabsView.setVisibility(View.GONE);
            this.actionsLayout.setVisibility(View.GONE);
            this.viewPager.setVisibility(View.GONE);
            this.loadingMore = false;
            this.query = data.getStringExtra("queryString");
            try {
                loadContent(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 465 && resultCode == Activity.RESULT_CANCELED && this.currentListing == null) {
            this.getActivity().finish();
        }
        if (resultCode == 6) {
            refreshLayout.setRefreshing(true);
            refresh();
        }
    }

    /**
     * Chooses a response by status code when the fragment is attached: 400 shows the server
     * message and actions, 404 shows the error and finishes, 401 tries a new login, 411 is passed
     * to Utils, 413 shows errors and finishes, and 498 registers the local login again. Any other
     * status while attached does nothing. When the fragment is not attached, 500 finishes and
     * other errors show a message and finish.
     */
    @Override
    public void onConnectionError(int requestType, int statusCode, Object error) {
        connectionErrored = true;
        if (this.isAdded()) {
            if (statusCode == 400) {
                setLoading(false);
                if (error instanceof GenericResponseDTO) {
                    GenericResponseDTO resultado = (GenericResponseDTO) error;

                    // This branch checks the callback's requestType; the 404 branch below checks
                    // the field.
                    if (requestType != 789) {
                        Utils.errorMessage(getActivity(), "", getString(R.string.msg_erro), resultado.message, getString(R.string.bt_ok), "", false, resultado.actions);
                    }
                } else {
                    if (requestType != 789) {
                        Utils.errorMessage(getActivity(), "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                    }
                }
            } else if (statusCode == 404) {
                setLoading(false);
                if (this.requestType != 789) {
                    Utils.errorMessage(getActivity(), "", getString(R.string.msg_erro), error.toString(), getString(R.string.bt_ok), "", false);
                }
                getActivity().finish();
            } else if (statusCode == 401) {
                // retryAuthentication returns the new count of attempts, stored in the static
                // loginAttempts. At 2 or more, a logged-out user sees the login-required layout
                // and a logged-in user leaves the screen.
                FrameworkApp.loginAttempts = this.app.retryAuthentication(getActivity(), contentTask, FrameworkApp.loginAttempts, null);
                if (FrameworkApp.loginAttempts >= 2) {
                    try {
                        if (!userPrefs.isLogado()) {
                            loginRequiredLayout.setVisibility(View.VISIBLE);
                        } else {
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Fewer than 2 attempts: a logged-out user gets the loader, and requestType
                    // 3253 makes the next login success hide the login layout and reload the
                    // content.
                    try {
                        if (!userPrefs.isLogado()) {
                            setLoading(true);
                            loginRequiredLayout.setVisibility(View.GONE);
                            this.requestType = 3253;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (statusCode == 411) {
                Utils.tratamento411(getActivity(), error, contentTask, loadingMore);
            } else if (statusCode == 413) {
                if (error instanceof GenericResponseDTO) {
                    GenericResponseDTO resultado = (GenericResponseDTO) error;
                    Utils.errorMessage(getActivity(), "", getString(R.string.msg_erro), resultado.message, getString(R.string.bt_ok), "", false);
                }
                Utils.errorMessage(getActivity(), "", getString(R.string.msg_erro), "", getString(R.string.bt_ok), "", false);
                getActivity().finish();
            } else if (statusCode == 498) {
                setLoading(false);
                // The static resultCount counts local-login re-registrations and is reset to 0
                // when a RegistrarLoginLocalResponseDTO arrives. Two retries are allowed; a third
                // 498 in a row logs out, shows the authentication failure and finishes.
                if (FrameworkApp.resultCount < 2) {
                    try {
                        contentTask.setHandler(this);
                        // The "password" auth type sends the decrypted user and password; any
                        // other type sends the decrypted PIN with an empty password. A null auth
                        // type throws here and is caught below.
                        if (companyInfo.getAuthType().equals("password")) {
                            contentTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(this.endPointPrefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(this.endPointPrefs.getSenha()), companyInfo.getId(), true, formPath, this.endPointPrefs.getAccess_token(), this.endPointPrefs.getRefresh_token());
                        } else {
                            contentTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(this.endPointPrefs.getPin()), "", companyInfo.getId(), true, formPath, this.endPointPrefs.getAccess_token(), this.endPointPrefs.getRefresh_token());
                        }
                        FrameworkApp.resultCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    app.logout(new IntentParam[0]);
                    Utils.errorMessage(getActivity(), "", getString(R.string.msg_erro), getString(R.string.falha_autenticacao), getString(R.string.bt_ok), "", false);
                    getActivity().finish();
                }
            }
        } else {
            if (statusCode == 500) {
                setLoading(false);
                getActivity().finish();
            } else {
                // Timeouts and IllegalStateException show the slow-server message; every other
                // error shows the generic message.
                if (error instanceof SocketTimeoutException || error instanceof IllegalStateException) {
                    Utils.errorMessage(getActivity(), "", getString(R.string.msg_erro), getString(R.string.msg_demora_servidor), getString(R.string.bt_ok), "", false);
                } else {
                    Utils.errorMessage(getActivity(), "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                }
                // goBack is skipped during requestPage, so a failed extra page does not also pop
                // the back stack; the activity is finished either way.
                if (!loadingMore) {
                    try {
                        goBack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDialogCanceled() {

    }

    /**
     * Chooses what to do by result type. A form response is stored in Realm and may open the
     * search form. A listing without status 202 or 206 is either appended or used to build the
     * screen. A 202 listing goes to the app handler. A login response saves the tokens and retries
     * the pending request, and a local-login response resets its counter and retries. Status 206
     * is also passed on after this.
     */
    @Override
    public void onConnectionSuccess(int requestType, int statusCode, Object resultado) {
        Utils.checkFlagCredenciamentoRecente(loadingMore);
        if (this.isAdded()) {
            if (resultado instanceof FormDinamicoNewResponseDTO) {
                FormDinamicoNewResponseDTO formResult = (FormDinamicoNewResponseDTO) resultado;
                FormDinamicoRealm form = new FormDinamicoRealm(formResult.getResult(), formResult.getHash(), companyInfo.getId());
                // Realm writes must happen inside a transaction; copyToRealmOrUpdate replaces a
                // stored form that has the same primary key.
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(form, new io.realm.ImportFlag[0]);
                realm.commitTransaction();
                // Opens the search form only when the searchFormId field is set, which
                // loadArguments does; the navigation-driven load below sets only a local variable.
                if (this.searchFormId != null) {
                    openForm(formResult.getResult());
                }
                setLoading(false);
            } else if (resultado instanceof ListagemResponseGenericDTO && statusCode != 202 && statusCode != 206) {
                ListagemResponseGenericDTO listagem = (ListagemResponseGenericDTO) resultado;
                Utils.saveLoginLocal(listagem, getContext());
                if (loadingMore) {
                    // The first adapter item must be a PageFragment, as set up by an earlier full
                    // load; this listing is appended to it together with the current header title.
                    PageFragment oldContentFragment = (PageFragment) pagerAdapter.getItem(0);
                    oldContentFragment.loadContent(listagem, true, tabsView.titleText.getText().toString(), false);
                } else {
                    setupNavigation(((ListagemResponseGenericDTO) resultado).getPageNavigation());
                    addHeader(listagem.getPageHeader());
                    // Declared final so that the listeners below can use it after this method
                    // returns.
                    final PageSearchDTO pageSearch = listagem.getPageSearch();
                    if (pageSearch != null) {
                        try {
                            if (pageSearch.getBackground() != null && !pageSearch.getBackground().isEmpty()) {
                                searchBar.background.setBackgroundColor(CommonHelper.parseHexColor(pageSearch.getBackground()));
                            }
                            if (pageSearch.getColor() != null && !pageSearch.getColor().isEmpty()) {
                                searchBar.titleText.setTextColor(CommonHelper.parseHexColor(pageSearch.getColor()));
                            }
                            // For any search type other than "auto", tapping the title runs the
                            // search. For example, with paramToSearch "name" and the text "ana",
                            // it calls loadContent("?name=ana").
                            if (pageSearch.getSearchType() != null && !pageSearch.getSearchType().equalsIgnoreCase("auto")) {
                                searchBar.titleText.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        loadContent("?" + pageSearch.getParamToSearch() + "=" + searchBar.searchField.getText());
                                    }
                                });

                            }
                            if (pageSearch.getColor() != null && !pageSearch.getColor().isEmpty()) {
                                searchBar.subtitleText.setTextColor(CommonHelper.parseHexColor(pageSearch.getColor()));
                            }
                            // Tapping the subtitle only clears the search text.
                            searchBar.subtitleText.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    searchBar.searchField.setText("");
                                }
                            });
                            if (pageSearch.getHint() != null && !pageSearch.getHint().isEmpty()) {
                                searchBar.searchField.setHint(pageSearch.getHint());
                            }
                            // Only afterTextChanged does any work; the other two callbacks are
                            // required by the TextWatcher interface.
                            searchBar.searchField.addTextChangedListener(new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence text, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Automatic search starts after more than two characters
                                    if (pageSearch.getSearchType() != null && pageSearch.getSearchType().equalsIgnoreCase("auto")) {
                                        // For example, "an" sends nothing, and typing "ana" calls
                                        // loadContent with "?" + param + "=ana".
                                        if (s.length() > 2) {
                                            loadContent("?" + pageSearch.getParamToSearch() + "=" + searchBar.searchField.getText());
                                        }
                                    }

                                }
                            });
                            searchBar.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        searchBar.setVisibility(View.GONE);
                    }

                    // A reload type of "always" sets the static sdReasonFlag, which the 202 branch
                    // reads to start a refresh; any other type clears it. Without pageReload the
                    // flag keeps its old value. A null type would throw here.
                    if (listagem.getPageReload() != null) {
                        if (listagem.getPageReload().getType().equals("always")) {
                            this.refreshLayout.setRefreshing(false);
                            FrameworkApp.sdReasonFlag = true;
                        } else {
                            FrameworkApp.sdReasonFlag = false;
                        }
                    }

                    if (((ListagemResponseGenericDTO) resultado).getPageContent() != null) {
                        this.template = ((ListagemResponseGenericDTO) resultado).getPageContent().getTemplate();
                    }
                    if (((ListagemResponseGenericDTO) resultado).getPageContent() != null) {
                        // The page number is narrowed to int; refresh uses it to choose between a
                        // list call and a paged call.
                        this.currentPage = (int) ((ListagemResponseGenericDTO) resultado).getPageContent().getCurrentPage();
                    }
                    // currentListing is set before setupPager; setupNavigation above ran while the
                    // previous value was still stored.
                    currentListing = (ListagemResponseGenericDTO) resultado;
                    setupPager(currentListing.getPageSections(), currentListing.getPageContent());
                    PageNavigationDTO nav = ((ListagemResponseGenericDTO) resultado).getPageNavigation();
                    // In the parameters of the first right-side navigation action, querystring is
                    // overwritten with the current query, and initialSearchForm gives a form id.
                    // That id is loaded and kept in pendingSearch so it can be retried after a
                    // login. The local searchFormId hides the field of the same name.
                    if (nav != null && nav.getRight() != null && nav.getRight().getActions() != null && nav.getRight().getActions().length > 0) {
                        String searchFormId = null;
                        for (ParameterDTO param : nav.getRight().getActions()[0].getParameters()) {
                            if (param.getTitle() != null && param.getTitle().equalsIgnoreCase("initialSearchForm")) {
                                searchFormId = param.getValue();
                            }
                            if (param.getTitle() != null && param.getTitle().equalsIgnoreCase("querystring")) {
                                param.setValue(this.query);
                            }
                        }
                        if (searchFormId != null) {
                            this.loadForm(searchFormId);
                            pendingSearch = searchFormId;
                        }
                    }
                }
                // Set for both appended and full listings.
                skipLastEntry = false;
                // Footer actions are drawn as a floating button group in the footer, for both
                // appended and full listings.
                if (((ListagemResponseGenericDTO) resultado).getPageFooter() != null && ((ListagemResponseGenericDTO) resultado).getPageFooter().getActions() != null && ((ListagemResponseGenericDTO) resultado).getPageFooter().getActions().length > 0) {
                    try {
                        ActionDTO[] actions = ((ListagemResponseGenericDTO) resultado).getPageFooter().getActions();
                        footerLayout.setVisibility(View.VISIBLE);
                        ActionDTO.getFloatingButtonGroup(getActivity(), footerLayout, actions, floatingButtonContainer, companyInfo.getColor(), true, getActivity(), companyInfo.getColorBaseFont());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (resultado instanceof ListagemResponseGenericDTO && statusCode == 202) {
                // The last argument is true only when path is non-empty and equals the path of the
                // static pendingAction.
                this.app.handleListagemSuccess(resultado, getActivity(), this.path != null && !this.path.isEmpty() && FrameworkApp.pendingAction != null && FrameworkApp.pendingAction.getPath() != null && this.path.equals(FrameworkApp.pendingAction.getPath()));
                if (FrameworkApp.sdReasonFlag) {
                    refreshLayout.setRefreshing(true);
                    refresh();
                }
            } else if (resultado instanceof AutenticacaoResponseGenericDTO) {
                // Stores the new user id and access token, then repeats whatever request required
                // the login.
                FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) resultado);
                try {
                    this.userPrefs.setUserId(((AutenticacaoResponseGenericDTO) resultado).userId);
                    this.userPrefs.setToken(((AutenticacaoResponseGenericDTO) resultado).access_token);
                    // The form retry checks the callback's requestType, while the list branches
                    // check the field: a list request with page above 1 repeats that page, and
                    // anything else reloads.
                    if (requestType == 789 && !pendingSearch.equals("")) {
                        loadForm(pendingSearch);
                    } else if (this.requestType == defaultRequestType) {
                        if (this.requestedPage > 1) {
                            requestPage(this.requestedPage);
                        } else {
                            loginRequiredLayout.setVisibility(View.GONE);
                            loadContent(null);
                        }
                    } else if (this.requestType == 3253) {
                        loginRequiredLayout.setVisibility(View.GONE);
                        loadContent(null);
                    }
                    // A successful login resets the static attempt count that the 401 branch
                    // reads.
                    FrameworkApp.loginAttempts = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultado instanceof RegistrarLoginLocalResponseDTO) {
                setLoading(false);
                app.saveRegistroLoginResult(resultado);
                FrameworkApp.resultCount = 0;
                // After a local login is registered again, it retries a pending form load or
                // reloads the list with the same request path logic.
                if (this.requestType == 789 && !pendingSearch.equals("")) {
                    loadForm(pendingSearch);
                }
                if (this.requestType == defaultRequestType && !this.query.equals("")) {
                    loadContent(null);
                }
            }
            // Status 206 is passed to the static handler whatever the result type, including after
            // the branches above.
            if (statusCode == 206) {
                FrameworkApp.handleListagemResult(resultado, getActivity());
            }
        }
        connectionErrored = true;
        // After every success callback the login-required layout is hidden. It is shown again only
        // when the callback has type 0, status 0 and a null result while the last request here was
        // not a list request.
        loginRequiredLayout.setVisibility(View.GONE);

        if (requestType == 0 && statusCode == 0 && resultado == null && this.requestType != defaultRequestType) {
            loginRequiredLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loader and shows the no-connection message; goBack only pops and navigates if an
     * earlier error has already set connectionErrored.
     */
    @Override
    public void onNoConnection() {
        setLoading(false);
        goBack();
        Utils.errorMessage(getActivity(), "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false);
    }

    /**
     * Reads the "isLoggedIn" flag into the static pendingFlag. The SharedPreferences file is named
     * by the user id when logged in and by the device id otherwise, and is opened with mode 0
     * (MODE_PRIVATE). A missing key gives false, and failures are only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.userPrefs.isLogado()) {
                FrameworkApp.pendingFlag = getContext().getSharedPreferences(FrameworkApp.userData.getUserId(), 0).getBoolean("isLoggedIn", false);
            } else {
                FrameworkApp.pendingFlag = getContext().getSharedPreferences(this.app.getDeviceInfo().getDeviceId(), 0).getBoolean("isLoggedIn", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
