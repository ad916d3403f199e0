/*
 * Runs an item's default action when the card body is tapped.
 */
package br.com.bradafen.adapters.genericadapters;

import android.view.View;
import android.widget.Toast;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.Item;

final class DefaultActionClickListener implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
			// Nothing happens for locked items, items without actions, or items with no default
			// index.
			if (item.getActions() != null && item.getActions().size() > 0  && item.getActionDefault() != null && !item.isLocked()) {
				// The default is an index into the action list: an index at or past the size, such
				// as 2 with two actions, shows a not-found toast instead of running anything.
				if(item.getActions().size() <= item.getActionDefault()){
					try {
						Toast.makeText(adapter.context,  adapter.context.getString(R.string.action_default_notfound), Toast.LENGTH_SHORT).show();
					} catch (Exception ex){}
				} else
					item.getActions().get(item.getActionDefault()).getDTO().getListener( adapter.context, item).onClick(v);
			}
	}

	DefaultActionClickListener(CarouselAdapter adapter, Item item)
	{
		this.adapter = adapter;
		this.item = item;

	}

	final CarouselAdapter adapter;
	final Item item;

}
