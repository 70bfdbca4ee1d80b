/*
 * Fills a list of MemberReport rows from the card_member_report layout using a view holder
 * pattern. The first time a row is built, its TextViews are bound through ButterKnife and the
 * holder is stored in the view's tag, so recycled rows skip the lookups. Each row shows the
 * member's name, an optional location, doctors visited against planned, and counts of chemists and
 * stockists visited.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.MemberReport;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.List;

public class MemberAdapter extends ArrayAdapter<MemberReport> {

    private Context mContext;
    private List<MemberReport> mItems;

    private final LayoutInflater mInflater;

    public MemberAdapter(Context context, List<MemberReport> items) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default row view.
        super(context, 0, items);
        this.mContext = context;
        this.mItems = items;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
        // Only newly inflated rows get a holder; a recycled row's holder comes back from the tag
        // set on it here.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_member_report, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberReport memberReport = getItem(position);
        
        holder.name.setText(memberReport.getMemberName());
        // A blank location hides its view with GONE so it takes no space; the VISIBLE branch is
        // needed because a recycled row may still be hidden from an earlier member.
        if(StringUtils.hasText(memberReport.getLocation())) {
        	holder.location.setText(memberReport.getLocation());
        	holder.location.setVisibility(View.VISIBLE);
        } else {
        	holder.location.setVisibility(View.GONE);
        }
        // Shows visited over planned; for example 3 visited and 5 planned gives "3/5".
        holder.doctors.setText(memberReport.getDoctorVisited() + "/" + memberReport.getDoctorPlanned());
        // Joining with an empty string turns the count into text, so setText displays it instead
        // of reading a number as a string resource id.
        holder.chemists.setText("" + memberReport.getChemistVisited());
        holder.stockists.setText("" + memberReport.getStockistVisited());

        return convertView;
    }

    /**
     * Holds the five TextViews of one row so getView does not look them up on each bind; the
     * package-private fields are set by the matching ViewInjector.
     */
    public static class ViewHolder {
        @InjectView(R.id.card_member_report_name) TextView name;
        @InjectView(R.id.card_member_report_location) TextView location;
        @InjectView(R.id.card_member_report_doctors) TextView doctors;
        @InjectView(R.id.card_member_report_chemists) TextView chemists;
        @InjectView(R.id.card_member_report_stockists) TextView stockists;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
    
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
