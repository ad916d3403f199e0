/*
 * Wires the exams screen onto MeusExamesActivity by injecting the app, preference and utility
 * objects, copying launch extras into fields, binding the header, two tab buttons and the view
 * pager, and then building the tab adapter. onCreate installs its own view-change notifier around
 * super.onCreate. setContentView then fires onViewChanged, which looks up views and attaches
 * listeners. The tab buttons and page swipes stay in step: tapping a button calls changeTabs, and
 * selecting a page highlights the matching button and reconfigures the toolbar. The orientation
 * flag survives recreation through the saved-instance bundle.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.adapters.ActivityTabPagerAdapter;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.widgets.ButtonPlus;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Every override in this class is final, so no further subclass can change the view binding or the
 * lifecycle order set here.
 */
@Deprecated
public final class MeusExamesActivity_ extends MeusExamesActivity implements HasViews, OnViewChangedListener {
    /**
     * Collects the listeners registered during onCreate and calls each of them every time a
     * content view is set.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Swaps in this screen's notifier and keeps the previous one, so the registration below
        // lands on this notifier and the earlier one can be put back after super.onCreate.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        this.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = FrameworkApp_.getInstance();
        this.prefs = AppPrefsCripto_.getInstance_(this);
        this.util = Utils_.getInstance_(this);
        // Extras are read before super.onCreate, so the parent already has the patient, filter and
        // date fields when its own onCreate runs.
        readExtras();
        // The bundle is null on first launch; on recreation this restores the flag written by
        // onSaveInstanceState, and yields false if the key is absent.
        if (savedInstanceState != null) {
            this.fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Setting the layout triggers notifyViewChanged and so onViewChanged, which is why it
        // comes after the listener is registered.
        setContentView(R.layout.actv_meus_exames);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the view exists, so onViewChanged can find its
        // children; a second call binds the fields again and adds another set of listeners.
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // This is the lookup onViewChanged uses, and it returns null when the id is not in the
        // current layout.
        return findViewById(id);
    }

    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent; keys missing from that intent
        // leave the earlier values in place.
        readExtras();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Any lookup may return null; the buttons and icons are null-checked below, but this.pager
        // is used directly at the end, so the layout must contain viewPagerExames.
        this.toolbar = (AppHeader) hasViews.internalFindViewById(R.id.header);
        this.tabButtonOne = (ButtonPlus) hasViews.internalFindViewById(R.id.btp_todos);
        this.tabButtonTwo = (ButtonPlus) hasViews.internalFindViewById(R.id.btp_favoritos);
        this.pager = (ViewPager) hasViews.internalFindViewById(R.id.viewPagerExames);
        this.titleLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.barra_titulo);
        this.iconImage = (ImageView) hasViews.internalFindViewById(R.id.iv_barra_pager);
        View view_leftIcon = hasViews.internalFindViewById(R.id.header_left_icon);
        View view_rightTitleIcon = hasViews.internalFindViewById(R.id.header_right_text_icon);
        if (view_leftIcon != null) {
            view_leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeusExamesActivity_.this.finish();
                }
            });
        }
        if (this.tabButtonOne != null) {
            this.tabButtonOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both tab buttons route to changeTabs and pass the tapped view.
                    MeusExamesActivity_.this.changeTabs(v);
                }
            });
        }
        if (this.tabButtonTwo != null) {
            this.tabButtonTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeusExamesActivity_.this.changeTabs(v);
                }
            });
        }
        if (view_rightTitleIcon != null) {
            view_rightTitleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // The pager is looked up again for the listener and is the same view as this.pager.
        ViewPager viewPager = (ViewPager) hasViews.internalFindViewById(R.id.viewPagerExames);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Only position 1 maps to the second button, so position 0, or any other index
                    // such as 2, highlights the first button.
                    MeusExamesActivity_.this.setSelectedButton(position != 1 ? MeusExamesActivity_.this.tabButtonOne : MeusExamesActivity_.this.tabButtonTwo);
                    MeusExamesActivity_.this.configureToolbar();
                }
            });
        }
        // baseInit and configureToolbar run only after every view field above is bound.
        baseInit();
        configureToolbar();
        // Keeps pages up to two positions from the current one alive, so swiping between the tabs
        // does not rebuild their content.
        this.pager.setOffscreenPageLimit(2);
        this.pagerAdapter = new ActivityTabPagerAdapter(this, this.pager);
        setupTabs();
        // Highlights the first tab at start, and this runs before the queued setupTabs task.
        setSelectedButton(this.tabButtonOne);
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra_id_paciente")) {
                this.patientId = extras.getString("extra_id_paciente");
            }
            if (extras.containsKey("extra_nome_paciente")) {
                this.patientName = extras.getString("extra_nome_paciente");
            }
            if (extras.containsKey("extra_desc_paciente")) {
                this.patientDescription = extras.getString("extra_desc_paciente");
            }
            if (extras.containsKey("filterID")) {
                // The value is read as Serializable, so any stored value that is not an Integer
                // makes this cast throw.
                this.filterId = (Integer) extras.getSerializable("filterID");
            }
            if (extras.containsKey("name")) {
                this.searchName = extras.getString("name");
            }
            if (extras.containsKey("dateStart")) {
                this.startDate = extras.getString("dateStart");
            }
            if (extras.containsKey("dateEnd")) {
                this.endDate = extras.getString("dateEnd");
            }
            if (extras.containsKey("cardID")) {
                this.cardId = extras.getString("cardID");
            }
            if (extras.containsKey("PrimeiraRequisicao")) {
                this.firstRequest = extras.getBoolean("PrimeiraRequisicao");
            }
            if (extras.containsKey("query")) {
                this.query = extras.getString("query");
            }
        }
    }

    // Runs the parent's tab setup on the UI thread.
    @Override
    public final void setupTabs() {
        // With a zero delay the task is still queued on the main looper rather than run inline, so
        // the parent's tab setup happens after onViewChanged returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MeusExamesActivity_.super.setupTabs();
            }
        }, 0L);
    }
}
