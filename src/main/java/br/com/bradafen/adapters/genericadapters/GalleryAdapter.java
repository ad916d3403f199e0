/*
 * Expandable section adapter that renders each group's items as gallery cards, turning an item's
 * details into an image and an HTML block and its actions and favourite flag into buttons. The
 * constructor stores the company info in a static field read by renderHtml, the button text colour
 * and BackgroundRequestListener, so the most recently built adapter's value applies to every
 * gallery card. For each child, onBindChildViewHolder wipes the recycled holder and hands the item
 * to GalleryViewHolder.bind. Expand and collapse events reach the base class first, then an
 * optional OnToggleListener set through bindAdapter.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.List;

public final class GalleryAdapter extends SectionHeaderAdapter
{
	private int selectedIndex;
	/**
	 * Told true after an expand and false after a collapse; null until bindAdapter runs, and then
	 * nothing is notified.
	 */
	private OnToggleListener adapter;
	/**
	 * Package-private so BackgroundRequestListener can read it; each constructor overwrites it for
	 * all instances.
	 */
	static CompanyInfo companyInfo;

	String favoriteType;
	private Context context;

	public GalleryAdapter(final String name, final List<Group> items, final Context context,
			final int rowId, final ItemClickListener onClickListener,
			final ItemClickListener onDetailListener, final ItemClickListener onActionListener, String favoriteType, CompanyInfo companyInfo, final PageContentDTO pageContent
	)
	{
		super(name, items, context, rowId, R.layout.item_gallery, onClickListener, onDetailListener, onActionListener, pageContent);
		this.selectedIndex = -1;

		this.favoriteType = favoriteType;
		this.context = context;

		GalleryAdapter.companyInfo = companyInfo;
	}

	/**
	 * Joins the fragments in list order with no separator of its own, wraps them in an html
	 * document styled by CommonHelper.buildWebStyle from the shared company info and the given
	 * background, and sets it on the RootBlock that is the first child of detailView's first
	 * child. detailView must be non-null with that LinearLayout-then-RootBlock shape; failures
	 * propagate to the caller. An empty list gives an empty body.
	 */
	public static void renderHtml(HtmlDetailView detailView, List<String> htmlLines, Context v, String background)
	{
		String htmlContent = "";
		for (String s : htmlLines)
		{
			htmlContent+=s;
		}

		final String myHtmlString = "<html>" + CommonHelper.buildWebStyle(v, companyInfo, background) + "<body>" + htmlContent + "</body></html>";
		org.ixsator.view.RootBlock rootBlock = (org.ixsator.view.RootBlock) ((LinearLayout)detailView.getChildAt(0)).getChildAt(0);
		rootBlock.setHtml(myHtmlString);
	}

	/**
	 * An exception from the base collapse, the listener or currentHolder.onDone is swallowed, and
	 * the steps after the failing one are skipped.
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
	 * Sets position 0 collapsed when fromActivity is true and expanded otherwise. It calls the
	 * base class directly, so the overrides here do not run and the new listener is not told about
	 * this initial state.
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

	@Override
	public void onParentListItemExpanded(int lastSelected)
	{
		super.onParentListItemExpanded(lastSelected);
		if( this.adapter != null )
		{
			this.adapter.onToggle(true);
		}
	}

	@Override
	public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder viewHolder, int position, Object item)
	{
		CarouselViewHolder baseHolder = (CarouselViewHolder) viewHolder;
		Item i = (Item) item;

        // Holders are recycled, so the icon is reset to the white colour resource and the texts
        // emptied; otherwise a previous item's picture or text could show on an item without them.
        if( baseHolder.icon != null )
            baseHolder.icon.setImageResource(R.color.white);

        if( baseHolder.valueText != null )
            baseHolder.valueText.setText("");

        if( baseHolder.footerText != null )
            baseHolder.footerText.setText("");

        if( baseHolder.extraText != null )
            baseHolder.extraText.setText("");

        // Arguments land by position: the detail listener becomes bind's actions-button listener
        // and the action listener its favourite-star listener.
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
		return new GalleryViewHolder(v, this.tag, favoriteType, context);
	}

	final static class GalleryViewHolder extends CarouselViewHolder
	{
		String favoriteType;
		private Context context;
		List<String> htmlLines = new ArrayList<>();

		/**
		 * Every view is looked up optionally, so a layout without one leaves that field unset and
		 * bind skips that part; the icon starts hidden until a detail supplies an image URL.
		 */
		public GalleryViewHolder(View itemView, String color, String favoriteType, Context context)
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
            if( itemView.findViewById(R.id.tv_favorito) != null )
            {
                this.actionText = (TextView) itemView.findViewById(R.id.tv_favorito);
            }
            if( itemView.findViewById(R.id.ll_container) != null )
			{
				this.htmlDetail = (HtmlDetailView) itemView.findViewById(R.id.view_html_detail);
			}
		}

		@Override
		public void bind(final Item item, final ItemClickListener onClickListener, final ItemClickListener onActionListener, final ItemClickListener onFavoriteListener)
		{
			// Cleared first because the holder is reused; without it the previous item's fragments
			// would render ahead of the new ones.
			htmlLines.clear();

				if( item.getDetails() != null )
				{
					// A non-zero order is always HTML text, an order-0 http value goes to the
					// icon, and any other non-empty order-0 value is HTML text that also tints the
					// card from the item background. A fragment gets the spacer paragraph unless
					// its order is at least size minus one: with details ordered 0, 1 and 2, size
					// minus one is 2, so orders 0 and 1 get the spacer and order 2 does not.
					for (Detail detail : item.getDetails())
					{
						if( detail.getOrder() != 0 )
						{
							htmlLines.add(detail.getOrder() >= item.getDetails().size() - 1 ? detail.getValue() : detail.getValue() + "<p style=\"margin:3px\" />");
						} else if (detail.getValue() != null && detail.getValue().startsWith("http"))
						{
							// the first detail holding a URL is the item's image
							if( icon != null && !detail.getValue().equals("") )
							{
								icon.setVisibility(View.VISIBLE);
								Glide.with(icon.getContext()).load(detail.getValue()).into(icon);
							}
						}
						else if( htmlDetail != null && detail.getValue() != null && !detail.getValue().equals("") )
						{
							if( item.getBackground() != null && !item.getBackground().isEmpty() )
							{
								card.setBackgroundColor(CommonHelper.parseHexColor(item.getBackground()));
							}
							htmlLines.add(
									(detail.getOrder() >= item.getDetails().size() - 1) ?
											detail.getValue() :
											detail.getValue() + "<p style=\"margin:3px\" />"
							);
						}
					}
				}

			renderHtml(htmlDetail, this.htmlLines, context, item.getColor());

			if( this.priceText != null )
			{
				// Several actions show the vertical-dots icon, exactly one shows that action's own
				// icon, and none hides the button.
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
							// Colour falls back from the item colour to the company's default
							// text, base font and main colours in turn; any exception while
							// choosing or parsing, including from a null company info, is printed
							// and the current colour stays.
							try
							{
								priceText.setTextColor(
										CommonHelper.parseHexColor(
												item.getColor() != null ? item.getColor() :
												companyInfo.getColorBaseTextDefault() != null ? companyInfo.getColorBaseTextDefault() :
												companyInfo.getColorBaseFont() != null ? companyInfo.getColorBaseFont() :
												companyInfo.getColor()
										)
								);
							} catch (Exception e)
							{
								e.printStackTrace();
							}
				if( onActionListener != null )
				{
					this.priceText.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							onActionListener.onItemClick(item, GalleryViewHolder.this);
						}
					});
				}
			}

            // Full yellow star for favourites, empty grey otherwise; visible only with a favourite
            // listener, except that a favoriteType of "favorite" always shows it, so favoriteType
            // must be non-null here.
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
                    this.actionText.setVisibility(View.VISIBLE);
                    this.actionText.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            onFavoriteListener.onItemClick(item, GalleryViewHolder.this);
                        }
                    });
                }
                else{
                    this.actionText.setVisibility(View.GONE);
                }

                if(favoriteType.equals("favorite")){
                    this.actionText.setVisibility(View.VISIBLE);
                }
            }

			if( onClickListener != null )
			{
				itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onClickListener.onItemClick(item, GalleryViewHolder.this);
					}
				});
			}


			// An http background is loaded into the icon view, with BackgroundRequestListener
			// painting the card on failure; a value starting with # colours the card directly;
			// anything else leaves it untouched.
			if( item.getBackground() != null && !item.getBackground().isEmpty() )
			{
				if(item.getBackground().startsWith("http")){
					String imageUrl = item.getBackground();
					Glide.with(context).load(Uri.parse(imageUrl)).listener(new BackgroundRequestListener(this)).into(icon);
				}
				if( item.getBackground().startsWith("#") )
				{
					this.setBackgroundFromColor(item.getBackground());
				}
			}

		}
		/**
		 * Also called by BackgroundRequestListener; a colour that fails to parse is printed and
		 * the card keeps its current colour.
		 */
		public void setBackgroundFromColor(String background){
			try
			{
				card.setBackgroundColor(
						CommonHelper.parseHexColor(background)
				);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}


	}

}
