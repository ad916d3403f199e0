package br.com.bradafen.framework.gui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.bradafen.gui.binding.BindableView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are BindableViews: subclasses only build the row view, and each row is
 * bound to its item. The list is kept as given, so callers may change it and then call
 * notifyDataSetChanged.
 */
public abstract class GenericBaseAdapter<T> extends BaseAdapter {

	private List<T> list = new ArrayList<T>();

	public abstract BindableView<T> buildItemView();

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		BindableView<T> view;
		if (convertView == null) {
			view = buildItemView();
		} else {
			view = (BindableView<T>) convertView;
		}
		view.bind(getItem(position));
		return view;
	}
}
