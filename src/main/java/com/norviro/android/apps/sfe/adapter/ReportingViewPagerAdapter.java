/*
 * Builds one swipeable page per DailyActivity, each showing that day's visit counts and four
 * buttons that open the matching visit screen. instantiateItem inflates the tile, creates the
 * shared ModelService on first use, and fills in the doctor counts itself. It then fills the
 * chemist, stockist and non-call totals through getTotalCount and wires the buttons. Every count
 * filters on the activity's plan date and on a deleted flag of "0". getTotalCount reads the
 * service field, so it relies on instantiateItem having set that field first.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norviro.andriod.lib.masterblatser.widget.RippleView;
import com.norviro.android.apps.sfe.ChemistVisitHomeActivity;
import com.norviro.android.apps.sfe.DoctorVisitHomeActivity;
import com.norviro.android.apps.sfe.NonCallActivityHomeActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.StockistVisitHomeActivity;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import java.util.Date;
import java.util.List;

public class ReportingViewPagerAdapter extends PagerAdapter{

    /**
     * Held as passed in, not copied; every page position is used directly as an index into this
     * list.
     */
    private List<DailyActivity> activities;
	private Context context;
	/**
	 * Created lazily in instantiateItem, then reused for every later page and by getTotalCount.
	 */
	private NorviroService service;
	
	public ReportingViewPagerAdapter(Context context, List<DailyActivity> activities) {
		this.context = context;
		this.activities = activities;
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the inflated tile itself, so an identity
		// check is enough. The cast requires the tile_reporting root to be a LinearLayout.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View cardView = LayoutInflater.from(context).inflate(
				R.layout.tile_reporting, container, false);
		// Final so the click listeners below can capture it; each button passes this same day's
		// activity to its screen.
		final DailyActivity activity = activities.get(position);
		
		TextView doctorPlannedVisitedView = (TextView) cardView.findViewById(R.id.card_doctor_visit_planned_visited);
		TextView doctorPlannedTotalView = (TextView) cardView.findViewById(R.id.card_doctor_visit_planned_total);
		TextView doctorUnPlannedTotalView = (TextView) cardView.findViewById(R.id.card_doctor_visit_unplanned_total);
		
		TextView chemistVisited = (TextView) cardView.findViewById(R.id.card_chemist_visit_total);
		TextView stockistVisited = (TextView) cardView.findViewById(R.id.card_stockist_visit_total);
		TextView ncaVisited = (TextView) cardView.findViewById(R.id.card_non_call_activities_total);
		
		RippleView doctorView = (RippleView) cardView.findViewById(R.id.btn_monthly_plan_doctor_visits);
		RippleView chemistView = (RippleView) cardView.findViewById(R.id.btn_monthly_plan_chemist_visits);
		RippleView stockistView = (RippleView) cardView.findViewById(R.id.btn_monthly_plan_stockist_visits);
		RippleView ncaView = (RippleView) cardView.findViewById(R.id.btn_monthly_plan_non_call_activities);
		
		try {
			// Only the first page creates the service; later pages reuse the same instance.
			service = service == null ? new ModelService(context) : service;
			// Counts planned doctor visits on this day that were made. With 5 planned visits, 3 of
			// them made, and 2 unplanned calls, the three views show 3, 5 and 2.
			int dPlannedVisited = service.count(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("planned", "1").where("visitDate", activity.getPlanDate()).where("visited", "1").where("deleted", "0"));
			// All planned visits on this day, whether made or not.
			int dPlannedTotal = service.count(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("planned", "1").where("visitDate", activity.getPlanDate()).where("deleted", "0"));
			// Visits made on this day that were not planned.
			int dUnplannedTotal = service.count(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("planned", "0").where("visited", "1").where("visitDate", activity.getPlanDate()).where("deleted", "0"));
			doctorPlannedVisitedView.setText(String.valueOf(dPlannedVisited));
			doctorPlannedTotalView.setText(String.valueOf(dPlannedTotal));
			doctorUnPlannedTotalView.setText(String.valueOf(dUnplannedTotal));
			
			chemistVisited.setText(String.valueOf(getTotalCount(ChemistVisit.class, activity)));
			stockistVisited.setText(String.valueOf(getTotalCount(StockistVisit.class, activity)));
			ncaVisited.setText(String.valueOf(getTotalCount(NonCallActivity.class, activity)));
			
			doctorView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DoctorVisitHomeActivity.class);
					// The target screen gets the whole DailyActivity under "monthly_plan" and its
					// plan date under "plan_date"; putExtra needs DailyActivity to be Serializable
					// or Parcelable.
					intent.putExtra("monthly_plan", activity);
					intent.putExtra("plan_date", activity.getPlanDate());
					// Needed when context is not an Activity, since starting an activity from any
					// other context requires a new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			
			chemistView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ChemistVisitHomeActivity.class);
					intent.putExtra("monthly_plan", activity);
					intent.putExtra("plan_date", activity.getPlanDate());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			
			stockistView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, StockistVisitHomeActivity.class);
					intent.putExtra("monthly_plan", activity);
					intent.putExtra("plan_date", activity.getPlanDate());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			ncaView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NonCallActivityHomeActivity.class);
					intent.putExtra("monthly_plan", activity);
					intent.putExtra("plan_date", activity.getPlanDate());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
				// On failure the tile is still added: views not yet set keep their layout text,
				// and buttons not yet wired stay without a click listener.
				Log.e("ReportingViewPagerAdapter", "Failed to build reporting page", e);
		}
		((ViewPager) container).addView(cardView);
		// The tile is returned as the page key that isViewFromObject and destroyItem later
		// receive.
		return cardView;
		
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}
	
	public CharSequence getPageTitle(int position) {
		DailyActivity activity = activities.get(position);
        // The title is the plan date, read as epoch milliseconds and formatted by
        // DateTimeUtil.getReportingDay.
        return DateTimeUtil.getReportingDay(new Date(activity.getPlanDateLong()));
	}
	
	/**
	 * Counts visited, non-deleted records of clz on the activity's plan date. For NonCallActivity
	 * it also drops records whose nonCallActivityTypeRefId equals one fixed id, so that type never
	 * adds to the non-call total.
	 */
	public <T> int getTotalCount(Class<T> clz, DailyActivity activity){
		NorviroCriteria<T> criteria = new NorviroCriteria<T>(clz);
		if(clz == NonCallActivity.class){
			criteria.where("visitDate", activity.getPlanDate()).where("deleted", "0").where("visited", "1").whereNot("nonCallActivityTypeRefId", "USRLVNCACTD00000000000000000000001109");
		}else{
			criteria.where("visitDate", activity.getPlanDate()).where("deleted", "0").where("visited", "1");
		}
		int count = 0;
		try {
			// Uses the service field set in instantiateItem; if that field is still null, the
			// exception is caught below and 0 is returned.
			count = service.count(clz, criteria);
		} catch (Exception e) {
			// a failed count is shown as zero
		}
		return count;
	}
	
	/**
	 * Only delegates to PagerAdapter, which re-reads getCount after the list has changed.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
