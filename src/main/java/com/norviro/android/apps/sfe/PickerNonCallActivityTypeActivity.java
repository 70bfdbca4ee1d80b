/*
 * Shows non-call activity types for picking, chosen by a display code passed at launch. onCreate
 * reads the display extra into Display_type. Each onStart then runs a BeatDataLoaderTask that
 * queries NonCallActivityType rows by their display column and installs a
 * PickerNonCallActivityTypeAdapter. The task does any sorting itself, and onPostExecute shows the
 * list as given.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerNonCallActivityTypeAdapter;
import com.norviro.android.apps.sfe.model.NonCallActivityType;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

public class PickerNonCallActivityTypeActivity extends AbstractPickerActivity<NonCallActivityType>{
	
	/**
	 * Defaults to 1, which is also the fallback when the display extra is missing.
	 */
	private int Display_type = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display_type = getIntent().getIntExtra("display", Display_type);
		mFilterText.setHint("Type to filter activity types");
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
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
	
	
	private class  BeatDataLoaderTask extends AsyncTask<String, Void, List<NonCallActivityType>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<NonCallActivityType> doInBackground(String... data) {
			List<NonCallActivityType> result = null;
			List<NonCallActivityType> result1 = null;
			try {
				// Display_type 4 fetches only rows with display "4", unsorted. Every other value,
				// for example 1, 2 or 3, fetches the display "1" and "2" rows and merges them.
				switch (Display_type) {
				case 4:
					 result = service.find(NonCallActivityType.class, new NorviroCriteria<NonCallActivityType>(NonCallActivityType.class).where("display", "4"));
					
					break;

				default:
					 result = service.find(NonCallActivityType.class, new NorviroCriteria<NonCallActivityType>(NonCallActivityType.class).where("display", "1"));
					 result1 = service.find(NonCallActivityType.class, new NorviroCriteria<NonCallActivityType>(NonCallActivityType.class).where("display", "2"));
					 // The display "2" rows are added to the first list before sorting. If the
					 // first query gives null, null is returned and those rows are not shown.
					 if(result != null){
						 if(result1 != null){
						   result.addAll(result1);
						 }
						 Collections.sort(result);
					 }
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute( List<NonCallActivityType> result) {
			if(result != null) {
				mAdapter = new PickerNonCallActivityTypeAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		};	
	}
}
