/*
 * Loads every stockist in the background, sorts them and lists them by name, filtering the list
 * case-insensitively as the user types into the search field. Tapping a row opens a dialog with
 * the person's name, phones, email and address lines. onCreateView sets the service, search field
 * and list, which the loader task shares. The loader task creates the adapter, and the text
 * watcher filters only once that adapter exists.
 */
package com.norviro.android.apps.sfe.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.adapter.FilterableAdapter;
import com.norviro.android.apps.sfe.model.Chemist;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.NorviroAddressReferenceModel;
import com.norviro.android.apps.sfe.model.Stockist;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StockistSearchFragment extends AbstractFragment {

	protected static final String TAG = StockistSearchFragment.class.getSimpleName();
	
	/**
	 * Created in onCreateView and used by the loader task's background query.
	 */
	private NorviroService service;
	EditText searchTerm;
	ListView searchList;
	SearchAdapter mAdapter;
	
	@Override
	public String getTitle() {
		return "Stockist";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView =  inflater.inflate(R.layout.fragment_stockist_search, container, false);
		
		try {
			
			// If building the service or finding a view throws, the rest of this block is skipped.
			// No listeners are attached and no load starts, but the inflated view is still
			// returned.
			service = new ModelService(getActivity());
			searchTerm = (EditText) rootView.findViewById(R.id._search_stockist);
			searchList = (ListView)rootView.findViewById(R.id._search_stockist_list);
			
			searchTerm.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {					
				}

				// Filtering starts at two characters. One character leaves the last filtered
				// list on screen and an emptied field shows the full list, as on the doctor and
				// chemist tabs.
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					// the adapter exists only once the stockists have been loaded
					if(s.length() != 1 && mAdapter != null){
						// Filter runs performFiltering on a worker thread and publishResults on
						// the main thread, so typing does not block the list.
						mAdapter.getFilter().filter(s.toString());
					}
				}
			});
			
			searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	       		@Override
	       		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	       			// Rows come from the Stockist adapter, so the stockist check below is the one
	       			// expected to match, which picks the stockist title and hides the doctor-only
	       			// rows.
	       			NorviroAddressReferenceModel personReference = (NorviroAddressReferenceModel)parent.getAdapter().getItem(position);
	       			
	       			Doctor doctor = null ;
	       			Chemist chemist = null ;
	       			Stockist stockist = null ;
	       			
	       			if (personReference instanceof Doctor) {
	       				doctor = (Doctor) personReference;
	       			}
	       			if (personReference instanceof Chemist) {
	       				chemist = (Chemist) personReference;
	       			}
	       			if (personReference instanceof Stockist) {
	       				stockist = (Stockist) personReference;
	       			}
	       			
	       			
	       			// build creates the custom view, so the fields below are filled through
	       			// getCustomView before show displays the dialog. The title takes the first
	       			// type that matched, in the order doctor, chemist, stockist, and otherwise
	       			// falls back to a generic label.
	       			MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
							.title(doctor != null ? R.string.label_person_doctor_details : 
							 	chemist != null ? R.string.label_person_chemist_details : 
								stockist != null ? R.string.label_person_stockist_details : 
									R.string.label_person_details)
							 .customView(R.layout.person_reference, true)
							 .positiveText(R.string.button_ok)
							 .callback(new MaterialDialog.ButtonCallback() {
									// Both callbacks are empty, so the OK button does nothing
									// beyond the dialog's own handling.
									@Override
									public void onPositive(MaterialDialog dialog) {
									}
									@Override
									public void onNegative(MaterialDialog dialog) {
									}
	       			    }).build();

					((TextView)dialog.getCustomView().findViewById(R.id.person_name)).setText(personReference.getName());
					
					// Speciality and beat apply only to doctors; a doctor with no beat shows an
					// empty beat line.
					if (doctor != null) {
					    ((TextView)dialog.getCustomView().findViewById(R.id.person_speciality)).setText(doctor.getSpeciality());
					    ((TextView)dialog.getCustomView().findViewById(R.id.person_beat)).setText( doctor.getBeat() == null ? "" : doctor.getBeat().getName());
					} else {
						// Other types hide these rows together with their dividers, so no blank
						// lines or stray separators remain.
						dialog.getCustomView().findViewById(R.id.person_speciality_container).setVisibility(View.GONE);
						dialog.getCustomView().findViewById(R.id.person_beat_container).setVisibility(View.GONE);
						dialog.getCustomView().findViewById(R.id.person_speciality_container_divider).setVisibility(View.GONE);
						dialog.getCustomView().findViewById(R.id.person_beat_container_divider).setVisibility(View.GONE);
					}
					
					((TextView)dialog.getCustomView().findViewById(R.id.person_phone1)).setText(personReference.getPhone1());
					((TextView)dialog.getCustomView().findViewById(R.id.person_phone2)).setText(personReference.getPhone2());
					((TextView)dialog.getCustomView().findViewById(R.id.person_email)).setText(personReference.getEmailId());
					
					
					((TextView)dialog.getCustomView().findViewById(R.id.person_address_line1)).setText(personReference.getAddressLine1());
					((TextView)dialog.getCustomView().findViewById(R.id.person_address_line2)).setText(personReference.getAddressLine2());
					((TextView)dialog.getCustomView().findViewById(R.id.person_address_line3)).setText(personReference.getAddressLine3());
					
					dialog.show();
		       	}
		    });
			
			// Started last, after the watcher and the click listener are in place.
			new StockistDataLoaderTask().execute();
			
			
		} catch (Exception e) {
			Log.e(TAG, "Error creating database service",e);
		} 
		return rootView;
	}	
	
	private class StockistDataLoaderTask extends AsyncTask<String, Void, List<Stockist>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Stockist> doInBackground(String... data) {
			List<Stockist> result = null;
			try {
				// An empty criteria sets no conditions, so every stockist is fetched. On failure
				// the stack trace is printed and null is returned.
				result =  service.find(Stockist.class, new NorviroCriteria<Stockist>(Stockist.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(List<Stockist> result) {
			// With a null result no adapter is made, so the list stays empty and the text watcher
			// keeps skipping the filter.
			if(result != null) {
				// Sorting uses Stockist's natural ordering, which Collections.sort requires.
				Collections.sort(result);
				mAdapter = new SearchAdapter(getActivity(), result);
				searchList.setAdapter(mAdapter);
			}
			searchTerm.setFocusableInTouchMode(true);
		}
	 }
	
	class SearchAdapter extends FilterableAdapter<Stockist> {
		TextView name;
		
		public SearchAdapter(Context context, List<Stockist> cities) {
			super(context, cities);
			// The ItemFilter installed here is what getFilter later returns through the parent's
			// mFilter field.
			setFilter(new ItemFilter());
		}
		
		@Override
		public int getCount() {
			return super.getCount();
		}
		
		@Override
		public Stockist getItem(int position) {
			return (Stockist) super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}
		
		@SuppressLint({ "InflateParams", "DefaultLocale" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cardView = convertView;
			LayoutInflater inflater ;
			if (cardView == null) {
				// A new card is inflated only when the list has no view to recycle. It is inflated
				// without a parent, which is what the InflateParams suppression covers.
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				cardView = inflater.inflate(R.layout.card_stockist_search, null);
			}
	
			// The name is read from filteredData, the list the filter last published, so positions
			// refer to the filtered rows.
			name = (TextView) cardView.findViewById(R.id.___search_stockist_name);
			name.setText(((Stockist) filteredData.get(position)).getName());			
			return cardView;
		}
		
		@Override
	    public void notifyDataSetChanged() {
	      super.notifyDataSetChanged();
	    }
		
		@Override
		public Filter getFilter() {
			return mFilter;
		}

	    private class ItemFilter extends Filter {
	        @SuppressLint("DefaultLocale")
			@Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	            // Lowercasing both sides makes the match case-insensitive: a constraint "AB"
	            // becomes "ab" and matches a name "Xyab". Lowercasing uses the default locale,
	            // hence the DefaultLocale suppression.
	            String filterString = constraint.toString().toLowerCase();
	            FilterResults results = new FilterResults();
	            // Each pass scans originalData rather than the last result, so deleting characters
	            // widens the list again instead of narrowing an already filtered one.
	            List<Stockist> list = originalData;
	            int count = list.size();
	            final List<Stockist> nlist = new ArrayList<Stockist>(count);
	            String filterableString ;
	            for (int i = 0; i < count; i++) {
	                Stockist filterableItem = list.get(i);
	            	filterableString = filterableItem.getName();
	                if (filterableString.toLowerCase().contains(filterString)) {
	                    nlist.add(filterableItem);
	                }
	            }
	            results.values = nlist;
	            results.count = nlist.size();
	            return results;
	        }
	        
	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	        	// Swaps in the new matches and notifies the list so it redraws with them.
	        	filteredData = (List<Stockist>) results.values;
	            notifyDataSetChanged();
	        }
	    }
	}
}
