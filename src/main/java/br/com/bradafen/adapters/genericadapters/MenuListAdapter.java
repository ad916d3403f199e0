/*
 * Drives an expandable, sectioned menu list that has the same flow as the card adapter, with a few
 * differences. The side layout is fixed to item_lista_menu_a, the icon is circular, details are
 * separated by "<br />", and background colors go on the action button's parent layout. The
 * constructor overwrites a private static companyInfo that this class's setHtmlContent reads, so
 * the adapter built last sets the style for all of them. onCreateChildViewHolder builds
 * MenuItemViewHolder rows, and onBindChildViewHolder clears recycled views before calling bind.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public final class MenuListAdapter extends SectionHeaderAdapter {

    /**
     * Static, so each new adapter replaces the value for every instance. It is read only by
     * setHtmlContent here.
     */
    private static CompanyInfo companyInfo;
    /**
     * Passed to each holder as listType. The value "favorite" keeps the star visible.
     */
    public String title;
    private Context context4;
    /**
     * Stays null until setExpanded stores one.
     */
    private OnToggleListener listener;


    public MenuListAdapter (String key, List<Group> groups, Context context, int layoutId, ItemClickListener itemListener, ItemClickListener detailListener, ItemClickListener actionListener, String title,CompanyInfo companyInfo, PageContentDTO contentDTO) {
        // The side layout is always R.layout.item_lista_menu_a, whatever the caller wants.
        super(key, groups, context, layoutId, R.layout.item_lista_menu_a, itemListener, detailListener, actionListener, contentDTO);
        this.title = title;
        context4 = context;
        MenuListAdapter.companyInfo = companyInfo;
    }

    // Custom view holder for menu items
    public static final class MenuItemViewHolder extends CarouselViewHolder {

        List<String> detailValues = new ArrayList<>();
        String listType;
        private Context context;

        /**
         * color becomes colorValue and title becomes listType. The views below are looked up only
         * if the layout contains them.
         */
        public MenuItemViewHolder(View itemView, String color, String title, Context context) {
            super(itemView);
            this.colorValue = color;
            this.listType = title;
            this.context = context;

            // Use or instantiate view holder reference fields here
            if (itemView.findViewById(R.id.fieldactions) != null) {
                priceText = (TextView) itemView.findViewById(R.id.fieldactions);
            }
            if (itemView.findViewById(R.id.fieldImg) != null) {
                // The icon must be a CircleImageView because bind casts it back to set the circle
                // background. It stays hidden until an image URL arrives.
                icon = (CircleImageView) itemView.findViewById(R.id.fieldImg);
                icon.setVisibility(View.GONE);
            }

            if (itemView.findViewById(R.id.tv_favorito) != null) {
                actionText = (TextView) itemView.findViewById(R.id.tv_favorito);
                // The star starts hidden, and bind decides whether it is shown.
                actionText.setVisibility(View.GONE);
            }

            // The presence of ll_container decides whether htmlDetail is looked up, and the view
            // taken is view_html_detail.
            if (itemView.findViewById(R.id.ll_container) != null) {
                htmlDetail = (HtmlDetailView) itemView.findViewById(R.id.view_html_detail);
            }

        }

        @Override
        public void bind(Item item, final ItemClickListener listener, final ItemClickListener actionListener, final ItemClickListener favoriteListener) {
            // Cleared on each bind because holders are reused across items.
            detailValues.clear();
            if (item.getDetails() != null) {

                // Parses and sets displayed values here
                for (Detail value : item.getDetails()) {


                    // An order-0 detail that starts with "http" is an image URL for the icon. Any
                    // other non-empty order-0 value becomes HTML text, and details at other orders
                    // are always added as text.
                    if (value.getOrder() == 0) {
                        if (value.getValue() != null && value.getValue().startsWith("http") ) {
                            if (icon != null && ! value.getValue().equals("") ) {
                                ((CircleImageView) icon).setCircleBackgroundColor(CommonHelper.parseHexColor("#FFEAEAEA"));
                                icon.setVisibility(View.VISIBLE);
                                Glide.with(icon.getContext())
                                        .load(value.getValue())
                                        .into(icon);
                            }
                        }else if (htmlDetail != null && value.getValue() != null && ! value.getValue().equals("")) {

                            // The separator depends on the order field. With three details at
                            // orders 0, 1 and 2, orders 0 and 1 end in "<br />" and order 2 does
                            // not.
                            detailValues.add(value.getOrder() >= item.getDetails().size()-1? value.getValue() : value.getValue() + "<br />");

                        }
                    }else{
                        detailValues.add(value.getOrder() >= item.getDetails().size()-1? value.getValue() : value.getValue() + "<br />");
                    }


                }
            }

            // Runs even when there are no details, in which case the HTML body becomes empty.
            setHtmlContent(htmlDetail, detailValues, context, item.getColor());

            if (priceText != null){
                if (item.getActions() != null && item.getActions().size() > 0) {
                    // Several actions show vertical dots, and one action shows its own icon.
                    // Either way the button's click calls actionListener with the item and this
                    // holder.
                    if (item.getActions().size() > 1) {
                        priceText.setText(priceText.getResources().getString(R.string.icon_dots_v));
                    } else if (item.getActions().size() == 1) {
                        priceText.setText(item.getActions().get(0).getDTO().getIcon(priceText.getContext(), false));
                    }
                    if (actionListener != null) {
                        this.priceText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onItemClick(item, MenuItemViewHolder.this);

                            }
                        });
                    }
                    try {
                        // When the item has no color, "#444" is used. A parse failure is only
                        // logged.
                        priceText.setTextColor(CommonHelper.parseHexColor(item.getColor() !=null? item.getColor():"#444"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    priceText.setVisibility(View.VISIBLE);
                }else{
                    priceText.setVisibility(View.GONE);
                }
            }
            if (actionText != null){
                // The star is filled and yellow for favorites, and empty and inactive-colored
                // otherwise.
                if (item.getIsFavorite()){
                    actionText.setText(itemView.getContext().getString(R.string.icon_star_full));
                    actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.favorite_yellow));
                }
                else{
                    actionText.setText(itemView.getContext().getString(R.string.icon_star_empty));
                    actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.cinza_inativo));
                }
                if (favoriteListener != null) {
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            favoriteListener.onItemClick(item, MenuItemViewHolder.this);
                        }
                    });
                }else{
                    actionText.setVisibility(View.GONE);
                }
                // In a list titled "favorite", the star is shown even when there is no favorite
                // listener.
                if (listType.equals("favorite")){
                    actionText.setVisibility(View.VISIBLE);
                }
            }
            // Invoke the listener for this view holder when the itemView is clicked
            if (listener != null) {
                this.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(item, MenuItemViewHolder.this);
                    }
                });
            }

            // A value starting with "http" is loaded into the icon, with MenuImageListener falling
            // back to the company color on failure. A value starting with "#" is applied as a
            // color, and anything else is ignored.
            if(item.getBackground() != null && !item.getBackground().isEmpty())
            {

                if(item.getBackground().startsWith("http")) {

                    String newUrl = item.getBackground();

                    com.bumptech.glide.Glide.with(context)
                            .load(Uri.parse(newUrl))
                            .listener(new MenuImageListener(this))
                            .into(icon);


                }

                if(item.getBackground().startsWith("#"))
                {
                    setHexBackground(item.getBackground());
                }

            }
        }

        /**
         * Colors the parent of priceText, which must be a LinearLayout. A null priceText, a
         * different parent type or a bad hex string is caught and logged, and no color changes.
         */
        public void setHexBackground(String hexColor){
            try {
                ((LinearLayout) priceText.getParent()).setBackgroundColor(CommonHelper.parseHexColor(hexColor));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    // Sets up and returns the custom view holder
    @Override
    public com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
        // Inflate the layout for an item cell from its xml
        View view = LayoutInflater.from(parent.getContext()).inflate(sectionIndex, parent, false);
        // The adapter's tag becomes the holder's color, and the title becomes its listType.
        MenuItemViewHolder holder = new MenuItemViewHolder(view, this.tag, this.title, this.context4);

        return holder;
    }


    // Binds an item's data to the custom view holder
    @Override
    public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder holder, int position, Object item) {
        // Cast the generic view holder to the item holder base type
        CarouselViewHolder itemHolder = (CarouselViewHolder) holder;
        // Cast the generic object to our data type
        Item menuItem = (Item) item;

        // Use the item's properties to bind the view holder's views
        // (eg, setting text in the appropriate TextViews)
        if (itemHolder.icon != null) {
            // Views of a recycled holder are reset before binding, including subtitleText, so that
            // stale content can't leak into the new item.
            itemHolder.icon.setImageResource(R.color.white);
        }

        if (itemHolder.subtitleText != null) {
            itemHolder.subtitleText.setText("");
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

        // onDetailClick goes to the action button and onActionClick to the favorite star.
        itemHolder.bind(menuItem, onItemClick, onDetailClick, onActionClick);
    }


    // Binds a section's data to the custom group view holder
    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder holder, int position, com.bignerdranch.expandablerecyclerview.Model.ParentListItem group) {
        // Cast the generic view holder to our specific one
        SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;
        // Cast the generic group to our data type
        Group headerItem = (Group) group;

        // Headers are bound without applying any start-collapsed flag.
        headerHolder.bind(headerItem, context4);
    }

    /**
     * The values are joined in list order and wrapped in an HTML page. Its style comes from the
     * static companyInfo and the given color. The view's first child must be a LinearLayout whose
     * first child is the org.ixsator.view.RootBlock block. Any exception, including one from a null view, is
     * dropped without logging.
     */
    public static void setHtmlContent(HtmlDetailView htmlDetailView, List<String> values, Context context, String color){
        String tempContent = "";
        for (String value : values){
            tempContent = tempContent + value;
        }

        // Example: ["A<br />", "B"] becomes "<html>" + style + "<body>A<br />B</body></html>".
        String htmlContent = "<html>" + CommonHelper.buildWebStyle(context, companyInfo, color) + "<body>"+ tempContent + "</body></html>";
        try{
            LinearLayout core = (LinearLayout)htmlDetailView.getChildAt(0);
            org.ixsator.view.RootBlock block = (org.ixsator.view.RootBlock)core.getChildAt(0);
            block.setHtml(htmlContent);
        }catch (Exception e){
            e.getMessage();
        }
    }

    @Override
    public final void onParentListItemExpanded(int position) {
        // The listener is told only after the superclass has expanded the item.
        super.onParentListItemExpanded(position);
        if (listener != null ) listener.onToggle(true);
    }

    @Override
    public final void onParentListItemCollapsed(int position) {
            // Unlike the expand path, nothing here catches exceptions, so a failure in super or in
            // the listener reaches the caller.
            super.onParentListItemCollapsed(position);
        if (listener != null) listener.onToggle(false);
    }

    /**
     * true collapses the parent at position 0 and false expands it. Because the calls go straight
     * to super, the stored listener is not notified for this change.
     */
    public final void setExpanded(OnToggleListener listener, boolean val) {
        this.listener = listener;
        if (val) {
            super.onParentListItemCollapsed(0);
            return;
        }
        super.onParentListItemExpanded(0);
    }

}
