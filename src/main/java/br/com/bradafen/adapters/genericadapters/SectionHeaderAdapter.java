/*
 * Base for expandable-list adapters split into sections: it stores the section's context and
 * callbacks and builds the header row for each group. The header uses the caller's layout resource
 * when it is above zero, otherwise an invisible header layout. The page header content is static,
 * so whichever constructor ran last sets the colors every instance applies. The short constructor
 * clears it to null.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.List;

public abstract class SectionHeaderAdapter extends com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter {

	public interface ItemClickListener
	{
		/**
		 * Receives the tapped item and the carousel holder it was shown in.
		 */
		void onItemClick(Item model, CarouselViewHolder holder);
	}

	/**
	 * A completion callback that the adapter keeps in currentHolder.
	 */
	public interface Callback {
		void onDone();
	}

	Context context;
	int visibleLayoutId;

	/**
	 * Indica se foi solicitado qualquer layout específico para ser usado no header. Caso seja false,
	 * um header invisível será usado.
	 */
	boolean hasVisibleLayout;

	int sectionIndex;

	ItemClickListener onItemClick;

	ItemClickListener onDetailClick;

	ItemClickListener onActionClick;
	String tag;
	boolean headerVisible = false;
	static PageContentDTO headerContent;
	public Callback currentHolder;

	public SectionHeaderAdapter(String tag, List<Group> groups, Context context, int headerResource, int sectionIndex,
								ItemClickListener itemClick, ItemClickListener detailClick, ItemClickListener actionClick,
								PageContentDTO pageHeaderContent) {

		super(groups);
		this.context = context;

		this.visibleLayoutId = headerResource;
		// A resource id of zero or less means no header layout was requested, such as the -1 set
		// by the short constructor.
		this.hasVisibleLayout = headerResource > 0;

		this.sectionIndex = sectionIndex;

		this.onItemClick = itemClick;
		this.onDetailClick = detailClick;
		this.onActionClick = actionClick;

		this.tag = tag;
		this.headerContent = pageHeaderContent;
	}

	public SectionHeaderAdapter( List<Group> groups, Context context, int sectionIndex,
								ItemClickListener itemClick, ItemClickListener detailClick, ItemClickListener actionClick) {

		super(groups);
		this.context = context;

		this.visibleLayoutId = -1;
		this.hasVisibleLayout = false;

		this.sectionIndex = sectionIndex;

		this.onItemClick = itemClick;
		this.onDetailClick = detailClick;
		this.onActionClick = actionClick;

		// The short constructor uses tag A and no header content.
		this.tag = "A";
		this.headerContent = null;
	}

	@Override
	public com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder onCreateParentViewHolder(ViewGroup parent) {
		return this.createHeaderHolder(parent);
	}

	public SectionHeaderViewHolder createHeaderHolder(ViewGroup parent) {
		// Inflates the chosen layout, then tints the whole header with the background color, and
		// the options, arrow and title texts with the text color. Each tint is applied only when
		// its value is non-empty and its view exists in that layout.
		int headerId = hasVisibleLayout ? visibleLayoutId : R.layout.item_header_invisivel;
		View viewHeader = LayoutInflater.from(parent.getContext()).inflate(headerId, parent, false);

		// If a parse or lookup throws, the trace is printed and the header is still returned with
		// whatever tinting was done before the failure.
		try {

			if (headerContent != null) {
				if (headerContent.getBackground() != null && !headerContent.getBackground().isEmpty()) {
					viewHeader.setBackgroundColor(CommonHelper.parseHexColor(headerContent.getBackground()));
				}

				if (headerContent != null) {
					if (headerContent.getColor() != null && !headerContent.getColor().isEmpty()) {

						String cor = headerContent.getColor();

						if (viewHeader.findViewById(R.id.tv_options) != null) {
							TextViewPlus options = viewHeader.findViewById(R.id.tv_options);
							options.setTextColor(CommonHelper.parseHexColor(cor));
						}

						if (viewHeader.findViewById(R.id.tv_arrow) != null) {
							TextViewPlus arrow = viewHeader.findViewById(R.id.tv_arrow);
							arrow.setTextColor(CommonHelper.parseHexColor(cor));
						}

						if (viewHeader.findViewById(R.id.field_title) != null) {
							TextViewPlus title = viewHeader.findViewById(R.id.field_title);
							title.setTextColor(CommonHelper.parseHexColor(cor));

						}
					}
				}

			}
		} catch(Exception e){
			e.printStackTrace();
		}
		SectionHeaderViewHolder holder = new SectionHeaderViewHolder(viewHeader);
		return holder;
	}

}
