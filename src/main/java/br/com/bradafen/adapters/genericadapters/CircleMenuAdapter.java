/*
 * Renders groups as expandable sections whose children are circular menu cells, using section
 * header holders for groups and CircleMenuHolder for items. Each child bind first blanks the
 * recycled text and icon views. CircleMenuHolder.bind then splits the item's details into HTML
 * snippets and image URLs, renders the HTML through the static setHtmlContent, paints a circular
 * background and wires the detail click. setHtmlContent reads the static companyInfo, which every
 * constructor overwrites, so all instances style their HTML with the most recently supplied
 * company.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.bradafen.gui.MainMenuActivity;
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
import java.util.Collections;
import java.util.List;

public final class CircleMenuAdapter extends SectionHeaderAdapter {

    /**
     * Shared by every instance and read by the static setHtmlContent, so the last constructed
     * adapter decides which company's style all cells use.
     */
    private static br.com.bradafen.model.CompanyInfo companyInfo;
    public String subtitle;
    private boolean hasHeader;

    private Context context6;

    public CircleMenuAdapter(String title, List<Group> itemList, Context itemContext, int itemLayout, ItemClickListener detailListener, ItemClickListener addActionListener, ItemClickListener subActionListener, String tag, CompanyInfo companyInfo2, PageContentDTO dto) {
        super(title, itemList, itemContext, itemLayout, R.layout.cell_menu_circle, detailListener, addActionListener, subActionListener, dto);
        this.subtitle = tag;
        this.context6 = itemContext;
        companyInfo = companyInfo2;
        this.hasHeader = false;
        // A positive header layout id selects the visible header; 0 or a negative value makes
        // createHeaderHolder inflate the invisible placeholder header instead.
        if (itemLayout > 0) {
            this.hasHeader = true;
        }
    }

    /**
     * Concatenates the snippets in order into one body, wraps it with the style built from
     * companyInfo and color, and pushes it into the RootBlock nested in detail. An empty list
     * still yields a styled empty body.
     */
    public static void setHtmlContent(HtmlDetailView detail, List<String> itemTag, Context context, String color) {

        String intoHtml = "";


        for (String currentTag : itemTag) {
            intoHtml += currentTag;
        }

        String htmlTag = "<html>" + CommonHelper.buildWebStyle(context, companyInfo, color) + "<body align=\"center\">" + intoHtml + "</body></html>";

        try {
            // The view is expected to hold a LinearLayout whose first child is the RootBlock; a
            // null detail or a different structure throws here and is swallowed, leaving the view
            // unchanged.
            org.ixsator.view.RootBlock rootBlock1 = (org.ixsator.view.RootBlock) ((LinearLayout) detail.getChildAt(0)).getChildAt(0);
            rootBlock1.setHtml(htmlTag);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public final SectionHeaderViewHolder createHeaderHolder(ViewGroup viewGroup) {
        // Example: a constructor itemLayout of 0 left hasHeader false, so item_header_invisivel is
        // inflated.
        int viewType2 = hasHeader ? visibleLayoutId : R.layout.item_header_invisivel;
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(viewType2, viewGroup, false);
        return new SectionHeaderViewHolder(inflate);
    }

    @Override
    public final void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder aVar, int position, Object obj) {
        CarouselViewHolder carouselViewHolder = (CarouselViewHolder) aVar;
        Item item = (Item) obj;
        // onCreateChildViewHolder always builds a CircleMenuHolder, so the check passes for
        // holders from this adapter; other holder types are left unbound.
        if (carouselViewHolder instanceof CircleMenuHolder) {
            CircleMenuHolder circleMenuHolder = (CircleMenuHolder) carouselViewHolder;
            // Recycled holders keep the previous item's content; these resets stop stale text or
            // images showing when the new item lacks them.
            if (circleMenuHolder.icon != null) {
                circleMenuHolder.icon.setImageResource(R.color.white);
            }
            if (circleMenuHolder.subtitleText != null) {
                circleMenuHolder.subtitleText.setText("");
            }
            if (circleMenuHolder.valueText != null) {
                circleMenuHolder.valueText.setText("");
            }
            if (circleMenuHolder.footerText != null) {
                circleMenuHolder.footerText.setText("");
            }
            if (circleMenuHolder.extraText != null) {
                circleMenuHolder.extraText.setText("");
            }
            circleMenuHolder.bind(item, this.onItemClick, this.onDetailClick, this.onActionClick);
        }
    }

    @Override
    public final void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder groupHolder, int position, com.bignerdranch.expandablerecyclerview.Model.ParentListItem groupItem) {
        SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) groupHolder;
        // The header is then made to span every column of the staggered grid, which assumes the
        // RecyclerView uses a StaggeredGridLayoutManager, otherwise the cast fails.
        Group group = (Group) groupItem;
        ((StaggeredGridLayoutManager.LayoutParams) sectionHeaderViewHolder.itemView.getLayoutParams()).setFullSpan(true);
        sectionHeaderViewHolder.bind(group, this.context6);
    }

    @Override
    public final com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        return createHeaderHolder(viewGroup);
    }

    @Override
    public final com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        // The base class's tag becomes the holder's colorValue and this adapter's subtitle becomes
        // its color.
        return new CircleMenuHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.sectionIndex, viewGroup, false), this.tag, this.subtitle, this.context6);
    }

    public static final class CircleMenuHolder extends CarouselViewHolder {

        /**
         * Collected order-0 text snippets for htmlDetail; the list is reused across binds, so bind
         * clears it first.
         */
        List<String> htmlParts = new ArrayList<>();
        String color;
        FrameLayout backFrame;
        private Context context;
        private CardView card2;

        /**
         * Each view lookup is optional so the same holder works with layouts that lack some of
         * these ids.
         */
        public CircleMenuHolder(View view, String colorValue, String htmlDetailColor, Context context) {
            super(view);
            this.colorValue = colorValue;
            color = htmlDetailColor;
            this.context = context;

            if (view.findViewById(R.id.fl_back) != null) {
                backFrame = (FrameLayout) view.findViewById(R.id.fl_back);
            }

            if (view.findViewById(R.id.card_menu) != null) {
                card2 = (CardView) view.findViewById(R.id.card_menu);
            }

            if (view.findViewById(R.id.fieldImg) != null) {
                icon = (ImageView) view.findViewById(R.id.fieldImg);
            }

            if (view.findViewById(R.id.tv_favorito) != null) {
                actionText = (TextView) view.findViewById(R.id.tv_favorito);
                actionText.setVisibility(View.GONE);
            }

            if (view.findViewById(R.id.fab) != null) {
                container = (RelativeLayout) view.findViewById(R.id.fab);
            }

            if (view.findViewById(R.id.ll_container) != null) {
                htmlDetail = (HtmlDetailView) view.findViewById(R.id.view_html_detail_menu_b);
            }

            if (view.findViewById(R.id.ll_container) != null) {
                htmlView = (HtmlDetailView) view.findViewById(R.id.view_html_detail_menu_b2);
            }
        }

        @Override
        public final void bind(final Item item, final ItemClickListener onItemClick, final ItemClickListener onDetailClick, final ItemClickListener onActionClick) {


            // Without this the previous item's snippets would be rendered again together with the
            // new ones.
            htmlParts.clear();

            // Fills in the company colour on the item itself, so the "#444" fallbacks below apply
            // only when the company colour is also null.
            if (item.getColor() == null) {
                item.setColor(MainMenuActivity.companyInfo.getColor());
            }

            if (item.getDetails() != null) {
                for (Detail currentDetail : item.getDetails()) {

                    if (currentDetail.getOrder() != 0) {

                        // Each non-zero-order detail is rendered by its own setHtmlContent call on
                        // htmlView with a one-element list rather than gathered into htmlParts.
                        // The wrapper depends on position: with three details, order 1 is below
                        // size - 1 = 2 and gets the first template, order 2 gets the second.
                        setHtmlContent(htmlView, Collections.singletonList((currentDetail.getOrder() < item.getDetails().size() - 1) ? ("<center><div style='font-size:14px;color:" + ((item.getColor() != null) ? item.getColor() : "#444") + "'>" + currentDetail.getValue() + "</p>") : ("<p style='font-size:14px;color:" + ((item.getColor() != null) ? item.getColor() : "#444") + "'>" + currentDetail.getValue() + "</div>")), this.context, item.getColor());


                    } else {
                        // Order-0 values starting with "http" are treated as image URLs for the
                        // icon; anything else, when non-empty and htmlDetail exists, becomes an
                        // italic snippet with a line break after all but the last position.
                        if (currentDetail.getValue() == null || !currentDetail.getValue().startsWith("http")) {
                            // HTML DETAIL
                            if (htmlDetail != null && currentDetail.getValue() != null && !currentDetail.getValue().equals("")) {

                                htmlParts.add((currentDetail.getOrder() < item.getDetails().size() - 1) ? ("<i style='color:" + ((item.getColor() != null) ? item.getColor() : "#444") + "'>" + currentDetail.getValue() + "</i></br>") : ("<i style='color:" + ((item.getColor() != null) ? item.getColor() : "#444") + "'>" + currentDetail.getValue() + "</i>"));
                            }
                        } else {
                            // IF HAS ICON
                            if (icon != null) {
                                // For a non-empty URL this assumes fieldImg in the layout is a
                                // CircleImageView; a light grey circle sits behind the image while
                                // Glide loads it.
                                if (!currentDetail.getValue().equals("")) {
                                    ((CircleImageView) icon).setCircleBackgroundColor(CommonHelper.parseHexColor("#FFEAEAEA"));
                                    icon.setVisibility(View.VISIBLE);
                                    Glide.with(icon.getContext()).load(currentDetail.getValue()).into(icon);
                                }
                            }
                        }
                    }
                }
            }

            // Renders all gathered order-0 snippets together; an empty list produces an empty
            // centered body.
            setHtmlContent(htmlDetail, htmlParts, context, item.getColor());

            try {
                // A null background gets a white circle, a non-empty one a circle in that colour,
                // and an empty string leaves the container's background untouched. Any exception
                // in this block is printed and binding continues.
                if (item.getBackground() != null) {
                    if (!item.getBackground().isEmpty()) {
                        GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.circle_white);
                        // Drawables loaded from resources share state, so mutating first keeps
                        // this colour change from affecting other views using circle_white.
                        gradientDrawable.mutate();
                        gradientDrawable.setColor(CommonHelper.parseHexColor(item.getBackground()));

                        container.setBackgroundDrawable(gradientDrawable);
                    }

                } else {
                    GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.circle_white);
                    gradientDrawable.mutate();
                    gradientDrawable.setColor(Color.WHITE);

                    container.setBackgroundDrawable(gradientDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (container != null) {

                // The container is shown only for items with at least one action, and tapping it
                // hands the item and this holder to onDetailClick.
                if (item.getActions() != null) {
                    if (item.getActions().size() > 0) {

                        if (onDetailClick != null) {
                            container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onDetailClick.onItemClick(item, CircleMenuHolder.this);
                                }
                            });
                        }
                        container.setVisibility(View.VISIBLE);
                    } else {
                        container.setVisibility(View.GONE);
                    }
                } else {
                    container.setVisibility(View.GONE);
                }

            }

        }
    }
}
