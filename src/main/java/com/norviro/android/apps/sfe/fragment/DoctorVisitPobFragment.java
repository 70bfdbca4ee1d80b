/*
 * Shows the POB entries of one doctor visit as a list and lets the user add or delete them,
 * subject to date and lock checks. onCreateView reads the visit from the bundle, binds the views
 * and calls loadData, which creates the service on first use and starts DataLoaderTask. The task
 * merges server-linked and locally linked records into one entry per SKU reference id and attaches
 * each entry's Brand and Sku. onPostExecute sorts the entries and builds an adapter whose delete
 * callback reloads the list when it finishes.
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
import com.norviro.android.apps.sfe.AddDoctorVisitPobActivity;
import com.norviro.android.apps.sfe.AsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.adapter.DoctorVisitPobListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitPOB;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.model.NorviroModel;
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

public class DoctorVisitPobFragment extends AbstractFragment implements Updateable {

	protected static final String TAG = DoctorVisitPobFragment.class.getSimpleName();
	
	/**
	 * Created on the first loadData call and reused by every later load and delete.
	 */
	private NorviroService service;
	/**
	 * Set in onCreateView and read by the menu handler, the loader task and the delete callback,
	 * so all of them rely on onCreateView having run first.
	 */
	private DoctorVisit mVisit;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private DoctorVisitPobListAdapter mAdapter;
	private RelativeLayout mNoRecords;
	
	public DoctorVisitPobFragment() {

	}
	

	@Override
	public void update() {
		super.update();
		loadData(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is not called and the add item never appears.
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.doctor_visit_pob_fragment,
				container, false);
		mVisit = (DoctorVisit)getBundle().get("doctor_visit");
		mListView = (ListView) rootView.findViewById(R.id.doctor_visit_pob_list);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.doctor_visits_pob_loader);
		mNoRecords = (RelativeLayout) rootView.findViewById(R.id.doctor_visits_pob_no_records_found_found);
		// The first load runs only after the views are bound, because onPreExecute changes their
		// visibility.
		loadData(true);
		return rootView;
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.doctor_visit, menu);
		MenuItem addItem = menu.findItem(R.id.action_doctor_visit_add_item);
		addItem.setIcon(new FontIconDrawable(getActivity(), FontIconValue.flaticon_fontawesome_plus25, FontFaceCode.ICON_FONTAWESOME).colorRes(R.color.white)
                .sizeDp(28));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The checks run in order and only the first one that fails shows a toast; for example, a
		// visit dated tomorrow is rejected here before either lock is checked. The add screen
		// opens only when all three pass.
		if(new Date(mVisit.getVisitDateLong()).after(new Date())){
			toast("You can't report for future date.");
		}else if(BaseService.isReportingLocked(getActivity().getApplicationContext())){
			toast("Your reporting has been locked. Please contact Infinity helpdesk");
		}else if(BaseService.isReportingDayLocked(getActivity().getApplicationContext(), new Date(mVisit.getVisitDateLong()))){
			toast(R.string.reporting_day_locked);
		}else{
			Intent startAddDoctorVisitPOB = new Intent(getActivity(), AddDoctorVisitPobActivity.class);
			startAddDoctorVisitPOB.putExtra("doctor_visit", mVisit);
			// The visit is passed so the add screen can link the new entry to it; the request code
			// is 3.
			startActivityForResult(startAddDoctorVisitPOB, 3);
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * While loading, only the progress bar is visible; the list and the no-records panel are
	 * hidden.
	 */
	private class DataLoaderTask extends
			AsyncTask<String, Void, List<DoctorVisitPOB>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected List<DoctorVisitPOB> doInBackground(String... data) {
			List<DoctorVisitPOB> list = null;
			try {
				NorviroCriteria<DoctorVisitPOB> criteria = null;
				// Server records are queried only when the visit has a reference id; otherwise the
				// list stays null and the map starts empty.
				if(StringUtils.hasText(mVisit.getReferenceId())){
					criteria = new NorviroCriteria<DoctorVisitPOB>(
							DoctorVisitPOB.class)
	                .where("doctorVisitRefId", mVisit.getReferenceId())
	                .where("deleted", "0");
					list = service.find(DoctorVisitPOB.class, criteria);
				}
				// Keyed by SKU reference id, so each SKU yields one entry; if two server records
				// share a SKU, the later put replaces the earlier one.
				Map<String, DoctorVisitPOB> refIdMap = new HashMap<String, DoctorVisitPOB>();
				if(list != null && !list.isEmpty()){
					for (DoctorVisitPOB doctorVisitPOB : list) {
						refIdMap.put(doctorVisitPOB.getSkuRefId(), doctorVisitPOB);
					}
				}
				criteria = new NorviroCriteria<DoctorVisitPOB>(
						DoctorVisitPOB.class)
                .where("doctorVisitLocalRefId", String.valueOf(mVisit.getId()))
                .where("deleted", "0");
				List<DoctorVisitPOB> tmplist = service.find(DoctorVisitPOB.class, criteria);
				if(tmplist != null && !tmplist.isEmpty()){
					for (DoctorVisitPOB doctorVisitPOB : tmplist) {
						// Local records are added only for SKUs not already in the map, so a
						// server-linked entry wins; for example, server {A} plus local {A, B}
						// gives A from the server and B from the local records.
						if(!refIdMap.containsKey(doctorVisitPOB.getSkuRefId()) && doctorVisitPOB.getDeleted() == 0){
							refIdMap.put(doctorVisitPOB.getSkuRefId(), doctorVisitPOB);
						}
					}
				}
				// HashMap iteration order is unspecified, which is why onPostExecute sorts the
				// result.
				list = new ArrayList<DoctorVisitPOB>();
				for (Map.Entry<String, DoctorVisitPOB> entry : refIdMap.entrySet()) {
				    list.add(entry.getValue());
				}
				Sku sku = null;
				Brand brand = null;
				if(list != null && list.size() > 0){
					for (DoctorVisitPOB doctorVisitPOB : list) {
						// Each entry costs two lookups, so N entries mean 2N queries on the
						// background thread.
						brand = service.findOne(Brand.class, new NorviroCriteria<Brand>(Brand.class)
				                .where("referenceId", doctorVisitPOB.getBrandRefId()));
						doctorVisitPOB.setBrand(brand);
						sku = service.findOne(Sku.class, new NorviroCriteria<Sku>(Sku.class)
				                .where("referenceId", doctorVisitPOB.getSkuRefId()));
						doctorVisitPOB.setSku(sku);
					}
				}
			} catch (Exception e) {
				// When an exception is caught, the method returns whatever list was assigned at
				// that point, which may be null or may lack Brand and Sku on some entries.
				Log.e(TAG, "Error while fetching list of doctor visit utilpobsities",
						e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<DoctorVisitPOB> result) {
			// A null or empty result shows the no-records panel in place of the list.
			if (result != null && result.size() > 0) {
				Collections.sort(result);
				// A new adapter is built on every load, replacing the previous one.
				mAdapter = new DoctorVisitPobListAdapter(
						getActivity(), new SpeedScrollListener(), result, new CardViewListener() {
							
							@Override
							public void onAction(NorviroModel data, int actionCode) {
								if (data != null) {
									switch (actionCode) {
									// delete action
									case DOCTOR_VISIT_DELETE_POB:
										
										// These are the same three checks, in the same order, as
										// the add action.
										if(new Date(mVisit.getVisitDateLong()).after(new Date())){
											toast("You can't report for future date.");
										}else if(BaseService.isReportingLocked(getActivity().getApplicationContext())){
											toast("Your reporting has been locked. Please contact Infinity helpdesk");
										}else if(BaseService.isReportingDayLocked(getActivity().getApplicationContext(), new Date(mVisit.getVisitDateLong()))){
											toast(R.string.reporting_day_locked);
										}else{
											try {
												// If the visit has a reference id, the record is
												// flagged unsynced and deleted before the
												// two-argument delete; otherwise the one-argument
												// delete is used.
												if(StringUtils.hasLength(mVisit.getReferenceId())){
													data.setSynced(0);
													data.setDeleted(1);
													service.delete(data,true);
												}else{
													service.delete(data);	
												}
												
												((AsyncActivity)(getActivity())).toast("Record deleted successfully");
											} catch (Exception e) {
												Log.e(TAG,
														"Error while deleting Doctor Visit Utitlity", e);
											}finally{
												// The reload runs in finally, so the list is
												// refreshed whether the delete succeeded or threw.
												loadData(true);
											}
										}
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
			// The progress bar is hidden on both the populated and the empty branch.
			mProgressBar.setVisibility(View.GONE);
		}

	}

	
	/**
	 * When forceRefresh is false, nothing happens.
	 */
	public void loadData(boolean forceRefresh) {
		try {
			if (forceRefresh) {
				service = service != null ? service : new ModelService(
						getActivity().getApplicationContext());
				new DataLoaderTask().execute();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error loading pobs for doctor visit", e);
		}
	}
}
