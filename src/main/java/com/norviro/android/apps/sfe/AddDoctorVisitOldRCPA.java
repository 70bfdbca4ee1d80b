/*
 * Records prescription counts for one doctor visit, for an own brand and up to four competition
 * brands, grouped by chemist, and saves them with the visit through the model service. onCreate
 * reads the TempDoctorVisit extra and wires the views. onStart builds the service and reloads the
 * day's chemist visits and their stored entries into dataList. Picker activities report choices
 * through onActivityResult, addItem folds the form into the current chemist's Data group, and Save
 * or the cancel button starts SaveDataTask. On success the task puts the visit on the launching
 * intent, and finish then returns it with RESULT_OK.
 */
package com.norviro.android.apps.sfe;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.Chemist;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.Competition1Brand;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.model.StockDetail;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.model.Territory;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AddDoctorVisitOldRCPA extends AbstractAsyncActivity implements
		View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; each
	 * picker needs its own value so the result lands in the right slot.
	 */
	private static final int REQUEST_CODE_BRAND_PICKER = 1;
	private static final int REQUEST_CODE_TERRITORY_PICKER = 2;
	private static final int REQUEST_CODE_CHEMIST_PICKER = 3;
	private static final int REQUEST_CODE_COMP1_PICKER = 4;
	private static final int REQUEST_CODE_COMP2_PICKER = 5;
	private static final int REQUEST_CODE_COMP3_PICKER = 6;
	private static final int REQUEST_CODE_COMP4_PICKER = 7;

	private PickerView mPickerBrand;
	private PickerView mChemistPicker;
	private PickerView mComp1BrandPicker;
	private PickerView mComp2BrandPicker;
	private PickerView mComp3BrandPicker;
	private PickerView mComp4BrandPicker;
	private EditText mOwnBrandNoOfPres;
	private EditText mComp1BrandNoOfPres;
	private EditText mComp2BrandNoOfPres;
	private EditText mComp3BrandNoOfPres;
	private EditText mComp4BrandNoOfPres;
	private ArrayList<ChemistVisitDoctorRx> mRcpaList = new ArrayList<ChemistVisitDoctorRx>();
	private HashMap<String, ArrayList<ChemistVisitDoctorRx>> mRcpaMap = new HashMap<String, ArrayList<ChemistVisitDoctorRx>>();

	private Brand mPickedOwnBrand;
	private Chemist mPickedChemist;
	private Competition1Brand mPickedComp1Brand;
	private Competition1Brand mPickedComp2Brand;
	private Competition1Brand mPickedComp3Brand;
	private Competition1Brand mPickedComp4Brand;
	
	/**
	 * Save modes for SaveDataTask: only SAVE_WITH_RCPA1 sets the visit's rcpa flag to 1 and writes
	 * chemist visits and RCPA rows; the other two save just the doctor visit.
	 */
	private enum user_type {
		SAVE_WITH_RCPA, SAVE_WITH_RCPA1, SAVE_ON_CANCEL
	};

	private Button mTotalRcpa;
	/**
	 * One Data group per chemist, matched by Data.equals on the chemist reference id; holds both
	 * restored and newly added entries, and SaveDataTask walks it to write everything.
	 */
	private ArrayList<Data> dataList = new ArrayList<Data>();
	/**
	 * Chemist visit last matched or created by SaveDataTask; with several chemists it ends as the
	 * last group's visit, and that one is handed back as the "chemist_visit" extra.
	 */
	private ChemistVisit mChemistVisit;
	/**
	 * Group of the currently picked chemist, or null until addItem creates one; when set it is the
	 * same object held in dataList, so entries added through it show up there.
	 */
	private Data localData;
	/**
	 * Sum of entry counts across all groups, recomputed after every add, chemist pick and restore;
	 * Save and the cancel button branch on whether it is zero.
	 */
	private int totalrcpa;
	private ArrayList<DoctorVisitBrand> doctorVisitBrands = new ArrayList<>();
	/**
	 * Set only by SaveDataTask.onPostExecute; finish and finishActivity check it to decide whether
	 * to return RESULT_OK.
	 */
	private boolean isSavedSuccessfully = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor_rcpa);

		mPickerBrand = (PickerView) findViewById(R.id.add_doctor_rcpa_own_brand_picker);
		mChemistPicker = (PickerView) findViewById(R.id.add_doctor_rcpa_chemist_picker);
		mTotalRcpa = (Button) findViewById(R.id.no_of_rcpa);
		// The visit being edited comes in as a serialized extra; resetActionBar below already
		// reads the doctor's name from it, so that doctor must be present in the extra.
		tempDoctorVisit = (TempDoctorVisit) getIntent().getSerializableExtra(
				"temp_doctor_visit");
		mPickerBrand.setOnClickListener(this);
		mChemistPicker.setOnClickListener(this);

		mComp1BrandPicker = (PickerView) findViewById(R.id.add_doctor_rcpa_comp_brand1_picker);
		mComp1BrandPicker.setOnClickListener(this);
		mComp2BrandPicker = (PickerView) findViewById(R.id.add_doctor_rcpa_comp_brand2_picker);
		mComp2BrandPicker.setOnClickListener(this);
		mComp3BrandPicker = (PickerView) findViewById(R.id.add_doctor_rcpa_comp_brand3_picker);
		mComp3BrandPicker.setOnClickListener(this);
		mComp4BrandPicker = (PickerView) findViewById(R.id.add_doctor_rcpa_comp_brand4_picker);
		mComp4BrandPicker.setOnClickListener(this);

		mOwnBrandNoOfPres = (EditText) findViewById(R.id.add_doctor_rcpa_own_brand_no_of_pres);
		mComp1BrandNoOfPres = (EditText) findViewById(R.id.add_doctor_rcpa_comp1_brand_no_of_pres);
		mComp2BrandNoOfPres = (EditText) findViewById(R.id.add_doctor_rcpa_comp2_brand_no_of_pres);
		mComp3BrandNoOfPres = (EditText) findViewById(R.id.add_doctor_rcpa_comp3_brand_no_of_pres);
		mComp4BrandNoOfPres = (EditText) findViewById(R.id.add_doctor_rcpa_comp4_brand_no_of_pres);

		resetActionBar();
		findViewById(R.id.add_rcpa_btn).setOnClickListener(this);
		findViewById(R.id.stock_details_btn).setOnClickListener(this);
		mTotalRcpa.setOnClickListener(this);

		findViewById(R.id.add_doctor_rcpa_btn_cancel).setOnClickListener(this);
		findViewById(R.id.add_doctor_rcpa_btn_save).setOnClickListener(this);

	}

	/**
	 * Validates that a chemist and own brand are picked, shaking the missing picker, then writes
	 * the form into the chemist's group: an entry with the same own brand is updated in place,
	 * otherwise a new one is appended. For example, adding brand A twice at one chemist leaves one
	 * entry whose counts are those of the second add.
	 */
	private void addItem() {
		if (mPickedChemist == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mChemistPicker);
			return;
		}

		if (mPickedOwnBrand == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand);
			return;
		}

		// The first entry for a chemist that has no group yet starts a new one keyed by the
		// chemist reference id.
		if (localData == null) {
			localData = new Data(mPickedChemist.getReferenceId());
		}
		// An existing entry for the same own brand is updated in place
		int index = -1;
		ChemistVisitDoctorRx rcpa = null;
		for (ChemistVisitDoctorRx r : localData.getRcpaList()) {
			if (mPickedOwnBrand.getReferenceId().equalsIgnoreCase(
					r.getOwnBrandRefId())) {
				rcpa = r;
				// index serves only as a found flag here: any value of zero or more means rcpa
				// already sits in the list and must not be added again.
				index = 1;
				break;
			}
		}
		if (index < 0) {
			rcpa = new ChemistVisitDoctorRx();
		}

		rcpa.setOwnBrandRefId(mPickedOwnBrand.getReferenceId());
		rcpa.setDoctorRefId(tempDoctorVisit.getDoctorVisit().getDoctorRefId());
		rcpa.setDailyActivityRefId(tempDoctorVisit.getDoctorVisit()
				.getDailyActivityRefId());

		if (mPickedOwnBrand != null) {
			rcpa.setOwnBrandRefId(mPickedOwnBrand.getReferenceId());

		}
		// Competition slots are written only when picked, so on an updated entry an unpicked slot
		// keeps its earlier reference id.
		if (mPickedComp1Brand != null) {
			rcpa.setCompetitionBrand1RefId(mPickedComp1Brand.getReferenceId());

		}
		if (mPickedComp2Brand != null) {
			rcpa.setCompetitionBrand2RefId(mPickedComp2Brand.getReferenceId());

		}

		if (mPickedComp3Brand != null) {
			rcpa.setCompetitionBrand3RefId(mPickedComp3Brand.getReferenceId());

		}

		if (mPickedComp4Brand != null) {
			rcpa.setCompetitionBrand4RefId(mPickedComp4Brand.getReferenceId());

		}

		// Empty fields leave the stored count untouched; Integer.valueOf throws
		// NumberFormatException for text that is not a decimal int, e.g. a value above 2147483647.
		if (!TextUtils.isEmpty(mOwnBrandNoOfPres.getText())) {
			rcpa.setOwnBrandNoOfPrescription(Integer.valueOf(mOwnBrandNoOfPres
					.getText().toString()));
		}
		if (!TextUtils.isEmpty(mComp1BrandNoOfPres.getText())) {
			rcpa.setCompetitionBrand1NoOfPrescription(Integer
					.valueOf(mComp1BrandNoOfPres.getText().toString()));
		}
		if (!TextUtils.isEmpty(mComp2BrandNoOfPres.getText())) {
			rcpa.setCompetitionBrand2NoOfPrescription(Integer
					.valueOf(mComp2BrandNoOfPres.getText().toString()));
		}
		if (!TextUtils.isEmpty(mComp3BrandNoOfPres.getText())) {
			rcpa.setCompetitionBrand3NoOfPrescription(Integer
					.valueOf(mComp3BrandNoOfPres.getText().toString()));
		}
		if (!TextUtils.isEmpty(mComp4BrandNoOfPres.getText())) {
			rcpa.setCompetitionBrand4NoOfPrescription(Integer
					.valueOf(mComp4BrandNoOfPres.getText().toString()));
		}

		// A group is put into dataList only once; contains uses Data.equals, so a chemist id
		// differing only in case counts as the same group.
		if (dataList.contains(localData) == false) {
			dataList.add(localData);
		}

		if (index < 0) {
			localData.getRcpaList().add(rcpa);
		}

		// Recounts every group rather than adding one, since an in-place update adds no entry;
		// e.g. groups holding 2 and 1 entries give "Total RCPA Added - 3".
		totalrcpa = 0;
		for (Data data : dataList) {
			totalrcpa += data.getRcpaList().size();
		}
		mTotalRcpa.setText("Total RCPA Added - " + totalrcpa);
		// Clears the chemist and localData as well, so the next entry needs a chemist to be picked
		// again.
		resetValues();
	}

	@Override
	public void finish() {
		// getIntent() is the result intent, so extras that SaveDataTask or the stock button put on
		// it reach the caller; without a successful save the result is left at whatever setResult
		// last set.
		if (this.isSavedSuccessfully) {
			Intent resultIntent = getIntent();
			setResult(Activity.RESULT_OK, resultIntent);
		}

		super.finish();
	}

	@Override
	public void finishActivity(int requestCode) {
		if (this.isSavedSuccessfully) {
			Intent resultIntent = getIntent();
			setResult(Activity.RESULT_OK, resultIntent);
		}
		super.finishActivity(requestCode);
	}

	@Override
	public void onBackPressed() {
		// The base call may already finish the activity; the extra finish makes sure the result
		// check above runs on the back path.
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onNavigateUp() {
		// finish runs first so the saved-state result is set before up navigation proceeds.
		finish();
		return super.onNavigateUp();
	}

	/**
	 * Enables home-as-up and shows the visited doctor's name as the subtitle.
	 */
	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setSubtitle(
				"For " + tempDoctorVisit.getDoctorVisit().getDoctor().getName()
				);

	}

	/**
	 * Model service that every lookup and save in this activity goes through; assigned in onStart,
	 * so it stays null if ModelService construction throws.
	 */
	NorviroService service;

	@Override
	protected void onStart() {
		super.onStart();
		try {

			// A new service is built on every start, including each return from a picker activity.
			this.service = new ModelService(getApplicationContext());

		} catch (Exception e) {
			Log.e(AbstractAsyncActivity.TAG,
					"Error in starting Add Doctor Visit Activity", e);
		}

		try {
			// Runs on every start; restoreAllEntries skips chemists already in dataList, so
			// entries added in memory are not duplicated or replaced when a picker returns.
			restoreAllEntries();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the form back to its empty state after an entry is added. The picked competition brands
	 * are left as they are; picking a new own brand or chemist is what clears them.
	 */
	private void resetValues() {
		mChemistPicker.setTitle("Select Chemist");
		mPickedChemist = null;
		mPickedOwnBrand = null;
		localData = null;

		mPickerBrand.setTitle("Own Brand");
		mComp1BrandPicker.setTitle("Comp 1 Brands");
		mComp2BrandPicker.setTitle("Comp 2 Brands");
		mComp3BrandPicker.setTitle("Comp 3 Brands");
		mComp4BrandPicker.setTitle("Comp 4 Brands");

		mOwnBrandNoOfPres.setText("");
		mComp1BrandNoOfPres.setText("");
		mComp2BrandNoOfPres.setText("");
		mComp3BrandNoOfPres.setText("");
		mComp4BrandNoOfPres.setText("");

		mOwnBrandNoOfPres.setHint("0");
		mComp1BrandNoOfPres.setHint("0");
		mComp2BrandNoOfPres.setHint("0");
		mComp3BrandNoOfPres.setHint("0");
		mComp4BrandNoOfPres.setHint("0");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Own brand picker; the picked Brand comes back under "picked_item" with
		// REQUEST_CODE_BRAND_PICKER.
		case R.id.add_doctor_rcpa_own_brand_picker: {
			Intent intent = new Intent(getApplicationContext(),
					PickerBrandActivity.class);
			startActivityForResult(intent, REQUEST_CODE_BRAND_PICKER);
		}

			break;

		case R.id.add_doctor_rcpa_chemist_picker: {
			Intent intent = new Intent(getApplicationContext(),
					PickerChemistActivity.class);
			// The chemist list is limited to the visit's territory.
			intent.putExtra("territory_ref_id", tempDoctorVisit
					.getDoctorVisit().getTerritoryRefId());
			intent.putExtra("data Upgraded", true);
			startActivityForResult(intent, REQUEST_CODE_CHEMIST_PICKER);
		}

			break;

		// Competition slots must be filled in order: slot 1 needs an own brand, and each later
		// slot also needs the slot before it. Every slot passes the own brand id so its list is
		// tied to that brand.
		case R.id.add_doctor_rcpa_comp_brand1_picker: {

			if (mPickedOwnBrand == null) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
						.playOn(mPickerBrand);
				return;
			}

			Intent intent = new Intent(getApplicationContext(),
					PickerCompetitionBrandActivity.class);
			intent.putExtra("brand_type", 1);

			intent.putExtra("brand_ref_id", mPickedOwnBrand
					.getReferenceId());
			startActivityForResult(intent, REQUEST_CODE_COMP1_PICKER);
		}
			break;
		case R.id.add_doctor_rcpa_comp_brand2_picker: {

			if (mPickedOwnBrand == null) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
						.playOn(mPickerBrand);
				return;
			}

			if (mPickedComp1Brand == null) {
				toast("Please enter comp 1 brand before this");
				return;
			}

			Intent intent = new Intent(getApplicationContext(),
					PickerCompetitionBrandActivity.class);
			intent.putExtra("brand_type", 1);

			intent.putExtra("brand_ref_id", mPickedOwnBrand
					.getReferenceId());
			startActivityForResult(intent, REQUEST_CODE_COMP2_PICKER);
		}
			break;
		case R.id.add_doctor_rcpa_comp_brand3_picker: {

			if (mPickedOwnBrand == null) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
						.playOn(mPickerBrand);
				return;
			}

			if (mPickedComp2Brand == null) {
				toast("Please enter comp 2 brand before this");
				return;
			}

			Intent intent = new Intent(getApplicationContext(),
					PickerCompetitionBrandActivity.class);
			intent.putExtra("brand_type", 1);
			intent.putExtra("brand_ref_id", mPickedOwnBrand
					.getReferenceId());
			startActivityForResult(intent, REQUEST_CODE_COMP3_PICKER);
		}
			break;

		case R.id.add_doctor_rcpa_comp_brand4_picker: {

			if (mPickedOwnBrand == null) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
						.playOn(mPickerBrand);
				return;
			}

			if (mPickedComp3Brand == null) {
				toast("Please enter comp 3 brand before this");
				return;
			}

			Intent intent = new Intent(getApplicationContext(),
					PickerCompetitionBrandActivity.class);
			intent.putExtra("brand_type", 1);
			intent.putExtra("brand_ref_id", mPickedOwnBrand
					.getReferenceId());
			startActivityForResult(intent, REQUEST_CODE_COMP4_PICKER);
		}
			break;

		// Shows all entries so far, from every chemist, flattened into one list; the doctor's name
		// goes into the session data for the next screen. It is started without a result, so
		// nothing comes back here.
		case R.id.no_of_rcpa: {
			Intent intent = new Intent(this, AddDoctorVisitRcpaListOld.class);
			intent.putExtra("visit", tempDoctorVisit.getDoctorVisit());
			NorviroSessionManager.getNorviroSession(getApplicationContext())
					.setmSessionData("doctorName",
							tempDoctorVisit.getDoctorVisit().getDoctor()
									.getName());
			ArrayList<ChemistVisitDoctorRx> mRcpaList = new ArrayList<ChemistVisitDoctorRx>();
			for (Data f : dataList) {
				mRcpaList.addAll(f.getRcpaList());
			}
			intent.putExtra("rcpaList", mRcpaList);
			startActivity(intent);
		}
			break;
		case R.id.add_rcpa_btn:

			// addItem repeats this chemist check; failing here only skips the call.
			if (mPickedChemist == null) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS)
						.playOn(mChemistPicker);
				return;

			}

			addItem();
			break;
		case R.id.add_doctor_rcpa_btn_cancel:

			// && binds tighter than ||, so this reads (non-core doctor with no entries) OR (job
			// role other than "TM") OR (RCPA required). Any one of these saves the visit without
			// RCPA; e.g. a non-"TM" user saves here even with entries added, and those entries are
			// not written.
			if (tempDoctorVisit.isNONCoreDoctor() && totalrcpa == 0
					|| !NorviroSessionManager.getNorviroSession(
							getApplicationContext()).getUser().getJobRole()
							.equals("TM") || tempDoctorVisit.isRCPARequired()) {

				// The location is captured before the task so the saved visit carries it.
				try {
					setGps();
					new SaveDataTask(user_type.SAVE_ON_CANCEL,
							"Doctor visit saved without RCPA").execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (tempDoctorVisit.isNONCoreDoctor() == false
					&& isSavedSuccessfully == false) {
				new MaterialDialog.Builder(AddDoctorVisitOldRCPA.this)
						.title("RCPA")
						.content(
								"Please enter at least one RCPA entry for the doctor. Otherwise the visit will not be recorded. Click Ok to add RCPA ")
						.positiveText(R.string.button_ok)
						.negativeText(R.string.button_cancel)
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
							}

							@Override
							public void onNeutral(MaterialDialog dialog) {
							}

							@Override
							public void onNegative(MaterialDialog dialog) {
								AddDoctorVisitOldRCPA.this.finish();
							}
						}).build().show();
			} else {
				finish();
			}
			break;
		case R.id.add_doctor_rcpa_btn_save:

			// Either choice saves; Yes passes "1" so the task returns result 2 and hands back the
			// chemist visit as well, No passes "" and gives result 1.
			new MaterialDialog.Builder(AddDoctorVisitOldRCPA.this)
					.title("RCPA")
					.content(
							" Would you like to Add some Stock Details for this Visit?")
					.positiveText(R.string.button_yes)
					.negativeText(R.string.button_no)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							Save("1");
						}

						@Override
						public void onNeutral(MaterialDialog dialog) {
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
							Save("");
						}
					}).build().show();
			break;
		case R.id.stock_details_btn:
			// After a save, returns the visit and the last chemist visit to the caller through the
			// result intent; otherwise it offers a save with status "1", which ends the same way.
			if (this.isSavedSuccessfully) {
				getIntent().putExtra("doctor_visit",
						tempDoctorVisit.getDoctorVisit());
				getIntent().putExtra("chemist_visit", mChemistVisit);
				finish();
			} else {
				new MaterialDialog.Builder(AddDoctorVisitOldRCPA.this)
						.title("RCPA")
						.content(
								"You need to save Doctor visit and RCPA. Would you like to save all current details of RCPA and Doctor Visit?")
						.positiveText(R.string.button_yes)
						.negativeText(R.string.button_no)
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								Save("1");
							}

							@Override
							public void onNeutral(MaterialDialog dialog) {
							}

							@Override
							public void onNegative(MaterialDialog dialog) {
							}
						}).build().show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Chooses the save mode from the entry count: no entries with a non-core doctor saves the
	 * visit alone, no entries with a core doctor is refused with a toast, and any entries save the
	 * visit together with the chemist visits and RCPA rows. status is passed through to the task,
	 * where "1" selects result 2.
	 */
	private void Save(String status) {
		if (totalrcpa == 0 && tempDoctorVisit.isNONCoreDoctor()) {
			try {
				setGps();
				new SaveDataTask(user_type.SAVE_WITH_RCPA,
						"Doctor visit saved without RCPA").execute(status);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (totalrcpa == 0 && tempDoctorVisit.isNONCoreDoctor() == false) {
			toast("Please add RCPA to save doctor visit");
		} else {
			try {
				setGps();
				new SaveDataTask(user_type.SAVE_WITH_RCPA1,
						"Data saved successfully.").execute(status);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled pickers change nothing; every branch below needs RESULT_OK and a returned
		// "picked_item".
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case REQUEST_CODE_BRAND_PICKER: {
				mPickedOwnBrand = (Brand) data
						.getSerializableExtra("picked_item");
				// A new own brand clears the count and all four competition slots, then refills
				// them if the current chemist already holds an entry for that brand.
				if (mPickedOwnBrand != null) {
					mPickerBrand.setTitle(mPickedOwnBrand.getName());
					mOwnBrandNoOfPres.setText("");
					mPickedComp1Brand = null;
					mComp1BrandPicker.setTitle("Comp 1 Brands");
					mComp1BrandNoOfPres.setText("");
					mPickedComp2Brand = null;
					mComp2BrandPicker.setTitle("Comp 2 Brands");
					mComp2BrandNoOfPres.setText("");
					mPickedComp3Brand = null;
					mComp3BrandPicker.setTitle("Comp 3 Brands");
					mComp3BrandNoOfPres.setText("");
					mPickedComp4Brand = null;
					mComp4BrandPicker.setTitle("Comp 4 Brands");
					mComp4BrandNoOfPres.setText("");

					if (localData == null || localData.getRcpaList() == null) {

					} else {
						// The matching entry is found by own brand id, case-insensitively, and
						// each competition brand is loaded again by its reference id to show its
						// name. An exception in any lookup or title stops the refill there; slots
						// set before it keep their values.
						for (ChemistVisitDoctorRx rcpa : localData
								.getRcpaList()) {
							if (rcpa.getOwnBrandRefId().equalsIgnoreCase(
									mPickedOwnBrand.getReferenceId())) {
								try {
									mOwnBrandNoOfPres.setText(""
											+ rcpa.getOwnBrandNoOfPrescription());

									mPickedComp1Brand = service
											.findOne(
													Competition1Brand.class,
													new NorviroCriteria<Competition1Brand>(
															Competition1Brand.class)
															.where("referenceId",
																	rcpa.getCompetitionBrand1RefId()));
									mComp1BrandPicker.setTitle(mPickedComp1Brand
											.getName());
									mComp1BrandNoOfPres.setText(""
											+ rcpa.getCompetitionBrand1NoOfPrescription());

									mPickedComp2Brand = service
											.findOne(
													Competition1Brand.class,
													new NorviroCriteria<Competition1Brand>(
															Competition1Brand.class)
															.where("referenceId",
																	rcpa.getCompetitionBrand2RefId()));
									mComp2BrandPicker.setTitle(mPickedComp2Brand
											.getName());
									mComp2BrandNoOfPres.setText(""
											+ rcpa.getCompetitionBrand2NoOfPrescription());

									mPickedComp3Brand = service
											.findOne(
													Competition1Brand.class,
													new NorviroCriteria<Competition1Brand>(
															Competition1Brand.class)
															.where("referenceId",
																	rcpa.getCompetitionBrand3RefId()));
									mComp3BrandPicker.setTitle(mPickedComp3Brand
											.getName());
									mComp3BrandNoOfPres.setText(""
											+ rcpa.getCompetitionBrand3NoOfPrescription());

									mPickedComp4Brand = service
											.findOne(
													Competition1Brand.class,
													new NorviroCriteria<Competition1Brand>(
															Competition1Brand.class)
															.where("referenceId",
																	rcpa.getCompetitionBrand4RefId()));
									mComp4BrandPicker.setTitle(mPickedComp4Brand
											.getName());
									mComp4BrandNoOfPres.setText(""
											+ rcpa.getCompetitionBrand4NoOfPrescription());
								} catch (Exception e) {
									e.printStackTrace();
								}

								break;
							}

						}
					}
				}
			}

				break;
			case REQUEST_CODE_CHEMIST_PICKER: {
				mPickedChemist = (Chemist) data
						.getSerializableExtra("picked_item");
				// A new chemist clears every brand slot, then reattaches the chemist's existing
				// group from dataList if one exists, so later adds extend that group instead of
				// starting another.
				if (mPickedChemist != null) {
					mChemistPicker.setTitle(mPickedChemist.getName());
					mPickedOwnBrand = null;
					mOwnBrandNoOfPres.setText("");
					mPickerBrand.setTitle("Own Brands");
					mPickedComp1Brand = null;
					mComp1BrandNoOfPres.setText("");
					mComp1BrandPicker.setTitle("Comp 1 Brands");
					mPickedComp2Brand = null;
					mComp2BrandNoOfPres.setText("");
					mComp2BrandPicker.setTitle("Comp 2 Brands");
					mPickedComp3Brand = null;
					mComp3BrandNoOfPres.setText("");
					mComp3BrandPicker.setTitle("Comp 3 Brands");
					mPickedComp4Brand = null;
					mComp4BrandNoOfPres.setText("");
					mComp4BrandPicker.setTitle("Comp 4 Brands");

					Data f1 = new Data(mPickedChemist.getReferenceId());
					// indexOf uses Data.equals, so this probe with only the chemist id finds the
					// stored group that holds the chemist's entries.
					int index = dataList.indexOf(f1);
					if (index > -1)
						localData = dataList.get(index);
					else
						localData = null;

					totalrcpa = 0;
					for (Data data1 : dataList) {
						totalrcpa += data1.getRcpaList().size();
					}
					mTotalRcpa.setText("Total RCPA Added - " + totalrcpa);
				}
			}
				break;
			case REQUEST_CODE_COMP1_PICKER: {
				mPickedComp1Brand = (Competition1Brand) data
						.getSerializableExtra("picked_item");
				// A competition brand may appear in only one slot; on a clash the choice is
				// dropped with a toast, and break leaves the whole switch with the slot's picker
				// title unchanged.
				if (mPickedComp1Brand != null) {
					if (mPickedComp2Brand != null
							&& mPickedComp1Brand.getReferenceId().equals(
									mPickedComp2Brand.getReferenceId())) {
						toast("This competition brand has already been selected below.");
						mPickedComp1Brand = null;
						break;
					}
					if (mPickedComp3Brand != null
							&& mPickedComp1Brand.getReferenceId().equals(
									mPickedComp3Brand.getReferenceId())) {
						toast("This competition brand has already been selected below.");
						mPickedComp1Brand = null;
						break;
					}
					if (mPickedComp4Brand != null
							&& mPickedComp1Brand.getReferenceId().equals(
									mPickedComp4Brand.getReferenceId())) {
						toast("This competition brand has already been selected below.");
						mPickedComp1Brand = null;
						break;
					}

					mComp1BrandPicker.setTitle(mPickedComp1Brand.getName());
				}
			}
				break;
			case REQUEST_CODE_COMP2_PICKER: {
				mPickedComp2Brand = (Competition1Brand) data
						.getSerializableExtra("picked_item");
				if (mPickedComp2Brand != null) {
					if (mPickedComp1Brand != null
							&& mPickedComp2Brand.getReferenceId().equals(
									mPickedComp1Brand.getReferenceId())) {
						toast("This competition brand has already been selected above");
						mPickedComp2Brand = null;
						break;
					}
					if (mPickedComp3Brand != null
							&& mPickedComp2Brand.getReferenceId().equals(
									mPickedComp3Brand.getReferenceId())) {
						toast("This competition brand has already been selected below.");
						mPickedComp2Brand = null;
						break;
					}
					if (mPickedComp4Brand != null
							&& mPickedComp2Brand.getReferenceId().equals(
									mPickedComp4Brand.getReferenceId())) {
						toast("This competition brand has already been selected below.");
						mPickedComp2Brand = null;
						break;
					}

					mComp2BrandPicker.setTitle(mPickedComp2Brand.getName());
				}
			}
				break;

			case REQUEST_CODE_COMP3_PICKER: {
				mPickedComp3Brand = (Competition1Brand) data
						.getSerializableExtra("picked_item");
				if (mPickedComp3Brand != null) {
					if (mPickedComp1Brand != null
							&& mPickedComp3Brand.getReferenceId().equals(
									mPickedComp1Brand.getReferenceId())) {
						toast("This competition brand has already been selected above");
						mPickedComp3Brand = null;
						break;
					}
					if (mPickedComp2Brand != null
							&& mPickedComp3Brand.getReferenceId().equals(
									mPickedComp2Brand.getReferenceId())) {
						toast("This competition brand has already been selected above.");
						mPickedComp3Brand = null;
						break;
					}
					if (mPickedComp4Brand != null
							&& mPickedComp3Brand.getReferenceId().equals(
									mPickedComp4Brand.getReferenceId())) {
						toast("This competition brand has already been selected below.");
						mPickedComp3Brand = null;
						break;
					}

					mComp3BrandPicker.setTitle(mPickedComp3Brand.getName());
				}
			}
				break;

			case REQUEST_CODE_COMP4_PICKER: {
				mPickedComp4Brand = (Competition1Brand) data
						.getSerializableExtra("picked_item");
				if (mPickedComp4Brand != null) {
					if (mPickedComp1Brand != null
							&& mPickedComp4Brand.getReferenceId().equals(
									mPickedComp1Brand.getReferenceId())) {
						toast("This competition brand has already been selected above");
						mPickedComp4Brand = null;
						break;
					}
					if (mPickedComp2Brand != null
							&& mPickedComp4Brand.getReferenceId().equals(
									mPickedComp2Brand.getReferenceId())) {
						toast("This competition brand has already been selected above.");
						mPickedComp4Brand = null;
						break;
					}
					if (mPickedComp3Brand != null
							&& mPickedComp4Brand.getReferenceId().equals(
									mPickedComp3Brand.getReferenceId())) {
						toast("This competition brand has already been selected above.");
						mPickedComp4Brand = null;
						break;
					}

					mComp4BrandPicker.setTitle(mPickedComp4Brand.getName());
				}
			}
				break;

			default:
				break;
			}
	}

	/**
	 * Visit being edited, from the "temp_doctor_visit" extra; SaveDataTask writes it and it is
	 * what gets returned to the caller.
	 */
	private TempDoctorVisit tempDoctorVisit;

	/**
	 * Attaches the doctor, territory and beat records to the visit, then builds one group for each
	 * chemist visited under the same daily activity that is not deleted, filled with this doctor's
	 * stored entries at that chemist.
	 */
	private void restoreAllEntries() throws Exception {
		tempDoctorVisit.getDoctorVisit().setDoctor(
				this.service.findOne(
						Doctor.class,
						new NorviroCriteria<Doctor>(Doctor.class).where(
								"referenceId", tempDoctorVisit.getDoctorVisit()
										.getDoctorRefId())));
		tempDoctorVisit.getDoctorVisit().setTerritory(
				this.service.findOne(
						Territory.class,
						new NorviroCriteria<Territory>(Territory.class).where(
								"referenceId",
								(tempDoctorVisit.getDoctorVisit()
										.getTerritoryRefId()))));
		tempDoctorVisit.getDoctorVisit().setBeat(
				this.service.findOne(Beat.class, new NorviroCriteria<Beat>(
						Beat.class).where("referenceId", tempDoctorVisit
						.getDoctorVisit().getBeatRefId())));

		ArrayList<ChemistVisit> chemistVisitList = (ArrayList<ChemistVisit>) this.service
				.find(ChemistVisit.class,
						new NorviroCriteria<ChemistVisit>(ChemistVisit.class)
								.where("dailyActivityRefId",
										tempDoctorVisit.getDoctorVisit()
												.getDailyActivityRefId())
								.where("deleted", "0"));

		for (ChemistVisit chemistVisit : chemistVisitList) {
			Data data = new Data(chemistVisit.getChemistRefId());
			// Only the first visit per chemist is used; later visits to the same chemist, or
			// chemists already grouped in memory, are skipped.
			if (dataList.contains(data) == false) {
				data.setChemistVisit(chemistVisit);
				data.setRcpaList(getRCPAForDocNChemist(chemistVisit));
				dataList.add(data);
			}
		}

		this.totalrcpa = 0;
		for (Data data : dataList) {
			totalrcpa += data.getRcpaList().size();
		}
		mTotalRcpa.setText("Total RCPA Added - " + totalrcpa);
	}

	/**
	 * Looks up the stock rows of a chemist visit by its local id (as text), its reference id and
	 * the deleted flag "0".
	 */
	private ArrayList<StockDetail> getStockDetails(ChemistVisit chemistVisit)
			throws Exception {
		NorviroCriteria<StockDetail> criteria = new NorviroCriteria<StockDetail>(
				StockDetail.class);

		criteria.where("activityId", "" + chemistVisit.getId());
		criteria.where("activityRefId", chemistVisit.getReferenceId());
		criteria.where("deleted", "0");
		return (ArrayList<StockDetail>) this.service.find(StockDetail.class,
				criteria);

	}

	/**
	 * Loads this doctor's entries for one chemist visit. A visit with id 0 has no stored rows, so
	 * an empty list is returned without querying.
	 */
	private ArrayList<ChemistVisitDoctorRx> getRCPAForDocNChemist(
			ChemistVisit chemistVisit) throws Exception {
		NorviroCriteria<ChemistVisitDoctorRx> criteria = new NorviroCriteria<ChemistVisitDoctorRx>(
				ChemistVisitDoctorRx.class);
		if (chemistVisit.getId() == 0) {
			return new ArrayList<ChemistVisitDoctorRx>();
		}

		// The reference id filter is added only when present, so a visit without one is matched by
		// its local id alone.
		if (StringUtils.hasLength(chemistVisit.getReferenceId())) {
			criteria.where("chemistVisitRefId", chemistVisit.getReferenceId());
		}
		criteria.where("chemistVisitLocalRefId",
				String.valueOf(chemistVisit.getId()));
		criteria.where("doctorRefId", tempDoctorVisit.getDoctorVisit()
				.getDoctorRefId());

		criteria.where("dailyActivityRefId",
				chemistVisit.getDailyActivityRefId());
		criteria.where("deleted", "0");
		return (ArrayList<ChemistVisitDoctorRx>) this.service.find(
				ChemistVisitDoctorRx.class, criteria);

	}

	// RCPA entries recorded at one chemist; equal when the chemist reference matches
	class Data {

		/**
		 * Existing visit for this chemist when restored from the database; null for groups created
		 * by addItem.
		 */
		private ChemistVisit chemistVisit;
		private ArrayList<ChemistVisitDoctorRx> rcpaList = new ArrayList<ChemistVisitDoctorRx>();
		private ArrayList<StockDetail> stockList = new ArrayList<StockDetail>();
		/**
		 * Chemist reference id; equals compares only this field, ignoring case, so it acts as the
		 * group's key.
		 */
		private String chemistRfId;

		public Data(String chemistRfId) {
			this.chemistRfId = chemistRfId;
		}

		public String getChemistRfId() {
			return chemistRfId;
		}

		public void setChemistRfId(String chemistRfId) {
			this.chemistRfId = chemistRfId;
		}

		public ChemistVisit getChemistVisit() {
			return chemistVisit;
		}

		public void setChemistVisit(ChemistVisit visit) {
			this.chemistVisit = visit;
		}

		public ArrayList<ChemistVisitDoctorRx> getRcpaList() {
			return rcpaList;
		}

		public void setRcpaList(ArrayList<ChemistVisitDoctorRx> rcpaList) {
			this.rcpaList = rcpaList;
		}

		public ArrayList<StockDetail> getStockList() {
			return stockList;
		}

		public void setStockList(ArrayList<StockDetail> stockList) {
			this.stockList = stockList;
		}

		/**
		 * Two groups with the same chemist id, ignoring case, are equal whatever their lists hold;
		 * any other object falls back to identity.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof Data) {
				return this.chemistRfId.equalsIgnoreCase(((Data) o)
						.getChemistRfId());
			}

			return super.equals(o);
		}
	}

	/**
	 * Wraps a single ChemistVisitDoctorRx.
	 */
	class entries {
		ChemistVisitDoctorRx chemistVisit = null;

		public ChemistVisitDoctorRx getChemistVisit() {
			return chemistVisit;
		}

		public void setChemistVisit(ChemistVisitDoctorRx chemistVisit) {
			this.chemistVisit = chemistVisit;
		}

	}

	/**
	 * Writes the visit in the background behind a progress dialog. The optional first string
	 * argument is the save status, where "1" selects result 2. Result 0 means failure, 1 means
	 * saved, and 2 means saved with the chemist visit to be returned too.
	 */
	private class SaveDataTask extends AsyncTask<String, Void, Integer> {

		String message = "";
		user_type type;

		public SaveDataTask(user_type type, String message) {
			this.type = type;
			this.message = message;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..", false);
		}

		@Override
		protected Integer doInBackground(String... data) {
			int result = 0;
			try {

				// Every mode stores the visit as visited and not yet synced; the rcpa flag stays 0
				// unless this is the with-RCPA mode.
				tempDoctorVisit.getDoctorVisit().setRcpa(0);
				tempDoctorVisit.getDoctorVisit().setSynced(0);
				tempDoctorVisit.getDoctorVisit().setVisited(1);

				if (type == user_type.SAVE_WITH_RCPA1) {
					tempDoctorVisit.getDoctorVisit().setRcpa(1);
				}

				// Id 0 marks a visit not yet stored, so it is inserted; otherwise the stored row
				// is updated.
				if (tempDoctorVisit.getDoctorVisit().getId() == 0) {
					service.save(tempDoctorVisit.getDoctorVisit());
				} else {
					service.update(tempDoctorVisit.getDoctorVisit());
				}

				// After the write, the related doctor, territory, beat and any visited-with
				// managers are loaded again onto the visit, so the object returned to the caller
				// carries them.
				tempDoctorVisit.getDoctorVisit().setDoctor(
						service.findOne(
								Doctor.class,
								new NorviroCriteria<>(Doctor.class).where(
										"referenceId",
										tempDoctorVisit.getDoctorVisit()
												.getDoctorRefId())));

				tempDoctorVisit.getDoctorVisit().setTerritory(
						service.findOne(
								Territory.class,
								new NorviroCriteria<>(Territory.class).where(
										"referenceId",
										tempDoctorVisit.getDoctorVisit()
												.getTerritoryRefId())));

				tempDoctorVisit.getDoctorVisit().setBeat(
						service.findOne(
								Beat.class,
								new NorviroCriteria<>(Beat.class).where(
										"referenceId",
										tempDoctorVisit.getDoctorVisit()
												.getBeatRefId())));

				if (tempDoctorVisit.getDoctorVisit()
						.getVisitedWithManagerRefId() != null) {
					tempDoctorVisit.getDoctorVisit().setVisitedWithManager(
							service.findOne(
									Manager.class,
									new NorviroCriteria<>(Manager.class).where(
											"referenceId",
											tempDoctorVisit
													.getDoctorVisit()
													.getVisitedWithManagerRefId())));
				}

				if (tempDoctorVisit.getDoctorVisit()
						.getVisitedWithManagerRefId1() != null) {
					tempDoctorVisit.getDoctorVisit().setVisitedWithManager1(
							service.findOne(
									Manager.class,
									new NorviroCriteria<>(Manager.class).where(
											"referenceId",
											tempDoctorVisit
													.getDoctorVisit()
													.getVisitedWithManagerRefId1())));
				}

				if (tempDoctorVisit.getDoctorVisit()
						.getVisitedWithManagerRefId2() != null) {
					tempDoctorVisit.getDoctorVisit().setVisitedWithManager2(
							service.findOne(
									Manager.class,
									new NorviroCriteria<>(Manager.class).where(
											"referenceId",
											tempDoctorVisit
													.getDoctorVisit()
													.getVisitedWithManagerRefId2())));
				}

				if (tempDoctorVisit.getDoctorVisit()
						.getVisitedWithManagerRefId3() != null) {
					tempDoctorVisit.getDoctorVisit().setVisitedWithManager3(
							service.findOne(
									Manager.class,
									new NorviroCriteria<>(Manager.class).where(
											"referenceId",
											tempDoctorVisit
													.getDoctorVisit()
													.getVisitedWithManagerRefId3())));
				}

				// For each chemist group the day's chemist visits are queried again; every visit
				// for that chemist is marked visited and unsynced and gets the doctor visit's
				// location and time. A chemist with no visit gets a new one built from the doctor
				// visit's territory, date and daily activity.
				if (type == user_type.SAVE_WITH_RCPA1) {
					for (Data element : dataList) {
						boolean IsPresentActivity = false;
						ArrayList<ChemistVisit> chemistVisitList = (ArrayList<ChemistVisit>) service.find(
								ChemistVisit.class,
								new NorviroCriteria<>(ChemistVisit.class).where(
										"dailyActivityRefId",
										tempDoctorVisit.getDoctorVisit()
												.getDailyActivityRefId()).where(
										"deleted", "0"));
						for (ChemistVisit chemistVisit : chemistVisitList) {
							if (element.getChemistRfId().equals(
									chemistVisit.getChemistRefId())) {
								IsPresentActivity = true;
								mChemistVisit = chemistVisit;
								mChemistVisit.setVisited(1);
								mChemistVisit.setSynced(0);
								mChemistVisit.setLatitude(tempDoctorVisit
										.getDoctorVisit().getLatitude());
								mChemistVisit.setLongitude(tempDoctorVisit
										.getDoctorVisit().getLongitude());
								mChemistVisit.setReportedTime(tempDoctorVisit
										.getDoctorVisit().getReportedTime());
								mChemistVisit.setGpsStatus(tempDoctorVisit
										.getDoctorVisit().getGpsStatus());
								service.update(mChemistVisit);
							}
						}
						if (IsPresentActivity == false) {

							mChemistVisit = new ChemistVisit();
							mChemistVisit.setJoined(0);

							mChemistVisit.setVisited(1);
							mChemistVisit.setChemistRefId(element
									.getChemistRfId());
							mChemistVisit.setTerritoryRefId(tempDoctorVisit
									.getDoctorVisit().getTerritoryRefId());
							mChemistVisit.setVisitDate(tempDoctorVisit
									.getDoctorVisit().getVisitDate());
							mChemistVisit.setVisitDateLong(tempDoctorVisit
									.getDoctorVisit().getVisitDateLong());
							mChemistVisit
									.setDailyActivityRefId(tempDoctorVisit
											.getDoctorVisit()
											.getDailyActivityRefId());

							mChemistVisit.setSynced(0);
							mChemistVisit.setLatitude(tempDoctorVisit
									.getDoctorVisit().getLatitude());
							mChemistVisit.setLongitude(tempDoctorVisit
									.getDoctorVisit().getLongitude());
							mChemistVisit.setReportedTime(tempDoctorVisit
									.getDoctorVisit().getReportedTime());
							mChemistVisit.setGpsStatus(tempDoctorVisit
									.getDoctorVisit().getGpsStatus());

							service.save(mChemistVisit);
						}

						ArrayList<ChemistVisitDoctorRx> rcpaList = element
								.getRcpaList();
						// Each entry is linked to the chemist visit in mChemistVisit, by reference
						// id and local id as read after its save or update, and to the visit's
						// beat. Id 0 rows are inserted, the rest updated.
						for (ChemistVisitDoctorRx rcpa : rcpaList) {
							rcpa.setChemistVisitRefId(mChemistVisit
									.getReferenceId());
							rcpa.setChemistVisitLocalRefId(mChemistVisit
									.getId());
							rcpa.setBeatRefId(tempDoctorVisit.getDoctorVisit()
									.getBeatRefId());
							if (rcpa.getId() == 0) {
								service.save(rcpa);
							} else {
								service.update(rcpa);
							}
						}
					}
				}

				// Also stores the TempDoctorVisit through the service once the visit and any RCPA
				// rows are written.
				tempDoctorVisit.StoreToDB(service);

				result = 1;

				// SAVE_ON_CANCEL is executed with no arguments, so data is empty and the result
				// stays 1.
				if (data.length > 0 && data[0].equals("1")) {
					result = 2;
				}

			} catch (Exception e) {
				Log.e(AbstractAsyncActivity.TAG,
						"Error while saving doctor visit", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// isSavedSuccessfully is set before finish so that finish returns RESULT_OK with the
			// extras just put on the intent.
			dismissProgressDialog();
			switch (result) {
			case 1: {
				isSavedSuccessfully = true;
				toast(message);
				getIntent().putExtra("doctor_visit",
						tempDoctorVisit.getDoctorVisit());
				finish();
			}
				break;

			case 2: {
				isSavedSuccessfully = true;
				getIntent().putExtra("doctor_visit",
						tempDoctorVisit.getDoctorVisit());
				getIntent().putExtra("chemist_visit", mChemistVisit);
				finish();
			}
				break;

			// Result 0: an exception was logged and the activity stays open, so the user can try
			// again.
			default:
				toast("Sorry, having some trouble in processing your request..\n"
						+ "Please try later.");
				break;
			}
		}
	}

	/**
	 * Starts from a location of 0.0 and 0.0 with status 0 and the current time, and replaces these
	 * with a fix, status 1, only when the visit has GPS enabled, GPS is on and the inherited
	 * getLocation leaves mlocation non-null. So a visit without a fix still saves, with status 0.
	 */
	private void setGps() {
		tempDoctorVisit.getDoctorVisit().setLatitude(0.0);
		tempDoctorVisit.getDoctorVisit().setLongitude(0.0);
		tempDoctorVisit.getDoctorVisit().setReportedTime(
				new Date().getTime());
		tempDoctorVisit.getDoctorVisit().setGpsStatus(0L);

		if (tempDoctorVisit.isGpsEnabled() == true) {
			boolean gpsenabled = checkGpsStatus();
			if (gpsenabled) {
				getLocation();
				if (mlocation != null) {
					tempDoctorVisit.getDoctorVisit().setLatitude(
							mlocation.getLatitude());
					tempDoctorVisit.getDoctorVisit().setLongitude(
							mlocation.getLongitude());
					tempDoctorVisit.getDoctorVisit().setReportedTime(
							new Date().getTime());
					tempDoctorVisit.getDoctorVisit().setGpsStatus(1L);
				}
			} else {
				toast("Please Turn-On GPS For Better User Experience.");
			}
		}
	}
}
