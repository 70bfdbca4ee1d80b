/*
 * Lets a user record a new doctor visit or edit an existing one for a planned day. onCreate
 * receives a TempDoctorVisit, reloads it, and then builds one of two forms: the add form when the
 * visit holds no DoctorVisit, or the report form when it does. Both forms share the fields for the
 * picked territory, beat and doctor, up to four joinees, and the visited, joined and video-shown
 * flags. Pickers are separate activities whose results return through onActivityResult, keyed by
 * the REQUEST_CODE constants. save() and update() validate the form and pass a visited record to
 * TempDoctorVisit.intentToOperation, while SaveDataTask writes an unvisited update directly.
 * finish() reports RESULT_OK only after isSavedSuccessfully has been set.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.andriod.lib.masterblatser.widget.ToggleButton;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.core.ZipFileEntity;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.model.TempDoctorVisit;
import com.norviro.android.apps.sfe.model.Territory;
import com.norviro.android.apps.sfe.model.ZipBrandEntity;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public class AddDoctorVisitActivity extends AbstractAsyncActivity implements android.view.View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in the onActivityResult switch.
	 * Each must differ from the others and from TempDoctorVisit.REQUEST_CODE_FALL_BACK, because
	 * that switch handles all of them.
	 */
	private static final int REQUEST_CODE_BEAT_PICKER = 1;
	private static final int REQUEST_CODE_DOCTOR_PICKER = 2;
	private static final int REQUEST_CODE_MANAGER_PICKER = 3;
	private static final int REQUEST_CODE_TERRITORY_PICKER = 4;
	private static final int REQUEST_CODE_MANAGER_PICKER_1 = 5;
	private static final int REQUEST_CODE_MANAGER_PICKER_2 = 6;
	private static final int REQUEST_CODE_MANAGER_PICKER_3 = 7;

	/**
	 * Joinee slots 0 to 3, where null means nothing is picked. Filling a slot in onActivityResult
	 * reveals the next picker, and turning the joined toggle off nulls all four.
	 */
	private Manager mPickedManager;
	private Manager mPickedManager1;
	private Manager mPickedManager2;
	private Manager mPickedManager3;
	private Territory mPickedTerritory;
	private Beat mPickedBeat;
	private Doctor mPickedDoctor;
	private ToggleButton btnJoinVisit;
	private ToggleButton btnvideoShown;
	private Button btnSave;
	private Button btnCancel;
	private PickerView mPickerManager;
	private PickerView mPickerManager1;
	private PickerView mPickerManager2;
	private PickerView mPickerManager3;
	private ToggleButton btnHasVisited;
	/**
	 * Visit context taken from the launching intent and replaced by the reloaded copy in
	 * postExecute. It holds the monthly plan, the GPS setting, the input and non-call answers, and
	 * the DoctorVisit being edited.
	 */
	private TempDoctorVisit tempDoctorVisit;
	private PickerView mPickerTerritory;
	private PickerView mPickerBeat;
	private PickerView mPickerDoctor;
	/**
	 * These flags mirror the toggle buttons and are set by the toggle listeners, and on the report
	 * form also from the stored visit. save() and update() read these flags, not the toggle views.
	 */
	private boolean isJoined = false;
	private boolean isVideoShown = false;
	private boolean isVisited = false;
	private TextView mTextRemarks;
	private RadioGroup btnInputProvided;
	private RadioGroup btnNonCallActivity;
	/**
	 * Created in onStart, so it is null while onCreate runs. It is read only from the toggle
	 * listeners, save() and SaveDataTask, all of which run once the activity has started.
	 */
	NorviroService service;
	/**
	 * Set when SaveDataTask inserts a new record or when the fall-back result arrives. finish()
	 * returns RESULT_OK only when this is true.
	 */
	private boolean isSavedSuccessfully = false;
	private TextView mBeat;
	private TextView mSpeciality;
	private TextView mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra must be present. Without it tempDoctorVisit is null and the reloadData call
		// below throws.
		tempDoctorVisit = (TempDoctorVisit) getIntent().getSerializableExtra("tempDoctorVisit");

		// The dialog stays open until postExecute dismisses it.
		showProgressDialog("Loading Content...");
		// reloadData reports back through postExecute, which swaps in the refreshed copy and
		// closes the dialog. It then builds the form: a stored DoctorVisit gets the report form,
		// and no visit gets the add form.
		tempDoctorVisit.reloadData(new TempDoctorVisit.DataLoader() {
			@Override
			public void postExecute(TempDoctorVisit tempDoctorVisit) {
				AddDoctorVisitActivity.this.tempDoctorVisit = tempDoctorVisit;
				dismissProgressDialog();
				if (AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit() != null) {
					updateDoctorVisit();
				} else {
					createNewDoctorVisit();
				}
			}
		});
		// Sets a layout based on the visit as it was passed in. createNewDoctorVisit and
		// updateDoctorVisit each call setContentView again with their own layout when postExecute
		// runs.
		if (tempDoctorVisit.getDoctorVisit() != null)
			setContentView(R.layout.activity_add_doctor_visit);
		else
			setContentView(R.layout.activity_report_visit);
	}

	/**
	 * Builds the add form. It binds the add-layout views, routes picker, save and cancel clicks to
	 * onClick, and installs toggle listeners that keep isVisited, isJoined and isVideoShown in
	 * step with the buttons.
	 */
	private void createNewDoctorVisit() {
		setContentView(R.layout.activity_add_doctor_visit);
		btnHasVisited = (ToggleButton) findViewById(R.id.add_doctor_visit_visited_btn);
		btnJoinVisit = (ToggleButton) findViewById(R.id.add_doctor_visit_joined_visit_btn);
		btnvideoShown = (ToggleButton) findViewById(R.id.add_doctor_visit_video_shown_btn);
		btnInputProvided = (RadioGroup) findViewById(R.id.add_doctor_visit_input_provided_btn);
		btnNonCallActivity = (RadioGroup) findViewById(R.id.add_doctor_visit_non_call_activity_done_btn);
		btnCancel = (Button) findViewById(R.id.add_doctor_visit_btn_cancel);
		btnSave = (Button) findViewById(R.id.add_doctor_visit_btn_save);
		mTextRemarks = (EditText) findViewById(R.id.add_doc_visit_remarks);
		mPickerTerritory = (PickerView) findViewById(R.id.add_doc_visit_territory_picker);
		mPickerBeat = (PickerView) findViewById(R.id.add_doc_visit_beat_picker);
		mPickerManager = (PickerView) findViewById(R.id.add_doc_visit_manager_picker);
		mPickerManager1 = (PickerView) findViewById(R.id.add_doc_visit_manager_picker1);
		mPickerManager2 = (PickerView) findViewById(R.id.add_doc_visit_manager_picker2);
		mPickerManager3 = (PickerView) findViewById(R.id.add_doc_visit_manager_picker3);
		mPickerDoctor = (PickerView) findViewById(R.id.add_doc_visit_doctor_picker);

		// Because this activity is the listener, onClick dispatches these clicks on their
		// add_doc_visit ids.
		mPickerManager.setOnClickListener(this);
		mPickerManager1.setOnClickListener(this);
		mPickerManager2.setOnClickListener(this);
		mPickerManager3.setOnClickListener(this);
		mPickerTerritory.setOnClickListener(this);
		mPickerBeat.setOnClickListener(this);
		mPickerDoctor.setOnClickListener(this);

		// On the add form the visited toggle stays editable and only updates the flag.
		btnHasVisited.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				isVisited = on;
			}
		});

		// Turning joined on reveals only the first joinee picker; later pickers appear as each
		// earlier slot is filled in onActivityResult. Turning it off hides all four pickers,
		// restores their placeholder titles and nulls the picked managers, so a later save stores
		// no joinees.
		btnJoinVisit.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				isJoined = on;
				if (isJoined) {
					mPickerManager.setVisibility(on ? View.VISIBLE : View.GONE);
				} else {
					mPickerManager.setVisibility(View.GONE);
					mPickerManager.setTitle("Select Joinee");
					mPickedManager = null;
					mPickerManager1.setTitle("Select Joinee 1");
					mPickerManager1.setVisibility(View.GONE);
					mPickedManager1 = null;
					mPickerManager2.setVisibility(View.GONE);
					mPickerManager2.setTitle("Select Joinee 2");
					mPickedManager2 = null;
					mPickerManager3.setVisibility(View.GONE);
					mPickerManager3.setTitle("Select Joinee 3");
					mPickedManager3 = null;
				}
			}
		});
		// isVideoShown follows the toggle even when no video is played or none is available.
		// Switching the toggle on lists the stored ZipFileEntity rows by file name and plays the
		// one chosen.
		btnvideoShown.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				isVideoShown = on;
				if (on) {
					try {
						final ArrayList<ZipFileEntity> zipFileEntities = (ArrayList<ZipFileEntity>) service.find(
								ZipFileEntity.class, new NorviroCriteria<ZipFileEntity>(ZipFileEntity.class));
						final ArrayList<String> zips = new ArrayList<String>();
						// When no zip file rows exist, the brand rows decide the message: any
						// brand rows lead to the download hint. When no brand rows exist either,
						// this form shows no message at all.
						if (zipFileEntities != null && !zipFileEntities.isEmpty()) {
							for (ZipFileEntity entity : zipFileEntities) {
								zips.add(entity.getFileName());
							}
							// Dialog items follow the order of zipFileEntities, so the tapped
							// index which selects the matching entity.
							new MaterialDialog.Builder(AddDoctorVisitActivity.this)
									.title("Select & Play")
									.items(zips)
									.itemsCallback(new MaterialDialog.ListCallback() {

										@Override
										public void onSelection(MaterialDialog dialog, View view, int which,
												CharSequence text) {
											toast("Playing Selected Video.");
											// The path is the location and the file name joined as
											// they are, so the location must end in a separator.
											// For example, location dir/ and name a.zip give
											// dir/a.zip.
											if (new File(zipFileEntities.get(which).getFileLocation()
													+ zipFileEntities.get(which).getFileName()).exists()) {
												Intent intentToPlayer = new Intent(AddDoctorVisitActivity.this,
														VideoPlayerActivity.class);
												intentToPlayer.putExtra("zipFile", zipFileEntities.get(which)
														.getFileLocation() + zipFileEntities.get(which).getFileName());
												startActivity(intentToPlayer);
											} else {
												toast("Failed to Load Video Please Re-Download it from Setting/Preferences.");
											}
										}
									}).build().show();
						} else {
							final ArrayList<ZipBrandEntity> zipBrandEntities = (ArrayList<ZipBrandEntity>) service
									.find(ZipBrandEntity.class, new NorviroCriteria<>(ZipBrandEntity.class));
							if (zipBrandEntities != null && !zipBrandEntities.isEmpty()) {
								toast("Please Download the Video Files from Setting/Preferences");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						toast("Failed to show List of Files.");
					}
				}
			}
		});

		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		resetActionBar();
	}

	/**
	 * Builds the report form for an existing visit. It binds the report-layout views and restores
	 * the visited, joined, joinee, answer, video and remarks state from the stored visit. It also
	 * installs listeners that mirror the add form's.
	 */
	private void updateDoctorVisit() {
		setContentView(R.layout.activity_report_visit);
		mName = (TextView) findViewById(R.id.report_visit_name);
		mSpeciality = (TextView) findViewById(R.id.report_visit_doctor_speciality);
		mBeat = (TextView) findViewById(R.id.report_visit_doctor_beat);
		btnHasVisited = (ToggleButton) findViewById(R.id.report_doctor_visit_visited_btn);
		btnHasVisited = (ToggleButton) findViewById(R.id.report_doctor_visit_visited_btn);
		btnJoinVisit = (ToggleButton) findViewById(R.id.report_doctor_visit_joined_visit_btn);
		btnvideoShown = (ToggleButton) findViewById(R.id.report_doctor_video_shown_btn);
		// The radio groups are looked up by the same ids as on the add form, and update() reads
		// them by these ids.
		btnInputProvided = (RadioGroup) findViewById(R.id.add_doctor_visit_input_provided_btn);
		btnNonCallActivity = (RadioGroup) findViewById(R.id.add_doctor_visit_non_call_activity_done_btn);
		btnCancel = (Button) findViewById(R.id.report_doctor_visit_btn_cancel);
		btnSave = (Button) findViewById(R.id.report_doctor_visit_btn_save);
		mTextRemarks = (EditText) findViewById(R.id.report_doctor_visit_remarks);
		mPickerManager = (PickerView) findViewById(R.id.report_doctor_visit_manager_picker);
		mPickerManager1 = (PickerView) findViewById(R.id.report_doctor_visit_manager_picker1);
		mPickerManager2 = (PickerView) findViewById(R.id.report_doctor_visit_manager_picker2);
		mPickerManager3 = (PickerView) findViewById(R.id.report_doctor_visit_manager_picker3);
		// A visit already marked visited is locked. The toggle is shown on and disabled, no toggle
		// listener is installed and isVisited stays true, so update() keeps the visit visited.
		if (tempDoctorVisit.getDoctorVisit().getVisited() == 1) {
			mPickerManager.setVisibility(View.VISIBLE);
			btnHasVisited.setToggleOn();
			btnHasVisited.setEnabled(false);
			isVisited = true;
		} else {
			btnHasVisited.setToggleOff();
			btnHasVisited.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				@Override
				public void onToggle(boolean on) {
					isVisited = on;
				}
			});
		}
		// For a joined visit, all four joinee slots are restored from the stored visit. Only the
		// pickers whose slot holds a manager are shown; for example, filling slots 0 and 2 shows
		// pickers 0 and 2 and leaves 1 and 3 as the layout defines them.
		if (tempDoctorVisit.getDoctorVisit().getJoined() == 1) {
			isJoined = true;
			btnJoinVisit.setToggleOn();
			mPickedManager = tempDoctorVisit.getDoctorVisit().getVisitedWithManager();
			mPickedManager1 = tempDoctorVisit.getDoctorVisit().getVisitedWithManager1();
			mPickedManager2 = tempDoctorVisit.getDoctorVisit().getVisitedWithManager2();
			mPickedManager3 = tempDoctorVisit.getDoctorVisit().getVisitedWithManager3();
			if (mPickedManager != null) {
				mPickerManager.setVisibility(View.VISIBLE);
				mPickerManager.setTitle(mPickedManager != null ? mPickedManager.getName() : "");
			}
			if (mPickedManager1 != null) {
				mPickerManager1.setVisibility(View.VISIBLE);
				mPickerManager1.setTitle(mPickedManager1 != null ? mPickedManager1.getName() : "");
			}
			if (mPickedManager2 != null) {
				mPickerManager2.setVisibility(View.VISIBLE);
				mPickerManager2.setTitle(mPickedManager2 != null ? mPickedManager2.getName() : "");
			}
			if (mPickedManager3 != null) {
				mPickerManager3.setVisibility(View.VISIBLE);
				mPickerManager3.setTitle(mPickedManager3 != null ? mPickedManager3.getName() : "");
			}

		} else {

			// For a visit that was not joined, all joinee pickers start hidden until the join
			// toggle is switched on.
			btnJoinVisit.setToggleOff();
			mPickerManager.setVisibility(View.GONE);
			mPickerManager1.setVisibility(View.GONE);
			mPickerManager2.setVisibility(View.GONE);
			mPickerManager3.setVisibility(View.GONE);
		}
		// These pickers get their own listeners because onClick's cases match only the
		// add_doc_visit picker ids, not the report ones.
		mPickerManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), PickerManagerActivity.class),
						REQUEST_CODE_MANAGER_PICKER);
			}
		});
		mPickerManager1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), PickerManagerActivity.class),
						REQUEST_CODE_MANAGER_PICKER_1);
			}
		});
		mPickerManager2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), PickerManagerActivity.class),
						REQUEST_CODE_MANAGER_PICKER_2);
			}
		});
		mPickerManager3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), PickerManagerActivity.class),
						REQUEST_CODE_MANAGER_PICKER_3);
			}
		});
		// Follows the same reset rule as the add form: turning it off clears all four slots and
		// titles.
		btnJoinVisit.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				isJoined = on;
				mPickerManager.setVisibility(on ? View.VISIBLE : View.GONE);
				if (isJoined) {
					mPickerManager.setVisibility(View.VISIBLE);
				} else {
					mPickerManager.setVisibility(View.GONE);
					mPickerManager.setTitle("Select Joinee");
					mPickedManager = null;
					mPickerManager1.setTitle("Select Joinee 1");
					mPickerManager1.setVisibility(View.GONE);
					mPickedManager1 = null;
					mPickerManager2.setVisibility(View.GONE);
					mPickerManager2.setTitle("Select Joinee 2");
					mPickedManager2 = null;
					mPickerManager3.setVisibility(View.GONE);
					mPickerManager3.setTitle("Select Joinee 3");
					mPickedManager3 = null;
				}
			}
		});
		// Follows the same video flow as the add form, except that a toast is also shown when
		// neither zip file rows nor brand rows exist.
		btnvideoShown.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				isVideoShown = on;
				if (on) {
					try {
						final ArrayList<ZipFileEntity> zipFileEntities = (ArrayList<ZipFileEntity>) service.find(
								ZipFileEntity.class, new NorviroCriteria<ZipFileEntity>(ZipFileEntity.class));
						final ArrayList<String> zips = new ArrayList<String>();
						if (zipFileEntities != null && !zipFileEntities.isEmpty()) {
							for (ZipFileEntity entity : zipFileEntities) {
								zips.add(entity.getFileName());
							}
							new MaterialDialog.Builder(AddDoctorVisitActivity.this)
									.title("Select & Play")
									.items(zips)
									.itemsCallback(new MaterialDialog.ListCallback() {

										@Override
										public void onSelection(MaterialDialog dialog, View view, int which,
												CharSequence text) {
											toast("Playing Selected Video.");
											if (new File(zipFileEntities.get(which).getFileLocation()
													+ zipFileEntities.get(which).getFileName()).exists()) {
												Intent intentToPlayer = new Intent(AddDoctorVisitActivity.this,
														VideoPlayerActivity.class);
												intentToPlayer.putExtra("zipFile", zipFileEntities.get(which)
														.getFileLocation() + zipFileEntities.get(which).getFileName());
												startActivity(intentToPlayer);
											} else {
												toast("Failed to Locat Video Please Re-Download it from Setting/Preferences.");
											}
										}
									}).build().show();
						} else {
							final ArrayList<ZipBrandEntity> zipBrandEntities = (ArrayList<ZipBrandEntity>) service
									.find(ZipBrandEntity.class, new NorviroCriteria<>(ZipBrandEntity.class));
							if (zipBrandEntities != null && !zipBrandEntities.isEmpty()) {
								toast("Please Download the Video Files from Setting/Preferences");
							} else {
								toast("No Video Available.");
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						toast("Failed to show List of Files.");
					}
				}
			}
		});

		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		
		// The answers are Booleans, and null leaves both radio buttons unchecked, which update()
		// then rejects. A visited visit locks these answers as well as the visited toggle.
		if (tempDoctorVisit.getInputProvided() != null) {
			((RadioButton) findViewById(R.id.input_yes)).setChecked(tempDoctorVisit.getInputProvided());
			((RadioButton) findViewById(R.id.input_no)).setChecked(!tempDoctorVisit.getInputProvided());
			if(tempDoctorVisit.getDoctorVisit().getVisited() == 1) {
				((RadioButton) findViewById(R.id.input_yes)).setEnabled(false);
				((RadioButton) findViewById(R.id.input_no)).setEnabled(false);
			}
		}

		if (tempDoctorVisit.getNonCallActivityDone() != null) {
			((RadioButton) findViewById(R.id.non_call_activity_yes)).setChecked(tempDoctorVisit.getNonCallActivityDone());
			((RadioButton) findViewById(R.id.non_call_activity_no)).setChecked(!tempDoctorVisit.getNonCallActivityDone());
			if(tempDoctorVisit.getDoctorVisit().getVisited() == 1) {
				((RadioButton) findViewById(R.id.non_call_activity_yes)).setEnabled(false);
				((RadioButton) findViewById(R.id.non_call_activity_no)).setEnabled(false);
			}
		}

		// Doctor details, the video toggle and the remarks are filled only when the stored visit
		// is a DoctorVisit. Otherwise the video row is hidden and these views keep their layout
		// defaults.
		if (tempDoctorVisit.getDoctorVisit() instanceof DoctorVisit) { // for doc
																		// visit
			mName.setText(tempDoctorVisit.getDoctorVisit().getDoctor().getName());
			mSpeciality.setText(tempDoctorVisit.getDoctorVisit().getDoctor().getSpeciality());
			mBeat.setText(tempDoctorVisit.getDoctorVisit().getBeat().getName());
			findViewById(R.id.video_shown_layout).setVisibility(View.VISIBLE);
			// The stored flag is an int: 0 means off and any other value means on.
			if (tempDoctorVisit.getDoctorVisit().getVideoShown() == 0) {
				isVideoShown = false;
				btnvideoShown.setToggleOff();
			} else {
				isVideoShown = true;
				btnvideoShown.setToggleOn();
			}
			if (tempDoctorVisit.getDoctorVisit().getRemarks() != null) {
				mTextRemarks.setText(tempDoctorVisit.getDoctorVisit().getRemarks());
			}
		} else {
			findViewById(R.id.video_shown_layout).setVisibility(View.GONE);
		}
		// Done after setContentView, since each new layout needs the up and home display restored.
		resetActionBar();
		setTitle("Update Doctor Visit");
	}

	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	/**
	 * Returns true when other is set and has the same reference id as picked. For example, ids R1
	 * and R1 give true, and a null other gives false. picked must not be null.
	 */
	private static boolean isSameManager(Manager picked, Manager other) {
		return other != null && picked.getReferenceId().equals(other.getReferenceId());
	}

	/**
	 * Single click handler for the add form's pickers and buttons and for the report form's save
	 * and cancel buttons. The beat and doctor pickers need their parent choice first and pass its
	 * reference id to the picker; if the parent is missing, the parent picker is shaken instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_doc_visit_territory_picker:
			startActivityForResult(new Intent(getApplicationContext(), PickerTerritoryActivity.class),
					REQUEST_CODE_TERRITORY_PICKER);
			break;
		case R.id.add_doc_visit_beat_picker:
			if (mPickedTerritory == null) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerTerritory);
			} else {
				Intent intent = new Intent(getApplicationContext(), PickerBeatActivity.class);
				intent.putExtra("territory_ref_id", mPickedTerritory.getReferenceId());
				startActivityForResult(intent, REQUEST_CODE_BEAT_PICKER);
			}
			break;
		case R.id.add_doc_visit_doctor_picker:
			if (mPickedBeat == null) {
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBeat);
			} else {
				Intent intent = new Intent(getApplicationContext(), PickerDoctorActivity.class);
				intent.putExtra("beat_ref_id", mPickedBeat.getReferenceId());
				startActivityForResult(intent, REQUEST_CODE_DOCTOR_PICKER);
			}
			break;
		case R.id.add_doc_visit_manager_picker:
			startActivityForResult(new Intent(getApplicationContext(), PickerManagerActivity.class),
					REQUEST_CODE_MANAGER_PICKER);
			break;

		case R.id.add_doc_visit_manager_picker1:
			startActivityForResult(new Intent(getApplicationContext(), PickerManagerActivity.class),
					REQUEST_CODE_MANAGER_PICKER_1);
			break;

		case R.id.add_doc_visit_manager_picker2:
			startActivityForResult(new Intent(getApplicationContext(), PickerManagerActivity.class),
					REQUEST_CODE_MANAGER_PICKER_2);
			break;

		case R.id.add_doc_visit_manager_picker3:
			startActivityForResult(new Intent(getApplicationContext(), PickerManagerActivity.class),
					REQUEST_CODE_MANAGER_PICKER_3);
			break;

		// Cancel on either form finishes without saving. finish() still reports RESULT_OK if an
		// earlier save succeeded.
		case R.id.add_doctor_visit_btn_cancel:
			finish();
			break;
		case R.id.add_doctor_visit_btn_save:
			save();
			break;
		case R.id.report_doctor_visit_btn_cancel:
			finish();
			break;
		case R.id.report_doctor_visit_btn_save:
			update();
			break;
		}
	}

	/**
	 * Validates the report form and writes it into the existing DoctorVisit. Joinee slots are
	 * written before the two radio answers are checked, so returning early on a missing answer
	 * leaves the new joinee values already set on the in-memory visit.
	 */
	private void update() {
		final RadioGroup inputGroup = (RadioGroup) findViewById(R.id.add_doctor_visit_input_provided_btn);
		RadioGroup nonCallGroup = (RadioGroup) findViewById(R.id.add_doctor_visit_non_call_activity_done_btn);
		
		
		// Joined with no joinee at all is rejected: the first picker is shown and shaken, and
		// nothing else runs.
		if (isJoined && mPickedManager == null && mPickedManager1 == null && mPickedManager2 == null
				&& mPickedManager3 == null) {
			mPickerManager.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerManager);
		} else {
			// Each slot is copied only when the visit is joined and the slot is picked; otherwise
			// it is cleared, so unjoining removes every stored joinee. For example, joined with
			// slots 0 and 2 picked stores those two and nulls slots 1 and 3.
			if (isJoined && mPickedManager != null) {
				tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId(mPickedManager.getReferenceId());
				tempDoctorVisit.getDoctorVisit().setVisitedWithManager(mPickedManager);
			} else {
				tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId(null);
				tempDoctorVisit.getDoctorVisit().setVisitedWithManager(null);
			}
			if (isJoined && mPickedManager1 != null) {
				tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId1(mPickedManager1.getReferenceId());
				tempDoctorVisit.getDoctorVisit().setVisitedWithManager1(mPickedManager1);
			} else {
				tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId1(null);
				tempDoctorVisit.getDoctorVisit().setVisitedWithManager1(null);
			}
			if (isJoined && mPickedManager2 != null) {
				tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId2(mPickedManager2.getReferenceId());
				tempDoctorVisit.getDoctorVisit().setVisitedWithManager2(mPickedManager2);
			} else {
				tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId2(null);
				tempDoctorVisit.getDoctorVisit().setVisitedWithManager2(null);
			}
			if (isJoined && mPickedManager3 != null) {
				tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId3(mPickedManager3.getReferenceId());
				tempDoctorVisit.getDoctorVisit().setVisitedWithManager3(mPickedManager3);
			} else {
				tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId3(null);
				tempDoctorVisit.getDoctorVisit().setVisitedWithManager3(null);
			}
			
			// An unchecked group stores null, shakes the group and returns. Times, sync flags and
			// the other fields are written only after both answers are present.
			switch (inputGroup.getCheckedRadioButtonId()) {
			case R.id.input_yes:
				tempDoctorVisit.setInputProvided(true);
				break;
			case R.id.input_no:
				tempDoctorVisit.setInputProvided(false);
				break;
			default:
				tempDoctorVisit.setInputProvided(null);
				findViewById(R.id.add_doctor_visit_input_provided_btn).requestFocus();
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(findViewById(R.id.add_doctor_visit_input_provided_btn));
				return;
			}
			switch (nonCallGroup.getCheckedRadioButtonId()) {
			case R.id.non_call_activity_yes:
				tempDoctorVisit.setNonCallActivityDone(true);
				break;
			case R.id.non_call_activity_no:
				tempDoctorVisit.setNonCallActivityDone(false);
				break;
			default:
				tempDoctorVisit.setNonCallActivityDone(null);
				findViewById(R.id.add_doctor_visit_non_call_activity_done_btn).requestFocus();
				YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(findViewById(R.id.add_doctor_visit_non_call_activity_done_btn));
				return;
			}
			
			// Marks the visit as changed and unsynced and sets rcpa to 0 before passing it on.
			tempDoctorVisit.getDoctorVisit().setUpdateTime(System.currentTimeMillis());
			tempDoctorVisit.getDoctorVisit().setSynced(0);
			tempDoctorVisit.getDoctorVisit().setRcpa(0);
			tempDoctorVisit.getDoctorVisit().setJoined(isJoined ? 1 : 0);
			tempDoctorVisit.getDoctorVisit().setVisited(isVisited ? 1 : 0);
			// Remarks are reset first so that emptying the text box clears the stored remarks. For
			// example, blank text stores null and "ok" stores "ok".
			tempDoctorVisit.getDoctorVisit().setRemarks(null);
			if (!TextUtils.isEmpty(mTextRemarks.getText())) {
				tempDoctorVisit.getDoctorVisit().setRemarks(mTextRemarks.getText().toString());
			}
			tempDoctorVisit.getDoctorVisit().setVideoShown(isVideoShown ? 1 : 0);
			// A visited record takes its territory from its beat and goes to
			// TempDoctorVisit.intentToOperation. An unvisited record is saved here through
			// SaveDataTask, but only after the user confirms.
			if (isVisited) {
				tempDoctorVisit.getDoctorVisit().setTerritoryRefId(
						tempDoctorVisit.getDoctorVisit().getBeat().getTerritoryRefId());
				tempDoctorVisit.getDoctorVisit().setDailyActivityRefId(
						tempDoctorVisit.getDoctorVisit().getDailyActivityRefId());
				tempDoctorVisit.intentToOperation(this);
			} else {
				new MaterialDialog.Builder(this).title("Doctor Visit").content("Do you want mark doctor unvisited?")
						.positiveText(R.string.button_yes).negativeText(R.string.button_no)
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
								// Confirming rewrites the visited and sync flags and stamps a
								// fresh update time just before the background save. Choosing no
								// closes the dialog and stores nothing.
								tempDoctorVisit.getDoctorVisit().setVisited(0);
								tempDoctorVisit.getDoctorVisit().setSynced(0);
								toast("Saving Doctor Visit");
								tempDoctorVisit.getDoctorVisit().setUpdateTime(System.currentTimeMillis());
								new SaveDataTask().execute();
							}

							@Override
							public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
							}

							@Override
							public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
							}
						}).build().show();
			}
		}
	}

	/**
	 * Builds a new DoctorVisit from the add form, validates it and passes it to
	 * TempDoctorVisit.intentToOperation. The new visit replaces the one in tempDoctorVisit before
	 * validation, so a save rejected by the checks below still leaves this partly filled visit in
	 * place.
	 */
	private void save() {
		DoctorVisit doctorVisit = new DoctorVisit();
		doctorVisit.setDoctor(mPickedDoctor);
		this.tempDoctorVisit.setDoctorVisit(doctorVisit);
		
		// The radio answers go onto tempDoctorVisit first, as null when unchecked, so the checks
		// below can test them.
		switch (((RadioGroup)findViewById(R.id.add_doctor_visit_input_provided_btn)).getCheckedRadioButtonId()) {
		case R.id.input_yes:
			tempDoctorVisit.setInputProvided(true);
			break;
		case R.id.input_no:
			tempDoctorVisit.setInputProvided(false);
			break;
		default:
			tempDoctorVisit.setInputProvided(null);
			break;
		}
		
		switch (((RadioGroup)findViewById(R.id.add_doctor_visit_non_call_activity_done_btn)).getCheckedRadioButtonId()) {
		case R.id.non_call_activity_yes:
			tempDoctorVisit.setNonCallActivityDone(true);
			break;
		case R.id.non_call_activity_no:
			tempDoctorVisit.setNonCallActivityDone(false);
			break;
		default:
			tempDoctorVisit.setNonCallActivityDone(null);
			break;
		}

		// Checks run in dependency order and stop at the first gap, shaking that control. The
		// order is territory, beat, doctor, joinee (only when joined), input answer, then non-call
		// answer.
		if (mPickedTerritory == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerTerritory);
		} else if (mPickedBeat == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBeat);
		} else if (this.tempDoctorVisit.getDoctorVisit().getDoctor() == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerDoctor);
		} else if (isJoined && mPickedManager == null && mPickedManager1 == null && mPickedManager2 == null
				&& mPickedManager3 == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerManager);
		}  else if(tempDoctorVisit.getInputProvided() == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(findViewById(R.id.add_doctor_visit_input_provided_btn));
		} else if(tempDoctorVisit.getNonCallActivityDone() == null) {
			YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(findViewById(R.id.add_doctor_visit_non_call_activity_done_btn));
		}else {
			// Reached only when every check has passed, so the territory, beat and doctor below
			// are non-null.
			this.tempDoctorVisit.getDoctorVisit().setJoined(isJoined ? 1 : 0);
			this.tempDoctorVisit.getDoctorVisit().setVideoShown(isVideoShown ? 1 : 0);
			this.tempDoctorVisit.getDoctorVisit().setVisited(isVisited ? 1 : 0);
			this.tempDoctorVisit.getDoctorVisit().setRcpa(0);

			// Remarks are set only when text was entered; otherwise they keep the DoctorVisit
			// default, since the visit is new.
			if (!TextUtils.isEmpty(mTextRemarks.getText())) {
				this.tempDoctorVisit.getDoctorVisit().setRemarks(mTextRemarks.getText().toString());
			}

			this.tempDoctorVisit.getDoctorVisit().setTerritoryRefId(mPickedTerritory.getReferenceId());
			this.tempDoctorVisit.getDoctorVisit().setBeatRefId(mPickedBeat.getReferenceId());
			this.tempDoctorVisit.getDoctorVisit().setDoctorRefId(
					this.tempDoctorVisit.getDoctorVisit().getDoctor().getReferenceId());
			// The visit date, its long form and the daily activity reference all come from the
			// monthly plan, which ties the visit to the planned day.
			this.tempDoctorVisit.getDoctorVisit().setVisitDate(this.tempDoctorVisit.getmMonthlyPlan().getPlanDate());
			this.tempDoctorVisit.getDoctorVisit().setVisitDateLong(
					this.tempDoctorVisit.getmMonthlyPlan().getPlanDateLong());
			this.tempDoctorVisit.getDoctorVisit().setDailyActivityRefId(
					this.tempDoctorVisit.getmMonthlyPlan().getReferenceId());
			this.tempDoctorVisit.getDoctorVisit().setTerritory(mPickedTerritory);
			this.tempDoctorVisit.getDoctorVisit().setBeat(mPickedBeat);
			this.tempDoctorVisit.getDoctorVisit().setDoctor(this.tempDoctorVisit.getDoctorVisit().getDoctor());
			// Reloads the doctor by reference id. If the lookup throws, the error is printed and
			// the doctor picked earlier is kept.
			try {
				this.tempDoctorVisit.getDoctorVisit().setDoctor(
						service.findOne(
								Doctor.class,
								new NorviroCriteria<Doctor>(Doctor.class).where("referenceId", this.tempDoctorVisit
										.getDoctorVisit().getDoctorRefId())));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			this.tempDoctorVisit.getDoctorVisit().setSynced(0);
			// Only filled joinee slots are copied; empty slots keep the new visit's defaults.
			if (mPickedManager != null) {
				this.tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId(mPickedManager.getReferenceId());
				this.tempDoctorVisit.getDoctorVisit().setVisitedWithManager(mPickedManager);
			}
			if (mPickedManager1 != null) {
				this.tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId1(mPickedManager1.getReferenceId());
				this.tempDoctorVisit.getDoctorVisit().setVisitedWithManager1(mPickedManager1);
			}
			if (mPickedManager2 != null) {
				this.tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId2(mPickedManager2.getReferenceId());
				this.tempDoctorVisit.getDoctorVisit().setVisitedWithManager2(mPickedManager2);
			}
			if (mPickedManager3 != null) {
				this.tempDoctorVisit.getDoctorVisit().setVisitedWithManagerRefId3(mPickedManager3.getReferenceId());
				this.tempDoctorVisit.getDoctorVisit().setVisitedWithManager3(mPickedManager3);
			}

			// Only a visited record is passed on. Otherwise the user is asked to mark the visit,
			// and the built visit is not saved from here.
			if (isVisited) {
				tempDoctorVisit.intentToOperation(this);
			} else {
				toast("Please mark the visit as done before saving the data");
			}
		}
	}

	/**
	 * Fills the location fields of the current visit, starting from defaults: zero coordinates,
	 * the current time and gps status 0. When tempDoctorVisit.isGpsEnabled() and checkGpsStatus()
	 * both pass, a fix from getLocation replaces these with its coordinates and status 1; with no
	 * fix, the defaults stay. When GPS is required but off, only a toast is shown and the defaults
	 * remain.
	 */
	public void setGPS() {
		this.tempDoctorVisit.getDoctorVisit().setLatitude(0.0);
		this.tempDoctorVisit.getDoctorVisit().setLongitude(0.0);
		this.tempDoctorVisit.getDoctorVisit().setReportedTime(new Date().getTime());
		this.tempDoctorVisit.getDoctorVisit().setGpsStatus(0l);
		if (this.tempDoctorVisit.isGpsEnabled()) {
			if (checkGpsStatus()) {
				getLocation();
				if (mlocation != null) {
					this.tempDoctorVisit.getDoctorVisit().setLatitude(mlocation.getLatitude());
					this.tempDoctorVisit.getDoctorVisit().setLongitude(mlocation.getLongitude());
					this.tempDoctorVisit.getDoctorVisit().setReportedTime(new Date().getTime());
					this.tempDoctorVisit.getDoctorVisit().setGpsStatus(1l);
				}
			} else {
				toast("Please turn on GPS to Save Report.");
			}
		}

	}

	/**
	 * Sets RESULT_OK with the launching intent only when isSavedSuccessfully is true; that intent
	 * may carry extras merged from the fall-back result. Otherwise no result is set here, and the
	 * caller receives Android's default cancelled result.
	 */
	@Override
	public void finish() {
		if(isSavedSuccessfully) {
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
		}
		super.finish();
	}

	/**
	 * Writes tempDoctorVisit's visit on a background thread and reports a code: 0 for failure, 1
	 * for an update and 2 for an insert. onPostExecute turns that code into the next step.
	 */
	private class SaveDataTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving data..\nPlease wait..", false);
		}

		@Override
		protected Integer doInBackground(String... data) {
			Integer result = 0;
			try {
				// Id 0 marks a record not yet stored, so it is inserted. The doctor, territory,
				// beat and set joinees are then reloaded by reference id, so the visit passed to
				// the next screen carries the stored copies.
				if (tempDoctorVisit.getDoctorVisit().getId() == 0) {
					service.save(AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit());
					// The code is set right after the insert, so a later lookup that throws still
					// returns 2, while a failed insert leaves 0.
					result = 2;
					AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit().setDoctor(
							service.findOne(
									Doctor.class,
									new NorviroCriteria<Doctor>(Doctor.class).where("referenceId",
											AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit()
													.getDoctorRefId())));
					AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit().setTerritory(
							service.findOne(
									Territory.class,
									new NorviroCriteria<Territory>(Territory.class).where("referenceId",
											AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit()
													.getTerritoryRefId())));
					AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit().setBeat(
							service.findOne(
									Beat.class,
									new NorviroCriteria<Beat>(Beat.class).where("referenceId",
											AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit()
													.getBeatRefId())));

					if (AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit().getVisitedWithManagerRefId() != null) {
						AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit().setVisitedWithManager(
								service.findOne(
										Manager.class,
										new NorviroCriteria<Manager>(Manager.class).where("referenceId",
												AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit()
														.getVisitedWithManagerRefId())));
					}
					if (AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit().getVisitedWithManagerRefId1() != null) {
						AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit().setVisitedWithManager1(
								service.findOne(
										Manager.class,
										new NorviroCriteria<Manager>(Manager.class).where("referenceId",
												AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit()
														.getVisitedWithManagerRefId1())));
					}
					if (AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit().getVisitedWithManagerRefId2() != null) {
						AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit().setVisitedWithManager2(
								service.findOne(
										Manager.class,
										new NorviroCriteria<Manager>(Manager.class).where("referenceId",
												AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit()
														.getVisitedWithManagerRefId2())));
					}
					if (AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit().getVisitedWithManagerRefId3() != null) {
						AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit().setVisitedWithManager3(
								service.findOne(
										Manager.class,
										new NorviroCriteria<Manager>(Manager.class).where("referenceId",
												AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit()
														.getVisitedWithManagerRefId3())));
					}
				} else {
					// An existing row is updated in place; an exception here leaves the result at
					// 0.
					service.update(tempDoctorVisit.getDoctorVisit());
					result = 1;
				}
			} catch (Exception e) {
				// Errors are only logged; the user learns of them through the code-0 toast.
				Log.e(TAG, "Error while saving doctor visit", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			AddDoctorVisitActivity.this.dismissProgressDialog();
			// An update (1) just closes the screen, with isSavedSuccessfully still false. An
			// insert (2) sets the flag, shows the brands toast, opens DoctorVisitActivity with the
			// stored visit under doctor_visit, and closes this screen with RESULT_OK.
			switch (result) {
			case 0:
				AddDoctorVisitActivity.this
						.toast("Sorry, having some trouble in processing your request..\nPlease try later.");
				break;
			case 1:
				AddDoctorVisitActivity.this.finish();
				break;
			case 2:
				isSavedSuccessfully = true;
				AddDoctorVisitActivity.this.toast("Data Saved, Please enter brands");
				Intent intent = new Intent(AddDoctorVisitActivity.this, DoctorVisitActivity.class);
				intent.putExtra("doctor_visit", AddDoctorVisitActivity.this.tempDoctorVisit.getDoctorVisit());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				AddDoctorVisitActivity.this.finish();
				break;
			}
		}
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
			// The service is created again on every start. Any failure, including creating the
			// service, is logged and the activity continues.
			service = new ModelService(getApplicationContext());
			if (checkGpsStatus()) {
				getLocation();
			}
			getLocation();
		} catch (Exception e) {
			Log.e(TAG, "Error in starting Add Doctor Visit Activity", e);
		}
	}

	/**
	 * Refreshes the location when the activity returns to the foreground, but only when the visit
	 * uses GPS and GPS is on.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (tempDoctorVisit.isGpsEnabled()) {
			if (checkGpsStatus()) {
				getLocation();
			}
		}

	}

	/**
	 * Applies picker results to the form. Only RESULT_OK is handled, so a cancelled picker leaves
	 * every field unchanged.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Choosing a beat keeps any doctor already picked.
			case REQUEST_CODE_BEAT_PICKER:
				mPickedBeat = (Beat) data.getSerializableExtra("picked_item");
				if (mPickedBeat != null) {
					mPickerBeat.setTitle(mPickedBeat.getName());
				}
				break;

			// A doctor that already has a non-deleted DoctorVisit on the plan date is refused and
			// the slot is cleared. A query error is ignored and the doctor is accepted. The early
			// return skips super.onActivityResult.
			case REQUEST_CODE_DOCTOR_PICKER:
				mPickedDoctor = (Doctor) data.getSerializableExtra("picked_item");
				if (mPickedDoctor != null) {
					try {
						NorviroService service = new ModelService(getApplicationContext());
						List<DoctorVisit> docVisits = service.find(DoctorVisit.class, new NorviroCriteria<DoctorVisit>(
								DoctorVisit.class).where("visitDate", tempDoctorVisit.getmMonthlyPlan().getPlanDate())
								.where("deleted", "0"));
						for (DoctorVisit visit : docVisits) {
							if (mPickedDoctor.getReferenceId().equals(visit.getDoctorRefId())) {
								toast("Doctor already added for the date");
								mPickedDoctor = null;
								return;
							}
						}
					} catch (Exception e) {
					}
					mPickerDoctor.setTitle(mPickedDoctor.getName());
				}
				break;

			// A joinee that matches another slot is refused, and the previous first-slot pick is
			// kept. Otherwise the pick is stored, and a non-null pick reveals the second picker.
			case REQUEST_CODE_MANAGER_PICKER:
				Manager picked = (Manager) data.getSerializableExtra("picked_item");
				if (picked != null && (isSameManager(picked, mPickedManager1)
						|| isSameManager(picked, mPickedManager2) || isSameManager(picked, mPickedManager3))) {
					toast("This Joinee already been added");
					return;
				}
				mPickedManager = picked;
				if (mPickedManager != null) {
					mPickerManager.setTitle(mPickedManager.getName());
					mPickerManager1.setVisibility(View.VISIBLE);
				}
				break;

			// A new territory invalidates the beat and doctor chosen under the old one, so both
			// are reset to their placeholder titles.
			case REQUEST_CODE_TERRITORY_PICKER:
				mPickedTerritory = (Territory) data.getSerializableExtra("picked_item");
				if (mPickedTerritory != null) {
					mPickerTerritory.setTitle(mPickedTerritory.getName());
					mPickedBeat = null;
					mPickerBeat.setTitle(getString(R.string.dv_picker_select_beat));
					mPickedDoctor = null;
					mPickerDoctor.setTitle(getString(R.string.dv_picker_select_doctor));
				}
				break;

			// A duplicate clears slot 1 instead of restoring the earlier pick. The comparison
			// reads slot 0's reference id, so slot 0 must already be filled.
			case REQUEST_CODE_MANAGER_PICKER_1:
				mPickedManager1 = (Manager) data.getSerializableExtra("picked_item");
				if (mPickedManager1 != null) {
					// Each later joinee slot is compared with the slots before it, and the first
					// slot with the slots after it. Picking a joinee reveals the next picker.
					if (mPickedManager1.getReferenceId().equals(mPickedManager.getReferenceId())) {
						toast("This Joinee already been added");
						mPickedManager1 = null;
						return;
					} else {
						mPickerManager1.setTitle(mPickedManager1.getName());
						mPickerManager2.setVisibility(View.VISIBLE);
					}
				}
				break;

			// Slot 2 must differ from slots 0 and 1. For example, picking the manager already in
			// slot 1 clears slot 2 and shows the duplicate toast.
			case REQUEST_CODE_MANAGER_PICKER_2:
				mPickedManager2 = (Manager) data.getSerializableExtra("picked_item");
				if (mPickedManager2 != null) {
					if (!mPickedManager2.getReferenceId().equals(mPickedManager.getReferenceId())
							&& !mPickedManager2.getReferenceId().equals(mPickedManager1.getReferenceId())) {
						mPickerManager2.setTitle(mPickedManager2.getName());
						mPickerManager3.setVisibility(View.VISIBLE);
					} else {
						toast("This Joinee already been added");
						mPickedManager2 = null;
						return;
					}
				}
				break;

			// Slot 3 is the last slot: it reveals no further picker and reminds the user of the
			// four-joinee limit.
			case REQUEST_CODE_MANAGER_PICKER_3:
				mPickedManager3 = (Manager) data.getSerializableExtra("picked_item");
				if (mPickedManager3 != null) {
					if (!mPickedManager3.getReferenceId().equals(mPickedManager.getReferenceId())
							&& !mPickedManager3.getReferenceId().equals(mPickedManager1.getReferenceId())
							&& !mPickedManager3.getReferenceId().equals(mPickedManager2.getReferenceId())) {
						mPickerManager3.setTitle(mPickedManager3.getName());
						toast("you can add maximum of 4 joinees");
					} else {
						toast("This Joinee already been added");
						mPickedManager3 = null;
						return;
					}
				}
				break;
			// TempDoctorVisit's fall-back screen returned OK. Its extras are merged into the
			// launching intent, and finish() passes that intent back as RESULT_OK.
			case TempDoctorVisit.REQUEST_CODE_FALL_BACK:
				isSavedSuccessfully = true;
				getIntent().putExtras(data);
				finish();
				break;
			}
		}

		// Reached after the switch, except where a case returns early.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
