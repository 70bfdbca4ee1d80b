package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norviro.andriod.lib.masterblatser.Styler;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import java.util.Date;

/**
 * Grid cells for the twelve months of one year. The position is Calendar's zero-based month, and
 * the month of the picked date is highlighted when the year matches.
 */
public class MonthAdapter extends BaseAdapter {

	private Context context;
	private int year;
	private String[] months;
	private Date mPickedDate;

	public MonthAdapter(Context context, int year, String[] months) {
		this.context = context;
		this.year = year;
		this.months = months;
	}

	public void setPickedDate(Date pickedDate) {
		this.mPickedDate = pickedDate;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return months.length;
	}

	@Override
	public Object getItem(int position) {
		return months[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.list_item_day, parent, false));
		cell.setText(months[position]);
		// Same highlight as the picked day in DayChooserWidget. A recycled cell is reset first.
		if (mPickedDate != null && DateTimeUtil.getYear(mPickedDate) == year
				&& DateTimeUtil.getMonth(mPickedDate) == position) {
			cell.setBackground(Styler.getDrawableWithRandomBackground(context, Styler.DrawableType.RECTANGLE, R.color.theme_primary_dark));
			cell.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			cell.setBackground(context.getResources().getDrawable(R.drawable.list_item_normal));
			cell.setTextColor(context.getResources().getColor(R.color.black_light2));
		}
		return cell;
	}
}
