package com.norviro.android.apps.sfe.adapter;

import android.content.Context;

import com.norviro.android.apps.sfe.model.Doctor;

import java.util.List;

/**
 * Picker rows of doctors, each shown and filtered by its name.
 */
public class PickerDoctorAdapter extends FilterableAdapter<Doctor> {

	public PickerDoctorAdapter(Context context, List<Doctor> items) {
		super(context, items);
	}

	@Override
	protected String getText(Doctor item) {
		return item.getName();
	}
}
