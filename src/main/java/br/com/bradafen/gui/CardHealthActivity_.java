/*
 * Shows a card screen for the company in the companyInfo extra, filling title, subtitle and URL
 * fields from extras before super.onCreate. After binding views it wires the taps: the image and
 * share button call showPatientInfo, the image hides itself and the footer label, the container
 * shows them again, and both buttons close the screen. It then calls showPatientInfo once and sets
 * up the header with the title "Carteirinha", a back chevron and the company color. setIntent
 * re-reads the extras.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardHealthActivity_
    extends CardHealthActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Views bound while this notifier is current report here, so setContentView can trigger
     * onViewChanged for this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Extras map to differently named fields: "attendanceId" to extraTitle, "qrDataView" to
     * extraSubtitle and "attendanceNumber" to extraUrl. Absent keys leave the fields unchanged.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("companyInfo")) {
                companyInfo = ((CompanyInfo) extras_.getSerializable("companyInfo"));
            }
            if (extras_.containsKey("attendanceId")) {
                extraTitle = extras_.getString("attendanceId");
            }
            if (extras_.containsKey("qrDataView")) {
                extraSubtitle = extras_.getString("qrDataView");
            }
            if (extras_.containsKey("attendanceNumber")) {
                extraUrl = extras_.getString("attendanceNumber");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fields are filled before super.onCreate so the base class can already use them.
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflating the layout calls onViewChanged, which binds views and shows the info.
        setContentView(R.layout.actv_cardhealth_view);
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
        avatarView = ((ImageView) hasViews.internalFindViewById(R.id.card_image));
        titleView = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_title));
        contentView = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_conteudo));
        firstButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_direito));
        secondButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_esquerdo));
        container = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_container));
        footerLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.touch_tosee));
        extraView = ((AppHeader) hasViews.internalFindViewById(R.id.header));
        // Held only locally, because it is needed just to attach its click action.
        View shareButton = hasViews.internalFindViewById(R.id.bt_share);
        if (avatarView!= null) {
            avatarView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CardHealthActivity_.this.showPatientInfo();
                    // The image and footer are hidden only on this path; the share button calls
                    // showPatientInfo without hiding them.
                    CardHealthActivity_.this.avatarView.setVisibility(View.GONE);
                    CardHealthActivity_.this.footerLabel.setVisibility(View.GONE);
                }

            });
        }
        if (container!= null) {
            // Tapping the container undoes the image tap by showing the image and footer again.
            container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CardHealthActivity_.this.avatarView.setVisibility(View.VISIBLE);
                    CardHealthActivity_.this.footerLabel.setVisibility(View.VISIBLE);
                }

            });
        }
        if (shareButton!= null) {
            shareButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CardHealthActivity_.this.showPatientInfo();
                }

            });
        }
        if (firstButton!= null) {
            firstButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CardHealthActivity_.this.finish();
                }

            });
        }
        if (secondButton!= null) {
            secondButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CardHealthActivity_.this.finish();
                }

            });
        }
        // Runs once at bind time, before the header setup, so the info shows without a tap.
        showPatientInfo();
        // Any failure while styling the header, for example a null header or companyInfo, is
        // printed and the rest of the header setup is skipped.
        try {
            extraView.titleText.setText("Carteirinha");
            extraView.leftIcon.setImageResource(R.drawable.ic_chevron_left);
            extraView.leftIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CardHealthActivity_.this.onBackPressed();
                }

            });
            // The header gets the company color as returned, without hex parsing.
            extraView.setBackgroundColor(companyInfo.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so fields follow the newly set intent.
        loadExtras();
    }

}
