/*
 * Expandable section adapter that renders each group's items as text-detail rows: details become
 * an optional round image and an HTML block, actions become one button, and a favourite star
 * appears when favoriteType asks for it. The HTML fragments live in one list owned by the adapter,
 * which each holder's bind clears, fills and renders at once through the adapter's renderHtml, so
 * the list only ever holds the row being bound. Company info is a private static field overwritten
 * by each constructor. Expand and collapse events are forwarded to an optional OnToggleListener
 * set through bindAdapter.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.adapters.OnToggleListener;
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

public final class TextDetailAdapter extends SectionHeaderAdapter
{
	private static CompanyInfo companyInfo;

	private int selectedIndex;
	/**
	 * Told true after an expand and false after a collapse; null until bindAdapter runs.
	 */
	private OnToggleListener adapter;
	String favoriteType;
	Context context;

	/**
	 * Shared by all holders through the inner class; its content is meaningful only between a
	 * bind's clear and that bind's renderHtml call.
	 */
	List<String> htmlLines = new ArrayList<>();

	public TextDetailAdapter(final String name, final List<Group> items, final Context context,
			final int rowId, final ItemClickListener onClickListener,
			final ItemClickListener onDetailListener, final ItemClickListener onActionListener, String favoriteType, CompanyInfo companyInfo, final PageContentDTO pageContent
	)
	{
		super(name, items, context, rowId, R.layout.item_template_e, onClickListener, onDetailListener, onActionListener, pageContent);
		this.selectedIndex = -1;

		this.favoriteType = favoriteType;
		this.context = context;

		TextDetailAdapter.companyInfo = companyInfo;
	}

	/**
	 * An exception from any step is swallowed and the later steps are skipped.
	 */
	@Override
	public void onParentListItemCollapsed(int selectionPosition)
	{
		try
		{
			super.onParentListItemCollapsed(selectionPosition);
			if( this.adapter != null )
			{
				this.adapter.onToggle(false);
			}
			if( currentHolder != null )
			{
				currentHolder.onDone();
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Sets position 0 collapsed when fromActivity is true, expanded otherwise, through the base
	 * class, so the new listener is not notified of this initial state.
	 */
	public void bindAdapter(OnToggleListener onToggleListener, boolean fromActivity)
	{
		this.adapter = onToggleListener;
		if( fromActivity )
		{
			super.onParentListItemCollapsed(0);
		} else
		{
			super.onParentListItemExpanded(0);
		}
	}

	/**
	 * Renders the adapter's shared fragment list rather than one passed in, using the adapter's
	 * context and static company info; detailView must be non-null and hold a LinearLayout whose
	 * first child is the RootBlock, and failures propagate.
	 */
	public void renderHtml(HtmlDetailView detailView, String background)
	{
		String htmlContent = "";
		for (String s : htmlLines)
		{
			htmlContent+=s;
		}

		final String myHtmlString = "<html>" + CommonHelper.buildWebStyle(context, companyInfo, background) + "<body>" + htmlContent + "</body></html>";
		org.ixsator.view.RootBlock rootBlock = (org.ixsator.view.RootBlock) ((LinearLayout)detailView.getChildAt(0)).getChildAt(0);
		rootBlock.setHtml(myHtmlString);

	}

	@Override
	public void onParentListItemExpanded(int lastSelected)
	{
		super.onParentListItemExpanded(lastSelected);
		if( this.adapter != null )
		{
			this.adapter.onToggle(true);
		}
	}

	/**
	 * No views are reset here, so bind alone decides what a recycled holder shows; by position,
	 * the detail listener drives the actions button and the action listener the star.
	 */
	@Override
	public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder viewHolder, int position, Object item)
	{
		((CarouselViewHolder) viewHolder).bind((Item) item, this.onItemClick, this.onDetailClick, this.onActionClick);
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
		return new TextDetailViewHolder(v, this.tag, favoriteType, context);
	}

	/**
	 * Inner rather than static so bind can reach the adapter's fragment list and renderHtml.
	 */
	final class TextDetailViewHolder extends CarouselViewHolder
	{
		Context context;
		String favoriteType;

		/**
		 * Views are looked up optionally, and the icon and star both start hidden.
		 */
		public TextDetailViewHolder(View itemView, String color, String favoriteType, Context context)
		{
			super(itemView);
			this.favoriteType = favoriteType;
			this.colorValue = color;
			this.context = context;
			if( itemView.findViewById(R.id.arrow) != null )
			{
				this.titleText = (TextView) itemView.findViewById(R.id.arrow);
			}
			if( itemView.findViewById(R.id.fieldactions) != null )
			{
				this.priceText = (TextView) itemView.findViewById(R.id.fieldactions);
			}
			if( itemView.findViewById(R.id.fieldImg) != null )
			{
				this.icon = (ImageView) itemView.findViewById(R.id.fieldImg);
				this.icon.setVisibility(View.GONE);
			}

	if( itemView.findViewById(R.id.ll_container) != null )
			{
				this.htmlDetail = (HtmlDetailView) itemView.findViewById(R.id.view_html_detail);
			}
            if( itemView.findViewById(R.id.tv_favorito) != null )
            {
                this.actionText = (TextView) itemView.findViewById(R.id.tv_favorito);
                this.actionText.setVisibility(View.GONE);;
            }

		}

		@Override
		public void bind(final Item item, final ItemClickListener onClickListener, final ItemClickListener onActionListener, final ItemClickListener onFavoriteListener)
		{
			// Must come first: the list is shared, so it may still hold another row's fragments.
			TextDetailAdapter.this.htmlLines.clear();
				if( item.getDetails() != null )
				{
					// Sorted as in the gallery rows, but separated by line breaks and without card
					// tinting.
					for (Detail detail : item.getDetails())
					{
						if( detail.getOrder() != 0 )
						{
							TextDetailAdapter.this.htmlLines.add(detail.getOrder() >= item.getDetails().size() - 1 ? detail.getValue() : detail.getValue() + "<br />");
						} else if (detail.getValue() != null && detail.getValue().startsWith("http"))
						{
							// the first detail holding a URL is the item's image
							if( icon != null && !detail.getValue().equals("") )
							{
								icon.setVisibility(View.VISIBLE);
								((CircleImageView) icon).setCircleBackgroundColor(CommonHelper.parseHexColor("#FFEAEAEA"));
								Glide.with(icon.getContext()).load(detail.getValue()).into(icon);
							}
						} else if( htmlDetail != null && detail.getValue() != null && !detail.getValue().equals("") )
						{
							TextDetailAdapter.this.htmlLines.add(
									(detail.getOrder() >= item.getDetails().size() - 1) ?
											detail.getValue() :
											detail.getValue() + "<br />"
							);
						}
					}
				}
			renderHtml(htmlDetail, item.getColor());

			if( this.priceText != null )
			{
				if( item.getActions() != null && item.getActions().size() > 0 )
				{
					int actionsCount = item.getActions().size();

					if (actionsCount > 1)
					{
						this.priceText.setText(this.priceText.getResources().getString(R.string.icon_dots_v));
					}
					else if (actionsCount == 1)
					{
						final ActionRealm action = item.getActions().get(0);

						this.priceText.setText(action.getDTO().getIcon(this.priceText.getContext(), false));
					}

					this.priceText.setVisibility(View.VISIBLE);
				} else
				{
					this.priceText.setVisibility(View.GONE);
				}
				// Attached whenever a listener is given, even when the button is hidden because
				// the item has no actions.
				if( onActionListener != null )
				{
					this.priceText.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							onActionListener.onItemClick(item, TextDetailViewHolder.this);
						}
					});
				}
			}

            // Glyph and colour follow the favourite flag; the star stays hidden unless
            // favoriteType equals "favorite", so favoriteType must be non-null whenever the layout
            // has the star.
            if(this.actionText != null){
                if(item.getIsFavorite()){
                    this.actionText.setText(itemView.getContext().getString(R.string.icon_star_full));
                    this.actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.favorite_yellow));
                }
                else{
                    this.actionText.setText(itemView.getContext().getString(R.string.icon_star_empty));
                    this.actionText.setTextColor(itemView.getContext().getResources().getColor(R.color.cinza_inativo));
                }

                if(onFavoriteListener != null){
                    this.actionText.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            onFavoriteListener.onItemClick(item, TextDetailViewHolder.this);
                        }
                    });
                }

                if(favoriteType.equals("favorite")){
                    this.actionText.setVisibility(View.VISIBLE);
                }
            }



            // The whole row reports clicks to the item listener when one is given.
            if( onClickListener != null )
			{
				itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onClickListener.onItemClick(item, TextDetailViewHolder.this);
					}
				});
			}
		}
	}
}
