package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.Territory;

import java.util.List;

/**
 * Picker rows of territories, each shown and filtered by its name.
 */
public class PickerTerritoryAdapter extends FilterableAdapter<Territory> {

	public PickerTerritoryAdapter(Context context, List<Territory> items) {
		super(context, items);
	}

	@Override
	protected String getText(Territory item) {
		return item.getName();
	}
}
