/*
 * Chooses a doctor in three steps: territory, then beat, then doctor, each on its own picker
 * screen. The beat picker opens only after a territory is picked and receives its reference id.
 * The doctor picker likewise needs a beat and receives the beat's reference id. Choosing a new
 * territory clears the beat and the doctor. save() only checks that a doctor is picked and shakes
 * the doctor picker if not.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.Territory;

public class AddNonCallDoctors extends AbstractFragmentAsyncActivity implements  View.OnClickListener {

    private static final int REQUEST_CODE_BEAT_PICKER = 1;
    private static final int REQUEST_CODE_DOCTOR_PICKER = 2;
    /**
     * The three codes only need to differ so that onActivityResult can tell which picker replied.
     */
    private static final int REQUEST_CODE_TERRITORY_PICKER = 4;

    private PickerView mPickerTerritory;
    private Territory mPickedTerritory;
    private PickerView mPickerBeat;
    private Beat mPickedBeat;
    private PickerView mPickerDoctor;
    private Doctor mPickedDoctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_non_call_doctors);
        mPickerTerritory = (PickerView) findViewById(R.id.add_doc_non_call_territory_picker);
        mPickerBeat = (PickerView) findViewById(R.id.add_doc_non_call_beat_picker);
        mPickerDoctor = (PickerView) findViewById(R.id.add_doc_non_call_doctor_picker);
        mPickerTerritory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), PickerTerritoryActivity.class), REQUEST_CODE_TERRITORY_PICKER);
            }
        });

        mPickerBeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a territory, the territory picker is shaken and the beat picker does not
                // open.
                if(mPickedTerritory == null) {
                    YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(AddNonCallDoctors.this.mPickerTerritory);
                } else {
                    Intent intent = new Intent(getApplicationContext(), PickerBeatActivity.class);
                    // The beat picker receives the territory's reference id under
                    // "territory_ref_id".
                    intent.putExtra("territory_ref_id", mPickedTerritory.getReferenceId());
                    startActivityForResult(intent, REQUEST_CODE_BEAT_PICKER);
                }
            }
        });

        mPickerDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a beat, the beat picker is shaken and the doctor picker does not open.
                if(mPickedBeat == null) {
                    YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(AddNonCallDoctors.this.mPickerBeat);
                } else {
                    Intent intent = new Intent(getApplicationContext(), PickerDoctorActivity.class);
                    // The doctor picker receives the beat's reference id under "beat_ref_id".
                    intent.putExtra("beat_ref_id", mPickedBeat.getReferenceId());
                    startActivityForResult(intent, REQUEST_CODE_DOCTOR_PICKER);
                }
            }
        });
        resetActionBar();
    }

    private void resetActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setSubtitle(getIntent().getSerializableExtra("SubTitle").toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without a choice returns no data
        if (data != null) {
            // The result code is not checked, so any result that carries data is applied to the
            // matching field.
            switch (requestCode) {
            case REQUEST_CODE_BEAT_PICKER:
                mPickedBeat = (Beat) data.getSerializableExtra("picked_item");
                if (mPickedBeat != null) {
                    mPickerBeat.setTitle(mPickedBeat.getName());
                }
                break;
            case REQUEST_CODE_DOCTOR_PICKER:
                mPickedDoctor = (Doctor) data.getSerializableExtra("picked_item");
                if (mPickedDoctor != null) {
                    mPickerDoctor.setTitle(mPickedDoctor.getName());
                }
                break;
            case REQUEST_CODE_TERRITORY_PICKER:
                mPickedTerritory = (Territory) data.getSerializableExtra("picked_item");
                if (mPickedTerritory != null) {
                    mPickerTerritory.setTitle(mPickedTerritory.getName());
                    // A new territory clears both dependent choices and resets their titles to the
                    // prompt text. This keeps beat and doctor from belonging to a different
                    // territory.
                    mPickedBeat = null;
                    mPickerBeat.setTitle(getString(R.string.chemist_label_select_beat));
                    mPickedDoctor = null;
                    mPickerDoctor.setTitle(getString(R.string.chemist_label_select_doctor));
                }
                break;
            }
        }
        try {
            // Before a doctor is picked, toString() on null throws. The catch prints that stack
            // trace instead of the log line.
            Log.d(" On Activity Result : ", requestCode + " :: " + resultCode + " :: " + mPickedDoctor.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void save() {
        // This is the only check save() makes. When a doctor is set, nothing further happens here.
        if (mPickedDoctor == null) {
            YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerDoctor);
        }
    }

    @Override
    public void onClick(View v) {
        // Both ids are compared independently, so the cancel row closes the screen and the save
        // row runs validation.
        if (R.id.add_doctor_non_call_btn_cancel == v.getId()) {
            finish();
        }
        if (R.id.add_doctor_non_call_btn_save == v.getId()) {
            save();
        }
    }
}
