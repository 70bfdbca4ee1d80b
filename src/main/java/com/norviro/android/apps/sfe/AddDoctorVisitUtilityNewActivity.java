/*
 * Collects one input (a UtilityInventory item), a quantity and notes for a TempDoctorVisit passed
 * in the "temp_doctor_visit" extra, keeping everything in memory rather than writing through the
 * service. The picker is sent the visit's current input list, and a pick whose reference id
 * already appears in that list is refused. save validates the quantity and appends a new
 * DoctorVisitUtility to the list. It then puts the updated visit back on the launching intent and
 * finishes, so the caller reads the visit from the RESULT_OK intent.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.model.UtilityInventory;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroService;

import java.util.ArrayList;

public class AddDoctorVisitUtilityNewActivity extends AbstractAsyncActivity
		implements View.OnClickListener {

	private static final int REQUEST_CODE_UTILITY_PICKER = 1;

	private RelativeLayout mPickerUtility;
	private TextView mTextUtility;
	private EditText mNotes;
	private Button btnCancel;
	private Button btnSave;

	/**
	 * Visit edited in memory; its list of inputs serves both as the duplicate check and as the
	 * place a saved entry goes.
	 */
	private TempDoctorVisit tempDoctorVisit;
	/**
	 * Entry built by save; null until then.
	 */
	private DoctorVisitUtility doctorVisitUtility;
	private UtilityInventory mPickedUtility;

	/**
	 * Set by save just before finish, which then returns RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;

	private NorviroService service;
	private EditText etUtilityQTY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor_visit_utility);
		tempDoctorVisit = (TempDoctorVisit) getIntent().getSerializableExtra(
				"temp_doctor_visit");

		mPickerUtility = (RelativeLayout) findViewById(R.id.add_doc_visit_utility_utility_picker);
		mTextUtility = (TextView) findViewById(R.id.add_doc_visit_utility_picked_utility);
		mNotes = (EditText) findViewById(R.id.add_doc_visit_utility_notes);
		btnCancel = (Button) findViewById(R.id.add_doctor_visit_utility_btn_cancel);
		btnSave = (Button) findViewById(R.id.add_doctor_visit_utility_btn_save);
		etUtilityQTY = (EditText) findViewById(R.id.utility_quantity);

		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		mPickerUtility.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentToPickerUtility = new Intent(
						getApplicationContext(), PickerUtilityActivity.class);
				// The current list goes to the picker under "selectedNewInventory"; it may be null
				// if no input has been added yet.
				intentToPickerUtility.putExtra("selectedNewInventory",
						tempDoctorVisit.getDoctorVisitUtilities());
				startActivityForResult(intentToPickerUtility,
						REQUEST_CODE_UTILITY_PICKER);
			}
		});
		resetActionBar();
	}

	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public void finish() {
		// The launching intent is returned as the result; save has already replaced its
		// "temp_doctor_visit" extra with the updated visit.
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
		// finish runs first so the result is set before up navigation goes ahead.
		finish();
		return super.onNavigateUp();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			service = new ModelService(getApplicationContext());
		} catch (Exception e) {
			Log.e(AbstractAsyncActivity.TAG,
					"Error in starting Add Doctor Visit Utility Activity", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_UTILITY_PICKER: {
				mPickedUtility = (UtilityInventory) data
						.getSerializableExtra("picked_item");
				if (mPickedUtility != null) {
					if (tempDoctorVisit.getDoctorVisitUtilities() != null) {
						for (DoctorVisitUtility newdoctorVisitUtility : tempDoctorVisit
								.getDoctorVisitUtilities()) {
							// Matching compares the stored sapInput with the picked reference id,
							// ignoring case. A match drops the pick and returns before the
							// superclass call.
							if (newdoctorVisitUtility.getSapInput()
									.equalsIgnoreCase(
											mPickedUtility.getReferenceId())) {
								toast("Picked Input is already exist.");
								mPickedUtility = null;
								return;
							}
						}
					}
					// Only a pick that passes the check is shown and kept for save.
					mTextUtility.setText(mPickedUtility.getUtility().getName());
				}
				break;
			}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (R.id.add_doctor_visit_utility_btn_cancel == v.getId()) {
			finish();
		}
		if (R.id.add_doctor_visit_utility_btn_save == v.getId()) {
			save();
		}
	}

	private void save() {
		if (mPickedUtility == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerUtility);
		} else {
			// An input must be picked, then a quantity entered that parses to a positive value no
			// greater than the input's balance. Each failure shakes the view at fault.
			if (TextUtils.isEmpty(etUtilityQTY.getText())) {
				toast("Please Enter Quantity.");
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(etUtilityQTY);
			} else {
				int qty = 0;
				try {
					qty = Integer.parseInt(etUtilityQTY.getText().toString()
							.trim());
				} catch (Exception e) {
					qty = 0;
				}
				// Unparseable text becomes 0 and, like a negative entry, is rejected here.
				if (qty <= 0) {
					toast("Quantity must be > 0.");
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
							.playOn(etUtilityQTY);
				} else if (qty > mPickedUtility.getBalance()) {
					// Reached when the quantity exceeds the balance; a quantity equal to the
					// balance passes, so with 5 available, 5 is accepted and 6 is not.
					toast("Quantity must be < Utility Balance.");
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
							.playOn(etUtilityQTY);
				} else {

					if (doctorVisitUtility == null) {
						doctorVisitUtility = new DoctorVisitUtility();
						doctorVisitUtility.setQty(qty);
					} else {
						// An earlier entry not marked deleted gets the new quantity added, e.g. 3
						// plus 2 gives 5; otherwise the entered quantity replaces the old one.
						if (doctorVisitUtility.getDeleted() == 0) {
							doctorVisitUtility.setQty(doctorVisitUtility
									.getQty() + qty);
						} else {
							doctorVisitUtility.setQty(qty);
						}
					}
					// Both the server reference and the local id of the wrapped DoctorVisit are
					// copied onto the entry, the same fields the stored-visit screen fills.
					doctorVisitUtility.setDoctorVisitRefId(tempDoctorVisit
							.getDoctorVisit().getReferenceId());
					doctorVisitUtility.setDoctorVisitLocalRefId(tempDoctorVisit
							.getDoctorVisit().getId());
					doctorVisitUtility.setUtilityRefId(mPickedUtility
							.getInputId());
					doctorVisitUtility.setSapInput(mPickedUtility
							.getReferenceId());
					doctorVisitUtility.setSynced(0);
					doctorVisitUtility.setDeleted(0);
					doctorVisitUtility
							.setNotes(String.valueOf(mNotes.getText()));
					// The picked item's Utility travels with the entry in the list.
					doctorVisitUtility.setUtility(mPickedUtility.getUtility());

					// The list is created on first use, since a visit with no inputs may carry no
					// list.
					if (tempDoctorVisit.getDoctorVisitUtilities() == null) {
						tempDoctorVisit
								.setDoctorVisitUtilities(new ArrayList<DoctorVisitUtility>());
					}
					tempDoctorVisit.getDoctorVisitUtilities().add(
							doctorVisitUtility);
					isSavedSuccessfully = true;
					// Replacing the extra on the launching intent is what delivers the updated
					// visit, because finish hands that intent back as the result.
					getIntent().putExtra("temp_doctor_visit", tempDoctorVisit);
					finish();
				}
			}
		}
	}

}
