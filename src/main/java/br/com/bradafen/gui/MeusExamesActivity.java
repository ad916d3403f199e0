/*
 * Exam screen, marked deprecated, that shows one patient's exams in a two-tab pager (list and
 * favorites), with views and launch extras injected by AndroidAnnotations. setupTabs gives both
 * tab fragments one shared Bundle with the patient id and query, then registers this activity as
 * the ExamesListener of the first tab. The listener methods let that fragment put a title, a
 * subtitle and header actions on this screen. addAction turns a header action into a dropdown
 * popup, and the two tab buttons switch pages through their view tags.
 */
package br.com.bradafen.gui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.bradafen.adapters.ActionAdapter;
import br.com.bradafen.adapters.ActivityTabPagerAdapter;
import br.com.bradafen.gui.profile.ExamesFragment;
import br.com.bradafen.gui.profile.ExamesViewsFragment;
import br.com.bradafen.gui.profile.FavoriteExamesFragmentViews;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.realmobjects.ParameterRealm;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.bradafen.widgets.ButtonPlus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EActivity(R.layout.actv_meus_exames)
public class MeusExamesActivity extends BaseActivity implements ExamesFragment.ExamesListener {

    @ViewById
    AppHeader toolbar;

    @ViewById
    RelativeLayout titleLayout;

    @ViewById
    ButtonPlus tabButtonOne;

    @ViewById
    ButtonPlus tabButtonTwo;

    @ViewById
    ViewPager pager;

    @ViewById
    ImageView iconImage;

    /**
     * Launch extras that AndroidAnnotations fills from the intent under the keys given; of these,
     * only patientId and query are passed on to the tabs here.
     */
    @Extra("extra_id_paciente")
    String patientId;

    @Extra("extra_nome_paciente")
    String patientName;

    @Extra("extra_desc_paciente")
    String patientDescription;

    @Extra("filterID")
    Integer filterId;

    @Extra("name")
    String searchName;

    @Extra("dateStart")
    String startDate;

    @Extra("dateEnd")
    String endDate;

    @Extra("cardID")
    String cardId;

    @Extra("PrimeiraRequisicao")
    boolean firstRequest;

    /**
     * With no key given, this extra is read under the field's own name, "query".
     */
    @Extra
    String query;

    ActivityTabPagerAdapter pagerAdapter;


    /**
     * Sets the header title and shows the left chevron icon in place of the left text label.
     */
    public final void configureToolbar() {

        toolbar.titleText.setText(getString(R.string.title_meus_exames));
        toolbar.leftIcon.setImageResource(R.drawable.ic_chevron_left);
        toolbar.leftIcon.setVisibility(View.VISIBLE);
        toolbar.leftIconText.setVisibility(View.GONE);
    }

    @Override
    public final void addAction(final ActionRealm action) {
        // Shows the action's icon as a header button; every tap builds a new popup anchored below
        // the tapped view.
        setAction(action.getDTO().getIcon(this, false), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.popup_layout, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                List<ActionDTO> actionList = new ArrayList<>();

                // Splits the action into one ActionDTO per parameter, each copying the action's
                // name, path, title, order and levels but carrying only that single parameter, so
                // the popup shows one row per parameter; an action without parameters gives an
                // empty popup list.
                for (ParameterRealm realmParameter : action.getParameters()) {
                    ParameterDTO[] dtoParameters = new ParameterDTO[]{realmParameter.getDTO()};
                    ActionDTO actionDTO = new ActionDTO(action.getName(), dtoParameters, action.getPath(), action.getTitle(), action.getOrder(), "", action.getPermissionLevel(), action.getPublishLevel());
                    actionList.add(actionDTO);
                }
                ActionAdapter adapter = new ActionAdapter(MeusExamesActivity.this, actionList);
                RecyclerView lvPopupList = (RecyclerView) popupView.findViewById(R.id.rv_popup_list);
                lvPopupList.setHasFixedSize(true);
                lvPopupList.setLayoutManager(new LinearLayoutManager(MeusExamesActivity.this));
                lvPopupList.setAdapter(adapter);

                popupWindow.setAnimationStyle(R.style.AnimationResize);
                // On Android a PopupWindow needs a background drawable for outside touches to
                // dismiss it, which the next call enables.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());

                // Set popup window outside touchable status
                popupWindow.setOutsideTouchable(true);
                // Show the popup window as drop down
                popupWindow.showAsDropDown(v);
            }
        });
    }

    @Override
    public final void setTitle2(String text) {
        // Makes the title area visible before the text is set, since that layout can start hidden.
        titleLayout.setVisibility(View.VISIBLE);
        setTitle(text);
    }

    @Override
    public final void setSubtitle(String text) {
        setSubTitle(text);
    }

    @UiThread
    public void setupTabs() {
        Bundle args = new Bundle();
        args.putString("extra_id_paciente", patientId);
        args.putString("query", query);
        pagerAdapter.addTab(getString(R.string.lb_lista_caps), ExamesViewsFragment.class, args);
        pagerAdapter.addTab(getString(R.string.lb_favoritos_caps), FavoriteExamesFragmentViews.class, args);
        ((ExamesFragment) pagerAdapter.getItem(0)).listener = this;
    }

    @Override
    public void showLoading(boolean loading) {

    }

    /**
     * Shared by both tab buttons; each button's tag must be a String holding its page index, so a
     * tag of "1" selects the second page, while a missing or non-numeric tag throws.
     */
    @Click({R.id.tab_button_one, R.id.tab_button_two})
    public void changeTabs(View view) {
        setSelectedButton(view);
        pager.setCurrentItem(Integer.parseInt((String) view.getTag()));
    }
    /**
     * Resets both buttons to translucent text and the unselected background, then marks only the
     * given view as selected; the view must be a ButtonPlus or the cast fails.
     */
    public void setSelectedButton(View view) {

        tabButtonOne.setTextColor(getResources().getColor(R.color.semi_translucid_white));
        tabButtonTwo.setTextColor(getResources().getColor(R.color.semi_translucid_white));

        tabButtonOne.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);
        tabButtonTwo.setBackgroundResource(R.drawable.selector_pager_tab_strip_meus_exames_bg);

        view.setBackgroundResource(R.drawable.pager_tab_strip_meus_exames_bg_selected);

        ButtonPlus button = (ButtonPlus) view;
        button.setTextColor(getResources().getColor(android.R.color.white));
    }
}
