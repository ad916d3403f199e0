/*
 * Shows an exam report screen with a pager of report, chart and evolution tabs, filled from a
 * server listing. openExame builds an integration URL from an exam's "open-exame" action and
 * requests it with the stored user credentials and access token. onConnectionSuccess then fills
 * the header, the page header, the footer buttons and the pager fragments from the
 * ListagemResponseGenericDTO. On 401 or 498 errors the screen re-authenticates, capped by the
 * static counters FrameworkApp.loginAttempts and FrameworkApp.resultCount. A later login or
 * authentication success replays the last exam request when pendingReload holds reloadCode. The
 * other error codes show dialogs, and most of them finish the activity.
 */
package br.com.bradafen.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.ActivityTabPagerAdapter;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.profile.LaudoEvolutivoFragment;
import br.com.bradafen.gui.profile.LaudoEvolutivoFragment2;
import br.com.bradafen.gui.profile.LaudoExameFragment;
import br.com.bradafen.gui.profile.LaudoGraficosFragment;
import br.com.bradafen.gui.profile.LaudoGraficosFragmentImpl;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ExameDTO;
import br.com.bradafen.model.PageHeaderDTO;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.PageNavigationDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.bradafen.widgets.ViewPagerPlus;

import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_laudo_exames)
public class LaudoExamesActivity extends BaseActivity implements ConnectionHandler {

    @ViewById
    LoaderView loadingView;

    @ViewById
    AppHeader header;

    @ViewById
    SwipeRefreshLayoutPlus refreshLayout;

    @ViewById
    ButtonPlus tabGraficos;

    @ViewById
    ButtonPlus tabEvolutivo;

    @ViewById
    ButtonPlus tabHistorico;

    @ViewById
    ViewPagerPlus pager;

    @ViewById
    RelativeLayout headerPanel;

    @ViewById
    TextViewPlus headerTitle;

    @ViewById
    LinearLayout loadingOverlay;

    @ViewById
    LinearLayout headerDetail;

    @ViewById
    FrameLayout contentFrame;

    @ViewById
    FrameLayout footerFrame;

    @ViewById
    ImageView logoImage;

    @ViewById
    TextViewPlus subtitleText, loadingText;

    @ViewById
    LinearLayout bottomBar, footerBar;

    /**
     * Used by position: item 0 is cast to LaudoExameFragment, while items 1 and 2 are cast to the
     * chart and evolution fragments once history tabs are added.
     */
    ActivityTabPagerAdapter pagerAdapter;
    /**
     * Set while iterating footer actions. footerUrl ends as the last action's URL, and icon and
     * title come from the last action that has parameters.
     */
    String footerUrl, footerIcon, footerTitle;

    @Extra
    ExameDTO exame;

    @Extra
    ActionDTO action;

    @Extra
    CompanyInfo company;

    /**
     * When true, back navigation also opens MeusExamesActivity_ before this activity finishes.
     */
    boolean openedFromList;
    LaudoExameFragment resultFragment;

    @Bean
    public EndPointPrefsCripto endPointPrefs;

    @App
    FrameworkApp frameworkApp;

    @Bean
    ApiService connectionTask;
    String headerColor;
    /**
     * Marker value. pendingReload equals it once openExame has received an exam, which lets the
     * authentication success paths call openExame again with pendingExame.
     */
    private final int reloadCode = 321;
    private int pendingReload;
    /**
     * Passed as-is to registerLocalLogin during the 498 re-login.
     */
    private String refreshKey;
    private ExameDTO pendingExame;

    /**
     * An exam argument takes precedence: it is remembered for replay, and its "open-exame" action
     * is used. With a null exam the action argument is used. For example, path "p" with first
     * parameter value "v" gives base URL + "integration/p|?|v". Without a usable action, nothing
     * is requested and no callback follows.
     */
    public final void openExame(ExameDTO exame, ActionDTO action) {

        if (exame != null) {
            pendingExame = exame;
            pendingReload = reloadCode;
            action = exame.getAction("open-exame");
        } else if (action != null) {
            action = action;
        }

        if (action != null) {
            String url = prefs.getBaseUrl() + "integration/" + action.getPath();

            if (action.getFirstParameter() != null) {
                url = url.concat("|?|" + action.getFirstParameter().getValue());
            }

            // Empty strings are sent when no user or password is stored; stored values are
            // decrypted before use.
            String pw = "";

            try {

                if (prefs.getSenha() != null && !prefs.getSenha().isEmpty())
                    pw = CryptoUtils.decryptWithDefaultKey(prefs.getSenha());

                String user = "";

                if (prefs.getUsuario() != null && !prefs.getUsuario().isEmpty())
                    user = CryptoUtils.decryptWithDefaultKey(prefs.getUsuario());

                // Needs a non-null company. Any exception, such as a decryption failure or a null
                // company, is only printed, so no request is made and no callback arrives.
                connectionTask.fetchListByUrl(url, user, pw, company.getId(), endPointPrefs.getAccess_token());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Click({R.id.tabGraficos, R.id.tabHistorico, R.id.tabEvolutivo})
    public void changeTabs(View view) {
        setSelectedButton(view);
        // Each tab button's tag must be a numeric String equal to its pager index, or the cast or
        // parseInt throws.
        pager.setCurrentItem(Integer.parseInt((String) view.getTag()));

    }

    @Override
    public void onBackPressed() {

        // Cancels every running and queued OkHttp call on the service's dispatcher, so pending
        // requests are abandoned when the user leaves.
        if (connectionTask != null) {
            for (okhttp3.Call call : connectionTask.dispatcher.runningCalls()) {
                call.cancel();
            }
            for (okhttp3.Call call : connectionTask.dispatcher.queuedCalls()) {
                call.cancel();
            }
        }

        if (openedFromList) {
            frameworkApp.navigateTo(this, MeusExamesActivity_.class);
        }


        super.onBackPressed();
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            // On a light company color, the loading text and loader background take that color; on
            // a dark one the text is white. The overlay is then shown or hidden.
            if (!util.isColorDark(CommonHelper.parseHexColor(company.getColor()))) {
                loadingText.setTextColor(CommonHelper.parseHexColor(company.getColor()));
                Utils.loadingBackgroundColor(this, loadingView, company.getColor());
            } else
                loadingText.setTextColor(getResources().getColor(R.color.white));

            loadingOverlay.setVisibility(View.VISIBLE);
        } else
            loadingOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onDialogCanceled() {

    }

    @Override
    public void onConnectionError(int reqcode, int code, Object entity) {

        // Stops both refresh indicators first, so they are cleared whatever the error code.
        refreshLayout.setRefreshing(false);
        showLoading(false);

        // Any exception while handling a code falls into the outer catch. There a timeout or
        // IllegalStateException entity selects the slow-server message, and anything else the
        // generic one.
        try {

            util.removeDialog();

            if (code == 400) {

                // After two or more failed login attempts, a 400 also logs out; the error dialog
                // and finish still follow.
                if (FrameworkApp.loginAttempts >= 2) {
                    frameworkApp.logout(new IntentParam[0]);
                }

                contentFrame.setVisibility(View.GONE);
                Utils.errorMessage(this, "", getString(R.string.msg_erro),
                        getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                finish();
            } else if (code == 401) {

                // retryAuthentication returns the updated attempt count, which is written back to
                // the shared static counter.
                FrameworkApp.loginAttempts = frameworkApp.retryAuthentication(this, connectionTask, FrameworkApp.loginAttempts, null);

            } else if (code == 404) {
                // Expects the entity to be a String message, as onConnectionSuccess passes for
                // non-200 page results. Any other type throws and reaches the outer catch.
                Utils.errorMessage(this, "", getString(R.string.msg_erro), (String) entity,
                        getString(R.string.bt_ok), "", false);
                finish();
            } else if (code == 411) {
                Utils.tratamento411(this, entity, connectionTask, false);
            } else if (code == 498) {

                // re-authenticate with the stored credentials of the company
                if (FrameworkApp.resultCount < 2) {
                    // Allows two re-logins while resultCount stays below 2; the count is reset to
                    // 0 when a RegistrarLoginLocalResponseDTO arrives. Once the limit is reached,
                    // the user is logged out.
                    try {

                        connectionTask.setHandler(this);

                        // The preference file name is the user id joined with the company id. This
                        // is the same file where the success path stores "CompanyToken".
                        SharedPreferences sharedPrefs = getSharedPreferences(FrameworkApp.userData.getUserId() + company.getId(), Context.MODE_PRIVATE);

                        // The company's auth type picks the re-login form. "password" sends the
                        // stored usuario and senha, and "action" fires the company's auth action
                        // with an item typed "authAction". Any other type sends the stored pin
                        // with an empty second value. The request forms carry the stored
                        // refresh_token.
                        if (company.getAuthType().equals("password")) {
                            connectionTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(sharedPrefs.getString("usuario", "")),
                                    CryptoUtils.decryptWithDefaultKey(sharedPrefs.getString("senha", "")),
                                    company.getId(), true, refreshKey, "", sharedPrefs.getString("refresh_token", ""));

                        } else if (company.getAuthType().equals("action")) {
                            Item item = new Item();
                            item.setType("authAction");
                            company.getAuthAction().getListener(this, item).onClick(null);

                        } else
                            connectionTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(sharedPrefs.getString("pin", "")),
                                    "", company.getId(), true, refreshKey, "", sharedPrefs.getString("refresh_token", ""));

                        // Incremented only after the re-login call returns. An exception thrown
                        // earlier skips the increment, so that attempt is not counted.
                        FrameworkApp.resultCount++;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    frameworkApp.logout(new IntentParam[0]);
                    Utils.errorMessage(this, "", getString(R.string.msg_erro),
                            getString(R.string.falha_autenticacao), getString(R.string.bt_ok), "", false);

                }
            }

        } catch (Exception e) {

            String t = getString(R.string.msg_erro), msg;

            if (entity instanceof SocketTimeoutException || entity instanceof IllegalStateException) {
                t = getString(R.string.msg_erro);
                msg = getString(R.string.msg_demora_servidor);
            } else {
                msg = getString(R.string.msg_erro_generico);
            }
            Utils.errorMessage(this, "", t, msg, getString(R.string.bt_ok), "", false);

        }

    }

    @Override
    public void onConnectionSuccess(int reqcode, int code, Object entity) {

        final PageNavigationDTO pageNavigation;
        Utils.checkFlagCredenciamentoRecente(false);

        refreshLayout.setRefreshing(false);

        // Listing responses are handled here and return. Login and authentication responses are
        // handled after this block, and other entities are ignored.
        if (entity != null && entity instanceof ListagemResponseGenericDTO) {

            try {

                ListagemResponseGenericDTO list = (ListagemResponseGenericDTO) entity;

                // A page result with a non-200 code is treated as an error, with its message
                // String as the entity; a 404 therefore shows the server's message.
                if (list.getPageResult() != null && list.getPageResult().getCode() != 200) {
                    onConnectionError(reqcode, list.getPageResult().getCode(), list.getPageResult().getMessage());
                    return;
                }

                headerPanel.setVisibility(View.VISIBLE);

                // The report is the first section of the first section list. Empty arrays throw
                // and reach the catch, which shows the generic error and finishes.
                Item item = list.getPageContent().getSectionList()[0].getSections()[0];

                LaudoExameFragment reportFragment = (LaudoExameFragment) pagerAdapter.getItem(0);
                // Captures the current header title before the lines below replace it.
                reportFragment.subtitle = header.titleText.getText().toString();

                // The report is handed over and loaded only when the fragment is attached;
                // otherwise the item is not assigned.
                if (reportFragment.activity != null && reportFragment.isAdded()) {
                    reportFragment.item = item;
                    reportFragment.loadReport();
                }

                pageNavigation = list.getPageNavigation();
                if (pageNavigation != null && pageNavigation.getTitle() != null)
                    header.titleText.setText(pageNavigation.getTitle());
                else
                    header.titleText.setText(getString(R.string.title_resultado_exames));
                if (pageNavigation.getLeft() != null && pageNavigation.getLeft().getActions() != null) {
                    if (pageNavigation.getLeft().getActions()[0].getName().equalsIgnoreCase("back")) {
                        header.leftActionText.setVisibility(View.VISIBLE);
                    } else {
                        header.leftActionText.setVisibility(View.GONE);
                    }
                }

                header.leftActionText.setText(getResources().getString(R.string.icon_home));
                header.titleText.setText(pageNavigation.getTitle());
                header.subtitleText.setText(pageNavigation.getSubtitle());

                // Background and text colors are applied only when the server sends a non-empty
                // value, so otherwise the header keeps its current colors.
                if (pageNavigation.getBackground() != null && !pageNavigation.getBackground().isEmpty()) {
                    header.setBackgroundColor(pageNavigation.getBackground());
                }

                if (pageNavigation.getColor() != null && !pageNavigation.getColor().isEmpty()) {
                    header.leftActionText.setTextColor(CommonHelper.parseHexColor(pageNavigation.getColor()));
                    header.leftIconText.setTextColor(CommonHelper.parseHexColor(pageNavigation.getColor()));
                    header.dotsText.setTextColor(CommonHelper.parseHexColor(pageNavigation.getColor()));
                    header.rightActionText.setTextColor(CommonHelper.parseHexColor(pageNavigation.getColor()));

                    header.titleText.setTextColor(CommonHelper.parseHexColor(pageNavigation.getColor()));
                    header.subtitleText.setTextColor(CommonHelper.parseHexColor(pageNavigation.getColor()));
                }

                if (pageNavigation.getLeft() != null && pageNavigation.getLeft().getActions() != null && pageNavigation.getLeft().getActions().length > 0) {

                    // More than one left action shows a dots button that opens a popup with all of
                    // them. With a single action, that action's icon and listener are used when
                    // the color is non-null and either non-empty or the action is not "back".
                    // Otherwise the chevron icon is shown instead.
                    if (pageNavigation.getLeft().getActions().length > 1) {

                        header.dotsText.setText(getString(R.string.icon_dots_v));
                        header.dotsText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // pageNavigation is final so this listener can read its left
                                // actions when clicked.
                                PopupWindow popupwindow_obj = CommonHelper.createActionPopup(LaudoExamesActivity.this, Arrays.asList(pageNavigation.getLeft().getActions()));

                                popupwindow_obj.showAsDropDown(header.dotsText);

                            }
                        });
                    } else {
                        if (pageNavigation.getColor() != null && (!pageNavigation.getColor().isEmpty() || !pageNavigation.getLeft().getActions()[0].getName().equalsIgnoreCase("back"))) {
                            final ActionDTO action = pageNavigation.getLeft().getActions()[0];
                            header.leftIcon.setVisibility(View.GONE);
                            header.leftActionText.setVisibility(View.VISIBLE);
                            header.leftActionText.setText(action.getIcon(this, false));
                            header.leftActionText.setTextColor(CommonHelper.parseHexColor(pageNavigation.getColor()));
                            header.leftActionText.setOnClickListener(action.getListener(this, null));
                        } else {
                            header.leftActionText.setVisibility(View.GONE);
                            header.leftIcon.setImageResource(R.drawable.ic_chevron_left);
                        }
                    }

                }

                PageHeaderDTO pageHeader = list.getPageHeader();

                // The page header panel stays hidden unless the item has details. The first
                // detail's value becomes the title, and headerColor keeps an earlier value when
                // the new color is empty.
                if (pageHeader != null && pageHeader.getItem() != null) {
                    headerPanel.setVisibility(View.GONE);

                    if (pageHeader.getColor() != null && !pageHeader.getColor().isEmpty()) {
                        headerColor = pageHeader.getColor();
                    }

                    if (pageHeader.getItem().getDetails() != null && pageHeader.getItem().getDetails().size() > 0) {
                        headerPanel.setVisibility(View.VISIBLE);
                        headerDetail.setVisibility(View.VISIBLE);
                        headerTitle.setText(((Detail) pageHeader.getItem().getDetails().get(0)).getValue());

                        if (headerColor != null && !headerColor.isEmpty())
                            headerTitle.setTextColor(CommonHelper.parseHexColor(headerColor));
                    }
                } else {
                    headerPanel.setVisibility(View.GONE);
                }

                if (list.getPageFooter() != null && list.getPageFooter().getActions() != null && list.getPageFooter().getActions().length > 0) {

                    try {

                        footerBar.setVisibility(View.VISIBLE);
                        // One floating button group is built from all footer actions, with the
                        // company color and base font color.
                        ActionDTO.getFloatingButtonGroup(this, footerBar, list.getPageFooter().getActions(), footerFrame, company.getColor(), true, this, company.getColorBaseFont());

                        for (ActionDTO action : list.getPageFooter().getActions()) {

                            // Each footer action records the current screen title as its screen
                            // name.
                            action.setScreenName(header.titleText.getText().toString());

                            footerUrl = prefs.getBaseUrl() + "integration/" + action.getPath();

                            if (action.getParameters() != null) {

                                footerUrl = footerUrl.concat("|?|" + action.getParameters()[0].getValue());
                                footerIcon = action.getIcon(this, false);
                                footerTitle = action.getTitle();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Only with history items are the chart and evolution tabs added and all three tab
                // buttons shown. The chart fragment at index 1 receives the items and the page
                // template, and the evolution fragment at index 2 receives the same items.
                if (list.getPageContent().getHistoryList() != null && list.getPageContent().getHistoryList().length > 0) {

                    pagerAdapter.addTab(getString(R.string.lb_graficos), LaudoGraficosFragmentImpl.class, null);
                    pagerAdapter.addTab(getString(R.string.lb_evolutivo), LaudoEvolutivoFragment2.class, null);

                    tabGraficos.setVisibility(View.VISIBLE);
                    tabEvolutivo.setVisibility(View.VISIBLE);
                    tabHistorico.setVisibility(View.VISIBLE);

                    HistoryItem[] historyItems = list.getPageContent().getHistoryList();
                    LaudoGraficosFragment graficosFragment = (LaudoGraficosFragment) pagerAdapter.getItem(1);
                    String template = list.getPageContent().getTemplate();
                    graficosFragment.items = historyItems;
                    graficosFragment.subtitle = template;

                    LaudoEvolutivoFragment evolutivoFragment = (LaudoEvolutivoFragment) pagerAdapter.getItem(2);
                    evolutivoFragment.historyItems = historyItems;

                }


            } catch (Exception e) {

                Utils.errorMessage(this, "", getString(R.string.msg_erro),
                        getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                finish();
                e.printStackTrace();
            }

            // Runs after the try as well as after its catch, so the content frame and loading
            // overlay are hidden in both cases.
            contentFrame.setVisibility(View.GONE);

            showLoading(false);
            return;
        }

        if (entity instanceof RegistrarLoginLocalResponseDTO) {

            RegistrarLoginLocalResponseDTO result = (RegistrarLoginLocalResponseDTO) entity;

            if (result != null) {

                try {

                    // Stores the new access token as "CompanyToken" in the same per-user,
                    // per-company file read during re-login. commit writes synchronously.
                    SharedPreferences.Editor editor = getSharedPreferences(FrameworkApp.userData.getUserId() + company.getId(), Context.MODE_PRIVATE).edit();
                    editor.putString("CompanyToken", result.getAccess_token());
                    editor.commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Replays the exam request that failed authentication, using the exam remembered by
            // openExame.
            if (pendingReload == reloadCode)
                openExame(pendingExame, null);

            FrameworkApp.resultCount = 0;
            return;
        }

        // authenticated - autenticacao response
        if (entity instanceof AutenticacaoResponseGenericDTO) {

            // saveAuthData, the replay and the reset of loginAttempts run in order; an exception
            // at any step skips the steps after it.
            try {

                FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) entity);

                showLoading(false);

                if (pendingReload == reloadCode)
                    openExame(pendingExame, null);

                FrameworkApp.loginAttempts = 0;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onNoConnection() {
        // Clears the refresh spinner and dialog, but not the loading overlay.
        refreshLayout.setRefreshing(false);
        util.showToast(getResources().getString(R.string.msg_aparelho_sem_conexao), false);
        util.removeDialog();
    }

    /**
     * Resets all three tab buttons to the unselected color and background, then highlights v. v
     * must be a ButtonPlus.
     */
    public void setSelectedButton(View v) {

        tabGraficos.setTextColor(getResources().getColor(R.color.semi_translucid_white));
        tabHistorico.setTextColor(getResources().getColor(R.color.semi_translucid_white));
        tabEvolutivo.setTextColor(getResources().getColor(R.color.semi_translucid_white));
        tabGraficos.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        tabHistorico.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        tabEvolutivo.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);

        v.setBackgroundResource(R.drawable.pager_tab_strip_meus_exames_bg_selected);
        ((ButtonPlus) v).setTextColor(getResources().getColor(android.R.color.white));

    }
}
