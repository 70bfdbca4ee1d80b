package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerBrandAdapter;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

/**
 * Picker listing every brand in natural order.
 */
public class PickerBrandActivity extends AbstractPickerActivity<Brand> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilterText.setHint("Type to filter brands");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the list is fetched again whenever the activity returns to view.
		new DataLoaderTask().execute();
	}

	private class DataLoaderTask extends AsyncTask<String, Void, List<Brand>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<Brand> doInBackground(String... data) {
			List<Brand> result = null;
			try {
				result = service.find(Brand.class,
						new NorviroCriteria<Brand>(Brand.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null after a caught exception; onPostExecute then keeps the current adapter.
			return result;
		}

		@Override
		protected void onPostExecute(List<Brand> result) {
			if (result != null) {
				Collections.sort(result);
				mAdapter = new PickerBrandAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		}

	}

}
