/*
 * Shows a searchable list of chemists loaded in the background and opens a detail dialog for a
 * tapped entry. onCreateView inflates the layout, creates the model service, attaches a text
 * watcher that drives the adapter's filter and a click listener that builds the dialog, and only
 * then starts the loader task. The task queries every chemist off the UI thread, sorts them and
 * installs a SearchAdapter; until it finishes mAdapter is null and typing has no effect. The
 * adapter's ItemFilter matches lowercased name substrings against the full list and swaps in the
 * matches.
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

public class ChemistSearchFragment extends AbstractFragment {

	protected static final String TAG = ChemistSearchFragment.class
			.getSimpleName();

	/**
	 * Created in onCreateView before the loader task starts, then read by that task on its
	 * background thread.
	 */
	private NorviroService service;
	EditText searchTerm;
	ListView searchList;
	/**
	 * Stays null until the loader task succeeds; the text watcher checks for that before
	 * filtering.
	 */
	SearchAdapter mAdapter;

	/**
	 * Returns a fixed title, so a value given to setTitle is not used by this fragment.
	 */
	@Override
	public String getTitle() {
		return "Chemist";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_chemist_search,
				container, false);

		// Any failure here is logged and the root view is still returned, with only the listeners
		// attached before the failure.
		try {
			service = new ModelService(getActivity());
			searchTerm = (EditText) rootView.findViewById(R.id._search_chemist);
			searchList = (ListView) rootView
					.findViewById(R.id._search_chemist_list);

			searchTerm.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Filtering starts only at two or more characters; one character leaves the
					// last filtered list on screen, and an emptied field shows the full list.
					if (s.length() != 1 && mAdapter != null) {
						mAdapter.getFilter().filter(s.toString());
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});

			searchList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// getItem of this fragment's adapter returns a Chemist; the instanceof
							// checks below pick the dialog title and which rows are shown.
							NorviroAddressReferenceModel personReference = (NorviroAddressReferenceModel) parent
									.getAdapter().getItem(position);

							Doctor doctor = null;
							Chemist chemist = null;
							Stockist stockist = null;

							if (personReference instanceof Doctor) {
								doctor = (Doctor) personReference;
							}
							if (personReference instanceof Chemist) {
								chemist = (Chemist) personReference;
							}
							if (personReference instanceof Stockist) {
								stockist = (Stockist) personReference;
							}

							// The title uses the first non-null of doctor, chemist and stockist,
							// falling back to a generic details label; both button callbacks are
							// empty.
							MaterialDialog dialog = new MaterialDialog.Builder(
									ChemistSearchFragment.this.getActivity())
									.title(doctor != null ? R.string.label_person_doctor_details
											: chemist != null ? R.string.label_person_chemist_details
													: stockist != null ? R.string.label_person_stockist_details
															: R.string.label_person_details)
									.customView(R.layout.person_reference, true)
									.positiveText(R.string.button_ok)
									.callback(
											new MaterialDialog.ButtonCallback() {
												@Override
												public void onPositive(
														MaterialDialog dialog) {
												}

												@Override
												public void onNegative(
														MaterialDialog dialog) {
												}
											}).build();

							((TextView) dialog.getCustomView().findViewById(
									R.id.person_name)).setText(personReference
									.getName());

							// Speciality and beat belong to doctors only; for other entries their
							// rows and dividers are hidden. A doctor without a beat shows an empty
							// beat field.
							if (doctor != null) {
								((TextView) dialog.getCustomView().findViewById(
										R.id.person_speciality))
										.setText(doctor.getSpeciality());
								((TextView) dialog.getCustomView().findViewById(
										R.id.person_beat)).setText(doctor
										.getBeat() == null ? "" : doctor
										.getBeat().getName());
							} else {
								dialog.getCustomView()
										.findViewById(
												R.id.person_speciality_container)
										.setVisibility(View.GONE);
								dialog.getCustomView()
										.findViewById(
												R.id.person_beat_container)
										.setVisibility(View.GONE);

								dialog.getCustomView()
										.findViewById(
												R.id.person_speciality_container_divider)
										.setVisibility(View.GONE);
								dialog.getCustomView()
										.findViewById(
												R.id.person_beat_container_divider)
										.setVisibility(View.GONE);
							}

							((TextView) dialog.getCustomView().findViewById(
									R.id.person_phone1)).setText(personReference
									.getPhone1());
							((TextView) dialog.getCustomView().findViewById(
									R.id.person_phone2)).setText(personReference
									.getPhone2());
							((TextView) dialog.getCustomView().findViewById(
									R.id.person_email)).setText(personReference
									.getEmailId());
							((TextView) dialog.getCustomView().findViewById(
									R.id.person_address_line1))
									.setText(personReference.getAddressLine1());
							((TextView) dialog.getCustomView().findViewById(
									R.id.person_address_line2))
									.setText(personReference.getAddressLine2());
							((TextView) dialog.getCustomView().findViewById(
									R.id.person_address_line3))
									.setText(personReference.getAddressLine3());

							// Shown only after every field of the custom view has been filled.
							dialog.show();
						}
					});

			// Started last so that service and searchList are already set when the task's
			// background and result steps use them.
			new ChemistDataLoaderTask().execute();
		} catch (Exception e) {
			Log.e(TAG, "Error creating database service", e);
		}

		return rootView;
	}

	class SearchAdapter extends FilterableAdapter<Chemist> {
		TextView name;

		public SearchAdapter(Context context, List<Chemist> items) {
			super(context, items);
			// Installs ItemFilter through setFilter; getFilter below returns the adapter's
			// mFilter, which the text watcher calls.
			setFilter(new ItemFilter());
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public Chemist getItem(int position) {
			return (Chemist) super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@SuppressLint({ "InflateParams", "DefaultLocale" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			// A recycled row is reused; otherwise a new row is inflated without a parent view, the
			// case the InflateParams suppression covers.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.card_chemist_search, null);
			}

			name = (TextView) view
					.findViewById(R.id.___search_chemist_name);

			// Reads filteredData, the list that publishResults replaces, so rows follow the
			// current filter.
			name.setText(filteredData.get(position).getName());
			return view;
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
				// Lowercases with the default locale. An empty constraint matches every name,
				// since contains of an empty string is true, which is how clearing the field
				// restores the full list.
				String filterString = constraint.toString().toLowerCase();

				FilterResults results = new FilterResults();

				// Always filtered from originalData, so widening a search after narrowing it
				// brings entries back; for example going from "medi" back to "med" again matches
				// every name containing "med".
				final List<Chemist> list = originalData;

				int count = list.size();
				final ArrayList<Chemist> nlist = new ArrayList<Chemist>(count);

				Chemist filterableItem;

				for (int i = 0; i < count; i++) {

					filterableItem = list.get(i);

					if (filterableItem.getName().toLowerCase()
							.contains(filterString)) {
						nlist.add(filterableItem);
					}
				}

				results.values = nlist;
				results.count = nlist.size();

				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the UI thread with the list built in performFiltering, then redraws the
				// rows.
				filteredData = (List<Chemist>) results.values;
				notifyDataSetChanged();
			}
		}
	}

	private class ChemistDataLoaderTask extends
			AsyncTask<String, Void, List<Chemist>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Chemist> doInBackground(String... data) {
			// Runs off the UI thread; any query error is printed and null is returned.
			List<Chemist> result = null;
			try {
				result = service.find(Chemist.class, new NorviroCriteria<Chemist>(
						Chemist.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Chemist> result) {
			// On a null result no adapter is set, so the list stays empty and the search field
			// does nothing.
			if (result != null) {
				// sort chemists
				Collections.sort(result);

				// set list adapter
				mAdapter = new SearchAdapter(getActivity(), result);
				searchList.setAdapter(mAdapter);
			}

			// The search field becomes touch-focusable whether or not loading succeeded.
			searchTerm.setFocusableInTouchMode(true);
		}
	}
}
