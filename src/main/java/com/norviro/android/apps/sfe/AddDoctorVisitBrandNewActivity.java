/*
 * Builds one brand entry for a doctor visit from four picker screens and a digits-only samples
 * field, then hands it back to the screen that launched it. Each picker tile starts a picker
 * activity under its own request code, and onActivityResult stores the returned "picked_item". A
 * brand or sequence that is already in the doctor_visit_brands list passed in is rejected. save
 * checks the fields in a fixed order and shakes the first missing one. Only when every field is
 * set does it build the record, put it on the launching intent and finish, so that finish returns
 * RESULT_OK with that intent.
 */
package com.norviro.android.apps.sfe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.BrandMessage;
import com.norviro.android.apps.sfe.model.BrandSequence;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.LevelOfBrandPrescription;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroService;

import java.util.ArrayList;

public class AddDoctorVisitBrandNewActivity extends AbstractAsyncActivity implements
		OnClickListener {

	/**
	 * onActivityResult tells the pickers apart only by these codes, so each one must be distinct.
	 */
	private static final int REQUEST_CODE_BRAND_PICKER = 1;
	private static final int REQUEST_CODE_SEQUENCE_PICKER = 2;
	private static final int REQUEST_CODE_LEVEL_OF_PESC_PICKER = 3;
	private static final int REQUEST_CODE_MESSAGE_PICKER = 4;

	private RelativeLayout mPickerBrand;
	private RelativeLayout mPickerSequence;
	private RelativeLayout mPickerLevelOfPres;
	private RelativeLayout mPickerMessage;

	/**
	 * These labels echo the picked values and go back to their prompt text when a duplicate pick
	 * is rejected.
	 */
	private TextView mTextBrand, mTextSequence, mTextLevelOfPres,
			mTextMessage;

	private DoctorVisit mDoctorVisit;
	private DoctorVisitBrand mDoctorVisitBrand;

	/**
	 * Each stays null until its picker returns RESULT_OK with a non-null item, and save refuses to
	 * build the record while any of the four is null.
	 */
	private Brand mPickedBrand;
	private BrandSequence mPickedSequence;
	private LevelOfBrandPrescription mPickedLevelOfPres;
	private BrandMessage mPickedMessage;
	private EditText mSamplesLeft;
	private Button btnCancel;
	private Button btnSave;

	/**
	 * Set only in save, just before finish; finish and finishActivity read it to decide whether to
	 * report RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;
	private boolean softCreate = false;

	/**
	 * Replaced in onCreate by the "doctor_visit_brands" extra. If that extra is absent the field
	 * becomes null, the duplicate loops throw inside their try blocks, and the pick is accepted
	 * without a check.
	 */
	private ArrayList<DoctorVisitBrand> doctorVisitBrands = new ArrayList<DoctorVisitBrand>();
	NorviroService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor_visit_brand);

		// save reads both ids and the daily activity id from this visit, so the caller must supply
		// it.
		mDoctorVisit = (DoctorVisit) getIntent().getSerializableExtra(
				"doctor_visit");
		doctorVisitBrands = (ArrayList<DoctorVisitBrand>) getIntent()
				.getSerializableExtra("doctor_visit_brands");
		softCreate = getIntent().getBooleanExtra("softCreate", false);

		mPickerBrand = (RelativeLayout) this
				.findViewById(R.id.add_doc_visit_brand_brand_picker);
		mPickerSequence = (RelativeLayout) this
				.findViewById(R.id.add_doc_visit_brand_sequence_picker);
		mPickerLevelOfPres = (RelativeLayout) this
				.findViewById(R.id.add_doc_visit_brand_level_of_pres_picker);
		mPickerMessage = (RelativeLayout) this
				.findViewById(R.id.add_doc_visit_brand_message_picker);

		mSamplesLeft = (EditText) this
				.findViewById(R.id.add_doc_visit_brand_samples_left);

		mTextBrand = (TextView) this
				.findViewById(R.id.add_doc_visit_brand_picked_brand);
		mTextSequence = (TextView) this
				.findViewById(R.id.add_doc_visit_brand_picked_sequence);
		mTextLevelOfPres = (TextView) this
				.findViewById(R.id.add_doc_visit_brand_picked_level_of_pres);
		mTextMessage = (TextView) this
				.findViewById(R.id.add_doc_visit_brand_picked_message);

		btnCancel = (Button) findViewById(R.id.add_doctor_visit_brand_btn_cancel);
		btnSave = (Button) findViewById(R.id.add_doctor_visit_brand_btn_save);

		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		mPickerBrand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerBrandActivity.class), REQUEST_CODE_BRAND_PICKER);
			}
		});

		mPickerSequence.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerBrandSequenceActivity.class),
						REQUEST_CODE_SEQUENCE_PICKER);
			}
		});

		mPickerLevelOfPres.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerLevelOfPrescriptionActivity.class),
						REQUEST_CODE_LEVEL_OF_PESC_PICKER);
			}
		});

		mPickerMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerBrandMessageActivity.class),
						REQUEST_CODE_MESSAGE_PICKER);
			}
		});

		// Only the ten digits can be typed, so no sign or decimal point reaches the parse in save;
		// a value that is too large can still fail there.
		mSamplesLeft.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));

		resetActionBar();
	}

	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	/**
	 * The result must be set before super.finish to reach the caller. The intent returned is the
	 * one that started this screen, carrying the extras save added. Cancel and back leave the flag
	 * false, so no RESULT_OK is set.
	 */
	@Override
	public void finish() {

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

		// A new service is created each time the screen starts. If construction throws, the error
		// is only logged and the field keeps its earlier value.
		try {
			service = new ModelService(this.getApplicationContext());
		} catch (final Exception e) {
			Log.e(TAG, "Error in starting Add Doctor Visit Brand Activity", e);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// A cancelled picker returns a result other than OK, which leaves every earlier pick and
		// label untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_BRAND_PICKER:
				this.mPickedBrand = (Brand) data
						.getSerializableExtra("picked_item");
				if (this.mPickedBrand != null) {

					// check if brand already added for doctor

					try {
						// Compares the picked brand's referenceId with each existing entry's
						// brandRefId. For example, if the list holds brandRefId "B1" and brand
						// "B1" is picked, the user gets a toast, the pick is cleared and the
						// method returns early, skipping super.onActivityResult.
						for (DoctorVisitBrand doctorVisitBrand : doctorVisitBrands) {
							if (mPickedBrand.getReferenceId().equals(
									(doctorVisitBrand.getBrandRefId()))) {
								toast("Brand already added for the doctor");
								mPickedBrand = null;
								mTextBrand
										.setText(R.string.label_picker_select_brand);
								return;
							}
						}

					} catch (Exception e) {

					}

					// Reached only when no existing entry matched, or when the loop threw.
					this.mTextBrand.setText(this.mPickedBrand.getName());
				}
				break;
			case REQUEST_CODE_SEQUENCE_PICKER:
				this.mPickedSequence = (BrandSequence) data
						.getSerializableExtra("picked_item");
				if (this.mPickedSequence != null) {

					// check if already added.

					try {
						for (DoctorVisitBrand doctorVisitBrand : doctorVisitBrands) {
							// Works like the brand check, but on sequenceRefId, so a sequence can
							// appear only once among this doctor's entries, whatever the brand.
							if (mPickedSequence.getReferenceId()
									.equals((doctorVisitBrand
											.getSequenceRefId()))) {
								toast("Selected Sequence already added for this doctor.");
								mPickedSequence = null;
								mTextSequence
										.setText(R.string.label_picker_select_brand_sequence);
								return;
							}
						}

					} catch (Exception e) {

					}

					// The sequence is shown as its numeric value, not as a name.
					this.mTextSequence.setText(String
							.valueOf(this.mPickedSequence.getSequence()));
				}
				break;
			case REQUEST_CODE_LEVEL_OF_PESC_PICKER:
				this.mPickedLevelOfPres = (LevelOfBrandPrescription) data
						.getSerializableExtra("picked_item");
				if (this.mPickedLevelOfPres != null) {
					// The level and message pickers have no duplicate check, so the same value can
					// be reused across entries.
					this.mTextLevelOfPres.setText(this.mPickedLevelOfPres
							.getName());
				}
				break;

			case REQUEST_CODE_MESSAGE_PICKER:
				this.mPickedMessage = (BrandMessage) data
						.getSerializableExtra("picked_item");
				if (this.mPickedMessage != null) {
					this.mTextMessage.setText(this.mPickedMessage.getName());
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
		// The two checks are independent, but a view id matches at most one of them.
		if (R.id.add_doctor_visit_brand_btn_cancel == v.getId()) {
			finish();
		}

		if (R.id.add_doctor_visit_brand_btn_save == v.getId()) {
			save();
		}
	}

	/**
	 * Validates in the order brand, sequence, level, message, samples, and only the first missing
	 * field gets the Tada animation. Nothing is built until all five pass.
	 */
	private void save() {
		if (mPickedBrand == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand);
		} else if (mPickedSequence == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerSequence);
		} else if (mPickedLevelOfPres == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
					.playOn(mPickerLevelOfPres);
		} else if (mPickedMessage == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerMessage);
		} else if (TextUtils.isEmpty(mSamplesLeft.getText())) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mSamplesLeft);
			toast("Sample Value can't be Empty.");

		} else {
			// A fresh record is made on each successful save. It takes both the visit's reference
			// id and its local id, plus the reference id and object of each pick.
			mDoctorVisitBrand = new DoctorVisitBrand();

			mDoctorVisitBrand.setDoctorVisitRefId(mDoctorVisit
					.getReferenceId());
			mDoctorVisitBrand.setDoctorVisitLocalRefId(mDoctorVisit.getId());

			mDoctorVisitBrand.setBrandRefId(mPickedBrand.getReferenceId());
			mDoctorVisitBrand.setBrand(mPickedBrand);

			mDoctorVisitBrand.setSequenceRefId(mPickedSequence
					.getReferenceId());
			mDoctorVisitBrand.setSequence(mPickedSequence);

			mDoctorVisitBrand
					.setLevelOfBrandPrescriptionRefId(mPickedLevelOfPres
							.getReferenceId());
			mDoctorVisitBrand.setLevel(mPickedLevelOfPres);

			mDoctorVisitBrand.setMessageRefId(mPickedMessage.getReferenceId());
			mDoctorVisitBrand.setMessage(mPickedMessage);

			try {
				// The empty case yields 0, but the earlier branch already rejects empty text, so
				// here the text is a non-empty run of digits. Integer.valueOf throws
				// NumberFormatException above 2147483647 (for example "3000000000"), and that case
				// is reported as too large without finishing.
				mDoctorVisitBrand
						.setSamplesLeft(TextUtils.isEmpty(mSamplesLeft.getText()) ? 0
								: Integer.valueOf(String.valueOf(mSamplesLeft
										.getText())));
			} catch (NumberFormatException e) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mSamplesLeft);
				toast("Sample Value is too large.");
				return;
			}

			mDoctorVisitBrand.setDailyActivityRefId(mDoctorVisit
					.getDailyActivityRefId());

			// The flag must be set before finish so that finish attaches RESULT_OK. The
			// "doctor_visit_brands" key now holds this single new entry, not the list read in
			// onCreate.
			isSavedSuccessfully = true;
			getIntent().putExtra("doctor_visit", mDoctorVisit);
			getIntent().putExtra("doctor_visit_brands", mDoctorVisitBrand);
			finish();

		}
	}

	/**
	 * Sets the same result as finish before closing a child activity that was started with
	 * requestCode.
	 */
	@Override
	public void finishActivity(final int requestCode) {
		if (isSavedSuccessfully) {
			final Intent resultIntent = this.getIntent();
			this.setResult(Activity.RESULT_OK, resultIntent);
		}
		super.finishActivity(requestCode);
	}
}
