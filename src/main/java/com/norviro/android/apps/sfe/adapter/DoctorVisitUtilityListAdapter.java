/*
 * Lists DoctorVisitUtility items as DoctorVisitUtilityCardView rows, with AnimatedListAdapter
 * holding the items and requesting rows. For each position a card is recycled or inflated, loaded
 * with that position's item and given the adapter's CardViewListener so the card can report its
 * actions.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.widget.DoctorVisitUtilityCardView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DoctorVisitUtilityListAdapter extends AnimatedListAdapter<DoctorVisitUtility> {

	private Context context;
	private CardViewListener listener;
	
	/**
	 * Starts with an empty list and no listener, so every card this adapter binds gets null as its
	 * action listener.
	 */
	public DoctorVisitUtilityListAdapter(Context context, SpeedScrollListener speedScrollListener) {
        super(context, speedScrollListener, new ArrayList<DoctorVisitUtility>(0), false);
        this.context = context;
    }
    public DoctorVisitUtilityListAdapter(Context context, SpeedScrollListener speedScrollListener, 
    		List<DoctorVisitUtility> list, CardViewListener listener) {
        super(context, speedScrollListener, list, false);
        this.context= context;
        this.listener = listener;
    }
    
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		// A recycled card skips inflation but is always set up again below, so it never shows a
		// previous row's utility.
		if (convertView == null) {
            // Not attached here because the list attaches the row itself; the casts below need
            // this layout's root to be a DoctorVisitUtilityCardView.
            convertView = LayoutInflater.from(context).inflate(R.layout.cardview_doctor_visit_utility, parent, false);
        }
		((DoctorVisitUtilityCardView) convertView).setUp((DoctorVisitUtility) getItem(position));
		((DoctorVisitUtilityCardView) convertView).registerActionListener(listener);
        return convertView;
	}
	
	/**
	 * Passes straight to AnimatedListAdapter, like addAll and notifyDataSetChanged.
	 */
	@Override
    public void clear() {
        super.clear();
    }

    @Override
    public void addAll(Collection<DoctorVisitUtility> collection) {
        super.addAll(collection);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
