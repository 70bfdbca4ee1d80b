package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.Stockist;

import java.util.List;

/**
 * Picker rows of stockists, each shown and filtered by its name.
 */
public class PickerStockistAdapter extends FilterableAdapter<Stockist> {

	public PickerStockistAdapter(Context context, List<Stockist> items) {
		super(context, items);
	}

	@Override
	protected String getText(Stockist item) {
		return item.getName();
	}
}
