package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.NonCallActivityType;

import java.util.List;

/**
 * Picker rows of non-call activity types, each shown and filtered by its name.
 */
public class PickerNonCallActivityTypeAdapter extends FilterableAdapter<NonCallActivityType> {

	public PickerNonCallActivityTypeAdapter(Context context, List<NonCallActivityType> items) {
		super(context, items);
	}

	@Override
	protected String getText(NonCallActivityType item) {
		return item.getName();
	}
}
