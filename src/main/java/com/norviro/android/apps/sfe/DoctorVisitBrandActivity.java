/*
 * Lists the brand-detailing entries of a visit held in memory as a TempDoctorVisit from the
 * "temp_doctor_visit" extra, and lets the user add, delete and save them. loadData rebuilds the
 * list adapter over the visit's brand list and switches between the list and an empty-state view;
 * it runs on create, on resume, after each add or delete, and before a save. Adding and deleting
 * are blocked when the visit date is in the future, when reporting is locked, or when the visit's
 * day is locked. Saving hands off to tempDoctorVisit.intentToOperation, and when that flow returns
 * with the fall-back request code the activity finishes with RESULT_OK and the returned extras.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norviro.andriod.lib.masterblatser.fonts.FontFaceCode;
import com.norviro.andriod.lib.masterblatser.fonts.FontIconValue;
import com.norviro.andriod.lib.masterblatser.widget.FontIconDrawable;
import com.norviro.android.apps.sfe.adapter.DoctorVisitBrandListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DoctorVisitBrandActivity extends AbstractAsyncActivity implements View.OnClickListener {

	protected static final String TAG = LogUtils.makeLogTag(DoctorVisitBrandActivity.class);
	/**
	 * Both finish and finishActivity set RESULT_OK only when this is true, so a cancel or back
	 * press leaves the caller with the default result.
	 */
	private boolean isSavedSuccessfully;
	private DoctorVisitBrandListAdapter mAdapter;
	private ListView mListView;
	private final Map<String, Object> bundle = new HashMap<String, Object>();
	private ProgressBar mProgressBar;
	private static final int REQUEST_CODE_RCPA = 0x8;
	private TempDoctorVisit tempDoctorVisit;
	private RelativeLayout mNoRecords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_visit_brand_activity);
		
		// The visit must be non-null, since loadData, the menu handler and the save path all
		// dereference it.
		tempDoctorVisit = (TempDoctorVisit) getIntent()
				.getSerializableExtra("temp_doctor_visit");
		
		mListView = (ListView)findViewById(R.id.doctor_visit_brands_list);
		mProgressBar = (ProgressBar)findViewById(R.id.doctor_visits_brand_loader);
		mNoRecords = (RelativeLayout)findViewById(R.id.doctor_visits_brand_no_records_found);
		loadData(true);
		resetActionBar();
		
		findViewById(R.id.report_doctor_visit_brand_btn_cancel).setOnClickListener(this);
		findViewById(R.id.report_doctor_visit_brand_btn_save).setOnClickListener(this);
	}
	
	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.doctor_visit, menu);
		MenuItem item = menu.findItem(R.id.action_doctor_visit_add_item);
		// Replaces the menu's add icon with a white 28dp plus glyph drawn from the icon font.
		Drawable scaledIcon = new FontIconDrawable(this, FontIconValue.flaticon_fontawesome_plus25, FontFaceCode.ICON_FONTAWESOME).
				colorRes(R.color.white).sizeDp(28);
		item.setIcon(scaledIcon);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		
		switch (item.getItemId()) {
		case R.id.action_doctor_visit_add_item:
			// The visit time in milliseconds is compared with now; for example, a visit dated
			// tomorrow shows the toast and opens nothing.
			if(new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()).after(new Date())){
				toast("You can't report for future date.");						
			} else {
				// The checks run in order: the global reporting lock first, then the lock for the
				// visit's own day.
				if (!BaseService.isReportingLocked(getApplicationContext())) {
					if(BaseService.isReportingDayLocked(getApplicationContext(), new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()))){
						toast(R.string.reporting_day_locked);
					} else {
						// The add screen receives the visit and the current brand list; its single
						// new entry comes back under request code 1 in onActivityResult.
						Intent	intents = new Intent(this, AddDoctorVisitBrandNewActivity.class);
						intents.putExtra("doctor_visit", tempDoctorVisit.getDoctorVisit());
						intents.putExtra("doctor_visit_brands", tempDoctorVisit.getDoctorVisitBrands());
						
						this.startActivityForResult(intents, 1);
					}
				} else {
					toast("Your reporting has been locked. Please contact Infinity helpdesk");
				}
			}
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}

		// The add item reports true even when a check blocks it, so the menu event counts as
		// handled.
		return flag;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadData(true);
	}
	
	public void loadData(boolean refresh) {
		
		if (refresh) {
			try {
				
				// A null list is replaced by an empty one, so the adapter, the delete path and the
				// save count all work on a visit with no brands.
				if (tempDoctorVisit.getDoctorVisitBrands() == null) {
					tempDoctorVisit.setDoctorVisitBrands(new ArrayList<>());
				}
				
				mAdapter = new DoctorVisitBrandListAdapter(DoctorVisitBrandActivity.this, 
						new SpeedScrollListener(),  
						tempDoctorVisit.getDoctorVisitBrands(),
						new CardViewListener() {
							
							// The list cards call back here; only the delete action code is acted
							// on, after the same three checks that guard adding.
							public void onAction(NorviroModel data, int actionCode) {
								if (data != null) {
									// action code 3: delete the brand entry
									if (actionCode == DOCTOR_VISIT_DELETE_BRAND) {
								if(new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()).after(new Date())){
									toast("You can't report for future date.");						
								}  else {
									if (!BaseService.isReportingLocked(getApplicationContext())) {
										
										if(BaseService.isReportingDayLocked(getApplicationContext(), new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()))){
											toast(R.string.reporting_day_locked);
										} else {
										
										try {
												// Deletion goes through ModelService; the finally
												// block rebuilds the adapter over the remaining list
												// even when the delete throws.
												tempDoctorVisit.deleteDoctorVisitBrand(new ModelService(getApplicationContext()), data);
												if (!tempDoctorVisit.getDoctorVisitBrands().isEmpty()) {
													mListView.setAdapter(mAdapter);
													mNoRecords.setVisibility(View.GONE);
													mListView.setVisibility(View.VISIBLE);
												} else {
													mNoRecords.setVisibility(View.VISIBLE);
													mListView.setVisibility(View.GONE);
												}
												toast("Record deleted successfully");
												loadData(true);
										} catch (Exception e) {
											Log.e(TAG, "Error while deleting Doctor Visit Brand",
													e);
										} finally {
											loadData(true);
										}
									}
								} else{
									toast("Your reporting has been locked. Please contact Infinity helpdesk");
										
									}	
								}
								}
							}
						}
			});
				// A count of zero shows the empty-state layout and hides the list.
				if (mAdapter != null && mAdapter.getCount() > 0) {
					mListView.setAdapter(mAdapter);
					mNoRecords.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else {
					mNoRecords.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.e(TAG, "Error loading brands for doctor visit", e);
			}
			
		}

}
	
	/**
	 * Writes coordinates 0.0, GPS status 0 and the current time first; real coordinates and status
	 * 1 replace them only when the visit needs GPS, GPS is on and mlocation is non-null after
	 * getLocation. If GPS is off, it shows a toast and the defaults stay.
	 */
	public void setGPS(){
		tempDoctorVisit.getDoctorVisit().setLatitude(0.0);
		tempDoctorVisit.getDoctorVisit().setLongitude(0.0);
		tempDoctorVisit.getDoctorVisit().setReportedTime(new Date().getTime());
		tempDoctorVisit.getDoctorVisit().setGpsStatus(0L);
			
		if(tempDoctorVisit.isGpsEnabled()) {
			if(checkGpsStatus()){
				getLocation();
				if (mlocation != null) {
					tempDoctorVisit.getDoctorVisit().setLatitude(mlocation.getLatitude());
					tempDoctorVisit.getDoctorVisit().setLongitude(mlocation.getLongitude());
					tempDoctorVisit.getDoctorVisit().setReportedTime(
							new Date().getTime());
					tempDoctorVisit.getDoctorVisit().setGpsStatus(1L);
				}
			} else {
				toast("Please turn on GPS to Save Report.");
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			case R.id.report_doctor_visit_brand_btn_cancel:
				finish();
				break;
			
			case R.id.report_doctor_visit_brand_btn_save:
				// The adapter is rebuilt first so the count reflects the current list; an empty
				// list blocks the save.
				loadData(true);
				if(mAdapter.getCount() > 0) {
					tempDoctorVisit.intentToOperation(this);
				} else {
					toast("Please Insert at least one entry for Brand Detailing.");
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			DoctorVisitBrand visitBrand = null;
			switch (requestCode) {
			case 1:
				// The entry is appended to the in-memory list only, and loadData then shows it.
				visitBrand = (DoctorVisitBrand) data.getSerializableExtra("doctor_visit_brands");
				if(visitBrand != null){
					if(tempDoctorVisit.getDoctorVisitBrands() == null){
						tempDoctorVisit.setDoctorVisitBrands(new ArrayList<>());
					}
					tempDoctorVisit.getDoctorVisitBrands().add(visitBrand);
					loadData(true);
				}
				break;
			
			case TempDoctorVisit.REQUEST_CODE_FALL_BACK:
				isSavedSuccessfully = true;
				// The returned extras are copied into this activity's own intent, which finish
				// then sends back to the caller.
				getIntent().putExtras(data);
				finish();
				break;
			}
		}
	}
	
	@Override
	public void finish() {
		if(isSavedSuccessfully){
			Intent resultIntent = getIntent();
			// setResult must come before super.finish for the caller to receive the intent.
			setResult(RESULT_OK, resultIntent);
		}
		super.finish();
	}

	public void SaveNFinish() {
		// Marks the visit as saved and closes, so the caller gets RESULT_OK without the fall-back
		// result arriving here.
		isSavedSuccessfully = true;
		finish();
	}	
	

	@Override
	public void finishActivity(int requestCode) {
		// The same rule as finish: RESULT_OK and this activity's intent are set only after a
		// successful save.
		if(isSavedSuccessfully){
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
		}
		super.finishActivity(requestCode);
	}
}
