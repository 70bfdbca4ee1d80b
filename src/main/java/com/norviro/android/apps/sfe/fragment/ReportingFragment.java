/*
 * Shows the day's counts of doctor, chemist, stockist and non-call entries for the plan date of a
 * DailyActivity taken from the fragment's bundle, and opens the matching home screen for each
 * category. onCreateView binds the views, reads the item, registers a local broadcast receiver and
 * starts a load. Each refresh, whether from creation or from a broadcast, runs a
 * PlanDataLoaderTask that queries the counts off the main thread and writes them to the labels.
 * The task shares mItem and the lazily created service with the fragment.
 */
package com.norviro.android.apps.sfe.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norviro.android.apps.sfe.ChemistVisitHomeActivity;
import com.norviro.android.apps.sfe.DoctorVisitHomeActivity;
import com.norviro.android.apps.sfe.NonCallActivityHomeActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.StockistVisitHomeActivity;
import com.norviro.android.apps.sfe.model.ActivityType;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportingFragment extends AbstractFragment implements Updateable {
	protected static final String TAG = LogUtils.makeLogTag(ReportingFragment.class);

	/**
	 * Filled by whoever creates the fragment; onCreateView expects a DailyActivity under the key
	 * "ACTIVITY".
	 */
	private final Map<String,Object> bundle = new HashMap<String, Object>();
	
	
	/**
	 * Set in onCreateView. The click handlers, getTotalCount and the loader task all read its plan
	 * date, so it must be non-null before any of them runs.
	 */
	private DailyActivity mItem;
	
    @InjectView(R.id.card_doctor_visit_planned_visited)
    TextView mDoctorVisitPlannedVisited;
    @InjectView(R.id.card_doctor_visit_planned_total)
    TextView mDoctorVisitPlannedTotal;
    
    @InjectView(R.id.card_doctor_visit_unplanned_total)
    TextView mDoctorVisitUnPlannedTotal;
    @InjectView(R.id.card_chemist_visit_total)
    TextView mChemistVisitTotal;
    @InjectView(R.id.card_stockist_visit_total)
    TextView mStockistVisitTotal;
    @InjectView(R.id.card_non_call_activities_total)
    TextView mNonCallActivityTotal;
    @InjectView(R.id.card_monthly_loader)
    RelativeLayout loader;
    
    @OnClick(R.id.btn_monthly_plan_doctor_visits)
    public void showDoctorVisits(View view){
    	// All four handlers build the same intent, with the whole item and its plan date as
    	// extras, and differ only in the target activity; a change to the extras belongs in all
    	// four.
    	Intent intent = new Intent(getActivity(),  DoctorVisitHomeActivity.class);
    	intent.putExtra("monthly_plan",mItem);
    	intent.putExtra("plan_date",mItem.getPlanDate());
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	getActivity().startActivity(intent);
    }
    
    @OnClick(R.id.btn_monthly_plan_chemist_visits)
    public void showChemistVisits() {
    	Intent intent = new Intent(getActivity(),  ChemistVisitHomeActivity.class);
    	intent.putExtra("monthly_plan",mItem);
    	intent.putExtra("plan_date",mItem.getPlanDate());
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	getActivity().startActivity(intent);
    }
    
    @OnClick(R.id.btn_monthly_plan_stockist_visits)
    public void showStockistVisits() {
    	Intent intent = new Intent(getActivity(),  StockistVisitHomeActivity.class);
    	intent.putExtra("monthly_plan",mItem);
    	intent.putExtra("plan_date",mItem.getPlanDate());
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	getActivity().startActivity(intent);
    }
    @OnClick(R.id.btn_monthly_plan_non_call_activities)
    public void showNonCallActivities() {
    	Intent intent = new Intent(getActivity(),  NonCallActivityHomeActivity.class);
    	intent.putExtra("monthly_plan",mItem);
    	intent.putExtra("plan_date",mItem.getPlanDate());
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	getActivity().startActivity(intent);
    }
    
	@Override
	public Map<String, Object> getBundle() {
		return bundle;
	}
	
	@Override
	public void update() {
		super.update();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reporting, container, false);
		ButterKnife.inject(this, view);
		// Read after injection but before refresh, because the loader task uses mItem's plan date
		// on its first run.
		this.mItem = (DailyActivity) getBundle().get("ACTIVITY");
		// Paired with the unregister in onDestroyView. Any broadcast that reaches this receiver
		// while the view exists triggers a fresh count.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateUIReceiver,
		      new IntentFilter(""));
		this.refresh();
		return view;
	}
	@Override
	public void onDestroyView() {
		// Unregistered before super, so no later broadcast starts a load after the view is gone.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateUIReceiver);
		super.onDestroyView();
	}
	 private BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
	      @Override
	      public void onReceive(Context context, Intent intent) {
	         ReportingFragment.this.refresh();
	      }
	 }; 
	 
	 public void refresh() {
		 // Each call starts a new task. Nothing cancels an earlier one, so overlapping refreshes
		 // each write their counts when they finish.
		 new PlanDataLoaderTask().execute();
	 }
	 
	 /**
	  * Counts the non-deleted rows of the given type whose visitDate equals the plan date. A query
	  * failure is logged and reported as 0, so the caller cannot tell an error from an empty day.
	  * It must run off the main thread with service already set, as doInBackground does.
	  */
	 public <T> int getTotalCount(Class<T> clz) {
		 NorviroCriteria<T> criteria = new NorviroCriteria<T>(clz);
		 criteria.where("visitDate", this.mItem.getPlanDate()).where("deleted", "0");
		 int count = 0 ;
		 try {
			 count = this.service.count(clz, criteria);
		 } catch (Exception e) {
			 Log.e(TAG, "Error while fetching monthly view", e);
		 }
		 return count;
	 }
	 /**
	  * Created on the first background load and reused by later ones.
	  */
	 private NorviroService service;
	 private class PlanDataLoaderTask extends  AsyncTask<String, Void, Boolean> {
		 
		 /**
		  * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		  * writes visible on the main thread. Each starts at 0, which is what a label shows when
		  * its query never ran.
		  */
		 int dPlannedVisited;
		 int dUnplannedTotal;
		 int dPlannedTotal;
		 int cTotal;
		 int sTotal;
		 int nTotal;
		 
		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 loader.setVisibility(View.VISIBLE);
		 }
		 
		 @Override
		 protected Boolean doInBackground(String... data) {
			try {
				ReportingFragment.this.service =  (ReportingFragment.this.service == null) ?
						new ModelService(getActivity()) : ReportingFragment.this.service; 
						
				// The activity type is looked up by its reference id only when one is set, and the
				// result is stored on the shared mItem.
				if (StringUtils.hasText(mItem.getActivityTypeRefId())) {
					mItem.setActivityType(service.findOne(ActivityType.class, new NorviroCriteria<ActivityType>(ActivityType.class).where("referenceId", mItem.getActivityTypeRefId())));
				}
				// These three go through getTotalCount, which swallows its own errors. The doctor
				// counts below throw straight into the catch, which leaves the remaining doctor
				// fields at 0.
				cTotal = getTotalCount(ChemistVisit.class);
				sTotal = getTotalCount(StockistVisit.class);
				nTotal = getTotalCount(NonCallActivity.class);
				// The doctor counts are split by flags: planned and visited, planned in total, and
				// unplanned but visited. With 5 planned visits, 3 of them made, plus 2 unplanned
				// visits made, the labels read 3, 5 and 2.
				dPlannedVisited = service.count(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("planned", "1").where("visitDate", mItem.getPlanDate()).where("visited", "1").where("deleted", "0"));
				dPlannedTotal = service.count(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("planned", "1").where("visitDate", mItem.getPlanDate()).where("deleted", "0"));
				dUnplannedTotal = service.count(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("planned", "0").where("visited", "1").where("visitDate", mItem.getPlanDate()).where("deleted", "0"));
	        } catch (Exception e) {
	            Log.e(TAG, "Error while fetching monthly view", e);
	            return false;
	        }
			return true;
		 }
		
		 @Override
		 protected void onPostExecute(Boolean result) {
			
			 // Runs whether or not loading succeeded. After a failure the labels show whatever
			 // counts were reached, and the loader is hidden in either case.
			 mDoctorVisitPlannedVisited.setText(String.valueOf(this.dPlannedVisited));
			 mDoctorVisitPlannedTotal.setText(String.valueOf(this.dPlannedTotal));
			 mDoctorVisitUnPlannedTotal.setText(String.valueOf(dUnplannedTotal));
			 mChemistVisitTotal.setText(String.valueOf(cTotal));
			 mStockistVisitTotal.setText(String.valueOf(sTotal));
			 mNonCallActivityTotal.setText(String.valueOf(nTotal));
			 loader.setVisibility(View.GONE);
		 }
	 }
}
