package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerBeatAdapter;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

/**
 * Picker of the beats that belong to the territory passed as "territory_ref_id".
 */
public class PickerBeatActivity extends AbstractPickerActivity<Beat> {
	private String territoryRefId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		territoryRefId = getIntent().getStringExtra("territory_ref_id");
		mFilterText.setHint("Type to filter Beats");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the list is fetched again whenever the activity returns to view.
		new DataLoaderTask().execute();
	}

	private class DataLoaderTask extends AsyncTask<String, Void, List<Beat>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<Beat> doInBackground(String... data) {
			List<Beat> result = null;
			try {
				result = service.find(Beat.class,
						new NorviroCriteria<Beat>(Beat.class).where("territoryRefId", territoryRefId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null after a caught exception; onPostExecute then keeps the current adapter.
			return result;
		}

		@Override
		protected void onPostExecute(List<Beat> result) {
			if (result != null) {
				Collections.sort(result);
				mAdapter = new PickerBeatAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		}

	}

}
