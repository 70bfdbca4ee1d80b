/*
 * Shows a filterable picker of every Stockist. Each onStart runs a DataLoaderTask that fetches all
 * stockists through the inherited service with an unfiltered criteria, off the UI thread. It then
 * sorts them by natural order and binds them through a new PickerStockistAdapter, or toasts when
 * the query failed.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerStockistAdapter;
import com.norviro.android.apps.sfe.model.Stockist;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

public class PickerStockistActivity extends AbstractPickerActivity<Stockist> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilterText.setHint("Type to filter Stockists");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to this screen queries again and replaces the adapter.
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

	private class DataLoaderTask extends AsyncTask<String, Void, List<Stockist>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<Stockist> doInBackground(String... data) {
			List<Stockist> result = null;
			try {
				// An exception here is printed and swallowed, leaving result null.
				result = service.find(Stockist.class,
						new NorviroCriteria<Stockist>(Stockist.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Stockist> result) {
			// A null result means the query threw; an empty list still gets an adapter, with no
			// rows.
			if (result != null) {
				Collections.sort(result);
				mAdapter = new PickerStockistAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			} else {
				toast("Could not load Stockists");
			}
			hideLoader();
			// Focus in touch mode is enabled only once loading has ended, whatever the outcome.
			mFilterText.setFocusableInTouchMode(true);
		}

	}

}
