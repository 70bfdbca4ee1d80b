/*
 * Shows competition brands of one of four kinds for picking, all tied to one brand. onCreate reads
 * brand_type and brand_ref_id from the launch intent. brand_type picks the filter hint from
 * getHint, and in DataLoaderTask it picks which of the four Competition*Brand classes is queried
 * with a brandRefId filter. Rows come back as NorviroReferenceModel, so one sorted list and one
 * PickerCompetitionBrandAdapter serve every kind.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerCompetitionBrandAdapter;
import com.norviro.android.apps.sfe.model.Competition1Brand;
import com.norviro.android.apps.sfe.model.Competition2Brand;
import com.norviro.android.apps.sfe.model.Competition3Brand;
import com.norviro.android.apps.sfe.model.Competition4Brand;
import com.norviro.android.apps.sfe.model.NorviroReferenceModel;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

public class PickerCompetitionBrandActivity extends AbstractPickerActivity<NorviroReferenceModel>{
	
	/**
	 * Read from the brand_type extra, and 0 when that extra is absent; only the values 1 to 4
	 * select a brand class.
	 */
	private int brandType;
	private String brandRefId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		brandType = getIntent().getIntExtra("brand_type", 0);
		brandRefId = getIntent().getStringExtra("brand_ref_id");
		mFilterText.setHint("Type to filter " + getHint());
		
	}
	
	/**
	 * Maps brandType to the hint suffix. For example, brand_type 3 gives "Type to filter
	 * Competition Brand 3", while any value outside 1 to 4 leaves the suffix empty.
	 */
	private String getHint() {
		String hint = "";
		switch (brandType) {
		case 1:
			hint ="Competition Brand 1";
			break;
		case 2:
			hint = "Competition Brand 2";
			break;
		case 3:
			hint = "Competition Brand 3";
			break;
		case 4:
			hint = "Competition Brand 4";
			break;
		default:
			break;
		}
		return hint;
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
	
	
	private class  DataLoaderTask extends AsyncTask<String, Void, List<NorviroReferenceModel>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<NorviroReferenceModel> doInBackground(String... data) {
			List<? extends NorviroReferenceModel> result = null;
			try {
				// Each case queries a different class but filters on the same brandRefId. For
				// brand_type 2, only Competition2Brand rows whose brandRefId equals the
				// brand_ref_id extra come back. Any other brandType skips the query and returns
				// null.
				switch (brandType) {
				case 1:
					result = service.find(Competition1Brand.class, new NorviroCriteria<Competition1Brand>(Competition1Brand.class).where("brandRefId", brandRefId));
					break;
				case 2:
					result = service.find(Competition2Brand.class, new NorviroCriteria<Competition2Brand>(Competition2Brand.class).where("brandRefId", brandRefId));
					break;
				case 3:
					result = service.find(Competition3Brand.class, new NorviroCriteria<Competition3Brand>(Competition3Brand.class).where("brandRefId", brandRefId));
					break;
				case 4:
					result = service.find(Competition4Brand.class, new NorviroCriteria<Competition4Brand>(Competition4Brand.class).where("brandRefId", brandRefId));
					break;
				default:
					break;
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The cast is unchecked; all four element types extend NorviroReferenceModel.
			return (List<NorviroReferenceModel>) result;
		}

		@Override
		protected void onPostExecute( List<NorviroReferenceModel> result) {
			// Only a non-null result is sorted and shown; the loader is hidden and the filter is
			// made touch-focusable in every case.
			if(result != null) {
				Collections.sort(result);
				mAdapter = new PickerCompetitionBrandAdapter(getApplicationContext(), result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		};	
	}
}
