/*
 * Shows a list of brand sequences for picking, using the list view, filter field, adapter slot,
 * loader and data service it inherits from AbstractPickerActivity. onCreate sets up the filter
 * field, and every onStart launches a DataLoaderTask that queries all BrandSequence rows off the
 * main thread, sorts them and installs a PickerBrandSequenceAdapter.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;

import com.norviro.android.apps.sfe.adapter.PickerBrandSequenceAdapter;
import com.norviro.android.apps.sfe.model.BrandSequence;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

public class PickerBrandSequenceActivity extends AbstractPickerActivity<BrandSequence>{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilterText.setHint("Type to filter brand sequences");
		// Only the characters 0 to 9 can be typed into the filter, so any letter key is ignored.
		mFilterText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		
	}
	@Override
	protected void onStart() {
		super.onStart();		
		// onStart also runs after onRestart, so the list is queried again each time the screen
		// comes back into view.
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
	
	
	private class  DataLoaderTask extends AsyncTask<String, Void, List<BrandSequence>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<BrandSequence> doInBackground(String... data) {
			List<BrandSequence> result = null;
			try {
				// The criteria has no where clause, so every stored brand sequence is requested;
				// any exception is printed and leaves result null.
				result = service.find(BrandSequence.class, new NorviroCriteria<BrandSequence>(BrandSequence.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute( List<BrandSequence> result) {
			if(result != null) {
				Collections.sort(result);
				mAdapter = new PickerBrandSequenceAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		};	
	}
}
