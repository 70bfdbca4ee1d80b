package com.norviro.android.apps.sfe.adapter;

import android.widget.AbsListView;

/**
 * The scroll listener the list adapters are handed. No list attaches it, and the adapters don't
 * animate their rows, so it keeps nothing.
 */
public class SpeedScrollListener implements AbsListView.OnScrollListener {

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
