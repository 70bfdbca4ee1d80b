/*
 * Shows levels of brand prescription for picking, with no launch extras. Each onStart runs a
 * DataLoaderTask that shows the inherited loader and fetches every LevelOfBrandPrescription in the
 * background. Back on the main thread, it sorts them into a PickerLevelOfBrandPrescriptionAdapter.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerLevelOfBrandPrescriptionAdapter;
import com.norviro.android.apps.sfe.model.LevelOfBrandPrescription;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

public class PickerLevelOfPrescriptionActivity extends AbstractPickerActivity<LevelOfBrandPrescription>{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilterText.setHint("Type to filter levels");
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
		// A new task starts on every onStart, so coming back to the screen reloads the levels.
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
	
	
	private class  DataLoaderTask extends AsyncTask<String, Void, List<LevelOfBrandPrescription>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<LevelOfBrandPrescription> doInBackground(String... data) {
			List<LevelOfBrandPrescription> result = null;
			try {
				// The criteria carries no where clause, so the whole table is requested; a thrown
				// exception is printed and null is returned.
				result = service.find(LevelOfBrandPrescription.class, new NorviroCriteria<LevelOfBrandPrescription>(LevelOfBrandPrescription.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute( List<LevelOfBrandPrescription> result) {
			// Collections.sort uses the order that LevelOfBrandPrescription itself defines. When
			// result is null, both this step and the adapter swap are skipped.
			if(result != null) {
				Collections.sort(result);
				mAdapter = new PickerLevelOfBrandPrescriptionAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		};	
	}
}
