/*
 * Declares a fragment with a doctor visit field and a log tag, a default constructor and an
 * onCreate that only defers to the superclass.
 */
package com.norviro.android.apps.sfe.fragment;

import android.os.Bundle;

import com.norviro.android.apps.sfe.model.DoctorVisit;

public class DoctorVisitRCPAFragment extends AbstractFragment implements
		Updateable {

	protected static final String TAG = DoctorVisitRCPAFragment.class
			.getSimpleName();

	private DoctorVisit mVisit;

	public DoctorVisitRCPAFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
