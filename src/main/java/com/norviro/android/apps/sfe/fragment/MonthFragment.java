/*
 * Shows one year's months as a grid for a month picker and reports the tapped month to a listener.
 * Year and picked date are read from this instance's own bundle map. When the page is recreated
 * from saved state with an empty map, they are restored and the listener is taken from the parent
 * picker.
 */
package com.norviro.android.apps.sfe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.adapter.MonthAdapter;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.widget.MonthPickerFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MonthFragment extends AbstractFragment implements Updateable {

	protected static final String TAG = LogUtils.makeLogTag(MonthFragment.class);
	private int year;
	MonthPickerFragment.Listener listener;
	private Date mPickedDate;
	/**
	 * Values put here live only in this instance, so they are lost when the system recreates the
	 * fragment.
	 */
	private final Map<String, Object> bundle = new HashMap<>();
	
	@Override
	public Map<String, Object> getBundle() {
		return bundle;
	}
	
	@Override
	public void update() {
		super.update();
	}
	
	public void setListener(MonthPickerFragment.Listener listener) {
        this.listener = listener;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		GridView grid = (GridView) inflater.inflate(R.layout.dialog_month, container, false);
		// A page the system restored has lost the values and listener its picker gave it.
		if (savedInstanceState != null && !getBundle().containsKey("YEAR")) {
			getBundle().put("YEAR", savedInstanceState.getInt("YEAR"));
			getBundle().put("PICKED_DATE", savedInstanceState.getSerializable("PICKED_DATE"));
			// This assumes the parent fragment is a MonthPickerFragment.
			listener = ((MonthPickerFragment) getParentFragment()).childListener;
		}
		// YEAR must be present by now, either put by the picker or restored above, or unboxing
		// fails.
		year = (Integer) getBundle().get("YEAR");
		mPickedDate = (Date) getBundle().get("PICKED_DATE");
		MonthAdapter adapter = new MonthAdapter(getActivity(), year, Consts.MONTHS);
		adapter.setPickedDate(mPickedDate);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Calendar cal = Calendar.getInstance();
				// Calendar months are zero-based, so position 0 gives January, day 1. The hour and
				// minute fields keep the current time.
				cal.set(year, position, 1);
                if (listener != null) {
                    listener.onSelect(cal.getTime());
                }
			}
		});
	
		return grid;
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The restore branch in onCreateView reads these keys.
		outState.putInt("YEAR", year);
		outState.putSerializable("PICKED_DATE", mPickedDate);
	}

}
