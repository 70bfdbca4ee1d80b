package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.NonCallActivityDuration;

import java.util.List;

/**
 * Picker rows of non-call activity durations, each shown and filtered by its name.
 */
public class PickerNonCallActivityDurationAdapter extends FilterableAdapter<NonCallActivityDuration> {

	public PickerNonCallActivityDurationAdapter(Context context, List<NonCallActivityDuration> items) {
		super(context, items);
	}

	@Override
	protected String getText(NonCallActivityDuration item) {
		return item.getName();
	}
}
