/*
 * Drives an expandable, sectioned list in which each Group is a header and each Item is a card.
 * The card shows HTML built from the item's details, an action button, a favorite star, and a
 * background taken from a hex color or a remote image. The constructor writes companyInfo into a
 * static field shared by every instance, so the adapter built last decides the style that
 * setHtmlContent and CardImageListener use. onCreateChildViewHolder builds CardItemViewHolder
 * rows, and onBindChildViewHolder clears leftovers from recycled views before handing off to bind.
 * Expand and collapse events reach an OnToggleListener, which can only be stored through
 * setExpanded.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.bradafen.adapters.OnToggleListener;
import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.utils.CommonHelper;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public final class CardMenuAdapter extends SectionHeaderAdapter {


    /**
     * Static and overwritten by every constructor call. setHtmlContent reads it for the page
     * style, and CardImageListener reads it for its null check.
     */
    static CompanyInfo companyInfo;
    /**
     * Handed to each holder as listType. The value "favorite" forces the star to stay visible.
     */
    String title;
    private int selectedPosition = -1;
    /**
     * The constructor's context, kept for holders (Glide, HTML style, action listeners) and for
     * header binding.
     */
    private Context context5;
    /**
     * Stays null until setExpanded is called, so the toggle callbacks stay silent until then.
     */
    private OnToggleListener listener;

    /**
     * Both the item layout and the side layout ids are passed through to the superclass.
     */
    public CardMenuAdapter(String key, List<Group> groups, Context context, int layoutId, int sideLayoutId, ItemClickListener itemListener, ItemClickListener detailListener, ItemClickListener actionListener, String title, CompanyInfo companyInfo, PageContentDTO contentDTO) {
        super(key, groups, context, layoutId, sideLayoutId, itemListener, detailListener, actionListener, contentDTO);
        this.title = title;
        context5 = context;
        CardMenuAdapter.companyInfo = companyInfo;
    }

    /**
     * Joins the values in list order with no separator, because bind has already added the
     * separators. Nothing is caught here, so a null view or an unexpected child layout throws back
     * into bind. Example: ["A<p style=\"margin:3px\" />", "B"] becomes "<html>" + style +
     * "<body>A<p style=\"margin:3px\" />B</body></html>".
     */
    public static void setHtmlContent(HtmlDetailView htmlDetailView, List<String> values, Context context, String color) {
        String tempContent = "";
        for (String value : values) {
            tempContent = tempContent + value;
        }

        String htmlContent = "<html>" + CommonHelper.buildWebStyle(context, companyInfo, color) + "<body>" + tempContent + "</body></html>";
        // The view must have a LinearLayout as its first child, and that LinearLayout must have
        // the RootBlock as its first child.
        LinearLayout core = (LinearLayout) htmlDetailView.getChildAt(0);
        org.ixsator.view.RootBlock block = (org.ixsator.view.RootBlock) core.getChildAt(0);
        block.setHtml(htmlContent);
    }

    @Override
    public final void onParentListItemExpanded(int position) {
        // The listener hears about the change only after the superclass has updated the expansion
        // state.
        super.onParentListItemExpanded(position);
        if (listener != null) listener.onToggle(true);
    }

    @Override
    public final void onParentListItemCollapsed(int position) {
        // Any Exception from the collapse, from the listener or from currentHolder.onDone() is
        // swallowed, so a failing collapse does not crash the list.
        try{

            super.onParentListItemCollapsed(position);
            if (listener != null) listener.onToggle(false);
            if (this.currentHolder != null) this.currentHolder.onDone();

        }catch (Exception ignored){}
    }

    /**
     * The flag is inverted: true collapses the parent at position 0 and false expands it. The
     * calls go straight to super, which skips this class's overrides, so the newly stored listener
     * is not notified for this change.
     */
    public final void setExpanded(OnToggleListener listener, boolean val) {
        this.listener = listener;
        if (val) {
            super.onParentListItemCollapsed(0);
            return;
        }
        super.onParentListItemExpanded(0);
    }

    @Override
    public com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder onCreateChildViewHolder(ViewGroup parent) { // Inflate the layout for an item cell from its xml
        // sectionIndex is used as the layout resource id. attachToRoot is false because the
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(sectionIndex, parent, false);
        // The adapter's tag becomes the holder's colorValue, and the title becomes its listType.
        return new CardItemViewHolder(view, this.tag, this.title, this.context5);
    }

    @Override
    public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder holder, int position, Object item) { // Cast the generic view holder to the item holder base type
        // This cast holds because onCreateChildViewHolder only creates CardItemViewHolder, which
        // is a CarouselViewHolder.
        CarouselViewHolder itemHolder = (CarouselViewHolder) holder;
        Item menuItem = (Item) item; // Use the item's properties to bind the view holder's views
        // Recycled holders are cleared first so that a previous item's image or text can't show
        // through when the new item leaves those views unset.
        if (itemHolder.icon != null) {
            itemHolder.icon.setImageResource(R.color.white);
        }
        if (itemHolder.valueText != null) {
            itemHolder.valueText.setText("");
        }
        if (itemHolder.footerText != null) {
            itemHolder.footerText.setText("");
        }
        if (itemHolder.extraText != null) {
            itemHolder.extraText.setText("");
        }
        // The listeners are passed by position: onItemClick goes to the whole row, onDetailClick
        // to the action button (priceText) and onActionClick to the favorite star.
        itemHolder.bind(menuItem, onItemClick, onDetailClick, onActionClick);
    }

    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder holder, int position, com.bignerdranch.expandablerecyclerview.Model.ParentListItem group) {
        SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder; // Cast the generic view holder to our specific one
        Group headerItem = (Group) group; // Cast the generic group to our data type
        headerHolder.bind(headerItem, context5);
        // A header marked to start collapsed is shown collapsed with its arrow reset to 0 degrees.
        // Other headers keep the state their holder already had.
        if (headerItem.getStartsCollapsed()) {
            headerHolder.setExpanded(false);
            headerHolder.arrowView.setRotation(0);
        }
    }

    /**
     * A card row whose views are all optional. A view missing from the layout simply leaves its
     * field unset, and bind checks each one before using it.
     */
    static final class CardItemViewHolder extends CarouselViewHolder {
        List<String> detailValues = new ArrayList<>();
        String listType;
        private Context context;

        public CardItemViewHolder(View itemView, String color, String title, Context context) {
            super(itemView);
            this.listType = title;
            this.colorValue = color;
            this.context = context; // Use or instantiate view holder reference fields here
            if (itemView.findViewById(R.id.arrow) != null) {
                this.titleText = (TextView) itemView.findViewById(R.id.arrow);
            }
            if (itemView.findViewById(R.id.fieldactions) != null) {
                this.priceText = (TextView) itemView.findViewById(R.id.fieldactions);
            }
            if (itemView.findViewById(R.id.fieldImg) != null) {
                this.icon = (ImageView) itemView.findViewById(R.id.fieldImg);
                // The icon starts hidden and is shown only when bind finds an http URL in the
                // detail at order 0.
                this.icon.setVisibility(View.GONE);
            }
            if (itemView.findViewById(R.id.card_view) != null) {
                this.card = (CardView) itemView.findViewById(R.id.card_view);
            }
            if (itemView.findViewById(R.id.tv_favorito) != null) {
                this.actionText = (TextView) itemView.findViewById(R.id.tv_favorito);
            }
            // The ll_container lookup decides whether htmlDetail is assigned, but the view
            // actually taken is view_html_detail.
            if (itemView.findViewById(R.id.ll_container) != null) {
                this.htmlDetail = (HtmlDetailView) itemView.findViewById(R.id.view_html_detail);
            }
        }

        @Override
        public void bind(final Item item, final ItemClickListener listener, final ItemClickListener actionListener, final ItemClickListener favoriteListener) {
            // Holders are recycled, so without this clear the details of earlier items would pile
            // up in the HTML.
            this.detailValues.clear();
            if (item.getDetails() != null) { // Parses and sets displayed values here
                for (Detail value : item.getDetails()) {
                    // A detail at order 0 is special. An http value loads into the icon. Any other
                    // non-empty value becomes text and also applies the item's background color to
                    // the card. Details at other orders are always added as text.
                    if (value.getOrder() == 0) {
                        if (value.getValue() != null && value.getValue().startsWith("http")) {
                            if (icon != null && !value.getValue().equals("")) {
                                this.icon.setVisibility(View.VISIBLE);
                                Glide.with(this.icon.getContext())
                                        .load(value.getValue())
                                        .into(this.icon);
                            }
                        } else if (htmlDetail != null && value.getValue() != null && !value.getValue().equals("")) {
                            if (item.getBackground() != null && !item.getBackground().isEmpty()) {
                                this.card.setBackgroundColor(CommonHelper.parseHexColor(item.getBackground()));
                            }
                            // The separator depends on the detail's order field, not its position
                            // in the list. With three details at orders 0, 1 and 2 (size 3),
                            // orders 0 and 1 get the paragraph tag appended and order 2 does not.
                            this.detailValues.add(value.getOrder() >= item.getDetails().size() - 1 ? value.getValue() : value.getValue() + "<p style=\"margin:3px\" />");
                        }
                    } else {
                        this.detailValues.add(value.getOrder() >= item.getDetails().size() - 1 ? value.getValue() : value.getValue() + "<p style=\"margin:3px\" />");
                    }
                }
            }
            // This runs for every item, so an item with no details still replaces the previous
            // HTML with an empty body.
            setHtmlContent(this.htmlDetail, this.detailValues, this.context, item.getColor());
            if (priceText != null) {
                if (item.getActions() != null && item.getActions().size() > 0) {
                    // With more than one action, the button shows vertical dots. If a default is
                    // set, it is used as an index into the actions list, and that action's
                    // listener becomes the card's click handler. With exactly one action, the
                    // button shows that action's icon.
                    if (item.getActions().size() > 1) {
                        if (item.getActionDefault() != null) {
                            card.setOnClickListener(item.getActions().get(item.getActionDefault()).getDTO().getListener(this.context, null));
                        }
                        priceText.setText(this.priceText.getResources().getString(R.string.icon_dots_v));
                    } else if (item.getActions().size() == 1) {
                        priceText.setText(item.getActions().get(0).getDTO().getIcon(this.priceText.getContext(), false));
                    }
                    priceText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setVisibility(View.GONE);
                }
                try {
                    // When the item has no color, "#444" is used. A parse failure is only logged,
                    // and the text keeps its previous color.
                    priceText.setTextColor(CommonHelper.parseHexColor(item.getColor() != null ? item.getColor() : "#444"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (actionListener != null) {
                    this.priceText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onItemClick(item, CardItemViewHolder.this);
                        }
                    });
                }
            }
            if (actionText != null){
                // A filled yellow star marks a favorite, and an empty inactive-colored star marks
                // the rest.
                if (item.getIsFavorite()){
                    actionText.setText(itemView.getContext().getString(R.string.icon_star_full));
                    actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.favorite_yellow));
                }
                else{
                    actionText.setText(itemView.getContext().getString(R.string.icon_star_empty));
                    actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.cinza_inativo));
                }
                // The star is shown only when a favorite listener exists. The exception is a list
                // whose title is "favorite", where the star is forced visible even without one.
                if (favoriteListener != null) {
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            favoriteListener.onItemClick(item, CardItemViewHolder.this);
                        }
                    });
                }else{
                    actionText.setVisibility(View.GONE);
                }
                if (listType.equals("favorite")){
                    actionText.setVisibility(View.VISIBLE);
                }
            } // Invoke the listener for this view holder when the itemView is clicked 
            if (listener != null) {
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(item, CardItemViewHolder.this);
                    }
                });
            }
            // A value starting with "http" is loaded with Glide into the icon view, and
            // CardImageListener paints the card with the company color if that load fails. A value
            // starting with "#" colors the card directly. Any other value leaves the background
            // untouched.
            if (item.getBackground() != null && !item.getBackground().isEmpty()) {
                if (item.getBackground().startsWith("http")) {
                    String newUrl = item.getBackground();
                    Glide.with(this.context)
                            .load(Uri.parse(newUrl))
                            .listener(new CardImageListener(this))
                            .into(this.icon);
                }
                if (item.getBackground().startsWith("#")) {
                    setHexBackground(item.getBackground());
                }
            }
        }

        /**
         * Parse failures and a null card are caught and logged, leaving the card's color as it
         * was. CardImageListener also calls this method.
         */
        public void setHexBackground(String hexColor) {
            try {
                card.setBackgroundColor(CommonHelper.parseHexColor(hexColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
