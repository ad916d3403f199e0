/*
 * Expandable section adapter that renders each group's items as menu rows: an item's details
 * become a round image and an HTML block, and its actions become a single button. The company info
 * sits in a private static field overwritten by each constructor and read by renderHtml.
 * onBindChildViewHolder clears the recycled holder's image and texts, subtitle included, then
 * delegates to MenuViewHolder.bind. Unlike the gallery and text-detail adapters, it forwards no
 * expand or collapse events to a listener.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.utils.CommonHelper;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public final class MenuAdapter extends SectionHeaderAdapter
{
	/**
	 * Shared by every MenuAdapter, so the latest constructor's value styles all rows.
	 */
	private static CompanyInfo companyInfo;

	public String favoriteType;
	private Context context;

	public MenuAdapter(final String name, final List<Group> items, final Context context,
			final int rowId, final ItemClickListener onClickListener,
			final ItemClickListener onDetailListener, final ItemClickListener onActionListener, String favoriteType, CompanyInfo companyInfo, final PageContentDTO pageContent
	)
	{
		super(name, items, context, rowId, R.layout.cell_menu_l, onClickListener, onDetailListener, onActionListener, pageContent);

		this.favoriteType = favoriteType;
		this.context = context;

		MenuAdapter.companyInfo = companyInfo;
	}

	/**
	 * Builds the document the same way as the gallery renderer, but an exception while locating
	 * the RootBlock or setting its HTML is caught and dropped, leaving the row's previous HTML in
	 * place; an exception from buildWebStyle still propagates.
	 */
	public static void renderHtml(HtmlDetailView detailView, List<String> htmlLines, Context v, String background)
	{
		String htmlContent = "";
		for (String s : htmlLines)
		{
			htmlContent += s;
		}

		final String myHtmlString = "<html>" + CommonHelper.buildWebStyle(v, companyInfo, background) + "<body>" + htmlContent + "</body></html>";
		try
		{
			org.ixsator.view.RootBlock rootBlock = (org.ixsator.view.RootBlock) ((LinearLayout) detailView.getChildAt(0)).getChildAt(0);
			rootBlock.setHtml(myHtmlString);
		}catch (Exception e)
		{
			e.getMessage();
		}
	}

	@Override
	public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder viewHolder, int position, Object item)
	{
		CarouselViewHolder baseHolder = (CarouselViewHolder) viewHolder;
		Item i = (Item) item;

        // Clears everything a previous binding may have set, so a row without an image or subtitle
        // does not show the prior item's.
        if( baseHolder.icon != null )
		{
			baseHolder.icon.setImageResource(R.color.white);
		}
        if( baseHolder.subtitleText != null )
		{
			baseHolder.subtitleText.setText("");
		}
		if( baseHolder.valueText != null )
		{
			baseHolder.valueText.setText("");
		}
		if( baseHolder.footerText != null )
		{
			baseHolder.footerText.setText("");
		}
		if( baseHolder.extraText != null )
		{
			baseHolder.extraText.setText("");
		}
		baseHolder.bind(i, this.onItemClick, this.onDetailClick, this.onActionClick);
	}

	@Override
	public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder sectionViewHolder, int position, com.bignerdranch.expandablerecyclerview.Model.ParentListItem sectionHeader)
	{
		((SectionHeaderViewHolder) sectionViewHolder).bind((Group) sectionHeader, context);
	}

	@Override
	public com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder onCreateChildViewHolder(ViewGroup parent)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(this.sectionIndex, parent, false);
		return new MenuViewHolder(v, this.tag, favoriteType, context);
	}

	final public static class MenuViewHolder extends CarouselViewHolder
	{
		String favoriteType;

		List<String> htmlLines = new ArrayList<>();
		private Context context;

		/**
		 * The icon is cast to CircleImageView, so the layout's fieldImg must be one; the favourite
		 * star is hidden here and bind never shows it.
		 */
		public MenuViewHolder(View itemView, String color, String favoriteType, Context context)
		{
			super(itemView);
			this.colorValue = color;
			this.favoriteType = favoriteType;
			this.context = context;
			if( itemView.findViewById(R.id.fieldactions) != null )
			{
				this.priceText = (TextView) itemView.findViewById(R.id.fieldactions);
			}
			if( itemView.findViewById(R.id.fieldImg) != null )
			{
				this.icon = (CircleImageView) itemView.findViewById(R.id.fieldImg);
				this.icon.setVisibility(View.GONE);
			}
            if( itemView.findViewById(R.id.tv_favorito) != null )
            {
                this.actionText = (TextView) itemView.findViewById(R.id.tv_favorito);
                this.actionText.setVisibility(View.GONE);;
            }

			if( itemView.findViewById(R.id.ll_container) != null )
			{
				this.htmlDetail = (HtmlDetailView) itemView.findViewById(R.id.view_html_detail);
			}
		}

		@Override
		public void bind(final Item item, final ItemClickListener onClickListener, final ItemClickListener onActionListener, final ItemClickListener onFavoriteListener)
		{
			// Cleared because the holder is reused; otherwise fragments of the previous item would
			// be rendered again.
			htmlLines.clear();
				if( item.getDetails() != null )
				{
					// Details are sorted as in the gallery rows, but fragments are separated by a
					// line break and order-0 text does not tint the card. With details ordered 0,
					// 1 and 2, only the text at order 2 is added without the break, since 2 is at
					// least size minus one.
					for (Detail detail : item.getDetails())
					{
						if( detail.getOrder() != 0 )
						{
							if( detail.getOrder() >= item.getDetails().size() - 1 )
							{
								htmlLines.add(detail.getValue());
							} else
							{
								htmlLines.add(detail.getValue() + "<br />");
							}
						} else if (detail.getValue() != null && detail.getValue().startsWith("http"))
						{
							// the first detail holding a URL is the item's image
							if( icon != null && !detail.getValue().equals("") )
							{
								((CircleImageView) icon).setCircleBackgroundColor(CommonHelper.parseHexColor("#FFEAEAEA"));
								icon.setVisibility(View.VISIBLE);
								Glide.with(icon.getContext()).load(detail.getValue()).into(icon);
							}
						} else if( htmlDetail != null && detail.getValue() != null && !detail.getValue().equals("") )
						{
							htmlLines.add(
									(detail.getOrder() >= item.getDetails().size() - 1) ?
											detail.getValue() :
											detail.getValue() + "<br />"
							);
						}
					}
				}
			renderHtml(htmlDetail, this.htmlLines, context, item.getColor());

			if( this.priceText != null )
			{
				// Dots icon for several actions, the action's own icon for one, hidden for none;
				// the click listener is attached only when there is at least one action and a
				// listener is given.
				if( item.getActions() != null && item.getActions().size() > 0 )
				{
					int actionCount = item.getActions().size();
					if( actionCount > 1 )
					{
						this.priceText.setText(this.priceText.getResources().getString(R.string.icon_dots_v));
					}
					else if( item.getActions().size() == 1 )
					{
						final ActionRealm action = item.getActions().get(0);
						this.priceText.setText(action.getDTO().getIcon(this.priceText.getContext(), false));
					}

					if( onActionListener != null )
					{
						this.priceText.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								onActionListener.onItemClick(item, MenuViewHolder.this);
							}
						});

					}

					this.priceText.setVisibility(View.VISIBLE);
				} else
				{
					this.priceText.setVisibility(View.GONE);
				}
			}
		}
	}
}
