/*
 * Reacts to a tap on a carousel card's actions control, choosing a popup menu or a direct run by
 * how many actions the item has. A null or empty action list leaves the tap unhandled.
 */
package br.com.bradafen.adapters.genericadapters;

import android.view.View;

import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

final class ActionsClickListener implements View.OnClickListener {

    ActionsClickListener(CarouselAdapter adapter, Item item) {
        this.adapter = adapter;
        this.item = item;

    }

    final CarouselAdapter adapter;
    final Item item;

    @Override
    public void onClick(View view) {
        if (item.getActions() != null && item.getActions().size() > 1) {
            List<ActionDTO> actionsDTO = new ArrayList<ActionDTO>();
            for (int i = 0; i < item.getActions().size(); i++) {
                actionsDTO.add(item.getActions().get(i).getDTO());
            }
            // The popup is stored on the adapter, so each new tap on a multi-action card replaces
            // the reference to the previous popup.
            adapter.actionsPopup = CommonHelper.createActionPopup(adapter.context, actionsDTO);
            adapter.actionsPopup.showAsDropDown(view);
        } else if (item.getActions() != null && item.getActions().size() == 1) {
            item.getActions().get(0).getDTO().getListener(adapter.context, item).onClick(view);
        }

    }

}
