/*
 * Lets the user attach a picked input (a UtilityInventory item) to a stored DoctorVisit, with a
 * quantity and notes; the visit arrives in the "doctor_visit" extra. The picker row launches
 * PickerUtilityActivity, and onActivityResult refuses an input the visit already has. save
 * validates the quantity and fills a DoctorVisitUtility. SaveDataTask then writes it through the
 * NorviroService made in onStart, marks the visit visited and moves the quantity from the
 * inventory's balance to its consumed count. On success, finish hands the launching intent back
 * with RESULT_OK.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.UtilityInventory;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.StringUtils;

public class AddDoctorVisitUtilityActivity extends AbstractAsyncActivity
		implements View.OnClickListener {

	
	/**
	 * Request code for the picker; onActivityResult matches on it before reading the "picked_item"
	 * extra.
	 */
	private static final int REQUEST_CODE_UTILITY_PICKER = 1;

	private RelativeLayout mPickerUtility;
	private TextView mTextUtility;
	private EditText mNotes;
	private Button btnCancel;
	private Button btnSave;

	/**
	 * Visit the input is added to; its reference id and local id key both the duplicate lookup and
	 * the saved entry.
	 */
	private DoctorVisit mDoctorVisit;
	/**
	 * Entry being built: set by the duplicate lookup when that finds a match, created by save
	 * otherwise, and marked deleted after a failed save.
	 */
	private DoctorVisitUtility mDoctorVisitUtility;
	/**
	 * Input chosen in the picker; it is null until a pick passes the duplicate check, and save
	 * refuses to go on while it is null.
	 */
	private UtilityInventory mPickedUtility;

	/**
	 * Set only in onPostExecute after a successful save; finish reads it to decide whether to
	 * return RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;

	private NorviroService service; 
	private EditText etUtilityQTY;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor_visit_utility);
		mDoctorVisit = (DoctorVisit) getIntent().getSerializableExtra("doctor_visit");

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
				Intent intentToPickerUtility = new Intent(getApplicationContext(),
						PickerUtilityActivity.class);
				startActivityForResult(intentToPickerUtility, REQUEST_CODE_UTILITY_PICKER);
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
		// The result is the launching intent itself, so the caller gets back the extras it sent; a
		// cancel or back press leaves the result unset.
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
			// A failed construction is only logged, leaving service as it was, even though the
			// later lookups and saves go through it.
			service = new ModelService(getApplicationContext());
		} catch (Exception e) {
			Log.e(AbstractAsyncActivity.TAG, "Error in starting Add Doctor Visit Utility Activity", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes fall through to the superclass call untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_UTILITY_PICKER: {
					mPickedUtility = (UtilityInventory) data.getSerializableExtra("picked_item");
					if (mPickedUtility != null) {
						try {
							// Look for an existing entry of this input, by server reference first, then by local id
							mDoctorVisitUtility = null;
							// The server-reference lookup runs only when the visit has a reference
							// id; a visit without one is matched only by its local id below.
							if(StringUtils.hasText(mDoctorVisit.getReferenceId())){
								mDoctorVisitUtility = service.findOne(
										DoctorVisitUtility.class,
										new NorviroCriteria<DoctorVisitUtility>(
												DoctorVisitUtility.class)
										.where("utilityRefId",
												mPickedUtility.getInputId())
										.where("sapInput",
												mPickedUtility.getReferenceId())
										.where("doctorVisitRefId",
												mDoctorVisit.getReferenceId())
										.where("deleted","0")
										);
							}
							if (mDoctorVisitUtility == null) {
								mDoctorVisitUtility = service.findOne(
										DoctorVisitUtility.class,
										new NorviroCriteria<DoctorVisitUtility>(
												DoctorVisitUtility.class)
										.where("utilityRefId",
												mPickedUtility.getInputId())
										.where("sapInput",
												mPickedUtility.getReferenceId())
										.where("doctorVisitLocalRefId",
												"" + mDoctorVisit.getId())
										.where("deleted","0")
										);
							}
							// With no existing entry, the pick is accepted and its name shown. A
							// match clears the pick, so save stays blocked until another input is
							// chosen.
							if (mDoctorVisitUtility == null) {
								mTextUtility.setText(mPickedUtility
										.getUtility().getName());
							} else {
								mPickedUtility = null;
								toast("Selected Input is Already Provided to this Doctor.");
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A failed lookup also drops the pick, so an input that was never
							// checked cannot be saved.
							mPickedUtility = null;
							toast("Failed to check the existing inputs.");
						}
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
			// Checks run in order: an input must be picked, then a quantity entered, then it must
			// parse to a nonzero value no greater than the input's balance. Each failure shakes
			// the view at fault.
			if(TextUtils.isEmpty(etUtilityQTY.getText())){
				toast("Please Enter Quantity.");
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(etUtilityQTY);
			}else{
				int qty = 0;
				try {
					qty = Integer.parseInt(etUtilityQTY.getText().toString().trim());
				} catch (Exception e) {
					// Unparseable text falls back to 0, which the next check rejects with the same
					// message as an entered zero.
					qty = 0;
				}
				if(qty == 0){
					toast("Quantity must be > 0.");
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(etUtilityQTY);
				}else if(qty > mPickedUtility.getBalance()){
					toast("Quantity must be < Utility Balance.");
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(etUtilityQTY);
				}else{
					
					if(mDoctorVisitUtility == null){
						mDoctorVisitUtility = new DoctorVisitUtility();
						mDoctorVisitUtility.setQty(qty);
					}else{
						// An entry not marked deleted has the new quantity added to it, e.g. 3
						// held plus 2 entered gives 5. A deleted one, as after a failed save,
						// takes the entered quantity alone.
						if(mDoctorVisitUtility.getDeleted() == 0){
							mDoctorVisitUtility.setQty(mDoctorVisitUtility.getQty()+qty);
						}else{
							mDoctorVisitUtility.setQty(qty);
						}
					}
					mDoctorVisitUtility.setDoctorVisitRefId(mDoctorVisit.getReferenceId());
					mDoctorVisitUtility.setDoctorVisitLocalRefId(mDoctorVisit.getId());
					mDoctorVisitUtility.setUtilityRefId(mPickedUtility.getInputId());
					mDoctorVisitUtility.setSapInput(mPickedUtility.getReferenceId());
					// Synced 0 flags the entry as changed locally; deleted 0 revives an entry
					// marked deleted after a failed save.
					mDoctorVisitUtility.setSynced(0);
					mDoctorVisitUtility.setDeleted(0);
					mDoctorVisitUtility.setNotes(String.valueOf(mNotes.getText()));
					new SaveDataTask().execute();
				}
			}
		}
	}

	private class SaveDataTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..",false);
		}

		@Override
		protected Boolean doInBackground(String... data) {
			Boolean result = false;
			try {
				// The visit is marked visited only the first time an input is added, and it is
				// flagged unsynced so the change is picked up.
				if(mDoctorVisit.getVisited() == 0){
					mDoctorVisit.setVisited(1);
					mDoctorVisit.setSynced(0);
					service.update(mDoctorVisit);
				}
				// An id of 0 means the entry has not been stored yet, so it is inserted; otherwise
				// the stored row is updated.
				if(mDoctorVisitUtility.getId() == 0){
					service.save(mDoctorVisitUtility);
				}else{
					service.update(mDoctorVisitUtility);
				}
				// The inventory row is found by the entry's sapInput, which holds the picked
				// item's reference id. Any exception in these steps is logged and leaves the
				// result false.
				UtilityInventory inventory = service.findOne(UtilityInventory.class, new NorviroCriteria<UtilityInventory>(UtilityInventory.class)
						.where("referenceId", mDoctorVisitUtility.getSapInput()));
				// The entry's full quantity moves from balance to consumed: balance 10 and
				// consumed 2 with a quantity of 4 become 6 and 6.
				inventory.setBalance(inventory.getBalance()-mDoctorVisitUtility.getQty());
				inventory.setConsumed(inventory.getConsumed()+mDoctorVisitUtility.getQty());
				service.update(inventory);
				result = true;
			} catch (Exception e) {
				Log.e(TAG, "Error while saving doctor visit utility", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			if (result) {
				// The flag must be set before finish so that the caller receives RESULT_OK.
				isSavedSuccessfully = true;
				finish();
				toast("Data saved successfully.");
			} else {
				// The next save sets the entered quantity afresh rather than adding to this one.
				mDoctorVisitUtility.setDeleted(1);
				toast("Sorry, having some trouble in processing your request..\nPlease try later.");
			}
		}

	}

}
