/*
 * Injects the dependencies of ContentFragment and binds its views, then builds the page once the
 * view exists. onCreate fills the app, web service task, preference and Utils fields with this
 * instance's notifier installed around super.onCreate. onCreateView inflates actv_conteudo when
 * the parent supplies none, and onViewCreated fires onViewChanged. onViewChanged looks up every
 * view, attaches the tab, back, reload and page listeners, and colors the loading and refresh
 * views from the company color. It then builds navigation, header, pager and footer from the first
 * menuData entry of the hosting MainMenuActivity, or calls loadContent, and finally handles the
 * search form and any warning dialog.
 */
package br.com.bradafen.gui.profile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.forms.FormDinamicoRealm;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.ws.WarningDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CommonHelper;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuPageFragmentViews extends ContentFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier for the span of super.onCreate routes
        // registerOnViewChangedListener to this fragment's notifier; the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        // These beans are obtained with getActivity(), so the fragment must already be attached
        // when onCreate runs.
        contentTask = BackgroundWebService.getInstance_(getActivity());
        endPointPrefs = EndPointPrefsCripto_.getInstance_(getActivity());
        utils = Utils_.getInstance_(getActivity());
        userPrefs = AppPrefsCripto_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated without attaching because the container adds the returned view itself.
            rootView = inflater.inflate(R.layout.actv_conteudo, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Every bound view is dropped with the view tree; onViewChanged binds them again for the
        // next view.
        rootView = null;
        searchBar = null;
        tabsView = null;
        refreshLayout = null;
        viewPager = null;
        previousButton = null;
        nextButton = null;
        actionsLayout = null;
        loadingLayout = null;
        tabsLayout = null;
        emptyLayout = null;
        headerLayout = null;
        loginRequiredLayout = null;
        titleView = null;
        loadingText = null;
        headerTextB = null;
        headerTextA = null;
        loadingView = null;
        floatingButtonContainer = null;
        footerLayout = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        searchBar = hasViews.internalFindViewById(R.id.search_bar);
        // These casts require the header id to be an AppHeader and tv_separador a TextView,
        // otherwise a ClassCastException is thrown.
        tabsView = (AppHeader) hasViews.internalFindViewById(R.id.header);
        refreshLayout = hasViews.internalFindViewById(R.id.srl);
        viewPager = hasViews.internalFindViewById(R.id.viewPager);
        previousButton = hasViews.internalFindViewById(R.id.btp_todos);
        nextButton = hasViews.internalFindViewById(R.id.btp_favoritos);
        actionsLayout = hasViews.internalFindViewById(R.id.ll_tab_list);
        loadingLayout = hasViews.internalFindViewById(R.id.ll_loading_container);
        tabsLayout = hasViews.internalFindViewById(R.id.ll_tab_list_graph);
        emptyLayout = hasViews.internalFindViewById(R.id.actions_container);
        headerLayout = hasViews.internalFindViewById(R.id.ll_header_container);
        loginRequiredLayout = hasViews.internalFindViewById(R.id.btn_reload);
        titleView = (TextView) hasViews.internalFindViewById(R.id.tv_separador);
        loadingText = hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        headerTextB = hasViews.internalFindViewById(R.id.ico_action);
        headerTextA = hasViews.internalFindViewById(R.id.group_action);
        loadingView = hasViews.internalFindViewById(R.id.viewloading);
        floatingButtonContainer = hasViews.internalFindViewById(R.id.bg_actions);
        footerLayout = hasViews.internalFindViewById(R.id.ll_footer);
        // Kept local because it only needs a click listener and is not read elsewhere.
        View header_left_icon = hasViews.internalFindViewById(R.id.header_left_icon);
        // Each listener is attached only when its view exists in the layout, so a missing id is
        // skipped rather than failing.
        if (previousButton != null) {
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Both tab buttons share onTabClicked, which gets the clicked view to tell
                    // them apart.
                    MenuPageFragmentViews.this.onTabClicked(v);
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MenuPageFragmentViews.this.onTabClicked(v);
                }
            });
        }
        if (header_left_icon != null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MenuPageFragmentViews.this.goBack();
                }
            };
            header_left_icon.setOnClickListener(listener);
        }
        if (loginRequiredLayout != null) {
            loginRequiredLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The reload view hides itself before retrying, and loadContent is called with
                    // no argument.
                    MenuPageFragmentViews.this.loginRequiredLayout.setVisibility(View.GONE);
                    MenuPageFragmentViews.this.loadContent(null);
                }
            });
        }
        // The same view as viewPager, looked up again as a ViewPager to attach the page listener.
        ViewPager viewPagerV4 = (ViewPager) hasViews.internalFindViewById(R.id.viewPager);
        if (viewPagerV4 != null) {
            viewPagerV4.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page index N selects child N of tabsLayout; a page with no matching child
                    // passes null, since getChildAt returns null out of range.
                    MenuPageFragmentViews.this.selectTab(MenuPageFragmentViews.this.tabsLayout.getChildAt(position));
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

            });
        }

        // Without a company name, formPath keeps the value it already had.
        if (companyInfo != null && companyInfo.getName() != null) {
            formPath = Utils.encodeBase64(companyInfo.getName());
        }
        // Opened here because the search form lookup below reads from it.
        realm = FrameworkApp.getRealm(getContext());
        // Both typefaces load from assets/fonts/<name>.ttf, with names from string resources; a
        // missing asset makes createFromAsset throw.
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + getString(R.string.font_name) + ".ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + getString(R.string.font_icons_name) + ".ttf");
        // Runs before the color, menu, search form and warning steps below.
        loadArguments();
        // Pull-to-refresh is switched off; the layout still gets its color scheme below.
        this.refreshLayout.setEnabled(false);
        if (loadingView != null) {
            // A missing or dark company color gives white loading text and leaves the loading
            // background alone; a light color tints both the text and the background. companyInfo
            // must be non-null here.
            if (companyInfo.getColor() == null || utils.isColorDark(CommonHelper.parseHexColor(companyInfo.getColor()))) {
                loadingText.setTextColor(getResources().getColor(R.color.white));
            } else {
                loadingText.setTextColor(CommonHelper.parseHexColor(companyInfo.getColor()));
                Utils.loadingBackgroundColor(getActivity(), loadingView, companyInfo.getColor());
            }
        }
        try {
            // The company color fills both scheme slots; any exception from parsing it is only
            // logged, and the scheme keeps its earlier colors.
            this.refreshLayout.setColorSchemeColors(CommonHelper.parseHexColor(companyInfo.getColor()), CommonHelper.parseHexColor(companyInfo.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String menuId = getArguments().getString("menuId");
        // With a menu id but no menu data yet, the host is asked to load it with index 0; the cast
        // requires the host to be a MainMenuActivity.
        if (menuId != null && !menuId.isEmpty() && ((MainMenuActivity) getActivity()).menuData.size() == 0) {
            ((MainMenuActivity) getActivity()).loadLocales(menuId, 0);
        }
        // If menuData is still empty when this check runs, or menuId is null, the else branch
        // falls back to loadContent.
        if (menuId != null && ((MainMenuActivity) getActivity()).menuData.size() > 0) {
            // Both currentListing and listing start from the first menu entry.
            currentListing = ((MainMenuActivity) getActivity()).menuData.get(0).getMenu();
            listing = ((MainMenuActivity)getActivity()).menuData.get(0).getMenu();
            if (listing != null) {
                if(listing.getPageNavigation() != null){
                    setupNavigation(listing.getPageNavigation());
                }
                if (listing.getPageHeader() != null){
                    addHeader(listing.getPageHeader());
                }
                if(listing.getPageContent() != null){
                    // The pager is built only when page content exists, and it is passed the
                    // sections even if they are null.
                    setupPager(listing.getPageSections(), listing.getPageContent());
                }
                if ((listing.getPageFooter() != null)) {
                    try {
                        // The footer is made visible before its buttons are built, so a failure in
                        // the builder is only logged and leaves the footer shown.
                        footerLayout.setVisibility(View.VISIBLE);
                        ActionDTO.getFloatingButtonGroup(getActivity(), footerLayout,
                                listing.getPageFooter().getActions(), floatingButtonContainer, companyInfo.getColor(),
                                true, getActivity(), companyInfo.getColorBaseFont());
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            }
        } else {
            loadContent(null);
        }

        try {
            // A form already stored in Realm opens directly; otherwise it is requested and its id
            // is kept in pendingSearch.
            if (searchFormId != null){
                FormDinamicoRealm formRealm = (FormDinamicoRealm) realm.where(FormDinamicoRealm.class)
                        .equalTo("formId",searchFormId)
                        .findFirst();
                if (formRealm != null){
                    openForm(formRealm.getForm());
                }else{
                    loadForm(searchFormId);
                    pendingSearch =searchFormId;
                }
            }
            // These colors sit in the same try as the form steps, so a failure there skips them.
            actionsLayout.setBackgroundColor(CommonHelper.parseHexColor(companyInfo.getColor()));
            tabsView.setBackgroundColor(companyInfo.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(warning != null) {
            WarningDTO warningDTO = warning;
            // Matching ignores case; a type outside the four cases shows no dialog.
            switch (warningDTO.getType().toLowerCase()) {
                case "info":
                    Utils.infoMessage(getContext(),"","",warningDTO.getMessage(),"","", true, true, warningDTO.getArrayActions());
                    break;
                case "error":
                    // Only the error dialog gets an OK label; the other three pass empty labels.
                    Utils.errorMessage(getContext(),"","",warningDTO.getMessage(), getString(R.string.ok),"", true, warningDTO.getArrayActions());
                    break;
                case "success":
                    Utils.successMessage(getContext(),"","",warningDTO.getMessage(),"","", true, warningDTO.getArrayActions(),null);
                    break;
                case "warning":
                    Utils.warningMessage(getContext(),"","",warningDTO.getMessage(),"","", true, warningDTO.getArrayActions());
                    break;
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged runs here, after the view exists, so all lookups and the page setup use
        // the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
