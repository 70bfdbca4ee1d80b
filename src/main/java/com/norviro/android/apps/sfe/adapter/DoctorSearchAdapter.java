/*
 * Doctor rows for a search list, filtered by name through the inherited filter. Each row inflates
 * card_doctor_search and fills in name, speciality and beat name, setting the visibility of the
 * last two on every bind.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.List;

/**
 * Search result rows of doctors: name, speciality and beat, the last two hidden when unknown.
 */
public class DoctorSearchAdapter extends FilterableAdapter<Doctor> {

	public DoctorSearchAdapter(Context context, List<Doctor> items) {
		super(context, items);
	}

	@Override
	protected String getText(Doctor item) {
		// Only the name is matched by the filter; speciality and beat are shown but never
		// searched.
		return item.getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.card_doctor_search, parent, false);
		}
		Doctor doctor = getItem(position);
		TextView speciality = (TextView) convertView.findViewById(R.id.___search_doctor_speciality);
		TextView beat = (TextView) convertView.findViewById(R.id.___search_doctor_beat);

		((TextView) convertView.findViewById(R.id.___search_doctor_name)).setText(doctor.getName());
		speciality.setText(doctor.getSpeciality());
		// Visibility is set on every bind because a recycled row may still hide this field from a
		// previous doctor.
		speciality.setVisibility(StringUtils.hasLength(doctor.getSpeciality()) ? View.VISIBLE : View.GONE);
		// A null beat clears the text so no stale beat name stays in a recycled row.
		beat.setText(doctor.getBeat() != null ? doctor.getBeat().getName() : "");
		beat.setVisibility(doctor.getBeat() != null ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
