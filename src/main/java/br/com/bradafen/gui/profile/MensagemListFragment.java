/*
 * Message inbox screen. It requests pages of messages through ApiService with itself as the
 * ConnectionHandler and sorts each reply by type in onConnectionSuccess. Message pages replace or
 * extend the list, unread counts are broadcast, login replies trigger a reload, and delete and
 * mark-as-read replies update rows. The listener classes in this package change its
 * package-private fields (page, appending, searchText, localId, selection lists) and then call
 * loadMessages, so those fields hold the shared paging and filter state. Connection errors drive
 * re-authentication, with the retry counters kept on FrameworkApp.
 */
package br.com.bradafen.gui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.MensagemAdapter;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.DetalhamentoMensagemActivity_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.realmobjects.LocaisUsuarioRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.model.ws.MarkAsReadResponseDTO;
import br.com.bradafen.model.ws.MensagemDTO;
import br.com.bradafen.model.ws.MensagemDeleteResponseDTO;
import br.com.bradafen.model.ws.MensagemResponseDTO;
import br.com.bradafen.model.ws.MensagemUnReadResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_lista_mensagem)
public class MensagemListFragment extends Fragment
  implements ConnectionHandler
{
  /**
   * Wall-clock millis of the last page response that had items; setUserVisibleHint reloads only
   * when more than 30 seconds have passed since then.
   */
  private static long lastLoadTime;
  public static CircleImageView selectedLogo;
  public static Typeface boldFont;
  public static Typeface lightFont;
  /**
   * These bars are static, so toggleDeleteBar and setSelectedCountTitle can reach them without an
   * instance, and every instance shares them.
   */
  @ViewById
  static RelativeLayout defaultBar;
  @ViewById
  static RelativeLayout locationFilterBar;

  @ViewById(R.id.barra_pesquisa_exlcuir)
  static RelativeLayout deleteBar;

  @Bean
  AppPrefsCripto prefs;

  @ViewById(R.id.srl)
  androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
  /**
   * Replaced by a new adapter on each full load in showMessages; paged loads add to it in place.
   */
  MensagemAdapter adapter;

  @ViewById
  RecyclerView messagesList;

  @ViewById
  RecyclerView locationsList;

  @ViewById
  EditText searchInput;

  @ViewById(R.id.tv_semresult)
  TextView emptyText;

  @Bean
  public EndPointPrefsCripto endPointPrefs;

  @Bean
  ApiService messageTask;
  LinearLayoutManager layoutManager;
  LinearLayoutManager placeholderLayoutManager;

  @ViewById
  RelativeLayout emptyLayout;

  @ViewById
  RelativeLayout noConnectionLayout;

  @ViewById
  EditTextPlus searchField;

  @ViewById
  TextViewPlus clearButton;

  @Bean
  Utils utils;
  io.realm.Realm realm;
  /**
   * The page number sent to fetchMessages. It starts at 0, and the scroll listener turns 0 into 1.
   * Refresh, search and location changes reset it to 1, and scrolling increments it.
   */
  long page;
  Activity activity;
  public final int detailRequestCode = 987;

  private final int searchDelayMs = 400;

  boolean detailOpened = false;

  Handler handler = new Handler();
  /**
   * hasMore gates the scroll listener; appending decides between append and replace when a page
   * arrives.
   */
  boolean hasMore = true;
  boolean appending = false;
  /**
   * Set from the unread-count response and decremented locally when an unread message is opened.
   */
  int unreadCount = 0;
  private MensagemResponseDTO response;
  private List<MensagemDTO> pendingMessages;
  /**
   * Ids of the current page's messages that have no received date, confirmed together in one
   * confirmReceipt call.
   */
  ArrayList<String> unreadIds;
  List<Integer> selectedPositions;
  public ArrayList<String> selectedIds;
  List<MensagemDTO> messages;
  private List<MensagemDTO> cachedMessages;
  private boolean firstLoad;
  private int pageSize;
  private int pageNumber;
  /**
   * Server total for the current filter, compared with the loaded rows to decide whether paging
   * continues.
   */
  int totalCount;
  int extraCount;
  /**
   * An empty string means all locations; it is passed to fetchMessages as the location filter.
   */
  String localId;
  List<ListagemLocaisUsuarioResponseDTO> locations;
  CompanyInfo company;
  private String encodedName;
  String searchText;
  /**
   * Shared search task; SearchTextWatcher removes and reposts it, so only the last change within
   * the delay starts a load.
   */
  Runnable searchRunnable;

  public MensagemListFragment()
  {
    this.pendingMessages = new ArrayList();
    this.messages = new ArrayList();
    this.cachedMessages = new ArrayList();
    this.firstLoad = true;
    this.pageSize = 20;
    this.pageNumber = 1;
    this.totalCount = 0;
    this.localId = "";
    this.locations = new ArrayList();
    this.searchText = "";
    // Retries until the user and the company are available
    this.searchRunnable = new Runnable()
    {
      public final void run() {
        if (MensagemListFragment.this.utils.hasInternetConnection()) {
          if (MainMenuActivity.companyInfo != null) {
            // Not ready yet, so it reposts itself after 500 ms. When companyInfo is null nothing
            // is reposted, and when offline it shows the no-connection layout instead of retrying.
            if ((FrameworkApp.userData.getUserId() != null) && (MainMenuActivity.companyInfo.getId() != null)) {
              try {
                // Search results always replace the list rather than append to it.
                MensagemListFragment.this.appending = false;
                MensagemListFragment.this.loadMessages(MensagemListFragment.this.localId);
                MensagemListFragment.this.messagesList.setVisibility(View.VISIBLE);
                MensagemListFragment.this.noConnectionLayout.setVisibility(View.GONE);
              } catch (Exception localException) {
                localException.printStackTrace();
              }
            }
            else
              MensagemListFragment.this.handler.postDelayed(MensagemListFragment.this.searchRunnable, 500L); 
          } 
        }
        else
          MensagemListFragment.this.showNoConnection();
      }
    };
  }

  /**
   * When the delete bar is shown, it is hidden and the default and location bars return; otherwise
   * the delete bar appears and the other two are hidden.
   */
  public static void toggleDeleteBar()
  {
    if (deleteBar.isShown())
    {
      deleteBar.setVisibility(View.GONE);
      defaultBar.setVisibility(View.VISIBLE);
      locationFilterBar.setVisibility(View.VISIBLE);
    }
    else
    {
      deleteBar.setVisibility(0);
      defaultBar.setVisibility(View.GONE);
      locationFilterBar.setVisibility(View.GONE);
    }
  }

  /**
   * For a count of 3 the title reads "3 selecionadas".
   */
  public static void setSelectedCountTitle(int count)
  {
    TextViewPlus title = (TextViewPlus)deleteBar.findViewById(R.id.title_excluir);
    title.setText(count + " selecionadas");
  }

  /**
   * Replaces the visible list: fills the fragment's messages list, hands it to a new adapter whose
   * row click opens the detail screen, and stops the spinner. pageNumber is advanced on every
   * call.
   */
  private void showMessages(List<MensagemDTO> messages)
  {
    pageNumber += 1;
    // The parameter shadows the field. prepareMessages builds the parameter as a separate list, so
    // clearing the field does not empty the source.
    this.messages.clear();
    for (MensagemDTO dto : messages) {
      this.messages.add(dto);
    }
    if (emptyLayout != null)
      if (this.messages.size() == 0)
        emptyLayout.setVisibility(0);
      else {
        emptyLayout.setVisibility(View.GONE);
      }
    adapter = new MensagemAdapter(getContext(), this.messages, new View.OnClickListener()
    {
      public final void onClick(View v) {
        // Rows carry their position as an Integer tag; clicks on untagged views are ignored.
        if (v.getTag() != null) {
          int position = ((Integer)v.getTag()).intValue();
          Intent intent = new Intent(MensagemListFragment.this.getContext(), DetalhamentoMensagemActivity_.class);
          intent.putExtra("MensagemDTO", (Serializable)MensagemListFragment.this.messages.get(position));
          intent.addFlags(268435456);
          intent.addFlags(67108864);
          intent.putExtra("dataMensagem", ((TextViewPlus)v.findViewById(R.id.tvData)).getText().toString());
          // Only an unread message (no read date) confirms reading, and only while the count is
          // positive. The count, badge and row are updated at once with a local time, and the
          // later MarkAsReadResponseDTO overwrites that date with the server's.
          if ((MensagemListFragment.this.unreadCount > 0) && (((MensagemDTO)MensagemListFragment.this.messages.get(position)).getDtRead() == null)) {
            MensagemListFragment.this.messageTask.setHandler(MensagemListFragment.this);
            MensagemListFragment.this.messageTask.confirmReading(((MensagemDTO)MensagemListFragment.this.messages.get(position)).getId(), position, "");
            MensagemListFragment mensagemListFragment = MensagemListFragment.this;
            mensagemListFragment.unreadCount -= 1;
            ((MainMenuActivity)MensagemListFragment.this.getActivity()).setBadgeCount(MensagemListFragment.this.unreadCount);

            ((MensagemDTO)MensagemListFragment.this.messages.get(position)).setDtRead(Calendar.getInstance().getTime().toString());
            MensagemListFragment.this.adapter.notifyItemChanged(position);
          }
          MensagemListFragment.this.startActivityForResult(intent, MensagemListFragment.this.detailRequestCode);
        }
      } } );
    if (messagesList != null) {
      messagesList.setAdapter(adapter);
      adapter.notifyDataSetChanged();
    }
    // The blocking dialog is removed only when no spinner was running; the spinner is stopped
    // either way.
    if (swipeRefresh != null) {
      if (!swipeRefresh.isRefreshing())
        utils.removeDialog();
    }
    if (swipeRefresh != null)
      swipeRefresh.setRefreshing(false);
  }

  /**
   * Asks for the unread total, which returns to onConnectionSuccess as MensagemUnReadResponseDTO;
   * nothing is sent while offline.
   */
  private void fetchUnreadCount()
  {
    if (utils.hasInternetConnection()) {
      this.handler.postAtTime(new Runnable()
      {
        public final void run() {
          MensagemListFragment.this.messageTask.fetchUnreadMessages("1", "1", "", "", "3", "");
        }
      }
      , 1000L);
    }
  }

  /**
   * Runs after a successful delete reply. It refreshes the unread count, clears the static
   * selection and restores the bars. The location bar shows only when the user has more than one
   * location in Realm. It then removes the deleted DTOs and shows a toast worded by how many ids
   * were sent.
   */
  private void onMessagesDeleted() {
    fetchUnreadCount();
    MensagemAdapter.getSelectedPositions().clear();
    deleteBar.setVisibility(View.GONE);
    defaultBar.setVisibility(View.VISIBLE);
    if (new LocaisUsuarioRealm().getLocaleBasicInformation(FrameworkApp.getRealm(getContext()), FrameworkApp.userData.getUserId()).size() > 1) {
      locationFilterBar.setVisibility(View.VISIBLE);
    }
    else
    {
      locationFilterBar.setVisibility(8);
    }

    // Removes by object, not index; the positions loop below only notifies the adapter and never
    // indexes into the list.
    for (MensagemDTO m : this.adapter.selectedMessages) {
      this.messages.remove(m);
    }

    for (int pos : this.selectedPositions) {
      this.adapter.notifyItemRemoved(pos);
      this.adapter.notifyDataSetChanged();
      this.adapter.notifyItemRangeChanged(pos, this.messages.size());
    }
    // One id gives the singular toast; two or more give the plural.
    if (this.selectedIds.size() > 1)
      this.utils.showToast("Mensagens excluídas", true);
    else {
      this.utils.showToast("Mensagem excluída", true);
    }
    this.selectedIds.clear();
    this.selectedPositions.clear();
    this.adapter.clearSelection();
    this.utils.removeDialog();
    if (emptyLayout != null)
      if (this.messages.size() == 0)
        emptyLayout.setVisibility(0);
      else
        emptyLayout.setVisibility(8);
  }

  /**
   * Prepares the current response's items for a full replace. Items without a received date are
   * queued in unreadIds, which the caller must create first. Missing creation dates become the
   * current time formatted dd/MM/yyyy HH:mm:ss.
   */
  private List<MensagemDTO> prepareMessages()
  {
    List messages = new ArrayList();
    for (Iterator localIterator = this.response.getItems().iterator(); localIterator.hasNext(); ) { MensagemDTO mensagem = (MensagemDTO)localIterator.next();
      if (mensagem.getDtCreated() == null)
        mensagem.setDtCreated("");
      if (mensagem.getDtReceived() == null)
        this.unreadIds.add(mensagem.getId());
      // The earlier null-to-empty step lets this single test cover both cases, so every item
      // leaves with a creation date.
      if ((mensagem.getDtCreated() == null) || (mensagem.getDtCreated().equals("")))
        mensagem.setDtCreated(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
      messages.add(mensagem); }
    return messages;
  }

  /**
   * Sends one receipt confirmation for all queued ids; an empty queue sends nothing.
   */
  private void markUnreadAsRead()
  {
    if (this.unreadIds.size() > 0)
      this.messageTask.confirmReceipt(this.unreadIds, "");
  }

  /**
   * Handles a paged page: recomputes totalCount, prepares the items as prepareMessages does, adds
   * them to the existing adapter and confirms receipt. For example, 40 loaded rows plus 20 new
   * rows against a total of 60 clears hasMore.
   */
  private void appendMessages()
  {
    this.totalCount = this.response.getTotalCount();
    this.unreadIds = new ArrayList<String>();
    ArrayList messages = new ArrayList();
    for (MensagemDTO mensagem : this.response.getItems()) {
      if (mensagem.getDtCreated() == null)
        mensagem.setDtCreated("");
      if (mensagem.getDtReceived() == null)
        this.unreadIds.add(mensagem.getId());
      if ((mensagem.getDtCreated() == null) || (mensagem.getDtCreated().equals("")))
        mensagem.setDtCreated(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
      messages.add(mensagem);
    }

    if (this.totalCount == this.messages.size() + messages.size()) {
      this.hasMore = false;
    }
    try
    {
      if (this.adapter != null) {
        this.adapter.addMessages(messages);
      }
      messages.remove(0);
      if (this.swipeRefresh != null)
        this.swipeRefresh.setRefreshing(false);
    } catch (Exception e) {
      e.printStackTrace();
    }

    markUnreadAsRead();
  }

  /**
   * Requests one page for the given location (null is sent as empty), using the current page, page
   * size and search text; the reply comes back through onConnectionSuccess. No request is sent
   * while the delete bar is visible, but the list is still made visible.
   */
  public final void loadMessages(String id)
  {
    if (this.utils.hasInternetConnection())
      try {
        if ((deleteBar != null) && (!deleteBar.isShown())) {
          this.messageTask.fetchMessages(this.page + "", this.pageSize + "", id == null ? "" : id, this.searchText, "", "");
        }
        this.messagesList.setVisibility(View.VISIBLE);
        this.noConnectionLayout.setVisibility(View.GONE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    else
      showNoConnection();
  }

  /**
   * Swaps the list and empty views for the no-connection layout and stops the spinner; each view
   * is null-checked, so views not yet injected are skipped.
   */
  public final void showNoConnection()
  {
    if (this.messagesList != null)
      this.messagesList.setVisibility(View.GONE);
    if (this.emptyLayout != null)
      this.emptyLayout.setVisibility(View.GONE);
    if (this.noConnectionLayout != null)
      this.noConnectionLayout.setVisibility(View.VISIBLE);
    if (this.swipeRefresh != null)
      this.swipeRefresh.setRefreshing(false);
  }

  @SuppressLint({"NewApi"})
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == this.detailRequestCode)
      this.detailOpened = false;
  }

  /**
   * Stops the spinner and dialog and shows a slow-server message for argument, state or timeout
   * errors. Status codes are handled only while attached. 401 defers to retryAuthentication, which
   * returns the new attempt count. 400 logs out after two attempts. Other codes just remove the
   * dialog.
   */
  public void onConnectionError(int requestCode, int statusCode, Object error)
  {
    if (this.swipeRefresh != null)
      this.swipeRefresh.setRefreshing(false);
    this.utils.removeDialog();
    if (this.swipeRefresh != null)
      this.swipeRefresh.setRefreshing(false);
    if (((error instanceof IllegalArgumentException)) || ((error instanceof IllegalStateException)) || ((error instanceof SocketTimeoutException))) {
      try {
        this.utils.removeDialog();
        Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.msg_demora_servidor), getString(R.string.bt_ok), "", false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if ((this.activity != null) && (isAdded()))
    {
      if (statusCode == 498) {
        if (FrameworkApp.resultCount >= 2) {
          FrameworkApp.getInstance().logout(new IntentParam[0]);
          Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.falha_autenticacao), getString(R.string.bt_ok), "", false);
        }
        else {
          try {
            this.messageTask.setHandler(this);

            // The company name is sent Base64-encoded. The auth type decides whether the stored
            // user and password or the PIN are decrypted and sent.
            this.encodedName = Utils.encodeBase64(this.company.getName());
            if (this.company.getAuthType().equals("password"))
              this.messageTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(this.endPointPrefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(this.endPointPrefs.getSenha()), this.company.getId(), true, this.encodedName, this.endPointPrefs.getAccess_token(), this.endPointPrefs.getRefresh_token());
            else {
              this.messageTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(this.endPointPrefs.getPin()), "", this.company.getId(), true, this.encodedName, "", this.endPointPrefs.getRefresh_token());
            }

            // Counted only when registerLocalLogin did not throw.
            FrameworkApp.resultCount += 1;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Re-checked after the increment above. Starting from 0, the local login raises the count
        // to 1 and the full login to 2, so the next such error logs out.
        if (FrameworkApp.resultCount >= 2) {
          FrameworkApp.getInstance().logout(new IntentParam[0]);
        } else {
          this.utils.showToast(getString(R.string.msg_login_automatico), false);

          try
          {
            this.messageTask.setHandler(this);
            this.messageTask.login(CryptoUtils.decryptWithDefaultKey(this.prefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(this.prefs.getSenha()), "password", this.prefs.getMnemonico(), this.prefs.getRefresh_token());
            FrameworkApp.resultCount += 1;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        switch (statusCode) {
        case 401:
          FrameworkApp.loginAttempts = FrameworkApp.getInstance().retryAuthentication(getActivity(), this.messageTask, FrameworkApp.loginAttempts, null);
          break;
        case 400:
          if (FrameworkApp.loginAttempts >= 2)
            FrameworkApp.getInstance().logout(new IntentParam[0]);
          break;
        default:
          this.utils.removeDialog();
        }
      }
    }
  }

  /**
   * Sorts each non-null reply by its type. Message pages set lastLoadTime and hasMore, then append
   * or replace. Unread counts are broadcast, auth replies store the token and reload, a 200 delete
   * reply runs onMessagesDeleted, and mark-as-read updates one row.
   */
  public void onConnectionSuccess(int requestCode, int statusCode, Object respondedObject)
  {
    if (respondedObject != null) {
      try {
        if ((getActivity() instanceof MainMenuActivity))
          ((MainMenuActivity)getActivity()).showLoading(false);
      }
      catch (Exception e) {
        new StringBuilder().append(e.getMessage());
        e.printStackTrace();
      }
      if ((respondedObject instanceof MensagemResponseDTO)) {
        // Every message page also refreshes the unread badge count.
        fetchUnreadCount();
        this.response = ((MensagemResponseDTO)respondedObject);
        if (this.response.getItems() != null) {
          lastLoadTime = Calendar.getInstance().getTimeInMillis();
          if (this.appending) {
            this.totalCount = this.response.getTotalCount();
            // Compares against the rows the adapter holds before this page is added.
            if (this.totalCount > this.adapter.getItemCount())
              this.hasMore = true;
            else {
              this.hasMore = false;
            }
            appendMessages();
          } else {
            try {
              this.totalCount = this.response.getTotalCount();
              // For a replace, more pages exist when this page is smaller than the total: 20 items
              // of 57 keeps hasMore true.
              if (this.response.getItems().size() < this.totalCount)
                this.hasMore = true;
              else {
                this.hasMore = false;
              }
              this.unreadIds = new ArrayList();
              showMessages(prepareMessages());
              markUnreadAsRead();
              if ((this.unreadIds.size() > 0) || (this.firstLoad)) {
                this.firstLoad = false;
              }
              if (this.messagesList != null)
                this.messagesList.setVisibility(View.VISIBLE);
            }
            catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
      if ((respondedObject instanceof MensagemUnReadResponseDTO)) {
        MensagemUnReadResponseDTO response = (MensagemUnReadResponseDTO)respondedObject;

        if (response != null) {
          this.unreadCount = response.getTotalCount();
          int total = this.unreadCount;
          try {
            Intent i = new Intent();
            i.putExtra("total", total);
            // Broadcast with the unread total in the "total" extra; skipped when detached from an
            // activity.
            i.setAction("com.push_badge.action");
            if (getActivity() != null)
              getActivity().sendBroadcast(i);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        if ((this.swipeRefresh != null) && (this.swipeRefresh.isRefreshing()))
        {
          this.swipeRefresh.setRefreshing(false);
        }
      }
      if ((respondedObject instanceof AutenticacaoResponseGenericDTO)) {
        FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO)respondedObject);
        try {
          // A successful login resets the attempt counter and reloads the current filter.
          FrameworkApp.loginAttempts = 0;
          this.prefs.setUserId(((AutenticacaoResponseGenericDTO)respondedObject).userId);

          this.prefs.setToken(((AutenticacaoResponseGenericDTO)respondedObject).access_token);
          loadMessages(this.localId);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if ((statusCode == 200) && ((respondedObject instanceof MensagemDeleteResponseDTO))) {
        onMessagesDeleted();
      }
      if ((respondedObject instanceof MarkAsReadResponseDTO)) {
        MarkAsReadResponseDTO response = (MarkAsReadResponseDTO)respondedObject;
        // position is the index passed to confirmReading; the DTO at that index takes the server's
        // read date.
        this.messages.get(response.position).setDtRead(response.dataLeitura);
        this.adapter.notifyItemChanged(response.position);
      }
    }
  }

  public void onDialogCanceled()
  {
  }

  public void onNoConnection()
  {
    if ((this.activity != null) && (isAdded())) {
      if (this.swipeRefresh != null)
        this.swipeRefresh.setRefreshing(false);
      Utils.errorMessage(getContext(), "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false);
    }
  }

  /**
   * Reloads when the page becomes visible, only if more than 30 seconds have passed since the last
   * page with items, utils is injected and the device is online.
   */
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    if ((isVisibleToUser) && (Calendar.getInstance().getTimeInMillis() - lastLoadTime > 30000L) && 
      (this.utils != null) && (this.utils.hasInternetConnection()))
      loadMessages(this.localId);
  }
}
