/*
 * Renders sections of items as carousel cards in an expandable recycler list. For each child row
 * the adapter creates one CarouselHolder. On every bind it blanks the recycled holder's views and
 * then calls the holder's bind. That bind turns the item's details into HTML lines, loads the icon
 * and background with Glide, and connects the action, favorite and card taps to the listeners the
 * adapter holds. The static setHtmlContent joins those lines into one styled page for the
 * HtmlDetailView, and the label given to the constructor becomes each holder's mode.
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
import java.util.List;

public final class CarouselAdapter2 extends SectionHeaderAdapter
{
    /**
     * Static, so it holds the company info from whichever instance was constructed last; the
     * static setHtmlContent reads it from here to build the page style.
     */
    private static CompanyInfo companyInfo;
    /**
     * Passed to every holder as its mode; the value favorite keeps the star visible even when
     * there is no action listener.
     */
    public String label;
    /**
     * Kept for creating child holders and for binding section headers.
     */
    private Context context9;

    public CarouselAdapter2(String title, List<Group> groups, Context context, int nColumns, ItemClickListener onItemClickListener, ItemClickListener onDetailClickListener,ItemClickListener onActionClickListener, String label, CompanyInfo companyInfo, PageContentDTO pageContent)
    {
        // Gives the carousel card layout, the groups and the three click listeners to the base
        // adapter.
        super(title, groups, context, nColumns, R.layout.item_lista_carrossel_a, onItemClickListener, onDetailClickListener,onActionClickListener, pageContent);
        this.label = label;
        this.context9 = context;
        this.companyInfo = companyInfo;
    }

    /**
     * One carousel card. The constructor hides the icon, the favorite star and the background
     * image, so a fresh holder shows only what bind turns on for its item.
     */
    public static final class CarouselHolder extends CarouselViewHolder
    {
        CardView card4;
        public static int defaultWidth = 10;
        /**
         * Border width passed as the third argument of the rounded-corners transformation applied
         * to background images.
         */
        public static int borderWidth = 5;
        String mode;
        /**
         * HTML fragments for the current item, cleared at the start of each bind so a recycled
         * holder drops the lines of its previous item.
         */
        List<String> textLines = new ArrayList<>();
        private Context context;

        public CarouselHolder(View view, String title,String mode, Context context)
        {
            super(view);

            this.colorValue = title;
            this.mode = mode;
            this.context = context;

            // Every lookup is guarded, so the layout may omit any of these views and the matching
            // field stays null.
            if (view.findViewById(R.id.fieldactions) != null)
                priceText = (TextView) view.findViewById(R.id.fieldactions);

            if (view.findViewById(R.id.fieldImg) != null)
            {
                icon = (CircleImageView) view.findViewById(R.id.fieldImg);
                icon.setVisibility(View.GONE);
            }

            if (view.findViewById(R.id.tv_favorito) != null)
            {
                actionText = (TextView) view.findViewById(R.id.tv_favorito);
                actionText.setVisibility(View.GONE);
            }

            if (view.findViewById(R.id.img_background) != null)
            {
                background = (ImageView) view.findViewById(R.id.img_background);
                background.setVisibility(View.GONE);
            }

            // The HTML view is taken only when the ll_container view exists, but it is looked up
            // by its own id.
            if (view.findViewById(R.id.ll_container) != null)
                htmlDetail = (HtmlDetailView) view.findViewById(R.id.view_html_detail);

            if (view.findViewById(R.id.card_carrossel_a) != null)
                card4 = (CardView) view.findViewById(R.id.card_carrossel_a);

        }

        @Override
        public void bind(final Item item, final ItemClickListener onItemClickListener, ItemClickListener onDetailClickListener,ItemClickListener onActionClickListener)
        {
            textLines.clear();

            // Writes the company color into the item itself, so the HTML lines below and
            // setHtmlContent get a color string, and later reads of the item see it too.
            if (item.getColor() == null)
                item.setColor(MainMenuActivity.companyInfo.getColor());

            Detail fieldMap;
            //Leitura das descrições do item
            if (item.getDetails() != null)
            {

                for (int i = 0; i < item.getDetails().size(); i++)
                {

                    fieldMap = item.getDetails().get(i);

                    // Details are dispatched by their order field, not by their position in the
                    // list; order 0 is an icon when its value starts with http and is otherwise
                    // treated as text.
                    switch (fieldMap.getOrder())
                    {
                        case 0:
                            //Imagem do ícone
                            if (fieldMap.getValue() != null)
                                if (fieldMap.getValue().startsWith("http"))
                                {
                                    if (icon != null)
                                    {
                                        if (!fieldMap.getValue().equals(""))
                                        {
                                            ((CircleImageView) icon).setCircleBackgroundColor(CommonHelper.parseHexColor("#FFEAEAEA"));
                                            icon.setVisibility(View.VISIBLE);
                                            Glide.with(icon.getContext()).load(fieldMap.getValue()).into(icon);
                                        }
                                    }
                                } else if (htmlDetail != null && fieldMap.getValue() != null && !fieldMap.getValue().equals(""))
                                {

                                    // A detail whose order is at least size minus one gets no
                                    // trailing line break; with three details, orders 0 and 1 end
                                    // in a br tag and order 2 does not. Each line is a centered
                                    // 14px paragraph in the item color.
                                    textLines.add(((fieldMap.getOrder() >= item.getDetails().size() - 1) ? "<div style='font-size:14px;color:" + item.getColor() +
                                            ";text-align:center'><p>" + fieldMap.getValue() + "</p></div>" :
                                            "<div  style='font-size:14px;color:" + item.getColor() + ";text-align:center'><p>" + fieldMap.getValue() + "</p></div>" + "<br />"));

                                }
                            break;

                        default:
                            // Every non-zero order is added as text, and a null value is
                            // concatenated as the word null.
                            textLines.add(((fieldMap.getOrder() >= item.getDetails().size() - 1) ? "<div style='font-size:14px;color:" + item.getColor() +
                                    ";text-align:center'><p>" + fieldMap.getValue() + "</p></div>" :
                                    "<div  style='font-size:14px;color:" + item.getColor() + ";text-align:center'><p>" + fieldMap.getValue() + "</p></div>" + "<br />"));
                            break;

                    }

                }

            }

            // Runs even when the item has no details, so the HTML view then receives a styled page
            // with an empty body.
            setHtmlContent(this.htmlDetail, textLines, context, item.getColor());

            if (priceText != null)
            {
                //Click do botão de ação
                if (item.getActions() != null && item.getActions().size() > 0)
                {
                    // More than one action shows a vertical dots icon, and exactly one shows that
                    // action's own icon; in both cases a tap goes to the detail listener.
                    if (item.getActions().size() > 1)
                        priceText.setText(priceText.getResources().getString(R.string.icon_dots_v));
                    else if (item.getActions().size() == 1)
                        priceText.setText(item.getActions().get(0).getDTO().getIcon(priceText.getContext(), false));

                    if (onDetailClickListener != null)
                    {
                        priceText.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                onDetailClickListener.onItemClick(item, CarouselHolder.this);
                            }
                        });
                    }

                    priceText.setVisibility(View.VISIBLE);

                } else
                    priceText.setVisibility(View.GONE);

            }

            // The star's icon and color follow the item's favorite flag. Whether it is shown
            // depends on the action listener and on the mode.
            if (actionText != null)
            {
                if (item.getIsFavorite())
                {
                    actionText.setText(itemView.getContext().getString(R.string.icon_star_full));
                    actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.favorite_yellow));
                } else
                {
                    actionText.setText(itemView.getContext().getString(R.string.icon_star_empty));
                    actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.cinza_inativo));
                }

                if (onActionClickListener != null)
                {
                    actionText.setVisibility(View.VISIBLE);

                    actionText.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onActionClickListener.onItemClick(item, CarouselHolder.this);
                        }
                    });

                } else
                    actionText.setVisibility(View.GONE);

                // Checked after the listener branch so it overrides the GONE set above; mode must
                // be non-null here.
                if (mode.equals("favorite"))
                    actionText.setVisibility(View.VISIBLE);
            }

            //Click do item
            if (onItemClickListener != null)
            {
                // The whole card forwards taps to the item listener; when there is none, the card
                // keeps any listener set by an earlier bind of this recycled holder.
                card4.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onItemClickListener.onItemClick(item, CarouselHolder.this);
                    }
                });
            }

            // The background string is either an http URL, loaded as an image, or a hex color
            // starting with #. Any other value leaves the background view as it is.
            if (item.getBackground() != null)
            {
                //Imagem do background do item
                if (item.getBackground().startsWith("http"))
                {

                    String bgPath = item.getBackground();

                    // Corners are rounded with the carouselb_radius dimension, the same radius
                    // used for the color background below.
                    Glide.with(context)
                            .load(Uri.parse(bgPath))
                            .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundedCornersTransformation(context, (int) (context.getResources().getDimension(R.dimen.carouselb_radius)), borderWidth)})
                            .into(background);
                    background.setVisibility(View.VISIBLE);
                }

                //Cor do background do item
                if (item.getBackground().startsWith("#"))
                {

                    String bgColor = item.getBackground();
                    // An unparsable color is caught and logged, and the background view is left as
                    // it was.
                    try
                    {
                        GradientDrawable gd = new GradientDrawable();
                        gd.setCornerRadius(context.getResources().getDimension(R.dimen.carouselb_radius));
                        gd.setColor(CommonHelper.parseHexColor(bgColor));
                        background.setImageDrawable(gd);
                        background.setVisibility(View.VISIBLE);
                    } catch (Exception f)
                    {
                        f.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Concatenates the lines in order into the body and prepends the style block built from the
     * static company info and the given color. The RootBlock must be the first child of a
     * LinearLayout that is the HtmlDetailView's first child. Any exception on that path, including
     * one from a null htmlView, is caught, and the page is then simply not set.
     */
    public static void setHtmlContent(HtmlDetailView htmlView, List<String> textLines, Context context, String colorOption)
    {
        String content = "";
        for (String s : textLines)
        {
            content += s;
        }

        String html = "<html>" + CommonHelper.buildWebStyle(context,companyInfo, colorOption) + "<body>" + content + "</body></html>";
        try
        {
            org.ixsator.view.RootBlock rootBlock = (org.ixsator.view.RootBlock) ((LinearLayout) htmlView.getChildAt(0)).getChildAt(0);
            rootBlock.setHtml(html);
        } catch (final Exception e)
        {
            e.getMessage();
        }
    }

    @Override
    public final void onBindChildViewHolder(final com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder abstractViewHolder, int position, final Object item)
    {
        // Holders are recycled, so the icon and background are reset to white and the text fields
        // cleared before bind fills them with the adapter's three listeners.
        CarouselViewHolder holder = (CarouselViewHolder) abstractViewHolder;
        final Item o = (Item) item;

        if (holder.icon != null)
            holder.icon.setImageResource(R.color.white);

        if (holder.background != null)
            holder.background.setImageResource(R.color.white);

        if (holder.subtitleText != null)
            holder.subtitleText.setText("");

        if (holder.valueText != null)
            holder.valueText.setText("");

        if (holder.footerText != null)
            holder.footerText.setText("");

        if (holder.extraText != null)
            holder.extraText.setText("");

        holder.bind(o, this.onItemClick, this.onDetailClick, this.onActionClick);

    }

    @Override
    public final com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder onCreateChildViewHolder(final ViewGroup parent)
    {
        // Inflates the layout id held in sectionIndex. The adapter's tag becomes the holder's
        // colorValue and the label becomes its mode.
        final View view = LayoutInflater.from(parent.getContext()).inflate(sectionIndex, parent, false);
        return new CarouselHolder(view, this.tag, this.label, context9);
    }

    @Override
    public final void onBindParentViewHolder(final com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder holder, int position, final com.bignerdranch.expandablerecyclerview.Model.ParentListItem group)
    {
        // Binds the header with the stored context.
        final SectionHeaderViewHolder abstractViewHolder = (SectionHeaderViewHolder) holder;
        final Group section = (Group) group;
        abstractViewHolder.bind(section, context9);


        //Remoção da section header.
        getParentItemList().remove(0);

    }


}
