/*
 * Shows a server-driven content screen for one company. It requests a listing from a base URL plus
 * a query string, then builds the navigation bar, header, tabbed pager and floating buttons from
 * the response. Replies arrive through the ConnectionHandler callbacks, which serve several kinds
 * of request, so each request first records its kind in requestType and the callbacks branch on
 * that and on the response type. Authentication errors lead to re-login or local-login
 * registration, after which the pending form or listing request is replayed. Results from other
 * screens trigger a reload, a form deletion or an archive.
 */
package br.com.bradafen.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.ActivityTabPagerAdapter;
import br.com.bradafen.forms.FormDinamicoRealm;
import br.com.bradafen.forms.ws.FormDinamicoArquivarRequestDTO;
import br.com.bradafen.forms.ws.FormDinamicoNewResponseDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.profile.ConteudoFragment;
import br.com.bradafen.gui.profile.FavoritePatientsFragmentInjector;
import br.com.bradafen.gui.profile.PageFragment;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.gui.views.TabButtonView;
import br.com.bradafen.gui.views.TabButtonViewInflated;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.PageHeaderDTO;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.realmobjects.ActionRealm;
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

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_conteudo)
public class ConteudoActivity extends BaseActivity implements ConnectionHandler {

    @ViewById
    AppHeader navigationBar;
    @ViewById
    SwipeRefreshLayoutPlus swipeRefresh;
    @ViewById
    ViewPager viewPager;
    @ViewById
    ButtonPlus firstTabButton;
    @ViewById
    ButtonPlus secondTabButton;
    @ViewById
    LinearLayout tabsLayout;
    @ViewById
    LinearLayout loadingLayout;
    @ViewById
    LinearLayout floatingButtonLayout;
    @ViewById
    LinearLayout tabContainer;
    @ViewById
    RelativeLayout headerLayout;

    @ViewById
    FrameLayout floatingButtonContainer;

    @ViewById
    TextViewPlus titleText;
    @ViewById
    LoaderView loadingView;
    /**
     * Cleared on every onResume.
     */
    @Extra
    boolean pendingReload;

    /**
     * Prefix of every listing request; loadListing appends queryString to it.
     */
    @Extra
    String baseUrl;

    @Extra
    String extraValue;

    /**
     * Current search query. A result for request 465 can replace it, and the refresh receiver and
     * the post-authentication replay reuse it to reload.
     */
    @Extra
    String queryString;
    /**
     * Taken from the page content of the last full listing response.
     */
    String template;
    @Extra
    CompanyInfo companyInfo;

    /**
     * Receives the dynamic form definitions returned by loadForm requests.
     */
    io.realm.Realm realm;

    @Bean
    public EndPointPrefsCripto endPointPrefs;

    /**
     * Last listing that was fully rendered. While it is still null, cancelling request 465 closes
     * the screen.
     */
    ListagemResponseGenericDTO lastResponse = null;
    /**
     * When true, new listing results go into the first pager page instead of rebuilding the
     * screen, and generic errors do not navigate back.
     */
    boolean searchActive = false;
    @Bean
    ApiService requestTask;
    /**
     * Kind of the request in flight, set just before each call. onConnectionError and
     * onConnectionSuccess compare it with the four request codes below, so every new request must
     * set it first.
     */
    private int requestType = 0;
    /**
     * The four request-code values only need to differ from one another, because they are compared
     * solely with requestType.
     */
    private final int listRequestCode = 645;
    private final int formRequestCode = 789;
    /**
     * Form id found in the navigation parameters. An empty string means there is no form to reload
     * after re-authentication.
     */
    private String initialSearchForm = "";
    /**
     * Base64 of the company name, sent with form, listing and archive requests.
     */
    String encodedName;
    /**
     * Rebuilt by applyContent on each full listing response; searchActive mode reads its page 0.
     */
    ActivityTabPagerAdapter pagerAdapter;
    /**
     * Page count handed to fetchPagedList on the replay after authentication. loadListing resets
     * it to 1, which selects a plain reload instead.
     */
    private long retryCount;
    private int deleteRequestCode = 95412;
    private int archiveRequestCode = 94613;
    /**
     * Full URL of the last listing request, baseUrl plus queryString, kept for the paged replay.
     */
    String requestUrl;

    public ConteudoActivity() {
        super();
    }

    /**
     * The two fixed tab buttons carry their page index as a String tag. For example, the tag "1"
     * selects pager page 1 after the button is highlighted.
     */
    @Click({ R.id.bt_tab_1, R.id.bt_tab_2 })
    public void changeTabs(View bt) {
        setSelectedButton(bt);
        viewPager.setCurrentItem(Integer.parseInt((String) bt.getTag()));
    }

    /**
     * Fills the header from the first two detail values, title then subtitle, and wires header
     * actions. A null header or item hides the header; an item without details also keeps it
     * hidden while clearing the title texts.
     */
    private void applyHeader(PageHeaderDTO response) {

        if (response != null && response.getItem() != null) {
            setTitle("");
            setSubTitle("");
            headerLayout.setVisibility(View.GONE);
            if (response.getItem().getDetails() != null
                    && response.getItem().getDetails().size() > 0) {
                headerLayout.setVisibility(View.VISIBLE);
                setTitle(response.getItem().getDetails().get(0).getValue());
                if (response.getItem().getDetails().size() > 1) {
                    setSubTitle(response.getItem().getDetails().get(1).getValue());
                }
            }
            if (response.getItem().getActions() != null
                    && response.getItem().getActions().size() > 0) {
                // Counts the actions that still need a toolbar slot. Binding a valid default
                // action to the header click removes one from the count.
                int actionCount = response.getItem().getActions().size();
                if (response.getItem().getActionDefault()!= null) {
                    // An actionDefault index past the end only shows a toast and keeps the full
                    // count. For example, with 2 actions and default 2 the toast appears and both
                    // actions go to the popup.
                    if (response.getItem().getActions().size() <= response.getItem()
                            .getActionDefault()) {
                        util.showToast(getString(R.string.action_default_notfound), true);
                    } else {
                        ActionDTO defaultAction = response.getItem().getActions()
                                .get(response.getItem().getActionDefault()).getDTO();
                        headerLayout.setOnClickListener(defaultAction.getListener(this, null));
                        actionCount--;
                    }
                }
                // With two or more remaining, every action, including a header-bound default, goes
                // into a dots popup. With exactly one, the first action in the list is shown. For
                // example, with 2 actions and default 1, the header runs action 1 and the toolbar
                // shows action 0.
                if (actionCount > 1) {
                    List<ActionDTO> actions = new ArrayList();
                    for (ActionRealm actRealm : response.getItem().getActions()) {
                        ActionDTO action = actRealm.getDTO();
                        actions.add(action);
                    }
                    final PopupWindow popup = CommonHelper.createActionPopup(this, actions);
                    setAction(getString(R.string.icon_dots_v), (v) -> popup.showAsDropDown(v));
                } else if (actionCount == 1) {
                    ActionDTO action = response.getItem().getActions().get(0).getDTO();
                    setAction(action.getIcon(this, false), action.getListener(this, null));
                }
            }
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pager from the response. Each entry of the content list becomes one
     * ConteudoFragment tab with its own tab button. Without a content list, the page sections
     * decide the tabs through applyActions.
     */
    private void applyContent(ListagemResponseGenericDTO response) {

        ActionDTO[] actions = null;
        if (response.getPageContent() != null && response.getPageContent().getContentList() != null) {
            viewPager.setVisibility(View.VISIBLE);
            // Keeps every other tab page alive. For example, 3 contents give a limit of 2, so
            // switching tabs does not rebuild fragments.
            viewPager.setOffscreenPageLimit(response.getPageContent().getContentList().length - 1);
            pagerAdapter = new ActivityTabPagerAdapter(this, viewPager);

            PageContentDTO[] contents = response.getPageContent().getContentList();
            // A single content shows no tab strip.
            if (contents.length > 1) {
                tabContainer.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < contents.length; i++) {
                Bundle params = new Bundle();
                params.putString("nomeTab", contents[i].getTitle());
                params.putSerializable("companyInfo", companyInfo);
                pagerAdapter.addTab(contents[i].getTitle(), ConteudoFragment.class, params);
                LinearLayout.LayoutParams params2;
                // Two or three tabs share the width equally with weight 1. One tab, or four or
                // more, size to their text instead.
                if (contents.length == 2 || contents.length == 3) {
                    params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                } else {
                    params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                }
                TabButtonView b = TabButtonViewInflated.create(this, companyInfo);
                b.setNome(contents[i].getTitle());
                // Unlike the fixed tab buttons, these tags are Integers, which the click listener
                // casts straight to a page index.
                b.setTag(i);
                b.setOnClickListener((v -> viewPager.setCurrentItem((Integer) v.getTag())));
                // Only the first button starts selected, matching the pager's initial page 0.
                if (i == 0) {
                    b.setTabSelected(true);
                }
                tabContainer.addView(b, params2);
            }
        } else {
            Section section = response.getPageSections();
            viewPager.setVisibility(View.VISIBLE);
            if (section == null) {
                viewPager.setOffscreenPageLimit(1);
                pagerAdapter = new ActivityTabPagerAdapter(this, viewPager);
            } else {
                // With page sections, the number of section actions sets how many pages stay
                // loaded, and those actions choose the tabs in applyActions.
                viewPager.setOffscreenPageLimit(section.getActions().length - 1);
                pagerAdapter = new ActivityTabPagerAdapter(this, viewPager);
                actions = section.getActions();
            }
            applyActions(actions);
        }
    }

    /**
     * Reads only the first right-side navigation action. Its initialSearchForm parameter names a
     * form to load, and if several match, the last one wins. Its querystring parameter is
     * overwritten with the current queryString, so later use of that action carries the active
     * search.
     */
    private void applyNavigation(PageNavigationDTO navigation) {
        if (navigation != null
                && navigation.getRight() != null
                && navigation.getRight().getActions() != null
                && navigation.getRight().getActions().length > 0) {
            ActionDTO actionBusca = navigation.getRight().getActions()[0];
            String formId = null;
            for (ParameterDTO param : actionBusca.getParameters()) {
                if (param.getTitle() != null && param.getTitle().equalsIgnoreCase("initialSearchForm")) {
                    formId = param.getValue();
                }
                if (param.getTitle() != null && param.getTitle().equalsIgnoreCase("querystring")) {
                    param.setValue(queryString);
                }
            }
            if (formId != null) {
                // Starts a form request, which makes requestType the form code. Because this is
                // called last in the listing handler, the form request becomes the pending one.
                loadForm(formId);
                initialSearchForm = formId;
            }
        }
    }


    /**
     * A null action array gives one list tab with the tab strip hidden. More than one action gives
     * a list tab plus a favourites tab, typed by the first parameter of actions[1], with the first
     * fixed button highlighted. Exactly one action adds no tab.
     */
    private void applyActions(ActionDTO[] actions) {
        Bundle params = new Bundle();
        params.putSerializable("companyInfo", companyInfo);
        if (actions == null) {
            tabsLayout.setVisibility(View.GONE);
            pagerAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, params);
        } else if (actions.length > 1) {
            pagerAdapter.addTab(getString(R.string.lb_lista_caps), ConteudoFragment.class, params);
            tabsLayout.setVisibility(View.VISIBLE);
            params = new Bundle();
            params.putString("tipoObjeto", actions[1].getFirstParameter().getValue());
            pagerAdapter.addTab(getString(R.string.lb_favoritos_caps),
                    FavoritePatientsFragmentInjector.class, params);
            setSelectedButton(firstTabButton);
        }
    }

    /**
     * Sends the hash of the locally stored copy of the form, or null when none is stored, together
     * with the company and access token. The reply is stored by onConnectionSuccess.
     */
    private void loadForm(String formId) {
        showLoading(true);
        if (formId != null) {
            FormDinamicoRealm fdr = FrameworkApp.getRealm(this).where(FormDinamicoRealm.class).equalTo("formId", formId).findFirst();
            String hash = null;
            if (fdr != null) {
                hash = fdr.getHash();
            }
            requestTask.setHandler(this);
            requestType = formRequestCode;
            requestTask.loadDynamicForm(formId, companyInfo.getId(), hash,
                    encodedName, endPointPrefs.getAccess_token());
        }
    }

    /**
     * Builds requestUrl from baseUrl and the optional query. For example, baseUrl "…/lista" with
     * query "?q=a" requests "…/lista?q=a". It marks the request as a listing and resets retryCount
     * to 1. Failures raised while sending are only printed.
     */
    final void loadListing(String queryString) {
        showLoading(true);
        requestTask.setHandler(this);
        requestUrl = "";
        requestUrl = requestUrl.concat(baseUrl);
        if (queryString != null && !queryString.equals("")) {
            requestUrl += queryString;
        }
        requestType = listRequestCode;
        try {
            // A count of 1 makes the post-authentication replay call loadListing rather than
            // fetchPagedList.
            retryCount = 1;
            requestTask.fetchList(requestUrl, companyInfo.getId(), encodedName, endPointPrefs.getAccess_token());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three result codes from other screens: 465 re-runs the listing with a new query,
     * 5769 deletes a form, and 357 archives one. Each network branch sets requestType before
     * calling, so the shared callbacks know how to read the reply.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 465 && resultCode == RESULT_OK) {
            // Hides the old page while the new listing loads; the success handler makes the pieces
            // visible again as the response requires.
            navigationBar.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            tabsLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            // Leaves search mode so that the new result rebuilds the whole screen instead of being
            // pushed into page 0.
            searchActive = false;
            queryString = data.getStringExtra("queryString");
            try {
                loadListing(queryString);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == 465 && resultCode == RESULT_CANCELED) {
            // Cancelling before any listing has been shown leaves nothing on screen, so the
            // activity closes.
            if (lastResponse == null) {
                finish();//Fecha lista ao cancelar avulso
            }
        }
        if (requestCode == 5769 && resultCode == RESULT_OK) {
            String formId = data.getStringExtra("attendanceId");
            if (formId != null) {
                showLoading(true);
                requestTask.setHandler(this);
                requestType = deleteRequestCode;
                try {
                    requestTask.deleteForm(formId, companyInfo.getId(),
                            companyInfo.getName(), false, endPointPrefs.getAccess_token());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
        if (requestCode == 357 && resultCode == RESULT_OK) {
            String formId = data.getStringExtra("attendanceId");
            // A missing status extra archives with false.
            boolean status = data.getBooleanExtra("statusAttendance", false);
            if (formId != null) {
                showLoading(true);
                requestTask.setHandler(this);
                requestType = archiveRequestCode;
                try {
                    FormDinamicoArquivarRequestDTO arquivar = new FormDinamicoArquivarRequestDTO();
                    arquivar.setId(formId);
                    arquivar.setStatus(status);
                    requestTask.archiveForm(formId, companyInfo.getId(),
                            encodedName, arquivar, false, endPointPrefs.getAccess_token());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Hides the loader, leaves the screen and opens the error message screen with the
     * no-connection text.
     */
    @Override
    public void onNoConnection() {
        showLoading(false);
        onBackPressed();
        Intent intent = new Intent(this, MensagemActivity_.class);
        intent.putExtra("titulo", getString(R.string.msg_erro));
        intent.putExtra("textoEsquerdo", "");
        intent.putExtra("textoDireito", getString(R.string.bt_ok));
        intent.putExtra("typeMessage", "error");
        intent.putExtra("icon", "e954");
        intent.putExtra("action_direito", 456);
        intent.putExtra("action_esquerdo", 321);
        intent.putExtra("mensagem", getString(R.string.msg_aparelho_sem_conexao));
        startActivity(intent);
    }

    @Override
    public void onDialogCanceled() {

    }

    /**
     * Builds one error message intent and then branches on the status code. Several branches stop
     * when requestType is the form code, so a failed form load leaves the listing on screen with
     * no message.
     */
    @Override
    public void onConnectionError(int requestCode, int statusCode, Object response) {
        Intent intent = new Intent(this, MensagemActivity_.class);
        intent.putExtra("titulo", getString(R.string.msg_erro));
        intent.putExtra("textoEsquerdo", "");
        intent.putExtra("textoDireito", getString(R.string.bt_ok));
        intent.putExtra("typeMessage", "error");
        intent.putExtra("icon", "e954");
        intent.putExtra("action_direito", 456);
        intent.putExtra("action_esquerdo", 321);
        if (statusCode == 400) {
            // After two failed logins a 400 also logs the user out, in addition to showing the
            // message.
            if (FrameworkApp.loginAttempts >= 2) {
                app.logout(new IntentParam[0]);
            }
            if (response instanceof GenericResponseDTO) {
                GenericResponseDTO errorDTO = (GenericResponseDTO) response;
                intent.putExtra("mensagem", errorDTO.message);
                if (requestType != formRequestCode) {
                    startActivity(intent);
                    showLoading(false);
                    finish();
                }
            } else {
                // The status is appended with no space, giving text such as "Falha na
                // autenticação400".
                intent.putExtra("mensagem", "Falha na autenticação" + statusCode);
                if (requestType != formRequestCode) {
                    startActivity(intent);
                    showLoading(false);
                    finish();
                }
            }
        } else if (statusCode == 404) {
            intent.putExtra("mensagem", "Falha na operação" + statusCode);
            if (requestType != formRequestCode) {
                startActivity(intent);
            }
            showLoading(false);
            finish();
        } else {
            if (statusCode == 401) {
                // retryAuthentication returns the updated attempt count. The screen closes once it
                // reaches 2, otherwise it waits for the authentication reply that
                // onConnectionSuccess handles.
                FrameworkApp.loginAttempts = app.retryAuthentication(this, requestTask, FrameworkApp.loginAttempts, null);
                if (FrameworkApp.loginAttempts >= 2) {
                    showLoading(false);
                    finish();
                }
            } else if (statusCode == 411) {
                Utils.tratamento411(this, response, requestTask, false);
            } else if (statusCode == 413) {

                showLoading(false);
                if (response instanceof GenericResponseDTO) {
                    GenericResponseDTO errorDTO = (GenericResponseDTO) response;
                    intent.putExtra("mensagem", errorDTO.message);
                }
                startActivity(intent);
                finish();
            } else if (statusCode == 498) {
                // resultCount counts local-login re-registrations and is reset to 0 by a
                // successful RegistrarLoginLocalResponseDTO. From the third 498 onward the user is
                // logged out and shown a generic error.
                if (FrameworkApp.resultCount >= 2) {
                    app.logout(new IntentParam[0]);
                    intent.putExtra(
                            "mensagem",
                            getString(R.string.msg_erro_generico));
                    showLoading(false);
                    startActivity(intent);
                    finish();
                } else {
                    try {

                        requestTask
                                .setHandler(this);
                        // Recomputed here so that the replayed request after registration uses the
                        // current company name.
                        encodedName = Utils.encodeBase64(companyInfo.getName());
                        // Password companies register with the decrypted stored user and password;
                        // all others use the decrypted stored PIN with an empty second credential.
                        if (companyInfo.getAuthType().equals("password")) {

                            requestTask.registerLocalLogin(
                                    CryptoUtils.decryptWithDefaultKey(prefs.getUsuario()),
                                    CryptoUtils.decryptWithDefaultKey(prefs.getSenha()),
                                    companyInfo.getId(),
                                    true,
                                    encodedName,
                                    endPointPrefs.getAccess_token(), endPointPrefs.getRefresh_token());
                        } else {
                            requestTask.registerLocalLogin(
                                    CryptoUtils.decryptWithDefaultKey(endPointPrefs.getPin()),
                                    "",
                                    companyInfo.getId(),
                                    true,
                                    encodedName,
                                    endPointPrefs.getAccess_token(), endPointPrefs.getRefresh_token());
                        }
                        FrameworkApp.resultCount++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {

                String mensagem = getString(R.string.msg_erro_generico);
                // Timeouts and IllegalStateException responses get a retry hint instead of the
                // generic text.
                if (response instanceof SocketTimeoutException
                        || response instanceof IllegalStateException) {
                    mensagem = "O servidor demorou muito para responder! Por favor, tente novamente!";
                }
                intent.putExtra("mensagem", mensagem);
                // During search the screen stays open behind the message; otherwise it navigates
                // back first.
                if (!searchActive) {
                    try {
                        onBackPressed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                startActivity(intent);
                showLoading(false);
            }
        }
    }


    /**
     * Reloads the listing with the current query when a broadcast arrives; with no query it does
     * nothing.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (queryString != null) {
                loadListing(queryString);
            }
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }


    /**
     * Dispatches on the response type and status. It handles form definitions, full listings,
     * authentication, local-login registration, 202 listings, and String replies to delete or
     * archive requests. The checks are separate ifs, so a response is tested against each branch
     * in turn.
     */
    @Override
    public void onConnectionSuccess(int requestCode, int statusCode, Object response) {

        if (response instanceof FormDinamicoNewResponseDTO) {
            FormDinamicoNewResponseDTO result = (FormDinamicoNewResponseDTO) response;
            final FormDinamicoRealm fdr = new FormDinamicoRealm(
                    result.getResult(),
                    result.getHash(), companyInfo.getId());
            realm.beginTransaction();
            // The form is stored together with its hash, so the next loadForm for it sends this
            // hash.
            realm.copyToRealmOrUpdate(fdr, new io.realm.ImportFlag[0]);
            realm.commitTransaction();
            showLoading(false);
        } else if (response instanceof ListagemResponseGenericDTO && statusCode != 202
                && statusCode != 206) {
            final ListagemResponseGenericDTO r = (ListagemResponseGenericDTO) response;

            // In search mode the first pager page must be a PageFragment. Results are pushed
            // into it instead of rebuilding the header, tabs and content.
            if (searchActive) {
                // Depends on page 0 of the adapter being a PageFragment. The current title is
                // passed along so the page keeps it.
                PageFragment listagem = (PageFragment) pagerAdapter.getItem(0);
                listagem.loadContent(r, true, navigationBar.titleText.getText().toString(), false);
            } else {
                final PageNavigationDTO pageNavigation = r.getPageNavigation();
                // With no navigation data the bar is hidden and the screen is tracked by its fixed
                // id.
                if (pageNavigation == null) {
                    navigationBar.setVisibility(View.GONE);
                    app.trackScreenById(R.string.ConteudoActivity);
                } else {
                    navigationBar.setVisibility(View.VISIBLE);
                    navigationBar.titleText.setText(pageNavigation.getTitle());
                    navigationBar.subtitleText.setText(pageNavigation.getSubtitle());
                    if (pageNavigation.getLeft() != null
                            && pageNavigation.getLeft().getActions() != null
                            && pageNavigation.getLeft().getActions().length > 0) {
                        // More than one left action opens a popup on the dots view. A single
                        // "back" action only changes the left icon; any other single action gets
                        // its icon and listener.
                        if (pageNavigation.getLeft().getActions().length > 1) {
                            navigationBar.dotsText.setText(getString(R.string.icon_dots_v));
                            navigationBar.dotsText.setOnClickListener((v) -> {
                                List<ActionDTO> actions = Arrays.asList(pageNavigation.getLeft()
                                        .getActions());
                                PopupWindow popup = CommonHelper.createActionPopup(
                                        ConteudoActivity.this, actions);
                                popup.showAsDropDown(navigationBar.dotsText);
                            });
                        } else {
                            if (pageNavigation.getLeft().getActions()[0].getName()
                                    .equalsIgnoreCase("back")) {
                                navigationBar.leftIcon.setImageResource(R.drawable.ic_chevron_left);
                            } else {
                                ActionDTO action = pageNavigation.getLeft().getActions()[0];
                                navigationBar.leftActionText.setText(action.getIcon(this, false));
                                navigationBar.leftActionText.setOnClickListener(action
                                        .getListener(this, null));
                            }
                        }
                    }
                    // The right side is configured after the left and uses the same dots view, so
                    // when both sides have actions the dots show the right-side actions.
                    if (pageNavigation.getRight() != null
                            && pageNavigation.getRight().getActions() != null
                            && pageNavigation.getRight().getActions().length > 0) {
                        if (pageNavigation.getRight().getActions().length > 1) {
                            navigationBar.dotsText.setText(getString(R.string.icon_dots_v));
                            navigationBar.dotsText.setOnClickListener((v) -> {
                                List<ActionDTO> actions = Arrays.asList(pageNavigation.getRight()
                                        .getActions());
                                PopupWindow popup = CommonHelper.createActionPopup(
                                        ConteudoActivity.this, actions);
                                popup.showAsDropDown(navigationBar.dotsText);
                            });
                        } else {
                            ActionDTO action = pageNavigation.getRight().getActions()[0];
                            navigationBar.dotsText.setText(action.getIcon(this, false));
                            navigationBar.dotsText.setOnClickListener(action.getListener(this, null));
                        }
                    }

                    // The tracked name adds "::" and the title when a title exists. For example,
                    // the title "Pacientes" gives the screen name followed by "::Pacientes".
                    app.trackScreen(getString(R.string.ConteudoActivity)
                            + ((navigationBar.titleText != null && !navigationBar.titleText.getText()
                            .toString().isEmpty()) ? "::" + navigationBar.titleText.getText()
                            .toString() : ""));
                }
                applyHeader(r.getPageHeader());
                if (r.getPageContent() != null) {
                    template = r.getPageContent().getTemplate();
                }
                // Recording the listing here lets a later cancel of request 465 keep the screen
                // open.
                lastResponse = r;
                applyContent(r);
                PageFooterDTO pageFooter = r.getPageFooter();
                // Only footers of type "fb" become floating buttons. Clearing the layout first
                // stops a reload from stacking a second set.
                if (pageFooter != null && pageFooter.getActions() != null
                        && pageFooter.getActions().length > 0 && pageFooter.getType().equals("fb")) {
                    floatingButtonLayout.removeAllViews();
                    floatingButtonContainer.setVisibility(View.GONE);
                    //Adiciona Fab
                    ActionDTO.getFloatingButtonGroup(this, floatingButtonLayout,
                            pageFooter.getActions(), floatingButtonContainer, companyInfo.getColor(), true, this,
                            companyInfo.getColorBaseFont());
                }
                applyNavigation(r.getPageNavigation());
            }
            showLoading(false);
        } else if (response instanceof AutenticacaoResponseGenericDTO) {
            FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) response);
            try {
                prefs.setUserId(((AutenticacaoResponseGenericDTO) response).userId);
                prefs.setToken(((AutenticacaoResponseGenericDTO) response).access_token);
                showLoading(false);
                if (requestType == formRequestCode && !initialSearchForm.equals("")) {
                    loadForm(initialSearchForm);
                } else if (requestType == listRequestCode && !queryString.equals("")) {
                    if (retryCount > 1) {
                        long currentRetryCount = retryCount;
                        searchActive = true;
                        try {
                            retryCount = currentRetryCount;
                            requestType = listRequestCode;
                            requestTask.fetchPagedList(requestUrl, currentRetryCount, endPointPrefs.getUsuario(),
                                    endPointPrefs.getSenha(), companyInfo.getId(), endPointPrefs.getAccess_token());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadListing(queryString);
                    }
                }
                // A successful authentication resets the counter that the 400 and 401 branches
                // compare with 2.
                FrameworkApp.loginAttempts = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (response instanceof RegistrarLoginLocalResponseDTO) {
            RegistrarLoginLocalResponseDTO item = (RegistrarLoginLocalResponseDTO) response;
            if (item != null) {
                try {
                    // The token is stored in a private preferences file named by user id plus
                    // company id, under "CompanyToken".
                    SharedPreferences.Editor localEditor = getSharedPreferences((FrameworkApp.userData.getUserId() + companyInfo.getId()),
                            0).edit();
                    localEditor.putString("CompanyToken", item.getAccess_token());
                    localEditor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Replays whichever request led to the 498 re-registration, and then resets the
            // counter that branch uses.
            if (requestType == formRequestCode && !initialSearchForm.equals("")) {
                loadForm(initialSearchForm);
            }
            if (requestType == listRequestCode && !queryString.equals("")) {
                loadListing(queryString);
            }
            FrameworkApp.resultCount = 0;
        }
        // A 202 listing carries a login result instead of page content. Its page result is saved
        // as a local login, and the user sees a success message with its actions before the screen
        // closes.
        if (response instanceof ListagemResponseGenericDTO && statusCode == 202) {
            ListagemResponseGenericDTO gen = (ListagemResponseGenericDTO) response;
            RegistrarLoginLocalResponseDTO temp = new RegistrarLoginLocalResponseDTO();
            try {
                temp.setAccess_token(gen.getPageResult().getAccess_token());
                temp.setExpires_in(gen.getPageResult().getExpires_in());
                temp.setUserId(gen.getPageResult().getUserId());
                temp.setUserName(gen.getPageResult().getUserName());
                Utils.saveLoginLocal(temp, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Actions without an access token clear the pending action; in every other case the
            // pending flag is set.
            if(gen.getActions() != null && (gen.access_token == null || gen.access_token.isEmpty())
                    && gen.getActions().length > 0) {
                FrameworkApp.pendingAction = null;
            } else {
                FrameworkApp.pendingFlag = true;
            }

            showLoading(false);
            Intent intent = new Intent(this, MensagemActivity_.class);
            intent.putExtra("titulo", getString(R.string.msg_sucesso));
            intent.putExtra("mensagem", gen.getPageResult().getMessage());
            intent.putExtra("textoEsquerdo", "Abrir e-mail");
            intent.putExtra("textoDireito", "Ok");
            intent.putExtra("typeMessage", "sucesso");
            intent.putExtra("icon", "e042");
            intent.putExtra("action_direito", 456);
            intent.putExtra("action_esquerdo", 753);
            intent.putExtra("actions", gen.getPageResult().getActions());
            startActivity(intent);
            finish();

        }
        if (response instanceof String) {
            // For deletes, the exact text "true" means success and also broadcasts
            // "refreshListReceiver" so that listening lists reload. Any other text shows an error.
            // The screen closes in both cases.
            if (requestType == deleteRequestCode) {
                showLoading(false);
                if (((String) response).equals("true")) {
                    Intent intent = new Intent(this, MensagemActivity_.class);
                    intent.putExtra("titulo", getString(R.string.msg_sucesso));
                    intent.putExtra("mensagem", "Formulário excluído com sucesso");
                    intent.putExtra("textoEsquerdo", "");
                    intent.putExtra("textoDireito", "Ok");
                    intent.putExtra("typeMessage", "sucesso");
                    intent.putExtra("icon", "e042");
                    intent.putExtra("action_direito", 456);
                    intent.putExtra("action_esquerdo", 753);
                    startActivity(intent);

                    Intent refreshListReceiverIntent = new Intent("refreshListReceiver");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(refreshListReceiverIntent);

                } else {
                    Intent intent = new Intent(this, MensagemActivity_.class);
                    intent.putExtra("titulo", "Ops");
                    intent.putExtra("mensagem", "Erro ao excluir o formulário");
                    intent.putExtra("textoEsquerdo", "");
                    intent.putExtra("textoDireito", "Ok");

                    intent.putExtra("typeMessage", "error");
                    intent.putExtra("icon", "e042");
                    intent.putExtra("action_direito", 456);
                    intent.putExtra("action_esquerdo", 753);
                    startActivity(intent);
                }
                finish();
            }
            // An archive reply shows the returned text and closes only on status 200. Any other
            // status just hides the loader.
            if (requestType == archiveRequestCode) {
                showLoading(false);
                String resp = (String) response;
                if (statusCode == 200) {
                    Intent intent = new Intent(this, MensagemActivity_.class);
                    intent.putExtra("titulo", getString(R.string.msg_sucesso));
                    intent.putExtra("mensagem", resp);
                    intent.putExtra("textoEsquerdo", "");
                    intent.putExtra("textoDireito", "Ok");
                    intent.putExtra("typeMessage", "sucesso");
                    intent.putExtra("icon", "e042");
                    intent.putExtra("action_direito", 456);
                    intent.putExtra("action_esquerdo", 753);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        pendingReload = false;
    }


    /**
     * Resets both fixed tab buttons to the unselected look, then highlights the given view. The
     * view must be a ButtonPlus because of the cast.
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
     * Shows or hides the loading overlay. When showing with a loader view present, a light company
     * colour tints the title and the loader background, and a dark one turns the title white.
     * companyInfo must be set before any load starts.
     */
    @Override
    public void showLoading(boolean show) {
        if (show) {
            if (loadingView != null) {
                if(!util.isColorDark(CommonHelper.parseHexColor(companyInfo.getColor()))) {
                    titleText.setTextColor(CommonHelper.parseHexColor(companyInfo.getColor()));
                    Utils.loadingBackgroundColor(this, loadingView, companyInfo.getColor());
                } else {
                    titleText.setTextColor(getResources().getColor(R.color.white));
                }
            }
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
