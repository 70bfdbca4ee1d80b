package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.util.Log;
import android.widget.ListAdapter;

import com.norviro.android.apps.sfe.adapter.DoctorVisitListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.service.BaseService;

import java.util.List;

/**
 * The day's doctor visits. "+" starts the doctor visit wizard; a card reports or deletes a visit.
 * When the wizard comes back with a chemist visit (the stock details answer of the old RCPA
 * screen), stock details are opened for it.
 */
public class DoctorVisitHomeActivity extends AbstractVisitHomeActivity<DoctorVisit> {

	public DoctorVisitHomeActivity() {
		super(DoctorVisit.class, R.menu.doctor_visit, R.id.action_doctor_visit_add_item);
	}

	@Override
	protected Intent getAddIntent() {
		return newVisitIntent(null);
	}

	/**
	 * The wizard's state for a new visit (null) or for reporting the given one. TempDoctorVisit
	 * starts an AsyncTask, so this must run on the UI thread.
	 */
	private Intent newVisitIntent(DoctorVisit visit) {
		String rcpaNotRequired = "1";
		boolean oldRcpaScreen = false;
		boolean gpsEnabled = false;
		try {
			rcpaNotRequired = BaseService.getSystemValue(getApplicationContext(), "rcpa_not_required", "1");
			oldRcpaScreen = BaseService.getSystemValue(getApplicationContext(), "SHOW_OLD_RCPA", "0").equalsIgnoreCase("1");
			gpsEnabled = BaseService.getSystemValue(getApplicationContext(), "GPS_TRACKING", "0").equalsIgnoreCase("1");
		} catch (Exception e) {
			Log.e(TAG, "Error while reading system values for doctor visit", e);
		}
		return new Intent(this, AddDoctorVisitActivity.class).putExtra("tempDoctorVisit",
				new TempDoctorVisit(mMonthlyPlan, visit, rcpaNotRequired, oldRcpaScreen, gpsEnabled));
	}

	@Override
	protected ListAdapter createAdapter(List<DoctorVisit> result) {
		return new DoctorVisitListAdapter(this, new SpeedScrollListener(), result, this);
	}

	@Override
	public void onAction(NorviroModel data, int actionType) {
		switch (actionType) {
		case DOCTOR_VISIT_REPORT:
			if (isReportingAllowed()) {
				startActivityForResult(newVisitIntent((DoctorVisit) data), REQUEST_CODE_REPORT);
			}
			break;
		case DOCTOR_VISIT_DELETE:
			delete(data);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.hasExtra("chemist_visit")) {
			Intent intent = new Intent(this, AddStockDetails.class);
			intent.putExtra("chemist_visit", data.getSerializableExtra("chemist_visit"));
			intent.putExtra("doctor_visit", data.getSerializableExtra("doctor_visit"));
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
