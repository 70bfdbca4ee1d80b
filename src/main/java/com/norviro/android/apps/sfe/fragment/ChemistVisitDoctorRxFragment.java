/*
 * Lists the doctor prescription records of one chemist visit, which must be placed in the bundle
 * under "chemist_visit" before the view is created, and lets the user add or delete them after
 * date and reporting-lock checks. onCreate reads a system flag that picks one of two add screens;
 * onCreateView binds the views and calls loadData, which runs DataLoaderTask. The task merges
 * records tied to the visit's server reference with those tied to its local id, keyed by doctor
 * plus own brand, then attaches beat, doctor, brand and competitor objects. Its result step builds
 * the adapter, whose delete action reloads the list, as does update.
 */
package com.norviro.android.apps.sfe.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.norviro.android.apps.sfe.AddChemistVisitDoctorRxActivity;
import com.norviro.android.apps.sfe.AddChemistVisitDoctorRxOldActivity;
import com.norviro.android.apps.sfe.AsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.adapter.ChemistVisitDoctorRxListAdapter;
import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.Competition1Brand;
import com.norviro.android.apps.sfe.model.Doctor;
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

public class ChemistVisitDoctorRxFragment extends AbstractFragment implements
		Updateable {

	protected static final String TAG = LogUtils
			.makeLogTag(ChemistVisitDoctorRxFragment.class);
	/**
	 * Hides the base class map; the getBundle override returns this one, which onCreateView reads
	 * for the visit.
	 */
	private final Map<String, Object> bundle = new HashMap<String, Object>();
	private ListView mListView;
	private RelativeLayout mNoRecords;
	private ChemistVisitDoctorRxListAdapter mAdapter;
	private NorviroService service;
	private ChemistVisit mVisit;
	private ProgressBar mProgressBar;
	/**
	 * True when the system value SHOW_OLD_RCPA equals "1" ignoring case; the default "0" and any
	 * read error keep it false.
	 */
	private boolean oldRCPAScreen = false;

	@Override
	public Map<String, Object> getBundle() {
		return bundle;
	}

	@Override
	public void update() {
		super.update();
		// Lets a caller refresh the list from outside, through the same loader as the first load.
		loadData(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			oldRCPAScreen = BaseService.getSystemValue(getActivity(),
					"SHOW_OLD_RCPA", "0").equalsIgnoreCase("1") ? true
					: false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Needed for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.chemist_visit_doctor_rx_fragment,
				container, false);

		mVisit = (ChemistVisit) getBundle().get("chemist_visit");

		mListView = (ListView) rootView
				.findViewById(R.id.chemist_visits_doctor_rx_list);
		mProgressBar = (ProgressBar) rootView
				.findViewById(R.id.chemist_visits_doctor_rx_loader);
		mNoRecords = (RelativeLayout) rootView
				.findViewById(R.id.chemist_visits_doctor_rx_no_records_found);

		// Called after the three views are bound, because the task's onPreExecute changes their
		// visibility at once.
		loadData(true);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.chemist_visit, menu);

		MenuItem menuItem = menu.findItem(R.id.action_chemist_visit_add);
		// Replaces the add item's icon with a white 28dp plus glyph drawn from an icon font.
		menuItem.setIcon(new FontIconDrawable(getActivity(),
				FontIconValue.flaticon_fontawesome_plus25,
				FontFaceCode.ICON_FONTAWESOME).colorRes(R.color.white).sizeDp(
				28));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// No item id is checked, so any selected item runs this flow. The checks go in order: a
		// visit date after now, a global reporting lock, then a lock on the visit's day; only when
		// all pass is an add screen opened.
		if (new Date(mVisit.getVisitDateLong()).after(new Date())) {
			this.toast("You can't report for future date.");
		} else {
			if (!BaseService.isReportingLocked(getActivity()
					.getApplicationContext())) {
				if (BaseService.isReportingDayLocked(getActivity()
						.getApplicationContext(),
						new Date(mVisit.getVisitDateLong()))) {
					this.toast(R.string.reporting_day_locked);
				} else {
					
					// The flag read in onCreate chooses the older add screen; otherwise the
					// current one is used.
					Intent intent = null;
					if(oldRCPAScreen){
						intent = new Intent(getActivity(), AddChemistVisitDoctorRxOldActivity.class);
					}else{
						intent = new Intent(getActivity(), AddChemistVisitDoctorRxActivity.class);
					}
					intent.putExtra("chemist_visit", mVisit);
					// The visit goes along as an extra, with request code 1.
					startActivityForResult(intent, 1);

				}
			} else {
				this.toast("Your reporting has been locked. Please contact Infinity helpdesk");
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * With refresh false nothing happens. The service is created once from the application context
	 * and reused on later loads.
	 */
	public void loadData(boolean refresh) {
		try {
			if (refresh) {
				service = (service == null) ? new ModelService(getActivity()
						.getApplicationContext()) : service;
				new DataLoaderTask().execute();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error loading brands for doctor visit", e);
		}
	}

	/**
	 * @Description Background Asynch task to fetch chemist visit doctor rx data
	 * 
	 */
	private class DataLoaderTask extends
			AsyncTask<String, Void, List<ChemistVisitDoctorRx>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			mNoRecords.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected List<ChemistVisitDoctorRx> doInBackground(String... data) {
			List<ChemistVisitDoctorRx> result = null;

			try {
				// Server-side records are fetched only for a visit with a reference id, and
				// deleted ones are excluded by the query.
				if (StringUtils.hasText(mVisit.getReferenceId())) {
					result = service
							.find(ChemistVisitDoctorRx.class,
									new NorviroCriteria<ChemistVisitDoctorRx>(
											ChemistVisitDoctorRx.class)
											.where("chemistVisitRefId",
													mVisit.getReferenceId())
											.where("deleted", "0"));
				}

				// The key is the doctor reference id joined directly to the own-brand reference
				// id, e.g. "D12" and "B7" give "D12B7"; a later duplicate from the first query
				// overwrites an earlier one.
				Map<String, ChemistVisitDoctorRx> rxMap = new HashMap<String, ChemistVisitDoctorRx>();
				if (result != null && !result.isEmpty()) {
					for (ChemistVisitDoctorRx visitDoctorRx : result) {
						rxMap.put(visitDoctorRx.getDoctorRefId()
								+ visitDoctorRx.getOwnBrandRefId(),
								visitDoctorRx);
					}
				}

				// Local records are matched by the visit's local id as a string and are not
				// filtered by the query. One is added only when no server record has its key and
				// its deleted flag is 0. Example: server holds D12B7, local holds D12B7 and D3B1
				// with deleted 0; the result is the server D12B7 plus the local D3B1.
				result = service
						.find(ChemistVisitDoctorRx.class,
								new NorviroCriteria<ChemistVisitDoctorRx>(
										ChemistVisitDoctorRx.class)
										.where("chemistVisitLocalRefId",
												String.valueOf(mVisit.getId())));

				if (result != null && !result.isEmpty()) {
					for (ChemistVisitDoctorRx visitDoctorRx : result) {
						if (!rxMap.containsKey(visitDoctorRx.getDoctorRefId()
								+ visitDoctorRx.getOwnBrandRefId())) {
							if (visitDoctorRx.getDeleted() == 0) {
								rxMap.put(visitDoctorRx.getDoctorRefId()
										+ visitDoctorRx.getOwnBrandRefId(),
										visitDoctorRx);
							}
						}
					}
				}

				// HashMap order is unspecified; the list is sorted in onPostExecute.
				result = new ArrayList<ChemistVisitDoctorRx>();
				for (Map.Entry<String, ChemistVisitDoctorRx> entry : rxMap
						.entrySet()) {
					result.add(entry.getValue());
				}

				// get beat, doctor and brands for each chemist visit doc rx
				if (result != null && result.size() > 0) {
					// Each record costs six single-row lookups: beat, doctor, own brand and four
					// competitor brands, all matched by referenceId.
					for (ChemistVisitDoctorRx item : result) {
						Beat beat = service.findOne(
								Beat.class,
								new NorviroCriteria<Beat>(Beat.class).where(
										"referenceId", item.getBeatRefId()));
						item.setBeat(beat);

						Doctor doctor = service.findOne(Doctor.class,
								new NorviroCriteria<Doctor>(Doctor.class).where(
										"referenceId", item.getDoctorRefId()));
						item.setDoctor(doctor);

						Brand brand = service.findOne(Brand.class,
								new NorviroCriteria<Brand>(Brand.class).where(
										"referenceId", item.getOwnBrandRefId()));
						item.setOwnBrand(brand);

						Competition1Brand competitionBrand1 = service.findOne(
								Competition1Brand.class,
								new NorviroCriteria<Competition1Brand>(
										Competition1Brand.class).where(
										"referenceId",
										item.getCompetitionBrand1RefId()));
						item.setCompetitionBrand1(competitionBrand1);

						Competition1Brand competitionBrand2 = service.findOne(
								Competition1Brand.class,
								new NorviroCriteria<Competition1Brand>(
										Competition1Brand.class).where(
										"referenceId",
										item.getCompetitionBrand2RefId()));
						item.setCompetitionBrand2(competitionBrand2);

						Competition1Brand competitionBrand3 = service.findOne(
								Competition1Brand.class,
								new NorviroCriteria<Competition1Brand>(
										Competition1Brand.class).where(
										"referenceId",
										item.getCompetitionBrand3RefId()));
						item.setCompetitionBrand3(competitionBrand3);

						Competition1Brand competitionBrand4 = service.findOne(
								Competition1Brand.class,
								new NorviroCriteria<Competition1Brand>(
										Competition1Brand.class).where(
										"referenceId",
										item.getCompetitionBrand4RefId()));
						item.setCompetitionBrand4(competitionBrand4);
					}
				}
			} catch (Exception e) {
				// On an error the method returns whatever result held when it was thrown, which
				// may be null, an unmerged query result or a partly filled list.
				Log.e(TAG,
						"Error while fetching list of chemist visit doctor rx",
						e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(final List<ChemistVisitDoctorRx> result) {

			// A null or empty result shows the no-records view instead of the list.
			if (result != null && result.size() > 0) {
				// sort the data
				Collections.sort(result);

				// data available, create adapter and show in list
				mAdapter = new ChemistVisitDoctorRxListAdapter(getActivity(),
						// speed scroll listener, optimize view when user scroll
						// up and down
						new SpeedScrollListener(),
						// doctor rx data
						result,
						// action listener, handles delete
						new CardViewListener() {
							@Override
							public void onAction(NorviroModel data, int actionCode) {
								switch (actionCode) {
								// Delete repeats the same three checks as adding a record.
								case CHEMIST_VISIT_DELETE_DOC_RX:
									if (data != null) {

										if (new Date(mVisit.getVisitDateLong())
												.after(new Date())) {
											ChemistVisitDoctorRxFragment.this
													.toast("You can't report for future date.");
										} else {
											if (!BaseService
													.isReportingLocked(getActivity()
															.getApplicationContext())) {
												if (BaseService
														.isReportingDayLocked(
																getActivity()
																		.getApplicationContext(),
																new Date(
																		mVisit.getVisitDateLong()))) {
													ChemistVisitDoctorRxFragment.this
															.toast(R.string.reporting_day_locked);
												} else {
													// The hosting activity must be an AsyncActivity for
													// the success toast's cast.
													try {
														// For a visit with a reference id, the row is marked
														// unsynced and deleted before delete(data, true); a
														// visit without one uses the one-argument delete.
														if (StringUtils
																.hasLength(mVisit
																		.getReferenceId())) {
															data.setSynced(0);
															data.setDeleted(1);
															service.delete(data,
																	true);
														} else {
															service.delete(data);
														}

														((AsyncActivity) getActivity())
																.toast("Record deleted successfully");
													} catch (Exception e) {
														Log.e(TAG,
																"Error while deleting Chemist Visit Doc rx",
																e);
													} finally {
														// Reloads even when deletion threw, so the list
														// reflects the stored state.
														loadData(true);
													}
												}
											} else {
												ChemistVisitDoctorRxFragment.this
														.toast("Your reporting has been locked. Please contact Infinity helpdesk");
											}
										}
									}
									break;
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

			// The progress bar is hidden on both paths.
			mProgressBar.setVisibility(View.GONE);
		}
	}
}
