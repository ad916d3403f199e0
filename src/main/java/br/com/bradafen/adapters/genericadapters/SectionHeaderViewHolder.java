/*
 * Holds a section header row of the expandable list: bind sets the group's title, colors and
 * options control, and expansion rotates the arrow. With several actions, the options control
 * toggles a popup listing them. With one action, it wraps that action in a new item and runs its
 * listener directly. setExpanded and onExpansionToggled use the arrow view unchecked, while bind
 * treats the options and arrow views as optional.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.utils.CommonHelper;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public final class SectionHeaderViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder
{
	TextView titleView;
	TextView optionsView;
	TextView arrowView;
	boolean menuOpen;
	PopupWindow actionsPopup;
	RelativeLayout headerLayout;
	ActionDTO selectedAction;

	public SectionHeaderViewHolder(View view)
	{
		super(view);

		// bind needs the title and header views; the arrow and options views are looked up only
		// when the layout includes them.
		titleView = (TextView) view.findViewById(R.id.field_title);
		headerLayout = (RelativeLayout) view.findViewById(R.id.header);

		if (view.findViewById(R.id.tv_arrow)!= null) {
			arrowView = (TextView) view.findViewById(R.id.tv_arrow);
		}

		if (view.findViewById(R.id.tv_options)!= null) {
			optionsView = (TextView) view.findViewById(R.id.tv_options);
		}

	}

	@Override
	public void setExpanded(boolean b)
	{
		super.setExpanded(b);
		// Expanded headers show the arrow flipped 180 degrees, collapsed ones at 0.
		arrowView.setRotation((b) ? 180.0f : 0f);
	}

	public void bind(Group group, Context context)
	{
		titleView.setText(group.getTitle());

		if (optionsView !=null) {
			if (group.getActions() != null && group.getActions().size() > 0) {

				if (group.getActions() == null) {
					optionsView.setVisibility(View.GONE);
				}

				// The loop only chooses the icon: several actions show the vertical dots, and
				// exactly one shows that action's own icon.
				for (int i = 0; i < group.getActions().size(); i++) {
					if (group.getActions() != null && group.getActions().size() > 1) {
						optionsView.setText(optionsView.getResources().getString(R.string.icon_dots_v));
					}

					if (group.getActions() != null && group.getActions().size() == 1) {

						optionsView.setText(group.getActions().get(i).getIcon(context, false));

					}

				}

				optionsView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The bound group's actions are read again at tap time.
						if (group.getActions() != null && group.getActions().size() > 1) {
							SectionHeaderViewHolder holder;
							holder = SectionHeaderViewHolder.this;
							List<ActionDTO> actions;
							actions = group.getActions();
							view.setVisibility(View.VISIBLE);

							List<ActionDTO> actionsDTO = new ArrayList<ActionDTO>();
							for (ActionDTO action : actions) {
								actionsDTO.add(action);
							}

							// Opening builds a fresh popup from a copy of the actions list and
							// keeps it on the holder.
							if (!holder.menuOpen) {
								holder.actionsPopup = CommonHelper.createActionPopup(view.getContext(), actionsDTO);
								holder.actionsPopup.showAsDropDown(view);
							} else if (holder.actionsPopup != null) {
								holder.actionsPopup.dismiss();
							}
						}

						if (group.getActions() != null && group.getActions().size() == 1) {
							selectedAction = group.getActions().get(0);

							// The single action is converted to an ActionRealm and set on a new
							// Item, so getListener receives an item carrying that action. The
							// listener is then fired with a new detached view rather than the
							// tapped one.
							Item item = new Item();

							ActionRealm actionRealm = new ActionRealm().ActionRealm(group.getActions().get(0));
							RealmList<ActionRealm> actions = new RealmList<>();
							actions.add(actionRealm);
							item.setActions(actions);

							selectedAction.getListener(view.getContext(), item).onClick(new View(view.getContext()));
						}
					}
				});

			}
		}

		// Colors are applied only for non-empty values, so a holder bound again keeps its earlier
		// colors otherwise.
		if (group.getBackground()!= null && !group.getBackground().isEmpty()) {
			headerLayout.setBackgroundColor(Utils.parseColor(group.getBackground()));
		}

		if (group.getColor()!= null && !group.getColor().isEmpty()) {
			titleView.setTextColor(Utils.parseColor(group.getColor()));
			if (arrowView != null) {
				arrowView.setTextColor(Utils.parseColor(group.getColor()));
			}

			if (optionsView != null) {
				optionsView.setTextColor(Utils.parseColor(group.getColor()));
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

	@Override
	public void onExpansionToggled(boolean b)
	{
		super.onExpansionToggled(b);

		// Each toggle animates the arrow from -180 to 0 degrees about its center over 200 ms and
		// keeps the end state.
		RotateAnimation rotate = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(200);
		rotate.setFillAfter(true);
		arrowView.startAnimation(rotate);
	}
}
