/*
 * Lets the user look up doctors, chemists and stockists by typing into one of three search boxes,
 * and shows the matches in lists. The three toggle buttons call turnOn, which highlights one
 * button and shows only its panel. Buttons and panels are paired by index through the buttons and
 * views arrays. Each text change of two or more characters starts a background task that queries
 * the NorviroService created in onStart, sorts the results and installs a fresh adapter. Tapping a
 * row opens a dialog with that record's contact and address details.
 */
package com.norviro.android.apps.sfe;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.FontIconButton;
import com.norviro.android.apps.sfe.adapter.ChemistSearchAdapter;
import com.norviro.android.apps.sfe.adapter.DoctorSearchAdapter;
import com.norviro.android.apps.sfe.adapter.StockistSearchAdapter;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Chemist;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.NorviroAddressReferenceModel;
import com.norviro.android.apps.sfe.model.Stockist;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;

import java.util.Collections;
import java.util.List;

public class SearchActivity extends AbstractAsyncActivity {		
	
	private FontIconButton 		mBtnDoctor;
	private FontIconButton 	mBtnChemist;
	private FontIconButton 	mBtnStockist;
	
	
	View doctorView;
	View chemistView;
	View stockistView;
	RelativeLayout animatedSearch;
	
	
	
	ListView mListViewDoctors;
	ListView mListViewChemist;
	ListView mListViewStockist;

	/**
	 * These indexes select entries in both buttons and views, so each must equal the position its
	 * button and panel take in the arrays built in onCreate.
	 */
	private final static int DOCTOR_POSITION    = 0;
	private final static int CHEMIST_POSITION   = 1;
	private final static int STOCKIST_POSITION  = 2;
	
	
 
	//Text 
	
	EditText		mDoctorSearchKey;
	EditText	mChemistSearchKey;
	EditText	mStockistSearchKey;
	
	
	
	/**
	 * Parallel to views: turnOn treats buttons[i] as the toggle for views[i].
	 */
	private FontIconButton[] buttons;
	private View[] views;
	
	/**
	 * Assigned in onStart, so it is null until the first onStart and stays null if ModelService
	 * construction throws. The search tasks read it from their background threads.
	 */
	NorviroService service;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		mBtnDoctor = (FontIconButton) findViewById(R.id.search_doctor);
		mBtnChemist = (FontIconButton) findViewById(R.id.search_chemist);
		mBtnStockist = (FontIconButton) findViewById(R.id.search_stockist);
		doctorView = findViewById(R.id.animated_search_doctor);
		chemistView = findViewById(R.id.animated_search_chemist);
		stockistView = findViewById(R.id.animated_search_stockist);
		animatedSearch = (RelativeLayout) findViewById(R.id.animated_search_wrapper);
		mListViewDoctors = (ListView) findViewById(R.id.search_doctor_list);
		mListViewChemist = (ListView) findViewById(R.id.search_chemist_list);
		mListViewStockist = (ListView) findViewById(R.id.search_stockist_list);
		mDoctorSearchKey = (EditText) findViewById(R.id.search_doctor_input);
		mChemistSearchKey = (EditText) findViewById(R.id.search_chemist_input);
		mStockistSearchKey = (EditText) findViewById(R.id.search_stockist_input);
		
		// The order of these two arrays fixes what DOCTOR_POSITION, CHEMIST_POSITION and
		// STOCKIST_POSITION select; for example index 1 pairs mBtnChemist with chemistView.
		buttons = new FontIconButton[] {mBtnDoctor,mBtnChemist,mBtnStockist};
		views = new View[] {doctorView,chemistView,stockistView};
		
		// One listener serves all three lists and tells record types apart with instanceof, not by
		// which list was tapped.
		mListViewDoctors.setOnItemClickListener(clickListener);
		mListViewChemist.setOnItemClickListener(clickListener);
		mListViewStockist.setOnItemClickListener(clickListener);
		
		mBtnDoctor.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				turnOn(DOCTOR_POSITION);	
			}
		});
		
		mBtnChemist.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				turnOn(CHEMIST_POSITION);	
			}
		});
		mBtnStockist.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				turnOn(STOCKIST_POSITION);	
			}
		});
		
		
		mDoctorSearchKey.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Searching starts at two characters. Typing "a" does nothing, while "ab" and then
				// "abc" each start their own task, and each finished task replaces the list's
				// adapter. Deleting back below two characters starts nothing, so the list keeps
				// its last results.
				if(s.toString().length() >= 2) {
					
					new DoctorSearchTask(s.toString()).execute();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		mChemistSearchKey.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(s.toString().length() >= 2) {
					new ChemistSearchTask(s.toString()).execute();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mStockistSearchKey.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(s.toString().length() >= 2) {
					new StockistSearchTask(s.toString()).execute();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		
		resetActionBar();
		
		
	}
	 /**
	  * Builds and shows a details dialog for the tapped row, filling the shared person_reference
	  * layout from the NorviroAddressReferenceModel getters. Only doctors get the speciality and
	  * beat rows.
	  */
	 private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	        	// The cast assumes every adapter row is a NorviroAddressReferenceModel, which holds
	        	// for the Doctor, Chemist and Stockist lists filled by the tasks below.
	        	NorviroAddressReferenceModel personReference =  (NorviroAddressReferenceModel) parent.getAdapter().getItem(position);

	        	Doctor doctor = null;
	        	Chemist chemist = null;
	        	Stockist stockist = null;
	        	
	        	if(personReference instanceof Doctor) {
	        		doctor = (Doctor)personReference;
	        	}	        	
	        	if(personReference instanceof Chemist) {
	        		chemist = (Chemist)personReference;
	        	}	        	
	        	if(personReference instanceof Stockist) {
	        		stockist = (Stockist)personReference;
	        	}	        	
	        	
	        	// The nested conditional checks doctor, then chemist, then stockist and falls back
	        	// to the generic details title when the row is none of them. The dialog must be
	        	// built here before getCustomView can be searched for its fields below.
	        	MaterialDialog dialog = new MaterialDialog.Builder(SearchActivity.this).title(doctor != null ? R.string.label_person_doctor_details : chemist!=null ? R.string.label_person_chemist_details : stockist != null ? R.string.label_person_stockist_details : R.string.label_person_details)
	            .customView(R.layout.person_reference, false)
	            .positiveText(R.string.button_ok)
	            .callback(new MaterialDialog.ButtonCallback() {
	                @Override
	                public void onPositive(MaterialDialog dialog) {
	                    
	                }

	                @Override
	                public void onNegative(MaterialDialog dialog) {

	                }
	            }).build();
	        	((TextView)dialog.getCustomView().findViewById(R.id.person_name)).setText(personReference.getName());
	        	// The beat comes from the lookup in DoctorSearchTask; a doctor whose beat is null
	        	// shows an empty string instead of dereferencing null.
	        	if(doctor!=null) {
	        		((TextView)dialog.getCustomView().findViewById(R.id.person_speciality)).setText(doctor.getSpeciality());
	        		((TextView)dialog.getCustomView().findViewById(R.id.person_beat)).setText(doctor.getBeat() == null ? "" : doctor.getBeat().getName());
	        	} else {
	        		
	        		// For non-doctors, both doctor-only rows are hidden together with their
	        		// dividers, so no blank rows or stray separators remain in the dialog.
	        		dialog.getCustomView().findViewById(R.id.person_speciality_container).setVisibility(View.GONE);
	        		dialog.getCustomView().findViewById(R.id.person_beat_container).setVisibility(View.GONE);
	        		dialog.getCustomView().findViewById(R.id.person_speciality_container_divider).setVisibility(View.GONE);
	        		dialog.getCustomView().findViewById(R.id.person_beat_container_divider).setVisibility(View.GONE);
	        		
	        	
	        	}
	        	((TextView)dialog.getCustomView().findViewById(R.id.person_phone2)).setText(personReference.getPhone2());
	        	((TextView)dialog.getCustomView().findViewById(R.id.person_phone1)).setText(personReference.getPhone1());
	        	((TextView)dialog.getCustomView().findViewById(R.id.person_email)).setText(personReference.getEmailId());
	        	
	        	((TextView)dialog.getCustomView().findViewById(R.id.person_address_line1)).setText(personReference.getAddressLine1());
	        	((TextView)dialog.getCustomView().findViewById(R.id.person_address_line3)).setText(personReference.getAddressLine3());
	        	((TextView)dialog.getCustomView().findViewById(R.id.person_address_line2)).setText(personReference.getAddressLine2());
	        	
	            dialog.show();
	        }
	    };

	/**
	 * Gives the chosen button the theme colour as background and the activity background colour as
	 * text, and gives every other button the reverse. It shows only the matching panel. For
	 * example, turnOn(1) shows chemistView and hides doctorView and stockistView.
	 */
	private void turnOn(int index) {

        for(int i=0 ; i<buttons.length;i++) {
            if(i==index) {
                buttons[i].setButtonColor(getResources().getColor(R.color.theme_primary));
                buttons[i].setTextColor(getResources().getColor(R.color.activity_bg));
                views[i].setVisibility(View.VISIBLE);

            } else {
                buttons[i].setButtonColor(getResources().getColor(R.color.activity_bg));
                buttons[i].setTextColor(getResources().getColor(R.color.theme_primary));
                views[i].setVisibility(View.GONE);


            }
            // Plays a 500 ms RollIn on the shared wrapper that holds all three panels. Because it
            // is inside the loop, it is started on every iteration.
            YoYo.with(Techniques.RollIn).duration(500).playOn(animatedSearch);
        }

    }


	/**
	 * Enables the home-as-up affordance, which routes an up press to onNavigateUp below.
	 */
	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling.
		finish();
	}
	
	@Override
	public boolean onNavigateUp() {
		// Finishes this activity before the default up navigation runs.
		finish();
		return super.onNavigateUp();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
			try {
				// Rebuilds the service on each start, passing the application context rather than
				// the activity. If the constructor throws, the error is only logged and service
				// keeps its previous value.
				service = new ModelService(getApplicationContext());
				
			
			} catch (Exception e) {
				Log.e(TAG, "Error creating database service", e);
			}
		
		
	}
	
	
	/**
	 *
	 *
	 * Private Task Class To search Stockists
	 *
	 *
	 */
	
	private class StockistSearchTask extends AsyncTask<String, Void, List<Stockist>> {
		
		
		/**
		 * Captured when the task is created, so the query uses the text at the moment of that
		 * keystroke. The arguments passed to execute are not read.
		 */
		private String search;
		
		public StockistSearchTask(String search) {
			this.search = search;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<Stockist> doInBackground(String... data) {
			
			List<Stockist> result = null;
			
			try {
				
				// Matches stockists whose name is like the typed text. Any exception is printed
				// and leaves result null.
				result = service.find(Stockist.class, new NorviroCriteria<Stockist>(Stockist.class).whereLike("name",search));
				
			} catch(Exception exp) {
				exp.printStackTrace();
			}

			
			return result;
		}
		
		@Override
		protected void onPostExecute(List<Stockist> result) {
			
			
			// A null result, from a failed query, leaves the current list untouched.
			if(result!=null) {
				
				// Sorts in place by Stockist's natural ordering before the list reaches the
				// adapter.
				Collections.sort(result);
					
				// A new adapter per finished search replaces the previous one, so the list shows
				// only this search's rows.
				mListViewStockist.setAdapter(new  StockistSearchAdapter(getApplicationContext(), result));
				((StockistSearchAdapter)mListViewStockist.getAdapter()).notifyDataSetChanged();
				
			}
			
		}
	}
	
	
	
	/**
	 *
	 *
	 * Private Task Class To search Chemist
	 *
	 *
	 */
	
	private class ChemistSearchTask extends AsyncTask<String, Void, List<Chemist>> {
		
		private String search;
		
		public ChemistSearchTask(String search) {
			this.search = search;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<Chemist> doInBackground(String... data) {
			
			List<Chemist> result = null;
			
			try {
				
				// Same flow as the stockist task: a name match whose exceptions are printed and
				// leave result null for onPostExecute to skip.
				result = service.find(Chemist.class, new NorviroCriteria<Chemist>(Chemist.class).whereLike("name", search));
				
			} catch(Exception exp) {
				exp.printStackTrace();
			}

			
			return result;
		}
		
		@Override
		protected void onPostExecute(List<Chemist> result) {
			
			
			if(result!=null) {
				
				// Sorted in place by Chemist's natural ordering before the new adapter replaces
				// the old one.
				Collections.sort(result);
				mListViewChemist.setAdapter(new ChemistSearchAdapter(getApplicationContext(), result));
				((ChemistSearchAdapter)mListViewChemist.getAdapter()).notifyDataSetChanged();
			}
			
		}
	}
	
	
	/**
	 *
	 *
	 * Private Task Class To search Doctors
	 *
	 *
	 */
	
	private class DoctorSearchTask extends AsyncTask<String, Void, List<Doctor>> {
		
		
		private String search;
		
		public DoctorSearchTask(String search) {
			this.search = search;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<Doctor> doInBackground(String... data) {
			
			List<Doctor> result = null;
			
			try {
				
				// The same text is applied to both name and speciality through two whereLike
				// calls. NorviroCriteria decides how the two conditions combine.
				result = service.find(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class).whereLike("name",search).whereLike("speciality", search));
				
				// A null or empty result skips the beat lookups.
				if(result!=null &&  result.size() >0 ) {
					// Each doctor gets its Beat loaded by beat reference id, one findOne query per
					// doctor, still off the UI thread. The details dialog later reads this beat,
					// and an exception here also discards the whole result.
					for(Doctor doctor: result) {
						
						doctor.setBeat(service.findOne(Beat.class, new NorviroCriteria<Beat>(Beat.class).where("referenceId", doctor.getBeatRefId())));
						
					}
				} 
				
				
			} catch(Exception exp) {
				exp.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(List<Doctor> result) {
			
			
			if(result!=null) {
				
				// Sorted in place by Doctor's natural ordering, after the beats are attached,
				// before a new adapter replaces the old one.
				Collections.sort(result);
				mListViewDoctors.setAdapter(new DoctorSearchAdapter(getApplicationContext(), result));
				((DoctorSearchAdapter)mListViewDoctors.getAdapter()).notifyDataSetChanged();
			}
			
		}
	}

	

}
