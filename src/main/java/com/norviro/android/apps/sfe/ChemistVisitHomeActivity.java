package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.widget.ListAdapter;

import com.norviro.android.apps.sfe.adapter.ChemistVisitListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.NorviroModel;

import java.util.List;

/**
 * The day's chemist visits. "+" adds a visit; a card offers report, stock details and delete.
 */
public class ChemistVisitHomeActivity extends AbstractVisitHomeActivity<ChemistVisit> {

	public ChemistVisitHomeActivity() {
		super(ChemistVisit.class, R.menu.chemist_visit, R.id.action_chemist_visit_add);
	}

	@Override
	protected Intent getAddIntent() {
		return new Intent(this, AddChemistVisitActivity.class).putExtra("monthly_plan", mMonthlyPlan);
	}

	@Override
	protected ListAdapter createAdapter(List<ChemistVisit> result) {
		return new ChemistVisitListAdapter(this, new SpeedScrollListener(), result, this);
	}

	@Override
	public void onAction(NorviroModel data, int actionType) {
		switch (actionType) {
		case CHEMIST_VISIT_REPORT:
			// The add screen switches to reporting when it is given the visit.
			if (isReportingAllowed()) {
				startActivityForResult(getAddIntent().putExtra("chemist_visit", data), REQUEST_CODE_REPORT);
			}
			break;
		case CHEMIST_VISIT_STOCK_DETAILS:
			// Opens read-only when reporting is not allowed for the day.
			Intent intent = new Intent(this, AddStockDetails.class);
			intent.putExtra("chemist_visit", data);
			intent.putExtra("editable", isReportingAllowed());
			startActivityForResult(intent, REQUEST_CODE_REPORT);
			break;
		case CHEMIST_VISIT_DELETE:
			delete(data);
			break;
		}
	}
}
