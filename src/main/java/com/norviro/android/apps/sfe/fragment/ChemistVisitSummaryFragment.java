/*
 * Shows a read-only summary of one chemist visit: chemist name and code, town type, whether it was
 * joint and planned, and the manager visited with. All values are set once in onCreateView from
 * the visit stored in the bundle under "chemist_visit". The visit and its chemist must be
 * non-null, because both are dereferenced without checks.
 */
package com.norviro.android.apps.sfe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ChemistVisitSummaryFragment extends AbstractFragment implements Updateable {

	protected static final String TAG = LogUtils.makeLogTag(ChemistVisitSummaryFragment.class);

	private TextView mName;
	private TextView mCode;
	private TextView mJointVisit;
	private TextView mPlannedVisit;
	private TextView mVisitedWith;
	private LinearLayout mVisitedWithWrapper;
	private TextView mTypeOfTown;
	private ChemistVisit mVisit;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.chemist_visit_summary_fragment, container, false);

		mVisit = (ChemistVisit) getBundle().get("chemist_visit");

		mName = (TextView) rootView.findViewById(R.id.chemist_visit_summary_chemist_name);
		mCode = (TextView) rootView.findViewById(R.id.chemist_visit_summary_chemist_code);

		mJointVisit = (TextView) rootView.findViewById(R.id.chemist_visit_summary_joint_visit);
		mPlannedVisit = (TextView) rootView.findViewById(R.id.chemist_visit_summary_planned_visit);
		mTypeOfTown = (TextView) rootView.findViewById(R.id.chemist_visit_summary_type_of_town);

		mVisitedWith = (TextView) rootView.findViewById(R.id.chemist_visit_summary_visited_with);
		mVisitedWithWrapper = (LinearLayout) rootView.findViewById(R.id.chemist_visit_summary_visited_with_wrappper);

		mName.setText(mVisit.getChemist().getName());
		mCode.setText(mVisit.getChemist().getCode());
		mTypeOfTown.setText(mVisit.getTypeOfTown());

		// Only a joined flag of 1 reads "Yes"; any other value reads "No" and hides the
		// visited-with row.
		if (mVisit.getJoined() == 1) {
			mJointVisit.setText("Yes");

			// With no manager, the visited-with text keeps whatever the layout gives it, but the
			// row is still shown.
			if (mVisit.getVisitedWithManager() != null) {
				mVisitedWith.setText(mVisit.getVisitedWithManager().getName());
			}

			mVisitedWithWrapper.setVisibility(View.VISIBLE);
		} else {
			mJointVisit.setText("No");
			mVisitedWithWrapper.setVisibility(View.GONE);
		}

		// As with joined, only 1 counts as planned.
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
