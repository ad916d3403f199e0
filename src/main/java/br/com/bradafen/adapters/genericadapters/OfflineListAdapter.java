/*
 * Binds an expandable, sectioned list for the offline screen, where each section header is a Group
 * and each child row is an Item. Headers are bound by SectionHeaderViewHolder; rows are bound by
 * OfflineViewHolder, which joins the item's details into HTML and renders it through loadHtml,
 * loads a remote avatar, and sets the action, favourite and background views. Expanding or
 * collapsing a section passes true or false to the attached OnToggleListener. The CompanyInfo
 * given to a constructor goes into a static field, so loadHtml and every holder read the one from
 * the most recently built adapter.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.bradafen.adapters.OnToggleListener;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.ixsator.view.RootBlock;

public final class OfflineListAdapter extends SectionHeaderAdapter {

    /**
     * Handed to each OfflineViewHolder; the value "favorite" forces the star view visible even
     * when no action listener is given.
     */
    public String mode;
    private OnToggleListener callback;

    /**
     * Static and overwritten by every constructor, so all instances and the static loadHtml share
     * the last CompanyInfo passed in.
     */
    static CompanyInfo company;
    /**
     * Constructor context, reused to bind section headers and handed to each child holder for HTML
     * styling and action listeners.
     */
    private Context context3;


    /**
     * Full form: forwards the colour, item_lista_paciente as the second layout and the page
     * content to the superclass.
     */
    public OfflineListAdapter(String color, List<Group> list, Context context, int carouselItemLayout, ItemClickListener detailListener, ItemClickListener doubleClickListener, ItemClickListener longPressListener, String mode,CompanyInfo company, PageContentDTO content) {
        super(color, list, context, carouselItemLayout, R.layout.item_lista_paciente, detailListener, doubleClickListener, longPressListener, content);
        this.mode = mode;
        this.context3 = context;
        this.company = company;
    }

    /**
     * Short form: uses the superclass constructor that takes no colour, second layout or page
     * content.
     */
    public OfflineListAdapter(List<Group> list, Context context, int carouselItemLayout, ItemClickListener detailListener, ItemClickListener doubleClickListener, ItemClickListener longPressListener, String mode,CompanyInfo company) {
        super(list, context, carouselItemLayout, detailListener, doubleClickListener, longPressListener);
        this.mode = mode;
        this.context3 = context;
        this.company = company;
    }

    /**
     * Concatenates the lines in order, wraps them in an html document whose head part comes from
     * CommonHelper.buildWebStyle using the shared company and the item colour, and hands the
     * result to the RootBlock. That RootBlock must be the first child of the first child of the
     * HtmlDetailView, which must be a LinearLayout. Any exception, including a null view or an
     * unexpected child type, is caught and the row is left without HTML.
     */
    public final static void loadHtml(HtmlDetailView htmlDetailView, List<String> values, Context context, String color) {
        String text = "";
        for (String s: values) {
            text = text+s;
        }
        text = "<html>" +
                CommonHelper.buildWebStyle(context,company,color) +
                "<body>" + text + "</body></html>";
        try {
            RootBlock rb = (RootBlock) ((LinearLayout) htmlDetailView.getChildAt(0)).getChildAt(0);
            rb.setHtml(text);
            return;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Runs the superclass collapse, reports false to the toggle listener, then calls onDone on the
     * holder held in currentHolder. Any exception from these steps is swallowed so a collapse
     * never propagates an error.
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
     * It calls the superclass methods directly, so the overrides below do not run and the new
     * listener is not notified of this change.
     */
    public final void attachCallback(OnToggleListener callback, boolean attach) {
        this.callback = callback;
        if (attach)
            super.onParentListItemCollapsed(0);
        else
            super.onParentListItemExpanded(0);
    }

    /**
     * Holders are recycled, so the image and text fields are blanked before bind to keep a
     * previous item's content from showing on a row whose item lacks that data.
     */
    @Override
    public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder viewHolder, int position, Object data) {
        CarouselViewHolder holder = (CarouselViewHolder) viewHolder;
        Item item = (Item) data;

        if (holder.icon != null)
            holder.icon.setImageResource(R.color.white);
        if (holder.subtitleText != null)
            holder.subtitleText.setText("");
        if (holder.valueText != null)
            holder.valueText.setText("");
        if (holder.footerText != null)
            holder.footerText.setText("");
        if (holder.extraText != null)
            holder.extraText.setText("");

        holder.bind(item, this.onItemClick, this.onDetailClick, this.onActionClick);
    }

    /**
     * Headers are bound with the adapter's stored context rather than the holder's own.
     */
    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder headerViewHolder, int position, com.bignerdranch.expandablerecyclerview.Model.ParentListItem group) {
        SectionHeaderViewHolder holder = (SectionHeaderViewHolder) headerViewHolder;
        holder.bind((Group) group, context3);
    }

    /**
     * Reports true to the toggle listener only after the superclass has expanded the section.
     */
    @Override
    public final void onParentListItemExpanded(int i) {
        super.onParentListItemExpanded(i);
        if (callback != null)
            callback.onToggle(true);
    }

    @Override
    public com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(this.sectionIndex, viewGroup, false);
        return new OfflineViewHolder(view, this.tag, this.mode, context3);
    }


    /**
     * Row holder that maps this layout's view ids onto the fields inherited from
     * CarouselViewHolder; any id missing from the inflated layout leaves that field as the base
     * class set it.
     */
    public static final class OfflineViewHolder extends CarouselViewHolder {
        List<String> lines = new ArrayList<>();
        String mode;
        private Context context;

        public OfflineViewHolder(View itemView, String color, String mode, Context context) {
            super(itemView);
            colorValue = color;
            this.mode = mode;
            this.context = context;

            // The avatar and star views start hidden; bind shows the avatar only when a detail
            // carries an http URL, and shows the star as its listeners and mode require.
            if (itemView.findViewById(R.id.fieldactions) != null) {
                priceText = (TextView) itemView.findViewById(R.id.fieldactions);
            }
            if (itemView.findViewById(R.id.fieldImg) != null) {
                icon = (CircleImageView) itemView.findViewById(R.id.fieldImg);
                icon.setVisibility(View.GONE);
            }
            if (itemView.findViewById(R.id.tv_favorito) != null) {
                actionText = (TextView) itemView.findViewById(R.id.tv_favorito);
                actionText.setVisibility(View.GONE);
            }
            // The HTML view is looked up only when the ll_container view exists in the layout.
            if (itemView.findViewById(R.id.ll_container) != null) {
                htmlDetail = (HtmlDetailView)itemView.findViewById(R.id.view_html_detail);
            }
            if (itemView.findViewById(R.id.indicator) != null) {
                optionsText = (TextViewPlus) itemView.findViewById(R.id.indicator);
            }
            if (itemView.findViewById(R.id.container_a) != null) {
                rootLayout = (ConstraintLayout) itemView.findViewById(R.id.container_a);
            }

        }

        @Override
        public void bind(final Item item, final ItemClickListener onItemClick, final ItemClickListener onDetailClick, final ItemClickListener onActionClick) {

            // Holders are reused across items, so the previous item's lines are dropped before the
            // new ones are collected.
            lines.clear();

            if (item.getDetails() != null) {
                for (Detail detail : item.getDetails()) {
                    // Details with a non-zero order become HTML lines, each followed by a break
                    // unless its order is at least size minus one. With three details of order 0,
                    // 1 and 2, order 1 gives "value<br />" and order 2 gives just "value".
                    if (detail.getOrder() != 0) {
                        lines.add(detail.getOrder() >= item.getDetails().size() - 1 ? detail.getValue() : detail.getValue() + "<br />");
                    } else
                        if (detail.getValue() != null && detail.getValue().startsWith("http")) {
                            if (icon != null && !detail.getValue().equals("")) {
                                CircleImageView v = (CircleImageView) icon;
                                v.setCircleBackgroundColor(CommonHelper.parseHexColor("#FFEAEAEA"));
                                icon.setVisibility(View.VISIBLE);
                                Glide.with(icon.getContext()).load(detail.getValue()).into(icon);
                            }
                        } else
                            if (htmlDetail != null && detail.getValue() != null && !detail.getValue().equals(""))
                                lines.add(detail.getOrder() >= item.getDetails().size() - 1 ? detail.getValue() : detail.getValue() + "<br />");
                }
            }

            // Runs even when no lines were collected, giving an empty body.
            loadHtml(htmlDetail, lines, context, item.getColor());

            if (priceText != null) {
                if (item.getActions() != null && item.getActions().size() > 0) {

                    // With offline mode enabled for the shared company, the indicator shows
                    // whether this item already has an offline answer.
                    if (company.getEnableOffline()) {
                        if (item.isHasOfflineAnswer())
                            optionsText.setVisibility(View.VISIBLE);
                        else
                            optionsText.setVisibility(View.GONE);
                    }

                    // Several actions show a vertical-dots icon, and the default action, an index
                    // into the action list, becomes the click listener of the HTML view; a single
                    // action shows that action's own icon instead.
                    if (item.getActions().size() > 1) {
                        if (item.getActionDefault() != null) {
                            htmlDetail.setOnClickListener(item.getActions().get(item.getActionDefault()).getDTO().getListener(context, null));
                        }
                        priceText.setText(priceText.getResources().getString(R.string.icon_dots_v));
                    } else if (item.getActions().size() == 1){
                        priceText.setText(item.getActions().get(0).getDTO().getIcon(priceText.getContext(), false));
                    }
                    if (onDetailClick != null) {
                        priceText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDetailClick.onItemClick(item, OfflineViewHolder.this);
                            }
                        });
                    }
                    // Text colour comes from the item, falling back to "#444"; a colour that fails
                    // to parse is logged and the previous colour is kept.
                    try {
                        priceText.setTextColor(CommonHelper.parseHexColor(item.getColor() != null ? item.getColor() : "#444"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    priceText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setVisibility(View.GONE);
                }
            }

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
                            onActionClick.onItemClick(item, OfflineViewHolder.this);
                        }
                    });
                } else {
                    actionText.setVisibility(View.GONE);
                }
                // Checked after the listener branch, so favourite mode keeps the star visible even
                // when the listener branch hid it.
                if (mode.equals("favorite")) {
                    actionText.setVisibility(View.VISIBLE);
                }
            }
            if (onItemClick != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onItemClick(item, OfflineViewHolder.this);
                    }
                });
            }

            // A background starting with "http" is loaded as an image; one starting with "#" is
            // applied as a colour to the root layout; any other value is ignored.
            if (item.getBackground() != null && !item.getBackground().isEmpty()) {
                if (item.getBackground().startsWith("http")) {
                    String image = item.getBackground();
                    Glide.with(context)
                            .load(Uri.parse(image))
                            .listener(new com.bumptech.glide.request.RequestListener() {
                                @Override
                                public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                                    return applyFallbackColor();
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Returning false leaves Glide to complete the request through
                                    // its normal path.
                                    return false;
                                }

                                // Falls back to the company colour when the background image fails to load
                                private boolean applyFallbackColor() {
                                    // Returns false so Glide still applies its own failure
                                    // handling to the target after the colour is set.
                                    setBackgroundColor(MainMenuActivity.companyInfo.getColor());
                                    return false;
                                }
                            })
                            .into(icon);
                }
                if (item.getBackground().startsWith("#")) {
                    setBackgroundColor(item.getBackground());
                }
            }

        }

        /**
         * Parses the hex string and paints the root layout; a bad colour or a layout without
         * container_a is logged instead of thrown.
         */
        public void setBackgroundColor(String color) {
            try {
                rootLayout.setBackgroundColor(CommonHelper.parseHexColor(color));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
