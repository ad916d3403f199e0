/*
 * Renders groups as expandable sections of contact cards, with ContactsHolder binding each item. A
 * bind gathers the item's text details into one HTML body, loads a detail URL into the icon,
 * inflates one action button per item action, sets the favourite star and item click, and applies
 * a colour or image background. Expanding or collapsing a section notifies the OnToggleListener
 * registered through setExpanded, and collapsing also calls onDone on the base class's
 * currentHolder. The static companyInfo, overwritten by each constructor, styles the HTML of every
 * instance.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.bradafen.adapters.OnToggleListener;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public final class ContactsAdapter extends SectionHeaderAdapter {

    private static br.com.bradafen.model.CompanyInfo companyInfo;
    /**
     * Holds the constructor's tag argument, not its title; it reaches each holder as its mode.
     */
    String title;
    /**
     * Set only through setExpanded; until then expand and collapse events notify nobody.
     */
    private OnToggleListener expandListener;
    private Context context7;

    public ContactsAdapter(String title, List<Group> itemList, Context itemContext, int itemLayout, ItemClickListener detailListener, ItemClickListener addActionListener, ItemClickListener subActionListener, String tag, CompanyInfo companyInfo2, PageContentDTO dto) {
        super(title, itemList, itemContext, itemLayout, R.layout.item_contatos, detailListener, addActionListener, subActionListener, dto);
        this.title = tag;
        this.context7 = itemContext;
        companyInfo = companyInfo2;
    }

    /**
     * Joins the snippets in order, wraps them in the style built from companyInfo and color, and
     * sets the result on the RootBlock inside detail. detail must be non-null and hold a
     * LinearLayout whose first child is a RootBlock, as nothing here catches a failure.
     */
    public static void setHtmlContent(HtmlDetailView detail, List<String> itemTag, Context context, String color) {

        String intoHtml = "";

        for (String currentTag : itemTag) {
            intoHtml += currentTag;
        }

        String htmlTag = "<html>" + CommonHelper.buildWebStyle(context, companyInfo, color) + "<body>" + intoHtml + "</body></html>";

        org.ixsator.view.RootBlock rootBlock1 = (org.ixsator.view.RootBlock) ((LinearLayout) detail.getChildAt(0)).getChildAt(0);
        rootBlock1.setHtml(htmlTag);

    }

    @Override
    public final void onParentListItemCollapsed(int sectionIndex) {

        // Any exception from the base collapse, the listener or onDone is swallowed, so a collapse
        // never passes an error on to the caller.
        try {
            super.onParentListItemCollapsed(sectionIndex);

            if (expandListener != null) {
                expandListener.onToggle(false);
            }

            if (currentHolder != null) {
                currentHolder.onDone();
            }

        } catch (Exception e) {
            // Failures while expanding are ignored
        }
    }

    /**
     * Stores the listener, then drives section 0 through the base class handlers directly; because
     * the overrides are bypassed, this call itself does not notify the listener. A true flag goes
     * to the base collapse handler, false to the base expand handler.
     */
    public final void setExpanded(OnToggleListener listener, boolean expanded) {
        expandListener = listener;

        if (expanded) {
            super.onParentListItemCollapsed(0);
        } else {
            super.onParentListItemExpanded(0);
        }
    }

    @Override
    public final void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder childHolder, int position, Object obj) {
        final CarouselViewHolder carouselViewHolder = (CarouselViewHolder) childHolder;
        final Item item = (Item) obj;
        // Recycled holders would otherwise keep the previous contact's image and text.
        if (carouselViewHolder.icon != null) {
            carouselViewHolder.icon.setImageResource(R.color.white);
        }
        if (carouselViewHolder.subtitleText != null) {
            carouselViewHolder.subtitleText.setText("");
        }
        if (carouselViewHolder.valueText != null) {
            carouselViewHolder.valueText.setText("");
        }
        if (carouselViewHolder.footerText != null) {
            carouselViewHolder.footerText.setText("");
        }
        if (carouselViewHolder.extraText != null) {
            carouselViewHolder.extraText.setText("");
        }

        // Hidden by default; bind shows it again only when the item has actions.
        if (carouselViewHolder.divider != null) {
            carouselViewHolder.divider.setVisibility(View.GONE);
        }

        carouselViewHolder.bind(item, this.onItemClick, this.onDetailClick, this.onActionClick);

        // Holders are never reused for another item, which matters because bind appends action
        // views to actionsContainer and never removes earlier ones.
        carouselViewHolder.setIsRecyclable(false);

    }

    @Override
    public final void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder groupHolder, int position, com.bignerdranch.expandablerecyclerview.Model.ParentListItem groupItem) {
        ((SectionHeaderViewHolder) groupHolder).bind((Group) groupItem, this.context7);
    }

    @Override
    public final void onParentListItemExpanded(int sectionIndex) {
        super.onParentListItemExpanded(sectionIndex);

        if (expandListener != null) {
            expandListener.onToggle(true);
        }

    }

    @Override
    public final com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        // The base class's tag becomes colorValue and the stored title, which is the constructor's
        // tag, becomes mode.
        return new ContactsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.sectionIndex, viewGroup, false), this.tag, this.title, this.context7);
    }

    static final class ContactsHolder extends CarouselViewHolder {

        List<String> htmlParts = new ArrayList<>();
        String mode;
        LinearLayout actionsContainer;
        private Context context;

        public ContactsHolder(View view, String colorValue, String mode2, Context context) {
            super(view);

            this.colorValue = colorValue;
            mode = mode2;
            this.context = context;

            // The arrow view is used as the title text.
            if (view.findViewById(R.id.arrow) != null) {
                titleText = (TextView) view.findViewById(R.id.arrow);
            }

            if (view.findViewById(R.id.field0) != null) {
                subtitleText = (TextView) view.findViewById(R.id.field0);
            }

            if (view.findViewById(R.id.actions_container) != null) {
                actionsContainer = (LinearLayout) view.findViewById(R.id.actions_container);
            }

            if (view.findViewById(R.id.tv_favorito) != null) {
                actionText = (TextView) view.findViewById(R.id.tv_favorito);
                actionText.setVisibility(View.GONE);
            }

            if (view.findViewById(R.id.ll_container) != null) {
                htmlDetail = (HtmlDetailView) view.findViewById(R.id.view_html_detail);
            }

            if (view.findViewById(R.id.tv_separador) != null) {
                divider = view.findViewById(R.id.tv_separador);
            }

            if (view.findViewById(R.id.card_view) != null) {
                card = (CardView) view.findViewById(R.id.card_view);
            }

        }

        @Override
        public final void bind(final Item item, final ItemClickListener onItemClick, final ItemClickListener onDetailClick, final ItemClickListener onActionClick) {

            htmlParts.clear();

            if (item.getDetails() != null) {
                for (Detail currentDetail : item.getDetails()) {
                    if (currentDetail.getOrder() != 0) {

                        // With details of orders 0, 1 and 2, size - 1 is 2: orders 0 and 1 get a
                        // 3px paragraph spacer after them and order 2 does not. Non-zero orders
                        // are always added, even with a null value; order 0 is added only when
                        // non-empty, not a URL and htmlDetail exists.
                        htmlParts.add((currentDetail.getOrder() < item.getDetails().size() - 1) ? (currentDetail.getValue() + "<p style=\"margin:3px\" />") : (currentDetail.getValue()));

                    } else {
                        // An order-0 value starting with "http" is taken as an image URL and
                        // loaded into icon instead of going into the HTML.
                        if (currentDetail.getValue() == null || !currentDetail.getValue().startsWith("http")) {
                            // HTML DETAIL
                            if (htmlDetail != null && currentDetail.getValue() != null && !currentDetail.getValue().equals("")) {

                                htmlParts.add((currentDetail.getOrder() < item.getDetails().size() - 1) ? (currentDetail.getValue() + "<p style=\"margin:3px\" />") : (currentDetail.getValue()));
                            }
                        } else {
                            // IF HAS ICON
                            if (icon != null) {
                                if (!currentDetail.getValue().equals("")) {
                                    icon.setVisibility(View.VISIBLE);
                                    Glide.with(icon.getContext()).load(currentDetail.getValue()).into(icon);
                                }
                            }
                        }
                    }
                }
            }

            // Renders all gathered snippets as one body; with no details it sets an empty styled
            // body.
            setHtmlContent(htmlDetail, htmlParts, context, item.getColor());

            // With null actions the divider stays as onBindChildViewHolder left it, hidden.
            if (item.getActions() != null) {
                if (item.getActions().size() > 0) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
            }

            if (actionsContainer != null && item.getActions() != null && item.getActions().size() > 0) {

                for (final ActionRealm action : item.getActions()) {
                    // Adds at most one view per action until the child count equals the action
                    // count. Example: two actions and an empty container inflate child 0 for the
                    // first action and child 1 for the second; a second bind of the same holder
                    // adds nothing.
                    if (actionsContainer.getChildCount() < item.getActions().size()) {

                        // With a root given, inflate attaches the new view and returns the
                        // container, so the new button is fetched as its last child.
                        LayoutInflater.from(actionsContainer.getContext()).inflate(R.layout.item_tvp_action, actionsContainer);

                        TextViewPlus tvp = (TextViewPlus) actionsContainer.getChildAt(actionsContainer.getChildCount() - 1);

                        tvp.setTextColor(CommonHelper.parseHexColor((item.getColor() != null) ? item.getColor() : "#444"));

                        tvp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is resolved from the action's DTO at click time,
                                // using the item captured for this bind.
                                action.getDTO().getListener(actionsContainer.getContext(), item).onClick(v);
                            }
                        });

                        tvp.setTextSize(context.getResources().getDimension(R.dimen.icon_action_tc));
                        // The button shows the action's icon text from its DTO, coloured with the
                        // item colour or "#444".
                        tvp.setText(action.getDTO().getIcon(actionsContainer.getContext(), false));
                    }
                }

                actionsContainer.setVisibility(View.VISIBLE);

            } else {
                actionsContainer.setVisibility(View.GONE);
            }

            // SETTING FAV FLAG
            if (this.actionText != null) {

                // A full yellow star marks favourites, an empty grey star the rest.
                if (item.getIsFavorite()) {

                    actionText.setText(this.itemView.getContext().getString(R.string.icon_star_full));
                    actionText.setTextColor(this.itemView.getContext().getResources().getColor(R.color.favorite_yellow));
                } else {
                    actionText.setText(this.itemView.getContext().getString(R.string.icon_star_empty));
                    actionText.setTextColor(this.itemView.getContext().getResources().getColor(R.color.cinza_inativo));
                }

                if (onActionClick != null) {
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onActionClick.onItemClick(item, ContactsHolder.this);
                        }
                    });
                } else {
                    actionText.setVisibility(View.GONE);
                }

                // In "favorite" mode the star stays visible even when onActionClick is null and
                // the branch above hid it.
                if (mode.equals("favorite")) {
                    actionText.setVisibility(View.VISIBLE);
                }
            }

            if (onItemClick != null) {
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onItemClick(item, ContactsHolder.this);
                    }
                });
            }

            // A background starting with "http" is an image loaded into icon, falling back to the
            // company colour on the card if loading fails; one starting with "#" colours the card;
            // any other value changes nothing.
            if (item.getBackground() != null) {
                if (!item.getBackground().isEmpty()) {

                    if (item.getBackground().startsWith("http")) {
                        Glide.with(context).load(Uri.parse(item.getBackground())).listener(new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                applyBackgroundColor(MainMenuActivity.companyInfo.getColor());
                                // Returning false leaves Glide's own failure handling in place
                                // after the fallback colour is set.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        }).into(icon);
                    }

                    if (item.getBackground().startsWith("#")) {
                        applyBackgroundColor(item.getBackground());
                    }

                }
            }
        }

        /**
         * Any exception, such as a missing card view, is printed rather than thrown so binding can
         * finish.
         */
        public final void applyBackgroundColor(String backgroundColor) {
            try {
                card.setBackgroundColor(CommonHelper.parseHexColor(backgroundColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
