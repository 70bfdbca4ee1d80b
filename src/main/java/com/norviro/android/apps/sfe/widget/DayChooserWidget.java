/*
 * Shows a month grid in a title-less dialog for the month of the given date and reports the day
 * the user taps. The constructor works out the column of the 1st, fills seven-slot week arrays
 * with day numbers, and turns each array into a table row of day cells, with null slots becoming
 * blank unclickable cells. The cell for the given date's day is highlighted. A tap builds a Date
 * with that day in the given date's month and year and, when a listener is set, passes it on and
 * dismisses the dialog.
 */
package com.norviro.android.apps.sfe.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norviro.andriod.lib.masterblatser.Styler;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayChooserWidget extends Dialog
{	
	public interface DayPickListener
	{
		public void onDayPicked( Date pickedDate );
	}
	
	public DayPickListener listener;
	
	private Context mContext;
	private Date mPickedDate;
	
	public void setListener( DayPickListener li )
	{
		this.listener = li;
	}
	
	@SuppressLint("InflateParams")
	public DayChooserWidget( final Context context, Date pickedDate )
	{
		super( context );
		
		mContext = context;
		mPickedDate = pickedDate;
		
		getWindow().setBackgroundDrawableResource( android.R.color.transparent );
		// requestFeature has to come before setContentView, because Android rejects window
		// features once content has been added.
		getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		 
		final View root = LayoutInflater.from( context ).inflate( R.layout.dialog_day_chooser, null );
		setContentView(root);
		
		// Lay out the days of the month into weeks
		
		Calendar cal = Calendar.getInstance(  );
		// clear resets every field so the calendar holds midnight on the 1st rather than the
		// current time of day.
		cal.clear();
		cal.set( DateTimeUtil.getYear( mPickedDate ), DateTimeUtil.getMonth( mPickedDate ), 1 );
		
		int dayCount = 1;
		int currentDow = 0;
		
		int startDow = cal.get( Calendar.DAY_OF_WEEK );
		int endDOM = cal.getActualMaximum( Calendar.DAY_OF_MONTH );
		
		// Leaves currentDow at startDow minus one: DAY_OF_WEEK runs from 1 for Sunday to 7 for
		// Saturday, so a month starting on Wednesday puts the 1st in column 3.
		while( dayCount < startDow )
		{
			currentDow++;
			dayCount++;
		}
		
		dayCount = 1;
		
		List< Integer[] > weeks = new ArrayList<Integer[]>();
		Integer[] _week = new Integer[7];
		// Each full row of seven is stored and replaced with a fresh array. A 30-day month
		// starting in column 3 fills 33 slots: four full weeks and a fifth holding days 26 to 30
		// in columns 0 to 4.
		while( dayCount <= endDOM )
		{
			_week[currentDow] = dayCount;
			currentDow++;
			dayCount++;
			
			if( currentDow == 7 )
			{
				currentDow = 0;
				weeks.add(_week);
				_week = new Integer[7];
			}
			
			// Skipped when the last day lands in column 6, since the full-row branch just above
			// has already stored that week.
			if( endDOM == dayCount - 1 && currentDow != 0 )
				weeks.add(_week);
		}
		
		
		((TextView) root.findViewById(R.id.dialog_day_chooser_month))
			.setText( DateTimeUtil.MONTHS[DateTimeUtil.getMonth( mPickedDate )] + " - " + String.valueOf(DateTimeUtil.getYear( mPickedDate )));
		
		
		TableLayout table = (TableLayout) root.findViewById(R.id.dialog_day_chooser_table);
		TableRow tableHeaderRow = (TableRow) root.findViewById( R.id.dialog_day_chooser_table_header );
		
		for( int i = 0; i < 7; i++)
		{
			TextView _weekday = (TextView) LayoutInflater.from(mContext).inflate(R.layout.weekday, null);
			_weekday.setText(DateTimeUtil.DAYS[i]);
			
			tableHeaderRow.addView(_weekday);
		}
		
		for( final Integer[] week : weeks )
		{
			TableRow row = (TableRow) LayoutInflater.from(mContext).inflate(R.layout.weekday_row, null);
			
			for( final Integer w : week)
			{
				TextView dayCell = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_item_day, null);
				
				// Null slots are the leading and trailing cells outside the month.
				if( w == null )
				{
					dayCell.setText("");
					dayCell.setClickable(false);
					
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
						dayCell.setBackground(context.getResources().getDrawable(R.drawable.list_item_normal));
					else
						dayCell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_normal));
				}
				else
				{
					dayCell.setText( String.valueOf( w ) );
					
					if( DateTimeUtil.getDay( mPickedDate ) == w.intValue() )
					{
						
						if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
							dayCell.setBackground(Styler.getDrawableWithRandomBackground(context, Styler.DrawableType.RECTANGLE, R.color.theme_primary_dark ));
						else
							dayCell.setBackgroundDrawable(Styler.getDrawableWithRandomBackground(context, Styler.DrawableType.RECTANGLE, R.color.theme_primary_dark ));
						
						dayCell.setTextColor(context.getResources().getColor(R.color.white));
					}
					
					dayCell.setClickable(true);
					
					dayCell.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							// Without a listener the tap does nothing and the dialog stays open.
							if( listener != null )
							{
								// Copying the given date keeps its year, month and time of day, so
								// only the day of month changes.
								Calendar cal = Calendar.getInstance();
								cal.clear();
								cal.setTime( mPickedDate );
								cal.set( Calendar.DAY_OF_MONTH, w.intValue() );
								
								listener.onDayPicked( cal.getTime() );
								DayChooserWidget.this.dismiss();
							}
						}
					});
				}
				
				row.addView(dayCell);
			}
			
			table.addView(row);
		}
	}
}
