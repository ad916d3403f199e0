/*
 * Shows one content group in a RecyclerView, choosing an adapter from the group's template code
 * and wiring item taps to actions, a multi-action popup or a favorite toggle saved in Realm. The
 * constructor stores what the adapters need and schedules openRealm, which registers
 * realmChangeListener, so Realm commits flow back through updateFavorites2 and refresh the star
 * state of listed items. rebuildAdapter(false) shows the plain section list, while
 * rebuildAdapter(true) builds the template adapter; setItems and appendItems edit groups before
 * calling it. onToggle switches container between full height and the height of the first row.
 */
package br.com.bradafen.gui.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.OnToggleListener;
import br.com.bradafen.adapters.SectionAdapter;
import br.com.bradafen.adapters.genericadapters.CarouselAdapter2;
import br.com.bradafen.adapters.genericadapters.CarouselBAdapter;
import br.com.bradafen.adapters.genericadapters.CarouselCAdapter;
import br.com.bradafen.adapters.genericadapters.CarouselCardAdapter;
import br.com.bradafen.adapters.genericadapters.CarouselFullAdapter;
import br.com.bradafen.adapters.genericadapters.CarouselViewHolder;
import br.com.bradafen.adapters.genericadapters.CardMenuAdapter;
import br.com.bradafen.adapters.genericadapters.CircleMenuAdapter;
import br.com.bradafen.adapters.genericadapters.ContactsAdapter;
import br.com.bradafen.adapters.genericadapters.GalleryAdapter;
import br.com.bradafen.adapters.genericadapters.MenuAdapter;
import br.com.bradafen.adapters.genericadapters.MenuListAdapter;
import br.com.bradafen.adapters.genericadapters.MenuSquareAdapter;
import br.com.bradafen.adapters.genericadapters.OfflineListAdapter;
import br.com.bradafen.adapters.genericadapters.PatientListAdapter;
import br.com.bradafen.adapters.genericadapters.SectionHeaderAdapter;
import br.com.bradafen.adapters.genericadapters.TextDetailAdapter;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import io.realm.RealmResults;
import io.realm.br_com_bradafen_model_ws_ItemRealmProxyInterface;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.fragment_conteudo_group)
public class GroupContentView extends LinearLayout implements OnToggleListener{
    @App
    FrameworkApp app;
    @Bean
    AppPrefsCripto prefs;
    @Bean
    Utils utils;
    PageContentDTO pageContent;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    LinearLayout titleLayout;
    @ViewById
    TextViewPlus titleView, subtitleView;

    @ViewById
    RelativeLayout container;

    /**
     * Static, so it holds the popup most recently created by any instance; each multi-action tap
     * replaces it.
     */
    public static PopupWindow popupWindow;

    /**
     * Handed to every adapter that exposes currentHolder, so section header clicks reach the owner
     * of this view.
     */
    SectionHeaderAdapter.Callback clickHandler;
    SectionHeaderAdapter adapter;
    SectionAdapter sectionAdapter;
    List<Section> sections;
    List<HistoryItem> history;


    /**
     * Groups bound into each template adapter; setItems writes to the first group and appendItems
     * to the last.
     */
    List<Group> groups;

    Group group;
    String searchText;
    String objectType;
    private CompanyInfo companyInfo;
    LinearLayoutManager layoutManager;
    /**
     * menuReady decides whether multiActionListener shows its popup, and PopupDismissListener sets
     * it back to true.
     */
    boolean showFavorites, menuReady = true, loaded = true, enabled = true;
    /**
     * Replaced on each updateFavorites2 run with the favorites stored for the current object type,
     * user and company.
     */
    RealmResults<Item> favoriteItems;
    /**
     * Stays null until the posted openRealm call runs, which is why favoriteListener checks it
     * first.
     */
    private io.realm.Realm realm;
    Boolean hasHeader;

    /**
     * searchText starts empty and reaches the adapters unchanged; openRealm is only scheduled
     * here, not run in place.
     */
    public GroupContentView(Context context, Group group, boolean hasHeader, CompanyInfo companyInfo, List<Section> sections, List<HistoryItem> history, boolean showFavorites, RealmResults<Item> favoriteItems, String objectType, PageContentDTO pageContent, SectionHeaderAdapter.Callback clickHandler) {
        super(context);
        this.group = group;
        this.hasHeader = hasHeader;
        this.companyInfo = companyInfo;
        this.sections = sections;
        this.history = history;
        searchText = "";
        this.showFavorites = showFavorites;
        this.favoriteItems = favoriteItems;
        this.objectType = objectType;
        this.pageContent = pageContent;
        this.clickHandler = clickHandler;
        openRealm();
    }

    /**
     * Runs the item's default action, a zero-based index into its actions that becomes 0 when
     * unset. Locked items and items without actions do nothing; an item with two actions and
     * default 2 fails the size check and gets a toast instead. Any exception from the action is
     * printed and swallowed.
     */
    SectionHeaderAdapter.ItemClickListener defaultActionListener = new SectionHeaderAdapter.ItemClickListener() {
        @Override
        public void onItemClick(Item item, CarouselViewHolder holder) {
            try {
                if (item.getActionDefault() == null) {
                    item.setActionDefault(0);
                }

                if (item.getActions() != null) {
                    if (item.getActions().size() > 0 && item.getActionDefault() != null && !item.isLocked()) {
                        if (item.getActions().size() <= item.getActionDefault()) {
                            utils.showToast(getContext().getString(R.string.action_default_notfound), true);
                        } else {
                            item.getActions().get(item.getActionDefault()).getDTO().getListener(getContext(), item).onClick(holder.itemView);
                        }

                    }
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }

        }


    };

    /**
     * With two or more actions this opens a popup listing all of them; with exactly one it runs
     * that action directly, and with none it does nothing.
     */
    SectionHeaderAdapter.ItemClickListener multiActionListener = new SectionHeaderAdapter.ItemClickListener() {
        @Override
        public void onItemClick(Item item, CarouselViewHolder holder) {
            if (item.getActions() != null && item.getActions().size() > 1) {
                // Picks the popup anchor: container when there is no price text, else the price
                // text; a holder with neither is cast to MenuSquareHolder and anchored on its item
                // view.
                View view = holder.priceText == null && holder.container != null ? holder.container : holder.priceText != null ? holder.priceText : ((MenuSquareAdapter.MenuSquareHolder) holder).itemView;
                try {
                    List<ActionDTO> actions = new ArrayList<>();
                    for (int index = 0; index < item.getActions().size(); index++) {
                        actions.add(item.getActions().get(index).getDTO());
                    }
                    popupWindow = CommonHelper.createActionPopup(getContext(), actions);
                    popupWindow.setOnDismissListener(new PopupDismissListener(GroupContentView.this));
                    // When menuReady is false the popup just created is dismissed instead of
                    // shown, and the flag is reset so the next tap opens it.
                    if (menuReady) {
                        popupWindow.showAsDropDown(view, 50, -100);
                    } else {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        menuReady = true;
                    }
                    popupWindow.setClippingEnabled(false);
                } catch (Exception ex) {

                }

            } else if (item.getActions() != null && item.getActions().size() == 1) {
                item.getActions().get(0).getDTO().getListener(getContext(), item).onClick(holder.itemView);
            }
        }
    };

    /**
     * Toggles an item's favorite state, updating the star icon at once and then writing the change
     * to Realm.
     */
    SectionHeaderAdapter.ItemClickListener favoriteListener = new SectionHeaderAdapter.ItemClickListener() {
        @Override
        public void onItemClick(Item item, CarouselViewHolder holder) {
            if (realm == null) {
                return;
            }

            // A closed Realm would reject the transaction below, so the tap is ignored.
            if (realm.isClosed()) {
                return;
            }

            if (item.getIsFavorite()) {
                holder.actionText.setText(getContext().getString(R.string.icon_star_empty));
                holder.actionText.setTextColor(getResources().getColor(R.color.cinza_inativo));

                item.setIsFavorite(false);

                realm.beginTransaction();

                // Deletes every stored row with this id and userId, so duplicates saved for the
                // same user are removed together.
                realm.where(Item.class)
                    .equalTo("id", item.getId())
                    .equalTo("userId", item.getUserId())
                    .findAll()
                    .deleteAllFromRealm();

                realm.commitTransaction();
            } else {
                holder.actionText.setText(getContext().getString(R.string.icon_star_full));
                holder.actionText.setTextColor(getResources().getColor(R.color.favorite_yellow));

                // User, object type and company are stamped before insert so that
                // updateFavorites2's query on those three fields finds the row.
                item.setIsFavorite(true);
                item.setUserId(FrameworkApp.getCurrentUserId());
                item.setTipoObjeto(objectType);
                item.setCompanyId(FrameworkApp.getCompanyId());

                realm.beginTransaction();

                realm.insert(item);

                // Committing through this Realm notifies realmChangeListener, which re-runs
                // updateFavorites2 and redraws the list.
                realm.commitTransaction();
            }
        }
    };

    /**
     * Ignores changes until an adapter exists, since updateFavorites2 walks the adapter's items.
     */
    private io.realm.RealmChangeListener realmChangeListener = new io.realm.RealmChangeListener() {
        @Override
        public final void onChange() {
            if (adapter != null) {
                updateFavorites2();
            }
        }
    };

    /**
     * Posted to the UI thread by AndroidAnnotations, so it may run after the constructor returns.
     */
    @UiThread
    void openRealm() {
        realm = FrameworkApp.getRealm(getContext());
        realm.addChangeListener(realmChangeListener);
    }

    /**
     * Card menu adapter with a custom item layout, shared by templates "b" and "d"; the favorite
     * listener is passed only when showFavorites is set.
     */
    private CardMenuAdapter createAdapterWithLayout(int headerLayoutId, int layoutId) {
        CardMenuAdapter cardMenu = new CardMenuAdapter(group.getTemplate(), groups,
                getContext(), headerLayoutId, layoutId, defaultActionListener, multiActionListener,
                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
        cardMenu.currentHolder = clickHandler;
        cardMenu.setExpanded(this, group.getStartsCollapsed());
        return cardMenu;
    }

    /**
     * List adapter used for template "a" and for any template not matched in rebuildAdapter.
     */
    private OfflineListAdapter createStandardAdapter(int headerLayoutId) {
        OfflineListAdapter listAdapter;
        listAdapter = new OfflineListAdapter(group.getTemplate(), groups,
                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
        listAdapter.attachCallback(this, group.getStartsCollapsed());
        listAdapter.currentHolder = clickHandler;
        return listAdapter;
    }

    /**
     * With loadAfterSet false it shows sections through a SectionAdapter; with true it builds the
     * adapter for the group's template. Either way it then runs any action left pending in
     * FrameworkApp. Exceptions are printed and swallowed, so on failure the previous adapter stays
     * in place.
     */
    final void rebuildAdapter(boolean loadAfterSet) {
        try {
            if (!loadAfterSet) {
                if(sections!=null){
                    String template = pageContent.getTemplate() != null ? pageContent.getTemplate() : null;
                    sectionAdapter = new SectionAdapter(sections, companyInfo, template);
                    if(recyclerView!=null){
                        recyclerView.setAdapter(sectionAdapter);
                    }
                    // The section adapter is notified even when recyclerView is not bound yet.
                    sectionAdapter.notifyDataSetChanged();
                }
            } else {
                // -1 marks "no header layout" for the adapters.
                int headerLayoutId = hasHeader ? R.layout.item_header_padrao : -1;
                // The template is lower-cased, so "Menu-C" matches "menu-c"; a null template
                // throws here and the catch below leaves adapter unchanged.
                switch (group.getTemplate().toLowerCase()) {
                    case "a":
                        adapter = createStandardAdapter(headerLayoutId);
                        break;
                    case "e":
                        TextDetailAdapter textDetailAdapter;
                        textDetailAdapter = new TextDetailAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                favoriteListener, searchText, companyInfo, pageContent);
                        textDetailAdapter.currentHolder = clickHandler;
                        textDetailAdapter.bindAdapter(this, group.getStartsCollapsed());
                        adapter = textDetailAdapter;
                        break;

                    case "a-f":
                        PatientListAdapter patientAdapter = new PatientListAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, companyInfo, pageContent);
                        patientAdapter.currentHolder = clickHandler;
                        patientAdapter.attachCallback(this, group.getStartsCollapsed());
                        adapter = patientAdapter;
                        break;
                    case "b":
                        adapter = createAdapterWithLayout(headerLayoutId, R.layout.item_unidades);
                        break;

                    case "c":
                        ContactsAdapter contactsAdapter = new ContactsAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
                        contactsAdapter.currentHolder = clickHandler;
                        contactsAdapter.setExpanded(this, group.getStartsCollapsed());
                        adapter = contactsAdapter;
                        break;

                    case "d":
                        adapter = createAdapterWithLayout(headerLayoutId, R.layout.item_template_d);
                        break;

                    case "g":
                        GalleryAdapter galleryAdapter;
                        galleryAdapter = new GalleryAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
                        galleryAdapter.currentHolder = clickHandler;
                        galleryAdapter.bindAdapter(this, group.getStartsCollapsed());
                        adapter = galleryAdapter;
                        break;

                    case "menu-c":
                        MenuSquareAdapter menuS = new MenuSquareAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
                        adapter = menuS;
                        // Two-column vertical staggered grid for square menu tiles; "menu-b" uses
                        // the same grid.
                        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        break;

                    case "menu-a":
                        MenuListAdapter menuA = new MenuListAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
                        adapter = menuA;
                        menuA.setExpanded(this, group.getStartsCollapsed());
                        break;

                    case "menu-b":
                        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        CircleMenuAdapter circleMenuAdapter = new CircleMenuAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
                        adapter = circleMenuAdapter;
                        break;

                    case "menu-l":
                        MenuAdapter menuL = new MenuAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
                        adapter = menuL;
                        break;

                    case "carousel-a":
                        // Carousels "a" and "b" scroll horizontally; "c", "d" and "d-full" keep
                        // the current layout manager.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        recyclerView.setHasFixedSize(false);
                        CarouselAdapter2 carousel = new CarouselAdapter2(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
                        adapter = carousel;
                        // Only the carousel templates call updateTitle, so other templates leave
                        // titleLayout as inflated.
                        updateTitle(group, hasHeader);
                        break;

                    case "carousel-b":
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        recyclerView.setHasFixedSize(false);
                        CarouselBAdapter carousel4 = new CarouselBAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
                        adapter = carousel4;
                        updateTitle(group, hasHeader);
                        break;

                    case "carousel-c":
                        recyclerView.setHasFixedSize(false);
                        CarouselCAdapter carouselC = new CarouselCAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
                        adapter = carouselC;
                        updateTitle(group, hasHeader);
                        break;

                    case "carousel-d":
                        recyclerView.setHasFixedSize(false);
                        CarouselCardAdapter carouselD = new CarouselCardAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
                        adapter = carouselD;
                        updateTitle(group, hasHeader);
                        break;

                    case "carousel-d-full":
                        CarouselFullAdapter carouselDFull = new CarouselFullAdapter(group.getTemplate(), groups,
                                getContext(), headerLayoutId, defaultActionListener, multiActionListener,
                                showFavorites ? favoriteListener : null, searchText, companyInfo, pageContent);
                        adapter = carouselDFull;
                        updateTitle(group, hasHeader);
                        break;

                    default:
                        adapter = createStandardAdapter(headerLayoutId);
                        break;
                }

                // applyAdapter is posted to the UI thread, so notifyDataSetChanged below can run
                // before the adapter is attached.
                applyAdapter();
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs the action left pending in FrameworkApp, then clears it.
        if (FrameworkApp.actionHolder != null) {
            try {
                // Wraps the pending action in a throwaway Item with empty details so its listener
                // can run without a real list entry, clicked with a new detached View.
                Item i = new Item();
                io.realm.RealmList<ActionRealm> actions = new io.realm.RealmList<ActionRealm>();
                actions.add(new ActionRealm(FrameworkApp.actionHolder));

                i.setActions(actions);
                i.setDetails(new io.realm.RealmList<>());

                i.getActions().first().getDTO().getListener(getContext(), i).onClick(new View(getContext()));

                // Pending state is cleared only after the action ran; if it throws, actionHolder
                // stays set and runs again on the next rebuild.
                FrameworkApp.actionHolder = null;
                FrameworkApp.pendingLabel = "";
                FrameworkApp.pendingState = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The test reads as (no header, non-empty title, known template) ? not a carousel : non-empty
     * title. For a "carousel-a" group with no header and title "News" it yields false and hides
     * the title; with a header it falls to the second branch and shows "News". The subtitle is
     * only ever made visible here, never hidden.
     */
    private void updateTitle(Group group, boolean hasHeader) {
        if (!hasHeader && group.getTitle() != null && !group.getTitle().isEmpty() && group.getTemplate() != null ? !group.getTemplate().toLowerCase().startsWith("carousel") : group.getTitle() != null && !group.getTitle().isEmpty()) {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(group.getTitle());
            if (group.getSubtitle() != null && !group.getSubtitle().isEmpty()) {
                subtitleView.setText(group.getSubtitle());
                subtitleView.setVisibility(View.VISIBLE);
            }
        } else {
            titleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Active, or a list with no rows, lets container wrap its content; otherwise it shrinks to the
     * first row's height, so a 120-pixel first child leaves a 120-pixel container.
     */
    @Override
    public final void onToggle(boolean active) {
        ViewGroup.LayoutParams params = container.getLayoutParams();

        if (active || recyclerView.getChildAt(0) == null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = recyclerView.getChildAt(0).getHeight();
        }

        refreshLayout();
    }

    /**
     * A null array becomes an empty one, so the first group never holds null items; groups must
     * already hold at least one group.
     */
    public final void setItems(Item[] items) {
        if (items == null) {
            groups.get(0).setItemsList(new Item[0]);
        } else {
            groups.get(0).setItemsList(items);
        }
        rebuildAdapter(true);
        onToggle(true);
    }

    /**
     * Adds the new items after the existing ones in the last group; an empty groups list makes
     * lastIndex -1 and get throws.
     */
    public final void appendItems(Item[] items) {
        int lastIndex = groups.size() - 1;
        Item[] base = groups.get(lastIndex).getItemsList();
        Item[] total = CommonHelper.concatItems(base, items);
        groups.get(lastIndex).setItemsList(total);
        rebuildAdapter(true);
        onToggle(true);
    }

    /**
     * Posted to the UI thread by AndroidAnnotations rather than run in place.
     */
    @UiThread
    void applyAdapter() {
        recyclerView.setAdapter(adapter);

    }

    /**
     * Only requests a new layout pass so the height set in onToggle takes effect.
     */
    @UiThread
    void refreshLayout() {
        container.requestLayout();
    }

    /**
     * Re-queries the stored favorites and marks each listed item as favorite only if a stored row
     * matches its id and the current user. Items are reset to false before matching, so removed
     * favorites lose their star. The loop checks every favorite for every item; exceptions are
     * swallowed.
     */
    final void updateFavorites2() {
        try {
            // Without its own object type, this view borrows the last favorite type set on
            // PageFragment.
            if (objectType == null && PageFragment.lastFavoriteType != null && !PageFragment.lastFavoriteType.isEmpty()) {
                objectType = PageFragment.lastFavoriteType;
            }
            if (objectType != null) {
                favoriteItems = FrameworkApp.getRealm(getContext()).where(Item.class)
                    .equalTo("tipoObjeto", objectType)
                    .equalTo("userId", FrameworkApp.getCurrentUserId())
                    .equalTo("companyId", FrameworkApp.getCompanyId())
                    .findAll();
                if (adapter != null) {
                    for (com.bignerdranch.expandablerecyclerview.Model.ParentListItem group : (List<com.bignerdranch.expandablerecyclerview.Model.ParentListItem>) adapter.getParentItemList()) {
                        for (Item item : (List<Item>) group.getChildItemList()) {
                            // Items without an id are skipped and keep their current favorite
                            // flag.
                            if (item.getId() != null) {
                                item.setIsFavorite(false);
                                for (Item i : favoriteItems) {
                                    // Reads id and userId through the Realm proxy interface on the
                                    // managed query results.
                                    if (item.getId().equals(((br_com_bradafen_model_ws_ItemRealmProxyInterface) i).realmGet$id()) && FrameworkApp.getCurrentUserId().equals(((br_com_bradafen_model_ws_ItemRealmProxyInterface) i).realmGet$userId())) {
                                        item.setIsFavorite(true);
                                        item.setUserId(FrameworkApp.getCurrentUserId());
                                    }
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception ex) {
            String msg = "Erro no updateFavorites(): " + ex.getMessage();
        }
    }
}
