/*
 * Shows NonCallActivity items as DoctorVisitNonCallCardView rows, with AnimatedListAdapter owning
 * the list and asking for rows. Each call recycles or inflates a card, fills it from the activity
 * at that position and attaches the adapter's CardViewListener so the card's actions reach the
 * caller.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.widget.DoctorVisitNonCallCardView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DoctorVisitNonCallListAdapter extends AnimatedListAdapter<NonCallActivity> {

	private Context context;
	private CardViewListener listener;

    /**
     * Starting with an empty list and a null listener means every card this adapter binds gets
     * null as its action listener.
     */
    public DoctorVisitNonCallListAdapter(Context context, SpeedScrollListener speedScrollListener) {
        super(context, speedScrollListener, new ArrayList<NonCallActivity>(0), false);
        this.context= context;
    }
    public DoctorVisitNonCallListAdapter(Context context, SpeedScrollListener speedScrollListener,
    		List<NonCallActivity> list, CardViewListener listener) {
        super(context, speedScrollListener, list, false);
        this.context= context;
        this.listener = listener;
    }
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		// New cards are inflated only when nothing is recycled; setUp below rebinds every card, so
		// a reused one never keeps an earlier activity.
		if (convertView == null) {
            // The list attaches the row itself, hence attachToRoot false; the casts below need
            // cardview_doctor_non_call's root to be a DoctorVisitNonCallCardView.
            convertView = LayoutInflater.from(context).inflate(R.layout.cardview_doctor_non_call, parent, false);
        }
		((DoctorVisitNonCallCardView) convertView).setUp((NonCallActivity) getItem(position));
		((DoctorVisitNonCallCardView) convertView).registerActionListener(listener);
        return convertView;
	}

	/**
	 * Hands straight on to AnimatedListAdapter, as addAll and notifyDataSetChanged do.
	 */
	@Override
    public void clear() {
        super.clear();
    }

    @Override
    public void addAll(Collection<NonCallActivity> collection) {
        super.addAll(collection);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
