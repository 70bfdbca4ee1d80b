/*
 * Fills a read-only summary of a doctor visit taken from the fragment's own bundle map.
 * onCreateView binds the text views, copies the doctor, beat and town fields into them, and turns
 * each flag into "Yes" only when it equals 1. The rows for visited-with and remarks are hidden
 * when they do not apply.
 */
package com.norviro.android.apps.sfe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DoctorVisitSummaryFragment extends AbstractFragment implements Updateable {
	protected static final String TAG = LogUtils.makeLogTag(DoctorVisitSummaryFragment.class);
	private DoctorVisit mVisit;
	private TextView mDocName;
	private TextView mDocCode;
	private TextView mDocSpeciality;
	private TextView mDocBeat;	
	private TextView mJointVisit;
	private TextView mPlannedVisit;
	private TextView mRcpa;
	private TextView mTypeOfTown;
	private TextView mRemarks;
	private TextView mVisitedWith;
	private View mVisitedWithWrapper;
	private View mRemarksWrapper;
	/**
	 * Owned by this instance and returned by getBundle; the host must put "doctor_visit" here
	 * before the view is created.
	 */
	private final Map<String, Object> bundle = new HashMap<String, Object>();
	private boolean mIsRefreshing = false;
	
	@Override
	public Map<String, Object> getBundle() {
		return bundle;
	}
	
	@Override
	public void update() {
		super.update();
        loadData(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.doctor_visit_summary_fragment, container, false);
		// The lines below dereference the visit, its doctor and its beat, so all of them must be
		// non-null when the view is built.
		mVisit = (DoctorVisit)getBundle().get("doctor_visit");
		mDocName = (TextView) rootView.findViewById(R.id.doctor_visit_summary_doc_name);
		mDocCode = (TextView) rootView.findViewById(R.id.doctor_visit_summary_doc_code);
		mDocSpeciality = (TextView) rootView.findViewById(R.id.doctor_visit_summary_doc_speciality);
		mDocBeat = (TextView) rootView.findViewById(R.id.doctor_visit_summary_doc_beat);
		mJointVisit = (TextView) rootView.findViewById(R.id.doctor_visit_summary_joint_visit);
		mPlannedVisit = (TextView) rootView.findViewById(R.id.doctor_visit_summary_planned_visit);
		mRcpa = (TextView) rootView.findViewById(R.id.doctor_visit_summary_rcpa);
		mTypeOfTown = (TextView) rootView.findViewById(R.id.doctor_visit_summary_type_of_town);
		mVisitedWith = (TextView) rootView.findViewById(R.id.doctor_visit_summary_visited_with);
		mRemarks = (TextView) rootView.findViewById(R.id.doctor_visit_summary_remarks);
		
		mVisitedWithWrapper = rootView.findViewById(R.id.doctor_visit_summary_visited_with_wrappper);
		mRemarksWrapper = rootView.findViewById(R.id.doctor_visit_summary_remarks_wrappper);
		
		mDocName.setText(mVisit.getDoctor().getName());
		mDocCode.setText(mVisit.getDoctor().getCode());
		mDocSpeciality.setText(mVisit.getDoctor().getSpeciality());
		mDocBeat.setText(mVisit.getBeat().getName());
		mTypeOfTown.setText(mVisit.getTypeOfTown());
		// Only the value 1 counts as a joint visit; any other value, such as 0 or 2, shows "No"
		// and hides the visited-with row.
		if (mVisit.getJoined() == 1) {
			mJointVisit.setText("Yes");
			// With no manager, the row is still shown but keeps the text the layout gives it.
			if(mVisit.getVisitedWithManager() != null){
				mVisitedWith.setText(mVisit.getVisitedWithManager().getName());
			}
			mVisitedWithWrapper.setVisibility(View.VISIBLE);	
		}else{
			mJointVisit.setText("No");
			mVisitedWithWrapper.setVisibility(View.GONE);
		}
		
		if (mVisit.getPlanned() == 1) {
			mPlannedVisit.setText("Yes");
		}else{
			mPlannedVisit.setText("No");
		}
		
		if (mVisit.getRcpa() == 1) {
			mRcpa.setText("Yes");
		}else{
			mRcpa.setText("No");	
		}
		
		// When hasLength reports no text, the whole remarks row is hidden instead of showing an
		// empty field.
		if(StringUtils.hasLength(mVisit.getRemarks())){
			mRemarks.setText(mVisit.getRemarks());
		}else{
			mRemarksWrapper.setVisibility(View.GONE);
		}
		loadData(true);
		return rootView;
	}

	public void loadData(boolean forceRefresh) {
		if (!mIsRefreshing) {
		}
	}

	
}
