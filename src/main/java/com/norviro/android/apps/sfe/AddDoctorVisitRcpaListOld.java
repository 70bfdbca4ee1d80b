/*
 * Displays each ChemistVisitDoctorRx entry of one doctor visit as a row showing its own brand and
 * four competitor-brand slots, each with a prescription count. The entry list, a string-keyed map
 * and the visit arrive as intent extras. onCreate binds the adapter to the list before creating
 * the ModelService that getView queries. Each row costs up to five database lookups by
 * referenceId: one for the own brand and one per filled competitor slot, each keeping only the
 * first match. A failed lookup abandons the rest of that row, and finishing sets no result code.
 */
package com.norviro.android.apps.sfe;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.Competition1Brand;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDoctorVisitRcpaListOld extends AbstractAsyncActivity implements
		View.OnClickListener {

	private ListView mRcpaListView;
	private rcpaListAdapter mAdapter;
	NorviroService service;
	public ArrayList<ChemistVisitDoctorRx> mRcpaList;
	private DoctorVisit mDoctorVisit;
	/**
	 * Starts as an empty map but is overwritten in onCreate by the "rcpaMap" extra, which leaves
	 * it null if that extra is absent.
	 */
	private Map<String,ArrayList<ChemistVisitDoctorRx>> mRcpaMap = new HashMap<String, ArrayList<ChemistVisitDoctorRx>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor_rcpa_list_old);
		mRcpaListView = (ListView) findViewById(R.id.rcpa_listView);
		// The extra must be an ArrayList, not just a List, or the cast throws; it must also be
		// non-null, because getCount calls size() on it.
		mRcpaList = (ArrayList<ChemistVisitDoctorRx>) getIntent().getSerializableExtra("rcpaList");
		mRcpaMap = (HashMap<String, ArrayList<ChemistVisitDoctorRx>>) getIntent().getSerializableExtra("rcpaMap");
		mDoctorVisit = (DoctorVisit) getIntent().getSerializableExtra("visit");
		mAdapter = new rcpaListAdapter();
		mRcpaListView.setAdapter(mAdapter);
		try {
			service = new ModelService(getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG, "Error creating database service", e);
		}
		resetActionBar();
	}

	private void resetActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// Requires the "visit" extra to hold a doctor with a name; a null visit or doctor makes
		// onCreate throw.
		getActionBar().setSubtitle("For " + mDoctorVisit.getDoctor().getName());
	}
	
	private class rcpaListAdapter extends ArrayAdapter<ChemistVisitDoctorRx> {

		public rcpaListAdapter() {
			super(AddDoctorVisitRcpaListOld.this, R.layout.rcpalist_view_old,
					mRcpaList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.rcpalist_view_old, parent,
						false);
			}
			ChemistVisitDoctorRx currentRcpa = mRcpaList.get(position);
			TextView textView_rcpa_chemist_name = (TextView) convertView.findViewById(R.id.rcpa_chemist_name);
			TextView textView_rcpa_own_brand = (FontIconTextView) convertView.findViewById(R.id.rcpa_own_brand);
			FontIconTextView textView_rcpa_own_brand_qty = (FontIconTextView) convertView.findViewById(R.id.rcpa_own_brand_qty);
			FontIconTextView textView_rcpa_comp_brand_1 = (FontIconTextView) convertView.findViewById(R.id.rcpa_comp_brand_1);
			FontIconTextView textView_rcpa_comp_brand_1_qty = (FontIconTextView) convertView.findViewById(R.id.rcpa_comp_brand_1_qty);
			FontIconTextView textView_rcpa_comp_brand_2 = (FontIconTextView) convertView.findViewById(R.id.rcpa_comp_brand_2);
			FontIconTextView textView_rcpa_comp_brand_2_qty = (FontIconTextView) convertView.findViewById(R.id.rcpa_comp_brand_2_qty);
			FontIconTextView textView_rcpa_comp_brand_3 = (FontIconTextView) convertView.findViewById(R.id.rcpa_comp_brand_3);
			FontIconTextView textView_rcpa_comp_brand_3_qty = (FontIconTextView) convertView.findViewById(R.id.rcpa_comp_brand_3_qty);
			FontIconTextView textView_rcpa_comp_brand_4 = (FontIconTextView) convertView.findViewById(R.id.rcpa_comp_brand_4);
			FontIconTextView textView_rcpa_comp_brand_4_qty = (FontIconTextView) convertView.findViewById(R.id.rcpa_comp_brand_4_qty);			
					

			// One try covers the whole row. Every slot is reset to "-" first, so a failure at any
			// step leaves every slot after it showing "-".
			for (TextView slot : new TextView[] { textView_rcpa_own_brand, textView_rcpa_own_brand_qty,
					textView_rcpa_comp_brand_1, textView_rcpa_comp_brand_1_qty, textView_rcpa_comp_brand_2,
					textView_rcpa_comp_brand_2_qty, textView_rcpa_comp_brand_3, textView_rcpa_comp_brand_3_qty,
					textView_rcpa_comp_brand_4, textView_rcpa_comp_brand_4_qty }) {
				slot.setText("-");
			}
			try {
				// The chemist name is hidden on every row of this layout, whatever the entry
				// holds.
				textView_rcpa_chemist_name.setVisibility(View.GONE);
				// find returns every brand with this referenceId and only the first is shown; an
				// empty result throws at get(0), so none of the competitor slots are filled for
				// that row.
				List<Brand> currnetBrands = service.find(Brand.class,new NorviroCriteria<Brand>(Brand.class).where("referenceId",currentRcpa.getOwnBrandRefId()));
				textView_rcpa_own_brand.setText(currnetBrands.get(0).getName());				
				textView_rcpa_own_brand_qty.setText(""+currentRcpa.getOwnBrandNoOfPrescription());
				// A slot is filled only when its ref id has text; otherwise it keeps the "-" it
				// was reset to.
				if(StringUtils.hasText(currentRcpa.getCompetitionBrand1RefId())){
					// All four competitor slots are resolved against Competition1Brand. Slots are
					// positional: with brand 2 empty and brand 3 set, slot 2 shows "-" and slot 3
					// shows brand 3's name.
					List<Competition1Brand> currnetCompBrands = service.find(Competition1Brand.class,new NorviroCriteria<Competition1Brand>(Competition1Brand.class).where("referenceId",currentRcpa.getCompetitionBrand1RefId()));
					textView_rcpa_comp_brand_1.setText(currnetCompBrands.get(0).getName());				
					// The count comes from the entry itself, but it is written only after the name
					// lookup succeeds, so a failed lookup leaves both name and count as "-".
					textView_rcpa_comp_brand_1_qty.setText(""+currentRcpa.getCompetitionBrand1NoOfPrescription());
				}else{
					textView_rcpa_comp_brand_1.setText("-");				
					textView_rcpa_comp_brand_1_qty.setText("-");
				}
				if(StringUtils.hasText(currentRcpa.getCompetitionBrand2RefId())){
					List<Competition1Brand> currnetCompBrands = service.find(Competition1Brand.class,new NorviroCriteria<Competition1Brand>(Competition1Brand.class).where("referenceId",currentRcpa.getCompetitionBrand2RefId()));
					textView_rcpa_comp_brand_2.setText(currnetCompBrands.get(0).getName());				
					textView_rcpa_comp_brand_2_qty.setText(""+currentRcpa.getCompetitionBrand2NoOfPrescription());
				}else{
					textView_rcpa_comp_brand_2.setText("-");				
					textView_rcpa_comp_brand_2_qty.setText("-");
				}
				if(StringUtils.hasText(currentRcpa.getCompetitionBrand3RefId())){
					List<Competition1Brand> currnetCompBrands = service.find(Competition1Brand.class,new NorviroCriteria<Competition1Brand>(Competition1Brand.class).where("referenceId",currentRcpa.getCompetitionBrand3RefId()));
					textView_rcpa_comp_brand_3.setText(currnetCompBrands.get(0).getName());				
					textView_rcpa_comp_brand_3_qty.setText(""+currentRcpa.getCompetitionBrand3NoOfPrescription());
				}else{
					textView_rcpa_comp_brand_3.setText("-");				
					textView_rcpa_comp_brand_3_qty.setText("-");
				}
				if(StringUtils.hasText(currentRcpa.getCompetitionBrand4RefId())){
					List<Competition1Brand> currnetCompBrands = service.find(Competition1Brand.class,new NorviroCriteria<Competition1Brand>(Competition1Brand.class).where("referenceId",currentRcpa.getCompetitionBrand4RefId()));
					textView_rcpa_comp_brand_4.setText(currnetCompBrands.get(0).getName());				
					textView_rcpa_comp_brand_4_qty.setText(""+currentRcpa.getCompetitionBrand4NoOfPrescription());
				}else{
					textView_rcpa_comp_brand_4.setText("-");				
					textView_rcpa_comp_brand_4_qty.setText("-");
				}
				
			} catch (Exception e) {
				// Errors are only logged; the row is still returned showing whatever slots were
				// filled before the failure.
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reads the field on each call, so once onDestroy has replaced the list the count is
			// 0.
			return mRcpaList.size();
		}

		@Override
		public ChemistVisitDoctorRx getItem(int position) {
			return mRcpaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, not entry identifiers.
			return position;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRcpaList = new ArrayList<ChemistVisitDoctorRx>();

	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void finish() {
		// No setResult is called here, so the caller gets Android's default RESULT_CANCELED unless
		// a result was set elsewhere.
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finish the activity
		finish();
	}
}
