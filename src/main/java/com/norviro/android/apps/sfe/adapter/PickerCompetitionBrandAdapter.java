package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.NorviroReferenceModel;

import java.util.List;

/**
 * Picker rows of competition brands, each shown and filtered by its name.
 */
public class PickerCompetitionBrandAdapter extends FilterableAdapter<NorviroReferenceModel> {

	public PickerCompetitionBrandAdapter(Context context, List<NorviroReferenceModel> items) {
		super(context, items);
	}

	@Override
	protected String getText(NorviroReferenceModel item) {
		return item.getName();
	}
}
