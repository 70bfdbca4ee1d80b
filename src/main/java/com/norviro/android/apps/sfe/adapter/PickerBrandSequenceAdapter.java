package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.BrandSequence;

import java.util.List;

/**
 * Picker rows of brand sequences, each shown and filtered by its sequence number.
 */
public class PickerBrandSequenceAdapter extends FilterableAdapter<BrandSequence> {

	public PickerBrandSequenceAdapter(Context context, List<BrandSequence> items) {
		super(context, items);
	}

	@Override
	protected String getText(BrandSequence item) {
		return String.valueOf(item.getSequence());
	}
}
