package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerBrandMessageAdapter;
import com.norviro.android.apps.sfe.model.BrandMessage;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

/**
 * Picker listing every brand message in natural order.
 */
public class PickerBrandMessageActivity extends AbstractPickerActivity<BrandMessage> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilterText.setHint("Type to filter brand messages");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the list is fetched again whenever the activity returns to view.
		new DataLoaderTask().execute();
	}

	private class DataLoaderTask extends AsyncTask<String, Void, List<BrandMessage>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<BrandMessage> doInBackground(String... data) {
			List<BrandMessage> result = null;
			try {
				result = service.find(BrandMessage.class,
						new NorviroCriteria<BrandMessage>(BrandMessage.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null after a caught exception; onPostExecute then keeps the current adapter.
			return result;
		}

		@Override
		protected void onPostExecute(List<BrandMessage> result) {
			if (result != null) {
				Collections.sort(result);
				mAdapter = new PickerBrandMessageAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		}

	}

}
