package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.LevelOfBrandPrescription;

import java.util.List;

/**
 * Picker rows of prescription levels, each shown and filtered by its name.
 */
public class PickerLevelOfBrandPrescriptionAdapter extends FilterableAdapter<LevelOfBrandPrescription> {

	public PickerLevelOfBrandPrescriptionAdapter(Context context, List<LevelOfBrandPrescription> items) {
		super(context, items);
	}

	@Override
	protected String getText(LevelOfBrandPrescription item) {
		return item.getName();
	}
}
