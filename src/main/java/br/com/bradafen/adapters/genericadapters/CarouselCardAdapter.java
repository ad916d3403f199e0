/*
 * Feeds an expandable list of Group sections whose child rows are carousel cards built from Item
 * objects. The constructor hands the card layout and the three click listeners to
 * SectionHeaderAdapter. It also stores the CompanyInfo in a static field, so every CardViewHolder
 * and setHtmlContent read whatever the most recently built adapter stored. For each child row,
 * onBindChildViewHolder blanks the recycled views and then calls CardViewHolder.bind. That method
 * loads the background, turns the item's details into HTML fragments, passes them to
 * setHtmlContent for rendering, and wires action, favorite and row clicks to the listeners.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.RoundedCornersTransformation;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CarouselCardAdapter extends SectionHeaderAdapter {

    /**
     * Passed to each card holder as its type; the value "favorite" keeps the star visible even
     * when no favorite listener is given.
     */
    public String listType;
    /**
     * Static so the static setHtmlContent can read it; each newly constructed adapter overwrites
     * it for every instance and holder.
     */
    static CompanyInfo companyInfo;
    private Context context13;

    public CarouselCardAdapter(String t, List<Group> i, Context c13, int l,
                                                 ItemClickListener l1, ItemClickListener l2, ItemClickListener l3, String l5, CompanyInfo comp, PageContentDTO data) {
        // The card row layout is fixed here rather than taken from the caller; the three listeners
        // become the inherited onItemClick, onDetailClick and onActionClick used when binding
        // children.
        super(t, i, c13, l, R.layout.item_lista_carrossel_d, l1, l2, l3, data);
        listType = l5;
        context13 = c13;
        companyInfo = comp;
    }

    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder holder, int position, com.bignerdranch.expandablerecyclerview.Model.ParentListItem c) {
        // The cast assumes the superclass created a SectionHeaderViewHolder for the header and
        // that every parent item is a Group.
        SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder)holder;
        headerViewHolder.bind((Group)c, context13);
    }

    @Override
    public com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        // Inflates the layout held in the inherited sectionIndex without attaching it to the
        // parent, passing the inherited tag as the holder's color value and listType as its type.
        return new CardViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(sectionIndex, viewGroup, false), tag, listType, context13);
    }

    @Override
    public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder holder, int position, Object o) {

        // Recycled holders keep the previous item's images and texts, so each view that exists is
        // reset to white or empty before binding; views the layout lacks stay null and are
        // skipped.
        CarouselViewHolder itemViewHolder = (CarouselViewHolder) holder;
        Item item = (Item)o;
        if (itemViewHolder.icon != null)
            itemViewHolder.icon.setImageResource(R.color.white);
        if (itemViewHolder.background != null)
            itemViewHolder.background.setImageResource(R.color.white);
        if (itemViewHolder.subtitleText != null)
            itemViewHolder.subtitleText.setText("");
        if (itemViewHolder.valueText != null)
            itemViewHolder.valueText.setText("");
        if (itemViewHolder.footerText != null)
            itemViewHolder.footerText.setText("");
        if (itemViewHolder.extraText != null)
            itemViewHolder.extraText.setText("");
        // A null child leaves the row blanked and unbound.
        if(item != null) {
            itemViewHolder.bind(item, onItemClick, onDetailClick, onActionClick);

        }

    }

    /**
     * Holds the views of one card row; the views found in the layout start hidden, and bind
     * reveals them only when the item has content for them.
     */
    public static final class CardViewHolder extends CarouselViewHolder {
        String type;
        private Context context;
        CardView cardView;

        /**
         * Rebuilt on every bind and cleared first, so fragments from a recycled holder's previous
         * item are not rendered again.
         */
        List<String> htmlParts = new ArrayList<>();
        /**
         * Margin given to the rounded-corner transformation for URL backgrounds; being static, a
         * change affects every card.
         */
        public static int margin = 0;
        public static int cornerRadius = 10;


        public CardViewHolder(View itemView, String t, String t2, Context c) {
            super(itemView);
            colorValue = t;
            type = t2;
            context = c;
            // Each view is optional: when a lookup finds nothing the field stays null, and bind
            // checks most fields before use.
            if(itemView.findViewById(R.id.fieldactions) != null) {
                priceText = (TextView) itemView.findViewById(R.id.fieldactions);
            }
            if(itemView.findViewById(R.id.fieldImg) != null) {
                icon = (CircleImageView) itemView.findViewById(R.id.fieldImg);
                icon.setVisibility(View.GONE);
            }
            if(itemView.findViewById(R.id.tv_favorito) != null) {
                actionText = (TextView) itemView.findViewById(R.id.tv_favorito);
                actionText.setVisibility(View.GONE);
            }
            if(itemView.findViewById(R.id.img_background) != null) {
                background = (ImageView) itemView.findViewById(R.id.img_background);
                background.setVisibility(View.GONE);
            }
            // The HTML view is looked up only when the layout also contains the ll_container id;
            // otherwise htmlDetail stays null.
            if(itemView.findViewById(R.id.ll_container) != null) {
                htmlDetail = itemView.findViewById(R.id.view_html_detail);
            }
            // The card stays hidden here and is made visible in bind only when a URL background
            // finishes loading.
            if(itemView.findViewById(R.id.card) != null) {
                cardView = (CardView) itemView.findViewById(R.id.card);
                cardView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(final Item item, final ItemClickListener listener,
                          final ItemClickListener rowListener, final ItemClickListener extraRowListener1) {

            htmlParts.clear();
            if (item != null) {
                if (item.getBackground() != null) {
                    // A URL background loads asynchronously with corners rounded to
                    // carouselb_radius over a white placeholder; the custom target sets the bitmap
                    // itself instead of letting Glide fill the view.
                    if (item.getBackground().startsWith("http")) {
                        String url = item.getBackground();
                        Glide.with(context).load(Uri.parse(url)).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundedCornersTransformation(context, (int) context.getResources().getDimension(R.dimen.carouselb_radius), margin)})
                                .placeholder(android.R.color.white)
                                .into(new com.bumptech.glide.request.target.SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation animation) {
                                        // Background and card are shown only once the image has loaded
                                        com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable drawable = (com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) resource;
                                        CardViewHolder.this.background.setImageBitmap(drawable.getBitmap());
                                        CardViewHolder.this.background.setVisibility(View.VISIBLE);
                                        CardViewHolder.this.cardView.setVisibility(View.VISIBLE);
                                    }
                                });

                    }
                    // A value starting with # is treated as a color and fills a rounded shape of
                    // the same radius; if parsing throws, the trace is printed and the background
                    // keeps its reset white.
                    if (item.getBackground().startsWith("#")) {
                        String hexColor = item.getBackground();
                        try {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setCornerRadius(context.getResources().getDimension(R.dimen.carouselb_radius));
                            shape.setColor(CommonHelper.parseHexColor(hexColor));
                            background.setImageDrawable(shape);
                            background.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // When the item has no color and this adapter's company info has one, the
                // MainMenuActivity company color is copied into the item, so later binds of the
                // same item skip this step; that color then styles every HTML fragment below.
                if(item.getColor() == null && companyInfo != null && companyInfo.getColor() != null)
                    item.setColor(MainMenuActivity.companyInfo.getColor());
                if (item.getDetails() != null)
                    for (Detail d : item.getDetails()) {
                        // Details with a nonzero order always become centered HTML fragments, with
                        // a trailing line break only while order is below size minus one; with
                        // three details ordered 0, 1 and 2, the one ordered 1 gets a break and the
                        // one ordered 2 does not.
                        if (d.getOrder() != 0) {
                            if (d.getOrder() < item.getDetails().size() - 1)
                                htmlParts.add("<div  style='font-size:14px;color:" + item.getColor() + ";text-align:center'><p>" + d.getValue() + "</p></div><br />");
                            else
                                htmlParts.add("<div style='font-size:14px;color:" + item.getColor() + ";text-align:center'><p>" + d.getValue() + "</p></div>");

                        } else {
                            // The detail ordered 0 is either an image URL, loaded into the
                            // circular icon on a light grey circle, or, when there is an HTML
                            // view, a text fragment that is skipped if null or empty.
                            if ((d.getValue() != null) && d.getValue().startsWith("http")) {
                                if (icon != null && (!d.getValue().equals(""))) {
                                    ((CircleImageView) icon).setCircleBackgroundColor(CommonHelper.parseHexColor("#FFEAEAEA"));
                                    icon.setVisibility(View.VISIBLE);
                                    Glide.with(icon.getContext()).load(d.getValue()).into(icon);
                                }
                            } else if (htmlDetail != null) {
                                if (d.getValue() != null && (!d.getValue().equals(""))) {

                                    if (d.getOrder() < item.getDetails().size() - 1)
                                        htmlParts.add("<div  style='font-size:14px;color:" + item.getColor() + ";text-align:center'><p>" + d.getValue() + "</p></div><br />");
                                    else
                                        htmlParts.add("<div style='font-size:14px;color:" + item.getColor() + ";text-align:center'><p>" + d.getValue() + "</p></div>");
                                }
                            }
                        }

                    }
                // Runs even when no fragment was added, so a recycled HTML view receives an empty
                // body instead of keeping the previous item's text.
                setHtmlContent(htmlDetail, htmlParts, context, item.getColor());
                if(cardView != null)
                    cardView.setBackgroundColor(0);
                // The action field is shown only when the item has actions. With several actions
                // the whole card sends clicks to the row listener if one is given. With exactly
                // one, the field shows that action's icon and the card sends clicks the same way.
                if (priceText != null)
                    if ((item.getActions() != null) && (item.getActions().size() > 0)) {
                        if (item.getActions().size() > 1) {
                            if (rowListener != null) {

                                cardView.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    rowListener.onItemClick(item, CardViewHolder.this);
                                                                }
                                                            }
                                );

                            }
                        } else if (item.getActions().size() == 1) {
                            priceText.setText(item.getActions().get(0).getDTO().getIcon(priceText.getContext(), false));
                            cardView.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                rowListener.onItemClick(item, CardViewHolder.this);
                                                            }
                                                        }
                            );
                        }
                        priceText.setVisibility(View.VISIBLE);
                    } else
                        priceText.setVisibility(View.GONE);
                // The star mirrors the item's favorite flag; it is visible when a favorite
                // listener is given, and the "favorite" list type forces it visible even without
                // one.
                if (actionText != null) {
                    if (item.getIsFavorite()) {
                        actionText.setText(itemView.getContext().getString(R.string.icon_star_full));
                        actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.favorite_yellow));
                    } else {
                        actionText.setText(itemView.getContext().getString(R.string.icon_star_empty));
                        actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.cinza_inativo));
                    }
                    if (extraRowListener1 != null) {
                        actionText.setVisibility(View.VISIBLE);
                        actionText.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              extraRowListener1.onItemClick(item, CardViewHolder.this);
                                                          }
                                                      }
                        );
                    } else
                        actionText.setVisibility(View.GONE);
                    if (type.equals("favorite"))
                        actionText.setVisibility(View.VISIBLE);

                }
                // The plain item listener goes on the whole row view, separate from the card
                // listener set for actions above.
                if (listener != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        listener.onItemClick(item, CardViewHolder.this);
                                                    }
                                                }
                    );
                }
            }
        }
    }
    /**
     * Joins the fragments in list order, prefixes the page style built from the static companyInfo
     * and the given color, and wraps the result in body and html tags before handing it to the
     * renderer.
     */
    public static void setHtmlContent(HtmlDetailView view, List<String> comments, Context c1, String color){
        String builtStylePlusWebView;
        StringBuilder initialWebViewContent = new StringBuilder();

        Iterator iterator = comments.iterator();

        while(iterator.hasNext()) {
            String commentary = (String)iterator.next();
            initialWebViewContent.append(commentary);
        }
        builtStylePlusWebView = CommonHelper.buildWebStyle(c1, companyInfo, color) + "<body>" + initialWebViewContent + "</body>";
        builtStylePlusWebView = "<html>" + builtStylePlusWebView + "</html>";
        try {
            // The rendering block is the first child of the view's inner layout
            LinearLayout holder = (LinearLayout) view.getChildAt(0);
            // Any failure in these lookups, including a null view or children of another type, is
            // caught and ignored, so setHtml is not called and the view keeps its previous
            // content.
            org.ixsator.view.RootBlock block = ((org.ixsator.view.RootBlock) holder.getChildAt(0));
            block.setHtml(builtStylePlusWebView);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
