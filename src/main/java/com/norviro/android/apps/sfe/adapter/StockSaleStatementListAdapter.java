/*
 * Feeds stock-and-sales statement rows to AnimatedListAdapter, which calls getRowView to build or
 * refresh each card. Each row is a StockistVisitStockSaleStatementCardView filled from the item at
 * its position and given the shared CardViewListener. The short constructor starts with an empty
 * list and no listener, so its rows arrive later through addAll.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.widget.StockistVisitStockSaleStatementCardView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StockSaleStatementListAdapter extends AnimatedListAdapter<StockistVisitStockAndSalesStatement>{

	private Context context;
	
	CardViewListener listener;
	
	public StockSaleStatementListAdapter(Context context, SpeedScrollListener scrollListener) {
		super(context, scrollListener, new ArrayList<StockistVisitStockAndSalesStatement>(0), false);
		this.context = context;
	}
	
	public StockSaleStatementListAdapter(Context context, SpeedScrollListener scrollListener, List<StockistVisitStockAndSalesStatement> items,
			CardViewListener listener) {
		super(context, scrollListener, items, false);
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated only when none is recycled. The layout root must be a
		// StockistVisitStockSaleStatementCardView for the casts below to succeed.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.cardview_stockist_visit_stocksalestatement, parent, false);
		}
		
		((StockistVisitStockSaleStatementCardView) convertView).setUp((StockistVisitStockAndSalesStatement)getItem(position));
		((StockistVisitStockSaleStatementCardView) convertView).registerActionListener(listener);
		// setUp and listener registration run on every call because a recycled card may still hold
		// an earlier item.
		return convertView;
	}

	public void clear() {
		super.clear();
	}

	public void addAll(Collection<StockistVisitStockAndSalesStatement> collection) {
		super.addAll(collection);
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
	
}
