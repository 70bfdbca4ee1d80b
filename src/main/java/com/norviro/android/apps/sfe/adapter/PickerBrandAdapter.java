package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.Brand;

import java.util.List;

/**
 * Picker rows of brands, each shown and filtered by its name.
 */
public class PickerBrandAdapter extends FilterableAdapter<Brand> {

	public PickerBrandAdapter(Context context, List<Brand> items) {
		super(context, items);
	}

	@Override
	protected String getText(Brand item) {
		return item.getName();
	}
}
