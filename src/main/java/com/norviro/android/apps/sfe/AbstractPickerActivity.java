package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norviro.android.apps.sfe.adapter.FilterableAdapter;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroService;

import java.io.Serializable;

/**
 * Base of the pickers: a filter box over a list of rows. Subclasses load the rows into mAdapter
 * between showLoader and hideLoader, then make the filter box focusable. Typing filters the list;
 * tapping a row ends the picker with RESULT_OK and the row as the "picked_item" extra. Back ends
 * it with no result.
 */
public class AbstractPickerActivity<T> extends AbstractAsyncActivity {

	protected EditText mFilterText;
	protected ListView mListView;
	protected FilterableAdapter<T> mAdapter;
	protected NorviroService service;
	private ProgressBar mLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picker);
		mFilterText = (EditText) findViewById(R.id.picker_filter_text);
		mListView = (ListView) findViewById(R.id.picker_list);
		mLoader = (ProgressBar) findViewById(R.id.picker_loader);
		// The layout starts the filter box without touch focus; subclasses enable it once loaded.

		try {
			service = new ModelService(getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG, "Error creating database service", e);
		}

		mFilterText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Until a list is loaded there is nothing to filter.
				if (mAdapter != null) {
					mAdapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("picked_item", (Serializable) parent.getItemAtPosition(position)));
				finish();
			}
		});

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	protected void showLoader() {
		mLoader.setVisibility(View.VISIBLE);
	}

	protected void hideLoader() {
		mLoader.setVisibility(View.GONE);
	}
}
