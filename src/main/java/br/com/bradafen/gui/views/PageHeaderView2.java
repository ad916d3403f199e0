/*
 * Renders a page header from a PageHeaderDTO. bindHeader stores the DTO and then sets the
 * background (image URL, hex colour or app default), the logo, a block of detail text and the
 * action buttons, in that order. Detail values have $profile.* placeholders replaced from
 * FrameworkApp.userData, are wrapped as HTML paragraphs and are handed to the HtmlDetailView.
 * Actions are laid out in setActionS: a default action can take the click of the whole header, and
 * longer lists show icon buttons in actionsContainer with the surplus in an overflow popup opened
 * from actionIcon. The view fields are filled by InflatedPageHeaderView, so bindHeader must run
 * after that binding.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.AppConfig;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.PageHeaderDTO;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.ActionPopup;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pageheader_template_b)
public class PageHeaderView2 extends RelativeLayout {

    Context context;

    @ViewById
    FrameLayout container;

    @ViewById
    ImageView backgroundImage;

    @ViewById
    ImageView logo;

    @ViewById
    LinearLayout actionsContainer;

    @ViewById
    HtmlDetailView htmlDetail;

    @ViewById
    TextViewPlus actionIcon;

    /**
     * Kept so that setupTextAction can read the header colour while the action buttons are built.
     */
    PageHeaderDTO header;

    /**
     * Built only when there are overflow actions; the click listener reads this field when it is
     * clicked, not when it is created.
     */
    ActionPopup overflowMenu;

    public PageHeaderView2(Context context) {
        super(context);
        this.context = context;
    }

    private void renderDetails(RealmList<Detail> details, String textColor) {

        // A null or empty colour falls back to the app colour, so every paragraph gets some colour
        // value.
        if (textColor == null || textColor.isEmpty()) {
            textColor = AppConfig.current.getColor();
        }

        List<String> divsDetails = new ArrayList<>();
        for (Detail detail : details) {
            String value = detail.getValue();
            // Empty values produce no paragraph. Only the colour and substituted profile data are
            // escaped; the rest of the value goes into the HTML as returned.
            if (!value.isEmpty()) {
                value = resolveProfileTokens(value);
                String detailEl = "<p style='font-size:14px;margin:3px;color:" + TextUtils.htmlEncode(textColor) + "'>" + value
                        + "</p>";
                divsDetails.add(detailEl);
            }
        }

        String html = "";
        String body = "";
        for (String div : divsDetails) {
            body += div;
        }
        // The stylesheet comes from CommonHelper.buildWebStyle. If every detail was empty, the
        // body is empty, but the page is still set, which replaces any earlier content.
        html = "<html>" + CommonHelper.buildWebStyle(this.getContext(), AppConfig.current, null) + "<body>" + body
                + "</body></html>";
        htmlDetail.getHTMLView().setHtml(html);
    }

    // Replaces the $profile.* placeholders with the logged-in user's data (the text is lower-cased on each match)
    private static String resolveProfileTokens(String detailString) {
        String profileToken = "profile.";
        String profileContent = "";
        // The check is case-insensitive. A null string, a string without "profile.", or no
        // logged-in user data returns the input unchanged.
        if (detailString != null && detailString.toLowerCase().contains(profileToken)) {
            if (FrameworkApp.userData != null) {
                String token;
                // Name
                token = "$profile.name";
                // Each token is tested against the lower-cased text, so "$Profile.Email" also
                // matches. For example, "Contato: $PROFILE.EMAIL" becomes "contato: " followed by
                // the escaped email.
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getName());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
                // document type
                token = "$profile.documenttype";
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getDocumentType());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
                // email
                token = "$profile.email";
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getEmail());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
                // document number
                token = "$profile.documentnumber";
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getDocumentType());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
                // phonenumber
                token = "$profile.phone";
                // Area code and number are joined with no separator. For example, "11" and
                // "55550000" give "1155550000".
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getPhone().getAreaCode()
                            + FrameworkApp.userData.getPhone().getPhoneNumber());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
                // zipcode
                token = "$profile.address.zipcode";
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getZipCode());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
                // street
                token = "$profile.address.addressline1";
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getAddressLine1());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
                // number
                token = "$profile.address.number";
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getNumber());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
                // addressline2
                token = "$profile.address.addressline2";
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getAddressLine2());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
                // district
                token = "$profile.address.district";
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getDistrict());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
                // city
                token = "$profile.address.city";
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getCity());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
                // state
                token = "$profile.address.state";
                if (detailString.toLowerCase().contains(token)) {
                    profileContent = TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getState());
                    detailString = detailString.toLowerCase().replace(token, profileContent);
                }
            }
        }
        return detailString;
    }

    private void setActionS(PageHeaderDTO header) {
        if (header.getItem() != null) {
            if (header.getItem().getActions() != null && header.getItem().getActions().size() > 0) {

                // This starts as the full list size and drops by one when a non-zero default
                // action is taken out for the header click.
                int nActions = header.getItem().getActions().size();

                List<ActionDTO> overActions = new ArrayList<>();

                // When actionDefault is present, an index equal to or past the end only shows a
                // toast. Index 0 changes nothing. Any other valid index binds that action to a
                // click anywhere on the header and reduces nActions.
                if (header.getItem().getActionDefault() != null) {
                    if (header.getItem().getActions().size() <= header.getItem().getActionDefault()) {
                        Toast.makeText(getContext(), getContext().getString(R.string.action_default_notfound),
                                Toast.LENGTH_SHORT).show();
                    } else if (header.getItem().getActionDefault() != 0) {
                        ActionRealm defaultAction = header.getItem().getActions().get(header.getItem().getActionDefault());
                        setOnClickListener(defaultAction.getDTO().getListener(getContext(), null));
                        nActions--;
                    }
                }

                // With more than one action left there are two layouts: more than five gives five
                // buttons plus an overflow popup, and two to five gives one button per action.
                if (nActions > 1) {
                    if (nActions > 5) {
                        // Overflow takes indices 5 through nActions-1 of the full list. For
                        // example, with 7 actions and no default, indices 5 and 6 go to the popup
                        // and indices 0 to 4 become buttons.
                        for (int i = 5; i <= nActions - 1; i++) {
                            overActions.add(header.getItem().getActions().get(i).getDTO());
                        }
                    }

                    if (overActions.size() > 0) {
                        overflowMenu = CommonHelper.createActionPopup(getContext(), overActions);
                        String icon = getContext().getString(R.string.icon_dots_v);
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup is recorded as the active one before it is shown under
                                // the tapped icon.
                                ActionPopup.activePopup = overflowMenu;
                                overflowMenu.showAsDropDown(v);
                            }
                        };
                        if (actionIcon != null) {
                            actionIcon.setVisibility(View.VISIBLE);
                            actionIcon.setText(icon);
                            actionIcon.setTextColor(Utils.parseColor(header.getColor() != null
                                    ? header.getColor()
                                    : AppConfig.current.getColor()));
                            actionIcon.setOnClickListener(listener);
                        }
                        // Indices 0 to 4 exist here, because overflow entries are only added when
                        // nActions is above five.
                        for (int i = 0; i <= 4; i++) {
                            ActionRealm action = header.getItem().getActions().get(i);
                            // Each inflate call appends a new button to actionsContainer, so the
                            // last child is the button just added.
                            LayoutInflater.from(getContext())
                                    .inflate(R.layout.item_tvp_action_header, actionsContainer);
                            TextViewPlus tv = (TextViewPlus) actionsContainer
                                    .getChildAt(actionsContainer.getChildCount() - 1);
                            // setupTextAction sets the text colour again from the header colour or
                            // the app colour, so that value is the one that stays.
                            tv.setTextColor(Utils.parseColor(AppConfig.current != null
                                    && AppConfig.current.getColorBaseFont() != null ? AppConfig.current.getColorBaseFont() : header
                                    .getColor()));
                            setupTextAction(tv, action.getDTO().getIcon(getContext(), false),
                                    action.getDTO().getListener(getContext(), null));
                        }
                    } else {
                        // This branch walks the whole action list, so an action bound as the
                        // header default also gets its own button here.
                        for (ActionRealm action : header.getItem().getActions()) {
                            LayoutInflater.from(getContext())
                                    .inflate(R.layout.item_tvp_action_header, actionsContainer);
                            TextViewPlus tv = (TextViewPlus) actionsContainer
                                    .getChildAt(actionsContainer.getChildCount() - 1);
                            tv.setTextColor(Utils.parseColor(AppConfig.current != null && AppConfig.current.getColorBaseFont() != null
                                    ? AppConfig.current.getColorBaseFont()
                                    : header.getColor()));
                            setupTextAction(tv, action.getDTO().getIcon(getContext(), false),
                                    action.getDTO().getListener(getContext(), null));
                        }
                    }
                    actionsContainer.setVisibility(View.VISIBLE);
                } else if (nActions == 1) {
                    String icon;
                    ActionDTO actionDTO = header.getItem().getActions().get(0).getDTO();
                    icon = actionDTO.getIcon(getContext(), false);
                    View.OnClickListener listener = actionDTO.getListener(getContext(), null);
                    if (actionIcon != null) {
                        actionIcon.setVisibility(View.VISIBLE);
                        actionIcon.setText(icon);
                        actionIcon.setTextColor(Utils.parseColor(header.getColor() != null
                                ? header.getColor()
                                : AppConfig.current.getColor()));
                        setOnClickListener(listener);
                    }
                }
            }
        }
    }

    /**
     * A null button is skipped. Otherwise the icon text, colour, visibility and click listener are
     * all set on it.
     */
    private void setupTextAction(TextViewPlus tvp, String icon, View.OnClickListener listener) {
        if (tvp != null) {
            tvp.setText(icon);
            tvp.setTextColor(Utils.parseColor(header.getColor() != null ? header.getColor() : AppConfig.current.getColor()));
            tvp.setVisibility(View.VISIBLE);
            tvp.setOnClickListener(listener);
        }
    }

    public final void bindHeader(PageHeaderDTO header) {
        this.header = header;
        if (header != null) {
            if (header.getBackground() != null) {
                // The "http" prefix also matches "https" URLs. White is painted first, so
                // something shows while the image loads.
                if (header.getBackground() != null && header.getBackground().startsWith("http")) {
                    setBackgroundColor("#FFFFFF");
                    setBackgroundImage(header.getBackground());
                }
                // A value starting with neither "http" nor "#" leaves the background as it was.
                if (header.getBackground() != null && header.getBackground().startsWith("#")) {
                    setBackgroundColor(header.getBackground());
                }
            } else {
                // With no background given, the app base colour fills the view and the container
                // gets a fixed overlay colour.
                int color = Utils.parseColor(AppConfig.current.getColorBase());
                container.setBackgroundColor(Utils.parseColor("#4000"));
                setBackgroundColor(color);
            }

            if (header.getLogo() != null && !header.getLogo().isEmpty()) {
                setLogo(header.getLogo());
            } else {
                // The logo is hidden rather than left empty when no URL is given.
                logo.setVisibility(View.GONE);
            }

            if (header.getItem() != null) {
                if (header.getItem().getDetails() != null && header.getItem().getDetails().size() > 0) {
                    renderDetails(header.getItem().getDetails(), header.getColor());
                }

                if (header.getItem().getActions() != null) {
                    setActionS(header);
                }
            }
        }
    }

    /**
     * This overloads the View int version. Colour text that cannot be parsed is logged and the
     * background is left unchanged.
     */
    public void setBackgroundColor(String color) {
        try {
            int bkColor = Utils.parseColor(color);
            setBackgroundColor(bkColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackgroundImage(String url) {
        // Returning false from both callbacks lets Glide carry on with its normal handling of the
        // target.
        Glide.with(getContext()).load(Uri.parse(url)).listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object o, Target j, boolean b) {
                // If the image fails to load, the background falls back to the app colour through
                // the String overload.
                setBackgroundColor(AppConfig.current.getColor());
                return false;
            }

            @Override
            public boolean onResourceReady(Object o, Object o1, Target j, boolean b, boolean b1) {
                return false;
            }
        }).dontAnimate().into(backgroundImage);
    }

    public void setLogo(String url) {
        try {
            // The catch only covers errors raised while the request is being set up; load failures
            // are left to Glide.
            Glide.with(getContext()).load(Uri.parse(url)).dontAnimate().into(logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
