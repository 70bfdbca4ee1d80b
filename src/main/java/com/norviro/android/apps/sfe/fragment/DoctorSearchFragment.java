/*
 * Lists every doctor with speciality and beat, narrows the list as the user types, and shows a
 * tapped entry's details in a dialog. onCreateView creates the service, wires the text watcher and
 * click listener, then starts a loader task that fetches all doctors, attaches each beat, sorts
 * them and installs a SearchAdapter. Typing calls the adapter's ItemFilter, which always scans the
 * full loaded list and swaps the list that getView reads. The click handler reads the tapped item
 * as an address-reference model, so the same dialog can describe a doctor, chemist or stockist.
 */
package com.norviro.android.apps.sfe.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Chemist;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.NorviroAddressReferenceModel;
import com.norviro.android.apps.sfe.model.Stockist;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoctorSearchFragment extends AbstractFragment {

	protected static final String TAG = DoctorSearchFragment.class.getSimpleName();

	EditText searchTerm;
	ListView searchList;
	SearchAdapter mAdapter;
	private NorviroService service;

	@Override
	public String getTitle() {
		return "Doctor";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_doctor_search, container, false);

		try {
			// Any exception from here on is only logged, so the listeners or the loader may never
			// be set up, yet the view is still returned.
			service = new ModelService(getActivity());

			searchTerm = (EditText) rootView.findViewById(R.id._search_doctor);
			searchList = (ListView) rootView.findViewById(R.id._search_doctor_list);

			searchTerm.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Filtering starts at two characters. One character leaves the last filtered
					// list on screen, and clearing the field shows the full list. Until the loader
					// has set mAdapter, typing has no effect.
					if (s.length() != 1 && mAdapter != null) {
						mAdapter.getFilter().filter(s.toString());
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});

			searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The item comes from the adapter the list actually holds.
					NorviroAddressReferenceModel personReference = (NorviroAddressReferenceModel) parent.getAdapter().getItem(position);

					Doctor doctor = null;
					Chemist chemist = null;
					Stockist stockist = null;

					// The three type checks are independent; the dialog title picks doctor, then
					// chemist, then stockist, and falls back to a generic title.
					if (personReference instanceof Doctor) { doctor = (Doctor) personReference; }
					if (personReference instanceof Chemist) { chemist = (Chemist) personReference; }
					if (personReference instanceof Stockist) { stockist = (Stockist) personReference; }

					MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).title((doctor != null ? R.string.label_person_doctor_details
							: chemist != null ? R.string.label_person_chemist_details : stockist != null ? R.string.label_person_stockist_details
									: R.string.label_person_details)).customView(R.layout.person_reference, true).positiveText(R.string.button_ok)
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {}

								@Override
								public void onNegative(MaterialDialog dialog) {}
							}).build();

					((TextView) dialog.getCustomView().findViewById(R.id.person_name)).setText(personReference.getName());

					// Doctors fill the speciality and beat rows, with an empty beat text when
					// there is no beat; other types hide both rows and their dividers.
					if (doctor != null) {
						((TextView) dialog.getCustomView().findViewById(R.id.person_speciality)).setText(doctor.getSpeciality());
						((TextView) dialog.getCustomView().findViewById(R.id.person_beat)).setText(doctor.getBeat() == null ? "" : doctor.getBeat()
								.getName());
					} else {
						dialog.getCustomView().findViewById(R.id.person_speciality_container).setVisibility(View.GONE);
						dialog.getCustomView().findViewById(R.id.person_beat_container).setVisibility(View.GONE);

						dialog.getCustomView().findViewById(R.id.person_speciality_container_divider).setVisibility(View.GONE);
						dialog.getCustomView().findViewById(R.id.person_beat_container_divider).setVisibility(View.GONE);
					}

					((TextView) dialog.getCustomView().findViewById(R.id.person_phone1)).setText(personReference.getPhone1());
					((TextView) dialog.getCustomView().findViewById(R.id.person_phone2)).setText(personReference.getPhone2());
					((TextView) dialog.getCustomView().findViewById(R.id.person_email)).setText(personReference.getEmailId());
					((TextView) dialog.getCustomView().findViewById(R.id.person_address_line1)).setText(personReference.getAddressLine1());
					((TextView) dialog.getCustomView().findViewById(R.id.person_address_line2)).setText(personReference.getAddressLine2());
					((TextView) dialog.getCustomView().findViewById(R.id.person_address_line3)).setText(personReference.getAddressLine3());

					dialog.show();
				}
			});

			// The loader starts after the listeners are wired, so typing before it finishes does
			// nothing because mAdapter is still null.
			DoctorDataLoaderTask task = new DoctorDataLoaderTask();
			task.execute();
		} catch (Exception e) {
			android.util.Log.e(TAG, "Error creating database service", e);
		}

		return rootView;
	}

	/**
	 * name, speciality and beat are shared fields that getView overwrites on each call, so they
	 * only point at the most recently bound row.
	 */
	class SearchAdapter extends FilterableAdapter<Doctor> {
		TextView speciality;
		TextView beat;
		TextView name;

		public SearchAdapter(Context context, List<Doctor> items) {
			super(context, items);
			// getFilter returns mFilter, the field inherited from FilterableAdapter.
			setFilter(new ItemFilter());
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		public Doctor getItem(int position) {
			return (Doctor) super.getItem(position);
		}

		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A recycled row is reused; only a missing one is inflated, with no parent.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.card_doctor_search, null);
			}

			name = (TextView) v.findViewById(R.id.___search_doctor_name);
			speciality = (TextView) v.findViewById(R.id.___search_doctor_speciality);
			beat = (TextView) v.findViewById(R.id.___search_doctor_beat);

			// Rows are bound from filteredData, so positions refer to the current filtered list,
			// not the full one.
			name.setText(filteredData.get(position).getName());
			speciality.setText(filteredData.get(position).getSpeciality());
			beat.setText(filteredData.get(position).getBeat() != null ? filteredData.get(position).getBeat().getName() : "");

			// Speciality is hidden when null or empty, and beat when the doctor has no beat, so
			// recycled rows must have their visibility reset both ways.
			if (!StringUtils.hasLength(filteredData.get(position).getSpeciality())) {
				speciality.setVisibility(View.GONE);
			} else {
				speciality.setVisibility(View.VISIBLE);
			}

			if (filteredData.get(position).getBeat() == null) {
				beat.setVisibility(View.GONE);
			} else {
				beat.setVisibility(View.VISIBLE);
			}

			return v;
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

				// Lower-cased with the default locale. An empty constraint matches every doctor,
				// because contains("") is true, which is how clearing the field restores the full
				// list.
				String filterString = constraint.toString().toLowerCase();

				FilterResults results = new FilterResults();

				// Each pass starts from originalData, so going from "ca" to "car" rescans all
				// doctors rather than the previous matches.
				List<Doctor> list = originalData;

				int count = list.size();

				List<Doctor> nlist = new ArrayList<Doctor>(count);

				Doctor filterableItem;

				for (int i = 0; i < count; i++) {
					filterableItem = list.get(i);

					// Name is dereferenced unconditionally, so every doctor needs a non-null name.
					// Example: "car" keeps a doctor with speciality "Cardiology" even if the name
					// and beat don't match.
					if (filterableItem.getName().toLowerCase().contains(filterString)
							|| ((filterableItem.getSpeciality() != null && filterableItem.getSpeciality().toLowerCase().contains(filterString))
									|| (filterableItem.getBeat() != null && filterableItem.getBeat().getName().toLowerCase().contains(filterString)))) {

						nlist.add(filterableItem);
					}
				}

				results.values = nlist;
				results.count = nlist.size();

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The results list replaces filteredData, and notifying redraws the list from it.
				filteredData = (List<Doctor>) results.values;
				notifyDataSetChanged();
			}
		}
	}

	private class DoctorDataLoaderTask extends AsyncTask<String, Void, List<Doctor>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Doctor> doInBackground(String... data) {
			List<Doctor> result = null;

			try {
				// A criteria with no conditions returns every doctor.
				result = service.find(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class));

				if (result != null && result.size() > 0) {
					for (Doctor d : result) {
						// One beat query per doctor; a doctor whose beat isn't found keeps a null
						// beat, which the rows and dialog show as empty or hidden.
						d.setBeat(service.findOne(Beat.class, new NorviroCriteria<Beat>(Beat.class).where("referenceId", d.getBeatRefId())));
					}
				}
			} catch (Exception e) {
				// On an exception, result may be null or a list with only some beats attached.
				e.printStackTrace();
			}

			return result;
		}

		protected void onPostExecute(List<Doctor> result) {
			// A null result installs no adapter, so the search stays inert. An empty list still
			// installs one and shows nothing.
			if (result != null) {
				Collections.sort(result);
				mAdapter = new SearchAdapter(getActivity(), result);
				searchList.setAdapter(mAdapter);
			}

			// The search field becomes touch-focusable only after loading ends, whether or not any
			// data arrived.
			searchTerm.setFocusableInTouchMode(true);
		}
	}
}
