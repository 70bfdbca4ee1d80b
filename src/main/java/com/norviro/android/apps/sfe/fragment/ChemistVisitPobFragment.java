/*
 * Shows the order-booking (POB) entries of one chemist visit as a list, opens a screen to add an
 * entry, and deletes entries from the list cards. The visit is read from the shared bundle under
 * "chemist_visit" when the view is created. loadData creates the service once and starts a
 * background task that merges entries found by the visit's server reference and by its local id,
 * attaches brand and SKU, and then builds the adapter on the UI thread. Adding and deleting both
 * pass the same three date and lock checks, and every delete, like update(), reloads the list.
 */
package com.norviro.android.apps.sfe.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norviro.andriod.lib.masterblatser.fonts.FontFaceCode;
import com.norviro.andriod.lib.masterblatser.fonts.FontIconValue;
import com.norviro.andriod.lib.masterblatser.widget.FontIconDrawable;
import com.norviro.android.apps.sfe.AddChemistVisitPobActivity;
import com.norviro.android.apps.sfe.AsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.adapter.ChemistVisitPobListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitPOB;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChemistVisitPobFragment extends AbstractFragment implements Updateable {

	protected static final String TAG = LogUtils.makeLogTag(ChemistVisitPobFragment.class);

	private ListView mListView;
	private ProgressBar mProgressBar;
	private RelativeLayout mNoRecords;
	private ChemistVisit mVisit;

	private NorviroService service;
	/**
	 * getBundle returns this same map, so values put into it before onCreateView are the ones read
	 * there.
	 */
	private final Map<String, Object> bundle = new HashMap<String, Object>();

	private ChemistVisitPobListAdapter mAdapter;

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
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.chemist_visit_pob_fragment, container, false);

		// The cast has no null check, and the menu handler and loader both dereference mVisit, so
		// the bundle must hold a ChemistVisit under this key before the view is created.
		mVisit = (ChemistVisit) getBundle().get("chemist_visit");

		mListView = (ListView) rootView.findViewById(R.id.chemist_visit_pob_list);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.chemist_visits_pob_loader);
		mNoRecords = (RelativeLayout) rootView.findViewById(R.id.chemist_visits_pob_no_records_found);

		loadData(true);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.chemist_visit, menu);
		final MenuItem menuItem = menu.findItem(R.id.action_chemist_visit_add);
		menuItem.setIcon(new FontIconDrawable(getActivity(), FontIconValue.flaticon_fontawesome_plus25, FontFaceCode.ICON_FONTAWESOME).colorRes(R.color.white).sizeDp(28));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The checks run in order: future visit date, reporting locked, then reporting day locked.
		// The first that fails shows a toast and returns without starting the add screen.
		if (new Date(mVisit.getVisitDateLong()).after(new Date())) {
			toast("You can't report for future date.");
			return super.onOptionsItemSelected(item);
		}

		if (BaseService.isReportingLocked(getActivity().getApplicationContext())) {
			toast("Your reporting has been locked. Please contact Infinity helpdesk");
			return super.onOptionsItemSelected(item);
		}

		if (BaseService.isReportingDayLocked(getActivity().getApplicationContext(), new Date(mVisit.getVisitDateLong()))) {
			toast(R.string.reporting_day_locked);
			return super.onOptionsItemSelected(item);
		}

		Intent intent = new Intent(getActivity(), AddChemistVisitPobActivity.class);
		// The visit is passed under the same key the bundle uses; 2 is the request code for this
		// launch.
		intent.putExtra("chemist_visit", mVisit);
		startActivityForResult(intent, 2);

		return super.onOptionsItemSelected(item);
	}

	/**
	 * With refresh false nothing happens. The service is created on the first refresh and reused
	 * afterwards, and any exception from creating it or starting the task is only logged.
	 */
	public void loadData(boolean refresh) {
		try {
			if (refresh) {
				service = service == null ? new ModelService(getActivity().getApplicationContext()) : service;

				(new DataLoaderTask()).execute();
			}
		} catch (Exception e) {
			android.util.Log.e(TAG, "Error loading pobs for doctor visit", e);
		}
	}

	private class DataLoaderTask extends AsyncTask<String, Void, List<ChemistVisitPOB>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected List<ChemistVisitPOB> doInBackground(String... data) {
			List<ChemistVisitPOB> result = null;

			try {
				// The server-reference query runs only when the visit has a reference id;
				// otherwise result stays null and only the local query below contributes.
				if (StringUtils.hasText(mVisit.getReferenceId())) {
					result = service.find(ChemistVisitPOB.class, new NorviroCriteria<ChemistVisitPOB>(ChemistVisitPOB.class)
							.where("chemistVisitRefId", mVisit.getReferenceId()).where("deleted", "0"));
				}

				// Keyed by SKU reference id, so the list holds one entry per SKU, and entries from
				// the reference query are put first and win. Example: reference query gives SKUs A
				// and B, local query gives A and C, and the list ends as A (from the reference
				// query), B, C.
				Map<String, ChemistVisitPOB> pobMap = new HashMap<String, ChemistVisitPOB>();

				if (result != null && !result.isEmpty()) {
					for (ChemistVisitPOB visitPOB : result) {
						// Within one query, a later entry with the same SKU replaces the earlier
						// one.
						pobMap.put(visitPOB.getSkuRefId(), visitPOB);
					}
				}

				// The local id is compared as a string against chemistVisitLocalRefId.
				result = service.find(ChemistVisitPOB.class, new NorviroCriteria<ChemistVisitPOB>(ChemistVisitPOB.class)
						.where("chemistVisitLocalRefId", String.valueOf(mVisit.getId())).where("deleted", "0"));

				if (result != null && !result.isEmpty()) {
					for (ChemistVisitPOB visitPOB : result) {
						if (!pobMap.containsKey(visitPOB.getSkuRefId()) && visitPOB.getDeleted() == 0) {
							pobMap.put(visitPOB.getSkuRefId(), visitPOB);
						}
					}
				}

				// HashMap iteration order is unspecified; the list is sorted later in
				// onPostExecute.
				result = new ArrayList<ChemistVisitPOB>();

				for (Map.Entry<String, ChemistVisitPOB> entry : pobMap.entrySet()) {
					result.add(entry.getValue());
				}

				if (result != null && result.size() > 0) {
					for (ChemistVisitPOB item : result) {
						// Each entry gets one Brand and one Sku lookup by reference id, so the
						// number of queries grows with the number of entries.
						item.setBrand(service.findOne(Brand.class, new NorviroCriteria<Brand>(Brand.class).where("referenceId", item.getBrandRefId())));

						item.setSku(service.findOne(Sku.class, new NorviroCriteria<Sku>(Sku.class).where("referenceId", item.getSkuRefId())));
					}
				}
			} catch (Exception e) {
				// On an exception the method returns whatever result held at that moment: null, an
				// unmerged query result, or entries still missing brand or SKU.
				android.util.Log.e(TAG, "Error while fetching list of doctor visit utilpobsities", e);
			}

			return result;
		}

		protected void onPostExecute(List<ChemistVisitPOB> result) {
			if (result != null && result.size() > 0) {
				// Sorting uses the natural ordering of ChemistVisitPOB; a fresh adapter is built
				// on every load.
				Collections.sort(result);
				mAdapter = new ChemistVisitPobListAdapter(getActivity(), new SpeedScrollListener(), result, new CardViewListener() {
					@Override
					public void onAction(final NorviroModel data, int actionCode) {
						// action code 8 is the delete action
						if (data != null && actionCode == CHEMIST_VISIT_DELETE_POB) {

							if (new Date(mVisit.getVisitDateLong()).after(new Date())) {
								toast("You can't report for future date.");
								return;
							}

							if (BaseService.isReportingLocked(getActivity().getApplicationContext())) {
								toast("Your reporting has been locked. Please contact Infinity helpdesk");
								return;
							}

							if (BaseService.isReportingDayLocked(getActivity().getApplicationContext(), new Date(mVisit.getVisitDateLong()))) {
								toast(R.string.reporting_day_locked);
								return;
							}

							// A visit with a reference id gets a marked delete: the entry is
							// flagged unsynced and deleted, then passed to delete(data, true).
							// Without a reference id, delete(data) is called.
							try {
								if (StringUtils.hasLength(mVisit.getReferenceId())) {
									data.setSynced(0);
									data.setDeleted(1);
									service.delete(data, true);
								} else {
									service.delete(data);
								}

								((AsyncActivity) getActivity()).toast("Record deleted successfully");
							} catch (Exception e) {
								android.util.Log.e(TAG, "Error while deleting Chemist Visit POB", e);
							} finally {
								// The list reloads in finally, whether the delete succeeded or
								// threw.
								loadData(true);
							}
						}
					}
				});

				mListView.setAdapter(mAdapter);

				mNoRecords.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mNoRecords.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			// The loader is hidden in both branches, and the no-records view shows for a null
			// result as well as an empty one.
			mProgressBar.setVisibility(View.GONE);
		}
	}
}
