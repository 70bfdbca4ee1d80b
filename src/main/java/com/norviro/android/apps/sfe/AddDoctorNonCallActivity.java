/*
 * Records a non-call activity against a doctor visit received in the launching intent. The user
 * picks a type, a duration and a brand, and enters attendee and lead counts plus optional remarks.
 * A picked type is rejected if the visit already has a non-deleted activity of that type. save()
 * validates the fields in order, fills a NonCallActivity from the form and the visit, and starts
 * SaveDataTask. On a worker thread the task marks the visit visited if needed, saves the activity,
 * and removes the visit's activity of one fixed type reference id. It then reports back through
 * finish().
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
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.andriod.lib.masterblatser.widget.ToggleButton;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.NonCallActivityDuration;
import com.norviro.android.apps.sfe.model.NonCallActivityType;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.List;

public class AddDoctorNonCallActivity extends AbstractAsyncActivity implements
		View.OnClickListener {

	private TextView mTextRemarks;
	private ToggleButton btnCompleted;
	private Button btnCancel, btnSave;
	private PickerView mPickerType, mPickerDuration, mPickerBrand;
	private EditText mNumOfAttendees,leads;
	/**
	 * Visit passed in under "doctor_visit". It supplies the visit date, daily activity, doctor and
	 * visit ids for the new activity, and SaveDataTask may update it.
	 */
	private DoctorVisit mDoctorVisit;
	private NonCallActivity mNonCallActivity;
	private NonCallActivityType mPickedType;
	private NonCallActivityDuration mPickedDuration;
	private Brand mPickedBrand;
	/**
	 * Never changed in this class, so every activity saved here gets visited 1.
	 */
	private boolean isCompleted = true;
	NorviroService service;
	private boolean isSavedSuccessfully = false;
	
	private static final int REQUEST_CODE_TYPE_PICKER = 1;
	private static final int REQUEST_CODE_DURATION_PICKER = 2;
	private static final int REQUEST_CODE_BRAND_PICKER = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_non_call_activity);
		mDoctorVisit = (DoctorVisit) getIntent().getSerializableExtra(
				"doctor_visit");

		btnCompleted = (ToggleButton) findViewById(R.id.add_non_call_activity_completed_btn);
		btnCancel = (Button) findViewById(R.id.add_non_call_activity_btn_cancel);
		btnSave = (Button) findViewById(R.id.add_non_call_activity_btn_save);
		mTextRemarks = (EditText) findViewById(R.id.add_non_call_activity_remarks);
		mPickerType = (PickerView) findViewById(R.id.add_non_call_activity_type_picker);
		mPickerBrand = (PickerView) findViewById(R.id.add_non_call_activity_brand_picker);
		mPickerDuration = (PickerView) findViewById(R.id.add_non_call_activity_duration_picker);
		mNumOfAttendees = (EditText)findViewById(R.id.add_num_of_attendees_for_non_call_activity);
		leads = (EditText)findViewById(R.id.leads);

		// The toggle is shown switched on and locked, which matches isCompleted staying true.
		btnCompleted.setToggleOn();
		btnCompleted.setEnabled(false);

		mPickerType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerNonCallActivityTypeActivity.class).putExtra(
						"display", 4),
						AddDoctorNonCallActivity.REQUEST_CODE_TYPE_PICKER);
			}
		});

		mPickerDuration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the session flag "SHOW_NONE" before opening the duration picker.
				// onBackPressed clears it again.
				NorviroSessionManager.getNorviroSession(getApplicationContext()).setmSessionData("SHOW_NONE", true);
				startActivityForResult(new Intent(getApplicationContext(),
						PickerNonCallActivityDurationActivity.class),
						AddDoctorNonCallActivity.REQUEST_CODE_DURATION_PICKER);
			}
		});
		mPickerBrand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						PickerBrandActivity.class),
						AddDoctorNonCallActivity.REQUEST_CODE_BRAND_PICKER);
			}
		});

		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		mNumOfAttendees.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));
		
		// Both count fields accept only digits, so a parse can fail only on values outside int
		// range.
		leads.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));


		resetActionBar();
	}

	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public void onClick(View v) {
		if (R.id.add_non_call_activity_btn_cancel == v.getId()) {
			finish();
		}
		if (R.id.add_non_call_activity_btn_save == v.getId()) {
			save();
		}
	}

	private void save() {

		mNonCallActivity = new NonCallActivity();

		// Checks run in the order type, duration, brand, attendees, leads. The first missing value
		// is shaken, and the two count fields also show a toast. Remarks are optional.
		if (mPickedType == null) {

			YoYo.with(Techniques.Tada)
					.duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerType);

		} else if (mPickedDuration == null) {

			YoYo.with(Techniques.Tada)
					.duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerDuration);
		} else if (mPickedBrand == null) {

			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
					.playOn(mPickerBrand);
		} else if (TextUtils.isEmpty(mNumOfAttendees.getText())) {

			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
					.playOn(mNumOfAttendees);
			toast("`Number of Attendees` is Compulsory.");

		} else if (TextUtils.isEmpty(leads.getText())) {

			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
					.playOn(leads);
			toast("`leads` is Compulsory.");

		} else {


		  // With isCompleted always true this stores 1.
		  mNonCallActivity.setVisited(isCompleted ? 1 : 0);
		  if(!TextUtils.isEmpty(mTextRemarks.getText()))
		   { mNonCallActivity.setRemarks(mTextRemarks.getText().toString()); }
		  mNonCallActivity.setNonCallActivityTypeRefId(mPickedType.getReferenceId());
		  mNonCallActivity.setNonCallActivityDurationRefId(mPickedDuration.getReferenceId());
		  mNonCallActivity.setBrandRefId(mPickedBrand.getReferenceId());
		  mNonCallActivity.setVisitDate(mDoctorVisit.getVisitDate());
		  mNonCallActivity.setVisitDateLong(mDoctorVisit.getVisitDateLong());
		  mNonCallActivity.setDailyActivityRefId(mDoctorVisit.getDailyActivityRefId());
		  mNonCallActivity.setSynced(0);
		  // The empty branches never apply after the checks above. Digits beyond int range make
		  // parseInt throw NumberFormatException, and the save then stops with a message.
		  try {
		  mNonCallActivity.setNumOfAttendees(TextUtils.isEmpty(mNumOfAttendees.getText()) ? 0 : (Integer.parseInt(String.valueOf(mNumOfAttendees.getText()))));
		  mNonCallActivity.setLeads(TextUtils.isEmpty(leads.getText()) ? 0 : (Integer.parseInt(String.valueOf(leads.getText()))));
		  } catch (NumberFormatException e) {
			  toast("`Number of Attendees` and `leads` must be valid numbers.");
			  return;
		  }
		  // Both the local visit id and the visit's reference id are stored, matching the two ways
		  // activities are looked up.
		  mNonCallActivity.setDoctorVisitLocalRefId(mDoctorVisit.getId());
		  mNonCallActivity.setDoctorVisitRefId(mDoctorVisit.getReferenceId());
		  mNonCallActivity.setDoctorRefId(mDoctorVisit.getDoctorRefId());

		  new SaveDataTask().execute();
		}
	}

	@Override
	public void finish() {
		// The launch intent goes back with RESULT_OK only after a successful save. Otherwise no
		// result is set here.
		if (isSavedSuccessfully) {
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Removes the flag that the duration picker click puts in the session.
		NorviroSessionManager.getNorviroSession(getApplicationContext()).clearMapValue("SHOW_NONE");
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
			Log.e(TAG, "Error in starting Add Non Call Activity", e);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case REQUEST_CODE_TYPE_PICKER:
				mPickedType = (NonCallActivityType) data.getSerializableExtra("picked_item");

				if (mPickedType != null) {
					List<NonCallActivity> existvisitList;
					try {
						NorviroService service = new ModelService(getApplicationContext());
						// The lookup scope works as in the POB screen: by the visit reference id
						// when it has text, otherwise by the local id as a string. Only rows with
						// deleted "0" are included.
						if (StringUtils.hasText(mDoctorVisit.getReferenceId())) {
							existvisitList = service.find(NonCallActivity.class,
									new NorviroCriteria<NonCallActivity>(
											NonCallActivity.class).where(
											"doctorVisitRefId",
											mDoctorVisit.getReferenceId())
											.where("deleted", "0"));
						} else {
							existvisitList = service.find(NonCallActivity.class,
									new NorviroCriteria<NonCallActivity>(
											NonCallActivity.class).where(
											"doctorVisitLocalRefId",
											String.valueOf(mDoctorVisit.getId()))
											.where("deleted", "0"));
						}
						// Reject a type that is already recorded for this visit
						for (NonCallActivity nonCallActivity : existvisitList) {
							if (mPickedType.getReferenceId().equals(
									nonCallActivity.getNonCallActivityTypeRefId())) {
								// Clears the pick and returns early, so the type picker keeps its
								// earlier title and save() will ask for a type again.
								toast("Non call Activity already added for this Visit");

								mPickedType = null;
								return;
							}
						}
					} catch (Exception e) {
					}
					// This line is also reached when the lookup throws, because the catch is
					// empty. In that case the type is accepted without the duplicate check.
					mPickerType.setTitle(mPickedType.getName());
				}

				break;

			case REQUEST_CODE_DURATION_PICKER:
				mPickedDuration = (NonCallActivityDuration) data.getSerializableExtra("picked_item");
				if (mPickedDuration != null) {
					mPickerDuration.setTitle(mPickedDuration.getName());
				}
				break;
			case REQUEST_CODE_BRAND_PICKER:
				mPickedBrand = (Brand) data.getSerializableExtra("picked_item");
				if (mPickedBrand != null) {
					mPickerBrand.setTitle(mPickedBrand.getName());
				}
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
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

				// When this is the visit's first recorded activity and it is still unvisited, the
				// visit is marked visited and unsynced and updated before the activity is saved.
				if (mDoctorVisit.getVisited() == 0) {
					mDoctorVisit.setVisited(1);
					mDoctorVisit.setSynced(0);

					service.update(mDoctorVisit);
				}
				service.save(mNonCallActivity);
				// The result is set true right after the save. An exception in the later lookups
				// or deletes is only logged, and the task still reports success.
				result = true;
				// Attaches the full type and duration records, found by their reference ids, to
				// the in-memory activity that was just saved.
				mNonCallActivity.setNonCallActivityType(service.findOne(NonCallActivityType.class,
						(new NorviroCriteria<NonCallActivityType>(NonCallActivityType.class)
						.where("referenceId", mNonCallActivity.getNonCallActivityTypeRefId()))));
				mNonCallActivity.setNonCallActivityDuration(service.findOne(NonCallActivityDuration.class, 
						(new NorviroCriteria<NonCallActivityDuration>(NonCallActivityDuration.class)
						.where("referenceId", mNonCallActivity.getNonCallActivityDurationRefId()))));
					
	
				// Drop the placeholder non call activity of this visit
				if (StringUtils.hasText(mDoctorVisit.getReferenceId())) {
					// This search includes only rows with deleted "0". A match that has its own
					// reference id is marked unsynced and deleted, then passed to delete(…, true).
					// A match without one goes through the one-argument delete.
					NonCallActivity noneCallActivity = service.findOne(
							NonCallActivity.class,
							new NorviroCriteria<NonCallActivity>(
									NonCallActivity.class).where(
									"doctorVisitRefId",
									mDoctorVisit.getReferenceId()).where(
									"deleted", "0").where(
									"nonCallActivityTypeRefId",
									"USRLVNCACTD00000000000000000000001109"));

					if (noneCallActivity != null) {
						if (StringUtils.hasLength(noneCallActivity
								.getReferenceId())) {
							noneCallActivity.setSynced(0);
							noneCallActivity.setDeleted(1);
							service.delete(noneCallActivity, true);
						} else {
							service.delete(noneCallActivity);
						}

					}
				} else {
					// When the visit has no reference id, the search has no deleted filter and any
					// match is removed with the one-argument delete.
					NonCallActivity noneCallActivity = service.findOne(
							NonCallActivity.class,
							new NorviroCriteria<NonCallActivity>(
									NonCallActivity.class)
									.where("doctorVisitLocalRefId",
											String.valueOf(mDoctorVisit.getId()))

									.where("nonCallActivityTypeRefId",
											"USRLVNCACTD00000000000000000000001109"));

					if (noneCallActivity != null) {
						service.delete(noneCallActivity);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Error while saving non call activity", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				dismissProgressDialog();
				if (result) {
					// The flag is set before finish() so that finish() returns the launch intent
					// with RESULT_OK.
					isSavedSuccessfully = true;
					toast("Data saved successfully.");
					setResult(RESULT_OK);
					finish();
				} else {
					toast("Sorry, having some trouble in processing your request..\nPlease try later.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			setResult(RESULT_CANCELED);
		}
	}
}
