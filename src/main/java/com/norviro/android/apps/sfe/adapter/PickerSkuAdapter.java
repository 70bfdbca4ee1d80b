package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.Sku;

import java.util.List;

/**
 * Picker rows of SKUs, each shown and filtered by its name.
 */
public class PickerSkuAdapter extends FilterableAdapter<Sku> {

	public PickerSkuAdapter(Context context, List<Sku> items) {
		super(context, items);
	}

	@Override
	protected String getText(Sku item) {
		return item.getName();
	}
}
