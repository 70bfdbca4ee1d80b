/*
 * Shows non-call activity durations for picking. Each onStart runs a DurationDataLoaderTask that
 * builds its criteria from the SHOW_NONE session value and queries NonCallActivityDuration through
 * the inherited service. It puts the rows in a PickerNonCallActivityDurationAdapter without
 * sorting them, so they appear in the order the service returns them.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerNonCallActivityDurationAdapter;
import com.norviro.android.apps.sfe.model.NonCallActivityDuration;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;

import java.util.List;

public class PickerNonCallActivityDurationActivity extends
		AbstractPickerActivity<NonCallActivityDuration> {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilterText.setHint("Type to filter duration");

	}

	@Override
	protected void onStart() {
		super.onStart();
		new DurationDataLoaderTask().execute();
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

	private class DurationDataLoaderTask extends
			AsyncTask<String, Void, List<NonCallActivityDuration>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<NonCallActivityDuration> doInBackground(String... data) {
			List<NonCallActivityDuration> result = null;
			try {
				NorviroCriteria<NonCallActivityDuration> norviroCriteria = new NorviroCriteria<NonCallActivityDuration>(NonCallActivityDuration.class);
				// The "NONE" duration is hidden unless the session flag allows it
				if(NorviroSessionManager.getNorviroSession(getApplicationContext()).getmSessionData("SHOW_NONE") == null)
				{
					// When the session has no SHOW_NONE entry, rows named "NONE" are excluded.
					norviroCriteria.whereNot("name", "NONE");
				}
				else if((Boolean)NorviroSessionManager.getNorviroSession(getApplicationContext()).getmSessionData("SHOW_NONE") == false) {
					norviroCriteria.whereNot("name", "NONE");
				}
				// Any exception, including one from the session lookup or the cast, is printed and
				// leaves result null.
				result = service.find(NonCallActivityDuration.class,norviroCriteria);
			}catch (Exception e) {
				e.printStackTrace();
			
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<NonCallActivityDuration> result) {
			// The rows keep the service's order. A null result keeps the old list, but the loader
			// is still hidden and the filter is still made touch-focusable.
			if (result != null) {
				mAdapter = new PickerNonCallActivityDurationAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		};
	}
}
