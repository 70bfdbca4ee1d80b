/*
 * Fills a list of MissedCallReport rows from the card_missedcall_report layout, keeping each row's
 * TextViews in a ButterKnife-bound holder stored in the view's tag. Each bind writes the doctor's
 * name, classification, beat, specialization and missed-call count into the holder's views, so
 * recycled rows are fully overwritten.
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
import com.norviro.android.apps.sfe.model.MissedCallReport;

import java.util.List;

public class MissedCallAdapter extends ArrayAdapter<MissedCallReport> {

    private Context mContext;
    private List<MissedCallReport> mItems;

    private final LayoutInflater mInflater;

    public MissedCallAdapter(Context context, List<MissedCallReport> items) {
        // Resource id 0 is passed because getView inflates card_missedcall_report itself and never
        // uses ArrayAdapter's default row.
        super(context, 0, items);
        this.mContext = context;
        this.mItems = items;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
        // Only new rows are inflated and given a holder; recycled rows take theirs back from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_missedcall_report, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        MissedCallReport missedCallReport = getItem(position);
        
        holder.name.setText(missedCallReport.getDOCTOR_NAME());
        // The trailing " - " separates the classification from the beat shown next to it; for
        // example "A" is shown as "A - ".
        holder.classfication.setText(missedCallReport.getDR_CLASSIFICATION_NAME() + " - ");
        // When the beat is present it also ends in " - "; when it is null the text is set to empty
        // so a recycled row drops the previous doctor's beat.
        if(missedCallReport.getBEAT_NAME() != null) {
        	holder.beat.setText(missedCallReport.getBEAT_NAME()+ " - ");
        } else {
        	holder.beat.setText("" + "");
        }
        // A null speciality likewise gets empty text, so no earlier row's value stays on a reused
        // view.
        if(missedCallReport.getSPECIALITY() != null) {
        	holder.specialization.setText(missedCallReport.getSPECIALITY());
        } else {
        	holder.specialization.setText("" + "");
        }
        holder.count.setText(missedCallReport.getMISSED_CALLS());

        return convertView;
    }

    /**
     * Holds the five TextViews of one row so getView does not look them up on each bind; the
     * package-private fields are set by the matching ViewInjector.
     */
    public static class ViewHolder {
        @InjectView(R.id.card_missedcall_doctor_name) TextView name;
        @InjectView(R.id.card_missedcall_beat) TextView beat;
        @InjectView(R.id.card_missedcall_classification) TextView classfication;
        @InjectView(R.id.card_missedcall_specialization) TextView specialization;
        @InjectView(R.id.card_missedcall_count) TextView count;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
    
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
