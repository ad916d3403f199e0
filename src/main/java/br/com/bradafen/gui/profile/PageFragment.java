/*
 * Renders one page of listing content inside a NestedScrollView, adding each block to
 * contentContainer as a view: groups of items, history charts or sections. initViews scans the
 * activity's fragments for the first ContentFragment or PageFragment host and passes that host's
 * cached response to showResult. showResult picks the content block, loads favorites from Realm,
 * flags items that have offline answers and then adds the groups one at a time through
 * groupLoader. Later responses reach loadContent on a background thread, which appends to or
 * replaces those views. Scrolling calls loadNextPage, which asks the host for the next page, with
 * hasMorePages, pageNumber and pageContent shared across these paths.
 */
package br.com.bradafen.gui.profile;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.genericadapters.SectionHeaderAdapter;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoAnswersRealm;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.FrameworkActivity;
import br.com.bradafen.gui.PageContentActivity;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.realmobjects.ParameterRealm;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_conteudo)
public class PageFragment extends Fragment implements SectionHeaderAdapter.Callback {

    @App
    FrameworkApp app;

    /**
     * Content block being shown. It is the contentIndex entry of the response's contentList when
     * that list is non-empty, otherwise the response's page content itself. loadNextPage,
     * createGroupHeader, markOfflineAnswers and groupLoader read it.
     */
    PageContentDTO pageContent;
    @Bean
    Utils utils;

    @ViewById
    LinearLayout topContainer;
    @ViewById
    TextViewPlus titleView;
    @ViewById
    LoaderView emptyView;
    @ViewById
    TextViewPlus messageView;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    SwipeRefreshLayoutPlus refreshLayout;

    @Bean
    AppPrefsCripto prefs;

    @ViewById
    NestedScrollView scrollView;

    @ViewById
    LinearLayout contentContainer;

    @FragmentArg
    String fragmentKey;

    /** Set from the "isPullToRefresh" argument; false when it is missing. */
    boolean pullToRefresh;

    /**
     * Static, so every PageFragment shares it. The latest initViews stores the activity's fragment
     * list here, and currentIndex holds the position where that scan stopped. refreshActivePage
     * uses both to reach an activity without needing an instance.
     */
    public static List<Fragment> fragmentStack;
    /**
     * Static copy of the favoriteType found by the most recent handleFavorites call of any
     * instance.
     */
    static String lastFavoriteType;
    /**
     * Groups of the current page. loadContent overwrites it with the groups of the last
     * GroupContentView in contentContainer, to decide whether incoming items continue that view.
     */
    List<Group> groups;
    List<HistoryItem> historyItems;
    List<Section> sections;
    /**
     * Live Realm query of saved Item rows that match favoriteType, the current user and the
     * company. It is passed to every GroupContentView2 created afterwards, and stays null until a
     * "favorite" action yields a non-null parameter value.
     */
    RealmResults<Item> favorites;
    /**
     * Gate for loadNextPage. It is cleared as soon as a request goes out or when a response
     * reports a single page. The loaders set it again when a group or history block has items and
     * totalPages is not 1. It is reset to true when a ContentFragment or PageContentActivity
     * refresh starts and when a FrameworkActivity host is set up.
     */
    boolean hasMorePages = true;
    Activity hostActivity;
    String tabName;
    /**
     * 1-based number of the page last requested. loadNextPage increments it before asking the
     * host, so the first scroll request is for page 2.
     */
    long pageNumber = 1;
    LinearLayoutManager layoutManager;
    PopupWindow popupWindow;
    boolean popupVisible, hasFavorite;
    String pageTitle;
    /**
     * Public flag. When true, initViews under a FrameworkActivity skips rendering the activity's
     * listingResponse and only resets paging and installs the refresh listener.
     */
    public boolean skipInitialLoad;
    private Realm realm;
    /**
     * Index into the response's contentList, read from the "position" argument. showResult and
     * loadContent both index with it, so a value at or beyond the list length throws and nothing
     * from that response is rendered.
     */
    private int contentIndex;
    private CompanyInfo companyInfo;
    long totalPages;
    static int currentIndex;
    ActionDTO selectedAction;
    String favoriteType;

    public PageFragment() {
        // Required default empty constructor
    }

    /**
     * Registered on the Realm by handleFavorites. Its onChange is empty, so Realm changes do not
     * by themselves update the favorites shown.
     */
    private RealmChangeListener realmListener = new RealmChangeListener() {
        @Override
        public void onChange() {

        }
    };

    /**
     * Scans the section's actions for ones named "favorite" in any case. For each match it opens
     * the Realm, reads the first parameter as favoriteType and queries the matching Items, so with
     * several matches the last one wins. A failure while reading the parameter or querying shows
     * an error toast and leaves favorites unchanged. Any other exception, such as an action with a
     * null name, ends the scan and is only logged.
     */
    private void handleFavorites(Section section){

        try {
            if(section != null && section.getActions() != null){
                for (ActionDTO action : section.getActions()) {
                    if (action.getName().equalsIgnoreCase("favorite")) {
                        // Kept in the realm field so onStop can close it.
                        realm = FrameworkApp.getRealm(getContext());
                        realm.addChangeListener(realmListener);
                        try {
                            favoriteType = action.getFirstParameter().getValue();
                            lastFavoriteType = favoriteType;
                            if(favoriteType != null){
                                favorites = realm.where(Item.class)
                                        .equalTo("tipoObjeto", favoriteType)
                                        .equalTo("userId", FrameworkApp.getCurrentUserId())
                                        .equalTo("companyId", FrameworkApp.getCompanyId())
                                        .findAll();
                            }
                        }catch (Exception e){
                            utils.showToast(getContext().getString(R.string.msg_erro_identificar_user),false);
                        }

                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        this.hostActivity = hostActivity;
    }

    /**
     * Reads companyInfo and the "nomeTab" tab name from the arguments, then sets up the refresh
     * layout and the list's layout manager. It walks the activity's fragments in order and stops
     * at the first ContentFragment, or at the first PageFragment whose activity is a
     * PageContentActivity or FrameworkActivity. The match decides where the first response comes
     * from and which host method a pull to refresh calls. A PageFragment under any other activity
     * is skipped and the scan continues.
     */
    public final void initViews() {
        companyInfo = (CompanyInfo) getArguments().getSerializable("companyInfo");

        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(R.color.verde_04, R.color.verde_02);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        if (getArguments() != null) {
            tabName = getArguments().getString("nomeTab");
        }

        try {
            final List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
            // currentIndex is written on every pass, so after the loop it holds the matched
            // position, or the last index when nothing matched.
            fragmentStack = fragments;
            for(int position = 0; position < fragments.size(); position++){
                currentIndex = position;
                if(fragments.get(position) instanceof ContentFragment){
                    final int pos = position;
                    contentIndex = getArguments().getInt("position");
                    if(tabName != null){
                        // With a tab name, a ContentFragment host supplies no data here:
                        // showResult(null) shows messageView and turns paging off.
                        showResult(null);
                    }else{
                        showResult(((ContentFragment)fragments.get(pos)).currentListing);
                    }
                    // showResult enables the refresh layout, so it is switched off again after the
                    // call; the listener below is still installed.
                    refreshLayout.setEnabled(false);
                    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Restarting at page 1 with paging enabled lets scrolling fetch page 2
                            // again once the refreshed first page arrives. The spinner stays on
                            // until hideRefresh or showResult clears it.
                            refreshLayout.setRefreshing(true);
                            pageNumber = 1;
                            hasMorePages = true;
                            ((ContentFragment)fragments.get(pos)).refresh();
                        }
                    });
                    break;
                }else if (fragments.get(position) instanceof PageFragment) {
                    contentIndex = getArguments().getInt("position");
                    final int pos = position;
                    if (getActivity() instanceof PageContentActivity) {
                        if(tabName != null){
                            // PageContentActivity keeps data per tab, looked up by tab name, or
                            // for the whole page in pageData when no tab name was passed.
                            showResult(((PageContentActivity) fragments.get(position).getActivity()).findTabData(tabName));
                        }else{
                            showResult(((PageContentActivity) fragments.get(position).getActivity()).pageData);
                        }

                        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                refreshLayout.setRefreshing(true);
                                pageNumber = 1;
                                hasMorePages = true;
                                ((PageContentActivity) fragments.get(pos).getActivity()).refreshPage();
                            }
                        });
                        break;
                    } else if (getActivity() instanceof FrameworkActivity) {
                        contentIndex = getArguments().getInt("position");
                        final int p = position;
                        if (!skipInitialLoad) {
                            if(tabName != null){
                                showResult(null);
                            }else{
                                showResult(((FrameworkActivity) fragments.get(p).getActivity()).listingResponse);
                            }

                        }

                        // Unlike the other two hosts, this host's refresh listener below does not
                        // reset pageNumber and hasMorePages, so they are reset once here at setup
                        // instead.
                        refreshLayout.setEnabled(true);
                        pageNumber = 1;
                        hasMorePages = true;
                        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                refreshLayout.setRefreshing(true);
                                ((FrameworkActivity) fragments.get(p).getActivity()).reloadPage();
                            }
                        });
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure during the scan is logged, and whatever showResult had already added
            // stays on screen.
            e.printStackTrace();
        }



    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();
        // Installed on every start, so scrolling to the bottom of scrollView reaches loadNextPage
        // through PageScrollListener.
        scrollView.setOnScrollChangeListener(new PageScrollListener(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the Realm opened by handleFavorites.
        if(realm != null){
            realm.close();
        }
    }

    /**
     * Asks the host for the next page when no refresh is running and hasMorePages is set.
     * itemCount comes from the last group and the last section list. A request is made only when
     * the page reports totalPages of 0 and itemCount is above 0; otherwise hasMorePages is cleared
     * and scrolling stops requesting. The request goes to the first ContentFragment or
     * PageFragment in the fragment list, because the condition does not depend on the loop index.
     */
    final void loadNextPage() {
        if (refreshLayout.isRefreshing() == false && hasMorePages) {
            try {
                List<Fragment> els = getActivity().getSupportFragmentManager().getFragments();
                for (int i = 0; i < els.size(); i++) {
                    int itemCount = 0;
                    if (pageContent != null && pageContent.getGroupList() != null) {
                        for (int j = 0; j < pageContent.getGroupList().length; j++) {
                            // Each pass overwrites itemCount, so only the last group remains,
                            // counted twice: a last group with 5 child items gives 10.
                            itemCount = (pageContent.getGroupList()[j].getChildItemList().size() + pageContent.getGroupList()[j].getChildItemList().size());
                        }
                    }

                    if (pageContent != null && pageContent.getSectionList() != null) {
                        for (int j = 0; j < pageContent.getSectionList().length; j++) {
                            if (pageContent.getSectionList()[j].getSections() != null) {
                                // A section whose sections array has length 3 gives 6. A section
                                // without that array doubles the carried value, so 10 from the
                                // groups becomes 20.
                                itemCount = pageContent.getSectionList()[j].getSections().length;
                            }
                            itemCount = (itemCount + itemCount);
                        }
                    }

                    // Example: totalPages 0 with itemCount 10 sends a request, while totalPages of
                    // 1 or more falls to the else branch and clears hasMorePages.
                    if (pageContent != null && pageContent.getTotalPages() > -1 && pageContent.getTotalPages() == 0
                            && itemCount > 0 && hasMorePages) {
                        refreshLayout.setRefreshing(true);
                        if (els.get(i) instanceof ContentFragment) {
                            pageNumber++;
                            ((ContentFragment) els.get(i)).requestPage(pageNumber);
                            // Cleared so further scroll events cannot send the same request again;
                            // a loader sets it back when the new page arrives.
                            hasMorePages = false;
                            break;
                        } else if (els.get(i) instanceof PageFragment) {
                            pageNumber++;
                            // The page index is taken from the matched fragment's arguments, which
                            // may belong to another PageFragment in the list.
                            contentIndex = ((Fragment)els.get(i)).getArguments().getInt("position");
                            // Under any other activity type, the page number still advances and
                            // hasMorePages is cleared below, but no request is sent.
                            if (getActivity() instanceof PageContentActivity) {
                                ((PageContentActivity) ((PageFragment) els.get(i)).getActivity()).loadPage(pageNumber);
                            } else if (getActivity() instanceof FrameworkActivity) {
                                ((FrameworkActivity) ((PageFragment) els.get(i)).getActivity()).loadPageNumber(pageNumber);
                            }
                            hasMorePages = false;
                            break;
                        }
                    } else {
                        hasMorePages = false;
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    final int pageSize = 80;

    /**
     * Reloads through the activity of the fragment recorded by the latest initViews. The activity
     * is cast to FrameworkActivity; a null stack or another activity type throws, and the
     * exception is only logged.
     */
    public static void refreshActivePage() {
        try {
            // currentIndex is the position where the latest initViews scan stopped. If the stored
            // list has no entry at that position, get throws and the exception is logged.
            if(fragmentStack.get(currentIndex).getActivity() != null){
                ((FrameworkActivity) fragmentStack.get(currentIndex).getActivity()).reloadPage();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set by showResult once a first response, possibly null, has been displayed.
     */
    public boolean loaded = false;

    /**
     * Called through SectionHeaderAdapter.Callback. It checks whether any part of
     * contentContainer's last child lies within the scroll view's bounds and, if so, asks for the
     * next page. This path needs no scroll event, unlike PageScrollListener.
     */
    @Override
    public void onDone() {

        // This first lookup only checks that the scroll view has a child. The view tested below is
        // the last child of contentContainer, and if contentContainer is empty the visibility
        // check throws to the caller.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        if (view != null) {
            Rect rect = new Rect();

            scrollView.getChildAt(0).getHitRect(rect);

            DisplayMetrics me = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(me);

            view = contentContainer.getChildAt(contentContainer.getChildCount() - 1);
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);

            // Load the next page once the last item becomes visible
            if (view.getLocalVisibleRect(scrollBounds)) {
                loadNextPage();
            }
        }
    }

    /**
     * Builds a collapsible header for a group with a title, and returns null otherwise. The
     * header's tag is contentContainer's child count before the header is added, so it must be
     * added immediately, with its group view right after it. A click then toggles the child at tag
     * + 1. Page colors are applied first and the group's own background and color afterwards, so
     * the group's values win.
     */
    private View createGroupHeader(final Group group) {
        View vw = null;
        if(group != null && group.getTitle() != null) {
            vw = LayoutInflater.from(getContext()).inflate(R.layout.item_header_padrao, contentContainer, false);
            vw.setTag(contentContainer.getChildCount());
            final TextViewPlus arrowView = vw.findViewById(R.id.tv_arrow);
            arrowView.setRotation(0);
            TextViewPlus fieldTitle = vw.findViewById(R.id.field_title);
            final TextViewPlus optionsView = vw.findViewById(R.id.tv_options);

            try {
                // A page color that fails to parse is logged and skipped; the title text below is
                // still set.
                if (pageContent != null && pageContent.getBackground() != null && !pageContent.getBackground().isEmpty()) {
                    vw.setBackgroundColor(CommonHelper.parseHexColor(pageContent.getBackground()));
                }
                if (pageContent != null && pageContent.getColor() != null && !pageContent.getColor().isEmpty()) {
                    String color = pageContent.getColor();
                    if (optionsView != null) {
                        optionsView.setTextColor(CommonHelper.parseHexColor(color));
                    }
                    if (arrowView != null) {
                        arrowView.setTextColor(CommonHelper.parseHexColor(color));
                    }
                    if (fieldTitle != null) {
                        fieldTitle.setTextColor(CommonHelper.parseHexColor(color));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            fieldTitle.setText(group.getTitle());

            if (optionsView != null && group.getActions() != null && group.getActions().size() > 0) {
                if (group.getActions() == null) {
                    optionsView.setVisibility(View.GONE);

                }

                // More than one action shows the vertical dots icon and opens a popup on click.
                // Exactly one action shows that action's own icon and runs it directly on click.
                for (int k = 0; k < group.getActions().size(); k++) {
                    if (group.getActions() != null && group.getActions().size() > 1) {
                        optionsView.setText(optionsView.getResources().getString(R.string.icon_dots_v));
                    }
                    if (group.getActions() != null && group.getActions().size() == 1) {
                        optionsView.setText(group.getActions().get(k).getIcon(getContext(), false));
                    }
                }

                optionsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (group.getActions() != null && group.getActions().size() > 1) {
                            v.setVisibility(View.VISIBLE);

                            List<ActionDTO> list = new ArrayList<ActionDTO>();
                            for (ActionDTO a : group.getActions()) {
                                list.add(a);
                            }
                            // popupVisible decides between showing a new popup under the icon and
                            // dismissing the current one.
                            if (!popupVisible) {
                                popupWindow = CommonHelper.createActionPopup(v.getContext(), list);
                                popupWindow.showAsDropDown(v);
                            } else {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }
                        }

                        if (group.getActions() != null && group.getActions().size() == 1) {

                            // The single action is wrapped as an ActionRealm in a new, otherwise
                            // empty Item, because the action's listener is built from an Item.
                            // That listener is then run with a throwaway View.
                            selectedAction = group.getActions().get(0);

                            Item item = new Item();
                            ActionRealm actionRealm = new ActionRealm().ActionRealm(group.getActions().get(0));
                            RealmList<ActionRealm> actionList = new RealmList<>();
                            actionList.add(actionRealm);

                            item.setActions(actionList);
                            View.OnClickListener listener = selectedAction.getListener(v.getContext(), item);
                            listener.onClick(new View(v.getContext()));

                        }
                    }
                });

            }
            if (group.getBackground() != null && !group.getBackground().isEmpty()) {
                vw.setBackgroundColor(Utils.parseColor(group.getBackground()));
            }
            if (group.getColor() != null && !group.getColor().isEmpty()) {
                fieldTitle.setTextColor(Utils.parseColor(group.getColor()));
                if (arrowView != null) {
                    arrowView.setTextColor(Utils.parseColor(group.getColor()));
                }
                if (optionsView != null) {
                    optionsView.setTextColor(Utils.parseColor(group.getColor()));
                }
            }


            // Example: a header tagged 4 toggles child 5. A visible child is hidden with the arrow
            // at 0 degrees, and a hidden one is shown with the arrow at 180. If no child exists at
            // that index, the exception is swallowed and only the animation plays.
            vw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int idx = Integer.valueOf(v.getTag() + "") + 1;
                    View arrow = v.findViewById(R.id.tv_arrow);

                    // Toggle the view that follows this header
                    try {
                        if (contentContainer.getChildAt(idx).getVisibility() == View.VISIBLE) {
                            contentContainer.getChildAt(idx).setVisibility(View.GONE);
                            arrow.setRotation(0);
                        } else {
                            contentContainer.getChildAt(idx).setVisibility(View.VISIBLE);
                            arrow.setRotation(180);
                        }
                    } catch (Exception exp) {
                    }

                    // Rotates from -180 to 0 around the arrow's centre over 200 ms; fillAfter
                    // keeps the last frame on screen after it ends.
                    RotateAnimation anim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
                    anim.setDuration(200);
                    anim.setFillAfter(true);

                    v.findViewById(R.id.tv_arrow).startAnimation(anim);

                }
            });
        }
        return vw;
    }

    @UiThread
    void onContentStart() {

    }

    @UiThread
    void clearContent() {
        contentContainer.removeAllViews();
    }

    @UiThread
    void hideRefresh() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    @UiThread
    void addContentView(View view) {
        contentContainer.addView(view);
    }

    /**
     * Runs on a background thread and renders a later response. With clearContent the views are
     * rebuilt; without it, items may continue the last group view. Groups are handled first. Then
     * a history block becomes a chart view and the method returns; otherwise a section list
     * becomes one section view. When the response or its page content is null, paging stops,
     * messageView is shown unless showResultMessage is true, and the page result message is set as
     * HTML.
     */
    @org.androidannotations.annotations.Background
    public void loadContent(ListagemResponseGenericDTO res, boolean showResultMessage, String fragmentTitle, boolean clearContent) {
        try {

            pageTitle = fragmentTitle;
            if (clearContent) {
                onContentStart();
            }
            hideRefresh();
            // A single-page response turns paging off before anything is drawn.
            if (res != null && res.getPageContent() != null && res.getPageContent().getTotalPages() == 1) {
                hasMorePages = false;
            }
            if (res != null && res.getPageContent() != null) {
                if (res.getPageContent().getContentList() != null && res.getPageContent().getContentList().length > 0) {
                    pageContent = res.getPageContent().getContentList()[contentIndex];
                } else if (res.getPageContent() != null) {
                    pageContent = res.getPageContent();
                }
                messageView.setVisibility(View.GONE);
                if (res.getPageContent() != null && res.getPageContent().getContentList() != null) {
                    if (pageContent != null && pageContent.getGroupList() != null) {
                        if (clearContent) {
                            clearContent();
                        }
                        for (int i = 0; i < pageContent.getGroupList().length; i++) {
                            List<Group> groupList = new ArrayList<>(Collections.singletonList(pageContent.getGroupList()[i]));
                            // Recomputed for every group, so the last group decides. With
                            // totalPages 3, groups of 4 and then 0 items leave hasMorePages false.
                            if (groupList.size() > 0 && groupList.get(0).getItemsList().length > 0 && res.getPageContent().getTotalPages() != 1L) {
                                hasMorePages = true;
                            } else {
                                hasMorePages = false;
                            }

                            if (contentContainer.getChildAt(contentContainer.getChildCount() - 1) != null &&
                                    contentContainer.getChildAt(contentContainer.getChildCount() - 1) instanceof GroupContentView) {

                                groups = ((GroupContentView) contentContainer.getChildAt(contentContainer.getChildCount() - 1)).groups;
                            }
                            // Continuation rule: when not clearing, and the last shown group's
                            // title equals the incoming group's title ignoring case, the new items
                            // are appended to that view instead of creating a new one. For
                            // example, "A" followed by "a" merges.
                            if (groups != null && groups.get(groups.size() - 1).getTitle() != null
                                    && groups.get(groups.size() - 1).getTitle().equalsIgnoreCase(groupList.get(0).getTitle())
                                    && !clearContent) {

                                Item[] scr = groupList.get(0).getItemsList();
                                ((GroupContentView) contentContainer.getChildAt(contentContainer.getChildCount() - 1)).appendItems(scr);
                            } else {
                                if (clearContent) {
                                    // A group without its own template inherits the page template;
                                    // this writes into the response object itself.
                                    if (pageContent.getGroupList()[i].getTemplate() == null) {
                                        pageContent.getGroupList()[i].setTemplate(pageContent.getTemplate());
                                    }
                                    GroupContentView carouselItem = GroupContentView2.create(getContext(),
                                            pageContent.getGroupList()[i], pageContent.isHasGroupBy(), companyInfo, sections, historyItems,
                                            hasFavorite, favorites, favoriteType, pageContent, this);

                                    addContentView(carouselItem);

                                } else {
                                    if (pageContent.getGroupList()[i].getTemplate() == null) {
                                        pageContent.getGroupList()[i].setTemplate(pageContent.getTemplate());
                                    }
                                    GroupContentView carouselItem = GroupContentView2.create(getContext(),
                                            pageContent.getGroupList()[i], pageContent.isHasGroupBy(), companyInfo, sections, historyItems,
                                            hasFavorite, favorites, favoriteType, pageContent, this);

                                    addContentView(carouselItem);
                                }
                            }
                        }
                        // An empty group list on a clearing response empties the container if it
                        // has any child.
                        if (pageContent.getGroupList().length == 0 && clearContent) {
                            if (contentContainer != null && contentContainer.getChildAt(contentContainer.getChildCount() - 1) != null) {
                                clearContent();
                            }
                        }
                    }
                } else {
                    if (pageContent != null && pageContent.getGroupList() != null) {
                        for (int i = 0; i < pageContent.getGroupList().length; i++) {

                            List<Group> groupList = new ArrayList<>(Collections.singletonList(pageContent.getGroupList()[i]));
                            if (groupList.size() > 0 && groupList.get(0).getItemsList().length > 0 && res.getPageContent().getTotalPages() != 1L) {
                                hasMorePages = true;
                            } else {
                                hasMorePages = false;
                            }

                            // Without a contentList, the continuation check below reads groups
                            // directly, so it relies on groups having been filled by showResult or
                            // an earlier call.
                            if (contentContainer.getChildAt(contentContainer.getChildCount() - 1) instanceof GroupContentView) {
                                groups = ((GroupContentView) contentContainer.getChildAt(contentContainer.getChildCount() - 1)).groups;
                            }

                            if (!clearContent && groups.get(groups.size() - 1).getTitle() != null
                                    && groups.get(groups.size() - 1).getTitle().equalsIgnoreCase(groupList.get(0).getTitle())) {

                                Item[] scr = groupList.get(0).getItemsList();
                                ((GroupContentView) contentContainer.getChildAt(contentContainer.getChildCount() - 1)).appendItems(scr);
                            } else {
                                // On a clearing response the last child is reused and its items
                                // replaced, so that child must be a GroupContentView here. A new
                                // view is built only when the container is empty.
                                if (clearContent && (GroupContentView) contentContainer.getChildAt(contentContainer.getChildCount() - 1) != null) {
                                    Item[] scr = groupList.get(0).getItemsList();

                                    ((GroupContentView) contentContainer.getChildAt(contentContainer.getChildCount() - 1)).setItems(scr);
                                } else if (pageContent != null) {
                                    // Headers are added only when the page groups by and the
                                    // group's template is carousel-a, -b, -c, -d or
                                    // carousel-a-full. groupLoader uses carousel-d-full in place
                                    // of carousel-a-full, so the two paths treat those two
                                    // templates differently.
                                    if (pageContent != null && pageContent.isHasGroupBy() && pageContent.getGroupList()[i] != null && pageContent.getGroupList()[i].getTemplate() != null &&
                                            (pageContent.getGroupList()[i].getTemplate().equalsIgnoreCase("carousel-a") || pageContent.getGroupList()[i].getTemplate().equalsIgnoreCase("carousel-b")
                                                    || pageContent.getGroupList()[i].getTemplate().equalsIgnoreCase("carousel-c") || pageContent.getGroupList()[i].getTemplate().equalsIgnoreCase("carousel-d")
                                                    || pageContent.getGroupList()[i].getTemplate().equalsIgnoreCase("carousel-a-full"))) {
                                        contentContainer.addView(createGroupHeader(pageContent.getGroupList()[i]));
                                    }

                                    if (pageContent.getGroupList()[i].getTemplate() == null) {
                                        pageContent.getGroupList()[i].setTemplate(pageContent.getTemplate());
                                    }

                                    GroupContentView carouselItem = GroupContentView2.create(getContext(),
                                            pageContent.getGroupList()[i], pageContent.isHasGroupBy(), companyInfo, sections, historyItems,
                                            hasFavorite, favorites, favoriteType, pageContent, this);

                                    addContentView(carouselItem);
                                }
                            }
                        }
                        // An empty group list on a clearing response empties the last group view's
                        // items rather than removing the view.
                        if (pageContent.getGroupList().length == 0
                                && clearContent && (GroupContentView) contentContainer.getChildAt(contentContainer.getChildCount() - 1) != null) {

                            ((GroupContentView) contentContainer.getChildAt(contentContainer.getChildCount() - 1)).setItems(null);
                        }
                    }
                }
                if (pageContent != null && pageContent.getHistoryList() != null && pageContent.getHistoryList().length > 0) {
                    List<HistoryItem> content = new ArrayList<>(Collections.singletonList(pageContent.getHistoryList()[0]));
                    // Paging follows the first history entry: it continues when that entry has
                    // results and totalPages is not 1.
                    if (content.size() > 0 && content.get(0).getResultList().length > 0 && res.getPageContent().getTotalPages() != 1L) {
                        hasMorePages = true;
                    } else {
                        hasMorePages = false;
                    }

                    String title = fragmentTitle;
                    if (fragmentTitle == null && pageContent.getTitle() != null) {
                        title = pageContent.getTitle();
                    }

                    // Unlike in showResult, a null template here throws; the exception is only
                    // logged and no chart is added.
                    String template = pageContent.getTemplate().toUpperCase();

                    LaudoGraficosViewImpl chartViewBar, chartViewList;

                    // "LISTA" and the three chart templates all create a LaudoGraficosViewImpl and
                    // pass the template to it. Any other template adds nothing, but the method
                    // still returns before the message text is set.
                    switch (template) {
                        case "LISTA":
                            chartViewList = LaudoGraficosViewImpl.create(getContext(), companyInfo);
                            chartViewList.showItems(pageContent.getHistoryList(), template,
                                    title != null ? title : "");
                            addContentView(chartViewList);
                            break;
                        case "LINHA":
                        case "BARRA":
                        case "PIZZA":
                            chartViewBar = LaudoGraficosViewImpl.create(getContext(), companyInfo);
                            chartViewBar.showItems(pageContent.getHistoryList(), template,
                                    title != null ? title : "");
                            addContentView(chartViewBar);
                            break;
                    }
                    return;
                } else {
                    /* Sections */
                    if (pageContent != null && pageContent.getSectionList() != null && pageContent.getSectionList().length > 0) {
                        // The whole section list goes into one GroupContentView2 that has no
                        // group.
                        sections = new ArrayList<>(Arrays.asList(pageContent.getSectionList()));
                        GroupContentView carouselItem = GroupContentView2.create(getContext(),
                                null, pageContent.isHasGroupBy(), companyInfo, sections, historyItems, hasFavorite, favorites,
                                favoriteType, pageContent, this);
                        addContentView(carouselItem);
                    }
                }

                return;
            } else {
                hasMorePages = false;
                // messageView is shown only when showResultMessage is false.
                if (!showResultMessage) {
                    messageView.setVisibility(View.VISIBLE);
                }
            }
            try {
                if (res != null && res.getPageResult() != null) {
                    messageView.setText(Html.fromHtml(res.getPageResult().getMessage()));
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders the first response on the calling thread. It picks pageContent as loadContent does,
     * records totalPages and groups, loads favorites, sets the container background and flags
     * offline answers. It then renders only the first that applies of: groups through groupLoader,
     * a history chart, or a section view. A null response, or one without page content, shows
     * messageView with its HTML message and turns paging off.
     */
    private void showResult(ListagemResponseGenericDTO res) {
        refreshLayout.setEnabled(true);
        loaded = true;
        if (res != null && res.getPageContent() != null && res.getPageContent().getTotalPages() == 1) {
            hasMorePages = false;
        }
        if (res != null && res.getPageContent() != null) {
            messageView.setVisibility(View.GONE);
            // hasFavorite only records that a "favorite" action exists; the favorite items
            // themselves come from handleFavorites below.
            if (res.getPageSections() != null && res.getPageSections().getActions() != null) {
                for (ActionDTO ac : res.getPageSections().getActions()) {
                    if (ac.getName() != null && ac.getName().equalsIgnoreCase("favorite")) {
                        hasFavorite = true;
                    }
                }
            }

            if (res.getPageContent().getContentList() != null && res.getPageContent().getContentList().length > 0) {
                pageContent = res.getPageContent().getContentList()[contentIndex];
            } else if (res.getPageContent() != null) {
                pageContent = res.getPageContent();
            }

            totalPages = pageContent.getTotalPages();
            if (pageContent != null && pageContent.getGroupList() != null && pageContent.getGroupList().length > 0) {
                groups = new ArrayList<>(Arrays.asList(pageContent.getGroupList()));
            }

            if (res.getPageSections() != null) {
                handleFavorites(res.getPageSections());

            }

            // A response without a background color gets "#CCC".
            if (res != null && res.getPageContent().getBackground() != null) {
                contentContainer.setBackgroundColor(Utils.parseColor(res.getPageContent().getBackground()));
            } else {
                contentContainer.setBackgroundColor(Utils.parseColor("#CCC"));
            }

            // Runs before any group view is created, so each Item already carries its
            // offline-answer flag when drawn.
            markOfflineAnswers();

            if (pageContent != null && pageContent.getGroupList() != null && pageContent.getGroupList().length > 0) {
                // The title is shown while groups are being added; groupLoader hides it again
                // after its first run.
                updateTitleVisibility(true);
                // Groups are added later, one per handler message, starting at index 0, so the
                // refresh spinner is turned off below before they finish.
                groupIndex = 0;
                handler.post(groupLoader);
            } else if (pageContent != null && pageContent.getHistoryList() != null && pageContent.getHistoryList().length > 0) {
                List<HistoryItem> content = new ArrayList<>(Collections.singletonList(pageContent.getHistoryList()[0]));
                if (content.size() > 0 && content.get(0).getResultList().length > 0 && res.getPageContent().getTotalPages() != 1L) {
                    hasMorePages = true;
                } else {
                    hasMorePages = false;
                }

                if (pageTitle == null && pageContent.getTitle() != null) {
                    pageTitle = pageContent.getTitle();
                }
                String title = pageTitle;

                // A missing template becomes "", which matches no case, so no chart is added.
                String template = pageContent.getTemplate() != null ? pageContent.getTemplate().toUpperCase() : "";
                LaudoGraficosViewImpl chartViewBar, chartViewList;

                switch (template) {
                    case "LISTA":
                        chartViewList = LaudoGraficosViewImpl.create(getContext(), companyInfo);
                        chartViewList.showItems(pageContent.getHistoryList(), template,
                                title != null ? title : "");
                        contentContainer.addView(chartViewList);
                        break;
                    case "LINHA":
                    case "BARRA":
                    case "PIZZA":
                        chartViewBar = LaudoGraficosViewImpl.create(getContext(), companyInfo);
                        chartViewBar.showItems(pageContent.getHistoryList(), template,
                                title != null ? title : "");
                        contentContainer.addView(chartViewBar);
                        break;
                }

            } else if (pageContent != null && pageContent.getSectionList() != null && pageContent.getSectionList().length > 0) {
                sections = new ArrayList<>(Arrays.asList(pageContent.getSectionList()));
                GroupContentView carouselItem = GroupContentView2.create(getContext(),
                        null, pageContent.isHasGroupBy(), companyInfo, sections, historyItems, hasFavorite, favorites,favoriteType,
                        pageContent,
                        this);

                contentContainer.addView(carouselItem);
            }
            refreshLayout.setRefreshing(false);
        } else {
            hasMorePages = false;
            messageView.setVisibility(View.VISIBLE);
            try {
                if (res != null && res.getPageResult() != null && res.getPageResult().getMessage() != null)
                    messageView.setText(Html.fromHtml(res.getPageResult().getMessage()));
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * With updateTitle true, the title is shown in the company color, or in white when that color
     * is missing or counts as dark. With false, the title is hidden.
     */
    public final void updateTitleVisibility(boolean updateTitle) {
        if (updateTitle) {
            if (companyInfo != null && companyInfo.getColor() != null && !utils.isColorDark(CommonHelper.parseHexColor(companyInfo.getColor()))) {
                titleView.setTextColor(CommonHelper.parseHexColor(companyInfo.getColor()));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.white));
            }
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Flags items that already have an offline form answer stored. This runs only when the company
     * has offline enabled and the page has groups. It loads the stored hashes for the current user
     * and company. For each item in a group with template "a", it compares them with the
     * Utils.generateHashMD5 result for the value of any action parameter titled "formParameters".
     * A null companyInfo or any other failure stops the marking and is logged.
     */
    private void markOfflineAnswers() {
        try {
            if (companyInfo.getEnableOffline() && pageContent != null && pageContent.getGroupList() != null && pageContent.getGroupList().length > 0) {
                List<String> hashFiles = FormDinamicoEmbarcadoAnswersRealm.getListHashFormParameters(FrameworkApp.getRealm(getContext()), FrameworkApp.userData.getUserId(), companyInfo.getId());
                if (hashFiles != null && hashFiles.size() > 0) {
                    for (int z = 0; z < pageContent.getGroupList().length; z++) {

                        Group objFather = pageContent.getGroupList()[z];

                        if (objFather.getTemplate() != null && objFather.getTemplate().equalsIgnoreCase("a") &&
                                objFather.itemsList != null && objFather.itemsList.length > 0) {
                            for (Item objChild : objFather.itemsList) {
                                if (objChild.getActions() != null && objChild.getActions().size() > 0) {
                                    for (ActionRealm action : objChild.getActions()) {
                                        if (action != null && action.getParameters() != null && action.getParameters().size() > 0) {
                                            for (ParameterRealm p : action.getParameters()) {
                                                if (p != null && p.getTitle() != null && p.getTitle().equalsIgnoreCase("formParameters") &&
                                                        p.getValue() != null) {
                                                    for (String hash : hashFiles) {
                                                        if (hash.equals(Utils.generateHashMD5(p.getValue()))) {
                                                            objChild.setHasOfflineAnswer(true);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Next group index for groupLoader; showResult resets it to 0 before posting.
     */
    private int groupIndex = 0;

    /**
     * Bound to the looper of the thread that creates the fragment, which is the thread groupLoader
     * runs on.
     */
    Handler handler = new Handler();

    /**
     * Adds the group at groupIndex, with a header first for grouped carousel templates, then
     * reposts itself after 100 ms while groups remain. With three groups it runs at about 0, 100
     * and 200 ms and leaves groupIndex at 3. Exceptions are logged, and because the repost comes
     * after the rendering step, an exception there ends the chain so later groups are not added.
     */
    Runnable groupLoader = new Runnable() {
        @Override
        public void run() {
            try {
                if (pageContent.getGroupList() != null && pageContent.getGroupList().length > 0 &&
                        pageContent.getGroupList().length > groupIndex) {

                    Bundle b = new Bundle();
                    b.putSerializable("companyInfo", companyInfo);
                    b.putInt("position", groupIndex);
                    b.putBoolean("isHasGroupBy", pageContent.isHasGroupBy());

                    if (pageContent.getGroupList()[groupIndex].getTemplate() == null) {
                        pageContent.getGroupList()[groupIndex].setTemplate(pageContent.getTemplate());
                    }

                    GroupContentView carouselItem = null;

                    boolean withHeader = false;

                    if (pageContent != null && pageContent.isHasGroupBy()
                            && (pageContent.getGroupList()[groupIndex].getTemplate() != null && pageContent.getGroupList()[groupIndex].getTemplate().equalsIgnoreCase("carousel-a")
                            || pageContent.getGroupList()[groupIndex].getTemplate().equalsIgnoreCase("carousel-b")
                            || pageContent.getGroupList()[groupIndex].getTemplate().equalsIgnoreCase("carousel-c")
                            || pageContent.getGroupList()[groupIndex].getTemplate().equalsIgnoreCase("carousel-d")
                            || pageContent.getGroupList()[groupIndex].getTemplate().equalsIgnoreCase("carousel-d-full"))) {

                        contentContainer.addView(createGroupHeader(pageContent.getGroupList()[groupIndex]));
                        withHeader = true;

                    }

                    // When a header was added, GroupContentView2 receives false for hasGroupBy;
                    // otherwise it receives the page's own value.
                    carouselItem = GroupContentView2.create(getActivity(),
                            pageContent.getGroupList()[groupIndex], !withHeader ? pageContent.isHasGroupBy() : false, companyInfo, sections, historyItems,
                            hasFavorite, favorites, favoriteType, pageContent, PageFragment.this);


                    contentContainer.addView(carouselItem);


                    // Any page count other than exactly 1, including 0, lets scrolling keep
                    // requesting pages.
                    if (pageContent.getTotalPages() != 1L) {
                        hasMorePages = true;
                    } else {
                        hasMorePages = false;
                    }

                    contentContainer.invalidate();


                }

                groupIndex++;

                // Add the remaining groups one at a time
                if (pageContent.getGroupList().length > groupIndex) {
                    handler.postDelayed(this, 100);
                }

                // Runs after every pass, so the title shown by showResult is hidden once the first
                // group has been added.
                updateTitleVisibility(false);
                System.gc();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    };

}
