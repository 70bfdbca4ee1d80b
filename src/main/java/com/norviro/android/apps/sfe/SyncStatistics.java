/*
 * Loads every stored SyncDetail row through ModelService, ordered by syncTime descending, and
 * shows each one in a plain one-line list. A failed query is logged and leaves the list empty, so
 * the empty view shows instead.
 */
package com.norviro.android.apps.sfe;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norviro.android.apps.sfe.core.OrderBy;
import com.norviro.android.apps.sfe.model.SyncDetail;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the recorded sync runs (at most five are kept), newest first, one SyncDetail text per
 * row.
 */
public class SyncStatistics extends AbstractAsyncActivity {

	private static final String TAG = LogUtils.makeLogTag(SyncStatistics.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_statistics);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);

		// Starts as an empty list so the adapter still gets a list if the query throws.
		List<SyncDetail> details = new ArrayList<SyncDetail>();
		try {
			NorviroCriteria<SyncDetail> criteria = new NorviroCriteria<SyncDetail>(SyncDetail.class);
			// Descending syncTime puts the newest run at the top.
			criteria.order("syncTime", OrderBy.DESC);
			details = new ModelService(getApplicationContext()).find(SyncDetail.class, criteria);
		} catch (Exception e) {
			// Any exception is only logged; the screen still opens with no rows.
			Log.e(TAG, "Error while loading sync details", e);
		}

		ListView list = (ListView) findViewById(R.id.sync_statistics_list);
		// This view replaces the list whenever details is empty.
		list.setEmptyView(findViewById(R.id.sync_statistics_no_data_found));
		// SyncDetail.toString() gives the text of one run.
		list.setAdapter(new ArrayAdapter<SyncDetail>(this, android.R.layout.simple_list_item_1, details));
	}
}
