/*
 * Shows a paged, expandable list of exam groups for one patient, fetched from a web service, and
 * marks each exam that is stored locally as that patient's favorite. requestList asks the service
 * for a page using credentials kept in per-user, per-company shared preferences. Answers and
 * failures come back through the ConnectionHandler callbacks, which fill or extend the group list,
 * pass page header data to the ExamesListener, and recover from authentication errors by logging
 * in again or opening a login screen. A Realm change listener re-applies the favorite marks
 * whenever local data changes, so the realm opened in onStart has to stay open while the list is
 * shown.
 */
package br.com.bradafen.gui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.genericadapters.OfflineListAdapter;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.model.ResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.LocaisLoginActivity_;
import br.com.bradafen.gui.LoginActivity_;
import br.com.bradafen.gui.MensagemActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.PageHeaderDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.fragment_meus_exames)
public class ExamesFragment extends androidx.fragment.app.Fragment implements ConnectionHandler {
    @ViewById
    TextViewPlus descriptionView, noResultView;
    @ViewById
    SwipeRefreshLayoutPlus refreshLayout;
    @ViewById
    RecyclerView recyclerView;
    @Bean
    ApiService listTask;
    @Bean
    Utils utils;
    @Bean
    AppPrefsCripto prefs;
    @App
    FrameworkApp app;
    @FragmentArg
    String query;


    // RECYCLER
    long totalPages;
    /**
     * Group list behind the adapter; the first page replaces it and later pages are appended to
     * it.
     */
    List<Group> groups;
    /**
     * Local items whose userId equals patientId, queried in onStart; these are live Realm results,
     * so they can be read only while realm is open.
     */
    io.realm.RealmResults<Item> items;
    /**
     * Read from the fragment arguments when the views are bound, which happens before onStart runs
     * its query on it.
     */
    String patientId;
    OfflineListAdapter adapter;
    LinearLayoutManager layoutManager;
    private io.realm.Realm realm;

    /**
     * Realm calls this after local changes; nothing happens until an adapter exists, because
     * updateFavorites walks the adapter's items.
     */
    private io.realm.RealmChangeListener realmListener = new io.realm.RealmChangeListener() {
        @Override
        public void onChange() {
            if (adapter != null)
                updateFavorites();
        }
    };

    // Marks the listed items that are stored as favorites of the current patient
    private void updateFavorites() {
        // Each child is cleared first and then marked only if some local item has the same id and
        // belongs to the patient, so favorites removed locally are unmarked too; the cost is
        // children times local items.
        for (com.bignerdranch.expandablerecyclerview.Model.ParentListItem section : (List<com.bignerdranch.expandablerecyclerview.Model.ParentListItem>) adapter.getParentItemList())
            for (Item item : (List<Item>) (List) section.getChildItemList()) {
                item.setIsFavorite(false);
                for (Item remoteItem : items)
                    if (item.getId().equals(remoteItem.getId()))
                        if (patientId.equals(remoteItem.getUserId())) {
                            item.setIsFavorite(true);
                            item.setUserId(patientId);
                        }

            }
        adapter.notifyDataSetChanged();
    }

    /**
     * True while the last page returned at least one group; a 404 answer sets it to false.
     */
    boolean hasMore = true;

    public void requestList() {
        // The preference file name joins the user id and the company id, so user "u1" with company
        // "7" reads file "u17"; missing values are sent as empty strings.
        SharedPreferences preferences = getContext().getSharedPreferences(FrameworkApp.userData.getUserId() + MenuFragment.companyInfo.getId(), Context.MODE_PRIVATE);
        listTask.fetchIntegrationList(query, preferences.getString("usuario", ""), preferences.getString("senha", ""), MenuFragment.companyInfo.getId(), preferences.getString("CompanyToken", ""));
        // The spinner is switched off again by whichever callback answers the request.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
    }

    // ConnectionHandler implementations

    @Override
    public void onDialogCanceled() {

    }

    @Override
    public void onConnectionError(int statusId, int statusCode, Object response) {
        // The message screen intent is built up front, and only the branches that need it start
        // it.
        Intent intent = new Intent(getContext(), MensagemActivity_.class);
        intent.putExtra("titulo", getString(R.string.msg_erro));
        intent.putExtra("textoEsquerdo", "");
        intent.putExtra("textoDireito", getString(R.string.bt_ok));
        intent.putExtra("typeMessage", "error");
        intent.putExtra("icon", "e954");
        intent.putExtra("action_direito", 456);
        if (getActivity() == null)
            return;
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        // Shows the server's message, or a generic one, and then returns to the login screen with
        // the logout flag set.
        if (statusCode == 401) {
            String s = ResponseDTO.hasMessageText(response) ? ((ResponseDTO) response).message : getString(R.string.msg_erro_generico);
            intent.putExtra("mensagem", s);
            getContext().startActivity(intent);
            IntentParam intentParam = new IntentParam("logout", Boolean.TRUE);
            app.navigateTo(getActivity(), LoginActivity_.class, intentParam);
        } else if (statusCode == 404) {
            // A 404 with no groups loaded yet means there are no results, so the empty view
            // replaces the list; on a later page it only ends paging.
            if (groups == null || groups.size() == 0) {
                noResultView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
            hasMore = false;
        }
        // This is a separate if, so a 401 or 404 also reaches the else branch below and shows a
        // message there.
        if (statusCode == 411) {
            if (!MenuFragment.companyInfo.getAuthType().equals("none") && !MenuFragment.companyInfo.getAuthType().equals("")) {
                SharedPreferences preferences = getContext().getSharedPreferences(FrameworkApp.userData.getUserId() + MenuFragment.companyInfo.getId(), Context.MODE_PRIVATE);
                // The condition holds exactly when the stored user name is empty; the company
                // token is then cleared, the company login screen opens and the current activity
                // is finished.
                if (preferences.getString("usuario", "").equals("") ||
                        (preferences.getString("senha", "").equals("") && preferences.getString("usuario", "").equals(""))) {
                    Utils.clearCompanyToken(getContext());
                    Intent login = new Intent(getContext(), LocaisLoginActivity_.class);
                    login.putExtra("companyInfo", MenuFragment.companyInfo);
                    startActivity(login);
                    String msgExtra = "";
                    if (response instanceof GenericResponseDTO)
                        msgExtra = ((GenericResponseDTO) response).message;
                    Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.msg_token_invalido) + "\n" + msgExtra, getString(R.string.bt_ok), "", false);
                    ((Activity) getContext()).finish();
                }
                // For companies with an authentication type, a 411 ends here whether or not the
                // login screen was opened.
                return;
            }
        } else {
            if (statusCode == 498) {
                // The retry counter is shared across the app: at 0 or 1 a new login is tried and
                // the counter goes up, and at 2 the app logs out; if decryption throws, the
                // counter is not raised.
                if (FrameworkApp.resultCount >= 2) {
                    FrameworkApp.getInstance().logout();
                    return;
                }
                intent.putExtra("mensagem", getString(R.string.msg_login_automatico));
                getContext().startActivity(intent);
                try {
                    listTask.setHandler(this);
                    // The answer arrives in onConnectionSuccess as an authentication response,
                    // which stores the new token and calls requestList again.
                    listTask.login(CryptoUtils.decryptWithDefaultKey(prefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(prefs.getSenha()), "password", prefs.getMnemonico(), prefs.getRefresh_token());
                    FrameworkApp.resultCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (ResponseDTO.hasMessageText(response)) {
                intent.putExtra("mensagem", ((ResponseDTO) response).message);
                getContext().startActivity(intent);
            } else {
                intent.putExtra("mensagem", getString(R.string.msg_erro_generico));
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onConnectionSuccess(int statusId, int statusCode, Object response) {
        if (getActivity() == null)
            return;
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if (response instanceof AutenticacaoResponseGenericDTO) {
            FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) response);
            try {
                prefs.setUserId(((AutenticacaoResponseGenericDTO) response).userId);
                prefs.setToken(((AutenticacaoResponseGenericDTO) response).access_token);
                refreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A totalPages of zero marks the first page, so header data is forwarded and the groups
        // are replaced; otherwise the new groups are appended.
        if (response != null & response instanceof ListagemResponseGenericDTO) {
            if (totalPages == 0) {
                ListagemResponseGenericDTO listagem = (ListagemResponseGenericDTO) response;
                totalPages = listagem.getPageContent().getTotalPages();
                PageHeaderDTO pageHeaderDTO = listagem.getPageHeader();
                // Details with order 0 and 1 become the title and subtitle; only actions named
                // call, in any case, that carry parameters are passed on.
                if (listener != null && pageHeaderDTO != null) {
                    if (pageHeaderDTO.getItem().getDetails() != null)
                        for (Detail detail : pageHeaderDTO.getItem().getDetails()) {
                            if (detail.getOrder() == 0)
                                listener.setTitle2(detail.getValue());
                            if (detail.getOrder() == 1)
                                listener.setSubtitle(detail.getValue());
                        }
                    if (pageHeaderDTO.getItem().getActions() != null)
                        for (ActionRealm actionRealm : pageHeaderDTO.getItem().getActions())
                            if (actionRealm.getName().equalsIgnoreCase("call"))
                                if (actionRealm.getParameters() != null)
                                    listener.addAction(actionRealm);
                }
                // A first page without a group list leaves the list and the favorite marks as they
                // were.
                if (listagem.getPageContent().getGroupList() == null)
                    return;
                groups = new ArrayList<>(Arrays.asList(listagem.getPageContent().getGroupList()));
                if (groups.size() > 0) hasMore = true;
                else hasMore = false;
                adapter.setExpandCollapseListener(new ExamesScrollListener(this));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                ListagemResponseGenericDTO listagem = (ListagemResponseGenericDTO) response;
                List<Group> groupList = new ArrayList(Arrays.asList(listagem.getPageContent().getGroupList()));
                if (groupList.size() > 0) hasMore = true;
                else hasMore = false;
                groups.addAll(groupList);
                int size = groups.size();
                int groupSize = groupList.size();
                // For example, 10 groups shown and 5 received give size 15, so 5 parents are
                // inserted starting at position 10.
                adapter.notifyParentItemRangeInserted(size - groupSize, groupSize);
            }
            updateFavorites();
        }

        if (response instanceof RegistrarLoginLocalResponseDTO) {
            RegistrarLoginLocalResponseDTO response1 = (RegistrarLoginLocalResponseDTO) response;
            try {
                if (response1 != null) {
                    SharedPreferences.Editor editor = getContext().getSharedPreferences(FrameworkApp.userData.getUserId() + MenuFragment.companyInfo.getId(), Context.MODE_PRIVATE).edit();
                    editor.putString("CompanyToken", response1.getAccess_token());
                    // commit writes synchronously, so the new company token is stored before
                    // requestList reads it just below.
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestList();
        }
        // After the new token is stored the list is fetched again; this is how loading resumes
        // after the automatic login started for code 498.
        if (response instanceof AutenticacaoResponseGenericDTO) {
            FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) response);
            try {
                prefs.setUserId(((AutenticacaoResponseGenericDTO) response).userId);
                prefs.setToken(((AutenticacaoResponseGenericDTO) response).access_token);
                requestList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    @Override
    public void onNoConnection() {
        if (getActivity() == null)
            return;
        utils.showToast(getString(R.string.msg_aparelho_sem_conexao), false);
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    //LIFE CYCLE

    @Override
    public void onStart() {
        super.onStart();
        // The realm is opened here and closed in onStop; patientId is already set by then, because
        // the views are bound before onStart.
        realm = FrameworkApp.getRealm(getContext());
        realm.addChangeListener(realmListener);
        items = realm.where(Item.class).equalTo("userId", patientId).findAll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After closing, items must not be read until onStart opens the realm and queries them
        // again.
        realm.close();
        recyclerView.removeOnScrollListener(null);
    }

    /**
     * Receives page header data; when null, the header is ignored.
     */
    public ExamesListener listener;

    public interface ExamesListener {
        void setTitle2(String title);

        void addAction(ActionRealm actionRealm);

        void setSubtitle(String string);
    }
}
