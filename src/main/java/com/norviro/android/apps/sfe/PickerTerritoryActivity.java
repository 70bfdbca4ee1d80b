/*
 * Shows a filterable picker of every Territory. Each onStart runs a background task that fetches
 * all territories with an unfiltered criteria. It sorts them by natural order and binds them
 * through a new PickerTerritoryAdapter, or toasts when the query threw.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerTerritoryAdapter;
import com.norviro.android.apps.sfe.model.Territory;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

public class PickerTerritoryActivity extends AbstractPickerActivity<Territory> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);;
		mFilterText.setHint("Type to filter Territory");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the list is reloaded whenever the activity becomes visible
		// again.
		new BeatDataLoaderTask().execute();
		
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

	private class BeatDataLoaderTask extends AsyncTask<String, Void, List<Territory>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<Territory> doInBackground(String... data) {
			List<Territory> result = null;
			try {
				// An exception is printed and swallowed, so null reaches onPostExecute and
				// triggers the failure toast.
				result = service.find(Territory.class,
						new NorviroCriteria<Territory>(Territory.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Territory> result) {
			if (result != null) {
				// Sorts in place, relying on Territory being Comparable.
				Collections.sort(result);
				mAdapter = new PickerTerritoryAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			} else {
				toast("Could not load territories");
			}
			hideLoader();
			// The filter box accepts touch focus only after loading ends, on success and failure
			// alike.
			mFilterText.setFocusableInTouchMode(true);
		}

	}

}
