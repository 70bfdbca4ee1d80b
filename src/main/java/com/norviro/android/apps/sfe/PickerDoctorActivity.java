/*
 * Shows the doctors of one beat for picking. onCreate keeps the beat_ref_id extra, and every
 * onStart runs a DoctorDataLoaderTask. The task fetches the doctors whose beatRefId matches that
 * extra, sorts them and sets a PickerDoctorAdapter on the inherited list view.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerDoctorAdapter;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

public class PickerDoctorActivity extends AbstractPickerActivity<Doctor> {
	/**
	 * Read once in onCreate from the beat_ref_id extra; every reload in onStart reuses it.
	 */
	private String beatRefId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		beatRefId = getIntent().getStringExtra("beat_ref_id");
		mFilterText.setHint("Type to filter Doctors");
	}

	@Override
	protected void onStart() {
		super.onStart();
		new DoctorDataLoaderTask().execute();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onNavigateUp() {
		return super.onNavigateUp();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private class DoctorDataLoaderTask extends AsyncTask<String, Void, List<Doctor>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<Doctor> doInBackground(String... data) {
			List<Doctor> result = null;
			try {
				// Only doctors of this beat are requested; an exception is printed and leaves
				// result null.
				result = service.find(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class).where("beatRefId",
						beatRefId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			// On null the previous adapter stays, but the loader is still hidden and the filter is
			// still enabled for touch focus.
			if (result != null) {
				Collections.sort(result);
				mAdapter = new PickerDoctorAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		};
	}
}
