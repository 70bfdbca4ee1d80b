package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.Chemist;

import java.util.List;

/**
 * Picker rows of chemists, each shown and filtered by its name.
 */
public class PickerChemistAdapter extends FilterableAdapter<Chemist> {

	public PickerChemistAdapter(Context context, List<Chemist> items) {
		super(context, items);
	}

	@Override
	protected String getText(Chemist item) {
		return item.getName();
	}
}
