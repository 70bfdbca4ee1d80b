/*
 * Edits the utilities of one doctor visit entirely in memory, through the list held by the
 * TempDoctorVisit; nothing is queried or deleted in storage. reInitialiseAdapter binds that list,
 * or shows the empty panel. The add item sends the whole visit to
 * AddDoctorVisitUtilityNewActivity. A RESULT_OK reply on request code 2 replaces the visit with
 * the returned copy and rebinds the list. Saving and result handling match the database-backed
 * screen: a fall-back reply or SaveNFinish makes finish return RESULT_OK.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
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
import com.norviro.android.apps.sfe.adapter.DoctorVisitUtilityListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.fragment.DoctorVisitUtilityFragment;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.service.BaseService;

import java.util.Date;

public class DoctorVisitUtilityNewActivity extends AbstractAsyncActivity implements View.OnClickListener{

	protected static final String TAG = DoctorVisitUtilityFragment.class.getSimpleName();
	
	/**
	 * The in-memory visit. It is swapped for the add screen's returned copy whenever that screen
	 * succeeds.
	 */
	private TempDoctorVisit tempDoctorVisit;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private DoctorVisitUtilityListAdapter mAdapter;
	private RelativeLayout mNoRecords;
	
	private boolean isSavedSuccessfully = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.doctor_visit_utility_activity);
		
		// There is no null check, so the extra must be present before any menu, list or save
		// action runs.
		tempDoctorVisit = (TempDoctorVisit)getIntent().getSerializableExtra("temp_doctor_visit");
		
		mListView = (ListView) findViewById(R.id.doctor_visit_utility_list);
		mProgressBar = (ProgressBar) findViewById(R.id.doctor_visits_utility_loader);
		mNoRecords = (RelativeLayout) findViewById(R.id.doctor_visits_utility_no_records_found_found);
		
		findViewById(R.id.add_doctor_visit_utility_btn_save).setOnClickListener(this);
		findViewById(R.id.add_doctor_visit_utility_btn_cancel).setOnClickListener(this);
		
		resetActionBar();
	}
	
	private void resetActionBar(){
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		new MenuInflater(getBaseContext()).inflate(R.menu.doctor_visit, menu);

		MenuItem m = menu.findItem(R.id.action_doctor_visit_add_item);
	    m.setIcon(new FontIconDrawable(getBaseContext(), FontIconValue.flaticon_fontawesome_plus25, FontFaceCode.ICON_FONTAWESOME).colorRes(R.color.white).sizeDp(28));
	    
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.action_doctor_visit_add_item:
				if(new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()).after(new Date())){
					toast("You can't report for future date.");
				} else {
					if(!BaseService.isReportingLocked(getApplicationContext())){
						if(BaseService.isReportingDayLocked(getApplicationContext(), new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()))){
							toast(R.string.reporting_day_locked);
						} else {
							Intent intent = new Intent(this, AddDoctorVisitUtilityNewActivity.class);
							// The whole visit is sent, not just the doctor visit. onActivityResult
							// reads the updated visit back under this same key.
							intent.putExtra("temp_doctor_visit", tempDoctorVisit);
							startActivityForResult(intent, 2);
						}
					} else {
						toast("Your reporting has been locked. Please contact Infinity helpdesk");
					}
				}
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Loads the data on list view.
	 * 
	 * @param p_refresh whether the list should be reloaded
	 */
	public void loadData(boolean p_refresh) {
		try {
			if (p_refresh) {
				// This runs synchronously on the UI thread: there is no background task, service
				// or progress bar here.
				reInitialiseAdapter();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error loading utilities for doctor visit", e);
		} 
	}
	
	void reInitialiseAdapter() {
		// A null or empty list shows the no-records panel. The previous adapter stays attached to
		// the hidden list view.
		if(tempDoctorVisit.getDoctorVisitUtilities()!=null && !tempDoctorVisit.getDoctorVisitUtilities().isEmpty()) {
			
				mAdapter = new DoctorVisitUtilityListAdapter(
						DoctorVisitUtilityNewActivity.this, // Context
						new SpeedScrollListener(), // Scroll listener for smooth scrolling
						tempDoctorVisit.getDoctorVisitUtilities(), // Utilities of this doctor visit
						new CardViewListener() { // View Listener
							@Override
							public void onAction(NorviroModel modelObject,int p_actionCode) {
								if (modelObject != null) {
									switch (p_actionCode) {
									case DOCTOR_VISIT_DELETE_UTILITY: // delete action
										if(new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()).after(new Date())){
											toast("You can't report for future date.");
										} else {
											if(!BaseService.isReportingLocked(getApplicationContext())){
												if(BaseService.isReportingDayLocked(getApplicationContext(), new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()))){
													toast(R.string.reporting_day_locked);
												} else {
													try {
														// The row is removed from the same list the adapter
														// shows, matched by the model's equals; nothing is
														// written to storage here. The inventory balance is
														// not adjusted either.
														tempDoctorVisit.getDoctorVisitUtilities().remove(modelObject);
														
														toast("Record removed successfully");
													} catch (Exception e) {
														Log.e(TAG, "Error while deleting Doctor Visit Utitlity", e);
													} finally {
														// The adapter is rebuilt even if the removal threw,
														// so the screen matches the list.
														loadData(true);
													}
												}
											} else {
												toast("Your reporting has been locked. Please contact Infinity helpdesk");
											}
										}
										break;
									default:
										break;
									}
								}
							}
						});
				mListView.setAdapter(mAdapter);
				mNoRecords.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mNoRecords.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming rebinds the in-memory list, which redraws the current state without reloading
		// anything.
		loadData(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.add_doctor_visit_utility_btn_save:
				// Unlike the database-backed screen, saving is allowed even when no utilities are
				// listed.
				tempDoctorVisit.intentToOperation(this);
				break;
			case R.id.add_doctor_visit_utility_btn_cancel:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ( resultCode == RESULT_OK && requestCode == TempDoctorVisit.REQUEST_CODE_FALL_BACK )
		{	
			isSavedSuccessfully = true;
			getIntent().putExtras(data);
			finish();
		} else if(resultCode == RESULT_OK && requestCode == 2) {
			// The field is replaced by the deserialized copy from the add screen, so later edits
			// and the save apply to that copy. This assumes data is not null.
			tempDoctorVisit = (TempDoctorVisit)data.getSerializableExtra("temp_doctor_visit");
			reInitialiseAdapter();
		}
	}

	@Override
	public void finish() {

		// Without a prior save, cancelling leaves the default result in place.
		if(isSavedSuccessfully)
		{	
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
	
	/**
	 * Saves and finishes.
	 */
	public void SaveNFinish()
	{
		// The flag is set before finish so the caller receives RESULT_OK.
		isSavedSuccessfully = true;
		finish();
	}
	
	@Override
	public void finishActivity(int requestCode) {
		// This sets this activity's result the same way as finish, then closes the child started
		// with requestCode.
		if(isSavedSuccessfully)
		{	
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
		}
		super.finishActivity(requestCode);
	}
}
