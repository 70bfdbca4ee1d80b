package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.MyMetrics;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.DateTimeUtil;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.widget.MyMetricsCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The current month's totals of the counts the main screen shows per day, summed over the
 * month's daily activities. One card per count.
 */
public class MyMetricsActivity extends AbstractFragmentAsyncActivity {

	private static final String TAG = LogUtils.makeLogTag(MyMetricsActivity.class);

	private ListView mList;
	private ProgressBar mLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_metrics);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setSubtitle(DateTimeUtil.fullMonth(new Date()));
		mList = (ListView) findViewById(R.id.my_metrics_list);
		mLoader = (ProgressBar) findViewById(R.id.my_metrics_loader);
		new MetricsLoaderTask().execute();
	}

	/**
	 * Counts with the same filters as ReportingViewPagerAdapter, once per day of the month.
	 */
	private class MetricsLoaderTask extends AsyncTask<Void, Void, List<MyMetrics>> {

		@Override
		protected void onPreExecute() {
			mLoader.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<MyMetrics> doInBackground(Void... params) {
			List<MyMetrics> metrics = new ArrayList<MyMetrics>();
			int dPlannedVisited = 0, dPlannedTotal = 0, dUnplannedTotal = 0, cTotal = 0, sTotal = 0, nTotal = 0;
			try {
				NorviroService service = new ModelService(getApplicationContext());
				List<DailyActivity> days = service.find(DailyActivity.class,
						new NorviroCriteria<DailyActivity>(DailyActivity.class)
						.where("planMonth", DateTimeUtil.getPlanMonthYYYY_MM(new Date())));
				for (DailyActivity day : days) {
					String date = day.getPlanDate();
					dPlannedVisited += service.count(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("planned", "1").where("visitDate", date).where("visited", "1").where("deleted", "0"));
					dPlannedTotal += service.count(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("planned", "1").where("visitDate", date).where("deleted", "0"));
					dUnplannedTotal += service.count(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(DoctorVisit.class).where("planned", "0").where("visited", "1").where("visitDate", date).where("deleted", "0"));
					cTotal += service.count(ChemistVisit.class, new NorviroCriteria<ChemistVisit>(ChemistVisit.class).where("visitDate", date).where("deleted", "0").where("visited", "1"));
					sTotal += service.count(StockistVisit.class, new NorviroCriteria<StockistVisit>(StockistVisit.class).where("visitDate", date).where("deleted", "0").where("visited", "1"));
					nTotal += service.count(NonCallActivity.class, new NorviroCriteria<NonCallActivity>(NonCallActivity.class).where("visitDate", date).where("deleted", "0").where("visited", "1").whereNot("nonCallActivityTypeRefId", "USRLVNCACTD00000000000000000000001109"));
				}
			} catch (Exception e) {
				Log.e(TAG, "Error while counting this month's visits", e);
				return null;
			}
			metrics.add(new MyMetrics("Planned doctor visits done", String.valueOf(dPlannedVisited)));
			metrics.add(new MyMetrics("Planned doctor visits", String.valueOf(dPlannedTotal)));
			metrics.add(new MyMetrics("Unplanned doctor visits", String.valueOf(dUnplannedTotal)));
			metrics.add(new MyMetrics("Chemist visits", String.valueOf(cTotal)));
			metrics.add(new MyMetrics("Stockist visits", String.valueOf(sTotal)));
			metrics.add(new MyMetrics("Non-call activities", String.valueOf(nTotal)));
			return metrics;
		}

		@Override
		protected void onPostExecute(List<MyMetrics> result) {
			if (result == null) {
				mLoader.setVisibility(View.GONE);
				toast("Could not load this month's metrics");
				return;
			}
			mList.setAdapter(new ArrayAdapter<MyMetrics>(MyMetricsActivity.this, 0, result) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					MyMetricsCardView card = convertView != null ? (MyMetricsCardView) convertView
							: new MyMetricsCardView(getContext());
					card.setUp(getItem(position));
					return card;
				}
			});
			mLoader.setVisibility(View.GONE);
		}
	}
}
