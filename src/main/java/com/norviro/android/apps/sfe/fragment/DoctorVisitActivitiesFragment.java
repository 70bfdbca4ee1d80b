/*
 * Shows the non-call activities recorded for one doctor visit and lets the user add or delete
 * them. The visit arrives in the fragment bundle under "doctor_visit". Each load runs
 * DataLoaderTask, which merges confirmed rows (matched by the visit's reference id) with locally
 * saved rows (matched by its local id). It keeps one row per activity type and fills in each row's
 * type and duration. The add menu item and the row delete action pass the same gate: no future
 * visit date, reporting not locked, and the visit's own day not locked. After a delete the list
 * reloads through loadData, and removing the last row re-creates a default row.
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
import com.norviro.android.apps.sfe.AddDoctorNonCallActivity;
import com.norviro.android.apps.sfe.AsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.adapter.DoctorVisitNonCallListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.NonCallActivityDuration;
import com.norviro.android.apps.sfe.model.NonCallActivityType;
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

/**
 * The Class DoctorVisitActivitiesFragment.
 * 
 * 
 */
public class DoctorVisitActivitiesFragment extends AbstractFragment implements
		Updateable {

	
	/**
	 * Request code passed to startActivityForResult when the add screen is opened for this visit.
	 */
	private static final int REQUEST_CODE_ADD_NON_CALL_ACTIVITY = 4;
	protected static final String TAG = DoctorVisitActivitiesFragment.class
			.getSimpleName();

	private ListView mListView;

	private ProgressBar mProgressBar;

	/**
	 * Shown in place of the list when a load yields no rows.
	 */
	private RelativeLayout mNoRecords;

	/** The mAdapter. */
	private DoctorVisitNonCallListAdapter mAdapter;

	/** The service. */
	private NorviroService service;

	/** The doctor visit. */
	private DoctorVisit mVisit;
 

	/**
	 * Reloads the list from storage whenever the host asks this fragment to refresh.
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

		// Needed so that onCreateOptionsMenu is called for this fragment and the add item appears.
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(
				R.layout.activity_non_call_activity_home, container, false);
		// The visit must be set before loadData, because the background task reads its ids and the
		// menu and delete checks read its date.
		mVisit = (DoctorVisit) getBundle().get("doctor_visit");
		mListView = (ListView) rootView.findViewById(R.id.list_non_call_activity);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.non_call_activity_loader);
		mNoRecords = (RelativeLayout) rootView.findViewById(R.id.non_call_activity_no_data_found);
 
		// The layout's visit_visibility section is not used on this screen, so it is hidden.
		View view = rootView.findViewById(R.id.visit_visibility);
		view.setVisibility(View.GONE);
		
		loadData(true);
 

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.non_call_activity_home, menu);
		MenuItem item = menu.findItem(R.id.menu_non_call_activity_add);

		// Replaces the menu item's icon with a white 28dp plus glyph drawn from the icon font.
		item.setIcon(new FontIconDrawable(getActivity(),
				FontIconValue.flaticon_fontawesome_plus25,
				FontFaceCode.ICON_FONTAWESOME).colorRes(R.color.white)
				.sizeDp(28));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, new Date(mVisit.getVisitDateLong()).toString() + " ");
		
		// The checks run in order: a visit dated later than now is refused first, then the global
		// reporting lock, then the lock on the visit's own day. Only when all three pass is the
		// add screen opened with the visit as an extra. The selected item's id is not compared, so
		// any item reaching this method goes through these checks.
		if (new Date(mVisit.getVisitDateLong()).after(new Date())) {
			toast( "You can't report for future date.");
		} else if(!BaseService.isReportingLocked(getActivity().getApplicationContext())){
			//ADDING VALIDATION FOR PERSONAL REPORTING HV LOCK
			if(BaseService.isReportingDayLocked(getActivity().getApplicationContext(),new Date(mVisit.getVisitDateLong()))){
				toast(R.string.reporting_day_locked);
			} else {
				Intent intent = new Intent(this.getActivity(),
						AddDoctorNonCallActivity.class);
				intent.putExtra("doctor_visit", mVisit);
				startActivityForResult(intent,
						REQUEST_CODE_ADD_NON_CALL_ACTIVITY);
			}
		} else {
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

			// With clearCache false nothing happens; only true starts a reload.
			if (clearCache) {

				// The service is created once from the application context and reused by later
				// loads and by the delete handler.
				service = service == null ? new ModelService(getActivity().getApplicationContext()) : service;
				new DataLoaderTask().execute();

			}

		} catch (Exception e) {

			// Failures while starting the load, for instance when the fragment has no activity,
			// are only logged, and the views keep their current state.
			Log.e(TAG, "Error loading Non Call for doctor visit", e);

		}
	}

	/**
	 * The Class DataLoaderTask.
	 */
	private class DataLoaderTask extends AsyncTask<String, Void, List<NonCallActivity>> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work; only the spinner stays visible
			// until onPostExecute chooses between the list and the empty view.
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
		protected List<NonCallActivity> doInBackground(String... data) {
			List<NonCallActivity> result = null;
			try {
				
				// Falls back to the bundle if the visit field has not been set yet.
				if(mVisit== null)
					mVisit = (DoctorVisit) getBundle().get("doctor_visit");
				
				/* Get Confirmed non call activity */
				if(StringUtils.hasText(mVisit.getReferenceId()))
					result = service.find(NonCallActivity.class, new NorviroCriteria<NonCallActivity>(NonCallActivity.class).where(
						"doctorVisitRefId", mVisit.getReferenceId()).where("deleted", "0"));
				
				// Merge confirmed and locally saved activities, one per activity type
				Map<String, NonCallActivity> nonCallActivityMap = new HashMap<String,NonCallActivity>();
				// Confirmed rows are keyed by activity type reference id, so if two share a type,
				// the later one in the query result is kept.
				if(result!= null && ! result.isEmpty())
				{
					for(NonCallActivity visitNonCallA:result)
						nonCallActivityMap.put(visitNonCallA.getNonCallActivityTypeRefId(), visitNonCallA);
				}
				
				// Locally saved rows are matched by the visit's local id, converted to a string.
				result = service.find(NonCallActivity.class, new NorviroCriteria<NonCallActivity>(NonCallActivity.class).where(
						"doctorVisitLocalRefId", String.valueOf(mVisit.getId())).where("deleted", "0"));
				
				if(result!= null && ! result.isEmpty())
				{
					for(NonCallActivity visitNonCallActivity:result)
					{
						// A local row fills a type only when no confirmed row already holds it, so
						// a confirmed row wins. For example, confirmed types A and B plus local
						// types A and C give A (confirmed), B and C.
						if(!nonCallActivityMap.containsKey(visitNonCallActivity.getNonCallActivityTypeRefId()) && visitNonCallActivity.getDeleted()==0)
							nonCallActivityMap.put(visitNonCallActivity.getNonCallActivityTypeRefId(), visitNonCallActivity);
					}
				}
				// The map's values become the result; HashMap order is unspecified, which is why
				// onPostExecute sorts them.
				result = new ArrayList<NonCallActivity>();
				for(Map.Entry<String, NonCallActivity> entry:nonCallActivityMap.entrySet())
				{
					result.add(entry.getValue());
				}

				if (result != null && result.size() > 0) {
					// Each row gets its type and duration objects, looked up by reference id, for
					// the adapter to display.
					for (NonCallActivity item : result) {
						item.setNonCallActivityType(
								service.findOne(NonCallActivityType.class, new NorviroCriteria<NonCallActivityType>(NonCallActivityType.class).where("referenceId", item.getNonCallActivityTypeRefId())));
						item.setNonCallActivityDuration(
								service.findOne(NonCallActivityDuration.class, new NorviroCriteria<NonCallActivityDuration>(NonCallActivityDuration.class).where("referenceId", item.getNonCallActivityDurationRefId())));
					}
				}

			} catch (Exception e) {
				
				// On an error the returned value may be null, the confirmed rows only, the local
				// rows only, or a partly filled merged list, depending on where the failure
				// happened.
				Log.e(TAG,
						"Error while fetching list of doctor visit Non Call Activities",
						e);
			}
			return result;
		}

		
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(List<NonCallActivity> result) {
			if (result != null && result.size() > 0) {
				// Sorted by NonCallActivity's natural ordering; a new adapter and listener are
				// built on every load.
				Collections.sort(result);
				mAdapter = new DoctorVisitNonCallListAdapter(
						getActivity(),
						new SpeedScrollListener(),
						result, new CardViewListener() {

							@Override
							public void onAction(NorviroModel data,
									int actionCode) {

								// Only the delete action code is handled, and it is guarded by the
								// same three checks as the add menu item.
								if (data != null && actionCode == DOCTOR_VISIT_DELETE_NON_CALL) {
									if (new Date(mVisit
											.getVisitDateLong()).after(new Date())) {
										toast( "You can't report for future date.");
									} else if(!BaseService.isReportingLocked(getActivity().getApplicationContext())){										
										//ADDING VALIDATION FOR PERSONAL REPORTING HV LOCK
										if(BaseService.isReportingDayLocked(getActivity().getApplicationContext(),new Date(mVisit.getVisitDateLong()))){
											toast(R.string.reporting_day_locked);
										} else {
											// A lone row of this type cannot be deleted; any other
											// lone row is deleted and then replaced by a row of
											// this type further down.
											if(mAdapter.getCount()==1
													&& ((NonCallActivity) data).getNonCallActivityTypeRefId().equalsIgnoreCase("USRLVNCACTD00000000000000000000001109"))
											{ 
												toast("You can't Delete NONE Activity,\nAs its default value if you have not conducted any activity.");
											}
											else
											{
												try {
														
													// A row with a reference id is flagged unsynced and
													// deleted, then passed to delete with true; a row
													// without one goes through the plain delete.
													if(StringUtils.hasLength(data.getReferenceId())){
														data.setSynced(0);
														data.setDeleted(1);
														service.delete(data, true);
													}else {
														service.delete(data);
													}
													
													((AsyncActivity ) getActivity()).toast("Record deleted successfully");
													/*
													 The last non call activity was just deleted,
													 so the default NONE activity is added again. */	 
													if(mAdapter.getCount()==1)
													{
														// The count was taken before the reload, so 1 means
														// the row just deleted was the last one. The
														// replacement is the NONE row, so the check above
														// blocks deleting it while it is alone.
														NonCallActivity nonCallActivity=new NonCallActivity();
														// The replacement row uses the same type reference
														// as the check above, takes its doctor, visit and
														// daily activity ids from the current visit, and is
														// saved before the reload in finally.
														nonCallActivity.setNonCallActivityDurationRefId("USRLVNCACTDU0000000000000000000000003");
														nonCallActivity.setNonCallActivityTypeRefId("USRLVNCACTD00000000000000000000001109");
														nonCallActivity.setDoctorRefId(mVisit.getDoctorRefId());
														nonCallActivity.setDoctorVisitLocalRefId(mVisit.getId());
														nonCallActivity.setDoctorVisitRefId(mVisit.getReferenceId());
														nonCallActivity.setDailyActivityRefId(mVisit.getDailyActivityRefId());
														//As It Is Visiter assigning 1 for Visited
														nonCallActivity.setVisited(1);
														service.save(nonCallActivity);
													}
													
												} catch (Exception e) {
													Log.e(TAG,
															"Error while deleting Doctor Non Call Activity",
															e);
												} finally {
													// Runs even when the delete or save throws, so the
													// list is reloaded after a failure too.
													loadData(true);
												}
											}
										}
									}else { 
										toast( "Your reporting has been locked. Please contact Infinity helpdesk");
									}
								}

							}

						});

				mListView.setAdapter(mAdapter);
				mNoRecords.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				// An empty result, or null from a failed load, shows the no-records view.
				mNoRecords.setVisibility(View.VISIBLE );
				mListView.setVisibility(View.GONE);
			}
			// The spinner is hidden on both outcomes.
			mProgressBar.setVisibility(View.GONE);

		}

	}
}
