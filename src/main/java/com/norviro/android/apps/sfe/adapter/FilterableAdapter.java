package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows come from filteredData, a subset of originalData chosen by mFilter.
 * By default each row is one line of getText, and the filter keeps the items whose getText
 * contains the typed text, ignoring case; empty text keeps every item. Subclasses may replace
 * the rows (getView) or the filter (setFilter).
 */
public class FilterableAdapter<T> extends BaseAdapter implements Filterable {

	protected Context context;
	/**
	 * Every item, in the order given. The filter always starts from this list.
	 */
	protected List<T> originalData;
	/**
	 * The items shown; the filter replaces this list when it publishes its results.
	 */
	protected List<T> filteredData;
	protected Filter mFilter = new TextFilter();

	public FilterableAdapter(Context context, List<T> items) {
		this.context = context;
		this.originalData = items;
		this.filteredData = items;
	}

	public void setFilter(Filter filter) {
		this.mFilter = filter;
	}

	/**
	 * The text a row shows and the default filter matches.
	 */
	protected String getText(T item) {
		return String.valueOf(item);
	}

	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public T getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getText(getItem(position)));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	private class TextFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String filterString = constraint == null ? "" : constraint.toString().toLowerCase();
			List<T> nlist = new ArrayList<T>(originalData.size());
			for (T item : originalData) {
				String text = getText(item);
				if (text != null && text.toLowerCase().contains(filterString)) {
					nlist.add(item);
				}
			}
			FilterResults results = new FilterResults();
			results.values = nlist;
			results.count = nlist.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			filteredData = (List<T>) results.values;
			notifyDataSetChanged();
		}
	}
}
