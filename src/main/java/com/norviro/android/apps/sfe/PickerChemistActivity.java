/*
 * Shows chemists for picking. onCreate reads two launch extras that decide which query
 * DataLoaderTask runs each time onStart fires. The task shows the inherited loader and queries in
 * the background, then on the main thread sorts the rows and hands them to a PickerChemistAdapter.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerChemistAdapter;
import com.norviro.android.apps.sfe.model.Chemist;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

public class PickerChemistActivity extends AbstractPickerActivity<Chemist> {
	private String territoryRefId;
	/**
	 * Set from the "data Upgraded" extra, and false when that extra is absent; true limits the
	 * query to territoryRefId.
	 */
	private boolean state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		territoryRefId = getIntent().getStringExtra("territory_ref_id");
		state = getIntent().getBooleanExtra("data Upgraded", false);
		mFilterText.setHint("Type to filter Chemists");
	}

	@Override
	protected void onStart() {
		super.onStart();
		new DataLoaderTask().execute();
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

	private class DataLoaderTask extends AsyncTask<String, Void, List<Chemist>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<Chemist> doInBackground(String... data) {
			List<Chemist> result = null;
			try {
				// Example: started with "data Upgraded" true and territory_ref_id "T1", only
				// chemists whose territoryRefId is "T1" are fetched; otherwise the whole chemist
				// table is fetched.
				if (!state)
					result = service.find(Chemist.class, new NorviroCriteria<Chemist>(Chemist.class));
				else
					result = service.find(Chemist.class,
							new NorviroCriteria<Chemist>(Chemist.class).where("territoryRefId", territoryRefId));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Chemist> result) {
			// A failed query arrives here as null, and the old list is kept; the loader is still
			// hidden and the filter field is still made touch-focusable.
			if (result != null) {
				Collections.sort(result);
				mAdapter = new PickerChemistAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		};
	}
}
