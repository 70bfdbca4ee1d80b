/*
 * Shows all managers for picking. Each onStart starts a BeatDataLoaderTask that shows the
 * inherited loader and loads every Manager through the inherited service off the main thread. It
 * then sorts them and installs a PickerManagerAdapter.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerManagerAdapter;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

public class PickerManagerActivity extends AbstractPickerActivity<Manager> {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilterText.setHint("Type to filter Managers");
	}
	@Override
	protected void onStart() {
		super.onStart();
		// This task loads Manager rows and is started again on every onStart, so returning to the
		// screen refreshes the list.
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
	
	
	
	
	private class  BeatDataLoaderTask extends AsyncTask<String, Void, List<Manager>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<Manager> doInBackground(String... data) {
			List<Manager> result = null;
			try {
				// There is no where clause, so every manager is fetched; any exception leaves
				// result null.
				result = service.find(Manager.class, new NorviroCriteria<Manager>(Manager.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute( List<Manager> result) {
			// A null result keeps the previous adapter; hiding the loader and enabling touch focus
			// on the filter happen either way.
			if(result != null) {
				Collections.sort(result);
				mAdapter = new PickerManagerAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		};	
	}
}
