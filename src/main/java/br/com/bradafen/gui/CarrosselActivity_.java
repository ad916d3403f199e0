/*
 * Runs the help carousel: a ViewPager of fragments from CarouselPagerAdapter, with next and skip
 * buttons. The page count comes from an integer resource and is stored in a static field of
 * HelpActivity, and a page-change listener keeps currentPage in step with the pager. Next advances
 * a page, relabels itself "Inicio" on the last page and, when the label reads "Inicio", marks the
 * carousel as seen and finishes. Skip opens LoginActivity_ the first time the carousel is seen,
 * and otherwise just closes it.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.adapters.CarouselPagerAdapter;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarrosselActivity_
    extends HelpActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Views bound while this notifier is current report here, so setContentView can trigger
     * onViewChanged for this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        // The flag is only restored on re-creation and is saved back in onSaveInstanceState.
        if (savedInstanceState!= null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflating the layout calls onViewChanged, which wires the buttons and the pager.
        setContentView(R.layout.actv_help);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        btnSkip = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_pular));
        btnNext = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_next));
        // The title field is bound to the view with id bt_back.
        txtTitle = ((TextViewPlus) hasViews.internalFindViewById(R.id.bt_back));
        dotsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_dots));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.carousel));
        if (btnNext!= null) {
            btnNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpActivity activity = CarrosselActivity_.this;
                    // Advances from currentPage, which is kept by the page listener below, rather
                    // than from the pager's current item.
                    if (activity.viewPager.getCurrentItem() < HelpActivity.pageCount) {
                        int nextPage = activity.currentPage + 1;
                        activity.viewPager.setCurrentItem(nextPage);
                    }
                    // Last page: the next button turns into "Inicio" and the skip button is hidden
                    if (activity.viewPager.getCurrentItem() == HelpActivity.pageCount - 1) {
                        activity.btnNext.setText("Inicio");
                        activity.btnSkip.setVisibility(View.INVISIBLE);
                    } else {
                        activity.btnNext.setText(activity.getString(R.string.bt_proximo));
                        activity.btnSkip.setVisibility(View.VISIBLE);
                    }
                    // The label doubles as the completion signal: once it reads "Inicio", the
                    // click records that the carousel was seen and closes the screen.
                    if (activity.btnNext.getText().equals("Inicio")) {
                        activity.prefs.setVisualizouCarrossel(true);
                        activity.finish();
                    }
                }

            });
        }
        if (btnSkip!= null) {
            btnSkip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpActivity activity = CarrosselActivity_.this;
                    // On the first viewing, skip records the flag and opens login without calling
                    // finish; on later viewings it only closes the carousel.
                    if (!activity.prefs.isVisualizouCarrossel()) {
                        activity.prefs.setVisualizouCarrossel(true);
                        activity.app.openActivity(activity, LoginActivity_.class);
                        return;
                    }
                    activity.finish();
                }

            });
        }
        baseInit();
        // Reports the help screen to the app's screen tracking, using a string resource as its
        // name.
        app.trackScreen(R.string.Menu_AjudaParaUtilizar);
        // Set after the click listeners exist, but they read it only at click time, so they see
        // this value.
        HelpActivity.pageCount = getResources().getInteger(R.integer.num_paginas_help);
        // The adapter uses the support fragment manager, so its pages are support fragments.
        pagerAdapter = new CarouselPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage equal to the selected index, which the next button adds one
                // to.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

}
