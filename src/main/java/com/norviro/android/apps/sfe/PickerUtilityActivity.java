/*
 * Builds a picker of utility inventory batches that can still be issued. A background task loads
 * every UtilityInventory and drops batches with zero balance or a past expiry. It attaches the
 * matching Utility to each kept batch and hands the list, sorted by natural order, to a
 * PickerUtilityAdapter. The query runs again on every onStart.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norviro.android.apps.sfe.adapter.PickerUtilityAdapter;
import com.norviro.android.apps.sfe.model.Utility;
import com.norviro.android.apps.sfe.model.UtilityInventory;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PickerUtilityActivity extends
		AbstractPickerActivity<UtilityInventory> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilterText.setHint("Type to filter utilities");
	}

	@Override
	protected void onStart() {
		super.onStart();
		new PickerUtilityActivity.DataLoaderTask().execute();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onNavigateUp() {
		return super.onNavigateUp();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private class DataLoaderTask extends
			AsyncTask<String, Void, List<UtilityInventory>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoader();
		}

		@Override
		protected List<UtilityInventory> doInBackground(String... data) {
			// Starts as an empty list, not null, so onPostExecute always binds an adapter. If an
			// exception is thrown partway, the batches added so far are still returned.
			List<UtilityInventory> result = new ArrayList<UtilityInventory>();
			try {
				List<UtilityInventory> resultInventories = service.find(
						UtilityInventory.class,
						new NorviroCriteria<UtilityInventory>(
								UtilityInventory.class));
				if (resultInventories == null) {
					toast("No Utility Available in  System.");
					finish();
				}
				Calendar calendar = Calendar.getInstance();
				for (UtilityInventory inventory : resultInventories) {
					if (inventory.getBalance() == 0) {
						continue;
					}
					// An expiry of 0 means the batch never expires. Otherwise a batch expiring at
					// or before now is skipped: with expiry 1000 ms and now 1000 ms it is dropped.
					if (inventory.getExpiryDate() != 0
							&& calendar.getTimeInMillis() >= inventory
									.getExpiryDate()) {
						continue;
					}
					// Finds the first kept batch with the same input id (compared ignoring case)
					// that expires later. The new batch is inserted before it and reuses its
					// Utility, so no second lookup is made.
					int index = -1;
					for (UtilityInventory invn : result) {
						if (invn.getInputId().equalsIgnoreCase(
								inventory.getInputId())
								&& invn.getExpiryDate() > inventory
										.getExpiryDate()) {
							index = result.indexOf(invn);
							inventory.setUtility(invn.getUtility());
							break;
						}
					}
					if (index >= 0) {
						result.add(index, inventory);
					} else {
						// When no later-expiring batch of that input id is kept yet, the Utility
						// is fetched by referenceId and the batch goes to the end. The final sort
						// sets the order that is shown.
						inventory.setUtility(service.findOne(Utility.class,
								new NorviroCriteria<Utility>(Utility.class).where(
										"referenceId", inventory.getInputId())));
						result.add(inventory);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<UtilityInventory> result) {
			if (result != null) {
				Collections.sort(result);
				mAdapter = new PickerUtilityAdapter(getApplicationContext(),
						result);
				mListView.setAdapter(mAdapter);
			}
			hideLoader();
			mFilterText.setFocusableInTouchMode(true);
		}

	}

}
