/*
 * Collects a POB entry for a doctor visit (brand, SKU, ordered count and notes) and saves it
 * through the service on a background task. A brand must be picked first: picking one clears any
 * SKU, re-enables the SKU picker, and its reference id is sent to the SKU picker. A picked SKU is
 * checked against the non-deleted POBs already stored for the visit. save validates the brand and
 * SKU, builds the record and starts SaveDataTask. On success the task sets the saved flag and
 * finishes, so the caller gets RESULT_OK.
 */
package com.norviro.android.apps.sfe;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitPOB;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.List;

public class AddDoctorVisitPobActivity extends AbstractAsyncActivity
		implements OnClickListener {

	private static final String TAG = AddDoctorVisitPobActivity.class
			.getSimpleName();
	private static final int REQUEST_CODE_BRAND_PICKER = 1;
	private static final int REQUEST_CODE_SKU_PICKER = 2;

	private PickerView mPickerBrand;
	private PickerView mPickerSku;
	private EditText mSamplesOrdered;
	private EditText mNotes;

	/**
	 * Read from the "doctor_visit" extra; the duplicate lookup and save both depend on its ids.
	 */
	private DoctorVisit mDoctorVisit;
	private DoctorVisitPOB mDoctorVisitPob;

	private Brand mPickedBrand;
	private Sku mPickedSku;
	private Button btnCancel;
	private Button btnSave;

	/**
	 * Set only by SaveDataTask after the service call succeeds; finish reads it to report
	 * RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;
	NorviroService service;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor_visit_pob);

		mDoctorVisit = (DoctorVisit) getIntent()
				.getSerializableExtra("doctor_visit");

		mPickerBrand = (PickerView) this
				.findViewById(R.id.add_doc_visit_pob_brand_picker);
		mPickerSku = (PickerView) this
				.findViewById(R.id.add_doc_visit_pob_sku_picker);
		mSamplesOrdered = (EditText) this
				.findViewById(R.id.add_doc_visit_pob_samples_ordered);
		mNotes = (EditText) this.findViewById(R.id.add_doc_visit_pob_notes);

		btnCancel = (Button) findViewById(R.id.add_doc_visit_pob_btn_cancel);
		btnSave = (Button) findViewById(R.id.add_doc_visit_pob_btn_save);

		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		// The SKU picker starts disabled until a brand is picked, and its listener below also
		// shakes the brand picker when no brand is set.
		mPickerSku.setClickable(false);

		mPickerBrand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerBrandActivity.class), REQUEST_CODE_BRAND_PICKER);
			}
		});

		mPickerSku.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (mPickedBrand == null) {
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
							.playOn(mPickerBrand);
				} else {
					final Intent pickerIntent = new Intent(
							getApplicationContext(), PickerSkuActivity.class);
					// The picked brand's reference id is passed under "brand_ref_id".
					pickerIntent.putExtra("brand_ref_id",
							mPickedBrand.getReferenceId());
					startActivityForResult(pickerIntent,
							REQUEST_CODE_SKU_PICKER);
				}
			}
		});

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

		// The launching intent goes back unchanged; unlike the brand screen, the POB is saved here
		// rather than passed back.
		if (isSavedSuccessfully) {
			final Intent resultIntent = this.getIntent();
			this.setResult(Activity.RESULT_OK, resultIntent);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public boolean onNavigateUp() {
		this.finish();
		return super.onNavigateUp();
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			// SaveDataTask uses this field. If it stays null, the background save throws, the
			// error is caught there, and the failure toast is shown.
			service = new ModelService(this.getApplicationContext());
		} catch (final Exception e) {
			Log.e(TAG, "Error in starting Add Doctor Visit POB Activity", e);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_BRAND_PICKER:
				this.mPickedBrand = (Brand) data
						.getSerializableExtra("picked_item");
				if (this.mPickedBrand != null) {
					// A new brand invalidates any earlier SKU, so the SKU is cleared and its title
					// reset to the prompt.
					mPickedSku = null;
					mPickerSku.setTitle(getResources().getString(
							R.string.label_picker_select_sku));
					mPickerSku.setClickable(true);
					this.mPickerBrand.setTitle(mPickedBrand.getName());
				}
				break;
			case REQUEST_CODE_SKU_PICKER:
				this.mPickedSku = (Sku) data.getSerializableExtra("picked_item");
				if (this.mPickedSku != null) {

					// check if a POB for this product already added.
					try {
						// This lookup uses its own local service instance, not the field.
						final NorviroService service = new ModelService(
								this.getApplicationContext());

						List<DoctorVisitPOB> doctorVisitPOBs = null;
						// When the visit has a reference id, existing POBs are matched on
						// doctorVisitRefId. Otherwise they are matched on doctorVisitLocalRefId,
						// using the local id as a string. Both queries also require deleted = "0".
						if (StringUtils.hasText(mDoctorVisit.getReferenceId())) {

							doctorVisitPOBs = service.find(
									DoctorVisitPOB.class,
									new NorviroCriteria<DoctorVisitPOB>(
											DoctorVisitPOB.class).where(
											"doctorVisitRefId",
											mDoctorVisit.getReferenceId())
											.where("deleted", "0"));

						} else {

							doctorVisitPOBs = service
									.find(DoctorVisitPOB.class,
											new NorviroCriteria<DoctorVisitPOB>(
													DoctorVisitPOB.class)
													.where("doctorVisitLocalRefId",
															String.valueOf(mDoctorVisit
																	.getId()))
													.where("deleted", "0"));
						}
						// If, say, SKU "S7" already has a POB on this visit, the user gets a toast
						// and the pick is cleared while the picker title keeps its earlier text.
						for (final DoctorVisitPOB doctorVisitPob : doctorVisitPOBs) {
							if (mPickedSku.getReferenceId().equals(
									doctorVisitPob.getSkuRefId())) {
								toast("Product POB already added for the doctor");
								mPickedSku = null;
								return;
							}
						}

					} catch (Exception e) {
						// A failed lookup clears the pick instead of accepting an SKU that was
						// never checked.
						Log.e(TAG, "Error while checking existing doctor visit pob", e);
						toast("Sorry, having some trouble in processing your request..\nPlease try later.");
						mPickedSku = null;
						return;
					}

					this.mPickerSku.setTitle(String.valueOf(this.mPickedSku
							.getName()));
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (R.id.add_doc_visit_pob_btn_cancel == v.getId()) {
			finish();
		}

		if (R.id.add_doc_visit_pob_btn_save == v.getId()) {
			save();
		}
	}

	/**
	 * Only the brand and SKU are required; the ordered count and the notes may be empty.
	 */
	private void save() {
		if (mPickedBrand == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand);
		} else if (mPickedSku == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerSku);
		} else {
			mDoctorVisitPob = new DoctorVisitPOB();

			mDoctorVisitPob.setDoctorVisitRefId(mDoctorVisit.getReferenceId());
			mDoctorVisitPob.setDoctorVisitLocalRefId(mDoctorVisit.getId());

			mDoctorVisitPob.setBrandRefId(mPickedBrand.getReferenceId());

			mDoctorVisitPob.setSkuRefId(mPickedSku.getReferenceId());

			// An empty field gives 0 ordered samples.
			mDoctorVisitPob
					.setSamplesOrdered(TextUtils.isEmpty(mSamplesOrdered
							.getText()) ? 0 : Integer.valueOf(String
							.valueOf(mSamplesOrdered.getText())));
			// An empty notes field is stored as an empty string.
			mDoctorVisitPob.setNotes(String.valueOf(mNotes.getText()));
			mDoctorVisitPob.setDailyActivityRefId(mDoctorVisit
					.getDailyActivityRefId());

			// save returns at once; the outcome is handled in onPostExecute on the UI thread.
			new SaveDataTask().execute();
		}
	}

	/**
	 * Writes mDoctorVisitPob through the service off the UI thread, with a progress dialog shown
	 * for the whole write.
	 */
	private class SaveDataTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..", false);
		}

		@Override
		protected Boolean doInBackground(final String... params) {
			// Any exception from the write leaves the result false, and the error is logged.
			boolean result = false;
			try {
				service.save(mDoctorVisitPob);
				result = true;
			} catch (final Exception e) {
				Log.e(TAG, "Error while saving doctor visit pob", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			dismissProgressDialog();
			// Setting the flag before finish is what makes finish return RESULT_OK. On failure the
			// screen stays open so the user can retry.
			if (result) {
				isSavedSuccessfully = true;
				finish();
				toast("Data saved.");
			} else {
				toast("Sorry, having some trouble in processing your request..\nPlease try later.");
			}
		}
	}
}
