/*
 * Sets up a ConteudoActivity from intent extras, shared singletons and bound views, then colours
 * it with the company colour, loads the listing for the query extra and listens for refresh
 * broadcasts. onCreate installs its own notifier, registers itself, and fills the singletons and
 * extras before super.onCreate. It then restores the old notifier and sets the layout, and each
 * setContentView override fires onViewChanged. That callback wires two tab buttons, the back icon
 * and the ViewPager. A page change then highlights either the matching sub tab in tabContainer or
 * one of the two fixed tab buttons.
 */
package br.com.bradafen.gui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.TabButtonView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PesquisaOpniaoActivity_ extends ConteudoActivity implements HasViews, OnViewChangedListener {
    /**
     * Collects the listeners registered while it is current; the setContentView overrides notify
     * it to run onViewChanged.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before registering, so this activity listens on its own notifier; the
        // previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        requestTask = BackgroundWebService.getInstance_(this);
        endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
        // Extras are read before super.onCreate, so queryString, baseUrl and companyInfo are
        // already set when the superclass runs.
        loadIntentExtras();
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored; the overrides below still notify
        // viewChangedNotifier_ directly.
        setContentView(R.layout.actv_conteudo);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is attached, so the lookups in onViewChanged find the views; each
        // call repeats every binding and registration.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back after recreation.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    /**
     * Copies each extra that is present into its field: isOpen to pendingReload, path to baseUrl,
     * formParameters to extraValue, query to queryString. Absent keys leave their fields
     * unchanged.
     */
    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("isOpen")) {
                pendingReload = ((boolean) extras_.getBoolean("isOpen"));
            }
            if (extras_.containsKey("path")) {
                baseUrl = ((String) extras_.getString("path"));
            }
            if (extras_.containsKey("formParameters")) {
                extraValue = ((String) extras_.getString("formParameters"));
            }
            if (extras_.containsKey("query")) {
                queryString = ((String) extras_.getString("query"));
            }
            if (extras_.containsKey("companyInfo")) {
                companyInfo = ((CompanyInfo) extras_.getSerializable("companyInfo"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields change here; nothing in this override reloads the listing or rebinds
        // views.
        loadIntentExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong target type fails with ClassCastException at the caller's
        // assignment or explicit cast.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        navigationBar = hasViews.internalFindViewById(R.id.header);
        // The explicit casts throw ClassCastException if the layout holds a view of a different
        // class under that id.
        swipeRefresh = ((SwipeRefreshLayoutPlus) hasViews.internalFindViewById(R.id.srl));
        viewPager = hasViews.internalFindViewById(R.id.viewPager);
        firstTabButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.btp_todos));
        secondTabButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.btp_favoritos));
        tabsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_tab_list));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container));
        floatingButtonLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_footer));
        tabContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sub_tab_list));
        headerLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.barra_titulo));
        floatingButtonContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.bg_actions));
        titleText = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando));
        loadingView = hasViews.internalFindViewById(R.id.viewloading);
        // Kept local because it is only needed to attach the back action.
        View headerLeftIcon = ((View) hasViews.internalFindViewById(R.id.header_left_icon));
        // The null checks let a layout without these ids still bind; both tab buttons pass the
        // tapped view to changeTabs.
        if (firstTabButton != null) {
            firstTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PesquisaOpniaoActivity_.this.changeTabs(view);
                }
            });
        }
        if (secondTabButton != null) {
            secondTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PesquisaOpniaoActivity_.this.changeTabs(view);
                }
            });
        }
        if (headerLeftIcon != null) {
            headerLeftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PesquisaOpniaoActivity_.this.onBackPressed();
                }
            });
        }
        // The listener is attached only when the pager exists in this layout.
        ViewPager tmpViewPager = hasViews.internalFindViewById(R.id.viewPager);
        if (tmpViewPager != null) {
            tmpViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {}

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    // Highlight the selected sub tab, or else the matching tab button
                    if (tabContainer.getVisibility() == View.VISIBLE) {
                        // Relies on page i matching child i of tabContainer and on every child
                        // being a TabButtonView.
                        View selectedTab = tabContainer.getChildAt(position);
                        // Every child is cleared first, so only the tab at position is left
                        // selected.
                        for (int index = 0; index < tabContainer.getChildCount(); index++) {
                            ((TabButtonView) tabContainer.getChildAt(index)).setTabSelected(false);
                        }
                        ((TabButtonView) selectedTab).setTabSelected(true);
                        return;
                    }
                    // Without visible sub tabs, page 0 selects the first button and page 1 the
                    // second; any other page, such as 2, falls back to the first.
                    switch (position) {
                        case 0:
                            setSelectedButton(firstTabButton);
                            return;
                        case 1:
                            setSelectedButton(secondTabButton);
                            return;
                        default:
                            setSelectedButton(firstTabButton);
                            return;
                    }
                }
            });
        }
        // Runs after every field and listener is bound.
        baseInit();
        // Most steps here use companyInfo. If it is null, encodeBase64 throws, the exception is
        // printed, and the listing and colour steps are skipped. The refresh receiver after the
        // try is still registered.
        try {
            // Pull-to-refresh is disabled; only its colour scheme is configured.
            swipeRefresh.setEnabled(false);
            showLoading(false);
            realm = FrameworkApp.getRealm((Context) this);
            // encodedName holds the Base64 form of the company name.
            encodedName = Utils.encodeBase64(companyInfo.getName());
            swipeRefresh.setColorSchemeColors(br.com.bradafen.utils.CommonHelper.parseHexColor(companyInfo.getColor()), br.com.bradafen.utils.CommonHelper.parseHexColor(companyInfo.getColor()));
            // The tab and header colours are applied after the load, so a failure while applying
            // them leaves the listing loaded.
            loadListing(queryString);

            tabsLayout.setBackgroundColor(br.com.bradafen.utils.CommonHelper.parseHexColor(companyInfo.getColor()));
            tabContainer.setBackgroundColor(br.com.bradafen.utils.CommonHelper.parseHexColor(companyInfo.getColor()));
            // navigationBar receives the raw colour string, while the other views receive the
            // parsed int.
            navigationBar.setBackgroundColor(companyInfo.getColor());
            headerLayout.setBackgroundColor(br.com.bradafen.utils.CommonHelper.parseHexColor(companyInfo.getColor()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered on every onViewChanged outside the try, so it runs even when the setup above
        // fails; it matches broadcasts with the action refreshListReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("refreshListReceiver"));
    }
}
