/*
 * A header bar that is filled from a PageNavigationDTO. bind sets the title and subtitle, picks
 * the text and background colors, and builds the left and right action slots through
 * addSectionActions. addSectionActions inflates one icon text view per action and styles it
 * through setupAction. When a side has no actions, the left side gets a default "back" action and
 * the right side may get a QR-code shortcut. That shortcut gathers user and page data, stores it
 * through Realm and opens QRCodeViewActivity_. Callers must set company, listing, currentPath and
 * prefs before bind for the shortcut to appear. bind stores navigation, which setupAction reads
 * later.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.QRCodeViewActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.QRCodeDTO;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.realmobjects.QRCodeRealm;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.PageNavigationDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.ActionPopup;
import br.com.bradafen.widgets.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.app_header)
public class AppHeader extends RelativeLayout {

    public static boolean loaded = false;

    @ViewById
    public ImageView
            leftIcon,
            rightIcon,
            leftDotsIcon,
            rightDotsIcon;

    @ViewById
    public View divider;

    @ViewById
    public TextViewPlus
            titleText,
            subtitleText,
            leftIconText,
            leftActionText,
            rightActionText,
            dotsText;

    @ViewById
    RelativeLayout
            container,
            leftBackground,
            rightBackground;

    @ViewById
    LinearLayout
            rightActions,
            leftActions;

    @Bean
    public AppPrefsCripto prefs;

    /**
     * company, listing and currentPath are public and set by the caller. All three are read only
     * when the right side has no actions: if any is null, the QR shortcut is not offered. bind's
     * background fallback also reads company.
     */
    public CompanyInfo company;
    public ListagemResponseGenericDTO listing;
    public String currentPath;
    /**
     * Assigned only in bind. setupAction reads it for the icon color, so actions are built only
     * after this is set.
     */
    private PageNavigationDTO navigation;

    /**
     * The popups are kept in fields because the click listeners show whichever popup was last
     * built for their side.
     */
    ActionPopup
            leftPopup,
            rightPopup;

    Context context;

    public AppHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A null pageInfo leaves the header untouched. Any exception is caught and dropped, so a
     * failing step leaves the header partly filled and skips the setVisibility(VISIBLE) at the
     * end.
     */
    public final void bind(PageNavigationDTO pageInfo) {

        if (pageInfo == null) {
            return;
        }

        try {
            navigation = pageInfo;

            addSectionActions(navigation.getLeft(), leftActions, true);

            addSectionActions(navigation.getRight(), rightActions, false);

            titleText.setText(navigation.getTitle());

            subtitleText.setText(navigation.getSubtitle());

            // A non-empty navigation color wins for both text lines. Otherwise the company font
            // color from MainMenuActivity is used for the text and also for the side backgrounds,
            // and the next step may paint over those backgrounds.
            if (navigation.getColor() != null && !navigation.getColor().isEmpty()) {
                titleText.setTextColor(CommonHelper.parseHexColor(navigation.getColor()));
                subtitleText.setTextColor(CommonHelper.parseHexColor(navigation.getColor()));
            } else {
                if (MainMenuActivity.companyInfo != null && MainMenuActivity.companyInfo.getColorBaseFont() != null) {
                    setBackgroundColor(Utils.parseColor(MainMenuActivity.companyInfo.getColorBaseFont()));
                    titleText.setTextColor(CommonHelper.parseHexColor(MainMenuActivity.companyInfo.getColorBaseFont()));
                    subtitleText.setTextColor(CommonHelper.parseHexColor(MainMenuActivity.companyInfo.getColorBaseFont()));
                }
            }
            // The navigation background is used when it is non-empty, otherwise
            // company.getColorBase(). The String overload ignores null or empty colors, so with
            // neither set, the earlier backgrounds stay.
            setBackgroundColor(navigation.getBackground() != null && !navigation.getBackground().isEmpty() ? navigation.getBackground() : company.getColorBase());

            setVisibility(VISIBLE);
        } catch (Exception ex) {
        }
    }

    /**
     * Clearing target first keeps repeated binds from stacking views. There are three cases. With
     * no actions, defaults are shown. With up to two, there is one view per action. With more, the
     * first action is shown plus a dots button that opens a popup.
     */
    private void addSectionActions(Section actions, LinearLayout target, boolean leftSide) {

        try {
            target.removeAllViews();

            if (actions == null || actions.getActions() == null || actions.getActions().length == 0) {
                if (leftSide) {

                    leftActionText.setVisibility(VISIBLE);
                    // A synthetic "back" action; its icon and listener come from ActionDTO, like
                    // any server action.
                    ActionDTO action = new ActionDTO("back", null, "", "", 0, "", 0, 0);
                    // Inflating with a root attaches the new view as the last child, which is why
                    // getChildAt(getChildCount() - 1) fetches it right after.
                    LayoutInflater.from(getContext()).inflate(R.layout.item_tvp_action_header, leftActions);
                    setupAction((TextViewPlus) leftActions.getChildAt(leftActions.getChildCount() - 1), action.getIcon(getContext(), false), action.getListener(getContext(), null));

                    leftActions.setVisibility(VISIBLE);

                } else {
                    leftDotsIcon.setVisibility(VISIBLE);
                    rightActionText.setVisibility(VISIBLE);

                    // The shortcut needs all four values; any null leaves the dots text without a
                    // listener.
                    if (currentPath != null && company != null && listing != null && prefs != null) {

                        // Matches subpaths only: "attendance/formatted/123" qualifies, while
                        // "attendance/formatted" itself does not.
                        if (currentPath.startsWith("attendance/formatted") && !currentPath.endsWith("attendance/formatted")) {

                            // QR code shortcut is offered only to selected companies
                            if (company.getId().equalsIgnoreCase("be669d8c-3595-4202-8146-7fa99e1db942") || company.getId().equalsIgnoreCase("4f58c51f-674c-44ac-92c0-1beb77d74868") || company.getName().equalsIgnoreCase("Northwind") || company.getName().equalsIgnoreCase("Northwind Clinic") || company.getName().equalsIgnoreCase("Northwind Diagnostics") || company.getName().equalsIgnoreCase("Contoso") || company.getName().equalsIgnoreCase("Fabrikam Sandbox")){

                                dotsText.setText("\uE916");

                                dotsText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {

                                            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                                            String createdAt = format.format(new Date());

                                            // Builds the QR payload from the user data and the page items
                                            String info = "";
                                            String infoView = "";
                                            // If any getter chain throws, for example on a null
                                            // address or phone, info and infoView stay empty. The
                                            // payload then holds only the page items appended
                                            // below.
                                            try {

                                                info = "Nome=" + FrameworkApp.userData.getName() + "|" + "Data de Nascimento=" + FrameworkApp.userData.getBirthDate().replace("00:00:00", "") + "|" + "Sexo=" + FrameworkApp.userData.getSex() + "|" +
                                                        FrameworkApp.userData.getDocumentType() + "=" + FrameworkApp.userData.getDocumentNumber() + "|" + "Endereço=" + FrameworkApp.userData.getAddress().getAddressLine1() + "|" +
                                                        "Número=" + FrameworkApp.userData.getAddress().getNumber() + "|" + "Email=" + prefs.getUsername() + "|" +
                                                        "Telefone=" + FrameworkApp.userData.getPhone().getAreaCode() + FrameworkApp.userData.getPhone().getPhoneNumber() + "|" + "Cidade=" + FrameworkApp.userData.getAddress().getCity() + "|" + "Ponto de referência=" + FrameworkApp.userData.getAddress().getAddressLine2() + "|" +
                                                        "Bairro=" + FrameworkApp.userData.getAddress().getDistrict() + "|" + "Cep=" + FrameworkApp.userData.getAddress().getZipCode() + "|"

                                                ;
                                                // This snapshot is taken before the page items are
                                                // added, so qrDataView holds only the profile fields
                                                // while info goes on to get the items too.
                                                infoView = info;

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Appends "title=value|" for each item whose value is
                                            // non-null and doesn't end with "=". For example, a
                                            // value "abc" titled "Exame" adds "Exame=abc|", while
                                            // a value "x=" is skipped.
                                            for (Section customSection : listing.getPageContent().getSectionList())
                                                for (Item item : customSection.getSections())
                                                    if (item.getValue() != null && !item.getValue().endsWith("="))
                                                        info += item.getTitle() + "=" + item.getValue() + "|";

                                            // The payload is saved to Realm and read back. The
                                            // qrData extra is taken from the first entry returned
                                            // by getLista, not from info directly.
                                            QRCodeRealm realm = new QRCodeRealm();

                                            realm.realmSet$info(info);
                                            realm.realmSet$createAt(format.format(new Date()));

                                            ArrayList<QRCodeRealm> list = new ArrayList<QRCodeRealm>();

                                            list.add(realm);

                                            realm.inserir(FrameworkApp.getRealm(getContext()), list);

                                            List<QRCodeDTO> lista = realm.getLista(FrameworkApp.getRealm(getContext()));

                                            // Uses the constructor's context field to launch the
                                            // QR screen, with the page title as the attendance
                                            // number.
                                            Intent intent = new Intent(AppHeader.this.context, QRCodeViewActivity_.class);
                                            intent.putExtra("attendanceId", "");
                                            intent.putExtra("qrData", lista.get(0).getInfo());
                                            intent.putExtra("qrDataView", infoView);
                                            intent.putExtra("attendanceNumber", listing.getPageNavigation().getTitle());
                                            intent.putExtra("", lista.get(0).getInfo());
                                            context.startActivity(intent);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            } else {
                int count = actions.getActions().length;
                // With two actions, two views are inflated and each gets its own icon and
                // listener.
                if (count <= 2) {
                    for(ActionDTO action : actions.getActions()) {
                        LayoutInflater.from(getContext()).inflate(R.layout.item_tvp_action_header, target);
                        setupAction((TextViewPlus) target.getChildAt(target.getChildCount() - 1), action.getIcon(getContext(), false), action.getListener(getContext(), null));
                    }
                    target.setVisibility(VISIBLE);
                } else if (count > 2) {
                    for (int i = 0; i < actions.getActions().length; i++) {
                        ActionDTO action = actions.getActions()[i];
                        // Only indexes 0 and 1 inflate a view; later indexes match neither branch
                        // below and add nothing. For example, four actions give two views: the
                        // first action's icon, then a dots button.
                        if (i <= 1) {
                            LayoutInflater.from(getContext()).inflate(R.layout.item_tvp_action_header, target);
                        }
                        TextViewPlus action_view = (TextViewPlus) target.getChildAt(target.getChildCount() - 1);
                        if (i == 0) {
                            setupAction(action_view, action.getIcon(getContext(), false), action.getListener(getContext(), null));
                        } else if (i == 1) {
                            // The popup list copies every action, including the one already shown
                            // at index 0.
                            List<ActionDTO> extra_actions = new ArrayList<ActionDTO>();
                            for(ActionDTO _action : actions.getActions())
                                extra_actions.add(_action);
                            if (leftSide) {
                                leftPopup = CommonHelper.createActionPopup(getContext(), extra_actions);
                                setupAction(action_view,
                                        getContext().getString(R.string.icon_dots_v),
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The shared static activePopup is set before
                                                // showing, so other code can reach the open popup.
                                                ActionPopup.activePopup = leftPopup;
                                                leftPopup.showAsDropDown(v);
                                            }
                                        });
                            } else {
                                rightPopup = CommonHelper.createActionPopup(getContext(), extra_actions);
                                setupAction(action_view,
                                        getContext().getString(R.string.icon_dots_v),
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActionPopup.activePopup = rightPopup;
                                                rightPopup.showAsDropDown(v);
                                            }
                                        });
                            }
                        }
                    }
                    target.setVisibility(VISIBLE);
                }
                // Once real actions exist, the default left icon and text or the right dots are
                // hidden so they don't overlap the inflated actions.
                if (leftSide) {
                    leftIcon.setVisibility(GONE);
                    leftActionText.setVisibility(GONE);
                    leftActions.setVisibility(VISIBLE);
                } else {
                    leftDotsIcon.setVisibility(GONE);
                    dotsText.setVisibility(GONE);
                    rightActions.setVisibility(VISIBLE);
                }
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * A null view is ignored. The color comes from navigation when its color is set, else from
     * MainMenuActivity.companyInfo, so bind must have stored navigation first.
     */
    private void setupAction(TextViewPlus action, String icon, OnClickListener onClick) {
        if (action != null) {
            action.setText(icon);
            action.setTextColor(Utils.parseColor(navigation.getColor() != null ? navigation.getColor() : MainMenuActivity.companyInfo.getColorBaseFont()));

            action.setVisibility(VISIBLE);
            action.setOnClickListener(onClick);
        }
    }

    /**
     * Overloads View.setBackgroundColor(int) with a String. It colors only the two side
     * backgrounds, not this view, and ignores null or empty input.
     */
    public void setBackgroundColor(String color) {
        if (color != null && !color.isEmpty()) {
            leftBackground.setBackgroundColor(Utils.parseColor(color));
            rightBackground.setBackgroundColor(Utils.parseColor(color));
        }
    }

    /**
     * A color that fails to parse is logged and the text keeps its current color.
     */
    public void setLeftIconColor(String color) {
        try {
            leftActionText.setTextColor(Utils.parseColor(color));
        } catch (Exception ex) { ex.printStackTrace(); }
    }
}
