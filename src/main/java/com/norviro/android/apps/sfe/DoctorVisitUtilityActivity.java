/*
 * Shows the utilities recorded against one doctor visit and lets the user add or delete them.
 * Every resume calls loadData, which runs DataLoaderTask on the shared NorviroService. The task
 * merges rows linked to the visit's server reference id with rows linked to its local id, attaches
 * each row's Utility, and binds the sorted list to an adapter whose card listener handles deletes.
 * Deleting returns the row's quantity to its UtilityInventory, removes the row, then reloads. A
 * RESULT_OK reply on REQUEST_CODE_FALL_BACK, or a call to SaveNFinish, sets isSavedSuccessfully so
 * that finish returns RESULT_OK with this activity's intent.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.model.Utility;
import com.norviro.android.apps.sfe.model.UtilityInventory;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorVisitUtilityActivity extends AbstractAsyncActivity implements View.OnClickListener{

	/**
	 * The tag is taken from DoctorVisitUtilityFragment, so log lines from this activity appear
	 * under the fragment's name.
	 */
	protected static final String TAG = DoctorVisitUtilityFragment.class.getSimpleName();
	
	/**
	 * The visit being edited. The loaded utilities are written back into it, and the save button
	 * hands it to intentToOperation.
	 */
	private TempDoctorVisit tempDoctorVisit;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private DoctorVisitUtilityListAdapter mAdapter;
	private RelativeLayout mNoRecords;
	private NorviroService service;
	/**
	 * When true, finish and finishActivity report RESULT_OK with this activity's intent; otherwise
	 * the result is left untouched.
	 */
	private boolean isSavedSuccessfully = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.doctor_visit_utility_activity);
		
		// This is not null-checked, so the extra must be present: the menu, the loader and the
		// save button all dereference it.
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
				// Checks run in order: a visit dated in the future is rejected first, then the
				// global reporting lock, then the lock for that day. The add screen opens only
				// when all three pass, and the same three checks guard deletion.
				if(new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()).after(new Date())){
					toast("You can't report for future date.");
				} else {
					if(!BaseService.isReportingLocked(getApplicationContext())){
						if(BaseService.isReportingDayLocked(getApplicationContext(), new Date(tempDoctorVisit.getDoctorVisit().getVisitDateLong()))){
							toast(R.string.reporting_day_locked);
						} else {
							Intent intent = new Intent(this, AddDoctorVisitUtilityActivity.class);
							intent.putExtra("doctor_visit", tempDoctorVisit.getDoctorVisit());
							// The list refreshes after this screen returns because onResume
							// reloads the data.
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
	
	@Override
	protected void onResume() {
		super.onResume();
		// This reloads on every resume, so rows added in the child screen show up without reading
		// its result.
		loadData(true);
	}
	
	/**
	 * Loads the data on list view.
	 * 
	 * @param p_refresh whether the list should be reloaded
	 */
	public void loadData(boolean p_refresh) {
		try {
			if (p_refresh) {
				// Create the service only once and reuse it afterwards
				service = ( service == null ) ? new ModelService( getApplicationContext() ) : service;
				// Each call starts a new task that re-queries everything; the loader hides the
				// list and the empty panel until onPostExecute runs.
				new DataLoaderTask().execute();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error loading utilities for doctor visit", e);
		}
	}
	
	/**
	 * Task to load data on a separate thread.
	 */
	private class DataLoaderTask extends AsyncTask<String, Void, List<DoctorVisitUtility>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
		
		@Override
		protected List<DoctorVisitUtility> doInBackground(String... param) {
			// data stays null when the visit has no reference id, and the merge step below accepts
			// that.
			List<DoctorVisitUtility> data = null;
			try {
				
				// Rows synced from the server link to the visit by its reference id, while rows
				// saved locally link by its local id, so both sets are queried.
				if(StringUtils.hasText(tempDoctorVisit.getDoctorVisit().getReferenceId())) {
					data = service.find(DoctorVisitUtility.class, new NorviroCriteria<DoctorVisitUtility>(DoctorVisitUtility.class)
					.where("doctorVisitRefId", tempDoctorVisit.getDoctorVisit().getReferenceId()).where("deleted", "0"));
				}
				
				// Keyed by utility ref id so each utility appears once. Server-linked rows go in
				// first and win over local rows. Example: server U1 plus local U1 and U2 gives
				// server U1 and local U2.
				Map<String, DoctorVisitUtility> doctorVisitUtilityMap  = new HashMap<String, DoctorVisitUtility>();
				
				if( data != null && ! data.isEmpty()) {
					for( DoctorVisitUtility doctorVisitUtility : data ) {
						doctorVisitUtilityMap.put(doctorVisitUtility.getUtilityRefId(), doctorVisitUtility);
					}
				}
				
				data = service.find(DoctorVisitUtility.class, new NorviroCriteria<DoctorVisitUtility>(DoctorVisitUtility.class)
				.where("doctorVisitLocalRefId", String.valueOf(tempDoctorVisit.getDoctorVisit().getId())).where("deleted", "0"));
				
				if( data != null && ! data.isEmpty()) {
					for( DoctorVisitUtility doctorVisitUtility : data ) {
						if( ! doctorVisitUtilityMap.containsKey(doctorVisitUtility.getUtilityRefId()) && doctorVisitUtility.getDeleted() == 0 ) {
							doctorVisitUtilityMap.put(doctorVisitUtility.getUtilityRefId(), doctorVisitUtility);
						}
					}
				}
				
				// A HashMap has no defined iteration order, which is why onPostExecute sorts the
				// result.
				data = new ArrayList<>();
				
				for( Map.Entry<String, DoctorVisitUtility> singleEntry : doctorVisitUtilityMap.entrySet() ) {
					data.add( singleEntry.getValue() );
				}
				
				if( data.size() > 0) {
					for( DoctorVisitUtility doctorVisitUtility : data ) {
						// One lookup per row fetches the Utility by its reference id, for the
						// adapter to display.
						doctorVisitUtility.setUtility(service.findOne(Utility.class, new NorviroCriteria<Utility>(Utility.class)
								.where("referenceId", doctorVisitUtility.getUtilityRefId())));
					}
				}
		
			} catch (Exception e) {
				// After an exception the method returns whatever data held at that point. That may
				// be a raw query result rather than the merged list, and onPostExecute handles it
				// the same way.
				Log.e(TAG, "Error while fetching list of doctor visit utilities", e);
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(List<DoctorVisitUtility> data) {
			if(data!=null && data.size() > 0) {
				
				// Sorting uses DoctorVisitUtility's natural ordering.
				Collections.sort( data );
				
				// The sorted list is stored on the visit, so the save flow sees the same rows as
				// the screen.
				tempDoctorVisit.setDoctorVisitUtilities((ArrayList<DoctorVisitUtility>)data);
				
				mAdapter = new DoctorVisitUtilityListAdapter(
						DoctorVisitUtilityActivity.this, // Context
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
														
														// The inventory is found by using the row's SAP
														// input as its reference id.
														UtilityInventory inventory = service.findOne(UtilityInventory.class, new NorviroCriteria<UtilityInventory>(UtilityInventory.class)
																.where("referenceId", ((DoctorVisitUtility)modelObject).getSapInput()));
														
														if( inventory != null ) {
															// The deleted quantity is given back in two separate
															// checks. Balance rises only if it stays within the
															// total quantity, and consumed falls only if it
															// stays non-negative. Example: balance 5, total 10,
															// consumed 5, qty 3 gives balance 8 and consumed 2.
															if(( inventory.getBalance()+((DoctorVisitUtility)modelObject).getQty()) <=  inventory.getTotalQuantity())
																inventory.setBalance(  inventory.getBalance()+ ((DoctorVisitUtility)modelObject).getQty());
															if( inventory.getConsumed() >= ((DoctorVisitUtility)modelObject).getQty() )
																inventory.setConsumed( inventory.getConsumed() - ((DoctorVisitUtility)modelObject).getQty() );
															
															// This update runs even when neither check changed
															// the inventory.
															service.update(inventory);
														}
															
															// If the visit already has a server reference id,
															// the row is flagged deleted=1 and synced=0 and then
															// passed to delete with true. Otherwise it goes
															// through plain delete.
															if(StringUtils.hasLength(tempDoctorVisit.getDoctorVisit().getReferenceId())) {
																modelObject.setSynced(0);
																modelObject.setDeleted(1);
																
																service.delete(modelObject, true);
															} else {
																service.delete(modelObject);
															}
														
														// Shown once the row has been deleted.
														toast("Record deleted successfully");
													} catch (Exception e) {
														Log.e(TAG, "Error while deleting Doctor Visit Utitlity", e);
													} finally {
														// The list reloads whether or not the delete threw.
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
				// On an empty or failed load, the adapter is cleared and the visit gets an empty
				// list, so the save button sees no rows.
				mAdapter = null;
				mListView.setAdapter(null);
				tempDoctorVisit.setDoctorVisitUtilities(new ArrayList<DoctorVisitUtility>());
				mNoRecords.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.add_doctor_visit_utility_btn_save:
				// Save requires at least one row in the currently bound adapter.
				if( mListView.getAdapter() != null && mListView.getAdapter().getCount() > 0 ) {
					tempDoctorVisit.intentToOperation(this);
				} else {
					toast("Inputs are mandatory.");
				}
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
		// Only the fall-back request code closes this screen. Its result extras are copied into
		// this activity's intent, and finish returns them to the caller.
		if ( resultCode == RESULT_OK && requestCode == TempDoctorVisit.REQUEST_CODE_FALL_BACK )
		{	
			isSavedSuccessfully = true;
			getIntent().putExtras(data);
			finish();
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
