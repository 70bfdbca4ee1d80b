/*
 * Feeds StockistVisit rows to AnimatedListAdapter, which calls getRowView for each visible
 * position. Each row is a StockistVisitCardView bound to its visit and given the shared
 * CardViewListener. The two-argument constructor leaves the list empty and the listener null.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.widget.StockistVisitCardView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StockistVisitListAdapter extends AnimatedListAdapter<StockistVisit>{

	private Context context;
	
	CardViewListener listener;
	
	public StockistVisitListAdapter(Context context, SpeedScrollListener scrollListener) {
		super(context, scrollListener, new ArrayList<StockistVisit>(0), false);
		this.context = context;
	}
	
	public StockistVisitListAdapter(Context context, SpeedScrollListener scrollListener, List<StockistVisit> activities,
			CardViewListener listener) {
		super(context, scrollListener, activities, false);
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is recycled. The layout root must be a
		// StockistVisitCardView for the casts below to succeed.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.cardview_stockist_visit, parent, false);
		}
		
		((StockistVisitCardView) convertView).setUp((StockistVisit)getItem(position));
		((StockistVisitCardView) convertView).registerActionListener(listener);
		// Binding and listener registration run on every call, since a reused card may still show
		// another visit.
		return convertView;
	}

	public void clear() {
		super.clear();
	}

	public void addAll(Collection<StockistVisit> collection) {
		super.addAll(collection);
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
	
}
