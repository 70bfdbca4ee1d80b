/*
 * Fills read-only text views with the details of one stockist visit taken from the shared bundle
 * map under "stockist_visit": the stockist's name and code, the type of town, and Yes or No for
 * joint and planned visits. The visited-with row is shown only for joint visits. onCreateView and
 * update() both call loadData, which only tests mIsRefreshing and loads nothing.
 */
package com.norviro.android.apps.sfe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class StockistVisitSummaryFragment extends AbstractFragment implements Updateable {

	protected static final String TAG = LogUtils.makeLogTag(StockistVisitSummaryFragment.class);
	
	private final Map<String, Object> bundle = new HashMap<String, Object>();
	
	private StockistVisit mVisit;
	
	private boolean mIsRefreshing = false;
	
	private TextView mName;
	private TextView mCode;
	private TextView mJointVisit;
	private TextView mPlannedVisit;
	private TextView mTypeOfTown;
	private TextView mVisitedWith;
	private LinearLayout mVisitedWithWrapper;
	
	public StockistVisitSummaryFragment() {
	}
	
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
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(
    			R.layout.stockist_visit_summary_fragment, container,
    			false);
        
        // The visit must be in the bundle before the view is created, and it must have a stockist,
        // because the name and code below are read without a null check.
        mVisit = (StockistVisit) getBundle().get("stockist_visit");
        
        mName = (TextView) rootView.findViewById(R.id.stockist_visit_summary_stockist_name);
        mCode = (TextView) rootView.findViewById(R.id.stockist_visit_summary_stockist_code);
        mJointVisit = (TextView) rootView.findViewById(R.id.stockist_visit_summary_joint_visit);
        mPlannedVisit = (TextView) rootView.findViewById(R.id.stockist_visit_summary_planned_visit);
        mTypeOfTown = (TextView) rootView.findViewById(R.id.stockist_visit_summary_type_of_town);
        mVisitedWith = (TextView) rootView.findViewById(R.id.stockist_visit_summary_visited_with);
        mVisitedWithWrapper = (LinearLayout) rootView.findViewById(R.id.stockist_visit_summary_visited_with_wrappper);
        
        mName.setText(mVisit.getStockist().getName());
        mCode.setText(mVisit.getStockist().getCode());
        mTypeOfTown.setText(mVisit.getTypeOfTown());
        
        // Only the value 1 counts as joint; any other value, including 0, shows No and hides the
        // manager row.
        if (mVisit.getJoined() == 1) {
        	mJointVisit.setText("Yes");
			// If no manager is set, the wrapper is still shown but the text keeps whatever the
			// layout gives it.
			if (mVisit.getVisitedWithManager() != null) {
				mVisitedWith.setText(mVisit.getVisitedWithManager().getName());
			}
			mVisitedWithWrapper.setVisibility(View.VISIBLE);
        } else {
        	mJointVisit.setText("No");
        	mVisitedWithWrapper.setVisibility(View.GONE);
        }
        
        // As with joined, only 1 means Yes.
        if (mVisit.getPlanned() == 1) {
        	mPlannedVisit.setText("Yes");
        } else {
        	mPlannedVisit.setText("No");
        }
        
        loadData(true);
        
        return rootView;
	}
	
	public void loadData(boolean refresh) {
    	if (!mIsRefreshing) {
    	}
	}
	
	
}
