/*
 * Adapter base for EndlessListView; clearAll and addAll are empty hooks that subclasses override
 * to store items.
 */
package com.norviro.andriod.lib.masterblatser.widget;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class EndlessAdapter<T> extends BaseAdapter {

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void clearAll() {
		
	}

	public void addAll(List<T> items) {
		
	}
}
