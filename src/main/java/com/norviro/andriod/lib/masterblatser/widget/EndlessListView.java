/*
 * A ListView that asks its listener for more rows when the user scrolls to the end. Reaching the
 * end shows the loading footer, sets isLoading and calls loadData(false). addNewData then hides
 * both footers, appends the rows to the EndlessAdapter and clears isLoading, which allows the next
 * request. noMoreData swaps the loading footer for the no-more-data view.
 */
package com.norviro.andriod.lib.masterblatser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

public class EndlessListView<T> extends ListView implements
		AbsListView.OnScrollListener {

	private View footer;
	private View footerNoData;
	/**
	 * True from a load request until addNewData; it stops repeated loadData calls while the list
	 * stays scrolled to the end.
	 */
	private boolean isLoading;
	private EndlessAdapter<T> adapter;

	public interface EndlessListener {
		void loadData(boolean forceRefresh);
	}

	private EndlessListener listener;

	public EndlessListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public EndlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public EndlessListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public void setListener(EndlessListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// to don't show the “no more data” view when you open the page
		// do not create the loop
		if (getAdapter() != null && getAdapter().getCount() != 0) {
			// check if we need to load more data
			boolean loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount)
					&& !isLoading;
			// For example, firstVisibleItem 10 and visibleItemCount 5 with totalItemCount 15 give
			// 15 >= 15, so a load starts.
			if (loadMore) {
				addFooterView(footer);
				isLoading = true;

				listener.loadData(false);
			}
		}
	}

	public void setLoadingView(int resId) {
		LayoutInflater inflater = (LayoutInflater) super.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = inflater.inflate(resId, null);
		addFooterView(footer);
	}

	public void setNoMoreDataView(int resId) {
		LayoutInflater inflater = (LayoutInflater) super.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerNoData = inflater.inflate(resId, null);
	}

	/**
	 * isLoading stays true, so no further load is requested until addNewData runs.
	 */
	public void noMoreData() {
		removeFooterView(footer);
		if (footerNoData != null) {
			addFooterView(footerNoData);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void setAdapter(
			com.norviro.andriod.lib.masterblatser.widget.EndlessAdapter<T> adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
		// The loading footer that setLoadingView added is taken off here, so it only appears once
		// a load is requested.
		removeFooterView(footer);
	}

	public void addNewData(List<T> items) {
		removeFooterView(footer);
		if (footerNoData != null) {
			removeFooterView(footerNoData);
		}
		if (items != null) {
			adapter.addAll(items);
		}
		adapter.notifyDataSetChanged();
		isLoading = false;
	}

	public void clearAllData() {
		adapter.clearAll();
	}

	public EndlessListener setListener() {
		return listener;
	}
	
}
