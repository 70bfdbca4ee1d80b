package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.widget.ListAdapter;

import com.norviro.android.apps.sfe.adapter.NonCallActivityListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.NonCallActivityType;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.Collections;
import java.util.List;

/**
 * The day's non-call activities, sorted by type name. "+" adds one; a card offers report and
 * delete.
 */
public class NonCallActivityHomeActivity extends AbstractVisitHomeActivity<NonCallActivity> {

	public NonCallActivityHomeActivity() {
		super(NonCallActivity.class, R.menu.non_call_activity_home, R.id.menu_non_call_activity_add);
	}

	@Override
	protected Intent getAddIntent() {
		return new Intent(this, AddNonCallActivity.class).putExtra("monthly_plan", mMonthlyPlan);
	}

	/**
	 * The sort compares type names, so each row's type is loaded first.
	 */
	@Override
	protected List<NonCallActivity> prepare(List<NonCallActivity> result) throws Exception {
		for (NonCallActivity item : result) {
			item.setNonCallActivityType(service.findOne(NonCallActivityType.class, new NorviroCriteria<NonCallActivityType>(
					NonCallActivityType.class).where("referenceId", item.getNonCallActivityTypeRefId())));
		}
		Collections.sort(result);
		return result;
	}

	@Override
	protected ListAdapter createAdapter(List<NonCallActivity> result) {
		return new NonCallActivityListAdapter(this, new SpeedScrollListener(), result, this);
	}

	@Override
	public void onAction(NorviroModel data, int actionType) {
		switch (actionType) {
		case NON_CALL_ACTIVITY_REPORT:
			if (isReportingAllowed()) {
				NonCallActivity activity = (NonCallActivity) data;
				Intent intent = new Intent(this, ReportVisitActivity.class);
				intent.putExtra("visit", activity);
				intent.putExtra("title", activity.getNonCallActivityType() != null ? activity.getNonCallActivityType().getName() : null);
				startActivityForResult(intent, REQUEST_CODE_REPORT);
			}
			break;
		case NON_CALL_ACTIVITY_DELETE:
			delete(data);
			break;
		}
	}
}
