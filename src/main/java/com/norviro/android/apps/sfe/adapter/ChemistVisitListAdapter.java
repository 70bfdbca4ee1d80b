/*
 * Shows ChemistVisit items as ChemistVisitCardView rows on top of AnimatedListAdapter, which holds
 * the list and asks for each row. Each call recycles or inflates a card, fills it from the item at
 * that position and registers the shared CardViewListener on it.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.widget.ChemistVisitCardView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChemistVisitListAdapter extends AnimatedListAdapter<ChemistVisit> {

	private Context context;
	private CardViewListener listener;
	
	/**
	 * Begins with an empty list and a null listener, so every card gets null registered as its
	 * action listener.
	 */
	public ChemistVisitListAdapter(Context context, SpeedScrollListener speedScrollListener) {
        super(context, speedScrollListener, new ArrayList<ChemistVisit>(0), false);
        this.context = context;
    }
    public ChemistVisitListAdapter(Context context, SpeedScrollListener speedScrollListener, 
    		List<ChemistVisit> list, CardViewListener listener) {
        super(context, speedScrollListener, list, false);
        this.context= context;
        this.listener = listener;
    }
    
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView causes inflation; a recycled card is still set up again
		// below, so it never keeps an earlier item's data.
		if (convertView == null) {
            // Inflated without attaching, so the list can add the row itself; the casts that
            // follow need this layout's root to be a ChemistVisitCardView.
            convertView = LayoutInflater.from(context).inflate(R.layout.cardview_chemist_visit, parent, false);
        }
		((ChemistVisitCardView) convertView).setUp((ChemistVisit) getItem(position));
		((ChemistVisitCardView) convertView).registerActionListener(listener);
        return convertView;
	}
	
	/**
	 * Passes straight to AnimatedListAdapter, as addAll and notifyDataSetChanged also do.
	 */
	@Override
    public void clear() {
        super.clear();
    }

    @Override
    public void addAll(Collection<ChemistVisit> collection) {
        super.addAll(collection);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
