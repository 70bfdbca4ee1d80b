package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.Beat;

import java.util.List;

/**
 * Picker rows of beats, each shown and filtered by its name.
 */
public class PickerBeatAdapter extends FilterableAdapter<Beat> {

	public PickerBeatAdapter(Context context, List<Beat> items) {
		super(context, items);
	}

	@Override
	protected String getText(Beat item) {
		return item.getName();
	}
}
