package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.Manager;

import java.util.List;

/**
 * Picker rows of managers, each shown and filtered by its name.
 */
public class PickerManagerAdapter extends FilterableAdapter<Manager> {

	public PickerManagerAdapter(Context context, List<Manager> items) {
		super(context, items);
	}

	@Override
	protected String getText(Manager item) {
		return item.getName();
	}
}
