/*
 * Renders sections of items as square menu cells in an expandable list laid out by a
 * StaggeredGridLayoutManager. For each child row the adapter inflates a MenuSquareHolder, blanks
 * its recycled icon and text views and calls bind. That bind builds HTML text from the item's
 * details, loads an icon, and paints the cell with a background image or color. Section headers
 * span every column and use either the base adapter's visible layout or an invisible header
 * layout. A card tap reaches the detail listener, and only for items that have actions.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;

public final class MenuSquareAdapter extends SectionHeaderAdapter
{
    /**
     * Static, so it holds the company info from whichever instance was constructed last; the
     * static setHtmlContent reads it when it builds the page style.
     */
    private static CompanyInfo companyInfo;
    public  String label;

    private boolean hasColumns;
    private Context context8;

    public MenuSquareAdapter(String title, List<Group> groups, Context context, int nColumns, ItemClickListener onItemClickListener, ItemClickListener onDetailClickListener,ItemClickListener onActionClickListener, String label, CompanyInfo companyInfo, PageContentDTO pageHeader)
    {
        super(title, groups, context, nColumns, R.layout.cell_menu_square, onItemClickListener, onDetailClickListener,onActionClickListener,pageHeader);

        this.label =label;
        this.context8 = context;
        this.companyInfo =companyInfo;
        // True for any positive column count.
        hasColumns = nColumns > 0;
    }

    /**
     * One square cell whose icon view also serves as the background image; setBackgroundColor
     * hides that view so the painted card shows through.
     */
    public static final class MenuSquareHolder extends CarouselViewHolder
    {
        private CardView card3;
        List<String> textLines =  new ArrayList<String>();
        String mode;
        FrameLayout backLayout;
        private Context context;

        public MenuSquareHolder(View view,String originalColor,String mode, Context context)
        {
            super(view);
            this.colorValue = originalColor;
            this.mode =  mode;
            this.context =  context;

            // Lookups are guarded, so the layout may omit any view and the matching field stays
            // null.
            if(view.findViewById(R.id.fl_back) != null)backLayout = (FrameLayout) view.findViewById(R.id.fl_back);

            if(view.findViewById(R.id.card_menu) != null)card3 = (CardView) view.findViewById(R.id.card_menu);
            if(view.findViewById(R.id.fieldImg) != null)icon = (ImageView) view.findViewById(R.id.fieldImg);
            if(view.findViewById(R.id.tv_favorito) != null)
            {
                actionText = (TextView) view.findViewById(R.id.tv_favorito);
                actionText.setVisibility(View.GONE);
            }

            // The HTML view is taken only when ll_container exists, and it is looked up by its own
            // id.
            if(view.findViewById(R.id.ll_container) != null)htmlDetail = (HtmlDetailView) view.findViewById(R.id.view_html_detail_menu_c);
        }

        /**
         * Shows the icon view and loads the URL into it. If Glide reports a failure, the listener
         * paints the cell with the company color, which also hides the icon. Both callbacks return
         * false, so Glide still finishes its own handling of the request.
         */
        private void loadBackgroundImage(String url)
        {
            icon.setVisibility(View.VISIBLE);
            Glide.with(context).load(Uri.parse(url)).listener(new com.bumptech.glide.request.RequestListener() {
                // Falls back to the company color when the image cannot be loaded
                private boolean defaultColor()
                {
                    MenuSquareHolder.this.setBackgroundColor(MainMenuActivity.companyInfo.getColor());
                    return false;
                }

                @Override
                public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                    return defaultColor();
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).into(icon);
        }

        @Override
        public void bind(final Item item, final ItemClickListener onItemClickListener,  final ItemClickListener onDetailClickListener, final ItemClickListener onActionClickListener)
        {
            // Cleared first so a recycled holder does not keep lines from its previous item.
            textLines.clear();

            //Leitura das descrições do item
            if(item.getDetails() != null)
            {
                Detail fieldMap;
                for (int i = 0; i < item.getDetails().size(); i++)
                {

                    fieldMap = item.getDetails().get(i);

                    // Dispatch is by the order field: order 0 with an http value becomes the icon,
                    // and any other value becomes a text line.
                    switch (fieldMap.getOrder())
                    {
                        case 0:
                            //Imagem do ícone
                            if(fieldMap.getValue() != null)
                                if(fieldMap.getValue().startsWith("http"))
                                {
                                    if(icon != null)
                                    {
                                        if(!fieldMap.getValue().equals(""))
                                        {
                                            ((CircleImageView) icon).setCircleBackgroundColor(CommonHelper.parseHexColor("#FFEAEAEA"));
                                            icon.setVisibility(View.VISIBLE);
                                            Glide.with(icon.getContext()).load(fieldMap.getValue()).into(icon);
                                        }
                                    }
                                }
                                else if(htmlDetail != null && fieldMap.getValue() != null && !fieldMap.getValue().equals(""))
                                {
                                    // The detail whose order is at least size minus one is added
                                    // as its raw value. Each earlier one is wrapped in a font tag
                                    // built from the item color, or from #444 when the item has
                                    // none, and ends with a line break. With two details, order 0
                                    // is wrapped and order 1 is plain.
                                    textLines.add(((fieldMap.getOrder() >= item.getDetails().size() - 1) ? fieldMap.getValue() :"<font color:" + (item.getColor() != null ? item.getColor() : "#444") + ">"+ fieldMap.getValue() +"</font><br />"));
                                }
                            break;

                        default:
                            textLines.add(((fieldMap.getOrder() >= item.getDetails().size() - 1) ? fieldMap.getValue() :"<font color:" + (item.getColor() != null ? item.getColor() : "#444") + ">"+ fieldMap.getValue() +"</font><br />"));
                            break;
                    }
                }

            }

            // Runs on every bind, so the cell's HTML is replaced even when the item has no
            // details.
            setHtmlContent(htmlDetail,textLines,context, item.getColor());
            //Click do item
            if(card3 != null)
            {
                //Click do botão de ação
                if (item.getActions() != null && item.getActions().size() > 0 && onDetailClickListener != null)
                {
                    card3.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onDetailClickListener.onItemClick(item, MenuSquareHolder.this);
                        }
                    });
                }

                // Null and empty values are skipped. A value starting with http is loaded as an
                // image, one starting with # is painted as a color, and any other value changes
                // nothing.
                if(item.getBackground() != null && !item.getBackground().isEmpty())
                {
                    //Imagem do Background do item
                    if (item.getBackground().startsWith("http"))
                    {
                        String bgPath = item.getBackground();
                        loadBackgroundImage(bgPath);
                    }
                    //Cor do Background do item
                    if (item.getBackground().startsWith("#"))
                    {
                        String bgColor = item.getBackground();
                        setBackgroundColor(bgColor);
                    }
                }
            }
        }

        /**
         * Paints both the card and the back layout with the parsed color, then hides the icon so
         * it does not cover them. The icon is hidden only after both views are painted, so an
         * unparsable color or a missing view is logged and leaves the icon as it was. The image
         * loader's failure path also calls this method with the company color.
         */
        public void setBackgroundColor(String color)
        {
            try
            {
                card3.setBackgroundColor(CommonHelper.parseHexColor(color));
                backLayout.setBackgroundColor(CommonHelper.parseHexColor(color));

                icon.setVisibility(View.GONE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds the page the same way as the carousel version, except the body is centered with the
     * align attribute. A failure while reaching the RootBlock is caught and leaves the view
     * unchanged.
     */
    public static void setHtmlContent(HtmlDetailView htmlView, List<String> textLines, Context context, String colorOption)
    {
        String content = "";
        for (String s : textLines)
        {
            content += s;
        }

        String html = "<html>" + CommonHelper.buildWebStyle(context,companyInfo, colorOption) + "<body align=\"center\">" + content + "</body></html>";
        try {
            org.ixsator.view.RootBlock rootBlock = (org.ixsator.view.RootBlock) ((LinearLayout) htmlView.getChildAt(0)).getChildAt(0);
            rootBlock.setHtml(html);
        } catch (final Exception e) {
            e.getMessage();
        }

    }

    @Override
    public final SectionHeaderViewHolder createHeaderHolder(ViewGroup parent)
    {
        // hasVisibleLayout and visibleLayoutId come from the base adapter. Without a visible
        // layout the invisible header layout is inflated, so every section still gets a header
        // row.
        final int layoutResource = hasVisibleLayout ? visibleLayoutId : R.layout.item_header_invisivel;
        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutResource, parent, false);
        return new SectionHeaderViewHolder(view);
    }

    @Override
    public final void onBindChildViewHolder(final com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder abstractViewHolder, int position, final Object item)
    {
        CarouselViewHolder holder = (CarouselViewHolder) abstractViewHolder;
        final Item o = (Item) item;

        // Only MenuSquareHolder instances are reset and bound, and any other holder is left
        // untouched. The icon and text fields are cleared because holders are recycled.
        if (holder instanceof MenuSquareAdapter.MenuSquareHolder)
        {
            MenuSquareAdapter.MenuSquareHolder accessoryViewHolder = (MenuSquareAdapter.MenuSquareHolder) holder;

            if (accessoryViewHolder.icon != null) accessoryViewHolder.icon.setImageResource(R.color.white);

            if (accessoryViewHolder.subtitleText != null) accessoryViewHolder.subtitleText.setText("");

            if (accessoryViewHolder.valueText != null) accessoryViewHolder.valueText.setText("");

            if (accessoryViewHolder.footerText != null) accessoryViewHolder.footerText.setText("");

            if (accessoryViewHolder.extraText != null) accessoryViewHolder.extraText.setText("");

            accessoryViewHolder.bind(o, this.onItemClick, this.onDetailClick, this.onActionClick);
        }
    }


    @Override
    public final void onBindParentViewHolder(final com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder holder, int position, final com.bignerdranch.expandablerecyclerview.Model.ParentListItem group)
    {
        final SectionHeaderViewHolder abstractViewHolder = (SectionHeaderViewHolder)holder;
        final Group section = (Group)group;
        // The header's layout params must be StaggeredGridLayoutManager params, or the cast fails.
        // Full span stretches the header across all columns instead of one cell.
        final StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)abstractViewHolder.itemView.getLayoutParams();
        lp.setFullSpan(true);
        abstractViewHolder.bind(section,context8);
    }


    @Override
    public final com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder onCreateParentViewHolder(final ViewGroup parent)
    {
        // Parent holders come from createHeaderHolder, so its choice between the visible and the
        // invisible layout applies here.
        return createHeaderHolder(parent);
    }


    @Override
    public final com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder onCreateChildViewHolder(final ViewGroup parent)
    {
        // Inflates the layout id held in sectionIndex. The adapter's tag becomes the holder's
        // colorValue and the label becomes its mode.
        final View view = LayoutInflater.from(parent.getContext()).inflate(sectionIndex, parent, false);
        return new MenuSquareHolder(view,tag,label,context8);
    }




}
