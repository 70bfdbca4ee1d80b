/*
 * Stockist rows for a search list. The inherited filter matches on the stockist name, and each row
 * is a card_stockist_search layout with that name in its text view.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.Stockist;

import java.util.List;

/**
 * Search result rows of stockists, each showing the name.
 */
public class StockistSearchAdapter extends FilterableAdapter<Stockist> {

	public StockistSearchAdapter(Context context, List<Stockist> items) {
		super(context, items);
	}

	@Override
	protected String getText(Stockist item) {
		// Both the row text and the inherited text filter use this name.
		return item.getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; a recycled row just has its text
		// replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.card_stockist_search, parent, false);
		}
		((TextView) convertView.findViewById(R.id.___search_stockist_name)).setText(getText(getItem(position)));
		return convertView;
	}
}
