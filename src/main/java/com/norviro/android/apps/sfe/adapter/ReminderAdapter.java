package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norviro.android.apps.sfe.model.ReminderReport;
import com.norviro.android.apps.sfe.widget.ReminderCardView;

import java.util.List;

/**
 * Lists reminder reports as ReminderCardViews; a recycled card is bound again to its new report.
 */
public class ReminderAdapter extends ArrayAdapter<ReminderReport> {

	public ReminderAdapter(Context context, List<ReminderReport> items) {
		// Resource id 0 is never used because every row is a ReminderCardView.
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView instanceof ReminderCardView) {
			((ReminderCardView) convertView).setUp(getItem(position));
			return convertView;
		}
		return new ReminderCardView(getContext(), getItem(position));
	}
}
