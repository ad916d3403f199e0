/*
 * Renders one Section as a detail card with a header (title and subtitle), a vertical list of
 * field views built from the section's items, and a row of action buttons. bindSection fills the
 * views injected from view_content_detail. bindSectionLayoutB inflates an alternative layout,
 * points the same fields at it and appends it to cellContainer. Each item becomes a bold caption
 * plus an image gallery, single image, audio grid or HTML block, chosen by its type string; item
 * and section actions are then inflated into actionList and wired through ActionDTO listeners.
 * Both bind methods need the child-view fields assigned first, which InflatedContentDetailView
 * does after inflating.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.bradafen.forms.ImageFormView;
import br.com.bradafen.forms.ImageFormView_;
import br.com.bradafen.forms.ItemAudioFormView;
import br.com.bradafen.forms.ItemAudioFormViewV2;
import br.com.bradafen.forms.ItemAudioFormViewV2_;
import br.com.bradafen.forms.ItemAudioFormView_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.ixsator.view.RootBlock;

@EViewGroup(R.layout.view_content_detail)
public class ContentDetailView extends RelativeLayout {

    @ViewById
    TextViewPlus title;

    @ViewById
    TextViewPlus subtitle;

    @ViewById
    public TextViewPlus errorMessage;

    @ViewById
    TextView separator;

    @ViewById
    LinearLayout actionList;

    @ViewById
    LinearLayout fieldList;

    @ViewById
    LinearLayout cellContainer;

    @ViewById
    CardView cardView;

    /**
     * Root of the layout-B content; only assigned by bindSectionLayoutB, where it receives the
     * section background colour.
     */
    RelativeLayout containLayout;

    /**
     * Last popup opened from an item's action trigger; each click builds a fresh popup and
     * overwrites this reference.
     */
    PopupWindow actionPopup;
    private CompanyInfo companyInfo;

    /**
     * Fallback text colour used when no company or section colour applies; parsed with
     * CommonHelper.parseHexColor like the other colour strings.
     */
    String defaultColor = "#444";


    private int pendingIndex = -1;

    /**
     * InflatedContentDetailView.create calls this and only then inflates the layout, so a bare
     * instance has no child views yet.
     */
    public ContentDetailView(Context context) {
        super(context);
    }
    private List<String>fieldTexts = new ArrayList<>();

    /**
     * Shows btn and makes a click open a drop-down popup listing the given actions. The
     * ActionRealm objects are converted to DTOs once, before the listener is created, so each
     * click builds its popup from that captured DTO list.
     */
    private void bindActionsPopup(View btn, List<ActionRealm> actions) {

        btn.setVisibility(View.VISIBLE);

        List<ActionDTO> actionsDTO = new ArrayList<>();

        for (ActionRealm action : actions) {
            actionsDTO.add(action.getDTO());
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                actionPopup = CommonHelper.createActionPopup(getContext(), actionsDTO);
                actionPopup.showAsDropDown(v);
            }
        });
    }

    /**
     * Shows the button, sets its text to the action's icon, and sets its click to the action's
     * listener; the name checks below only repeat the visibility already set.
     */
    private void bindActionButton(TextViewPlus action, ActionDTO actionDTO) {

        action.setVisibility(View.VISIBLE);
        action.setText(actionDTO.getIcon(getContext(),false));

        action.setOnClickListener(actionDTO.getListener(getContext(), null));
        if (actionDTO.getName().equals("open"))
        {
        }

        if (actionDTO.getName().equals("open-download"))
        {
            action.setVisibility(View.VISIBLE);
        }

        if (actionDTO.getName().equals("open-search"))
        {
            action.setVisibility(View.VISIBLE);
        }


        // This listener goes on the whole ContentDetailView, not on the button, so after a loop of
        // bindActionButton calls a tap on the view runs the listener of the last action bound.
        setOnClickListener(actionDTO.getListener(getContext(), null));

    }

    /**
     * Wraps the item HTML in a full document, prefixed by the style markup from
     * CommonHelper.buildWebStyle for the company and item colour, and hands it to the RootBlock.
     */
    private void loadHtml(RootBlock htmlView, String content, String color) {
        try {

            htmlView.setHtml("<html>" +

                    CommonHelper.buildWebStyle(getContext(), this.companyInfo, color) +
                    "<body>"
                    + content + "</body></html>");

        } catch (Exception ex) {
            // Exceptions are printed and swallowed, so the caller carries on with the next item.
            ex.printStackTrace();
        }
    }

    /**
     * Binds a section into the injected view_content_detail layout. The steps run in order:
     * colours and header, then fieldList is emptied and rebuilt from the items, then section
     * actions are added to actionList, and finally a tap on the card is bound to the default
     * action. companyInfo must be non-null because its colour is read unconditionally.
     */
    public final void bindSection(Section section, CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
        if(fieldTexts != null) {
            fieldTexts.clear();
        }
        // Fallback lookups by layout id for fields the injection left null.
        if (title == null) {
            title = (TextViewPlus) findViewById(R.id.field_title);
        }
        if (subtitle == null) {
            subtitle = (TextViewPlus) findViewById(R.id.field_subtitle);
        }

        if (cardView == null) {
            cardView = (CardView) findViewById(R.id.card_view);
        }
        // Header colour priority: when the company has a main colour, colorBaseTextDefault wins,
        // then colorBaseFont, then the main colour itself. For example, main "#0A0", no text
        // default and font "#222" gives "#222". Without a main colour, the other two are ignored
        // and defaultColor is used.
        if (companyInfo.getColor() != null){
            String color = companyInfo.getColor();
            if (companyInfo.getColorBaseTextDefault() != null ){
                color = companyInfo.getColorBaseTextDefault();
            }else if(companyInfo.getColorBaseFont() != null){
                color = companyInfo.getColorBaseFont();
            }
                title.setTextColor(CommonHelper.parseHexColor(color));
                subtitle.setTextColor(CommonHelper.parseHexColor(color));
        }else {
            title.setTextColor(CommonHelper.parseHexColor(defaultColor));
            subtitle.setTextColor(CommonHelper.parseHexColor(defaultColor));
        }

        // Blank or whitespace-only titles hide the view instead of showing an empty line; the text
        // is parsed as HTML, so markup in titles is rendered.
        if (section.getTitle() != null && !section.getTitle().trim().equals("")) {
            title.setVisibility(VISIBLE);
            title.setText(Html.fromHtml(section.getTitle()));

        }else {
            title.setVisibility(GONE);
        }

        if (section.getSubtitle() != null && !section.getSubtitle().trim().equals("")) {
            subtitle.setVisibility(VISIBLE);
            subtitle.setText(Html.fromHtml(section.getSubtitle()));

        }else {
            subtitle.setVisibility(GONE);
        }

        // The background is set only when present; otherwise the card keeps its current colour,
        // including one set by an earlier bind.
        if (section.getBackground() != null && !section.getBackground().isEmpty()){
            cardView.setCardBackgroundColor(CommonHelper.parseHexColor(section.getBackground()));
        }

        // Field views are removed from the end one at a time, so a rebind starts from an empty
        // list. actionList is not cleared here, so action buttons from earlier binds remain and
        // are reused below.
        while (fieldList.getChildCount() > 0) {
            fieldList.removeViewAt(fieldList.getChildCount() - 1);
        }
        if (section.getSections() != null)
            for (Item item : section.getSections()) {
                // Placeholder that stays detached unless the item reaches the HTML branch. It is
                // what bindActionsPopup attaches the popup to, so only HTML items get a popup
                // trigger that is on screen.
                View htmlView = new View(getContext());

                // A bold caption goes above the item. For image and audio types it is added only
                // when the value is non-empty, so an empty media item leaves no caption; every
                // other type gets its caption regardless of value.
                if (item.getTitle() != null) {
                    LinearLayout.LayoutParams lp;
                    if (item.getType() != null && item.getType().equals("image")) {
                        if (item.getValue() != null && !item.getValue().equals("")) {
                            TextViewPlus title2 = (TextViewPlus) LayoutInflater.from(getContext())
                                    .inflate(R.layout.item_tvp_field, null);
                            title2.setText(CommonHelper.fromHtml("<b>" + item.getTitle() + "</b>"));
                            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            lp.topMargin = 15;
                            title2.setLayoutParams(lp);
                            fieldList.addView(title2);
                        }
                    } else if (item.getType() != null && item.getType().equals("audio")){

                        if (item.getValue() != null && !item.getValue().equals("")) {
                            TextViewPlus title2 = (TextViewPlus) LayoutInflater.from(getContext())
                                    .inflate(R.layout.item_tvp_field, null);
                            title2.setText(CommonHelper.fromHtml("<b>" + item.getTitle() + "</b>"));
                            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            lp.topMargin = 15;
                            title2.setLayoutParams(lp);
                            fieldList.addView(title2);
                        }

                    }else {
                        TextViewPlus title2 = (TextViewPlus) LayoutInflater.from(getContext())
                                .inflate(R.layout.item_tvp_field, null);
                        title2.setText(CommonHelper.fromHtml("<b>" + item.getTitle() + "</b>"));
                        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp.topMargin = 15;
                        title2.setLayoutParams(lp);
                        fieldList.addView(title2);
                    }

                }

                // Gallery types (image, case-insensitive, plus signature and sketch) all go to
                // ImageFormView with the raw value, built with the company's main colour.
                if ((item.getType() != null && item.getType().equalsIgnoreCase("image") && !item.getValue().equals(""))
                        || (item.getType() != null && item.getType().equals("signature") && !item.getValue().equals(""))
                        || (item.getType() != null && item.getType().equals("sketch") && !item.getValue().equals(""))
                ) {
                    ImageFormView imageFormView = ImageFormView_.build(getContext(), companyInfo.getColor());
                    imageFormView.bind(item.getValue());
                    fieldList.addView(imageFormView);

                } else if (item.getType() != null && item.getType().equalsIgnoreCase("singleImage") && !item.getValue().equals("")){

                        View singleImageView = LayoutInflater.from(getContext()).inflate(R.layout.single_image,null);
                        ImageView iv = singleImageView.findViewById(R.id.img_single);
                        // The optional height is parsed as an integer and used as raw pixels:
                        // "200" gives a 200 px tall image with wrap-content width. A non-numeric
                        // height throws NumberFormatException, which this method does not catch.
                        if (item.getInfo() != null && item.getInfo().getImageHeight() != null && item.getInfo().getImageHeight().length() >0){
                            FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,Integer.parseInt(item.getInfo().getImageHeight()));
                            iv.setLayoutParams(layp);
                        }

                        // Glide loads the value as the image source; dontAnimate skips its
                        // transition animation.
                        Glide.with(getContext()).load(item.getValue()).dontAnimate().into(iv);


                        fieldList.addView(singleImageView);

                    } else if (item.getType() != null && item.getType().equalsIgnoreCase("audio") && !item.getValue().equals("")){

                    // several audio paths separated by "|"
                    String[] rr = item.getValue().split("\\|");
                    // Each path becomes an ItemAudioFormViewV2 in a two-column grid, so
                    // "a.mp3|b.mp3|c.mp3" yields three players in two rows. String.split drops
                    // trailing empty strings, so a trailing "|" adds no extra player.
                    android.widget.GridLayout lv = new android.widget.GridLayout(getContext());
                    lv.setColumnCount(2);
                            for (String rt : rr)
                            {
                               ItemAudioFormViewV2 item2 = ItemAudioFormViewV2_.build(getContext(), companyInfo.getColor(),null, null);
                               item2.bindDetail(rt);
                                lv.addView(item2);
                            }

                        fieldList.addView(lv);

                }else {
                    // Every other type, including a null type, is rendered as HTML in the item's
                    // own colour.
                    htmlView = new RootBlock(getContext());
                    
                    loadHtml((RootBlock) htmlView, item.getValue(), item.getColor());
                    fieldList.addView(htmlView);
                }


                // Item actions show the separator and action row, attach the popup to the item's
                // view, and also add one button per action to actionList.
                if (item.getActions() != null) {
                    separator.setVisibility(VISIBLE);
                    actionList.setVisibility(VISIBLE);
                    bindActionsPopup(htmlView, item.getActions());
                    for (ActionRealm action : item.getActions()) {

                        // Inflating with actionList as root appends the new button there, so the
                        // last child is the one just created.
                        LayoutInflater.from(getContext()).inflate(R.layout.item_tvp_action, actionList);
                        TextViewPlus actionView = (TextViewPlus) actionList.getChildAt(actionList.getChildCount() - 1);

                        // Button text colour is the section colour if set, otherwise the company's
                        // main colour.
                        actionView.setTextColor(CommonHelper.parseHexColor(section.getColor() != null ? section.getColor() : companyInfo.getColor()));
                        bindActionButton(actionView, action.getDTO());

                    }
                }

            }

        if (section.getActions() != null) {
            LinearLayout.LayoutParams lp;

            // The action row is hidden for exactly one action, with or without a default, and
            // shown for any other count: one action hides it, while two or zero show it.
            if (section.getActionDefault() != null && section.getActions().length == 1) {
                separator.setVisibility(GONE);
                actionList.setVisibility(GONE);
            } else if (section.getActions().length != 1) {
                separator.setVisibility(VISIBLE);
                actionList.setVisibility(VISIBLE);
            }else {
                separator.setVisibility(GONE);
                actionList.setVisibility(GONE);
            }
                for (ActionDTO  action : section.getActions()) {

                    // A new button is inflated only while actionList has fewer children than there
                    // are section actions, and the last child is always the target. Starting empty
                    // with three actions, each action gets its own new button. Once the child
                    // count reaches the action count, each remaining action is rebound to that
                    // same last child, and the final one stays.
                    if (actionList.getChildCount() < section.getActions().length) {
                        LayoutInflater.from(getContext()).inflate(R.layout.item_tvp_action, actionList);

                    }

                    TextViewPlus actionView = (TextViewPlus) actionList.getChildAt(actionList.getChildCount() - 1);
                    // The share button gets a match-parent height and a 30 px right margin; other
                    // buttons keep the params from item_tvp_action.
                    if (action.getName().equals("share"))
                    {
                        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
                        lp.setMargins(0,0,30,0);
                        actionView.setLayoutParams(lp);

                    }
                    bindActionButton(actionView, action);
                    String colorString;
                    // Text colour is the section colour when set, else the company's
                    // colorBaseTextDefault, else its main colour.
                    if (section.getColor() != null || section.getColor() != null){
                        colorString = section.getColor() != null ? section.getColor() : companyInfo.getColor();
                    }else if (companyInfo.getColorBaseTextDefault() != null){
                        colorString = companyInfo.getColorBaseTextDefault();
                    }else {
                        colorString = companyInfo.getColor();
                    }
                    actionView.setTextColor(CommonHelper.parseHexColor(colorString));

                }
        }

        // Tapping the card runs the default action. actionDefault is 1-based here: 2 selects
        // actions[1], while 0 or a negative value selects actions[0].
        if (section.getActionDefault() != null && section.getActions() != null && section.getActions().length > 0) {
            try {
                int index = 0;
                if (section.getActionDefault() > 0) {
                    index = section.getActionDefault() - 1;
                }
                cardView.setOnClickListener(section.getActions()[index].getListener(getContext(), null));
            } catch (Exception ex) {
                StringBuilder builder = new StringBuilder();
                builder.append( "bindTemplateA: ");
                builder.append(ex.getMessage());
            }
        }
    }

    /**
     * Alternative rendering: inflates view_content_detail_b unattached, hides the original card,
     * and points title, subtitle, fieldList, actionList and separator at the new layout's views.
     * It then fills them with the same item logic as bindSection and appends the new layout to
     * cellContainer at the end. After this call, those fields refer to the layout-B views, so any
     * later bind on this instance uses them too.
     */
    public final void bindSectionLayoutB(Section section, CompanyInfo companyInfo) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_content_detail_b,null);

        if (cardView == null) {
            cardView = (CardView) findViewById(R.id.card_view);
        }
        cardView.setVisibility(GONE);

        containLayout = (RelativeLayout) view.findViewById(R.id.rl_contain);

        title = (TextViewPlus) view.findViewById(R.id.field_title);
        subtitle = (TextViewPlus) view.findViewById(R.id.field_subtitle);
        fieldList = (LinearLayout) view.findViewById(R.id.ll_field_list);
        actionList = (LinearLayout) view.findViewById(R.id.ll_action_list);
        separator = (TextView) view.findViewById(R.id.tv_separador);


        // In this layout the header and separator take the section colour, or defaultColor;
        // company colours are not read for the header.
        if (section.getColor() != null){
            separator.setBackgroundColor(CommonHelper.parseHexColor(section.getColor()));
            title.setTextColor(CommonHelper.parseHexColor(section.getColor()));
            subtitle.setTextColor(CommonHelper.parseHexColor(section.getColor()));
        }else {
            separator.setBackgroundColor(CommonHelper.parseHexColor(defaultColor));
            title.setTextColor(CommonHelper.parseHexColor(defaultColor));
            subtitle.setTextColor(CommonHelper.parseHexColor(defaultColor));
        }

        // The background goes on the layout-B container rather than on the card, which is hidden.
        if (section.getBackground() != null && !section.getBackground().isEmpty()){
            containLayout.setBackgroundColor(CommonHelper.parseHexColor(section.getBackground()));
        }


        this.companyInfo = companyInfo;
        if(fieldTexts != null) {
            fieldTexts.clear();
        }


        if (section.getTitle() != null && !section.getTitle().trim().equals("")) {
            title.setVisibility(VISIBLE);
            title.setText(Html.fromHtml(section.getTitle()));
        }else {
            title.setVisibility(GONE);
        }

        if (section.getSubtitle() != null && !section.getSubtitle().trim().equals("")) {
            subtitle.setVisibility(VISIBLE);
            subtitle.setText(Html.fromHtml(section.getSubtitle()));

        }else {
            subtitle.setVisibility(GONE);
        }


        while (fieldList.getChildCount() > 0) {
            fieldList.removeViewAt(fieldList.getChildCount() - 1);
        }
        if (section.getSections() != null) {
            for (Item item : section.getSections()) {

                // An item without a colour gets one in place, taken from the static
                // MainMenuActivity.companyInfo (main colour, else base font) rather than the
                // companyInfo parameter; the change stays on the item.
                if (item.getColor() == null) {
                    item.setColor(MainMenuActivity.companyInfo.getColor() != null ? MainMenuActivity.companyInfo.getColor() : MainMenuActivity.companyInfo.getColorBaseFont());
                }

                View htmlView = new View(getContext());
                if (item.getTitle() != null) {
                    LinearLayout.LayoutParams lp;
                    if (item.getType().equals("image")) {
                        if (!item.getValue().equals("")){
                            TextViewPlus title2 = (TextViewPlus) LayoutInflater.from(getContext())
                                    .inflate(R.layout.item_tvp_field, null);
                            title2.setText(CommonHelper.fromHtml("<b>" + item.getTitle() + "</b>"));
                            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            lp.topMargin = 15;
                            title2.setLayoutParams(lp);
                            fieldList.addView(title2);
                        }


                    } else if (item.getType().equals("audio")){

                        if (!item.getValue().equals(""))
                        {
                            TextViewPlus title2 = (TextViewPlus) LayoutInflater.from(getContext())
                                    .inflate(R.layout.item_tvp_field, null);
                            title2.setText(CommonHelper.fromHtml("<b>" + item.getTitle() + "</b>"));
                            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            lp.topMargin = 15;
                            title2.setLayoutParams(lp);
                            fieldList.addView(title2);
                        }


                    }else {

                        TextViewPlus title2 = (TextViewPlus) LayoutInflater.from(getContext())
                                .inflate(R.layout.item_tvp_field, null);
                        title2.setText(CommonHelper.fromHtml("<b>" + item.getTitle() + "</b>"));
                        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp.topMargin = 15;
                        title2.setLayoutParams(lp);
                        // In this layout only captions of non-media items are tinted with the item
                        // colour.
                        title2.setTextColor(CommonHelper.parseHexColor(item.getColor()));
                        fieldList.addView(title2);
                    }

                }

                if ((item.getType() != null && item.getType().equalsIgnoreCase("image") && !item.getValue().equals(""))
                        || (item.getType() != null && item.getType().equals("signature") && !item.getValue().equals(""))
                        || (item.getType() != null && item.getType().equals("sketch") && !item.getValue().equals(""))
                ) {
                    ImageFormView imageFormView = ImageFormView_.build(getContext(), companyInfo.getColor());
                    imageFormView.bind(item.getValue());
                    fieldList.addView(imageFormView);

                } else if ((item.getType() != null && item.getType().equalsIgnoreCase("singleImage") && !item.getValue().equals(""))){

                    View singleImageView = LayoutInflater.from(getContext()).inflate(R.layout.single_image, null);
                    ImageView imageView = (ImageView) singleImageView.findViewById(R.id.img_single);
                    // Unlike bindSection, the height is treated as dp and converted with dpToPx,
                    // and the existing params from single_image are changed in place; "200"
                    // becomes 200 dp.
                    if (item.getInfo() != null && item.getInfo().getImageHeight() != null && item.getInfo().getImageHeight().length() > 0){
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.height = CommonHelper.dpToPx(getContext(), Integer.parseInt(item.getInfo().getImageHeight()));
                        imageView.setLayoutParams(params);
                    }
                    Glide.with(getContext()).load(item.getValue()).dontAnimate().into(imageView);
                    fieldList.addView(singleImageView);

                } else if ((item.getType() != null && item.getType().equalsIgnoreCase("audio") && !item.getValue().equals(""))){

                    // several audio paths separated by "|"
                    String[] audios = item.getValue().split("\\|");
                    // Same two-column grid as in bindSection, but built from ItemAudioFormView.
                    android.widget.GridLayout lv = new android.widget.GridLayout(getContext());
                    lv.setColumnCount(2);
                    for (String audio : audios)
                    {
                        ItemAudioFormView itemAudioFormView = ItemAudioFormView_.build(getContext(),companyInfo.getColor(),null,null);
                        itemAudioFormView.bindDetail(audio);
                        lv.addView(itemAudioFormView);
                    }
                    fieldList.addView(lv);

                } else {
                    htmlView = new RootBlock(getContext());
                    
                    loadHtml((RootBlock) htmlView, item.getValue(), item.getColor());
                    fieldList.addView(htmlView);
                }


                if (item.getActions() != null) {
                    separator.setVisibility(VISIBLE);
                    actionList.setVisibility(VISIBLE);
                    bindActionsPopup(htmlView, item.getActions());
                    for (ActionRealm action : item.getActions()) {

                        LayoutInflater.from(getContext()).inflate(R.layout.item_tvp_action, actionList);
                        TextViewPlus actionView = (TextViewPlus) actionList.getChildAt(actionList.getChildCount() - 1);

                        actionView.setTextColor(CommonHelper.parseHexColor(section.getColor() != null ? section.getColor() : companyInfo.getColor()));
                        bindActionButton(actionView, action.getDTO());

                    }
                }

            }
        }

        if (section.getActions() != null) {
            LinearLayout.LayoutParams lp;

            // The row is hidden only for a single action with a default; unlike bindSection, a
            // single action without a default still shows the row, and so do zero actions.
            if (section.getActionDefault() != null && section.getActions().length == 1) {
                separator.setVisibility(GONE);
                actionList.setVisibility(GONE);
            } else {
                separator.setVisibility(VISIBLE);
                actionList.setVisibility(VISIBLE);
            }
            for (ActionDTO action : section.getActions()) {

                if (actionList.getChildCount() < section.getActions().length) {
                    LayoutInflater.from(getContext()).inflate(R.layout.item_tvp_action, actionList);

                }

                TextViewPlus actionView = (TextViewPlus) actionList.getChildAt(actionList.getChildCount() - 1);
                if (action.getName().equals("share"))
                {
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
                    lp.setMargins(0,0,30,0);
                    actionView.setLayoutParams(lp);

                }
                bindActionButton(actionView, action);

                // Button colour is the section colour, else the company's main colour; if neither
                // is set, the inflated colour stays.
                if (section.getColor() != null){
                    actionView.setTextColor(CommonHelper.parseHexColor(section.getColor()));
                }else if (companyInfo.getColor() != null){
                    actionView.setTextColor(CommonHelper.parseHexColor(companyInfo.getColor()));
                }
            }
        }

        // Here actionDefault is the array index itself: 1 with two actions selects actions[1]. A
        // value equal to or above the length throws, and nothing here catches it.
        if (section.getActionDefault() != null && section.getActions() != null && section.getActions().length > 0) {
            cardView.setOnClickListener(section.getActions()[section.getActionDefault()].getListener(getContext(), null));
        }
        // Appending last puts the finished layout-B view inside cellContainer.
        cellContainer.addView(view);
    }
}
