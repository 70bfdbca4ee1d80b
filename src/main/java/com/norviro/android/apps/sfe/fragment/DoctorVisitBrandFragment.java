/*
 * Shows the brands detailed during one doctor visit and lets the user add or delete them. The
 * visit is taken from the fragment bundle under "doctor_visit". DataLoaderTask merges confirmed
 * rows, found by the visit's reference id, with locally saved rows, found by its local id. It
 * keeps one row per brand and attaches the brand, prescription level, sequence and message objects
 * to each. Adding and deleting are refused for a future visit date, a locked reporting state or a
 * locked day. A delete is also refused while only one brand remains, and each accepted delete
 * reloads the list.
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
import com.norviro.android.apps.sfe.AddDoctorVisitBrandActivity;
import com.norviro.android.apps.sfe.AsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.adapter.DoctorVisitBrandListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.BrandMessage;
import com.norviro.android.apps.sfe.model.BrandSequence;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.LevelOfBrandPrescription;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class DoctorVisitBrandFragment.
 * 
 * 
 */
public class DoctorVisitBrandFragment extends AbstractFragment implements
		Updateable {

	/**
	 * Log tag built by LogUtils from this class.
	 */
	protected static final String TAG = LogUtils
			.makeLogTag(DoctorVisitBrandFragment.class);

	private ListView mListView;

	private ProgressBar mProgressBar;

	/**
	 * Shown in place of the list when a load yields no rows.
	 */
	private RelativeLayout mNoRecords;

	/** The mAdapter. */
	private DoctorVisitBrandListAdapter mAdapter;

	/** The service. */
	private NorviroService service;

	/** The doctor visit. */
	private DoctorVisit mVisit;
	
	

	/**
	 * Reloads the list whenever the host asks this fragment to refresh.
	 */
	@Override
	public void update() {
		super.update();
		this.loadData(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Required for onCreateOptionsMenu to be called and the add item to show.
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(
				R.layout.doctor_visit_brand_fragment, container, false);
		// Read before loadData because doInBackground uses mVisit directly and does not reload it
		// from the bundle.
		mVisit = (DoctorVisit) getBundle().get("doctor_visit");
		mListView = (ListView) rootView.findViewById(R.id.doctor_visit_brands_list);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.doctor_visits_brand_loader);
		mNoRecords = (RelativeLayout) rootView.findViewById(R.id.doctor_visits_brand_no_records_found);
		loadData(true);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.doctor_visit, menu);
		MenuItem item = menu.findItem(R.id.action_doctor_visit_add_item);
		// A white 28dp plus glyph from the icon font replaces the menu item's icon.
		item.setIcon(new FontIconDrawable(getActivity(),
				FontIconValue.flaticon_fontawesome_plus25,
				FontFaceCode.ICON_FONTAWESOME).colorRes(R.color.white)
				.sizeDp(28));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A future visit date is refused first, then the global reporting lock, then the lock on
		// the visit's day. Only after all three pass is the add screen opened, with request code 1
		// and the visit as an extra.
		if (new Date(mVisit.getVisitDateLong()).after(new Date())) {
			toast( "You can't report for future date.");
		} else if(!BaseService.isReportingLocked(getActivity().getApplicationContext())){										
			//ADDING VALIDATION FOR PERSONAL REPORTING HV LOCK
			if(BaseService.isReportingDayLocked(getActivity().getApplicationContext(),new Date(mVisit.getVisitDateLong()))){
				toast(R.string.reporting_day_locked);
			} else {
				Intent intent = new Intent(this.getActivity(),
						AddDoctorVisitBrandActivity.class);
				intent.putExtra("doctor_visit", mVisit);
				startActivityForResult(intent, 1);
			}
		}else {
			toast( "Your reporting has been locked. Please contact Infinity helpdesk");
		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Load data.
	 * 
	 * @param clearCache
	 *            the clear cache
	 */
	public void loadData(boolean clearCache) {

		try {

			// Nothing happens when clearCache is false.
			if (clearCache) {

				// The service is built once from the application context and shared with the
				// delete handler.
				service = service == null ? new ModelService(getActivity().getApplicationContext()) : service;
				new DataLoaderTask().execute();

			}

		} catch (Exception e) {

			// Errors while starting the load, for example when no activity is attached, are only
			// logged.
			Log.e(TAG, "Error loading brands for doctor visit", e);

		}
	}

	/**
	 * The Class DataLoaderTask.
	 */
	private class DataLoaderTask extends AsyncTask<String, Void, List<DoctorVisitBrand>> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			// Before the background work runs, only the spinner is visible.
			mProgressBar.setVisibility(View.VISIBLE );
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);		
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected List<DoctorVisitBrand> doInBackground(String... data) {
			
			List<DoctorVisitBrand> result = null;
			
			// If the visit has no reference id yet, the confirmed query is skipped and only local
			// rows are used.
			try {
				
				/* Get Confirmed brands */
				if(StringUtils.hasText(mVisit.getReferenceId()))
					result = service.find(DoctorVisitBrand.class, new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class).where(
						"doctorVisitRefId", mVisit.getReferenceId()).where("deleted", "0"));
				
				// Merge confirmed and locally saved brands, one per brand
				Map<String, DoctorVisitBrand> brandMap = new HashMap<String,DoctorVisitBrand>();
				// Confirmed rows are keyed by brand reference id; a later duplicate in the query
				// result replaces an earlier one.
				if(result!= null && ! result.isEmpty())
				{
					for(DoctorVisitBrand visitBrand:result)
						brandMap.put(visitBrand.getBrandRefId(), visitBrand);
				}
				
				// Local rows match the visit's local id as a string and are added only for brands
				// not already present, so a confirmed row wins. For example, confirmed brands X
				// and Y with local X and Z give X (confirmed), Y and Z.
				result = service.find(DoctorVisitBrand.class, new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class).where(
						"doctorVisitLocalRefId", String.valueOf(mVisit.getId())).where("deleted", "0"));
				
				if(result!= null && ! result.isEmpty())
				{
					for(DoctorVisitBrand visitBrand:result)
					{
						if(!brandMap.containsKey(visitBrand.getBrandRefId()) && visitBrand.getDeleted()==0)
							brandMap.put(visitBrand.getBrandRefId(), visitBrand);
					}
				}
				
				// Rebuilt from the map values in unspecified order; onPostExecute sorts them.
				result = new ArrayList<DoctorVisitBrand>();
				for(Map.Entry<String, DoctorVisitBrand> entry:brandMap.entrySet())
				{
					result.add(entry.getValue());
				}
				if (result != null && result.size() > 0) {
					for (DoctorVisitBrand item : result) {
						// Four lookups by reference id attach the related objects the adapter
						// displays for each row.
						item.setBrand(service.findOne(Brand.class, new NorviroCriteria<Brand>(Brand.class).where("referenceId", item.getBrandRefId())));
						item.setLevel(service.findOne(LevelOfBrandPrescription.class, new NorviroCriteria<LevelOfBrandPrescription>(LevelOfBrandPrescription.class).where("referenceId", item.getLevelOfBrandPrescriptionRefId())));
						item.setSequence(service.findOne(BrandSequence.class, new NorviroCriteria<BrandSequence>(BrandSequence.class).where("referenceId", item.getSequenceRefId())));
						item.setMessage(service.findOne(BrandMessage.class, new NorviroCriteria<BrandMessage>(BrandMessage.class).where("referenceId", item.getMessageRefId())));
					}
				}
				
			} catch (Exception e) {
				// On an error the returned list may be null, hold only one query's rows, or be
				// partly filled.
				Log.e(TAG, "Error while fetching list of doctor visit brands", e);
			}
			return result;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(List<DoctorVisitBrand> result) {
			if (result != null && result.size() > 0) {
				// Sorted by DoctorVisitBrand's natural ordering; a fresh adapter and listener are
				// created on every load.
				Collections.sort(result);
				mAdapter = new DoctorVisitBrandListAdapter(
						getActivity(),
						new SpeedScrollListener(),
						result, new CardViewListener() {

							@Override
							public void onAction(NorviroModel data,
									int actionCode) {

								// Only the brand delete action is handled, behind the same date
								// and lock checks as the add item.
								if (data != null && actionCode == DOCTOR_VISIT_DELETE_BRAND) {
									if (new Date(mVisit
											.getVisitDateLong()).after(new Date())) {
										toast( "You can't report for future date.");
									} else if(!BaseService.isReportingLocked(getActivity().getApplicationContext())){										
										//ADDING VALIDATION FOR PERSONAL REPORTING HV LOCK
										if(BaseService.isReportingDayLocked(getActivity().getApplicationContext(),new Date(mVisit.getVisitDateLong()))){
											toast(R.string.reporting_day_locked);
										} else {
											// The count is the size of the list from the last
											// load, so with one brand left the delete is refused
											// and the list keeps at least one entry through this
											// path.
											if(mAdapter.getCount()>1)
											{ 
												try {
														
													// The delete path depends on whether the visit has a
													// reference id. If it does, the row is flagged
													// unsynced and deleted and passed to delete with
													// true; otherwise the plain delete is used.
													if(StringUtils.hasLength(mVisit.getReferenceId())){
														data.setSynced(0);
														data.setDeleted(1);
														service.delete(data, true);
													}else {
														service.delete(data);
													}
													
													((AsyncActivity ) getActivity()).toast("Record deleted successfully");
												} catch (Exception e) {
													Log.e(TAG, "Error while deleting Doctor Visit Brand", e);
												} finally {
													// Reloads after both success and failure.
													loadData(true);
												}
											}
											else
											{
												toast("Brand Detailing is Compulsory You can't delete last existing entry from this list.");
											}
										}
									}else { toast( "Your reporting has been locked. Please contact Infinity helpdesk"); }
								}

							}

						});

				mListView.setAdapter(mAdapter);
				mNoRecords.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);	
			} else {
				// Empty or null results show the no-records view.
				mNoRecords.setVisibility(View.VISIBLE );
				mListView.setVisibility(View.GONE);
			}
			// The spinner is hidden in either case.
			mProgressBar.setVisibility(View.GONE);

		}

	}

}
