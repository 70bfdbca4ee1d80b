/*
 * Lets the user add a product order line (POB) to a chemist visit received in the launching
 * intent. The user picks a brand, then a SKU of that brand, then enters a sample count and
 * optional notes. Each SKU pick is checked against the visit's existing, non-deleted POB rows, so
 * one SKU appears at most once per visit. save() validates the form and builds the POB.
 * SaveDataTask then writes it through the service created in onStart, and on success finish()
 * hands RESULT_OK back to the caller.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitPOB;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.List;

public class AddChemistVisitPobActivity extends AbstractAsyncActivity implements
		View.OnClickListener {

	private static final String TAG = AddChemistVisitPobActivity.class
			.getSimpleName();

	private PickerView mPickerBrand, mPickerSku;

	/**
	 * Visit passed in under "chemist_visit". Its reference id or local row id both links the new
	 * POB to the visit and scopes the duplicate-SKU lookup.
	 */
	private ChemistVisit mVisit;

	private Brand mPickedBrand;

	private Sku mPickedSku;

	/**
	 * Filled completely by save() before SaveDataTask starts, then read by the task's worker
	 * thread.
	 */
	private ChemistVisitPOB mChemistVisitPob;

	private EditText mSamplesOrdered, mNotes;

	private Button btnCancel, btnSave;

	private static final int REQUEST_CODE_BRAND_PICKER = 1;

	private static final int REQUEST_CODE_SKU_PICKER = 2;

	/**
	 * Built in onStart and used by SaveDataTask. If the ModelService constructor throws, it stays
	 * null, the save call throws inside the task's try, and the user sees the failure toast.
	 */
	NorviroService service;

	/**
	 * Set only in onPostExecute after a successful write. finish() reads it to decide whether to
	 * return RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_chemist_visit_pob);
		mVisit = (ChemistVisit) getIntent().getSerializableExtra(
				"chemist_visit");

		mPickerBrand = (PickerView) findViewById(R.id.add_chemist_visit_pob_brand_picker);
		mPickerSku = (PickerView) findViewById(R.id.add_chemist_visit_pob_sku_picker);
		mSamplesOrdered = (EditText) findViewById(R.id.add_chemist_visit_pob_samples_ordered);
		mNotes = (EditText) findViewById(R.id.add_chemist_visit_pob_notes);
		btnCancel = (Button) findViewById(R.id.add_chemist_visit_pob_btn_cancel);
		btnSave = (Button) findViewById(R.id.add_chemist_visit_pob_btn_save);

		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		// SKU picker stays disabled until a brand is picked
		mPickerSku.setClickable(false);

		// Brand Picker
		mPickerBrand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerBrandActivity.class),
						AddChemistVisitPobActivity.REQUEST_CODE_BRAND_PICKER);
			}
		});

		// SKU Picker
		mPickerSku.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The SKU picker is given the brand's reference id to filter on, so a brand must
				// be picked first. Until then the brand picker is shaken instead.
				if (mPickedBrand == null) {

					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
							.playOn(mPickerBrand);

				} else {

					Intent intent = new Intent(getApplicationContext(),
							PickerSkuActivity.class);
					intent.putExtra("brand_ref_id",
							mPickedBrand.getReferenceId());
					startActivityForResult(intent,
							AddChemistVisitPobActivity.REQUEST_CODE_SKU_PICKER);
				}
			}
		});

		// Only digits can be typed, so the count cannot be negative or carry a sign when save()
		// parses it.
		mSamplesOrdered.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));

		resetActionBar();
	}

	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public void finish() {
		// The caller gets RESULT_OK and its own launch intent back only after a save. Otherwise no
		// result is set, and Android reports RESULT_CANCELED.
		if (isSavedSuccessfully) {
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onNavigateUp() {
		finish();
		return super.onNavigateUp();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			service = new ModelService(getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG, "Error in starting Add Doctor Visit POB Activity", e);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns no selection, so the returned data is read only on RESULT_OK.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case AddChemistVisitPobActivity.REQUEST_CODE_BRAND_PICKER:
				mPickedBrand = (Brand) data.getSerializableExtra("picked_item");

				// Any brand pick, even the same brand again, clears the SKU and resets its title,
				// because the old SKU may not belong to the new brand.
				if (mPickedBrand != null) {
					mPickedSku = null;

					mPickerSku.setTitle(getResources().getString(
							R.string.label_picker_select_sku));
					mPickerSku.setClickable(true);
					mPickerBrand.setTitle(mPickedBrand.getName());
				}
				break;
			case AddChemistVisitPobActivity.REQUEST_CODE_SKU_PICKER:
				mPickedSku = (Sku) data.getSerializableExtra("picked_item");

				if (mPickedSku != null) {

					List<ChemistVisitPOB> existpobList;
					try {
						NorviroService service = new ModelService(getApplicationContext());
						// A visit that already has a server reference id is matched on it.
						// Otherwise it is matched on its local row id as text, for example id 42
						// becomes "42". Only rows with deleted "0" count.
						if (StringUtils.hasText(mVisit.getReferenceId())) {
							existpobList = service.find(ChemistVisitPOB.class,
									new NorviroCriteria<ChemistVisitPOB>(
											ChemistVisitPOB.class).where(
											"chemistVisitRefId",
											mVisit.getReferenceId()).where(
											"deleted", "0"));
						} else {
							existpobList = service.find(ChemistVisitPOB.class,
									new NorviroCriteria<ChemistVisitPOB>(
											ChemistVisitPOB.class).where(
											"chemistVisitLocalRefId",
											String.valueOf(mVisit.getId()))
											.where("deleted", "0"));
						}
						// Reject a SKU that already has a POB on this visit
						for (ChemistVisitPOB pob : existpobList) {
							// On a match the pick is dropped and the method returns before the
							// title update, so the SKU picker keeps its earlier title.
							if (mPickedSku.getReferenceId().equals(
									pob.getSkuRefId())) {
								toast("Product POB already added for the chemist");

								mPickedSku = null;
								return;
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "Error while checking existing chemist visit pob", e);
						toast("Sorry, having some trouble in processing your request..\nPlease try later.");
						mPickedSku = null;
						return;
					}
					// If the duplicate lookup throws, the picked SKU is cleared and not shown.
					mPickerSku.setTitle(String.valueOf(mPickedSku.getName()));
				}

				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (R.id.add_chemist_visit_pob_btn_cancel == v.getId()) {
			finish();
		}
		if (R.id.add_chemist_visit_pob_btn_save == v.getId()) {
			save();
		}
	}

	private void save() {
		
		// Checks run in the order brand, SKU, sample count, and only the first failing view is
		// shaken. For example, "0" parses to 0, which is below 1 and fails, while "12" passes.
		if (mPickedBrand == null) {
			
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
					.playOn(mPickerBrand);

		} else if (mPickedSku == null) {
			
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
					.playOn(mPickerSku);

		} else if (TextUtils.isEmpty(mSamplesOrdered.getText())
				|| Integer
						.valueOf(String.valueOf(mSamplesOrdered.getText())) < 1) {
			
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
					.playOn(mSamplesOrdered);

		} else {

			// A new POB is built on each valid save. Both the visit's reference id and its local
			// id are stored, so the row can be tied back whether or not the visit has a server id.
			mChemistVisitPob = new ChemistVisitPOB();
			mChemistVisitPob.setChemistVisitRefId(mVisit.getReferenceId());
			mChemistVisitPob.setChemistVisitLocalRefId(mVisit.getId());
			mChemistVisitPob.setBrandRefId(mPickedBrand.getReferenceId());
			mChemistVisitPob.setSkuRefId(mPickedSku.getReferenceId());
			// After the check above the field is never empty here, so the stored count is the same
			// number of at least 1.
			mChemistVisitPob
					.setSamplesOrdered((TextUtils
							.isEmpty(mSamplesOrdered.getText()) ? 0 : Integer
							.valueOf(String.valueOf(mSamplesOrdered.getText()))));
			mChemistVisitPob.setNotes(String.valueOf(mNotes.getText()));
			mChemistVisitPob.setDailyActivityRefId(mVisit
					.getDailyActivityRefId());
			// The write runs off the UI thread. The form stays filled until onPostExecute finishes
			// the activity.
			new SaveDataTask().execute();
		}
	}

	private class SaveDataTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..", false);
		}

		@Override
		protected Boolean doInBackground(String... data) {
			Boolean result = false;
			try {
				service.save(mChemistVisitPob);
				result = true;
			} catch (Exception e) {
				Log.e(AddChemistVisitPobActivity.TAG,
						"Error while saving doctor visit pob", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			if (result) {
				// The flag is set before finish() so that finish() attaches RESULT_OK.
				isSavedSuccessfully = true;
				finish();
				toast("Data saved successfully.");
			} else {
				toast("Sorry, having some trouble in processing your request..\nPlease try later.");
			}
		}
	}
}
