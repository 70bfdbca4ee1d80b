/*
 * Presents DoctorVisitBrand items as DoctorVisitBrandCardView rows, leaving the list and its row
 * requests to AnimatedListAdapter. Each requested row is a recycled or newly inflated card that is
 * filled from the item at its position and wired to the adapter's CardViewListener.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.widget.DoctorVisitBrandCardView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DoctorVisitBrandListAdapter extends AnimatedListAdapter<DoctorVisitBrand> {

	private Context context;
	private CardViewListener listener;
	
	/**
	 * Starts empty with listener left null, so every card is registered with a null action
	 * listener.
	 */
	public DoctorVisitBrandListAdapter(Context context, SpeedScrollListener speedScrollListener) {
        super(context, speedScrollListener, new ArrayList<DoctorVisitBrand>(0), false);
        this.context = context;
    }
    public DoctorVisitBrandListAdapter(Context context, SpeedScrollListener speedScrollListener, 
    		List<DoctorVisitBrand> list, CardViewListener listener) {
        super(context, speedScrollListener, list, false);
        this.context= context;
        this.listener = listener;
    }
    
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only when the list offers no recycled card; setUp below runs either
		// way, so reused cards always show the current position's item.
		if (convertView == null) {
            // Not attached here because the list adds the row itself; the casts below need this
            // layout's root to be a DoctorVisitBrandCardView.
            convertView = LayoutInflater.from(context).inflate(R.layout.cardview_doctor_visit_brand, parent, false);
        }
		((DoctorVisitBrandCardView) convertView).setUp((DoctorVisitBrand) getItem(position));
		((DoctorVisitBrandCardView) convertView).registerActionListener(listener);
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
    public void addAll(Collection<DoctorVisitBrand> collection) {
        super.addAll(collection);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
