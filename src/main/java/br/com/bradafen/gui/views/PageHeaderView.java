/*
 * Relative layout, inflated from title2, that renders a page header described by a PageHeaderDTO.
 * setHeader is the entry point: it picks a background image or colour, loads or hides the logo,
 * turns the item's details into a small HTML page for htmlDetail, and wires the item's actions to
 * the whole header, the action icon or a popup menu. Detail text may carry $profile.* tokens,
 * filled from FrameworkApp.userData. Fallback colours come from MainMenuActivity.companyInfo,
 * which must be set whenever a fallback is used.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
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

@EViewGroup(R.layout.title2)
public class PageHeaderView extends RelativeLayout {

    @ViewById ImageView backgroundImage;
    @ViewById ImageView logoImage;
    @ViewById HtmlDetailView htmlDetail;
    @ViewById TextViewPlus actionIcon;
    @ViewById FrameLayout alphaLayer;

    /**
     * Kept by setHeader so setActionS can read the header colour.
     */
    PageHeaderDTO header;
    /**
     * Built when several actions remain; its click listener records it as ActionPopup.activePopup
     * before showing it under the icon.
     */
    ActionPopup actionMenu;

    Context context;

    public PageHeaderView(Context context) {
        super(context);
        this.context = context;
    }

    // Replaces the $profile.* placeholders with the logged-in user's data; the whole text is lower-cased
    private static String applyProfileTokens(String detail) {

        // Null text, text with no "profile." in any case, or no logged-in user returns the input
        // unchanged with its case kept. Each matching token lower-cases the whole string again,
        // including values inserted earlier: "Hi $Profile.Name" with name Ana becomes "hi Ana",
        // but "hi ana" followed by the address if a $profile.email token follows.
        if (detail != null && detail.toLowerCase().contains("profile.") && FrameworkApp.userData != null) {


            if (detail.toLowerCase().contains("$profile.name")) {
                detail = detail.toLowerCase()
                        .replace("$profile.name", TextUtils.htmlEncode(FrameworkApp.userData.getName()));
            }
            if (detail.toLowerCase().contains("$profile.documenttype")) {
                detail = detail.toLowerCase()
                        .replace("$profile.documenttype", TextUtils.htmlEncode(FrameworkApp.userData.getDocumentType()));
            }
            if (detail.toLowerCase().contains("$profile.email")) {
                detail = detail.toLowerCase()
                        .replace("$profile.email", TextUtils.htmlEncode(FrameworkApp.userData.getEmail()));
            }
            if (detail.toLowerCase().contains("$profile.documentnumber")) {
                detail = detail.toLowerCase()
                        .replace("$profile.documentnumber", TextUtils.htmlEncode(FrameworkApp.userData.getDocumentType()));
            }
            // Area code and number are joined with no separator; getPhone() and getAddress() are
            // dereferenced directly, so they must be non-null whenever their tokens appear.
            if (detail.toLowerCase().contains("$profile.phone")) {
                detail = detail.toLowerCase()
                        .replace("$profile.phone", TextUtils.htmlEncode(FrameworkApp.userData.getPhone().getAreaCode() + FrameworkApp.userData.getPhone().getPhoneNumber()));
            }
            if (detail.toLowerCase().contains("$profile.address.zipcode")) {
                detail = detail.toLowerCase()
                        .replace("$profile.address.zipcode", TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getZipCode()));
            }
            if (detail.toLowerCase().contains("$profile.address.addressline1")) {
                detail = detail.toLowerCase()
                        .replace("$profile.address.addressline1", TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getAddressLine1()));
            }
            if (detail.toLowerCase().contains("$profile.address.number")) {
                detail = detail.toLowerCase()
                        .replace("$profile.address.number", TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getNumber()));
            }
            if (detail.toLowerCase().contains("$profile.address.addressline2")) {
                detail = detail.toLowerCase()
                        .replace("$profile.address.addressline2", TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getAddressLine2()));
            }
            if (detail.toLowerCase().contains("$profile.address.district")) {
                detail = detail.toLowerCase()
                        .replace("$profile.address.district", TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getDistrict()));
            }
            if (detail.toLowerCase().contains("$profile.address.city")) {
                detail = detail.toLowerCase()
                        .replace("$profile.address.city", TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getCity()));
            }
            if (detail.toLowerCase().contains("$profile.address.state")) {
                detail = detail.toLowerCase()
                        .replace("$profile.address.state", TextUtils.htmlEncode(FrameworkApp.userData.getAddress().getState()));
            }
        }
        return detail;

    }

    /**
     * Builds one paragraph per non-empty detail value, in list order, with a 14px font and the
     * given colour, falling back to the company base font colour and then white. Only the colour
     * and inserted profile values are HTML-encoded; the rest of the detail text goes in as markup.
     * The company CSS from CommonHelper precedes the body, and the result replaces htmlDetail's
     * content.
     */
    private void showDetails(RealmList<Detail> details, String textColor) {
        String color = textColor;
        if (color == null || color.isEmpty()) {
            color = MainMenuActivity.companyInfo.getColorBaseFont() != null ? MainMenuActivity.companyInfo.getColorBaseFont() : "#FFFFFF";
        }
        String body = "";
        List<String> list = new ArrayList<>();

        for (Detail detail : details) {

            if (detail.getValue() != null && !detail.getValue().isEmpty()) {
                list.add("<p style='font-size:14px;margin:3px;color:" + TextUtils.htmlEncode(color) + "'>" + applyProfileTokens(detail.getValue()) + "</p>");
            }

        }

        for (String detail : list) {
            body += detail;
        }

        String css = CommonHelper.buildWebStyle(getContext(), MainMenuActivity.companyInfo, null);
        String html = "<html>" + css + "<body>" + body + "</body></html>";
        htmlDetail.getHTMLView().setHtml(html);
    }

    /**
     * i starts as the action count and tracks how many actions still need a control once a default
     * is bound to the header. Example: three actions with default index 2 bind action 2 to the
     * header click and leave i at 2, so the dots icon opens a popup listing all three. A default
     * of 0 is not bound and keeps i unchanged; a default at or beyond the count shows a not-found
     * toast.
     */
    private void setActionS(PageHeaderDTO pageHeaderDTO) {
        if (pageHeaderDTO.getItem() != null && pageHeaderDTO.getItem().getActions() != null && pageHeaderDTO.getItem().getActions().size() > 0) {
            int i = pageHeaderDTO.getItem().getActions().size();

            // a valid default action other than the first one handles clicks on the whole header
            if (pageHeaderDTO.getItem().getActionDefault() != null) {
                if (pageHeaderDTO.getItem().getActions().size() > pageHeaderDTO.getItem().getActionDefault()) {
                    if (pageHeaderDTO.getItem().getActionDefault() != 0) {
                        OnClickListener listener = pageHeaderDTO.getItem().getActions().get(pageHeaderDTO.getItem().getActionDefault()).getDTO().getListener(getContext(), null);
                        this.setOnClickListener(listener);
                        i -= 1;
                    }
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.action_default_notfound), Toast.LENGTH_SHORT).show();
                }
            }

            // if still exists more than one action, use popup
            if (i > 1) {

                String moreIcon = getContext().getString(R.string.icon_dots_v);

                List<ActionDTO> actionDTOList = new ArrayList<>();
                for (ActionRealm actionDTO : pageHeaderDTO.getItem().getActions()) {
                    actionDTOList.add(actionDTO.getDTO());
                }
                actionMenu = CommonHelper.createActionPopup(getContext(), actionDTOList);

                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionPopup.activePopup = actionMenu;
                        actionMenu.showAsDropDown(v);
                    }
                };


                // With no action icon in the layout, the popup is built but nothing opens it.
                if (actionIcon != null) {

                    actionIcon.setVisibility(VISIBLE);
                    actionIcon.setText(moreIcon);
                    String finalColor = "#FFFFFF";
                    if ((header.getColor() == null || header.getColor().isEmpty()) && MainMenuActivity.companyInfo.getColorBaseFont() != null) {
                        finalColor = MainMenuActivity.companyInfo.getColorBaseFont();
                    }


                    actionIcon.setVisibility(View.VISIBLE);
                    actionIcon.setOnClickListener(listener);
                }

            } else if (i == 1) {

                // With one action left, the first action's icon is shown in the header colour or
                // white, and its listener is set on the whole header.
                ActionDTO actionDTO = pageHeaderDTO.getItem().getActions().get(0).getDTO();
                String icon = actionDTO.getIcon(getContext(), false);
                OnClickListener listener = actionDTO.getListener(getContext(), null);

                if (actionIcon != null) {

                    actionIcon.setVisibility(VISIBLE);
                    actionIcon.setText(icon);


                    String textColor = header.getColor() != null ? header.getColor() : "#FFFFFF";
                    actionIcon.setTextColor(Utils.parseColor(textColor));
                    actionIcon.setVisibility(View.VISIBLE);
                    this.setOnClickListener(listener);

                }
            }
        }
    }

    /**
     * Stores the DTO even when null; a null DTO changes nothing else. A background starting with
     * "http" loads as an image and one starting with "#" as a colour, while any other non-null
     * value leaves the background as it was. With no background, the company base colour is used
     * and the alpha layer gets a fixed overlay colour.
     */
    public final void setHeader(PageHeaderDTO pageHeaderDTO) {
        header = pageHeaderDTO;
        if (pageHeaderDTO != null) {


            if (pageHeaderDTO.getBackground() != null) {

                if (pageHeaderDTO.getBackground() != null && pageHeaderDTO.getBackground().startsWith("http")) {

                    setBackgroundImage(pageHeaderDTO.getBackground());
                }

                if (pageHeaderDTO.getBackground() != null && pageHeaderDTO.getBackground().startsWith("#")) {
                    setBackgroundColor(pageHeaderDTO.getBackground());
                }
            } else {
                String baseColor = MainMenuActivity.companyInfo.getColorBase();
                int colorInt = Utils.parseColor(baseColor);

                alphaLayer.setBackgroundColor(Utils.parseColor("#4000"));
                this.setBackgroundColor(colorInt);
            }


            // logo
            if (pageHeaderDTO.getLogo() != null && !pageHeaderDTO.getLogo().isEmpty()) {
                setLogo(pageHeaderDTO.getLogo());
            } else {
                logoImage.setVisibility(GONE);
            }


            // Details and actions are applied only when the item has them; setActionS also checks
            // that the action list is non-empty.
            if ( pageHeaderDTO.getItem() != null &&  pageHeaderDTO.getItem().getDetails() != null &&  pageHeaderDTO.getItem().getDetails().size() > 0) {
                showDetails( pageHeaderDTO.getItem().getDetails(),  pageHeaderDTO.getColor());
            }

             if (pageHeaderDTO.getItem() != null &&  pageHeaderDTO.getItem().getActions() != null) {
                 setActionS(pageHeaderDTO);
            }

        }
    }


    /**
     * Parses the string and calls the int overload inherited from View; if parsing throws, the
     * error is printed and the background stays unchanged.
     */
    public void setBackgroundColor(String backgroundColor) {

        int colorInt;
        try {
            colorInt = Utils.parseColor(backgroundColor);
            this.setBackgroundColor(colorInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the image into backgroundImage without animation. If loading fails, the header falls
     * back to the company colour through the string overload; both callbacks return false, so
     * Glide still runs its own handling on the target.
     */
    public void setBackgroundImage(String url) {

        Uri uri = Uri.parse(url);

        Glide.with(this.getContext()).load(uri).listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                setBackgroundColor(MainMenuActivity.companyInfo.getColor());
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).dontAnimate().into(backgroundImage);
    }

    public void setLogo(String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
            Glide.with(this.getContext()).load(uri).dontAnimate().into(logoImage);
        } catch (IllegalArgumentException e) {
            // an invalid logo address leaves the logo view unchanged
        }
    }

}
