/*
 * Shows a filterable picker of Sku records limited to one brand. onCreate reads the brand id from
 * the launching intent's "brand_ref_id" extra. Each onStart then runs a DataLoaderTask that
 * queries the inherited service off the UI thread, sorts the rows and binds them through a new
 * PickerSkuAdapter.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerSkuAdapter;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

public class PickerSkuActivity extends AbstractPickerActivity<Sku> {
	/**
	 * Set in onCreate and read by the background query; Android always calls onCreate before
	 * onStart, so it is assigned before the task runs.
	 */
	private String brandRefId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilterText.setHint("Type to filter skus");
		this.brandRefId = getIntent().getStringExtra("brand_ref_id");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from another activity, so the list is queried
		// again and the adapter replaced each time.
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

	private class DataLoaderTask extends AsyncTask<String, Void, List<Sku>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<Sku> doInBackground(String... data) {
			List<Sku> result = null;
			try {
				// Any exception from the query is printed and swallowed, which leaves result null
				// so onPostExecute shows the failure toast.
				result = service.find(Sku.class,
						new NorviroCriteria<Sku>(Sku.class).where("brandRefId",
								brandRefId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Sku> result) {
			if (result != null) {
				// Sorts in place by Sku's natural ordering, so Sku must be Comparable.
				Collections.sort(result);
				mAdapter = new PickerSkuAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			} else {
				toast("Could not load skus");
			}
			hideLoader();
			// The filter box is made focusable only after loading ends, on success and on failure
			// alike.
			mFilterText.setFocusableInTouchMode(true);
		}

	}

}
