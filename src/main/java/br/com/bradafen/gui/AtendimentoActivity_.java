/*
 * Opens a list screen driven by a CompanyInfo and either a search URL or an ActionDTO, copying
 * intent extras into fields, binding views and wiring the tab, back and pager listeners. When an
 * ActionDTO is present, the screen reads its parameters, starts LoadFormActivity_ for a result and
 * stops its own setup there. Otherwise it disables swipe refresh, calls showLoading(false), loads
 * searchUrl, applies the company color and registers refreshReceiver for the local
 * "refreshListReceiver" broadcast. The nested builder puts the extras that this class reads back
 * by the same keys.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.framework.view.NoScrollViewPager;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.gui.views.SearchBar;
import br.com.bradafen.gui.views.TabButtonView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills PageContentActivity's fields from the intent extras and the layout, then
 * wires its listeners. Fields read from extras are set before super.onCreate, so the base class
 * can use them there.
 */
public final class AtendimentoActivity_
    extends PageContentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Views bound while this notifier is current report here, so setContentView can trigger
     * onViewChanged for this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Entry point for callers: extras set on the returned builder arrive under the keys that
     * sendRefreshBroadcast reads.
     */
    public static AtendimentoActivityIntentBuilder intentBuilder(Context context) {
        return new AtendimentoActivityIntentBuilder(context);
    }

    /**
     * Copies each extra only if its key is present, so a missing key keeps the field's current
     * value instead of resetting it. ActionDTO and CompanyInfo come back through getSerializable
     * and are cast directly.
     */
    private void sendRefreshBroadcast() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("isOpen")) {
                reloadFlag = extras_.getBoolean("isOpen");
            }
            if (extras_.containsKey("deleteGallery")) {
                galleryMode = extras_.getBoolean("deleteGallery");
            }
            if (extras_.containsKey("path")) {
                basePath = extras_.getString("path");
            }
            if (extras_.containsKey("formParameters")) {
                sourceUrl = extras_.getString("formParameters");
            }
            if (extras_.containsKey("query")) {
                searchUrl = extras_.getString("query");
            }
            if (extras_.containsKey("actionSearch")) {
                action = ((ActionDTO) extras_.getSerializable("actionSearch"));
            }
            if (extras_.containsKey("companyInfo")) {
                companyInfo = ((CompanyInfo) extras_.getSerializable("companyInfo"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own until super.onCreate
        // returns, then the previous one is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        requestTask = BackgroundWebService.getInstance_(this);
        endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
        // Extras are read after the helpers are assigned but before super.onCreate, so the base
        // class sees them.
        sendRefreshBroadcast();
        // The flag is only restored on re-creation; on a first launch it keeps its field default.
        if (savedInstanceState!= null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflating here runs onViewChanged through the setContentView override, after
        // super.onCreate has finished.
        setContentView(R.layout.actv_conteudo);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written after super so the same key is read back in onCreate on the next creation.
        savedInstanceState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so views are rebound whichever
        // overload is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups by id that are absent from the layout leave the field null, which is why the
        // click listeners below are guarded.
        navigationView = ((AppHeader) hasViews.internalFindViewById(R.id.header));
        refreshLayout = ((SwipeRefreshLayoutPlus) hasViews.internalFindViewById(R.id.srl));
        viewPager = ((NoScrollViewPager) hasViews.internalFindViewById(R.id.viewPager));
        firstTabButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.btp_todos));
        secondTabButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.btp_favoritos));
        tabsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_tab_list));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container));
        floatingButtonLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_footer));
        tabStrip = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sub_tab_list));
        containerLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.actions_container));
        headerLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_header_container));
        searchView = ((SearchBar) hasViews.internalFindViewById(R.id.search_bar));
        floatingButtonFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.bg_actions));
        loadingText = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando));
        subtitle = ((TextViewPlus) hasViews.internalFindViewById(R.id.group_action));
        loadingView = ((LoaderView) hasViews.internalFindViewById(R.id.viewloading));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_separador));
        // Held only locally, because it is needed just to attach the back action.
        View headerLeftIcon = hasViews.internalFindViewById(R.id.header_left_icon);
        if (firstTabButton!= null) {
            firstTabButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AtendimentoActivity_.this.changeTabs(view);
                }

            });
        }
        if (secondTabButton!= null) {
            secondTabButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AtendimentoActivity_.this.changeTabs(view);
                }

            });
        }
        if (headerLeftIcon!= null) {
            headerLeftIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AtendimentoActivity_.this.onBackPressed();
                }

            });
        }
        // The same view as viewPager, looked up again as a plain ViewPager to attach the listener.
        ViewPager pager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        if (pager != null) {
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Fields are read through the base type at selection time, so later
                    // reassignment of tabStrip or the buttons is seen.
                    PageContentActivity activity = AtendimentoActivity_.this;
                    // Sub tabs visible: mark only the tab of the selected page
                    if (activity.tabStrip.getVisibility() == View.VISIBLE) {
                        // Each child of tabStrip is cast to TabButtonView. Every child is cleared
                        // and then the one at the page index is set, so exactly one is marked; for
                        // example, selecting page 2 marks the third child.
                        View childAt = activity.tabStrip.getChildAt(position);
                        for (int i = 0; i < activity.tabStrip.getChildCount(); i++) {
                            ((TabButtonView) activity.tabStrip.getChildAt(i)).setTabSelected(false);
                        }
                        ((TabButtonView) childAt).setTabSelected(true);
                        return;
                    }
                    // Without sub tabs, page 0 highlights the first button, page 1 the second, and
                    // any other index falls back to the first.
                    switch (position) {
                        case 0:
                            activity.setSelectedButton(activity.firstTabButton);
                            return;
                        case 1:
                            activity.setSelectedButton(activity.secondTabButton);
                            return;
                        default:
                            activity.setSelectedButton(activity.firstTabButton);
                            return;
                    }
                }

            });
        }
        // Runs after all fields and listeners are in place, before the task handler is set.
        baseInit();
        // Points the background web service at this activity so its results come back here.
        requestTask.setHandler(this);
        // Action path: companyInfo is dereferenced here outside the try block below.
        if (action!= null) {
            encodedName = Utils.encodeBase64(companyInfo.getName());
            String initialForm = "";
            String query = "";
            // A parameter matches when either its name or its title equals the key. If several
            // match, the last one wins, and keys with no match keep "" (or the sourceUrl from the
            // extras).
            for (ParameterDTO parameterDTO : action.getParameters()) {
                if (((parameterDTO.getName()!= null)&&parameterDTO.getName().equals("formParameters"))||((parameterDTO.getTitle() != null)&&parameterDTO.getTitle().equals("formParameters"))) {
                    sourceUrl = parameterDTO.getValue();
                }
                if (((parameterDTO.getName()!= null)&&parameterDTO.getName().equals("initialSearchForm"))||((parameterDTO.getTitle() != null)&&parameterDTO.getTitle().equals("initialSearchForm"))) {
                    initialForm = parameterDTO.getValue();
                }
                if (((parameterDTO.getName()!= null)&&parameterDTO.getName().equals("querystring"))||((parameterDTO.getTitle() != null)&&parameterDTO.getTitle().equals("querystring"))) {
                    query = parameterDTO.getValue();
                }
            }
            // Starts the form in search mode with request code 465; the return skips the list
            // setup and the receiver registration below.
            LoadFormActivity_.newIntentBuilder(this).formId(initialForm).companyInfo(companyInfo).formParameters(sourceUrl).queryString(query).pesquisa().startForResult(465);
            return;
        }
        // Any exception in this block, such as a null companyInfo or view, is printed and the rest
        // of the block is skipped.
        try {
            refreshLayout.setEnabled(false);
            showLoading(false);
            encodedName = Utils.encodeBase64(companyInfo.getName());
            // The same parsed company color is passed twice as the refresh spinner's color scheme.
            refreshLayout.setColorSchemeColors(CommonHelper.parseHexColor(companyInfo.getColor()), CommonHelper.parseHexColor(companyInfo.getColor()));
            loadUrl(searchUrl);
            tabsLayout.setBackgroundColor(CommonHelper.parseHexColor(companyInfo.getColor()));
            tabStrip.setBackgroundColor(CommonHelper.parseHexColor(companyInfo.getColor()));
            // The header takes the raw company color, while the rows above pass it through
            // CommonHelper.parseHexColor.
            navigationView.setBackgroundColor(companyInfo.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The receiver is registered only on the path without an action.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("refreshListReceiver"));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so fields follow the newly set intent; only keys present in the new
        // intent overwrite values.
        sendRefreshBroadcast();
    }

    /**
     * Builds an intent aimed at AtendimentoActivity_ and chooses who starts it.
     */
    public static final class AtendimentoActivityIntentBuilder
        extends ActivityIntentBuilder<AtendimentoActivityIntentBuilder>
    {

        /**
         * When set, these fragments start the activity so the result returns to them instead of to
         * the context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public AtendimentoActivityIntentBuilder(Context context) {
            super(context, AtendimentoActivity_.class);
        }

        /**
         * Takes no argument: it always stores true, which the activity reads into galleryMode.
         */
        public AtendimentoActivityIntentBuilder withDeleteGallery() {
            return super.extra("deleteGallery", true);
        }

        public AtendimentoActivityIntentBuilder withCompanyInfo(CompanyInfo companyInfo) {
            return super.extra("companyInfo", companyInfo);
        }

        public AtendimentoActivityIntentBuilder withPath(String path) {
            return super.extra("path", path);
        }

        public AtendimentoActivityIntentBuilder withQuery(String query) {
            return super.extra("query", query);
        }

        /**
         * Precedence is the support fragment, then the framework fragment, then an Activity
         * context; any other context starts the activity without a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                // This call passes no options, unlike the other branches.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        androidx.core.app.ActivityCompat.startActivityForResult(
                            ((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
