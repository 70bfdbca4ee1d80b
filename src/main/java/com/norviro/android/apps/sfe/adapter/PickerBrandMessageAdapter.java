package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.BrandMessage;

import java.util.List;

/**
 * Picker rows of brand messages, each shown and filtered by its name.
 */
public class PickerBrandMessageAdapter extends FilterableAdapter<BrandMessage> {

	public PickerBrandMessageAdapter(Context context, List<BrandMessage> items) {
		super(context, items);
	}

	@Override
	protected String getText(BrandMessage item) {
		return item.getName();
	}
}
