/*
 * Sets up the message list screen on top of MensagemListFragment. onCreate injects the prefs, the
 * web service task and utils, and registers the fragment's notifier. onCreateView keeps the root
 * view, and onViewCreated fires the notifier. onViewChanged then binds the views, resets paging,
 * wires the listeners and colors the bars with the company color. It also starts the first message
 * load when a user and company are known, and builds a horizontal filter of the user's locations
 * from Realm. onDestroyView clears the bound views, so the next view creation binds fresh ones.
 */
package br.com.bradafen.gui.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.LocationsAdapter;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.realmobjects.LocaisUsuarioRealm;
import br.com.bradafen.model.realmobjects.MensagemRealm;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageListFragment extends MensagemListFragment implements HasViews, OnViewChangedListener {
   /**
    * Root from onCreateView. internalFindViewById yields null while it is unset.
    */
   private View rootView;
   private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

   @Override
   public <T extends View> T internalFindViewById(int id) {
      return this.rootView == null?null:this.rootView.findViewById(id);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The fragment's notifier is current only during registration and super.onCreate; after that
      // the caller's notifier is restored.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.endPointPrefs = EndPointPrefsCripto_.getInstance_(this.getActivity());
      this.messageTask = BackgroundWebService.getInstance_(this.getActivity());
      this.utils = Utils_.getInstance_(this.getActivity());
      this.prefs = AppPrefsCripto_.getInstance_(this.getActivity());
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // activity_lista_mensagem is inflated only when the superclass gives no view. container
      // supplies the layout params but is not attached to.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.activity_lista_mensagem, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      // The view fields are released together with the hierarchy, and onViewChanged binds them
      // again from scratch.
      super.onDestroyView();
      this.rootView = null;
      this.defaultBar = null;
      this.locationFilterBar = null;
      this.deleteBar = null;
      this.swipeRefresh = null;
      this.messagesList = null;
      this.locationsList = null;
      this.searchInput = null;
      this.emptyText = null;
      this.emptyLayout = null;
      this.noConnectionLayout = null;
      this.searchField = null;
      this.clearButton = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.onViewChangedNotifier.notifyViewChanged(this);
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      this.defaultBar = (RelativeLayout)hasViews.internalFindViewById(R.id.barra_titulo);
      this.locationFilterBar = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_locais);
      this.deleteBar = (RelativeLayout)hasViews.internalFindViewById(R.id.barra_pesquisa_exlcuir);
      this.swipeRefresh = (SwipeRefreshLayout)hasViews.internalFindViewById(R.id.srl);
      this.messagesList = (RecyclerView)hasViews.internalFindViewById(R.id.recycleView);
      this.locationsList = (RecyclerView)hasViews.internalFindViewById(R.id.recycleLocais);
      this.searchInput = (EditText)hasViews.internalFindViewById(R.id.et_pesquisa);
      this.emptyText = (TextView)hasViews.internalFindViewById(R.id.tv_semresult);
      this.emptyLayout = (RelativeLayout)hasViews.internalFindViewById(R.id.tv_sem_mensagem);
      this.noConnectionLayout = (RelativeLayout)hasViews.internalFindViewById(R.id.tv_sem_conexao);
      this.clearButton = (TextViewPlus)hasViews.internalFindViewById(R.id.bt_clear);
      // searchField is the same view as searchInput, seen as EditTextPlus. The cast fails if
      // et_pesquisa is a plain EditText.
      this.searchField = (EditTextPlus)this.searchInput;
      // The fragment must be created with arguments that hold a serializable "companyInfo".
      // Without arguments, getArguments returns null and this line throws.
      this.company = (CompanyInfo)this.getArguments().getSerializable("companyInfo");
      this.activity = this.getActivity();
      // Paging restarts at page 1 each time the view is built.
      this.page = 1L;
      FrameworkApp.getInstance().trackScreen(R.string.Mensagens_Listagem);
      this.extraCount = FrameworkApp.timeoutMs;
      FragmentActivity fragmentActivity = this.getActivity();
      this.layoutManager = new LinearLayoutManager(fragmentActivity);
      this.messagesList.setLayoutManager(this.layoutManager);
      this.messagesList.setHasFixedSize(true);
      this.messageTask.setHandler(this);
      // Cached messages are wiped from Realm only when online; offline, the stored messages are
      // kept.
      if(this.utils.hasInternetConnection()) {
         MensagemRealm.removeAllFromRealm(this.realm);
      }

      if(this.swipeRefresh != null) {
         // The list starts invisible (4 is View.INVISIBLE), and the in-memory messages are
         // emptied.
         this.messagesList.setVisibility(4);
         this.messages.clear();
         this.swipeRefresh.setColorSchemeResources(new int[]{R.color.verde_04, R.color.white, R.color.cinza_chart});
         // The pull gesture has to travel 200 pixels before a refresh triggers.
         this.swipeRefresh.setDistanceToTriggerSync(200);
         this.swipeRefresh.setProgressBackgroundColorSchemeColor(Utils.parseColor("#d5d8dd"));
         if(this.utils.hasInternetConnection()) {
            // When online, the no-connection layout is hidden (8 is View.GONE); otherwise
            // showNoConnection handles it.
            this.noConnectionLayout.setVisibility(8);
         } else {
            this.showNoConnection();
         }
      }

      // The delete bar's two buttons, the pull to refresh, the search text and the clear button
      // each get a listener that holds this fragment.
      deleteBar.findViewById(R.id.bt_clear_excluir).setOnClickListener(new ClearSelectionClickListener(this));
      deleteBar.findViewById(R.id.bt_excluir).setOnClickListener(new DeleteClickListener(this));
      this.swipeRefresh.setOnRefreshListener(new RefreshListener(this));
      this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
      this.clearButton.setOnClickListener(new ClearSearchClickListener(this));

      // Any failure here, such as missing company info or a color string that Color.parseColor
      // rejects, is caught. The three bars then keep their layout colors.
      try {
         defaultBar.setBackgroundColor(Color.parseColor(CommonHelper.expandShortHex(MainMenuActivity.companyInfo.getColorBase())));
         locationFilterBar.setBackgroundColor(Color.parseColor(CommonHelper.expandShortHex(MainMenuActivity.companyInfo.getColorBase())));
         deleteBar.setBackgroundColor(Color.parseColor(CommonHelper.expandShortHex(MainMenuActivity.companyInfo.getColorBase())));
      } catch (Exception e) {

      }

      try {
         // There are three cases. With no user data, or with loggedMenuShown set, nothing loads
         // here. If the user id or the company id is still missing, searchRunnable is posted 2 s
         // later when online. Otherwise appending is cleared and messages for localId are
         // requested when online.
         if (FrameworkApp.userData == null || MainMenuActivity.loggedMenuShown) {

         } else if (FrameworkApp.userData.getUserId() == null || MainMenuActivity.companyInfo.getId() == null) {
            if (utils.hasInternetConnection()) {
               handler.postDelayed(searchRunnable, 2000L);
            }
         } else {
            appending = false;
            if (utils.hasInternetConnection()) {
               loadMessages(localId);
            }
         }
      } catch (Exception e) {
        e.printStackTrace();
      }

      this.messagesList.addOnScrollListener(new LoadMoreScrollListener(this));
      Context context = this.getContext();
      // Orientation 0 is horizontal, so the locations row scrolls sideways.
      this.placeholderLayoutManager = new LinearLayoutManager(context, 0, false);
      this.locationsList.setVisibility(0);
      this.locationsList.setHasFixedSize(true);
      this.locationsList.setLayoutManager(this.placeholderLayoutManager);
      try {
         LocaisUsuarioRealm result = new LocaisUsuarioRealm();
         // Each row is a String array read by position: 0 id, 1 secondary logo, 2 name, 3 color, 4
         // auth type, 5 owner flag. Only the exact text "true" counts as owner.
         List localeBasicInformation = result.getLocaleBasicInformation(FrameworkApp.getRealm(this.getContext()), FrameworkApp.userData.getUserId());
         // With one location or none there is nothing to filter, so the bar is hidden instead.
         if(localeBasicInformation.size() > 1) {
            this.locations.clear();
            LocationsAdapter adapter = null;
            ListagemLocaisUsuarioResponseDTO pro = null;

            for(int i = 0; i < localeBasicInformation.size(); ++i) {
               ListagemLocaisUsuarioResponseDTO locationUser = new ListagemLocaisUsuarioResponseDTO();
               locationUser.setId(((String[])localeBasicInformation.get(i))[0]);
               locationUser.setLogoSecondary(((String[])localeBasicInformation.get(i))[1]);
               locationUser.setName(((String[])localeBasicInformation.get(i))[2]);
               locationUser.setColor(((String[])localeBasicInformation.get(i))[3]);
               locationUser.setAuthType(((String[])localeBasicInformation.get(i))[4]);
               if(((String[])localeBasicInformation.get(i))[5].equals("true")) {
                  locationUser.setCompanyOwner(true);
               } else {
                  locationUser.setCompanyOwner(false);
               }

               // Non-owner locations keep their row order, while the owner row is held back. If
               // several rows are flagged as owner, only the last one is kept and the earlier ones
               // are not added.
               if(!locationUser.isCompanyOwner()) {
                  this.locations.add(locationUser);
               } else {
                  pro = locationUser;
               }
            }

            // Take rows A, B (owner) and C as an example. The owner moves first, giving B, A, C,
            // and then the all entry is put before it, giving all, B, A, C. The all entry uses the
            // lb_todos text as both its name and its id.
            if(pro != null) {
               this.locations.add(0, pro);
            }

            if(this.locations != null && this.locations.size() > 0) {
               ListagemLocaisUsuarioResponseDTO allLocations = new ListagemLocaisUsuarioResponseDTO();
               allLocations.setName(this.getActivity().getString(R.string.lb_todos));
               allLocations.setId(this.getActivity().getString(R.string.lb_todos));
               this.locations.add(0, allLocations);
               List<ListagemLocaisUsuarioResponseDTO> locationItems = this.locations;
               LocationSelectListener listener = new LocationSelectListener(this);
               Context cntx = this.getContext();
               new NoOpClickListener(this);
               adapter = new LocationsAdapter(locationItems, listener, cntx);
               this.locationsList.setAdapter(adapter);
            }

            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else {
            this.locationFilterBar.setVisibility(8);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Both fonts are loaded from the app's assets under fonts/, with names from string resources
      // plus a .ttf suffix. A missing file makes createFromAsset throw.
      this.boldFont = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/" + this.getContext().getString(R.string.font_name) + ".ttf");
      this.lightFont = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/" + this.getString(R.string.font_icons_name) + ".ttf");
   }
}
