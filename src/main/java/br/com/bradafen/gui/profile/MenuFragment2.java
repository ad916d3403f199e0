/*
 * Binds the menu screen's views into the MenuFragment fields and starts its data loading. onCreate
 * fills app, authTask, appPrefs and utils and registers the fragment on its own
 * OnViewChangedNotifier. onCreateView keeps the root view that internalFindViewById searches, and
 * onViewCreated fires the notifier so that onViewChanged runs once the views exist. onViewChanged
 * binds each view and sets the initial state, then either loads locals and user data or, when no
 * user data can be obtained, shows an error and closes the activity.
 */
package br.com.bradafen.gui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class MenuFragment2 extends MenuFragment implements HasViews, OnViewChangedListener
{
    /**
     * Root returned by onCreateView. View lookups return null while it is unset or after
     * onDestroyView clears it.
     */
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.rootView == null?null:this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is current only while it registers as the listener and while the
        // superclass onCreate runs; the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = FrameworkApp_.getInstance();
        this.authTask = BackgroundWebService.getInstance_(this.getActivity());
        this.appPrefs = AppPrefsCripto_.getInstance_(this.getActivity());
        this.utils = Utils_.getInstance_(this.getActivity());
        // The dependencies are assigned before super.onCreate, so the superclass can already use
        // them there.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. fragment_menu is inflated only when it returns
        // null, and it is not attached to container because the fragment framework attaches the
        // returned view itself.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, so every view field is set to null so that nothing
        // keeps the destroyed hierarchy reachable. The fields are filled again in the next
        // onViewChanged.
        super.onDestroyView();
        this.rootView = null;
        this.refreshLayout = null;
        this.titleText = null;
        this.addLocalButton = null;
        this.emptyMessageText = null;
        this.subtitleText = null;
        this.statusText = null;
        this.footerText = null;
        this.container = null;
        this.recyclerView = null;
        this.sharedRecycler = null;
        this.emptyStateView = null;
        this.backgroundLayout = null;
        this.overlayLayout = null;
        this.loadingLayout = null;
        this.buttonLayout = null;
        this.toolbarLayout = null;
        this.animatedLayout = null;
        this.panelLayout = null;
        this.loadingView = null;
        this.logoImage = null;
        this.emptyView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view found by id is cast to the type of the field it fills. A layout whose view at
        // that id has another type throws ClassCastException here.
        SwipeRefreshLayoutPlus pendingRef = (SwipeRefreshLayoutPlus)hasViews.internalFindViewById(R.id.srl);
        this.refreshLayout = pendingRef;
        TextViewPlus manageButton = (TextViewPlus)hasViews.internalFindViewById(R.id.btn_gerenciar_locais);
        this.titleText = manageButton;
        TextViewPlus addButton = (TextViewPlus)hasViews.internalFindViewById(R.id.btn_add_locais);
        this.addLocalButton = addButton;
        TextViewPlus emptyView = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_no_result);
        this.emptyMessageText = emptyView;
        TextViewPlus ico_gerenciar_locais = (TextViewPlus)hasViews.internalFindViewById(R.id.ico_gerenciar_locais);
        this.subtitleText = ico_gerenciar_locais;
        TextViewPlus statusText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        this.statusText = statusText;
        TextViewPlus errorText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_lable_erro);
        this.footerText = errorText;
        ViewGroup headerContainer = (ViewGroup)hasViews.internalFindViewById(R.id.ll_lista_hospitais);
        this.container = headerContainer;
        RecyclerView rv_menu = (RecyclerView)hasViews.internalFindViewById(R.id.rv_menu);
        this.recyclerView = rv_menu;
        RecyclerView rv_menu_places = (RecyclerView)hasViews.internalFindViewById(R.id.rv_menu_places);
        this.sharedRecycler = rv_menu_places;
        AppHeader header = (AppHeader)hasViews.internalFindViewById(R.id.header);
        this.emptyStateView = header;
        FrameLayout fr_backgroun_logo = (FrameLayout)hasViews.internalFindViewById(R.id.fr_backgroun_logo);
        this.backgroundLayout = fr_backgroun_logo;
        FrameLayout fr_backgroun_logo2 = (FrameLayout)hasViews.internalFindViewById(R.id.fl_locais);
        this.overlayLayout = fr_backgroun_logo2;
        FrameLayout loading_region = (FrameLayout)hasViews.internalFindViewById(R.id.fl);
        this.loadingLayout = loading_region;
        LinearLayout btnRegion = (LinearLayout)hasViews.internalFindViewById(R.id.ll_loading_container);
        this.buttonLayout = btnRegion;
        LinearLayout buttonRegion = (LinearLayout)hasViews.internalFindViewById(R.id.ll_content);
        this.toolbarLayout = buttonRegion;
        RelativeLayout animated_region = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_locais_list);
        this.animatedLayout = animated_region;
        RelativeLayout pedidos_header = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_meus_locais);
        this.panelLayout = pedidos_header;
        LoaderView viewloading = (LoaderView)hasViews.internalFindViewById(R.id.viewloading);
        this.loadingView = viewloading;
        ImageView imgLogoMenu = (ImageView) hasViews.internalFindViewById(R.id.imgLogoMenu);
        this.logoImage = imgLogoMenu;
        View emptyview = hasViews.internalFindViewById(R.id.bg_menu_on);
        this.emptyView = emptyview;
        View listHeader = hasViews.internalFindViewById(R.id.btn_menu);
        if (listHeader != null) {
            listHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        // Per-view state is reset each time the view is rebuilt: the locals list is emptied and
        // the login retry count is set to zero. The company and the selected local are read from
        // the shared MainMenuActivity and FrameworkApp statics.
        this.localsList = new ArrayList<>();
        this.loginRetryCount = 0;
        this.companyInfo = MainMenuActivity.companyInfo;
        this.selectedLocalId = FrameworkApp.pendingLabel;
        this.activity = this.getActivity();
        // header_a is searched in the activity's layout, not in this fragment's root view.
        ViewGroup containerView = (ViewGroup)this.getActivity().findViewById(R.id.header_a);
        this.emptyLayout = (LinearLayout)containerView;
        // loadUserProfile is tried only when no user data is cached. The second check decides on
        // the result, so a load that leaves userData null falls through to the error branch.
        if (FrameworkApp.userData == null) {
            super.loadUserProfile();
        }
        if (FrameworkApp.userData != null) {
            this.defaultLayoutManager = new GroupLayoutManager(this, this.getContext());
            this.alternateLayoutManager = new HospitalLayoutManager(this, this.getContext());
            // From here on authTask reports its results to this fragment.
            this.authTask.setHandler(this);
            // The header's left icon is given an image but is then hidden together with its text,
            // since 8 is View.GONE.
            this.emptyStateView.leftIcon.setImageResource(R.drawable.ic_chevron_left);
            this.emptyStateView.leftIcon.setVisibility(8);
            this.emptyStateView.leftIconText.setVisibility(8);
            // Right after a resume, locals load 2.8 s later through tutorialRunnable. The flag is
            // cleared so that only the first view creation after a resume waits.
            if (MainMenuActivity.isResumed) {
                this.handler.postDelayed(this.tutorialRunnable, 2800L);
                MainMenuActivity.isResumed = false;
            } else {
                this.loadLocals();
            }
            // User data is fetched from the server only when there is a connection and the user is
            // logged in. Otherwise the cached FrameworkApp.userData stays as it is.
            if (this.utils.hasInternetConnection()) {
                this.authTask.setHandler(this);
                if (this.appPrefs.isLogado()) {
                    this.authTask.fetchUserData(this.appPrefs.getUserId(), "");
                }
            }

        } else {
            // Without user data the menu is not built. The stored profile hash is cleared, an
            // error dialog with the menu loading message is shown, and the activity is finished.
            this.appPrefs.setHashProfile("");
            Utils.errorMessage(this.getContext(), "", this.getString(R.string.msg_erro), this.getString(R.string.msg_erro_carregar_menu), this.getString(R.string.bt_ok), "", false);
            this.getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Notifying after super.onViewCreated ensures rootView is already set, so the lookups in
        // onViewChanged search the inflated layout.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
