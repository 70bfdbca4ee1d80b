package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.UtilityInventory;

import java.util.List;

/**
 * Picker rows of utility inventory, each shown and filtered by its utility's name. A row whose
 * Utility was not found shows its input id instead.
 */
public class PickerUtilityAdapter extends FilterableAdapter<UtilityInventory> {

	public PickerUtilityAdapter(Context context, List<UtilityInventory> items) {
		super(context, items);
	}

	@Override
	protected String getText(UtilityInventory item) {
		return item.getUtility() != null ? item.getUtility().getName() : item.getInputId();
	}
}
