/*
 * Shows the utilities recorded against one doctor visit and lets the user add or delete them. A
 * background task merges records linked by the visit's server reference id with records linked by
 * its local id, keeping one per utility, attaches each record's Utility, and then shows either the
 * list or an empty view. The add menu item and each card's delete action run the same gate: future
 * date, then global reporting lock, then day lock. A delete gives the quantity back to the
 * inventory row, removes or soft-deletes the record, and reloads the list.
 */
package com.norviro.android.apps.sfe.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norviro.andriod.lib.masterblatser.fonts.FontFaceCode;
import com.norviro.andriod.lib.masterblatser.fonts.FontIconValue;
import com.norviro.andriod.lib.masterblatser.widget.FontIconDrawable;
import com.norviro.android.apps.sfe.AddDoctorVisitUtilityActivity;
import com.norviro.android.apps.sfe.AsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.adapter.DoctorVisitUtilityListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.NorviroModel;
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

public class DoctorVisitUtilityFragment extends AbstractFragment implements Updateable {
	
	protected static final String TAG = DoctorVisitUtilityFragment.class.getSimpleName();
	private ListView mListView;
	private ProgressBar mProgressBar;
	private RelativeLayout mNoRecords;
	private DoctorVisitUtilityListAdapter mAdapter;
	/**
	 * The visit comes from the fragment bundle under "doctor_visit"; every date check and query
	 * below reads it, so it must be set before loadData runs.
	 */
	private DoctorVisit mVisit;
	
	/**
	 * Created lazily by loadData, so the loader task and the delete handler rely on loadData
	 * having run at least once.
	 */
	private NorviroService service;

	@Override
	public void update() {
		super.update();
		// Refreshing always reloads the whole list from storage.
		loadData(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.doctor_visit_utility_fragment, container, false);
        
        mVisit = (DoctorVisit) getBundle().get("doctor_visit");
        mListView = (ListView) rootView.findViewById(R.id.doctor_visit_utility_list);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.doctor_visits_utility_loader);
        mNoRecords = (RelativeLayout) rootView.findViewById(R.id.doctor_visits_utility_no_records_found_found);
        
        // Runs after the views and mVisit are assigned above, because the task's onPreExecute and
        // doInBackground use them.
        loadData(true);
        return rootView;
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.doctor_visit, menu);
		MenuItem logout = menu.findItem(R.id.action_doctor_visit_add_item);
		logout.setIcon(new FontIconDrawable(getActivity(), FontIconValue.flaticon_fontawesome_plus25, FontFaceCode.ICON_FONTAWESOME ).colorRes(R.color.white).sizeDp(28));
	}
	
	/**
	 * The item id is not checked, so every item picked from this fragment's menu runs the checks.
	 * A future visit date is refused first; only when neither the global lock nor the visit day's
	 * lock is set does the add screen open. The super result is returned in every case.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if(new Date(mVisit.getVisitDateLong()).after(new Date())){
			toast("You can't report for future date.");
		} else if (!BaseService.isReportingLocked(getActivity().getApplicationContext())){
			if(BaseService.isReportingDayLocked(getActivity().getApplicationContext(), new Date(mVisit.getVisitDateLong()))){
				toast(R.string.reporting_day_locked);
			} else {
				Intent visitUtilityIntent = new Intent(getActivity(), AddDoctorVisitUtilityActivity.class);
		        visitUtilityIntent.putExtra("doctor_visit", mVisit);
		        startActivityForResult(visitUtilityIntent, 2);
			}			
		} else {
			toast("Your reporting has been locked. Please contact Infinity helpdesk");
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * With refresh false nothing happens. Each true call starts a new task, and an error while
	 * starting it is only logged.
	 */
	public void loadData(boolean refresh) {
		try {
			if (refresh) {
				service = (service == null ? new ModelService(getActivity().getApplicationContext()) : service);
				new DataLoaderTask().execute();
			}
		} catch(Exception e){
			Log.e(TAG, "Error loading utilities for doctor visit", e);
		}
	}
	
	private class DataLoaderTask extends AsyncTask<String, Void, List<DoctorVisitUtility>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loader is shown and both result views are hidden until onPostExecute decides
			// which one to show.
			mProgressBar.setVisibility(View.VISIBLE);
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected List<DoctorVisitUtility> doInBackground(String... data) {
			// If a query throws, whatever items holds at that moment is returned: null, a raw
			// query result, or the merged list. onPostExecute treats null like an empty list.
			List<DoctorVisitUtility> items = null;
			try {
				// Records keyed by the server reference are queried only when the visit has one.
				if(StringUtils.hasText(mVisit.getReferenceId())){
					items = (List<DoctorVisitUtility>) service.find(DoctorVisitUtility.class,		
							new NorviroCriteria<DoctorVisitUtility>(DoctorVisitUtility.class).where("doctorVisitRefId", mVisit.getReferenceId()).where("deleted", "0"));
				}
				
				// Merge synced and local-only records, keyed by utility; synced ones take precedence
				Map<String, DoctorVisitUtility> utilityMap = new HashMap<String, DoctorVisitUtility>();
				if(items != null && !items.isEmpty()){
					for(DoctorVisitUtility item: items){
						// A later record for the same utility id replaces an earlier one.
						utilityMap.put(item.getUtilityRefId(), item);
					}
				}
				items = service.find(DoctorVisitUtility.class,		
						new NorviroCriteria<DoctorVisitUtility>(DoctorVisitUtility.class).where("doctorVisitLocalRefId", String.valueOf(mVisit.getId())).where("deleted", "0"));
				if(items != null && !items.isEmpty()){
					for(DoctorVisitUtility item: items){
						// Local records fill only utilities not already present. For example,
						// synced U1 plus local U1 and U2 gives synced U1 and local U2.
						if(!utilityMap.containsKey(item.getUtilityRefId()) && item.getDeleted() == 0){
							utilityMap.put(item.getUtilityRefId(), item);
						}
					}
				}
				// HashMap order is not meaningful; the list is sorted in onPostExecute.
				items = new ArrayList<DoctorVisitUtility>();
			    for (Map.Entry<String, DoctorVisitUtility> entry : utilityMap.entrySet())  
			    {
			    	items.add(entry.getValue());
			    }
			    if(items.size() > 0){
			    	for(DoctorVisitUtility item: items){
						// One lookup per record fills in its Utility by reference id.
						item.setUtility((Utility)service.findOne(Utility.class, new NorviroCriteria<Utility>(Utility.class).where("referenceId", item.getUtilityRefId())));
					}
			    }
			} catch (Exception e) {
				Log.e(TAG, "Error while fetching list of doctor visit utilities", e);
			}
			
			return items;
		}

		@Override
		protected void onPostExecute(List<DoctorVisitUtility> result) {
			// Both null and empty results show the no-records view.
			if (result != null && result.size() > 0) {
				// The order comes from DoctorVisitUtility's natural ordering.
				Collections.sort(result);
				mAdapter = new DoctorVisitUtilityListAdapter(getActivity(), new SpeedScrollListener(), result, new CardViewListener() {
					@Override
					public void onAction(NorviroModel data, int actionCode) {
						// action code 4: delete
						if(data != null && actionCode == DOCTOR_VISIT_DELETE_UTILITY){
							if(new Date(mVisit.getVisitDateLong()).after(new Date())){
								toast("You can't report for future date.");
							} else if(!BaseService.isReportingLocked(getActivity().getApplicationContext())){
								if(BaseService.isReportingDayLocked(getActivity().getApplicationContext(), new Date(mVisit.getVisitDateLong()))){
									toast(R.string.reporting_day_locked);
								} else {
									try {
										// The inventory row is found through the record's SAP
										// input. If none matches, no stock is given back, but the
										// record is still deleted.
										UtilityInventory inventory = (UtilityInventory)service.findOne(UtilityInventory.class, new NorviroCriteria<UtilityInventory>(UtilityInventory.class).where("referenceId", ((DoctorVisitUtility)data).getSapInput()));
										if(inventory != null){
											// Return the deleted quantity to the inventory
											if(( inventory.getBalance() + ((DoctorVisitUtility)data).getQty()) <= inventory.getTotalQuantity()){
												inventory.setBalance(inventory.getBalance() + ((DoctorVisitUtility)data).getQty());
											}
											// Consumed is reduced only when it would not go below
											// zero.
											if(inventory.getConsumed() >= ((DoctorVisitUtility)data).getQty()){
												inventory.setConsumed(inventory.getConsumed() - ((DoctorVisitUtility)data).getQty());
											}
											
											service.update(inventory);
										}
											
											// For a visit that has a reference id, the record is
											// marked unsynced and deleted and passed to delete
											// with true; the loader's deleted = 0 filter then
											// hides it. Otherwise the record is removed outright.
											if(StringUtils.hasLength(mVisit.getReferenceId())){
												data.setSynced(0);
										    	data.setDeleted(1);
										    	service.delete(data, true);
											} else {
												service.delete(data);
											}
										((AsyncActivity)getActivity()).toast("Record deleted successfully");
									} catch(Exception e){
										Log.e(TAG, "Error while deleting Doctor Visit Utitlity", e);
									} finally {
										// The list reloads whether the delete succeeded or failed.
										loadData(true);
									}
								}
							} else {
								toast("Your reporting has been locked. Please contact Infinity helpdesk");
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
			// The loader is hidden in both branches.
			mProgressBar.setVisibility(View.GONE);
		}
	}

}
