/*
 * Binds an expandable, sectioned list of patients: each section header is a Group and each child
 * row is an Item. Section headers are bound by SectionHeaderViewHolder and rows by
 * PatientViewHolder. Each row joins its item's details into HTML rendered through loadHtml, shows
 * an avatar from an http detail, and wires the action, favourite and row clicks. Expanding or
 * collapsing a section passes true or false to the attached OnToggleListener. The CompanyInfo
 * given to the constructor is kept in a static field shared by every instance and by the static
 * loadHtml.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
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

import org.ixsator.view.RootBlock;

public final class PatientListAdapter extends SectionHeaderAdapter {

    private OnToggleListener callback;
    /**
     * Static, so each new adapter replaces the company that all rows use for styling.
     */
    private static CompanyInfo company;
    /**
     * Constructor context, used for header binding and passed into every row holder.
     */
    private Context context2;


    /**
     * Forwards item_lista_paciente as the second layout and the page content to the superclass.
     */
    public PatientListAdapter(String color, List<Group> list, Context context, int carouselItemLayout, ItemClickListener detailListener, ItemClickListener doubleClickListener, ItemClickListener longPressListener,CompanyInfo company, PageContentDTO content) {
        super(color, list, context, carouselItemLayout, R.layout.item_lista_paciente, detailListener, doubleClickListener, longPressListener, content);
        this.context2 = context;
        this.company = company;
    }

    /**
     * Concatenates the lines in order, wraps them with the style from CommonHelper.buildWebStyle
     * for the shared company and the given colour, and sets the HTML on the RootBlock found as the
     * first child of the first child of the HtmlDetailView. There is no try block here, so a null
     * view or an unexpected child type throws out of bind.
     */
    public final static void loadHtml(HtmlDetailView htmlDetailView, List<String> values, Context context, String color) {
        String text = "";
        for (String s: values) {
            text = text+s;
        }
        text = "<html><head>" +
                "" + CommonHelper.buildWebStyle(context,company,color) +
                "<body>" + text + "</body></html>";
        RootBlock rb = (RootBlock) ((LinearLayout)htmlDetailView.getChildAt(0)).getChildAt(0);
        rb.setHtml(text);
    }

    /**
     * Runs the superclass collapse, reports false to the toggle listener and calls onDone on
     * currentHolder; any exception is swallowed.
     */
    @Override
    public final void onParentListItemCollapsed(int i) {
        try {
            super.onParentListItemCollapsed(i);
            if (callback != null)
                callback.onToggle(false);
            if (currentHolder != null)
                currentHolder.onDone();
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the listener, then collapses section 0 when attach is true or expands it when false.
     * The superclass methods are called directly, so the new listener is not notified of this
     * change.
     */
    public final void attachCallback(OnToggleListener callback, boolean attach) {
        this.callback = callback;
        if (attach)
            super.onParentListItemCollapsed(0);
        else
            super.onParentListItemExpanded(0);
    }

    /**
     * Blanks the recycled holder's image and text fields before bind so an item without that data
     * does not show the previous row's content.
     */
    @Override
    public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder viewHolder, int position, Object data) {
        CarouselViewHolder holder = (CarouselViewHolder) viewHolder;
        Item item = (Item) data;

        if (holder.icon != null)
            holder.icon.setImageResource(R.color.white);
        if (holder.valueText != null)
            holder.valueText.setText("");
        if (holder.footerText != null)
            holder.footerText.setText("");
        if (holder.extraText != null)
            holder.extraText.setText("");

        holder.bind(item, this.onItemClick, this.onDetailClick, this.onActionClick);
    }

    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder headerViewHolder, int position, com.bignerdranch.expandablerecyclerview.Model.ParentListItem group) {

        SectionHeaderViewHolder holder = (SectionHeaderViewHolder) headerViewHolder;
        holder.bind((Group) group,  context2);

    }

    @Override
    public final void onParentListItemExpanded(int i) {
        super.onParentListItemExpanded(i);
        if (callback != null)
            callback.onToggle(true);
    }

    /**
     * Inflates the layout id held in sectionIndex and passes the adapter's tag as the row colour.
     */
    @Override
    public com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(this.sectionIndex, viewGroup, false);
        return new PatientViewHolder(view, this.tag, context2);
    }

    /**
     * Row holder that maps this layout's view ids onto the fields inherited from
     * CarouselViewHolder; ids missing from the layout leave those fields as the base class set
     * them.
     */
    static final class PatientViewHolder extends CarouselViewHolder {

        List<String> values = new ArrayList<>();
        private Context context;

        public PatientViewHolder(View itemView, String color, Context context) {
            super(itemView);
            colorValue = color;
            this.context = context;
            if (itemView.findViewById(R.id.arrow) != null) {
                titleText = (TextView)itemView.findViewById(R.id.arrow);
            }
            if (itemView.findViewById(R.id.fieldImg) != null) {
                icon = (CircleImageView) itemView.findViewById(R.id.fieldImg);
            }
            if (itemView.findViewById(R.id.field1) != null) {
                valueText = (TextView) itemView.findViewById(R.id.field1);
            }
            if (itemView.findViewById(R.id.field2) != null) {
                footerText = (TextView) itemView.findViewById(R.id.field2);
            }
            if (itemView.findViewById(R.id.field3) != null) {
                extraText = (TextView) itemView.findViewById(R.id.field3);
            }
            if (itemView.findViewById(R.id.tv_favorito) != null) {
                actionText = (TextView) itemView.findViewById(R.id.tv_favorito);
            }
            // The HTML view is looked up only when the ll_container view exists in the layout.
            if (itemView.findViewById(R.id.ll_container) != null) {
                htmlDetail = (HtmlDetailView)itemView.findViewById(R.id.view_html_detail);
            }
        }

        @Override
        public void bind(final Item item, final ItemClickListener onItemClick, final ItemClickListener onDetailClick, final ItemClickListener onActionClick) {

            // Cleared on every bind because the holder and its list are reused across items.
            values.clear();

            if (item.getDetails() != null) {
                for (Detail detail : item.getDetails()) {
                    // Non-zero orders become lines with a trailing break unless the order is at
                    // least size minus one; with details ordered 0, 1, 2, order 1 gets a break and
                    // order 2 does not.
                    if (detail.getOrder() != 0) {
                        values.add(detail.getOrder() >= item.getDetails().size() - 1 ? detail.getValue() : detail.getValue() + "<br />");
                    } else
                        if (detail.getValue() != null && detail.getValue().startsWith("http")) {
                            if (icon != null && !detail.getValue().equals("")) {
                                icon.setVisibility(View.VISIBLE);
                                CircleImageView v = (CircleImageView) icon;
                                v.setCircleBackgroundColor(CommonHelper.parseHexColor("#FFEAEAEA"));
                                Glide.with(icon.getContext()).load(detail.getValue()).into(icon);
                            }
                        } else
                            if (htmlDetail != null && detail.getValue() != null && !detail.getValue().equals(""))
                                values.add(detail.getOrder() >= item.getDetails().size() - 1 ? detail.getValue() : detail.getValue() + "<br />");
                    }
            }

            loadHtml(htmlDetail, values, context, item.getColor());

            if (priceText != null) {
                if (item.getActions() != null && item.getActions().size() > 0) {
                    // The default action is not counted. With three actions and a default, length
                    // is 2: the row shows dots and the default action, an index into the action
                    // list, becomes the card's click listener. With two actions and a default,
                    // length is 1 and the first action's icon shows. With one action and a
                    // default, length is 0 and only visibility changes.
                    int length = item.getActions().size();
                    if (item.getActionDefault() != null) {
                        length--;
                    }
                    if (length > 1) {
                        if (item.getActionDefault() != null) {
                            card.setOnClickListener(item.getActions().get(item.getActionDefault()).getDTO().getListener(context, null));
                        }
                        priceText.setText(priceText.getResources().getString(R.string.icon_dots_v));
                    } else if (length == 1) {
                        priceText.setText(item.getActions().get(0).getDTO().getIcon(priceText.getContext(), false));

                    }
                    priceText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setVisibility(View.GONE);
                }
                // Attached whenever the view exists, even when the item has no actions and the
                // view is hidden.
                if (onDetailClick != null) {
                    priceText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDetailClick.onItemClick(item, PatientViewHolder.this);
                        }
                    });
                }
            }

            // The star shows full or empty from the item's favourite flag and is visible only when
            // an action listener was supplied.
            if (actionText != null) {
                if (item.getIsFavorite()){
                    actionText.setText(itemView.getContext().getString(R.string.icon_star_full));
                    actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.favorite_yellow));
                } else {
                    actionText.setText(itemView.getContext().getString(R.string.icon_star_empty));
                    actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.cinza_inativo));
                }

                if (onActionClick != null) {
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onActionClick.onItemClick(item, PatientViewHolder.this);
                        }
                    });
                } else {
                    actionText.setVisibility(View.GONE);
                }
            }


            // The row click is attached on every bind and always delegates to onItemClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onItemClick(item, PatientViewHolder.this);
                }
            });
        }
    }
}
