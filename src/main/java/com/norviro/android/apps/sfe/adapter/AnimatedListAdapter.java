package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.List;

/**
 * Base list adapter over a caller's list. Subclasses build each row in getRowView.
 */
public abstract class AnimatedListAdapter<T> extends BaseAdapter {

	/**
	 * The caller's own list, so changes the caller makes to it show after notifyDataSetChanged.
	 */
	private List<T> items;

	public AnimatedListAdapter(Context context, SpeedScrollListener scrollListener, List<T> items, boolean animate) {
		this.items = items;
	}

	protected abstract View getRowView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void addAll(Collection<T> collection) {
		items.addAll(collection);
		notifyDataSetChanged();
	}
}
