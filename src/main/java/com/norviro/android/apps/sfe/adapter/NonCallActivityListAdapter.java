/*
 * Turns the caller's NonCallActivity list into card rows that share one CardViewListener.
 * AnimatedListAdapter holds the list and the count, and getRowView fills each card.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.widget.NonCallActivityCardView;

import java.util.List;

/**
 * Shows each NonCallActivity as a NonCallActivityCardView row.
 */
public class NonCallActivityListAdapter extends AnimatedListAdapter<NonCallActivity> {

	private Context context;
	private CardViewListener listener;

	public NonCallActivityListAdapter(Context context, SpeedScrollListener speedScrollListener,
			List<NonCallActivity> list, CardViewListener listener) {
		// The base constructor keeps only the list; it ignores the context, the scroll listener
		// and this false animate flag.
		super(context, speedScrollListener, list, false);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		// A new card is made only when there is none to recycle; every card, new or recycled, is
		// set up with the item at this position and given the listener again.
		if (convertView == null) {
			convertView = new NonCallActivityCardView(context);
		}
		((NonCallActivityCardView) convertView).setUp((NonCallActivity) getItem(position));
		((NonCallActivityCardView) convertView).registerActionListener(listener);
		return convertView;
	}
}
